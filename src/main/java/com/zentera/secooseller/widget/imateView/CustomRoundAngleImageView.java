/*
 * Adds nothing to RoundedImageView: both constructors pass straight through, so it draws with the
 * same 8 dp corner clip.
 */
package com.zentera.secooseller.widget.imateView;

import android.content.Context;
import android.util.AttributeSet;

import com.zentera.secooseller.widget.RoundedImageView;

/**
 * The ad's picture, with rounded corners.
 */
public class CustomRoundAngleImageView extends RoundedImageView {
    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
