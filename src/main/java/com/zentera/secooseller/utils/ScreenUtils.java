/*
 * Pixel measures of the screen and of the activity window, read from resources and display
 * metrics.
 */
package com.zentera.secooseller.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension; 0 when the system has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height the activity's content gets: the screen less the status bar. */
    public static int getActivityDisplayAreaHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Before layout the frame can be empty; the fallback is then screen height less status
        // bar, for example 1920 less 72 gives 1848.
        return rect.height() > 0 ? rect.height() : getScreenHeight(activity) - getStatusBarHeight(activity);
    }
}
