/*
 * Static readers of build constants, the app's version name and the secure-settings device id,
 * each returned as a string for pages to show or send.
 */
package com.zentera.secooseller.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.obsadex.frame.utils.UtilsSystemAndroid;

/**
 * The device and the app, as pages ask for them.
 */
public class AppUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        return UtilsSystemAndroid.getVersionName(context);
    }

    /** The Android release. */
    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    /** The device's id (Android no longer hands apps the IMEI). */
    public static String getImei(Context context) {
        // Reads ANDROID_ID from secure settings through the content resolver; the result does not
        // have the format of an IMEI.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
