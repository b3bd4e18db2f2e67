// Stand-in for the Weex SDK (a renderer, not rebuilt): a page instance. render/renderByUrl hand the listener a
// plain view naming the page and report success; the instance owns one object of each registered module, hands
// them the activity's results, and records the global events fired at it.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private static int nextId = 1;
    private final Context context;
    private final String instanceId = String.valueOf(nextId++);
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private IWXRenderListener renderListener;
    /** What the page was given: a bundle's text or its URL. */
    public String bundle;
    public final List<Object[]> globalEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().getWXRenderManager().instances.add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        show(template);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        show(url);
    }

    private void show(final String source) {
        bundle = source;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (renderListener == null) {
                    return;
                }
                TextView view = new TextView(context);
                view.setText(source);
                renderListener.onViewCreated(WXSDKInstance.this, view);
                renderListener.onRenderSuccess(WXSDKInstance.this, 0, 0);
            }
        });
    }

    /** The instance's object of a registered module, made on first use as Weex does when a page calls it. */
    public WXModule getModule(String name) {
        WXModule module = modules.get(name);
        Class<? extends WXModule> moduleClass = WXSDKEngine.MODULES.get(name);
        if (module == null && moduleClass != null) {
            try {
                module = moduleClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            module.mWXSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        globalEvents.add(new Object[]{eventName, params});
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : modules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        WXSDKManager.getInstance().getWXRenderManager().instances.remove(this);
    }
}
