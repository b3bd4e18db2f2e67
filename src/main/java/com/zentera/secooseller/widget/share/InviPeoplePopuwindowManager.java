/*
 * Shows a share popup over an activity and routes its item clicks by position: copying the link,
 * opening a picture-share popup, or passing the stored share data to the share manager.
 * showSharePopUp must run first, because it reads the share map into fields that the click
 * listener and the download callback use later. When there is no link but there is a generated
 * image URL, the image is downloaded under a loading dialog. It is then registered in the media
 * store on a worker thread, and its local path is shared.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.entity.CommonShareModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;

public class InviPeoplePopuwindowManager {
    public InvipeoplePopupWindow mInvipeoplePopupWindow = null;
    private Activity activity;
    private String title, shareSubDisicription, shareImageUrl, shareUrl;//分享标题、副标题、图片、链接
    private String wxMiniUsername;// 小程序原始ID
    private String path;// 跳转路径
    private String isWXMiniPro;// 是微信小程序分享0:否；1：是 （传入微信小程序）
    private String createImage, strNoCopy, inviteCode;//自己生成图片url  描述文字  邀请码
    /**
     * Anchor view from the last showSharePopUp call, reused to place the picture popup.
     */
    private View view;
    
    public InviPeoplePopuwindowManager(Activity act) {
        activity = act;
    }

    /**
     * Positions 2 and 3 are handled first. Any other position dismisses the popup and takes the
     * first route whose data is present: a mini-program share only when the flag is "1" and the
     * position is 0, otherwise a link share, otherwise an image download. With no link and no
     * image, nothing is shared.
     */
    private InvipeoplePopupWindow.OnShareClick mOnShareClickListener = new InvipeoplePopupWindow.OnShareClick() {
        @Override
        public void setOnShareItemClick(int position) {
            if (position == 2) {  //复制链接
                copyShareUrl(shareUrl);
            } else if (position == 3) {  //图片分享
                mInvipeoplePopupWindow.dismiss();
                // The model carries the generated image URL with the value 1, plus the caption and
                // invite code taken from the share map.
                CommonShareModel model = new CommonShareModel(createImage, 1);
                model.setStrNoCopy(strNoCopy);
                model.setInviteCode(inviteCode);
                new InvipeoplePopupicturewindowManager(activity, model).showSharePopUp(view);
            } else {
                if (mInvipeoplePopupWindow != null && mInvipeoplePopupWindow.isShowing()) {
                    mInvipeoplePopupWindow.dismiss();
                }
                // 分享微信小程序
                if ("1".equals(isWXMiniPro) && position == 0) {
                    WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                    weiXinDataManager.shareMiniProject(activity, wxMiniUsername, path, shareUrl, title, shareSubDisicription, shareImageUrl);
                } else if (!TextUtils.isEmpty(shareUrl)) {
                    WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                    weiXinDataManager.shareWechat(activity, position, title, shareSubDisicription, shareUrl, shareImageUrl, false);
                } else if (!TextUtils.isEmpty(createImage)) {
                    // The download callback in downloadPicture closes this dialog on success or on
                    // error.
                    LoadingDialogUtils.showLoading(activity, "加载中");
                    downloadPicture(createImage, position);
                }

            }
        }

        @Override
        public void setOnShareCancle() {

        }
    };

    /**
     * 调取分享模态窗
     *
     * @param v            父视图对象
     * @param shareContent 分享的内容，传递map过来
     */
    public void showSharePopUp(View v, Map<String, String> shareContent) {
        view = v;
        title = shareContent.get("title");
        shareSubDisicription = shareContent.get("subTitle");
        shareImageUrl = shareContent.get("thumburl");
        shareUrl = shareContent.get("sharelink");
        isWXMiniPro = shareContent.get("isWXMiniPro");// 是微信小程序分享0:否；1：是 （传入微信小程序路径）
        path = shareContent.get("path");// 跳转路径
        wxMiniUsername = shareContent.get("wxMiniUsername");// 小程序原始ID
        createImage = shareContent.get("createImage");//自己生成图片url
        strNoCopy = shareContent.get("strNoCopy");
        inviteCode = shareContent.get("inviteCode");//邀请码

        // A new popup is built only when none is showing. Calling again while one is visible
        // updates the fields but keeps the old window and its content.
        if (mInvipeoplePopupWindow == null || !mInvipeoplePopupWindow.isShowing()) {
            mInvipeoplePopupWindow = new InvipeoplePopupWindow(activity, v, shareContent);
            mInvipeoplePopupWindow.setOnShareClick(mOnShareClickListener);
            // Restores full window opacity on any dismissal, undoing the 0.4 dim applied just
            // before the popup opens.
            mInvipeoplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });

            // Dims the activity window behind the popup. The alpha stays at 0.4 until the dismiss
            // listener resets it.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.4f;
            activity.getWindow().setAttributes(lp);
            mInvipeoplePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 复制底层页面的URL到粘贴板中
     *
     * @param sharelink
     */
    private void copyShareUrl(String sharelink) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(sharelink);
        UtilsToast.showToast("已复制链接到剪切板");
        if (mInvipeoplePopupWindow != null && mInvipeoplePopupWindow.isShowing()) {
            mInvipeoplePopupWindow.dismiss();
        }
    }

    /**
     * 下载图片，成功后登记到相册并调起分享
     *
     * @param createImage
     * @param position
     */
    public void downloadPicture(String createImage, final int position) {
        DownLoadFileUtils utils = new DownLoadFileUtils();
        final String path = utils.savaSDcardZenteraImage() + DownLoadFileUtils.geFileName(createImage);
        DownLoadFileUtils.downLoadFile(createImage, path, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {


            }

            @Override
            public void onSuccess(final File result) {
                LoadingDialogUtils.dismissLoading();

                //登记图片到相册
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        //需要在子线程中处理的逻辑
                        saveImgToGallery(result.getAbsolutePath());
                    }
                }.start();
                //调起对应平台分享
                WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                // Passes the local file path where the link share passes the thumbnail URL, and
                // true as the last argument instead of false.
                weiXinDataManager.shareWechat(activity, position, title, shareSubDisicription, shareUrl, result.getAbsolutePath(), true);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialogUtils.dismissLoading();
                UtilsToast.showToast("下载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 将SD卡中的图片登记到系统相册
     *
     * @param filename
     */
    public boolean saveImgToGallery(String filename) {
        // Returns false without touching the media store when external storage is not mounted.
        boolean succes = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!succes) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // The inserted row refers to the downloaded file by its path, is typed as PNG, and
            // uses the current time as its capture time.
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, filename);
            ContentResolver cr = activity.getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }
}
