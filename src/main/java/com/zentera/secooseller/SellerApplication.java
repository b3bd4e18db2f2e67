/*
 * Starts the seller app. It stores the context through EnterApplication, sets the framework's base
 * url, initialises the HTTP, push, Weex, album and customer-service libraries, and listens for
 * connectivity changes. It also keeps a list of pages for popAcitivity, and one pending page (a
 * class name and a message) to open when the current page finishes.
 */
package com.zentera.secooseller;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obsadex.frame.ObsaDex;
import com.obsadex.frame.config.EnterApplication;
import com.qiyukf.unicorn.api.Unicorn;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.zentera.secooseller.config.ApiConfig;
import com.zentera.secooseller.config.MyRequestParams;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.zentera.secooseller.plugin.DemoRequestStaffEvent;
import com.zentera.secooseller.plugin.PictureLoader;
import com.zentera.secooseller.receiver.NetWorkStateReceiver;
import com.zentera.secooseller.receiver.RegisterXGManager;
import com.zentera.secooseller.weex.module.impl.WeexModule;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class SellerApplication extends EnterApplication {
    private static SellerApplication app;
    private final List<Activity> activities = new ArrayList<>();
    private String mToOpenActivity;
    private String mToOpenActivityMsg;

    public static SellerApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        // super.onCreate must run first so that EnterApplication.context is set before any util
        // reads it.
        super.onCreate();
        app = this;
        // toServer lets the server setting redirect the base url. ObsaDex must be initialised
        // before Request or BaseClassLoader is used.
        ObsaDex.getInstance().init(this, MyRequestParams.toServer(ApiConfig.API_URL));
        x.Ext.init(this);
        RegisterXGManager.initRegisterXG();
        WXSDKEngine.initialize(this);
        try {
            // A failed registration is only logged. The app still starts, but Weex pages cannot
            // call the "event" module.
            WXSDKEngine.registerModule("event", WeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Registered on the application, so the receiver lives as long as the process.
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new PictureLoader()).build());
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", new DemoRequestStaffEvent());
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes the page on top.
     */
    public void popAcitivity() {
        if (!activities.isEmpty()) {
            // Only pages passed to addActivity are in the list. With an empty list the call does
            // nothing.
            activities.get(activities.size() - 1).finish();
        }
    }

    /**
     * Keeps one page to open when the current one finishes (BaseActivity.finish).
     */
    public void addRemainOpenActivity(String className, String msg) {
        mToOpenActivity = className;
        mToOpenActivityMsg = msg;
    }

    public String getRemainOpenActivity() {
        return mToOpenActivity;
    }

    public String getmToOpenActivityMsg() {
        return mToOpenActivityMsg;
    }

    public void removeRemainOpenActivity(String className) {
        // Clears only on a matching name. A different class name or null leaves the pending page
        // and its message in place.
        if (className != null && className.equals(mToOpenActivity)) {
            mToOpenActivity = null;
            mToOpenActivityMsg = null;
        }
    }
}
