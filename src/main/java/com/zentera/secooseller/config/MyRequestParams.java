/*
 * Builds xUtils RequestParams for an endpoint. The url is first redirected by the server setting,
 * then every common parameter returned by BaseClassLoader is added. Adding a File as a body
 * parameter switches the request to multipart.
 */
package com.zentera.secooseller.config;

import com.obsadex.frame.ObsaDex;
import com.obsadex.frame.net.biz.BaseClassLoader;

import org.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * RequestParams of an endpoint with the common params (ApiConfig$PublicParams). The setting
 * "secooseller.server" (a system property such as http://127.0.0.1:8080) points every API host at that server.
 */
public class MyRequestParams {
    public static final String SERVER_SETTING = "secooseller.server";

    public static RequestParams getPublicParams(String url) {
        RequestParams params = new RequestParams(toServer(url)) {
            /** A file makes the body multipart, as the callers' uploads expect. */
            @Override
            public void addBodyParameter(String name, Object value) {
                if (value instanceof File) {
                    setMultipart(true);
                }
                super.addBodyParameter(name, value);
            }
        };
        try {
            HashMap<String, String> publicParams = BaseClassLoader.getPublicParams(MyRequestParams.class, ObsaDex.getInstance().context);
            for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** The url with its scheme and host replaced by the server setting, when it is set. */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_SETTING);
        // Urls without an http or https scheme, such as relative paths, are returned unchanged, as
        // is every url when the setting is unset or empty.
        if (server == null || server.isEmpty() || url == null || !url.matches("^https?://.*")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
