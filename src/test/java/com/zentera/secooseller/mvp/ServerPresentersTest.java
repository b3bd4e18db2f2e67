/*
 * Drives LoginPersenter and UpdatePersenter against the stub server. The view turns every callback
 * into a short tagged line in events, so a test can assert the order of outcomes as one string.
 * Each test resets the server with TestServer.get and waits with TestServer.await until enough
 * callbacks have arrived.
 */
package com.zentera.secooseller.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;

import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.StartAdvertisementModel;
import com.zentera.secooseller.mvp.presenter.LoginPersenter;
import com.zentera.secooseller.mvp.presenter.UpdatePersenter;
import com.zentera.secooseller.mvp.view.LoginIview;
import com.zentera.secooseller.stub.SellerServer;
import com.zentera.secooseller.utils.DownLoadFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The presenters against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerPresentersTest {
    /**
     * Filled on the main looper as the presenter delivers callbacks, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    private final LoginIview view = new LoginIview() {
        @Override
        public void loginSuccess() {
            events.add("success");
        }

        @Override
        public void loginFailure(String msg) {
            events.add("failure " + msg);
        }

        @Override
        public void verification(int code, String msg) {
            events.add("sms " + code);
        }

        @Override
        public void bindPhone(String params) {
            events.add("bind " + params);
        }

        @Override
        public void checkUser(boolean ok, String msg) {
            events.add("check " + ok);
        }
    };

    /**
     * True once at least count callbacks are in, so await(events(n)) stops after the n-th answer,
     * whatever its kind.
     */
    private Callable<Boolean> events(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        };
    }

    @Test
    public void smsLoginSucceedsWithTheSentCodeOnly() {
        SellerServer server = TestServer.get();
        LoginPersenter presenter = new LoginPersenter(view);
        presenter.requestVerification("13800138000");
        TestServer.await(events(1));
        // Picks a code certain to differ from the one the server sent: 1111 when the sent code is
        // 0000, otherwise 0000.
        presenter.requestCheckPhone("13800138000", "0000".equals(server.smsCode("13800138000")) ? "1111" : "0000");
        TestServer.await(events(2));
        presenter.requestCheckPhone("13800138000", server.smsCode("13800138000"));
        TestServer.await(events(3));
        // The order shows that the code request came first (verification with code 0), that the
        // wrong code failed with the server's message, and that the sent code logged in.
        assertEquals("[sms 0, failure 验证码错误, success]", events.toString());
        // A successful login stores the user's app id in the shared model, which later tests also
        // read.
        assertEquals("A1001", LoginInitModel.getInstance().getAppId());
    }

    @Test
    public void aUserCheckThatCannotReachTheServerIsReported() {
        // Points the app at an address the stub server does not serve, before any get() call, so
        // the request cannot reach it.
        System.setProperty(MyRequestParams.SERVER_SETTING, "http://127.0.0.1:9");
        new LoginPersenter(view).requestCheckUserState("13800138000");
        TestServer.await(events(1));
        // Called after the wait so the property is rewritten to the stub server's base and later
        // tests are not left on the dead address.
        TestServer.get();
        assertTrue(events.get(0).startsWith("failure checkUser"));
    }

    @Test
    public void weexUpdateDownloadsOnlyNewerFiles() {
        TestServer.get();
        // The installed version the update request is compared against.
        UtilsCache.getInstance().putString("versionName", "1.5.0");
        new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER).mkdirs();
        // Removes bundles left by other tests, so the file checks below see only what this update
        // wrote.
        for (File old : new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER).listFiles()) {
            old.delete();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted so the update's writes to external storage are allowed.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> saved = new ArrayList<>();
        new UpdatePersenter(new UpdatePersenter.UpdateIview() {
            @Override
            public void onWeexUpdateReqFailure() {
                saved.add("failure");
            }

            @Override
            public void onSaveSuccess(String weexVersion) {
                saved.add("saved " + weexVersion);
            }

            @Override
            public void onSaveFile(int total, int current) {
            }

            @Override
            public void onAdReqFailure() {
            }

            @Override
            public void onAdvertisementresult(StartAdvertisementModel mModel) {
            }
        }).requestUpdate(activity);
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !saved.isEmpty();
            }
        });
        // Exactly one callback is expected: the success carrying the server's weex version. A
        // failure would appear in this list instead.
        assertEquals("[saved 2.0.0]", saved.toString());
        assertTrue(new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "main.js").exists());
        assertTrue(new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "bindingPhone.js").exists());
        // Checks one bundle that the update must not have written.
        assertTrue(!new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "intelligentShare.js").exists());
    }
}
