/*
 * Checks for and downloads updated weex script files, and fetches the start-screen advertisement,
 * reporting every outcome to an UpdateIview. requestUpdate asks the server, through the inherited
 * setUserParams and get, for a file list and version; downloadWeexFile picks which entries to
 * fetch; downLoadFile saves each one under DownLoadFileUtils.WEEXFILE_SDCARD_MADER. All downloads
 * of one round share the counter nDoneCount, so onSaveFile reports progress and onSaveSuccess
 * fires once every selected file is accounted for. requestAD is independent of the update flow.
 */
package com.zentera.secooseller.mvp.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsadex.frame.net.Request;
import com.obsadex.frame.net.RequestCallback;
import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsSystemAndroid;
import com.obsadex.frame.utils.UtilsToast;
import com.obsadex.frame.view.widget.SceenMannage;
import com.zentera.secooseller.config.DevelopmentConfig;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.mvp.model.StartAdvertisementModel;
import com.zentera.secooseller.mvp.model.UpdateModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePersenter extends Request {
    private UpdateIview mIView;
    public UpdatePersenter() {
    }
    /**
     * Counts files of the current download round that are finished, failed or skipped;
     * downloadWeexFile resets it to zero before scheduling, and each file adds exactly one.
     */
    private int nDoneCount = 0;
    public UpdatePersenter(UpdateIview iView) {
        mIView = iView;
    }


    /**
     * Receives results; a failure callback means the caller should go on without new files or
     * without an advertisement.
     */
    public interface UpdateIview {
        void onWeexUpdateReqFailure();

        void onSaveSuccess(String weexVersion);

        void onSaveFile(int total, int current);

        void onAdReqFailure();

        void onAdvertisementresult(StartAdvertisementModel mModel);
    }

    //获取启动广告
    public void requestAD(Activity activity){

        // The body carries the screen density as imageSize, so the server can pick an image for
        // this screen.
        RequestParams params = MyRequestParams.getPublicParams("https://das.seller.example/api/distribute/app/startMap");
        params.addBodyParameter("imageSize",""+SceenMannage.getDefaultScreenDensity(activity));
        // Returning false from onCache means a cached response is never used in place of the
        // network result.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String advertisement) {
                // A body that is not valid JSON for StartAdvertisementModel is reported as
                // onAdReqFailure rather than thrown.
                try {
                    Gson gson = new Gson();
                    StartAdvertisementModel mModel = gson.fromJson(advertisement,StartAdvertisementModel.class);
                    mIView.onAdvertisementresult(mModel);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    mIView.onAdReqFailure();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server error shows a toast and also ends in onAdReqFailure, so the
                // view is always answered.
                UtilsToast.showToast("接口异常，请联系开发人员");
                mIView.onAdReqFailure();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    /**
     * 判断是否有更新操作
     */
    public void requestUpdate(final Activity activity) {
        // Without SD card permission nothing happens and no callback is made, because the files
        // are written to external storage.
        if (PermissionUtils.isSDcardPermission(activity)) {
            // Debug builds skip the server check entirely and report failure at once, so they keep
            // using existing files.
            if (DevelopmentConfig.getInstance().isDebug()) {
                mIView.onWeexUpdateReqFailure();
            } else {
                // Sends the platform code "2", the weex version cached from the last update and
                // the app version name.
                HashMap<String,String> map = new HashMap<>();
                map.put("phoneSystems","2");
                map.put("versionName",""+UpdateModel.getInstance().getCacheVer());
                map.put("appVersion",UtilsSystemAndroid.getVersionName(activity));
                setUserParams(map);
                get(new RequestCallback() {
                    @Override
                    public void onRequestSuccess(Object bean) {
                        UpdateModel mData = (UpdateModel) bean;
                        UtilsCache.getInstance().putString("versionName",mData.getVer());
                        // An empty or missing file list counts as no update, just like a failed
                        // request.
                        if (mData != null && mData.getList() != null) {
                            if (mData.getList().size() > 0) {
                                downloadWeexFile(mData.getList(), mData.getVer());
                            } else {
                                mIView.onWeexUpdateReqFailure();
                            }
                        } else {
                            mIView.onWeexUpdateReqFailure();
                        }
                    }

                    @Override
                    public void onRequestFailure(Object bean) {
                        UpdateModel failedData = (UpdateModel) bean;
                        UtilsToast.showToast(failedData.getmMessage());
                        mIView.onWeexUpdateReqFailure();
                    }
                });
            }
        }
    }

    /**
     * A missing weex folder means nothing has been saved yet, so every file in the list is
     * fetched; otherwise only entries flagged with isUpload == 1 are. Null entries are skipped.
     */
    private void downloadWeexFile( List<UpdateModel.FileData> mFilelist, String weexVersion ) {
        nDoneCount = 0;
        //判断是否有更新
        List<UpdateModel.FileData> needUpdate = new ArrayList<>();
        for (int i = 0; i < mFilelist.size(); i++) {
            UpdateModel.FileData fileData = mFilelist.get(i);
            if (fileData != null) {
                int isUpload = fileData.getIsUpload();
                File file = new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER);
                if (!file.exists()) {
                    needUpdate.addAll(mFilelist);
                    break;
                } else if (1 == isUpload) {
                    needUpdate.add(mFilelist.get(i));
                }
            }
        }
        //更新文件
        if (needUpdate.size() == 0) {
            mIView.onSaveSuccess(weexVersion);
        } else {
            // All downloads are started at once; each is passed the total so its completion can be
            // checked against nDoneCount.
            for (int j = 0; j < needUpdate.size(); j++) {
                downLoadFile(needUpdate.get(j).getName(), needUpdate.get(j).getUrl(), needUpdate.size(), weexVersion);
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. Any
     * I/O error counts as outside.
     */
    private static boolean isInsideFolder( String folder, String path ) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is appended to the base so a sibling folder with the same prefix fails.
            // For example, base "/a/weex" and target "/a/weexold/x.js" fail against "/a/weex/",
            // while "/a/weex/x.js" passes. The folder itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downLoadFile( String fileName, String fileUrl, final int count, final String weexVersion ) {
        // The server-supplied name is joined straight onto the folder path, which is why the
        // result is checked to stay inside that folder.
        String savePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + fileName;
        if (!isInsideFolder(DownLoadFileUtils.WEEXFILE_SDCARD_MADER, savePath)) {
            LogUtils.eLog("skip file_path-----" + savePath);
            // A rejected file still counts toward the total, so the round can finish. With 3 files
            // and one rejected, the counter is 1 here, and the two downloads bring it to 3 and
            // trigger onSaveSuccess.
            nDoneCount++;
            mIView.onSaveFile(count, nDoneCount);
            if (nDoneCount == count) {
                mIView.onSaveSuccess(weexVersion);
            }
            return;
        }
        DownLoadFileUtils.downLoadFile(fileUrl, savePath, new Callback.ProgressCallback< File >() {
            @Override
            public void onSuccess( File result ) {
                LogUtils.eLog("file_path-----"+result.getAbsolutePath());
            }

            @Override
            public void onError( Throwable ex, boolean isOnCallback ) {
                // onFinished follows and counts this file too.
                SysoutUtils.out("失败也只能先算成功,");
            }

            @Override
            public void onCancelled( CancelledException cex ) {
                LogUtils.eLog("onCancelled---" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Counting happens here rather than in onSuccess so that failed and cancelled
                // downloads also advance progress.
                nDoneCount++;
                //分片文件回调
                SysoutUtils.out("onFinished---");
                mIView.onSaveFile(count, nDoneCount);

                if (nDoneCount == count) {
                    SysoutUtils.out("所有文件都存储成功");
                    mIView.onSaveSuccess(weexVersion);
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading( long total, long current, boolean isDownloading ) {
            }
        });
    }

}
