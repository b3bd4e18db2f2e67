/*
 * Hides the soft keyboard for an activity's window, using the focused view's window token or, when
 * nothing has focus, the decor view's token.
 */
package com.zentera.secooseller.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Any view in the window carries the same token, so the decor view serves when focus is
        // gone.
        hideKeyboard(activity, view == null ? activity.getWindow().getDecorView() : view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
