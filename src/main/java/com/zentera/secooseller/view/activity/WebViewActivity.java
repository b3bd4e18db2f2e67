/*
 * Hosts an H5 page in a BridgeWebView and exposes native functions to its JavaScript through named
 * bridge handlers. Launch options come from intent extras, sent by startAct or the openPage
 * handler, or from UtilsCache when a cached flag marks a notification entry. setInterfaceView
 * reads them, sets up the system UI and navigation bar, registers close-page observers, and then
 * calls initWebView, which installs the clients and handlers and loads the url. The fields type
 * and backButtonCallBack, set by the page, decide how back navigation works. title, url and
 * groupId are the keys matched by close broadcasts. File inputs go through openCamera and come
 * back through onActivityResult to the pending upload callbacks.
 */
package com.zentera.secooseller.view.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.entity.ShareDataEntity;
import com.zentera.secooseller.manage.UserInfoManage;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.AppUtils;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.NotifyPermissionUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.WebViewUtils;
import com.zentera.secooseller.widget.share.InviPeoplePopuwindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * webview
 */
@NBSInstrumented
public class WebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnDataChangeObserver, ActivityCompat.OnRequestPermissionsResultCallback, TraceFieldInterface {

    /**
     * Pending callback from the single-Uri openFileChooser variants. onActivityResult answers it
     * once and then clears it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser. onActivityResultAboveL answers it and sets it back
     * to null, so one picker result is never delivered twice.
     */
    private ValueCallback<Uri[]> uploadFiles;

    private int animation;// 打开页面的动画
    private String pageType;// 页面类型
    private String url;// 页面地址
    private int transparentStatusBar;// 是否全屏显示，默认0
    private int visibleNavigateBar;// 是否显示导航栏，默认隐藏
    private String title;// 页面名称，配置后加载完成不再显示H5的title
    private String visiblePulldownRefresh;// 是否可下拉刷新 0-不可以 1-可以 默认不可以
    private String groupId;// 页面分组标识，同groupId的页面看作一组页面
    /**
     * Filled only on the notification path, from the cached "custom_content_type", and forwarded
     * to LoginActivity when no appId exists yet.
     */
    private String notifPage;//通知 跳转标识
    /**
     * The cached value "1" selects the notification path in getIntentMessage. Any other value,
     * null included, reads the intent extras.
     */
    private String isNotification;

    /**
     * Set only by the JsCallKudianNativeMethod handler. Until then the share button's click does
     * nothing.
     */
    private ShareDataEntity shareDataEntity;// 分享内容

    /**
     * Pull-to-refresh is enabled only when visiblePulldownRefresh is exactly "1". Its spinner is
     * cleared in onPageFinished.
     */
    @ViewInject(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rl_navigation_container)
    RelativeLayout navigationBar;
    @ViewInject(R.id.iv_navigation_back)
    ImageView navigationBar_back;
    @ViewInject(R.id.tv_navigation_title)
    TextView navigationBar_title;
    @ViewInject(R.id.iv_navigation_share)
    ImageView navigationBarShare;
    @ViewInject(R.id.iv_navigation_close)
    ImageView navigationClose;
    /**
     * The bridge view that every handler in initWebView is registered on. Back navigation and
     * close logic read its history.
     */
    @ViewInject(R.id.webview)
    BridgeWebView webView;
    @ViewInject(R.id.pb)
    ProgressBar pb;

    /**
     * The only request code this screen starts activities with. onActivityResult ignores every
     * other code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int VIDEO_REQUEST = 17;
    private static final int PHOTO_REQUEST = 34;
    /**
     * Output file for a camera capture, assigned in openCamera only when the accept type contains
     * "image". It is returned as the result when the picker hands back no data.
     */
    private Uri imageUri;
    /**
     * Last URL reported by onPageStarted. It stays null until the first page starts loading, which
     * isOpenedHost treats as a match.
     */
    private String pageUrl;

    /**
     * Back-navigation mode sent by the page through setbackButton. The value 1 routes back presses
     * to the JavaScript handler named by backButtonCallBack. The default -1, and any other value,
     * use WebView history and then close the screen.
     */
    private int type = -1;
    private String backButtonCallBack;

    /**
     * Layout resource that provides the views injected into the fields above.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_webview;
    }

    /**
     * Every key is cast without a null check. The map must hold Integer values for animation,
     * pageType, transparentStatusBar and visibleNavigateBar; a missing one fails on unboxing.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void startAct(Context context, Map<String, Object> map) {
        Intent intent = new Intent();
        intent.putExtra("animation", (int) map.get("animation"));
        intent.putExtra("pageType", (int) map.get("pageType"));
        intent.putExtra("path", (String) map.get("path"));
        intent.putExtra("transparentStatusBar", (int) map.get("transparentStatusBar"));
        intent.putExtra("visibleNavigateBar", (int) map.get("visibleNavigateBar"));
        intent.putExtra("title", (String) map.get("title"));
        intent.putExtra("visiblePulldownRefresh", (String) map.get("visiblePulldownRefresh"));
        intent.putExtra("shareData", (String) map.get("shareData"));
        intent.setClass(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false only on the notification path when LoginInitModel has no appId. In that case
     * it starts LoginActivity with the cached target, and setInterfaceView finishes this screen.
     * The flag is reset to "0" only after the login check passes, so an unauthenticated entry
     * keeps the flag at "1" for LoginActivity's flow.
     */
    private boolean getIntentMessage() {
        isNotification = UtilsCache.getInstance().getString("isNotificationEnter");
        if ("1".equals(isNotification)) {
            getCacheNotificationMessage();
            if (TextUtils.isEmpty(LoginInitModel.getInstance().getAppId())) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("custom_content_type", notifPage);
                intent.putExtra("pageType", pageType);
                intent.putExtra("isNotificationEnter", isNotification);
                startActivity(intent);
                return false;
            }
            UtilsCache.getInstance().putString("isNotificationEnter", "0");
        } else {
            animation = getIntent().getIntExtra("animation", 0);
            // pageType is kept as a string so both paths share one field. A missing extra gives
            // the int 0, which becomes "0".
            pageType = String.valueOf(getIntent().getIntExtra("pageType", 0));
            url = getIntent().getStringExtra("path");
            transparentStatusBar = getIntent().getIntExtra("transparentStatusBar", 0);
            visibleNavigateBar = getIntent().getIntExtra("visibleNavigateBar", 0);
            title = getIntent().getStringExtra("title");
            visiblePulldownRefresh = getIntent().getStringExtra("visiblePulldownRefresh");
        }
        return true;
    }

    /**
     * Mixes two sources. The target (notifPage, pageType, url) comes from the cache written for
     * the notification, while the display options still come from the current intent and default
     * to 0 or null.
     */
    private void getCacheNotificationMessage() {
        animation = getIntent().getIntExtra("animation", 0);
        notifPage = UtilsCache.getInstance().getString("custom_content_type");
        pageType = UtilsCache.getInstance().getString("pageType");
        url = UtilsCache.getInstance().getString("path");
        transparentStatusBar = getIntent().getIntExtra("transparentStatusBar", 0);
        visibleNavigateBar = getIntent().getIntExtra("visibleNavigateBar", 0);
        title = getIntent().getStringExtra("title");
        visiblePulldownRefresh = getIntent().getStringExtra("visiblePulldownRefresh");
    }

    /**
     * Everything below reads fields filled by getIntentMessage, so that call has to come first. A
     * false result ends the screen before any view setup or observer registration.
     */
    @Override
    public void setInterfaceView() {
        if (!getIntentMessage()) {
            finish();
            return;
        }
        // transparentStatusBar 0 keeps content below an immersive status bar with dark icons. Any
        // other value lets the layout extend under the status bar.
        if (transparentStatusBar == 0) {
            int immersion = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE;
            activity.getWindow().getDecorView().setSystemUiVisibility(immersion);
        } else {
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
        }
        if (visibleNavigateBar == 0) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
        // An empty title, or the literal text "null", counts as no configured title.
        // onPageFinished then adopts the page's own title.
        if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
            navigationBar_title.setText(title);
        }
        mSwipeRefreshLayout.setEnabled(TextUtils.equals("1", visiblePulldownRefresh));
        navigationBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Same branching as onBackPressed. In mode 1 the press goes to the page's
                // JavaScript handler even when history exists, and its reply is ignored. Otherwise
                // the view steps back through history, and with no history left it returns
                // RESULT_OK and closes.
                if (1 == type) {
                    webView.callHandler(backButtonCallBack, null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                } else if (type == 0 && webView.canGoBack()) {
                    webView.goBack();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        navigationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Closes regardless of WebView history or back mode, returning RESULT_OK to the
                // caller.
                setResult(RESULT_OK);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        navigationBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Builds the map that InviPeoplePopuwindowManager reads, from the share link
                // already extended with cryptPhone by the JsCallKudianNativeMethod handler.
                if (shareDataEntity != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", shareDataEntity.getShareTitle());
                    map.put("subTitle", shareDataEntity.getShareDesc());
                    map.put("thumburl", shareDataEntity.getShareImage());
                    map.put("sharelink", shareDataEntity.getShareLink());
                    map.put("isWXMiniPro", "0");
                    new InviPeoplePopuwindowManager(activity).showSharePopUp(webView, map);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Subscribes to the three close broadcasts. onDataChanged compares each payload with this
        // screen's title, url and groupId.
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_PAGE_BY_NAME, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_PAGE_BY_URL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_PAGE_BY_GROUP, this);

        // Runs last because the WebView clients and handlers touch the views configured above.
        initWebView();
    }

    /**
     * Does nothing when url is empty: no clients, no handlers and no load. The screen then shows a
     * blank WebView.
     */
    private void initWebView() {
        if (!TextUtils.isEmpty(url)) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // 修改UserAgentString
            String ua = webView.getSettings().getUserAgentString();
            // The WebViewUtils call below sets the user agent again after this. Its result is the
            // string pages finally receive.
            webView.getSettings().setUserAgentString(ua + "env:coostoreApp");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, HTTPS pages may not load HTTP subresources. Older versions
                // keep the WebView default.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webView.getSettings().setUserAgentString(WebViewUtils.getWebViewSetUserAgent(webView, getApplicationContext()));
            webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result;
                    // tel: links open the dialer with the number prefilled instead of loading in
                    // the page. Every other URL goes to BridgeWebViewClient, which also handles
                    // the bridge's own message URLs.
                    if (url.startsWith("tel:")) {
                        WebViewActivity.this.startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url)));
                        result = true;
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                    return result;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Records the page now loading, which isOpenedHost compares with the launch
                    // url before sharing user or device data.
                    pageUrl = url;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mSwipeRefreshLayout.setRefreshing(false);
                    webView.getSettings().setJavaScriptEnabled(true);

                    // The page title is adopted only while no title is set. After the first page
                    // sets it, later pages keep that value. It is also the name matched by
                    // CLOSE_PAGE_BY_NAME.
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                        title = view.getTitle();
                        navigationBar_title.setText(view.getTitle());
                    }
                }

            });

            webView.setWebChromeClient(webChromeClient);
            webView.registerHandler("getWXQRCode", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Expects data such as {"rq_url": "..."}. Without storage permission, or with
                    // unparsable JSON, nothing happens. No reply is ever sent back to the page.
                    if (PermissionUtils.isSDcardPermission(activity)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            downloadPicture(jsonObject.getString("rq_url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            webView.registerHandler("setPageParams", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Stores the raw string under the shared "pageParams" key. One page can leave
                    // parameters there for the next page, which reads them through getPageParams.
                    UtilsCache.getInstance().putString("pageParams", data);
                }
            });

            webView.registerHandler("getPageParams", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Replies with the stored "pageParams" string and then deletes it unless the
                    // request carries isKeep true. Example: after setPageParams {"id":5}, a get
                    // with empty data returns {"id":5} and clears it. A get with {"isKeep":true}
                    // returns it and keeps it.
                    boolean isKeep = false;
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            isKeep = jsonObject.optBoolean("isKeep", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    function.onCallBack(UtilsCache.getInstance().getString("pageParams"));
                    if (!isKeep) {
                        UtilsCache.getInstance().remove("pageParams");
                    }
                }
            });

            webView.registerHandler("setbackButton", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Expects {"type":1,"action":"handlerName"}. If "type" is missing, neither
                    // field changes. If only "action" is missing, type is already updated while
                    // backButtonCallBack keeps its previous value.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        type = jsonObject.getInt("type");
                        backButtonCallBack = jsonObject.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 获取应用版本号 返回值：versionName
             */
            webView.registerHandler("getAppVersion", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Stays empty if the package lookup fails. The reply is always {"versionName":
                    // ...}, with an empty string in that case.
                    String versionName = "";
                    try {
                        versionName = activity.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("versionName", versionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    function.onCallBack(jsonObject.toString());
                }
            });

            /**
             * 打开h5嵌套页面
             */
            webView.registerHandler("openPage", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // Opens a nested page with the same extras as startAct, read with optInt
                        // and optString. Missing keys become 0 or an empty string instead of
                        // throwing. Only malformed JSON skips the launch.
                        JSONObject jsonObject = new JSONObject(data);
                        Intent intent = new Intent();
                        intent.putExtra("animation", jsonObject.optInt("animation"));
                        intent.putExtra("pageType", jsonObject.optInt("pageType"));
                        intent.putExtra("path", jsonObject.optString("path"));
                        intent.putExtra("transparentStatusBar", jsonObject.optInt("transparentStatusBar"));
                        intent.putExtra("visibleNavigateBar", jsonObject.optInt("visibleNavigateBar"));
                        intent.putExtra("title", jsonObject.optString("title"));
                        intent.putExtra("visiblePulldownRefresh", jsonObject.optString("visiblePulldownRefresh"));
                        intent.putExtra("shareData", jsonObject.optString("shareData"));
                        intent.setClass(context, WebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 关闭h5嵌套页面 参数：refresh 是否刷新上一页面
             */
            webView.registerHandler("closeWebViewPage", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Empty data closes the screen at once. Otherwise a missing or non-boolean
                    // "refresh" throws, is caught, and the screen still closes, just without the
                    // REFRESH_TOP_PAGE broadcast.
                    if (TextUtils.isEmpty(data)) {
                        finish();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            boolean refresh = jsonObject.getBoolean("refresh");// 是否刷新
                            if (refresh) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_TOP_PAGE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }
            });

            /**
             * 判断是否显示导航条右上角分享按钮
             */
            webView.registerHandler("JsCallKudianNativeMethod", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // showStatus "1" shows the share button and parses "config" into a
                        // ShareDataEntity. Any other value hides the button. The cryptPhone
                        // parameter is joined with "&" when the link already has a query and with
                        // "?" otherwise. Example: "/a" becomes "/a?cryptPhone=…" and "/a?b=1"
                        // becomes "/a?b=1&cryptPhone=…".
                        if (TextUtils.equals("1", jsonObject.optString("showStatus"))) {
                            navigationBarShare.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            shareDataEntity = gson.fromJson(jsonObject.optString("config"), ShareDataEntity.class);
                            if (shareDataEntity != null) {
                                String shareLink = shareDataEntity.getShareLink();//分享链接
                                if (!TextUtils.isEmpty(shareLink)) {
                                    if (shareLink.contains("?")) {
                                        shareLink = shareLink + "&cryptPhone=" + URLEncoder.encode(LoginInitModel.getInstance().getCryptPhone());
                                    } else {
                                        shareLink = shareLink + "?cryptPhone=" + URLEncoder.encode(LoginInitModel.getInstance().getCryptPhone());
                                    }

                                    shareDataEntity.setShareLink(shareLink);
                                }
                            }
                        } else {
                            navigationBarShare.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * js 关闭页面（activity）返回上一个本地或者h5页面
             */
            // 0.关闭当前页面返回上一级
            webView.registerHandler("closePage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    try {
                        // The refresh broadcast goes out before any page closes. A count above 0
                        // calls popAcitivity count times, for example twice for {"count":2}, and
                        // this method does not call finish itself. A count of 0 or a missing count
                        // closes only this screen.
                        JSONObject jsonObject = new JSONObject(data);
                        boolean refresh = jsonObject.optBoolean("refresh", false);
                        int colseCount = jsonObject.optInt("count", 0);
                        if (refresh) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_TOP_PAGE);
                        }
                        if (colseCount > 0) {
                            for (int i = 0; i < colseCount; i++) {
                                SellerApplication.getApp().popAcitivity();
                            }
                        } else {
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // 1.根据pageTitle关闭相对应的页面
            webView.registerHandler("closePageByName", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Broadcasts the title to every registered WebViewActivity, this one included.
                    // Each one closes itself in onDataChanged if its title matches exactly.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String closeTitle = jsonObject.optString("closeTitle");// 关闭的title
                            if (!TextUtils.isEmpty(closeTitle)) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAGE_BY_NAME, closeTitle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            /**
             * 获取已经登录用户的信息
             */
            webView.registerHandler("getUserInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // When the current page's host differs from the launch url's host, the handler
                    // returns without calling back, so the page's callback never fires.
                    if (!isOpenedHost()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Copies every entry of the user-info map into a flat JSON object, keeping
                        // the map's keys.
                        Map<String, String> res = UserInfoManage.getInstance().getUserInfo();
                        for (String key : res.keySet()) {
                            jsonObject.put(key, res.get(key));
                        }
                        callBackFunction.onCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // 2.根据pageUrl关闭相对应的页面
            webView.registerHandler("closePageByUrl", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Works like closePageByName, but each screen compares the payload with its
                    // launch url, not with the page it is currently showing.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String closeUrl = jsonObject.optString("closeUrl");// 关闭的url
                            if (!TextUtils.isEmpty(closeUrl)) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAGE_BY_URL, closeUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // 3.根据pageGroup关闭相对应的页面
            webView.registerHandler("closePageByGroup", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Closes every screen whose groupId equals groupName. A screen that never
                    // received groupPage keeps a null groupId and never matches.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String groupName = jsonObject.optString("groupName");
                            if (!TextUtils.isEmpty(groupName)) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAGE_BY_GROUP, groupName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // 4.设置页面分组
            webView.registerHandler("groupPage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Sets this screen's group for later closePageByGroup broadcasts. Empty or
                    // missing names leave the current group unchanged.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String groupName = jsonObject.optString("groupName");
                            if (!TextUtils.isEmpty(groupName)) {
                                groupId = groupName;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            /**
             * 获取设备信息
             *
             * @Param brand: 手机品牌名称 model:手机型号 version:App版本号
             *        notificationAuthorized:通知权限 imeiNum:手机imei码 system:系统
             */
            webView.registerHandler("getSystemInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Uses the same host check as getUserInfo. A mismatch means no reply at all.
                    if (!isOpenedHost()) {
                        return;
                    }
                    try {
                        // Builds on the page's own JSON, so caller keys survive unless they share
                        // a name with the six fields added here. Example: {"x":1} returns x plus
                        // brand, model, version, system, notificationAuthorized and imeiNum.
                        // Malformed data throws before any reply.
                        JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                        jsonObject.put("brand", AppUtils.getDeviceBrand());
                        jsonObject.put("model", AppUtils.getSystemModel());
                        jsonObject.put("version", AppUtils.getVersionName(activity));
                        jsonObject.put("system", AppUtils.getSystem());
                        jsonObject.put("notificationAuthorized", NotifyPermissionUtils.isNotifyicationEnable(activity));
                        jsonObject.put("imeiNum", AppUtils.getImei(activity));
                        callBackFunction.onCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Loads only after all handlers are registered, so the first page can call any of them
            // as soon as the bridge is ready.
            webView.loadUrl(url);
        }
    }

    /** The user's and the device's details go only to pages on the host that this screen opened. */
    private boolean isOpenedHost() {
        // A null pageUrl, before any page has started, counts as a match. Otherwise only the hosts
        // are compared, so a page on host B reached from a launch url on host A gets false,
        // whatever the paths.
        return pageUrl == null || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen directly, skipping WebView history and the
        // JavaScript back mode.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rules as the navigation bar's back arrow, so both should
        // be changed together.
        if (1 == type) {
            webView.callHandler(backButtonCallBack, null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        } else if (type == 0 && webView.canGoBack()) {
            webView.goBack();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the current page, not the launch url. The spinner stops in onPageFinished.
        webView.reload();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Stores the callback without opening a picker, so it is only answered if a picker opened
        // later returns.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadFile = uploadMsg;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadFile = uploadMsg;
            openCamera(acceptType);
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            uploadFiles = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                openCamera(TextUtils.join(",", fileChooserParams.getAcceptTypes()));
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadFile = uploadMsg;
            openCamera(acceptType);
        }
    };

    private void downloadPicture(String imagePath) {
        // The image is saved as QR_code.png under the directory path from savaSDcardZenteraImage,
        // joined with no separator added here.
        String filePath = new DownLoadFileUtils().savaSDcardZenteraImage();
        String saveFilePath = filePath + "QR_code.png";
        DownLoadFileUtils.downLoadFile(imagePath, saveFilePath, new DownLoadFileUtils.MyCallBack<File>() {
            @Override
            public void onSuccess(final File result) {
                super.onSuccess(result);
                //刷新图库
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), result.getAbsolutePath(), result.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //发广播通知图库更新
                        String filePath = new DownLoadFileUtils().savaSDcardZenteraImage() + result.getName();
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                    }
                }.start();

                //跳到微信
                if (isWeixinAvilible()) {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    activity.startActivity(intent);
                } else {
                    UtilsToast.showToast("未安装微信客户端");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UtilsToast.showToast("下载失败");
            }
        });
    }

    /**
     * Scans every installed package for one fixed package name and returns true on the first exact
     * match. A null list counts as not installed.
     */
    public boolean isWeixinAvilible() {
        PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDataChanged(IssueKey issue, Object data) {
        // The payload is cast to String and compared with TextUtils.equals. A null title, url or
        // groupId matches only a null payload, which the shown handlers never send.
        if (issue == IssueKey.CLOSE_PAGE_BY_NAME) {
            if (TextUtils.equals((String) data, title)) {
                finish();
            }
        } else if (issue == IssueKey.CLOSE_PAGE_BY_URL) {
            if (TextUtils.equals((String) data, url)) {
                finish();
            }
        } else if (issue == IssueKey.CLOSE_PAGE_BY_GROUP) {
            if (TextUtils.equals((String) data, groupId)) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other request codes, or when no upload callback is waiting. Without
        // this check a stray result would try to answer a callback that is already gone.
        if (requestCode != FILECHOOSER_RESULTCODE
                || (uploadFile == null && uploadFiles == null)) {
            return;
        }
        Uri result = null;
        if (data != null && resultCode == RESULT_OK) {
            result = data.getData();
        }
        // The array callback takes precedence and is handled in onActivityResultAboveL.
        if (uploadFiles != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadFile != null) {
            // The single-Uri callback gets the picked Uri when one came back. Otherwise it gets
            // imageUri, the camera output file, which is null if no image capture was prepared.
            // Either way it is cleared afterwards.
            if (result != null) {
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                uploadFile.onReceiveValue(uri);
                uploadFile = null;
            } else {
                uploadFile.onReceiveValue(imageUri);
            }
            uploadFile = null;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result delivers null, which tells the WebView the choice was
        // cancelled. An OK result with no intent means the camera wrote to EXTRA_OUTPUT, so
        // imageUri is returned.
        if (requestCode != FILECHOOSER_RESULTCODE || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections arrive as ClipData, one Uri per item. If a data string is
                // also present, that single Uri replaces the clip results. Example: three clip
                // items and a null data string give three Uris.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * Builds a GET_CONTENT picker whose MIME type follows the accept string. "image" also prepares
     * a camera capture into a file named IMG_ plus the formatted time in the public Pictures
     * directory. "video" prepares a recorder, and anything else allows any type.
     */
    private void openCamera(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        Intent captureIntent = null;
        if (acceptType.contains("image")) {
            String path = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator;
            String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".jpg";
            imageUri = Uri.fromFile(new File(path + fileName));
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            i.setType("image/*");
        } else if (acceptType.contains("video")) {
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks for high quality, and the duration limit is 10 seconds.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            i.setType("video/*");
        } else {
            i.setType("*/*");
        }
        Intent chooserIntent = Intent.createChooser(i, "选择文件");
        // Each camera activity found is added as its own explicit intent with the same output Uri.
        // EXTRA_INITIAL_INTENTS lists these apps in the chooser next to the content pickers.
        if (captureIntent != null) {
            List<Intent> cameraIntents = new ArrayList<Intent>();
            List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {
                String packageName = res.activityInfo.packageName;
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(
                        res.activityInfo.packageName,
                        res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntents.add(intent);
            }

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        }
        // The result returns to onActivityResult under FILECHOOSER_RESULTCODE, where the waiting
        // upload callback is answered.
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate, keyed by this class's name, like the other
        // lifecycle hooks below.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The event is recorded before the superclass handles the callback, and the same order is
        // used in onPostResume, onStart and onStop.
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Trace units are neither stored nor returned. The getter always returns null.
     */
    @Override
    public void setNBSTraceUnit(NBSTraceUnit nbsTraceUnit) {

    }

    @Override
    public NBSTraceUnit getNBSTraceUnit() {
        return null;
    }
}
