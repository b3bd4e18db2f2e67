/*
 * Checks the first-run guide and the splash screen under Robolectric. The guide test starts at the
 * pager and calls the storage permission callback by hand, which copies bundle files into
 * DownLoadFileUtils.WEEXFILE_SDCARD_MADER. It then clicks the last page to reach EnterActivity and
 * shows that a second launch skips straight to the splash. The splash tests cover a missing
 * network, a version update that downloads bundles and shows an ad before the tabs, and
 * pushed-content keys in UtilsCache that choose between a web page and the tabs. Tests that make
 * requests call TestServer.get() first and grant storage, since bundles are written to external
 * storage.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.R;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The start: first-run guide and splash. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * One application shared by the shadows that grant permissions, set up connectivity and record
     * activities started from a non-activity context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guideShowsFivePagesCopiesBundlesAndOpensTheSplashOnce() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(5, pager.getAdapter().getCount());
        // This only proves that creating the guide started some activity: with nothing started,
        // getClass() on null throws here.
        assertEquals(Intent.class, shadowOf(guide).getNextStartedActivity().getClass());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver this callback, so after granting the permission on the
        // shadow the test calls it with request code 1 and result 0, which is PERMISSION_GRANTED.
        guide.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "main.js").exists());

        // Index 4 is the fifth and last of the pages counted above.
        pager.setCurrentItem(4);
        // All attached page views are clicked, rather than searching for the one holding the last
        // page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals(EnterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second guide, created after the first run finished, goes straight to the splash and
        // closes itself.
        WelcomeGuideActivity again = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        assertEquals(EnterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashWithoutNetworkSaysSo() {
        // A null active network tells the screen there is no connection, so it shows the network
        // dialog instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(EnterActivity.class).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nomal_message_text);
        assertEquals("网络连接不可用", message.getText().toString());
    }

    @Test
    public void splashUpdatesBundlesShowsTheAdAndSkipsToTheTabs() {
        TestServer.get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stored version 1.0.0 is older than the 2.0.0 expected afterwards, which is what
        // makes the splash fetch new bundles.
        UtilsCache.getInstance().putString("versionName", "1.0.0");
        final EnterActivity splash = Robolectric.buildActivity(EnterActivity.class).setup().get();
        final View timer = splash.findViewById(R.id.tv_timer);
        // The countdown view only becomes visible once the ad is shown, after the update has run.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timer.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2.0.0", UtilsCache.getInstance().getString("versionName"));
        assertTrue(new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "bindingPhone.js").exists());
        splash.findViewById(R.id.showLoading).performClick();
        // The ad page is started for a result, so it appears in the for-result queue and not in
        // the plain one.
        Intent ad = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        // Moves the main looper ahead five seconds so the countdown can end while the ad page is
        // still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(splash).receiveResult(ad, Activity.RESULT_OK, null);
        int tabs = 0;
        // Drains every started activity and counts TabActivity. The count shows that the countdown
        // ending and the return from the ad together open the tabs exactly once.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            tabs += TabActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, tabs);
    }

    @Test
    public void splashRoutesAPushedWebPageAboveTheTabs() {
        TestServer.get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A content type of "5" with pageType "1" marks a pushed web page that should open above
        // the tabs.
        UtilsCache.getInstance().putString("custom_content_type", "5");
        UtilsCache.getInstance().putString("pageType", "1");
        final EnterActivity splash = Robolectric.buildActivity(EnterActivity.class).setup().get();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.tv_timer).getVisibility() == View.VISIBLE;
            }
        });
        splash.findViewById(R.id.tv_timer).performClick();
        // This page is started through the application context, so it is read from the application
        // shadow, not the activity's.
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), top.getComponent().getClassName());
        // The type is reset to "0" after routing, so the same push is not handled again on the
        // next start.
        assertEquals("0", UtilsCache.getInstance().getString("custom_content_type"));

        UtilsCache.getInstance().putString("custom_content_type", "5");
        // The same type with an empty pageType routes to the tabs instead, and the splash
        // finishes.
        UtilsCache.getInstance().putString("pageType", "");
        final EnterActivity other = Robolectric.buildActivity(EnterActivity.class).setup().get();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return other.findViewById(R.id.tv_timer).getVisibility() == View.VISIBLE;
            }
        });
        other.findViewById(R.id.tv_timer).performClick();
        assertEquals(TabActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
