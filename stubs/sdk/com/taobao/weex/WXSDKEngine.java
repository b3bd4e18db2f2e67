// Stand-in for the Weex SDK (a renderer, not rebuilt): keeps the registered module classes by name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> MODULES = new LinkedHashMap<>();
    static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }
}
