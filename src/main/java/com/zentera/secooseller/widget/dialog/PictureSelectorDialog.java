/*
 * Shows a bottom-anchored panel offering album, camera and cancel choices. The constructor sets
 * the layout, a transparent full-width window at the bottom with a move animation style, and
 * registers this class as the click handler for all three entries. A click closes the dialog and
 * forwards the choice to the listener set through setOnBtnGroupClickListener; without one, clicks
 * are ignored.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

/**
 * 图片选择（相册/拍照） 弹出框
 */
@NBSInstrumented
public class PictureSelectorDialog extends AppCompatDialog implements View.OnClickListener {

    public PictureSelectorDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Standard);
        setContentView(R.layout.dialog_picture_select);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.DialogMoveAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // -1 is the value of MATCH_PARENT, so the panel spans the full screen width.
        attributes.width = -1;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        // Outside touches do not close the panel, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.tv_pic_select_album).setOnClickListener(this);
        findViewById(R.id.tv_pic_select_camera).setOnClickListener(this);
        findViewById(R.id.tv_pic_select_cancel).setOnClickListener(this);
    }

    public interface onBtnGroupClickListener {
        void openCamera();
        void openAlbum();
        void onCancel();
    }

    /**
     * Null until setOnBtnGroupClickListener is called; onClick checks for this.
     */
    private onBtnGroupClickListener onBtnGroupClickListener;

    /**
     * Returns this so it can be chained after the constructor, e.g. new
     * PictureSelectorDialog(ctx).setOnBtnGroupClickListener(l).show().
     */
    public PictureSelectorDialog setOnBtnGroupClickListener(onBtnGroupClickListener clickListener) {
        onBtnGroupClickListener = clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);

        // Without a listener the click is ignored and the panel stays open; the exit call comes
        // before return so every enter call still has its matching exit.
        if (onBtnGroupClickListener == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The panel closes before the callback, so the camera or album flow starts with the dialog
        // already gone.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_pic_select_camera:
                onBtnGroupClickListener.openCamera();
                break;
            case R.id.tv_pic_select_album:
                onBtnGroupClickListener.openAlbum();
                break;
            case R.id.tv_pic_select_cancel:
                onBtnGroupClickListener.onCancel();
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
