/*
 * Hosts a registration web page in a JavaScript-bridged web view and lets that page steer native
 * behaviour. The page URL comes from the launching intent, and setInterfaceView wires the toolbar
 * and observer before initWebView configures the view and registers four bridge handlers. The
 * setbackButton handler stores type and backButtonCallBack, which the toolbar arrow and the back
 * key both read to decide between calling back into the page, going back in web history or
 * closing. Other handlers open another instance of this screen, close it with an optional
 * REFRESH_TOP_PAGE broadcast that makes observing instances rebuild their page, or record a
 * successful registration and move to TabActivity.
 */
package com.zentera.secooseller.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class RegisterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver, TraceFieldInterface {

    @ViewInject(R.id.toolbar)
    Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.webview)
    BridgeWebView webView;
    @ViewInject(R.id.pb)
    ProgressBar pb;
    @ViewInject(R.id.page_title)
    TextView page_title;

    /**
     * Taken from the "url" intent extra and read again on every refresh; when empty, initWebView
     * configures and loads nothing.
     */
    private String url;
    /**
     * Name of the page-side bridge handler that the back actions call when type is 1.
     */
    private String backButtonCallBack;

    /**
     * Back mode set by the page: 1 hands the back press to the page, 0 uses web history when there
     * is some, and anything else, including the initial -1, closes the screen.
     */
    private int type = -1;

    public NBSTraceUnit _nbs_trace;

    /**
     * Stores the trace unit handed in by the tracing library.
     */
    @Override
    public void _nbs_setTrace(NBSTraceUnit nbsTraceUnit) {
        this._nbs_trace = nbsTraceUnit;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_register;
    }

    /**
     * Also the refresh path, so each run reads the url extra again, registers with the notifier
     * again and rebuilds the web view setup.
     */
    @Override
    public void setInterfaceView() {
        mToolbar.setTitle("");
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_TOP_PAGE, this);
        url = getIntent().getStringExtra("url");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Same three-way choice as onBackPressed, so the toolbar arrow and the hardware
                // back key act alike.
                if (1 == type) {
                    // The page's reply is ignored; the screen stays open and the page decides what
                    // to do.
                    webView.callHandler(backButtonCallBack, null, new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                } else if (type == 0 && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        initWebView();

    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // Without a URL the swipe listener is not attached either, so pulling to refresh does
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            mSwipeRefreshLayout.setOnRefreshListener(this);

            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Blocks http resources inside an https page on API 21 and later; older devices
                // keep the web view's default.
                webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webView.getSettings().setUserAgentString(WebViewUtils.getWebViewSetUserAgent(webView, getApplicationContext()));
            webView.loadUrl(url);
            // Subclassing the bridge client keeps its handling of bridge messages, which is why
            // both overrides call super.
            webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Ends the spinner started by a swipe refresh once the reloaded page has
                    // finished.
                    mSwipeRefreshLayout.setRefreshing(false);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A page with no title leaves the previous title in place.
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        page_title.setText(view.getTitle() + "");
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    pb.setProgress(newProgress);
                }
            });

            // The page's reply callback is never invoked here or in the other handlers, so the
            // page gets no answer. A payload without "type" leaves both fields unchanged; one with
            // "type" but no "action" updates type and keeps the old callback name.
            webView.registerHandler("SDS_WVJS_setbackButton", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                        type = jsonObject.getInt("type");
                        backButtonCallBack = jsonObject.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            webView.registerHandler("SDS_WVJS_openWebViewPage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                        // Opens a new instance of this same screen for the given URL; if "url" is
                        // missing the exception is caught and nothing opens.
                        Intent intent = new Intent(activity, RegisterActivity.class);
                        intent.putExtra("url", jsonObject.getString("url"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            webView.registerHandler("SDS_WVJS_closeWebViewPage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // An empty payload just closes. Any other payload closes as well, even when it
                    // cannot be parsed, and sends the refresh notification first only when
                    // "refresh" is true.
                    if (TextUtils.isEmpty(data)) {
                        finish();
                    } else {//获取到返回参数
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                            if (jsonObject.getBoolean("refresh")) {
                                // Observers, such as other instances of this screen, reload their
                                // pages through onDataChanged.
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_TOP_PAGE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }
            });

            webView.registerHandler("SDS_WVJS_loginInPersonCenter", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                        String appId = null;
                        String phone = null;
                        // isNull also covers absent keys, so a missing or JSON-null userId or
                        // phone stays null instead of throwing.
                        if(!jsonObject.isNull("userId")){
                            appId = jsonObject.getString("userId");
                        }
                        if(!jsonObject.isNull("phone")){
                            phone = jsonObject.getString("phone");
                        }
                        // Registration counts as successful only with a non-empty userId;
                        // otherwise the payload is ignored.
                        if (!TextUtils.isEmpty(appId)) {

                            LoginInitModel mModel = LoginInitModel.getInstance();
                            // The whole raw payload is kept as the login map, and logo and name
                            // are cleared because the payload does not supply them.
                            mModel.setLoginMap(data);
                            mModel.setAppId(appId);
                            mModel.setLogo("");
                            mModel.setName("");
                            mModel.setPhone(phone);
                            UtilsToast.showToast("注册成功");

                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REGISTER_SUCCESS_REFRESH);
                            // This screen closes before the tab screen opens, so pressing back
                            // from the tabs does not return to registration.
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(activity, TabActivity.class);
                            startActivity(intent);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (1 == type) {
            webView.callHandler(backButtonCallBack, null, new CallBackFunction() {

                @Override
                public void onCallBack(String data) {

                }
            });
        } else if (type == 0 && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Reached only when a URL exists, since initWebView attaches this listener only then.
     */
    @Override
    public void onRefresh() {
        setInterfaceView();
    }


    @Override
    public void onDataChanged(IssueKey key, Object data) {
        // Ignores other keys. It rebuilds the web view and reloads the current URL but does not
        // reread the intent extra.
        if (IssueKey.REFRESH_TOP_PAGE.equals(key)) {
            initWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so later notifications do not reach this destroyed screen.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts tracing only after the base class has run its own create step.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Reports the lifecycle event to the tracing library before the base class runs, as
        // onPostResume, onStart and onStop also do.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
