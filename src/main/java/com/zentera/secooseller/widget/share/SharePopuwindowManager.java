/*
 * Shows a bottom share popup over the activity and acts on the chosen item. While the popup is up,
 * the window is dimmed to 0.4 alpha, and its dismiss listener sets it back to 1. Item 2 copies the
 * link to the clipboard and closes the popup. Item 0 shares as a mini program when the model's
 * flag is 1. Other items go to the WeChat share with their position.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.mvp.model.GoodsShareModel;

public class SharePopuwindowManager {

    private Activity activity;
    public SharePopupWindow sharePopupWindow = null;
    /**
     * Holds the model from the latest showSharePopUp call, which the click listener reads when an
     * item is tapped.
     */
    GoodsShareModel data;

    public SharePopuwindowManager(Activity activity) {
        this.activity = activity;

    }

    public void showSharePopUp(View transView, GoodsShareModel shareData) {
        // This is set before the guard, so a call made while a popup is showing still swaps the
        // data its clicks use.
        this.data = shareData;
        // A new popup is built only if none exists yet or the last one has stopped showing.
        if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
            sharePopupWindow = new SharePopupWindow(activity, transView, shareData);
            sharePopupWindow.setOnShareClick(mOnShareClickListener);
            // Restoring alpha on dismiss undoes the dimming below, however the popup closes.
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1;
                    activity.getWindow().setAttributes(params);
                }
            });
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = (float) 0.4; //0.0-1.0
            activity.getWindow().setAttributes(params);
            sharePopupWindow.showAtLocation(transView, Gravity.BOTTOM, 0, 0);
        }
    }

    private SharePopupWindow.OnShareClick mOnShareClickListener = new SharePopupWindow.OnShareClick() {
        @Override
        public void setOnShareCancle() {
        }

        @Override
        public void setOnShareItemClick(int position) {
            if (position == 2) {
                copyShareUrl(data.getUrl());
            } else {
                // Only flag 1 with position 0 takes this branch; flag 1 with position 1 still goes
                // to shareWechat with position 1.
                if (1 == data.getIsWXMiniPro() && position == 0) { //小程序分享
                    new WeiXinDataManager().shareMiniProject(activity,
                            data.getWxMiniUsername(),
                            data.getPath(),
                            data.getUrl(),
                            data.getTitle(),
                            data.getSubTitle(),
                            data.getThumburl());

                } else {
                    new WeiXinDataManager().shareWechat(activity,
                            position,
                            data.getTitle(),
                            data.getUrl(),
                            data.getProductImage(),
                            false);
                }
            }
        }
    };

    /**
     * 复制链接到剪切板
     */
    private void copyShareUrl(String linkUrl) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(linkUrl);
        UtilsToast.showToast("已复制链接到剪切板");
        // The isShowing check means a popup that is already closed is not dismissed again.
        if (null != sharePopupWindow && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }


}
