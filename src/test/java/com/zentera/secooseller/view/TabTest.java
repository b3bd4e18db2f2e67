/*
 * Tests TabActivity: the bottom menu starts as a built-in five-tab default and is replaced by the
 * server's menu, whose fifth tab is the H5 one. Tab selection swaps fragments in
 * R.id.home_container. IssueKey notifications sent through DataChangeNotification change the
 * selected tab, the status bar, the account state and the open pages. The update dialog downloads
 * an apk for the installer. Every test must assign controller, directly or through openTabs,
 * because close() destroys it after the test. dialogWith and serverMenuShown are static so other
 * tests can reuse them.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;
import com.zentera.secooseller.mvp.model.TabModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.activity.WeChatCaptureActivity;
import com.zentera.secooseller.view.fragment.WebFragment;
import com.zentera.secooseller.view.fragment.WeexFragment;
import com.zentera.secooseller.weex.Answers;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.zentera.secooseller.R;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.view.activity.LoginActivity;
import com.zentera.secooseller.view.activity.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The tab screen. */
@RunWith(RobolectricTestRunner.class)
public class TabTest {
    /**
     * Set by each test to the tab screen it builds; close() depends on it being non-null.
     */
    private ActivityController<TabActivity> controller;

    @Before
    public void open() {
        TestServer.get();
        // Storage is granted by default so tab icons and bundles can be written. One test denies
        // it again to cover the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        TestServer.settle();
        controller.destroy();
    }

    /** The shown dialog whose view holds the text, waited for. */
    static Dialog dialogWith(final String text) {
        // A one-element array lets the anonymous Callable hand back the dialog it found.
        final Dialog[] found = {null};
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every poll rescans all dialogs ever shown. A dialog counts only while it is
                // showing and its dialog_des text matches exactly; among matches the last one
                // wins.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    TextView message = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialog_des) : null;
                    if (message != null && message.getText().toString().equals(text)) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Builds and fully sets up a new tab screen, then waits until the server menu has replaced the
     * default one.
     */
    private TabActivity openTabs() {
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        return serverMenu();
    }

    /**
     * Works on whatever controller is already assigned, so it can also be used after a plain
     * create() and later lifecycle steps.
     */
    private TabActivity serverMenu() {
        final TabActivity tab = controller.get();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverMenuShown((TabLayout) tab.findViewById(R.id.bottom_tab_layout));
            }
        });
        return tab;
    }

    /** The server's menu (its last tab is the H5 one), not the default one. */
    public static boolean serverMenuShown(TabLayout tabs) {
        // A count of five is true for the default menu too, so the fifth tab's name is what tells
        // the server menu apart.
        return tabs.getTabCount() == 5 && "活动".equals(tabName(tabs, 4));
    }

    private static String tabName(TabLayout tabs, int index) {
        // Expects a tab at that index with a custom view holding tab_content_text. An index past
        // the end throws here.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_content_text)).getText().toString();
    }

    @Test
    public void defaultMenuThenTheServersWithItsIconsAndTabPages() {
        // create() alone already shows the default five-tab menu, before start and resume.
        controller = Robolectric.buildActivity(TabActivity.class).create();
        TabLayout tabs = controller.get().findViewById(R.id.bottom_tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("分类", tabName(tabs, 1));
        controller.start().resume().visible();
        TabActivity tab = serverMenu();
        assertEquals("活动", tabName(tabs, 4));
        // The JSON holds only the icon address the server menu uses. generateHash therefore yields
        // the same key as the file the screen stored for that icon.
        TabModel model = new Gson().fromJson("{\"retData\":[{\"optIconAddress\":\"" + TestServer.get().base()
                + "/files/icons/H5-on.png\"}]}", TabModel.class);
        model.generateHash();
        assertTrue(new File(DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON + model.getMenus().get(0).getOptHashKey()).exists());

        // Saving state first means every tab switch below happens after state has been saved.
        controller.saveInstanceState(new Bundle());
        tab.selectTabbar(4);
        // Runs the posted fragment transaction so the container holds the new page before it is
        // read.
        ShadowLooper.idleMainLooper();
        Fragment web = tab.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(web instanceof WebFragment);
        // Visiting tabs 1, 0, then 1 again must reuse tab 1's page. Two Weex fragments result, and
        // only tab 1's page is left visible.
        for (int index : new int[]{1, 0, 1}) {
            tab.selectTabbar(index);
            ShadowLooper.idleMainLooper();
        }
        List<Fragment> shown = new ArrayList<>();
        int weexPages = 0;
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            weexPages += fragment instanceof WeexFragment ? 1 : 0;
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(2, weexPages);
        assertEquals(1, shown.size());
        assertEquals("intelligentShare.js", ((WeexFragment) shown.get(0)).getWeexName());
        // An index past the five tabs is ignored, and the selection stays on tab 1.
        tab.selectTabbar(9);
        assertEquals(1, tabs.getSelectedTabPosition());

        // A first back press only shows the press-again toast; it does not close the app.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerMenuIsBuiltOnceItsMissingIconsAreFetched() throws Exception {
        // The same key as in the test above locates the stored icon file for the H5 tab.
        TabModel model = new Gson().fromJson("{\"retData\":[{\"optIconAddress\":\"" + TestServer.get().base()
                + "/files/icons/H5-on.png\"}]}", TabModel.class);
        model.generateHash();
        File icon = new File(DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON + model.getMenus().get(0).getOptHashKey());
        // The existing icon bytes are kept so the file can be restored at the end. The icon is
        // then deleted so the screen has to fetch it.
        byte[] kept = icon.exists() ? java.nio.file.Files.readAllBytes(icon.toPath()) : null;
        icon.delete();
        controller = Robolectric.buildActivity(TabActivity.class).create();
        // Counts tab selections as menu builds; each build of the menu selects a tab once.
        final int[] builds = {0};
        ((TabLayout) controller.get().findViewById(R.id.bottom_tab_layout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                builds[0]++;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        controller.start().resume().visible();
        serverMenu();
        // The pause and the idle give a late icon download time to post a second build. Such a
        // build would raise the count.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Exactly one build means the menu was built once, after the missing icon arrived, and not
        // once before and again after.
        assertEquals(1, builds[0]);
        // Restores the icon only if the screen did not write it back, leaving later tests the file
        // they expect.
        if (kept != null && !icon.exists()) {
            java.nio.file.Files.write(icon.toPath(), kept);
        }
    }

    @Test
    public void withoutStorageTheDefaultTabIsShownAndRefreshesAreSkipped() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = controller.get();
        ShadowLooper.idleMainLooper();
        Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Without storage the first tab's default page is still shown.
        assertEquals("main.js", ((WeexFragment) shown).getWeexName());
        // The refresh notification is skipped without storage, so the tab count stays at the
        // default five.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_MAIN_NAVIGATION, -1);
        assertEquals(5, ((TabLayout) tab.findViewById(R.id.bottom_tab_layout)).getTabCount());
    }

    @Test
    public void tabClicksRefreshTheWeexPageAndTheEggOpensTheScanner() {
        TabActivity tab = openTabs();
        Answers refreshed = new Answers();
        // curCallback is replaced with an Answers that records every value it is given, so each
        // refresh can be counted.
        tab.curCallback = refreshed;
        TabLayout tabs = tab.findViewById(R.id.bottom_tab_layout);
        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        assertEquals(1, refreshed.values.size());
        // Eleven selections in a row of the already-selected first tab are enough to open the
        // scanner.
        for (int i = 0; i < 11; i++) {
            tabs.getTabAt(0).select();
        }
        assertEquals(WeChatCaptureActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedPageAndObservedKeysChangeTheTabs() {
        // The extra names a pushed page, and the screen starts on the tab that holds it.
        controller = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("custom_content_type", "myDistributeIndex.js")).setup();
        TabActivity tab = serverMenu();
        TabLayout tabs = tab.findViewById(R.id.bottom_tab_layout);
        assertEquals("我的", tabName(tabs, tabs.getSelectedTabPosition()));
        // Notifying a page name moves the selection to the tab holding that page.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFICATION_ENTER_PAGE, "main.js");
        assertEquals("首页", tabName(tabs, tabs.getSelectedTabPosition()));
        // A status-bar value of 1 sets the light-status-bar flag on the decor view.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_STATUS_BAR_CHANGE, 1);
        assertTrue((tab.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // An instance created on this screen receives the user-info refresh as the global event
        // "updateUserInfo". It is destroyed before close-all is sent.
        WXSDKInstance page = new WXSDKInstance(tab);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_USER_INFO);
        assertEquals("updateUserInfo", page.globalEvents.get(0)[0]);
        page.onActivityDestroy();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSE_ALL_PAGE);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void updateDialogDownloadsTheApkForTheInstallerAndForcedHasNoCancel() {
        // External storage is pointed at the parent of DownLoadFileUtils.SDCARD_MADER, so the
        // downloaded apk lands where the test looks for it.
        ShadowEnvironment.setExternalStorageDirectory(new File(DownLoadFileUtils.SDCARD_MADER).getParentFile().toPath());
        TabActivity tab = openTabs();
        final Dialog update = waitForDialog("检测到可更新版本");
        // The cancel button is visible for an optional update.
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_nomal_negative_button).getVisibility());
        update.findViewById(R.id.dialog_nomal_positive_button).performClick();
        final ShadowActivity shadow = shadowOf(tab);
        // peek leaves the intent queued, so the same intent can be read again once the installer
        // intent has been started.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadow.peekNextStartedActivityForResult() == null ? null : shadow.peekNextStartedActivityForResult().intent;
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        assertEquals("application/vnd.android.package-archive", shadow.getNextStartedActivityForResult().intent.getType());
        assertTrue(new File(DownLoadFileUtils.SDCARD_MADER + "update.apk").exists());
        // Destroyed here because openTabs replaces controller and close() only destroys the last
        // one.
        controller.destroy();

        openTabs();
        // The server setting is broken only after the screen has opened, so the version check
        // still works but the download fails.
        System.setProperty(MyRequestParams.SERVER_SETTING, "http://127.0.0.1:9");
        waitForDialog("检测到可更新版本").findViewById(R.id.dialog_nomal_positive_button).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failed download the progress dialog is closed and a failure toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();

        // With these versions the update dialog comes up without a cancel button.
        TestServer.get().setAppVersions("1.2.0", "1.1.0");
        openTabs();
        assertEquals(View.GONE, waitForDialog("检测到可更新版本").findViewById(R.id.dialog_nomal_negative_button).getVisibility());
    }

    private Dialog waitForDialog(final String title) {
        final Dialog[] found = {null};
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // A dialog of this test's screen, not of an earlier test's screen that got a late answer.
                    boolean own = ((ContextWrapper) dialog.getContext()).getBaseContext() == controller.get();
                    // Only showing dialogs of this screen are considered; each is matched on its
                    // title text.
                    TextView text = own && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialog_nomal_title_text) : null;
                    if (text != null && title.equals(text.getText().toString())) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void disabledAccountIsLoggedOutToo() {
        // "A1002" with this user name is an account the server reports as disabled.
        LoginInitModel.getInstance().setAppId("A1002");
        LoginInitModel.getInstance().setUserName("13900139000");
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        // The navigation refresh triggers the account check that leads to the disabled-account
        // dialog.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_MAIN_NAVIGATION, -1);
        // Confirming the dialog logs out, so the stored app id becomes empty.
        dialogWith("账号已停用").findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("", LoginInitModel.getInstance().getAppId());
    }

    @Test
    public void unknownAccountIsLoggedOutToTheLoginScreen() {
        // "A9999" is an id the server does not know, which leads to the not-found dialog.
        LoginInitModel.getInstance().setAppId("A9999");
        LoginInitModel.getInstance().setUserName("19900000000");
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = controller.get();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_MAIN_NAVIGATION, -1);
        Dialog dialog = dialogWith("账号不存在，请重新登录");
        dialog.findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("", LoginInitModel.getInstance().getAppId());
        // Unlike the disabled case, this logout also sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
