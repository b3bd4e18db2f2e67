/*
 * A base class for full-screen activities: onCreate inflates the subclass layout from setLayout(),
 * injects its annotated views, registers the activity with UtilsActivityManager and
 * SellerApplication, then lets the subclass build its UI in setInterfaceView(). Every resume
 * forces portrait, and getResources() pins the font scale to the default so text ignores the
 * system font size setting. finish() checks SellerApplication for a pending page class and, when
 * one is set, starts it with extras parsed from a pending JSON message before closing this one.
 */
package com.zentera.secooseller.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obsadex.frame.utils.UtilsActivityManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.utils.DownLoadFileUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 基类Activity
 */
@NBSInstrumented
public abstract class BaseActivity extends Activity {
    /**
     * activity is always this instance and context the application context; both are set in
     * onCreate before setLayout(), so subclasses can use them from setInterfaceView() on.
     */
    public Activity activity;
    public Context context;

    /**
     * 设置界面资源
     */
    public abstract int setLayout();

    /**
     * 设置界面
     */
    public abstract void setInterfaceView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        activity = this;

        // The layout must be set before injection, because x.view().inject looks up the
        // @ViewInject fields in this content view.
        setContentView(setLayout());
        x.view().inject(this);                      //xUtils

        UtilsActivityManager.instance().onCreate(this);
        SellerApplication.getApp().addActivity(this);

        // Runs last, after views are bound and the activity is registered, so subclasses can touch
        // injected fields here.
        setInterfaceView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked every resume so the portrait lock holds, and setRequestedOrientation is only
        // called when the orientation differs.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * 当前activity结束调用，判断是否有待打开的页面
     */
    @Override
    public void finish() {
        // The activity leaves SellerApplication's list on either branch, before any pending page
        // is opened.
        SellerApplication.getApp().removeActivity(activity);

        String activityClassName = SellerApplication.getApp().getRemainOpenActivity();
        String msg = SellerApplication.getApp().getmToOpenActivityMsg();
        // No pending class name means a plain finish with no page opened.
        if(TextUtils.isEmpty(activityClassName)){
            super.finish();
        }else{
            try {
                Class clz = Class.forName(activityClassName);
                Intent intent = new Intent();

                if(!TextUtils.isEmpty(msg)){
                    // Each extra comes from jsonRequest's defaults, so a missing key gives 0 or ""
                    // and not null; path here is the prefixed local path, while "name" gets the
                    // raw path.
                    Map<String, Object> map = jsonRequest(msg, true);
                    intent.putExtra("animation", ((Integer) map.get("animation")).intValue());
                    intent.putExtra("pageType", ((Integer) map.get("pageType")).intValue());
                    intent.putExtra("path", (String) map.get("path"));
                    intent.putExtra("name", (String) map.get("originPath"));
                    intent.putExtra("transparentStatusBar", ((Integer) map.get("transparentStatusBar")).intValue());
                    intent.putExtra("visibleNavigateBar", ((Integer) map.get("visibleNavigateBar")).intValue());
                    intent.putExtra("title", (String) map.get("title"));
                    intent.putExtra("activity_state", (String) map.get("activityState"));
                }

                intent.setClass(context, clz);
                // The pending page starts in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // The pending name is cleared only after a successful start, so a
                // ClassNotFoundException or JSONException leaves it in SellerApplication;
                // super.finish() still runs in both cases.
                SellerApplication.getApp().removeRemainOpenActivity(activityClassName);    //删除打开的页面
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.finish();
        }

    }

    /**
     * json数据解析
     */
    private Map<String, Object> jsonRequest(String msg, boolean isOpenWeex) throws JSONException {
        // Parses msg into a JSONObject through the instrumentation wrapper; malformed text throws
        // JSONException, which finish() catches.
        JSONObject json = NBSJSONObjectInstrumentation.init(msg);
        Map<String, Object> map = new HashMap<>();

        // Each numeric key that is absent or JSON null becomes 0, and each string key becomes "".
        map.put("animation", json.isNull("animation")?0:json.getInt("animation"));
        map.put("pageType", json.isNull("pageType")?0:json.getInt("pageType"));
        map.put("title", json.isNull("title")?"":json.getString("title"));
        String path = json.isNull("path")?"":json.getString("path");
        map.put("originPath", path);
        // With isOpenWeex true the path gets the DownLoadFileUtils.WEEXFILE_SDCARD_MADER prefix;
        // for a path of "a/b.js" the map holds that prefix followed by "a/b.js". finish() always
        // passes true.
        if(isOpenWeex){
            map.put("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + path);
        }else{
            map.put("path", path);
        }
        map.put("transparentStatusBar", json.isNull("transparentStatusBar")?0:json.getInt("transparentStatusBar"));
        map.put("visibleNavigateBar", json.isNull("visibleNavigateBar")?0:json.getInt("visibleNavigateBar"));

        return map;
    }

    //忽略系统字体缩放，始终使用默认字体大小
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources() is called only for its side effect, which resets the font scale before
        // the superclass handles the change.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fontScale of 1 needs no work; any other value, such as 1.15, replaces the
        // configuration with a default one whose fontScale is 1.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
