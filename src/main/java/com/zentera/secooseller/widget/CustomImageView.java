/*
 * Calls PhotoView's enable() in its only constructor, so gestures work without the caller turning
 * them on.
 */
package com.zentera.secooseller.widget;

import android.content.Context;

import com.bm.library.PhotoView;

/**
 * A picture that zooms, for the full-screen viewer.
 */
public class CustomImageView extends PhotoView {
    public CustomImageView(Context context) {
        super(context);
        enable();
    }
}
