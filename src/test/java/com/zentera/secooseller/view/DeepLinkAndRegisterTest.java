/*
 * Covers three entry paths. The first is the push deep link screen, which sends a logged-out user
 * to the tab screen and otherwise renders the linked weex bundle from storage. The second is the
 * page the application keeps to start when the current screen finishes. The third is the
 * registration web page, whose bridge messages open and close pages, set the back button and sign
 * the user in. fromPage plays the page side of the bridge by handing a message url to the view's
 * client, so each handler runs before the next line of the test.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.activity.NickNameSettingActivity;
import com.zentera.secooseller.view.activity.NotificationActivity;
import com.zentera.secooseller.view.activity.RegisterActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WeexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The push deep link screen, the page kept to open after a finish, and the H5 registration. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndRegisterTest {
    private static Intent link(String params) {
        // The params JSON is url-encoded into the query so its quotes and braces stay one
        // parameter.
        return new Intent(SellerApplication.getApp(), NotificationActivity.class)
                .setData(Uri.parse("zentera://open?params=" + Uri.encode(params)));
    }

    /** A message from the page, as the bridge's page script sends it. */
    static void fromPage(BridgeWebView webView, String handler, String data) {
        // JSONObject.quote turns data into a JSON string literal, so the handler gets its data as
        // a string, the way the page script sends it.
        String message = "{\"handlerName\":\"" + handler + "\",\"data\":" + org.json.JSONObject.quote(data) + "}";
        // The bridge's client takes urls under this message scheme and dispatches the decoded
        // message to the named handler. No real page load happens.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://message/" + Uri.encode(message));
    }

    @Test
    public void pushLinkNeedingLoginGoesToTheTabsElseRendersItsPage() throws IOException {
        String params = "{\"page\":\"myStore.js\",\"pageType\":\"2\",\"url\":\"notice.js\",\"title\":\"通知\","
                + "\"visibleNavigateBar\":1,\"isLogin\":1}";
        // An empty app id counts as logged out, so a link marked isLogin 1 goes to the tabs
        // instead.
        LoginInitModel.getInstance().setAppId("");
        NotificationActivity out = Robolectric.buildActivity(NotificationActivity.class, link(params)).setup().get();
        Intent tab = shadowOf(out).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        // The linked page travels as an extra so the tab screen can open it after login.
        assertEquals("myStore.js", tab.getStringExtra("custom_content_type"));
        assertTrue(out.isFinishing());

        LoginInitModel.getInstance().setAppId("A1001");
        // The screen reads notice.js from the download folder, and its text shows up as the
        // container's first child.
        File bundle = new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "notice.js");
        bundle.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// notice page");
        }
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, link(params)).setup();
        NotificationActivity page = controller.get();
        // Rendering finishes on the main looper, so the looper is drained before the container is
        // read.
        ShadowLooper.idleMainLooper();
        LinearLayout container = page.findViewById(R.id.ll_container);
        assertEquals("// notice page", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("通知", ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
        // Title and close events reach the open screen through the shared notification bus.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_SET_TITLE, "新标题");
        assertEquals("新标题", ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSEPAGE);
        assertTrue(page.isFinishing());
        controller.destroy();
        // After destroy, no weex instance may still hold the page as its context.
        for (WXSDKInstance instance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
            assertTrue(instance.getContext() != page);
        }
    }

    @Test
    public void aKeptPageOpensWhenTheCurrentOneFinishes() {
        NickNameSettingActivity current = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
        // Registered after the current screen exists. Its finish() starts the kept page and clears
        // the entry.
        SellerApplication.getApp().addRemainOpenActivity(WeexActivity.class.getName(),
                "{\"pageType\":2,\"path\":\"order.js\",\"title\":\"订单\",\"visibleNavigateBar\":1}");
        current.finish();
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), next.getComponent().getClassName());
        // The kept path comes back prefixed with the download folder, and the entry is cleared, so
        // the page opens only once.
        assertEquals(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "order.js", next.getStringExtra("path"));
        assertEquals("订单", next.getStringExtra("title"));
        assertEquals(null, SellerApplication.getApp().getRemainOpenActivity());
    }

    @Test
    public void registrationPageSignsInThroughItsHandlers() {
        // A lower page is opened first, so closeWebViewPage with refresh has a page under it to
        // reload.
        ActivityController<RegisterActivity> lower = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("url", "https://register.example/index.html")).setup();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("url", "https://register.example/step2.html")).setup();
        RegisterActivity register = controller.get();
        BridgeWebView webView = register.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        fromPage(webView, "SDS_WVJS_openWebViewPage", "{\"url\":\"https://register.example/step3.html\"}");
        assertEquals("https://register.example/step3.html", shadowOf(register).getNextStartedActivity().getStringExtra("url"));

        // Type 2 with the back action makes the next back press close this page.
        fromPage(webView, "SDS_WVJS_setbackButton", "{\"type\":2,\"action\":\"back\"}");
        register.onBackPressed();
        assertTrue(register.isFinishing());

        BridgeWebView lowerView = lower.get().findViewById(R.id.webview);
        // Loads a blank page first, so the index url seen afterwards can only come from the
        // refresh.
        lowerView.loadUrl("about:blank");
        fromPage(webView, "SDS_WVJS_closeWebViewPage", "{\"refresh\":true}");
        assertEquals("https://register.example/index.html", shadowOf(lowerView).getLastLoadedUrl());

        // Signing in stores userId as the app id, shows a toast and starts the tab screen, while
        // the web view stays visible.
        fromPage(webView, "SDS_WVJS_loginInPersonCenter", "{\"userId\":\"A3001\",\"phone\":\"13700137000\"}");
        assertEquals("A3001", LoginInitModel.getInstance().getAppId());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TabActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Type 0 with no action gives the lower page plain back handling, so its back press
        // finishes it.
        fromPage(lowerView, "SDS_WVJS_setbackButton", "{\"type\":0,\"action\":\"\"}");
        lower.get().onBackPressed();
        assertTrue(lower.get().isFinishing());
        controller.destroy();
        lower.destroy();
    }
}
