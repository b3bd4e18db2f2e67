/*
 * Broadcasts a named global event with an empty payload to every Weex instance the render manager
 * holds at the time of the call. Instances created later do not receive it.
 */
package com.zentera.secooseller.manage;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.HashMap;

/**
 * Global events to every live Weex page.
 */
public class WeexEventManage {
    private static final WeexEventManage instance = new WeexEventManage();

    public static WeexEventManage getInstance() {
        return instance;
    }

    public void sendGlobalEvent(String eventName) {
        for (WXSDKInstance wxsdkInstance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
            wxsdkInstance.fireGlobalEventCallback(eventName, new HashMap<String, Object>());
        }
    }
}
