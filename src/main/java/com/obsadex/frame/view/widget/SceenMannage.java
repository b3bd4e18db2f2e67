/*
 * Returns the display density scale of the activity's resources, for example 2.0 on an xhdpi
 * screen.
 */
package com.obsadex.frame.view.widget;

import android.app.Activity;

/**
 * The screen's density factor (1 mdpi, 2 xhdpi, 3 xxhdpi...), which picks an image size.
 */
public class SceenMannage {
    public static float getDefaultScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
