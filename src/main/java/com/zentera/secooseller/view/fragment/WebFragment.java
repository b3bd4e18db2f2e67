/*
 * Hosts a JSBridge WebView that loads a page built from the fragment argument plus the app id, and
 * reacts to messages from that page. setInterfaceView does all the wiring: it adds the observers,
 * sets the clients, registers the bridge handlers and issues the load. Both swipe-to-refresh and
 * the REFRESH_TOP_PAGE notification rerun it, so every refresh repeats all of that wiring. The
 * isRefresh, isEnterArt and isEnterGoods flags are shared between those reruns, the bridge
 * handlers and onDataChanged. No handler ever answers JavaScript through its CallBackFunction.
 */
package com.zentera.secooseller.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.R;
import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.location.utils.DataPointsHelper;
import com.zentera.secooseller.mvp.model.ImageDownLoadModel;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.WebViewUtils;
import com.zentera.secooseller.utils.WechatUtils;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.widget.share.SharePeopleWindow;
import com.zentera.secooseller.widget.share.SharePeoplewindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {
    public static final String PAGE_URL = "page_url";
    /**
     * One-shot guards for the navigation-menu bridge call: each lets its notification fire once
     * and is then cleared, and only REFRESH_TOP_PAGE sets both back to true.
     */
    private boolean isEnterGoods = true;
    private boolean isEnterArt = true;
    /**
     * Fixed once in onCreate, so every reload requests the same address.
     */
    private String webUrl;
    /**
     * Set by a swipe refresh so that onPageFinished stops the spinner; REFRESH_TOP_PAGE clears it
     * and shows the progress bar instead.
     */
    private boolean isRefresh;

    //----上下拉刷新----
    @ViewInject(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.pb)
    ProgressBar pb;
    @ViewInject(R.id.order_webview)
    BridgeWebView webView;
    /**
     * onCreate calls getArguments() without a null check, so the fragment must be built here and
     * not with the plain constructor.
     */
    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(PAGE_URL, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getArguments().getString(PAGE_URL);
        // Plain concatenation with no separator. An argument of "page?app=" and an app id of "7"
        // give "page?app=7", so the caller passes the URL up to where the id belongs.
        webUrl = url + LoginInitModel.getInstance().getAppId();
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_distri_order;
    }

    @Override
    public void onBaseCreateView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void setInterfaceView() {
        // onDataChanged handles both keys, and onDestroy removes this observer. Because this
        // method is rerun, the observer is added again on every refresh.
        DataChangeNotification.getInstance().addObserver(IssueKey.BACK,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_TOP_PAGE,this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, a secure page may not load plain-HTTP subresources; older versions
            // keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Matters on reruns, because the reloaded page starts from the top.
        webView.scrollTo(0, 0);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b;
                // A URL containing "orderList.html" opens in its own WebViewActivity, and
                // returning true keeps this WebView on its current page. Every other URL goes to
                // BridgeWebViewClient, which also handles the bridge's message URLs.
                if (url.contains("orderList.html")) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("path", url);
                    startActivity(intent);
                    b = true;
                } else {
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a swipe refresh turns the spinner on, so only that mode turns it off. After
                // the first swipe, isRefresh stays true for every later page load until
                // REFRESH_TOP_PAGE clears it.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });
        webView.getSettings().setUserAgentString(WebViewUtils.getWebViewSetUserAgent(webView, context));
        webView.loadUrl(webUrl);
        webView.setWebChromeClient(new WebChromeClient() {//加载进度
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // Once the bar is hidden, only the REFRESH_TOP_PAGE path makes it visible again,
                // so a swipe refresh shows no bar.
                if (newProgress >= 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        });

        // Expects JSON with a string "status". The value "1" sends OPEN_ZENTERA_ART and any other
        // value sends OPEN_ZENTERA_GOODS, each at most once until the flags are reset. A missing
        // status or bad JSON is only printed, and nothing is sent.
        webView.registerHandler("SDS_WVJS_openNavigationMenu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {//1艺术家
                        if (isEnterArt) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.OPEN_ZENTERA_ART);
                            isEnterArt = false;
                        }
                    } else {//正常的webview
                        if (isEnterGoods) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.OPEN_ZENTERA_GOODS);
                            isEnterGoods = false;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the JSON field "url" in a new WebViewActivity; a missing field or bad JSON is only
        // printed.
        webView.registerHandler("SDS_WVJS_openWebViewPage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("path", jsonObject.getString("url"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        webView.registerHandler("SDS_WVJS_InviWebViewPage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("path", jsonObject.getString("url"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //图文分享弹框
        webView.registerHandler("SDS_WVJS_getDownloadTeletextMessage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                SysoutUtils.out("data---------" + data);
                // Without SD card permission the call is ignored. With it, the JSON must hold an
                // "imgs" array and a "content" string, otherwise a JSONException ends the call
                // before any popup appears.
                if (PermissionUtils.isSDcardPermission(activity)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                        ImageDownLoadModel mShareModel = new ImageDownLoadModel();
                        mShareModel.setContent(jsonObject.getString("content"));
                        SharePeoplewindowManager mSharePopuwindowManager = new SharePeoplewindowManager(activity);
                        mSharePopuwindowManager.showSharePopUp(getView(),mShareModel.getContent(), jsonArray, new SharePeopleWindow.ToWechatClickListener() {
                            @Override
                            public void openWechat() {
                                WechatUtils.openWechatApp(activity);
                                // Tapping through to WeChat also posts a tracking entry whose
                                // labels are percent-encoded with Uri.encode.
                                DataPointsHelper.getInstance().postRequest(new DataPointsEntity().setPage(Uri.encode("达人分享")).setClickType(Uri.encode("立即分享")));
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Stores "status" as given under isShowScaleImage; a BACK notification later resets that
        // key to "1".
        webView.registerHandler("SDS_WVJS_getIsShowScaleImage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    UtilsCache.getInstance().putString("isShowScaleImage", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Uses the same bridge name as the earlier openWebViewPage handler, and also puts a
        // "state" extra of "1" on the intent.
        webView.registerHandler("SDS_WVJS_openWebViewPage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("path",jsonObject.getString("url"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
}

    @Override
    public void setGenericNodataOrNonetwork() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        setInterfaceView();
    }

    @Override
    public void onDataChanged(IssueKey key, Object arg) {
         // REFRESH_TOP_PAGE resets all three flags, shows the bar and reloads. BACK steps the
         // WebView one entry back in its history and puts isShowScaleImage back to "1".
         if (IssueKey.REFRESH_TOP_PAGE.equals(key)) {//刷新数据
            isRefresh = false;
            isEnterArt =true;
            isEnterGoods =true;
            pb.setVisibility(View.VISIBLE);
            setInterfaceView();
      }else if (IssueKey.BACK.equals(key)) {
             if(webView!=null){
                 webView.goBack();
                 UtilsCache.getInstance().putString("isShowScaleImage","1");
             }
         }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }
}
