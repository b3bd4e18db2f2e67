/*
 * Hosts one Weex page inside a native screen: it reads launch parameters, picks a local file, a
 * debug server or a remote address as the page source, and renders it into a container layout.
 * setInterfaceView drives the setup: getIntentMessage fills the fields from intent extras or, for
 * notification launches, from cached values, and only when it returns true do isShowBar and
 * configWeex run. The Weex instance stays null until configWeex, so lifecycle, result and
 * permission callbacks forward to it only after it exists. Cross-screen events arrive through
 * DataChangeNotification observers, which are registered during setup and removed in onDestroy.
 */
package com.zentera.secooseller.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.config.DevelopmentConfig;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.ScreenUtils;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class WeexActivity extends BaseActivity implements IWXRenderListener, OnDataChangeObserver, TraceFieldInterface {

    @ViewInject(R.id.navigationbar)
    RelativeLayout navigationBar;

    @ViewInject(R.id.navigation_back)
    RelativeLayout navigationBar_back;

    @ViewInject(R.id.navigation_title)
    public TextView navigationBar_title;

    private String title;

    private WXSDKInstance mWxsdkInstance;

    @ViewInject(R.id.ll_container)
    public LinearLayout mLinearLayout;

    /**
     * Launch animation extra. It is read into the field in both launch paths and defaults to 0.
     */
    private int animation;

    /**
     * Taken only from the "activity_state" extra. When it is non-empty, configWeex skips local
     * files and debug mode and renders weexFilePath through urlCheck.
     */
    private String activityState;

    private String pageType;

    private String notifPage;

    private String isNotification;

    /**
     * Fallback source from the "name" extra (originPath in startAct). Release mode uses it only
     * when the local template is missing or empty. The notification path never sets it.
     */
    private String weexUrl;

    public boolean goDestroy = false;

    /**
     * Local template path or relative page path. In the notification path it is the download
     * directory joined with the cached "path" value.
     */
    private String weexFilePath;

    /**
     * 0 keeps normal layout with immersive flags; any other value lets content extend under the
     * status bar (see isShowBar).
     */
    private int transparentStatusBar;

    /**
     * 0 hides the native navigation bar; any other value shows it.
     */
    private int visibleNavigateBar;

    /**
     * @param data    原生传入weex的参数
     */
    public static void startAct(Context context, Map<String, Object> data) {
        // Every int key (animation, pageType, transparentStatusBar, visibleNavigateBar) must be
        // present in data, because unboxing a null Object to int throws NullPointerException. The
        // String keys may be absent.
        Intent intent = new Intent();
        intent.putExtra("animation", (int) data.get("animation"));
        intent.putExtra("pageType", (int) data.get("pageType"));
        intent.putExtra("path", (String) data.get("path"));
        intent.putExtra("name", (String) data.get("originPath"));
        intent.putExtra("transparentStatusBar", (int) data.get("transparentStatusBar"));
        intent.putExtra("visibleNavigateBar", (int) data.get("visibleNavigateBar"));
        intent.putExtra("title", (String) data.get("title"));
        intent.putExtra("activity_state", (String) data.get("activityState"));
        intent.setClass(context, WeexActivity.class);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Resetting the flag to "0" makes the launched screen's getIntentMessage take the
        // intent-extra branch rather than the cached notification branch.
        UtilsCache.getInstance().putString("isNotificationEnter", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResume();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.weex_public_activity_layout;
    }

    @Override
    public void setInterfaceView() {
        // Status bar heights above 75 shift the container down by the excess, e.g. a height of 100
        // gives top padding 25; smaller heights leave the padding unchanged.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        if (statusBarHeight > 75) {
            mLinearLayout.setPadding(0, statusBarHeight - 75, 0, 0);
        }

        // Tells other observers of CLOSE_PAY_ENTER that this screen is opening.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAY_ENTER);

        // These registrations stay active until onDestroy removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_SET_TITLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_CLOSEPAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_REFRESH_BIND_WECHAT, this);

        /**获取传入参数**/
        if (getIntentMessage()) {
            // Both steps are skipped when getIntentMessage hands off to login, so mWxsdkInstance
            // stays null and nothing is rendered.
            isShowBar();
            configWeex();
        }

        if (!TextUtils.isEmpty(title)) {
            navigationBar_title.setText(title);
        }

        navigationBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setResult(RESULT_OK);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private boolean getIntentMessage() {
        boolean ok = false;
        isNotification = UtilsCache.getInstance().getString("isNotificationEnter");
        // A cached "1" marks an entry from a notification. Its parameters come from the cache, not
        // the intent.
        if ("1".equals(isNotification)) {
            getCacheNotificationMessage();
            // Without an app id the user must log in first. The notification details go to
            // LoginActivity with request code 100, and false is returned so no page is rendered
            // here.
            if(TextUtils.isEmpty(LoginInitModel.getInstance().getAppId())){
                Intent it = new Intent(activity, LoginActivity.class);
                it.putExtra("custom_content_type", notifPage);
                it.putExtra("pageType", pageType);
                it.putExtra("isNotificationEnter", isNotification);
                startActivityForResult(it, 100);
            }else{
                ok = true;
            }
        } else {
            animation = getIntent().getIntExtra("animation", 0);
            // pageType is kept as a String so both branches share the field, because the cached
            // path stores it as text.
            pageType = String.valueOf(getIntent().getIntExtra("pageType", 0));
            weexFilePath = getIntent().getStringExtra("path");
            weexUrl = getIntent().getStringExtra("name");
            transparentStatusBar = getIntent().getIntExtra("transparentStatusBar", 0);
            visibleNavigateBar = getIntent().getIntExtra("visibleNavigateBar", 0);
            title = getIntent().getStringExtra("title");
            activityState = getIntent().getStringExtra("activity_state");
            ok = true;
        }
        return ok;
    }

    private void getCacheNotificationMessage() {
        animation = getIntent().getIntExtra("animation", 0);
        notifPage = UtilsCache.getInstance().getString("custom_content_type");
        pageType = UtilsCache.getInstance().getString("pageType");
        // If no "path" is cached, the result is still non-empty, so configWeex goes on to try it.
        weexFilePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + UtilsCache.getInstance().getString("path");
        transparentStatusBar = getIntent().getIntExtra("transparentStatusBar", 0);
        visibleNavigateBar = getIntent().getIntExtra("visibleNavigateBar", 0);
        title = getIntent().getStringExtra("title");
        // The cached keys are cleared so a later normal launch does not see stale notification
        // data.
        UtilsCache.getInstance().remove("custom_content_type");
        UtilsCache.getInstance().remove("pageType");
        UtilsCache.getInstance().remove("path");
        UtilsCache.getInstance().remove("isNotificationEnter");
    }

    private void configWeex() {
        // Registering this activity as render listener routes the rendered root view to
        // onViewCreated.
        mWxsdkInstance = new WXSDKInstance(this);
        mWxsdkInstance.registerRenderListener(this);
        // An empty path leaves the instance created but with nothing rendered.
        if (!TextUtils.isEmpty(weexFilePath)) {
            if (!TextUtils.isEmpty(activityState)) {
                urlCheck(weexFilePath);
            }else {
                if (DevelopmentConfig.getInstance().isDebug()) {
                    // Debug mode loads from the development server, keeping only the final segment
                    // with its leading slash. For example, "a/b/page.js" becomes the server
                    // address followed by "/page.js".
                    if (weexFilePath.contains("/")) {
                        int l = weexFilePath.lastIndexOf("/");
                        String back = weexFilePath.substring(l, weexFilePath.length());
                        mWxsdkInstance.renderByUrl("WeexListApp",  DevelopmentConfig.getInstance().getIpAddress()+back
                                , null, null, WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        mWxsdkInstance.renderByUrl("WeexListApp",  DevelopmentConfig.getInstance().getIpAddress()+weexFilePath
                                , null, null, WXRenderStrategy.APPEND_ASYNC);
                    }
                } else {
                    String template = "";
                    File file = new File(weexFilePath);
                    // A missing file leaves template empty, which drops through to the remote
                    // fallbacks below.
                    if (file.exists()) {
                        template = WXFileUtils.loadFileOrAsset(weexFilePath, this);
                    }
                    if (!TextUtils.isEmpty(template)) {
                        mWxsdkInstance.render("WeexListApp", template, null, null, WXRenderStrategy.APPEND_ASYNC);
                    } else if (TextUtils.isEmpty(weexUrl)) {
                        // The local path is used as a remote address only when no weexUrl was
                        // supplied.
                        urlCheck(weexFilePath);
                    } else {
                        urlCheck(weexUrl);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // goDestroy lets the screen close itself as soon as it is no longer visible.
        if (goDestroy) {
            finish();
        }
    }

    /**
     * url校验
     */
    private void urlCheck(String url) {
        if (!TextUtils.isEmpty(url)) {
            String back = url;
            // Paths inside the download directory are cut down to their last segment, without the
            // leading slash.
            if (url.contains(DownLoadFileUtils.WEEXFILE_SDCARD_MADER)) {
                int l = url.lastIndexOf("/");
                back = url.substring(l + 1, url.length());
            }
            // Any value without an http or https scheme is treated as relative and prefixed with
            // the fixed remote base. Full URLs pass through unchanged.
            if (!back.contains("https://") && !back.contains("http://")){
                back = "https://cdn.example/weex/v4.3.8/"+back;
            }
            mWxsdkInstance.renderByUrl("WeexListApp", back, null, null,
                    WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @SuppressWarnings("deprecation")
    private void isShowBar() {
        // Both branches request dark status-bar icons. Only the second adds LAYOUT_FULLSCREEN so
        // the page draws beneath the status bar.
        if (transparentStatusBar == 0) {
            Window _window = activity.getWindow();
            _window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            Window _window = activity.getWindow();
            _window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (visibleNavigateBar == 0) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex delivers its root view here. Appending it to the padded container puts the page
        // below the native navigation bar.
        mLinearLayout.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onDataChanged(IssueKey issue, Object value) {
        if (IssueKey.WEEX_SET_TITLE.equals(issue)) {
            // The value must be a String or null, because the cast throws ClassCastException for
            // other types. An empty title is ignored.
            if (!TextUtils.isEmpty((String) value)) {
                title = (String) value;
                navigationBar_title.setText(title);
            }
        } else if (IssueKey.WEEX_CLOSEPAGE.equals(issue)) {
            finish();
        } else if(IssueKey.WEEX_REFRESH_BIND_WECHAT.equals(issue)){
            // Invokes a static callback held by WeexModule with an empty argument map. Nothing
            // happens if no callback has been stored.
            if(WeexModule.function != null) {
                WeexModule.function.invoke(new HashMap<String,Object>());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The back key reports RESULT_OK to the caller, the same as the navigation back
                // button.
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
        // Removes this activity from every issue it observed, pairing with the three addObserver
        // calls in setInterfaceView.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so Weex modules receive results of activities they started. Results of the
        // login request (code 100) are forwarded too, but they do not trigger rendering here.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate. The paired tracing calls in onStart, onStop,
        // onPostCreate and onPostResume report each lifecycle step by class name.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }
}
