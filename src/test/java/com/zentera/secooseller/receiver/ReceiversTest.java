/*
 * Sends broadcasts to the app the way the push service and the system do, and checks what the
 * receivers do with them. A notification click either caches its page for a later start or, when
 * the tab screen is named, selects that page's tab. A text message logs its custom key. A
 * connectivity change reaches the callback a waiting page set on WeexModule. push() delivers one
 * broadcast and drains the main looper so the receiver has finished before the assertions run.
 */
package com.zentera.secooseller.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.TextView;

import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsNet;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.view.TabTest;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.weex.Answers;
import com.zentera.secooseller.weex.module.impl.WeexModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Push registration and messages, and network changes. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Custom content shared by every push here: page and url say which page to open, title names
     * its tab, and key is the custom value the message receiver logs.
     */
    private static final String CONTENT = "{\"page\":\"myDistributeIndex.js\",\"pageType\":\"2\",\"url\":\"mine.js\","
            + "\"title\":\"我的\",\"visibleNavigateBar\":1,\"key\":\"v1\"}";

    private static void push(String action, long type, String activity) {
        // setPackage limits delivery to this app's receivers. The type and the target activity
        // travel as extras next to the custom content.
        SellerApplication.getApp().sendBroadcast(new Intent(action).setPackage(SellerApplication.getApp().getPackageName())
                .putExtra("action_type", type).putExtra("custom_content", CONTENT).putExtra("activity", activity));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void notificationClicksAreCachedOrOpenTheirTab() {
        // With the entry screen named, the click only caches the page fields and the notification
        // flag for the next start.
        push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, "com.zentera.secooseller.view.EnterActivity");
        assertEquals("myDistributeIndex.js", UtilsCache.getInstance().getString("custom_content_type"));
        assertEquals("mine.js", UtilsCache.getInstance().getString("path"));
        assertEquals("1", UtilsCache.getInstance().getString("isNotificationEnter"));

        // The tab screen loads its menu from the server, so the server is reset first. The test
        // then waits until the server's menu is shown before the second push.
        TestServer.get();
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        final TabLayout tabs = controller.get().findViewById(R.id.bottom_tab_layout);
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TabTest.serverMenuShown(tabs);
            }
        });
        // Naming the tab screen itself switches the live screen to the tab whose title matches the
        // push's title.
        push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, TabActivity.class.getName());
        TextView name = tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.tab_content_text);
        assertEquals("我的", name.getText().toString());
        controller.destroy();
    }

    @Test
    public void textMessagesReadTheirCustomKey() {
        ShadowLog.clear();
        push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, 0, null);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MessageReceiver.LogTag)) {
            // Scans every log line of the tag and passes if any of them is a debug line carrying
            // the key from CONTENT.
            logged |= item.type == Log.DEBUG && item.msg.equals("get custom value:v1");
        }
        assertTrue(logged);
    }

    @Test
    public void networkChangesReachTheWaitingPage() {
        Answers types = new Answers();
        // Static hook read by the receiver. It is set back to null at the end so later broadcasts
        // don't reach this recorder.
        WeexModule.netCallback = types;
        SellerApplication.getApp().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Compares against the network type reported at that moment, so the test does not depend
        // on any one value.
        assertEquals(UtilsNet.getNetworkType(), types.values.get(0));
        WeexModule.netCallback = null;
    }
}
