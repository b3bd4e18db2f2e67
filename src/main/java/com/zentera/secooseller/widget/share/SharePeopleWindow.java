/*
 * Downloads a batch of image URLs, registers each one in the media store, and then hands them off
 * in one of two ways. In system-share mode, a chooser opens with all the images; otherwise, a
 * button in this popup calls ToWechatClickListener. The three-argument constructor builds the
 * popup, copies the text and starts downloading at once. The one-argument constructor builds no
 * view and relies on downloadImageAndShareToWechat, which first checks that the com.tencent.mm
 * package is installed. The fields index, nCount, bHasDownloadDone and mFileUris carry batch
 * progress between download callbacks and the gallery threads they start.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.DownLoadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;

@NBSInstrumented
public class SharePeopleWindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout share_group;
    private Activity activity;
    private View contentView;
    private TextView share_tips2;
    private RelativeLayout rlOpenWechat;
    private String shareUrl = null;
    /**
     * Counts successful downloads in the current batch. dowloadPicture resets it to 0 before any
     * callback can run.
     */
    private int index = 1;
    private ArrayList<Uri> mFileUris = null;
    /**
     * Gallery inserts still pending in the batch. Each success thread decrements it under the
     * instance lock, and the chooser opens when it reaches zero.
     */
    private int nCount = 0;
    /**
     * Becomes true once index reaches the batch size, and gates the open button.
     */
    private Boolean bHasDownloadDone = false;
    private ToWechatClickListener toWechatClickListener;
    /**
     * When true, the chooser opens automatically and the popup's progress text and button colour
     * are not touched.
     */
    private Boolean bSystemShare = false;

    public interface ToWechatClickListener {
        void openWechat();
    }

    public void setToWechatClickListener(ToWechatClickListener toWechatClickListener){
        this.toWechatClickListener = toWechatClickListener;
    }

    /**
     * Stops before copying or downloading anything when the package is not installed.
     */
    public void downloadImageAndShareToWechat(String copyString, JSONArray jsonArray, Boolean systemShare)
    {
        bSystemShare = systemShare;
        if(!isWeixinAvilible()){
            UtilsToast.showToast("未安装微信客户端");
            return;
        }
        copyShareUrl(copyString);
        dowloadPicture(jsonArray);
    }

    public void downloadImageAndShareToWechat(String copyString, JSONArray jsonArray)
    {
        // The shorter overload always uses system-share mode.
        downloadImageAndShareToWechat(copyString, jsonArray, true);
    }

    /**
     * Only the activity and the URI list are set, so the popup views stay null. Only the
     * system-share path, where bSystemShare is true, avoids touching them.
     */
    public SharePeopleWindow(Activity context) {
        activity = context;
        mFileUris = new ArrayList<Uri>();
    }

    /**
     * bSystemShare keeps its false default here, so each success updates the progress text and the
     * button background.
     */
    public SharePeopleWindow(Activity activity, String copyString, JSONArray jsonArray) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.share_popup_people_window, null);
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        setOutsideTouchable(true);// 是否允许点击view之外的地方消失弹窗

        mFileUris = new ArrayList<Uri>();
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

        share_group = (RelativeLayout) contentView.findViewById(R.id.share_group);
        share_tips2 = (TextView) contentView.findViewById(R.id.share_tips2);
        rlOpenWechat = (RelativeLayout) contentView.findViewById(R.id.share_open_wechat);
        rlOpenWechat.setOnClickListener(this);
        RelativeLayout share_delete = (RelativeLayout) contentView.findViewById(R.id.share_delete);
        share_delete.setOnClickListener(this);
        copyShareUrl(copyString);
        dowloadPicture(jsonArray);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.share_delete:
                dismiss();
                break;

            case R.id.share_open_wechat:
                // Until every image in the batch has succeeded, the button only shows a toast. The
                // listener runs only once downloads are done and the package is installed. The
                // early return makes its own exit call to keep the instrumentation bracket
                // balanced.
                if(!bHasDownloadDone) {
                    UtilsToast.showToast("图片下载未完成");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if(isWeixinAvilible()) {
                    if(toWechatClickListener != null) {
                        toWechatClickListener.openWechat();
                    }
                } else {
                    UtilsToast.showToast("未安装微信客户端");
                }

                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void shareMultiToWechat(ArrayList<Uri> imageLocUris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageLocUris);
        intent = Intent.createChooser(intent, "达人分享");
        activity.startActivity(intent);
    }

    private void shareMultiToWechatOld() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivity(intent);
    }

    /**
     * Resets batch state, then queues one download per element, with each element cast to String.
     * new Handler() binds to the calling thread's Looper, so that thread must have one, and the
     * downloads start only after the caller returns. With an empty array nothing is queued,
     * bHasDownloadDone stays false and the chooser never opens.
     */
    private void dowloadPicture(JSONArray jsonArray) {
        int nLength = jsonArray.length();
        index = 0;
        nCount = nLength;
        mFileUris.clear();
        bHasDownloadDone = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final String jsonObj = (String) jsonArray.get(i);
                final int position = i;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadPicture(jsonObj, position, jsonArray.length());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the installed packages for an exact match on com.tencent.mm. It returns false when the
     * list is null or has no match.
     */
    public boolean isWeixinAvilible() {
        PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the clipboard contents with copyString through the android.text ClipboardManager.
     */
    private void copyShareUrl(String copyString ) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copyString);
    }

    /**
     * Here the jpg/png test applies to the file name only, before the directory is prepended.
     * Before the file is written, any media-store row whose DATA equals the target path is deleted
     * and a scan of that path is requested.
     */
    private void downloadPicture(String imagePath, final int pictureIndex, final int count) {
        String fileName = DownLoadFileUtils.geFileName(imagePath);
        if (!fileName.contains("jpg") && !fileName.contains("png")) {
            fileName = fileName + ".jpg";
        }
        String saveFilePath = new DownLoadFileUtils().savaSDcardZenteraImage() + fileName;

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = activity.getContentResolver();
        String where = MediaStore.Images.Media.DATA + "=?";
        mContentResolver.delete(uri, where, new String[]{saveFilePath});
        updateMediaStore(activity,saveFilePath);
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
                // index counts successes in arrival order, not by pictureIndex. For example, with
                // count 3, after the second success index is 2 and the tip shows "2/3" formatted
                // into share_people_picture. On the third success, index equals count, so the
                // batch is marked done and a toast appears. A failed item keeps index below count,
                // and done then never becomes true.
                if (index <= count) {
                    index++;
                    String newUserPacket = String.format(activity.getResources().getString(R.string.share_people_picture), index + "/" + count);
                    if(!bSystemShare) {
                        share_tips2.setText(newUserPacket);
                    }
                }
                // File URIs are added in completion order, so the chooser may list images in a
                // different order from the JSON array.
                Uri uriTemp = Uri.fromFile(result);
                mFileUris.add(uriTemp);
                if (index == count) {
                    bHasDownloadDone = true;
                    Toast.makeText(activity, "图片文案已下载", Toast.LENGTH_SHORT).show();
                    //更换按钮颜色
                    if (!bSystemShare) {
                        rlOpenWechat.setBackgroundResource(R.drawable.download_openwechat_circle_bg);
                    }
                }

                //把图片插入到系统图库
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        saveImgToGallery(result.getAbsolutePath());

                        //微信多分享功能
                        // A failed download never reaches this decrement, so the chooser opens
                        // only when all gallery inserts in the batch have run.
                        synchronized (SharePeopleWindow.this) {
                            // Each thread starts only after its own add to mFileUris, so by the
                            // time the last decrement brings nCount to 0, every URI of the batch
                            // is already in the list.
                            nCount--;
                            if(nCount == 0 && bSystemShare) {
                                shareMultiToWechat(mFileUris);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //检测sd是否可用
        if (!sdCardExist) {
            return false;
        }
        try {
            try {
                // 把文件插入到系统图库
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() + "");
                //设置文件类型为image/png
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, imgPath);
                //保存图片
                ContentResolver cr = activity.getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * From KITKAT up, this asks the media scanner to scan the single path and, once the scan
     * finishes, broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the URI it returned. Below KITKAT,
     * it instead broadcasts ACTION_MEDIA_MOUNTED for the file's parent directory.
     */
    public static void updateMediaStore(final Context context, final String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        } else {
            File file = new File(path);
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
    }
}
