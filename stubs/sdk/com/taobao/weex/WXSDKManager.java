// Stand-in for the Weex SDK: reaches the live page instances.
package com.taobao.weex;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared manager; getAllInstances() copies the list of live instances.
 */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final WXRenderManager renderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    public static class WXRenderManager {
        final List<WXSDKInstance> instances = new ArrayList<>();

        public List<WXSDKInstance> getAllInstances() {
            return new ArrayList<>(instances);
        }
    }
}
