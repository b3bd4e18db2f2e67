/*
 * Checks that starting the application under Robolectric hands one application object to the app's
 * own accessor, the framework singleton and the entry config. It also checks that the framework's
 * base url is the distribute api and that a push token has been cached under the app's token key.
 */
package com.zentera.secooseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.text.TextUtils;

import com.obsadex.frame.ObsaDex;
import com.obsadex.frame.config.EnterApplication;
import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SellerApplicationTest {
    @Test
    public void startSetsUpTheFramework() {
        // Robolectric creates the manifest's application and runs its onCreate before the test
        // body, so all setup is already done here.
        SellerApplication app = (SellerApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SellerApplication.getApp());
        assertSame(app, ObsaDex.getInstance().context);
        assertSame(app, EnterApplication.context);
        assertEquals("https://api.shop.example/api/distribute/", ObsaDex.getInstance().url);
        assertFalse(TextUtils.isEmpty(UtilsCache.getInstance().getString(Extras.CACHE_XG_TOKEN)));
    }
}
