/*
 * Turns a JSON string from a Weex page into a flat map of page settings, putting defaults in for
 * keys that are absent. One shared generator is handed out by getInstance, and jsonRequest keeps
 * no state, so each call works only from its arguments.
 */
package com.zentera.secooseller.weex.tools;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentera.secooseller.utils.DownLoadFileUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WeexParamsGenerator {

    private static WeexParamsGenerator instance;

    /**
     * Creates the generator on the first call and returns that same object afterwards.
     */
    public static WeexParamsGenerator getInstance() {
        if (instance == null) {
            synchronized (WeexParamsGenerator.class) {
                instance = new WeexParamsGenerator();
            }
        }

        return instance;
    }

    public Map<String, Object> jsonRequest(String weexJs, boolean isWeex) throws JSONException {
        // Parsing goes through the monitoring agent's wrapper; malformed JSON surfaces as a
        // JSONException thrown to the caller.
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(weexJs);

        Map<String, Object> interfaceDataMap = new HashMap<>();
        // isNull is true for a missing key and for an explicit null, so both give 0; a non-numeric
        // value makes getInt throw.
        interfaceDataMap.put("animation", jsonObject.isNull("animation") ? 0 : jsonObject.getInt("animation"));
        interfaceDataMap.put("pageType", jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType"));
        interfaceDataMap.put("title", jsonObject.isNull("title") ? "" : jsonObject.getString("title"));
        String originPath = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        interfaceDataMap.put("originPath", originPath);
        // For Weex pages the path gets the local download folder prefix, e.g. list.js becomes that
        // folder string plus list.js, while originPath keeps the bare value.
        if (isWeex) {
            interfaceDataMap.put("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + originPath);
        } else {
            interfaceDataMap.put("path", originPath);
        }
        interfaceDataMap.put("transparentStatusBar", jsonObject.isNull("transparentStatusBar") ? 0 : jsonObject.getInt("transparentStatusBar"));
        interfaceDataMap.put("visibleNavigateBar", jsonObject.isNull("visibleNavigateBar") ? 0 : jsonObject.getInt("visibleNavigateBar"));
        // optString yields an empty string when the key is absent; the config value is stored
        // under the shareData key.
        interfaceDataMap.put("shareData", jsonObject.optString("config"));
        interfaceDataMap.put("visiblePulldownRefresh", jsonObject.optString("visiblePulldownRefresh"));

        return interfaceDataMap;
    }

}
