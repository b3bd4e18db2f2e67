/*
 * Holds one pending JavaScript callback for a payment and delivers the result to it once.
 * registerCallback stores the callback under a fixed key, replacing any earlier one, and
 * returnPayResult invokes it and then drops it.
 */
package com.zentera.secooseller.manage;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class PayManage {
    private static PayManage instance;
    private Map<String, JSCallback> jsCallbackMap = new HashMap<>();
    private final String DEF_KEY = "wechat_pay";

    public static PayManage getInstance() {
        if (instance == null) {
            synchronized (PayManage.class) {
                instance = new PayManage();
            }
        }

        return instance;
    }

    public void registerCallback(JSCallback jsCallback) {
        jsCallbackMap.put(DEF_KEY, jsCallback);
    }

    /**
     * If no callback is registered, or the last one has already been used, the result is
     * discarded.
     */
    public void returnPayResult(Map<String, Object> result) {
        JSCallback jsCallback = jsCallbackMap.get(DEF_KEY);
        if(jsCallback != null) {
            jsCallback.invoke(result);
            jsCallbackMap.remove(DEF_KEY);
        }
    }
}
