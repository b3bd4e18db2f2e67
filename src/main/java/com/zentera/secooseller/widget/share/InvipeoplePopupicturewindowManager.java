/*
 * Opens an InvipeoplePopupPictureWindow built from a CommonShareModel, dims the activity while it
 * is open, and acts on the window's callbacks. setOnShareItemClick downloads the model's
 * createImage URL to local storage, adds the file to the gallery on a worker thread, then either
 * shares it through WeiXinDataManager or, for type 2, only reports that it was saved.
 * setOnSave2Native takes a bitmap the window has already rendered, writes it to a file, inserts it
 * into the gallery, then shares it or copies the title to the clipboard, and may post an analytics
 * point. The dismiss listener undoes the dimming and clears the Glide image cache.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.entity.CommonShareModel;
import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.location.utils.DataPointsHelper;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.GlideCacheUtil;
import com.zentera.secooseller.utils.ImageUtils;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.sina.weibo.sdk.utils.UIUtils;

import java.io.File;

import org.xutils.common.Callback;

public class InvipeoplePopupicturewindowManager {
    private Activity activity;
    /**
     * Holds the most recently created window. It is replaced on each showSharePopUp call made
     * while no window is showing.
     */
    public InvipeoplePopupPictureWindow sharePopupWindow = null;
    private CommonShareModel configModel;

    public InvipeoplePopupicturewindowManager(Activity activity, CommonShareModel configModel) {
        this.activity = activity;
        this.configModel = configModel;
    }

    /**
     * Does nothing while a window from this manager is still showing, so repeated calls never
     * stack popups. Otherwise a new window is built on every call. A null configModel produces a
     * toast and no popup, which also guarantees configModel is non-null inside the callbacks.
     */
    public void showSharePopUp(View view) {
        if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
            if (configModel != null) {
                sharePopupWindow = new InvipeoplePopupPictureWindow(activity, configModel);
                sharePopupWindow.setOnShareClick(mOnShareClickListener);
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On every dismiss, all cached Glide images are cleared and the window
                        // alpha goes back to 1, undoing the 0.4 set before showing.
                        GlideCacheUtil.getInstance().clearImageAllCache(activity);

                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = 1f;
                        activity.getWindow().setAttributes(params);
                    }
                });
                // 弹窗显示时背景变暗
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // The 0.4 alpha is applied before showAtLocation and reset only by the dismiss
                // listener, so these two must stay paired.
                params.alpha = 0.4f;
                activity.getWindow().setAttributes(params);
                sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                UIUtils.showToast(activity, "图片信息有误", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 发起分享皓石弹框点击事件的监听
     */
    private InvipeoplePopupPictureWindow.OnShareClick mOnShareClickListener = new InvipeoplePopupPictureWindow.OnShareClick() {
        @Override
        public void setOnShareItemClick(int type) {
            // The loading dialog is closed in downloadPicture's onSuccess or onError. type passes
            // unchanged into the share decision there.
            LoadingDialogUtils.showLoading(activity, "加载中");
            downloadPicture(configModel.getCreateImage(), type);
        }

        @Override
        public void setOnSave2Native(int nType, Bitmap bm) {
            // A null bitmap means the window has not finished rendering it, so nothing is saved.
            if (bm == null) {
                UtilsToast.showToast("图片获取未完成");
                return;
            }
            String path = ImageUtils.saveBitmap(bm);
            if (TextUtils.isEmpty(path)) {
                UtilsToast.showToast("图片无法保存，分享失败");
                return;
            }
            // Unlike the download path, the gallery insert here runs on the calling thread before
            // sharing.
            saveImgToGallery(path);
            // For nType 0 or 1, the title is copied without a toast and the file is shared. For
            // nType 2, if getStrNoCopy is empty only a saved toast appears; otherwise the title is
            // copied and copyText shows its own toast.
            if (nType != 2) {
                copyText(false);
                new WeiXinDataManager().shareWechat(activity, nType, null, null, path, true);
            } else {
                if (TextUtils.isEmpty(configModel.getStrNoCopy())) {
                    UtilsToast.showToast("图片已保存至相册，请在相册查看");
                } else {
                    copyText(true);
                }
            }
            String openFrom = configModel.getOpenFrom();
            // The analytics point is posted only when openFrom contains "special". clickType stays
            // empty for any nType other than 0, 1 or 2. Channel, page and click type are
            // URI-encoded, while openFrom is sent unencoded.
            if (!TextUtils.isEmpty(openFrom) && openFrom.contains("special")) {
                String clickType = "";
                switch (nType) {
                    case 0:
                        clickType = "图文好友";
                        break;
                    case 1:
                        clickType = "图文朋友圈";
                        break;
                    case 2:
                        clickType = "图文保存";
                        break;
                }
                DataPointsHelper.getInstance().postRequest(new DataPointsEntity()
                        .setPosition(Uri.encode(configModel.getChannel()))
                        .setPageVersion(configModel.getOpenFrom())
                        .setPage(Uri.encode("专题"))
                        .setClickType(Uri.encode(clickType)));
            }
        }
    };

    /**
     * When the title is empty, nothing is copied and no toast is shown, even if showToast is true.
     * Otherwise the title is placed on the clipboard as plain text labelled title.
     */
    private void copyText(boolean showToast) {
        if (!TextUtils.isEmpty(configModel.getTitle())) {
            //获取剪贴板管理器：
            ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData myClip = ClipData.newPlainText("title", configModel.getTitle());
            // 将ClipData内容放到系统剪贴板里。
            myClipboard.setPrimaryClip(myClip);
            if (showToast) {
                UtilsToast.showToast("图片已保存至相册，文案已复制剪切板");
            }
        }
    }

    /**
     * 对某张图片下载
     *
     * @param imagePath
     */
    private void downloadPicture(String imagePath, int type) {
        // The path is the directory from savaSDcardZenteraImage plus the name geFileName derives
        // from the URL. The jpg/png test looks at the whole path, directory included. For example,
        // a name "abc" becomes "abc.jpg", while "a.png" stays unchanged.
        String saveFilePath = new DownLoadFileUtils().savaSDcardZenteraImage() + DownLoadFileUtils.geFileName(imagePath);
        if (!saveFilePath.contains("jpg") && !saveFilePath.contains("png")) {
            saveFilePath = saveFilePath + ".jpg";
        }
        DownLoadFileUtils.downLoadFile(imagePath, saveFilePath, new Callback.ProgressCallback<File>() {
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
                // The gallery insert runs on a new thread, so sharing or the saved toast does not
                // wait for it.
                LoadingDialogUtils.dismissLoading();

                //把图片插入到系统图库
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        saveImgToGallery(result.getAbsolutePath());
                    }
                }.start();

                if (type != 2) {
                    new WeiXinDataManager().shareWechat(activity, type, null, null, result.getAbsolutePath(), true);
                } else {
                    UtilsToast.showToast("图片已保存至相册，请在相册查看");
                }
                // The popup is dismissed only on success. After onError it stays open with the
                // loading dialog closed.
                sharePopupWindow.dismiss();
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
     * 把图片插入到系统图库
     *
     * @param imgPath
     * @return
     */
    public boolean saveImgToGallery(String imgPath) {
        String iconPath = imgPath;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //检测sd是否可用
        if (!sdCardExist) {
            return false;
        }
        try {
            try {
                // 把文件插入到系统图库
                String str = String.valueOf(System.currentTimeMillis()) + ".jpg";
                try {
                    String imgUrl = MediaStore.Images.Media.insertImage(
                            activity.getContentResolver(), iconPath, str, null);
                    File f=new File(getRealPathFromURI(Uri.parse(imgUrl),activity));
                    //保存成功以后重新扫描文件
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f));
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据Uri获取真实路径
     */
    private String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().
                query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return "";
        }
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String str = cursor.getString(column_index);
        cursor.close();
        return str;
    }
}
