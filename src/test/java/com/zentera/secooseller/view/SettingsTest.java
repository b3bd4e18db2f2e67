/*
 * Drives the seller settings screens under Robolectric with TestServer answering their requests.
 * Each test opens activities through open(), which records every controller so close() can destroy
 * them after the test. The test then waits on TestServer.await for server-driven changes and
 * checks views, started intents, toasts, dialogs and LoginInitModel. signIn runs before every
 * test, so an app id is always set before a screen is built. settings() is the usual entry point:
 * it opens the settings screen and returns once the nickname view has text.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.obsadex.frame.utils.UtilsCache;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.R;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.CropUtils;
import com.zentera.secooseller.view.activity.BindAccountActivity;
import com.zentera.secooseller.view.activity.NickNameSettingActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.UserCenterSettingActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Settings: user info and rows, avatar, nickname, WeChat binding, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Controllers of every activity a test opened, in opening order. close() destroys them all, so
     * no screen or its pending callbacks outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        // Obtains the shared TestServer before any screen exists, as every test here relies on it.
        TestServer.get();
        // "A1001" is the signed-in user these tests expect TestServer to know. TabTest sets other
        // ids to reach the disabled and unknown account cases.
        LoginInitModel.getInstance().setAppId("A1001");
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and in the resumed state.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private UserCenterSettingActivity settings() {
        final UserCenterSettingActivity settings = open(UserCenterSettingActivity.class, new Intent());
        // A failed load also fills this view, with "-" as the unreachable-server test shows. So
        // this wait only proves that some answer was applied, and the tests check the actual text
        // afterwards.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) settings.findViewById(R.id.tv_user_nickname)).getText().length() > 0;
            }
        });
        return settings;
    }

    /**
     * Condition for TestServer.await that requires an exact match with the latest toast. Before
     * any toast the latest text is null, and equals then returns false, so the wait keeps going.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void settingsShowTheUserAndTheShownRows() {
        UserCenterSettingActivity settings = settings();
        assertEquals("小明", ((TextView) settings.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("金牌达人", ((TextView) settings.findViewById(R.id.tv_level_name)).getText().toString());
        // Only the fixed prefix is checked: the local version "V1.0.0(1)" followed by "－V". The
        // rest of the label is not pinned down here.
        assertTrue(((TextView) settings.findViewById(R.id.version_group)).getText().toString().startsWith("V1.0.0(1)－V"));
        RecyclerView rows = settings.findViewById(R.id.rv_user_center_setting_shop_address);
        // The list gets no layout pass of its own in this test. Measuring and laying it out in a
        // 1000 by 1000 box creates holders for both rows, so findViewHolderForAdapterPosition does
        // not return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns. The later check therefore sees
        // only the intent started by the second row's click.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("address.js", page.getStringExtra("path"));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BindAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSaved() throws IOException {
        UserCenterSettingActivity settings = settings();
        // The avatar row opens a PopupWindow rather than a dialog, so it is found through the
        // application shadow.
        settings.findViewById(R.id.rela_click_icon).performClick();
        PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_piture).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 20 by 20 PNG is written under the app's external files dir so the screen has a
        // decodable file behind the picked Uri.
        File photo = new File(settings.getExternalFilesDir(null), "picked.png");
        writePng(photo);
        // Returning RESULT_OK with the file Uri as data is what makes the screen start the crop
        // intent next.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop activity runs under Robolectric. The test writes the cropped image itself at
        // CropUtils.getPath(), the file the screen reads once the crop reports success.
        writePng(new File(CropUtils.getPath()));
        // The crop result carries no data, so the upload can only come from the file at that path.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        TestServer.await(toast("修改成功"));
        // The stored head image starts with the upload prefix served by TestServer. This shows
        // that the screen saved the URL returned by the upload into LoginInitModel.
        assertTrue(LoginInitModel.getInstance().getHeadImg().startsWith("http://media.seller.example/uploads/"));
    }

    private static void writePng(File file) throws IOException {
        // The parent folder of the crop path may not exist yet. Its return value is ignored
        // because FileOutputStream throws anyway if the folder is still missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void nicknameIsRequiredThenSavedAndShown() {
        // The settings screen is opened first so the test can watch its nickname view change while
        // the nickname screen saves.
        final UserCenterSettingActivity settings = settings();
        NickNameSettingActivity nick = open(NickNameSettingActivity.class, new Intent().putExtra("nickName", "小明"));
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("");
        nick.findViewById(R.id.save).performClick();
        // An empty name shows the required-nickname toast at once, so no wait is needed and
        // nothing is sent.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("阿明");
        nick.findViewById(R.id.save).performClick();
        // The new name reaches the still-open settings screen without reopening it, and the
        // nickname screen finishes after the save.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "阿明".equals(((TextView) settings.findViewById(R.id.tv_user_nickname)).getText().toString());
            }
        });
        assertTrue(nick.isFinishing());
        // A fresh settings screen loads the user again, proving the name was stored by the server
        // and not only shown locally.
        UserCenterSettingActivity reopened = settings();
        assertEquals("阿明", ((TextView) reopened.findViewById(R.id.tv_user_nickname)).getText().toString());
    }

    @Test
    public void wechatIsBoundThenUnbound() {
        // An isBindWechat of 0 starts the screen unbound, with the switch off.
        final BindAccountActivity bind = open(BindAccountActivity.class, new Intent().putExtra("isBindWechat", 0));
        final Switch toggle = bind.findViewById(R.id.switch_click);
        assertFalse(toggle.isChecked());
        // Turning the switch on stands for starting WeChat auth. The auth answer is then fed
        // straight into WXEntryActivity.onResp instead of coming from WeChat.
        toggle.setChecked(true);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7777";
        // The awaited bound name ends in the same 7777 as this code, which ties the displayed name
        // to this particular response.
        resp.state = "wechat_bind";
        open(WXEntryActivity.class, new Intent()).onResp(resp);
        final TextView name = bind.findViewById(R.id.title);
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信用户7777".equals(name.getText().toString());
            }
        });

        // Switching off does not unbind at once. The switch stays checked until the confirmation
        // dialog is accepted and the server has answered.
        toggle.setChecked(false);
        assertTrue(toggle.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comfirm).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !toggle.isChecked();
            }
        });
        // After unbinding, the WeChat name row is hidden instead of being cleared.
        assertEquals(View.GONE, name.getVisibility());
    }

    @Test
    public void unreachableServerKeepsTheShownStateAndClosesTheSpinner() {
        // Sends every request to port 9 on the local host, where this test expects each call to
        // fail.
        System.setProperty(MyRequestParams.SERVER_SETTING, "http://127.0.0.1:9");
        final UserCenterSettingActivity settings = open(UserCenterSettingActivity.class, new Intent());
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On failure the nickname shows the "-" placeholder instead of staying empty.
                return "-".equals(((TextView) settings.findViewById(R.id.tv_user_nickname)).getText().toString());
            }
        });
        // The loading dialog must be closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BindAccountActivity unbound = open(BindAccountActivity.class, new Intent().putExtra("isBindWechat", 0));
        final Switch off = unbound.findViewById(R.id.switch_click);
        // A failed bind turns the switch back off by itself, and the name row stays hidden.
        off.setChecked(true);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7777";
        resp.state = "wechat_bind";
        open(WXEntryActivity.class, new Intent()).onResp(resp);
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !off.isChecked();
            }
        });
        assertEquals(View.GONE, unbound.findViewById(R.id.title).getVisibility());

        // This screen starts bound with a known name, so a failed unbind can be checked for
        // leaving both unchanged.
        BindAccountActivity bound = open(BindAccountActivity.class, new Intent().putExtra("isBindWechat", 1).putExtra("wxNickName", "微信用户"));
        Switch on = bound.findViewById(R.id.switch_click);
        on.setChecked(false);
        // Clearing the toasts ensures the awaited error toast comes from this unbind and not from
        // an earlier failure.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comfirm).performClick();
        TestServer.await(toast("接口异常，请联系开发人员"));
        TestServer.get();
        // After the failed unbind the switch is checked again, and the old name is still shown.
        assertTrue(on.isChecked());
        assertEquals("微信用户", ((TextView) bound.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, bound.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void logoutClearsTheUserAndOpensTheFirstTab() {
        UserCenterSettingActivity settings = settings();
        settings.findViewById(R.id.logout).performClick();
        // Logout only acts once its confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("", LoginInitModel.getInstance().getAppId());
        // Passing true as the default makes this fail if the flag was removed instead of being
        // written as false.
        assertFalse(UtilsCache.getInstance().getBoolean("is_first_enter_page", true));
        Intent tab = shadowOf(settings).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as index 0.
        assertEquals(0, tab.getIntExtra("CACHE_TAB_INDEX", -1));
    }
}
