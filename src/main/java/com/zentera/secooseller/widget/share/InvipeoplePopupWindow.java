/*
 * Bottom popup that shows share buttons and reports which one was tapped. The constructor reads
 * createImage and sharelink from the supplied map, inflates the layout, routes every button's
 * clicks to this class, sets up a full-width window with a transparent background and the bottom
 * animation, and finally sets button visibility from the two values. Clicks on share buttons
 * become an integer index passed to the OnShareClick listener, and cancel closes the popup. The
 * caller must register a listener through setOnShareClick and show the window itself.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

import java.util.Map;

@NBSInstrumented
public class InvipeoplePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    private TextView share_picture;
    private TextView weixin;
    private TextView pengyouquan;
    private TextView lianjie;

    private View view;
    private OnShareClick mListener;
    private Map<String, String> data;

    private String isWXMiniPro;
    private String createImage;
    private String sharelink;

    /**
     * data must be non-null, because three keys are read from it at once. A missing key gives
     * null, which TextUtils.isEmpty treats as empty, so the buttons that depend on it are hidden.
     */
    public InvipeoplePopupWindow(Activity activity, View view, Map<String, String> data) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.view = view;
        this.data = data;
        this.isWXMiniPro = data.get("isWXMiniPro");
        this.createImage = data.get("createImage");
        this.sharelink = data.get("sharelink");

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.share_popup_invi_poeple_window, null);
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);

        setFocusable(true);
        setOutsideTouchable(true);// 是否允许点击view之外的地方消失弹窗

        // The share_weixin button is not shown or hidden by this class, so it keeps whatever
        // visibility the layout gives it.
        share_picture = (TextView) contentView.findViewById(R.id.share_picture);
        weixin = (TextView) contentView.findViewById(R.id.share_weixin);
        pengyouquan = (TextView) contentView.findViewById(R.id.share_pengyouquan);
        lianjie = (TextView) contentView.findViewById(R.id.share_lianjie);
        TextView cancle = (TextView) contentView.findViewById(R.id.share_cancle);

        share_picture.setOnClickListener(this);
        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        lianjie.setOnClickListener(this);
        cancle.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置弹出窗体的View
        setContentView(contentView);
        setFocusable(true);

        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.bottom_popup_animation);
        update();

        // These calls run last because they need both the cached map values and the views found
        // above.
        isShowPictureShareButton();
        isShowPengyouquanShareButton();
        isShowLianjieShareButton();
    }

    /**
     * The picture button is shown only when createImage is non-empty.
     */
    private void isShowPictureShareButton() {
        if(TextUtils.isEmpty(createImage)){
            share_picture.setVisibility(View.GONE);
        } else {
            share_picture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This button is hidden only when both values are empty. For example, with createImage empty
     * and sharelink set, the second branch fails and the else branch makes it visible.
     */
    private void isShowPengyouquanShareButton() {
        if(!TextUtils.isEmpty(createImage)){
            pengyouquan.setVisibility(View.VISIBLE);
        } else if(TextUtils.isEmpty(sharelink)) {
            pengyouquan.setVisibility(View.GONE);
        } else {
            pengyouquan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The link button is shown only when sharelink is non-empty.
     */
    private void isShowLianjieShareButton() {
        if(TextUtils.isEmpty(sharelink)) {
            lianjie.setVisibility(View.GONE);
        } else {
            lianjie.setVisibility(View.VISIBLE);
        }
    }

    public void setOnShareClick(OnShareClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, and every case falls
        // through to the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The mapping is share_weixin to 0, share_pengyouquan to 1, share_lianjie to 2 and
        // share_picture to 3. Without a listener these taps do nothing, while share_cancle
        // dismisses the popup either way.
        switch (v.getId()) {
            case R.id.share_cancle:
                dismiss();
                break;
            case R.id.share_weixin:
                if(mListener != null) {
                    mListener.setOnShareItemClick(0);
                }
                break;
            case R.id.share_pengyouquan:
                if(mListener != null) {
                    mListener.setOnShareItemClick(1);
                }
                break;
            case R.id.share_lianjie:
                if(mListener != null) {
                    mListener.setOnShareItemClick(2);
                }
                break;
            case R.id.share_picture:
                if (mListener != null) {
                    mListener.setOnShareItemClick(3);
                }
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Callback contract for the share buttons. The index values are the ones sent from onClick.
     */
    public interface OnShareClick {
        void setOnShareItemClick(int index);

        void setOnShareCancle();
    }
}
