/*
 * Shows a bottom share sheet with five options and forwards the taps. The weixin, pengyouquan and
 * lianjie buttons call the OnShareClick listener with 0, 1 and 2 and leave the sheet open, and
 * cancel dismisses it. The picture button dismisses the sheet and opens the poster popup through a
 * new SharePopupicturewindowManager, using the stored activity, anchor view and GoodsShareModel.
 * The sheet spans the screen width, wraps its content height and uses the bottom popup animation.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.GoodsShareModel;

/**
 * 此类为弹出窗口
 */
@NBSInstrumented
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Anchor for the poster popup opened from the picture option; this sheet does not use it for
     * its own placement.
     */
    private View view;

    private Activity activity;
    private OnShareClick mListener;

    GoodsShareModel mData;

    public SharePopupWindow(final Activity activity, View view, GoodsShareModel data) {
        // The popup is built on the application context, while the activity is kept separately for
        // inflating the layout and for the poster manager.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.view = view;
        this.mData = data;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.share_popup_window, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        TextView share_picture = (TextView) contentView.findViewById(R.id.share_picture);
        TextView share_weixin = (TextView) contentView.findViewById(R.id.share_weixin);
        TextView share_pengyouquan = (TextView) contentView.findViewById(R.id.share_pengyouquan);
        TextView share_lianjie = (TextView) contentView.findViewById(R.id.share_lianjie);
        TextView share_cancle = (TextView) contentView.findViewById(R.id.share_cancle);

        share_picture.setOnClickListener(this);
        share_weixin.setOnClickListener(this);
        share_pengyouquan.setOnClickListener(this);
        share_lianjie.setOnClickListener(this);
        share_cancle.setOnClickListener(this);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent non-null background, so that PopupWindow handles outside-touch dismissal.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.bottom_popup_animation);
        this.update();
    }

    public void setOnShareClick(OnShareClick listener) {
        this.mListener = listener;
    }

    /**
     * Declared after the constructor but without an initializer, so the value assigned in the
     * constructor is not overwritten.
     */
    private View contentView;

    public interface OnShareClick {
        void setOnShareCancle();

        /**
         * i is 0 for share_weixin, 1 for share_pengyouquan and 2 for share_lianjie.
         */
        void setOnShareItemClick(int i);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.share_cancle) {
            dismiss();
        } else if (id == R.id.share_weixin) {
            // Share options do nothing when no listener is set, and they never dismiss the sheet
            // themselves.
            if (mListener != null) {
                mListener.setOnShareItemClick(0);
            }
        } else if (id == R.id.share_picture) {
            // The sheet is dismissed before the poster opens, so the two popups are never on
            // screen together; the new manager handles the window dimming itself.
            dismiss();
            new SharePopupicturewindowManager(activity).showSharePopUp(view, mData);
        } else if (id == R.id.share_pengyouquan) {
            if (mListener != null) {
                mListener.setOnShareItemClick(1);
            }
        } else if (id == R.id.share_lianjie) {
            if (mListener != null) {
                mListener.setOnShareItemClick(2);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
