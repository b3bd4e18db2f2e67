package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.activity.LoginActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.fragment.WebFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The H5 page, its bridge handlers, and the web tab. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Every controller built during a test, including the ones page creates, so that close can
     * take each screen through destroy once the test ends.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    private WebViewActivity page(String title, String refresh) {
        Intent intent = new Intent(SellerApplication.getApp(), WebViewActivity.class).putExtra("path", "https://h5.example/a.html")
                .putExtra("title", title).putExtra("visibleNavigateBar", 1).putExtra("pageType", 1)
                .putExtra("visiblePulldownRefresh", refresh);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Static, so ids keep rising across every test in the JVM. A fresh id per message lets call
     * tell its own answer apart from any URL loaded earlier.
     */
    private static int callbacks;

    /** Sends a message from the page and returns the handler's answer (null when it sends none). */
    static String call(BridgeWebView webView, String handler, String data) throws JSONException {
        String id = "cb_" + (++callbacks);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://message/" + Uri.encode(message.toString()));
        String last = shadowOf(webView).getLastLoadedUrl();
        // A handler that answers nothing loads no URL with this id, so null comes back; the checks
        // on getUserInfo for another host rely on this.
        if (last == null || !last.contains(id)) {
            return null;
        }
        // The answer is loaded as a call whose argument is the response JSON in single quotes. The
        // text between the first "('" and the last "')" is taken, and its escaped quotes and
        // backslashes are undone before parsing.
        String json = last.substring(last.indexOf("('") + 2, last.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\");
        return new JSONObject(json).optString("responseData", null);
    }

    @Test
    public void pageShowsItsBarTitleRefreshesAndGoesBack() throws JSONException {
        WebViewActivity page = page("活动", "1");
        BridgeWebView webView = page.findViewById(R.id.webview);
        assertEquals("https://h5.example/a.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("活动", ((TextView) page.findViewById(R.id.tv_navigation_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_navigation_container).getVisibility());
        assertTrue(((SwipeRefreshLayout) page.findViewById(R.id.mSwipeRefreshLayout)).isEnabled());
        // The "1" passed above enabled pull-to-refresh, and one onRefresh gives exactly one
        // reload.
        page.onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // With type 1 and an action, the back button sends a message to the page whose handlerName
        // is that action, here goBackInPage, instead of leaving.
        call(webView, "setbackButton", "{\"type\":1,\"action\":\"goBackInPage\"}");
        page.findViewById(R.id.iv_navigation_back).performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"handlerName\":\"goBackInPage\""));
        // With type 0 the button uses the web history: when canGoBack is true, one click makes one
        // goBack call.
        call(webView, "setbackButton", "{\"type\":0,\"action\":\"\"}");
        shadowOf(webView).setCanGoBack(true);
        page.findViewById(R.id.iv_navigation_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // With type 2 and no history left, the click finishes the screen with RESULT_OK for its
        // caller.
        call(webView, "setbackButton", "{\"type\":2,\"action\":\"\"}");
        shadowOf(webView).setCanGoBack(false);
        page.findViewById(R.id.iv_navigation_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        WebViewActivity other = page("其他", "0");
        other.findViewById(R.id.iv_navigation_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aCachedNotificationPageAsksSignedOutUsersToLogIn() {
        // These cache entries mark the next page as opened from a notification, and give it its
        // own pageType, path and custom_content_type.
        UtilsCache.getInstance().putString("isNotificationEnter", "1");
        UtilsCache.getInstance().putString("custom_content_type", "5");
        UtilsCache.getInstance().putString("pageType", "1");
        UtilsCache.getInstance().putString("path", "https://h5.example/notice.html");
        // No appId is set yet, so the page starts LoginActivity, passes custom_content_type on,
        // and finishes before loading anything.
        WebViewActivity page = page(null, null);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("5", login.getStringExtra("custom_content_type"));
        assertTrue(page.isFinishing());
        assertNull(shadowOf((BridgeWebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Once an appId exists, the cached notification path replaces the intent's path. The page
        // after that loads its own path again, so the cached entry serves a single page.
        LoginInitModel.getInstance().setAppId("A1001");
        WebViewActivity notice = page(null, null);
        assertEquals("https://h5.example/notice.html", shadowOf((BridgeWebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
        WebViewActivity later = page(null, null);
        assertEquals("https://h5.example/a.html", shadowOf((BridgeWebView) later.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void handlersAnswerThePage() throws JSONException {
        LoginInitModel.getInstance().setAppId("A1001");
        WebViewActivity page = page("活动", null);
        BridgeWebView webView = page.findViewById(R.id.webview);
        // getPageParams with isKeep true returns the stored params and keeps them. A plain call
        // returns them and clears them, so the third read gets "".
        call(webView, "setPageParams", "{\"productId\":\"P100\"}");
        assertEquals("{\"productId\":\"P100\"}", call(webView, "getPageParams", "{\"isKeep\":true}"));
        assertEquals("{\"productId\":\"P100\"}", call(webView, "getPageParams", ""));
        assertEquals("", call(webView, "getPageParams", ""));
        assertEquals("1.0.0", new JSONObject(call(webView, "getAppVersion", "")).getString("versionName"));
        assertEquals("A1001", new JSONObject(call(webView, "getUserInfo", "")).getString("appId"));
        // getSystemInfo returns the page's own fields with version added. Empty data still gets
        // the version.
        JSONObject system = new JSONObject(call(webView, "getSystemInfo", "{\"from\":\"page\"}"));
        assertEquals("page", system.getString("from"));
        assertEquals("1.0.0", system.getString("version"));
        assertEquals("1.0.0", new JSONObject(call(webView, "getSystemInfo", "")).getString("version"));
        // Once a page on another host starts loading, getUserInfo and getSystemInfo send no
        // answer.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/x.html", null);
        assertNull(call(webView, "getUserInfo", ""));
        assertNull(call(webView, "getSystemInfo", ""));

        call(webView, "openPage", "{\"path\":\"https://h5.example/b.html\",\"title\":\"B\",\"visibleNavigateBar\":1}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.example/b.html", opened.getStringExtra("path"));

        // showStatus "1" with a share config makes the share icon visible, and clicking the icon
        // shows a popup window.
        call(webView, "JsCallKudianNativeMethod", "{\"showStatus\":\"1\",\"config\":{\"shareTitle\":\"T\",\"shareLink\":\"https://h5.example/s\"}}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_navigation_share).getVisibility());
        page.findViewById(R.id.iv_navigation_share).performClick();
        assertTrue(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());

        // Handlers on one page can finish other open pages by title, by a group set through
        // groupPage, or by URL. Only closePageByUrl finishes the calling page, because its own URL
        // matches.
        WebViewActivity named = page("按名关闭", null);
        WebViewActivity grouped = page("按组关闭", null);
        call((BridgeWebView) grouped.findViewById(R.id.webview), "groupPage", "{\"groupName\":\"order\"}");
        call(webView, "closePageByName", "{\"closeTitle\":\"按名关闭\"}");
        call(webView, "closePageByGroup", "{\"groupName\":\"order\"}");
        assertTrue(named.isFinishing());
        assertTrue(grouped.isFinishing());
        assertFalse(page.isFinishing());
        call(webView, "closePageByUrl", "{\"closeUrl\":\"https://h5.example/a.html\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void qrCodeIsSavedAndTheFileChooserAnswers() throws JSONException {
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String base = TestServer.get().base();
        WebViewActivity page = page("活动", null);
        BridgeWebView webView = page.findViewById(R.id.webview);
        // getWXQRCode downloads rq_url from the test server and saves it as QR_code.png in the
        // image folder. The test waits for the expected toast before it checks that the file
        // exists.
        call(webView, "getWXQRCode", "{\"rq_url\":\"" + base + "/files/qr/1.png\"}");
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(new File(new DownLoadFileUtils().savaSDcardZenteraImage() + "QR_code.png").exists());

        final List<Uri> chosen = new ArrayList<>();
        // Held in a one-element array so the anonymous params object can read a value that the
        // test changes between the two chooser calls.
        final String[][] accept = {{"image/*"}};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return accept[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> answer = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value[0]);
            }
        };
        // The chrome client starts a chooser for result, and the data URI of that result is passed
        // to the page's callback.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer, params);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen.get(0));
        accept[0] = new String[]{""};
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answer, params);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        assertEquals(Uri.parse("content://media/2"), chosen.get(1));
    }

    @Test
    public void webTabLoadsItsPageAndOpensLinksAsPages() throws JSONException {
        LoginInitModel.getInstance().setAppId("A1001");
        TestServer.get();
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        opened.add(controller);
        // The tabs appear asynchronously. The test waits until all six exist, then selects index
        // 5, the web tab.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TabLayout) controller.get().findViewById(R.id.bottom_tab_layout)).getTabCount() == 6;
            }
        });
        controller.get().selectTabbar(5);
        // Runs the pending fragment work, so home_container holds the WebFragment.
        ShadowLooper.idleMainLooper();
        WebFragment tab = (WebFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
        BridgeWebView webView = tab.getView().findViewById(R.id.order_webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/h5/activity.html?userId=A1001"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // SDS_WVJS_openWebViewPage opens the link as a new page with the url as its path. Started
        // intents that have no component are skipped until the explicit one is found.
        call(webView, "SDS_WVJS_openWebViewPage", "{\"url\":\"https://h5.example/detail.html\"}");
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        while (detail.getComponent() == null) {
            detail = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals("https://h5.example/detail.html", detail.getStringExtra("path"));
        // The status is stored under isShowScaleImage in UtilsCache.
        call(webView, "SDS_WVJS_getIsShowScaleImage", "{\"status\":\"1\"}");
        assertEquals("1", UtilsCache.getInstance().getString("isShowScaleImage"));
    }
}
