/*
 * Opens the poster popup for a product and routes its share callbacks. The activity window is
 * dimmed to 40% alpha while the popup is up and restored to full alpha on dismiss. A share index
 * of 2 copies the model's URL to the clipboard and closes the popup; any other index passes the
 * snapshot path to WeiXinDataManager.shareWechat. A call made while a popup is already showing
 * only updates the stored model.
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

public class SharePopupicturewindowManager {
    private Activity activity;
    public SharePopupPictureWindow sharePopupWindow = null;
    /**
     * The model from the latest showSharePopUp call; copyShareUrl reads its URL.
     */
    private GoodsShareModel mData;

    public SharePopupicturewindowManager(Activity mActivity) {
        this.activity = mActivity;
    }

    public void showSharePopUp(View view, GoodsShareModel mData) {
        this.mData = mData;
        // A second call while the popup is showing neither toggles nor replaces it.
        if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
            sharePopupWindow = new SharePopupPictureWindow(activity, mData);
            sharePopupWindow.setOnShareClick(mOnShareClickListener);
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.4f;
            activity.getWindow().setAttributes(lp);
            sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private SharePopupPictureWindow.OnShareClick mOnShareClickListener = new SharePopupPictureWindow.OnShareClick() {
        @Override
        public void setOnShareItemClick(int i, String path) {
            // Index 2 copies the link; 0 and 1, which the poster window sends, are passed on as
            // the share target together with the saved image path.
            if (i == 2) {
                copyShareUrl();
            } else {
                WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                weiXinDataManager.shareWechat(activity, i, null, null, path, true);
            }
        }

        @Override
        public void setOnShareCancle() {

        }
    };


    @SuppressWarnings("deprecation")
    private void copyShareUrl() {
        // Uses the older android.text.ClipboardManager, hence the deprecation suppression.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。

        cm.setText(mData.getUrl());
        UtilsToast.showToast("已复制链接到剪切板");
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

}
