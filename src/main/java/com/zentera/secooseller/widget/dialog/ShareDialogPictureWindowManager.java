/*
 * Shows a picture-share dialog for one goods share model and handles its item clicks. show()
 * builds a new SharePictureDialog only when none is currently showing and attaches one shared
 * click listener. Each item click first posts a data point built from the model's channel and open
 * source, then either copies a link or passes the position and image path to WeiXinDataManager.
 */
package com.zentera.secooseller.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.ClipboardManager;

import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.location.utils.DataPointsHelper;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.widget.share.WeiXinDataManager;

/**
 * @function 自定义显示分享的dialog
 */
public class ShareDialogPictureWindowManager {

    private Activity activity;
    /**
     * Public and holds the most recent dialog; show replaces it once the previous one is no longer
     * showing.
     */
    public SharePictureDialog sharePictureDialog = null;
    private GoodsShareModel mData;

    public ShareDialogPictureWindowManager(Activity activity, GoodsShareModel mData) {
        this.activity = activity;
        this.mData = mData;
    }

    public void show() {
        // A second show while the dialog is still visible does nothing, so two share dialogs never
        // stack from this manager.
        if (sharePictureDialog == null || !sharePictureDialog.isShowing()) {
            sharePictureDialog = new SharePictureDialog(activity, mData);
            sharePictureDialog.setOnShareClick(mOnShareClickListener);
            sharePictureDialog.show();
        }
    }

    /**
     * The same listener instance is attached to each dialog created by show, and it reads mData
     * and activity from this manager.
     */
    private SharePictureDialog.OnShareClick mOnShareClickListener = new SharePictureDialog.OnShareClick() {

        @Override
        public void setOnShareItemClick(int position, String imgPath) {
            // The data point is posted for every item, including the copy option, with page,
            // channel and open source; the first two are URL-encoded before sending.
            DataPointsHelper.getInstance().postRequest(
                    new DataPointsEntity().setPage(Uri.encode("商品详情页"))
                            .setPosition(Uri.encode(mData.getChannel()))
                            .setPageVersion(mData.getOpenFrom()));
            // position 2 copies the link, the others share to WeChat
            if (position == 2) {
                copyShareUrl();
            } else {
                WeiXinDataManager weixinDataManager = new WeiXinDataManager();
                // The position is passed unchanged, so the share target is decided inside
                // WeiXinDataManager from that index.
                weixinDataManager.shareWechat(activity, position, null, null, imgPath, true);
            }
        }

        // Cancelling the share dialog triggers no action here.
        @Override
        public void setOnShareCancle() {

        }
    };

    /**
     * Shows the copied toast and then closes the share dialog; the null and isShowing check lets
     * it run safely if the dialog was never created or is already closed.
     */
    private void copyShareUrl() {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText("");
        UtilsToast.showToast("已复制链接到剪切板");
        if (sharePictureDialog != null && sharePictureDialog.isShowing()) {
            sharePictureDialog.dismiss();
        }
    }
}
