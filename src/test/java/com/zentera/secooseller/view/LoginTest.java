/*
 * Drives the login screen through real clicks. The tests cover the phone checks made before a code
 * is sent, SMS login, WeChat login through a WXEntryActivity response, login after a push-opened
 * start, and the secondary buttons. open() keeps the controller so close() can destroy the screen
 * after each test. Server-backed tests reset the stub with TestServer.get before opening the
 * screen.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsadex.frame.utils.UtilsCache;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zentera.secooseller.R;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.stub.SellerServer;
import com.zentera.secooseller.view.activity.LoginActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.CountDownButton;
import com.zentera.secooseller.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The login screen: SMS code, SMS login, WeChat login and its other actions. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Holds only the last screen opened through open(). A test that opens two screens destroys the
     * first itself before open() replaces it.
     */
    private ActivityController<LoginActivity> controller;

    private LoginActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.destroy();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Peeks instead of taking, so the started intent is still there for the assertion that follows
     * the wait.
     */
    private static Callable<Boolean> started(final LoginActivity login) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void phoneChecksComeBeforeTheCode() {
        LoginActivity login = open(new Intent());
        View send = login.findViewById(R.id.register_yanzheng_btn);
        // Each pair is the typed phone and the toast it must produce: an empty field, ten digits,
        // and eleven digits that fail the format check.
        String[][] cases = {{"", "请输入手机号码"}, {"1380013800", "请输入正确的手机号码"}, {"12800138000", "手机号格式错误"}};
        for (String[] check : cases) {
            type(login, R.id.login_phone_edittext, check[0]);
            send.performClick();
            // The toast is read right after the click, so each check must answer before any
            // background work.
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void smsCodeLogsInAndOpensTheTabs() {
        SellerServer server = TestServer.get();
        final LoginActivity login = open(new Intent());
        type(login, R.id.login_phone_edittext, "13800138000");
        final CountDownButton send = login.findViewById(R.id.register_yanzheng_btn);
        send.performClick();
        // Waits for the send button to turn disabled, the sign that its countdown has started.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !send.isEnabled();
            }
        });
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());

        String code = server.smsCode("13800138000");
        // Picks a code certain to differ from the sent one: 1111 when the sent code is 0000,
        // otherwise 0000.
        type(login, R.id.register_verification_text, "0000".equals(code) ? "1111" : "0000");
        login.findViewById(R.id.loginBtn).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        type(login, R.id.register_verification_text, code);
        // The login button stays enabled after a failed attempt, so the right code can be tried
        // again.
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        login.findViewById(R.id.loginBtn).performClick();
        TestServer.await(started(login));
        assertEquals(TabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("A1001", LoginInitModel.getInstance().getAppId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatCodeLogsInOrAsksToBindAPhone() {
        TestServer.get();
        final LoginActivity login = open(new Intent());
        login.findViewById(R.id.other_login).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The stub answers wx-code-2001 with a user to bind, whose customerId lands in the cached
        // page params, and wx-code-1001 with a full login.
        resp.code = "wx-code-2001";
        resp.state = "wechat_login";
        // Delivered the way WeChat calls back after the user approves.
        entry.onResp(resp);
        TestServer.await(started(login));
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bindingPhone.js", bind.getStringExtra("path"));
        assertTrue(UtilsCache.getInstance().getString("pageParams").contains("\"customerId\":\"2001\""));

        // The same entry screen takes a second response. The first intent was already taken above,
        // so started() waits for the new one.
        resp.code = "wx-code-1001";
        entry.onResp(resp);
        TestServer.await(started(login));
        assertEquals(TabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("A1001", LoginInitModel.getInstance().getAppId());
    }

    private static void wechatLogin(LoginActivity login) {
        login.findViewById(R.id.other_login).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1001";
        resp.state = "wechat_login";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        TestServer.await(started(login));
    }

    @Test
    public void loginAfterAPushOpensEachScreenOnce() {
        TestServer.get();
        // A stale push flag: this login must reset it to 0 and open only the tabs.
        UtilsCache.getInstance().putString("isNotificationEnter", "1");
        LoginActivity stale = open(new Intent());
        wechatLogin(stale);
        assertEquals(TabActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stale.isFinishing());
        assertEquals("0", UtilsCache.getInstance().getString("isNotificationEnter"));
        // Destroyed here because open() below overwrites the field, and close() destroys only the
        // last screen.
        controller.destroy();

        // Started with a push's page extras, so this login must open both the tabs and the page.
        LoginActivity pushed = open(new Intent().putExtra("custom_content_type", "5").putExtra("pageType", "2"));
        wechatLogin(pushed);
        List<String> screens = new ArrayList<>();
        // Takes every started intent; sorting then makes the check independent of start order and
        // shows each screen was started once.
        for (Intent next; (next = shadowOf(pushed).getNextStartedActivity()) != null; ) {
            screens.add(next.getComponent().getShortClassName());
        }
        java.util.Collections.sort(screens);
        assertEquals(Arrays.asList(".view.activity.TabActivity", ".view.activity.WeexActivity"), screens);
    }

    @Test
    public void otherActions() {
        LoginActivity login = open(new Intent().putExtra("isVisitors", true));
        // On the visitor screen this click switches to the phone form and hides the WeChat one.
        login.findViewById(R.id.v_login_shift_type).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_type_phone_container).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_type_wx_container).getVisibility());

        login.findViewById(R.id.tv_user_agreement).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("privacyPolicy.js", privacy.getStringExtra("path"));
        assertEquals("库店隐私政策", privacy.getStringExtra("title"));

        login.findViewById(R.id.tv_login_how_become_master).performClick();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_des);
        assertTrue(hint.getText().toString().contains("公众号"));

        // A down and an up together make a full back press, which finishes the screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());

        // Built outside open(), so close() destroys only the first screen of this test.
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.findViewById(R.id.iv_login_close).performClick();
        assertTrue(other.isFinishing());
    }
}
