/*
 * Every dialog uses the Dialog_Standard style and a transparent window, so only what its layout
 * draws is visible.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.zentera.secooseller.R;

/**
 * A dialog with its layout set at once, so subclasses look up their views right after super().
 */
public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context, int layoutRes) {
        super(context, R.style.Dialog_Standard);
        setContentView(layoutRes);
        // Replaces the window's own backdrop, so rounded or inset layouts don't show a frame
        // behind them.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A plain View, so a lookup can be used before it is cast. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
