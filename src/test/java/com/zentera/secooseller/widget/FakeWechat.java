/*
 * Lets the WeChat open SDK find an installed, correctly signed com.tencent.mm, so its requests go
 * out as started activities a test can read. install copies the signature the SDK expects from its
 * private WX_APP_SIGNATURE field, and it must run before the SDK looks for the app. nextRequest
 * then picks those requests out of the app's started-activity queue.
 */
package com.zentera.secooseller.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.zentera.secooseller.SellerApplication;

import java.lang.reflect.Field;

/**
 * WeChat for tests: a package com.tencent.mm signed as the open SDK expects, so the SDK's requests go out as
 * intents that the test reads.
 */
public final class FakeWechat {
    public static void install() {
        try {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
            shadowOf(SellerApplication.getApp().getPackageManager()).installPackage(wechat);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extras of the next request the SDK sent to WeChat, or null. */
    public static Bundle nextRequest() {
        Intent intent;
        // Intents for other packages are consumed and dropped during the search, so a test that
        // wants one must read it before calling this.
        while ((intent = shadowOf(SellerApplication.getApp()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        return null;
    }

    private FakeWechat() {
    }
}
