/*
 * Shows toasts through the application context from EnterApplication, so they work without an
 * Activity but need the app to have started.
 */
package com.obsadex.frame.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.obsadex.frame.config.EnterApplication;

/**
 * Toasts with the app context.
 */
public class UtilsToast {
    public static void showToast(String msg) {
        Toast.makeText(EnterApplication.context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A long toast, in the screen's centre when centre is true. */
    public static void showToast(String msg, boolean centre) {
        Toast toast = Toast.makeText(EnterApplication.context, msg, Toast.LENGTH_LONG);
        if (centre) {
            // Without this the system's default toast position applies.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
