package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.zentera.secooseller.R;
import com.zentera.secooseller.TestServer;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The tab screen. */
@RunWith(RobolectricTestRunner.class)
public class TabTest {
    private ActivityController<TabActivity> controller;

    @Before
    public void open() {
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** The shown dialog whose view holds the text, waited for. */
    static Dialog dialogWith(final String text) {
        final Dialog[] found = {null};
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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

    @Test
    public void unknownAccountIsLoggedOutToTheLoginScreen() {
        LoginInitModel.getInstance().setAppId("A9999");
        LoginInitModel.getInstance().setUserName("19900000000");
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = controller.get();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_MAIN_NAVIGATION, -1);
        Dialog dialog = dialogWith("账号不存在，请重新登录");
        dialog.findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("", LoginInitModel.getInstance().getAppId());
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
