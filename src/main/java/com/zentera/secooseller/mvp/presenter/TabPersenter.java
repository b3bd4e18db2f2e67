/*
 * Loads the tab menu, makes sure each menu item's two icon files exist locally, and then hands the
 * menu to the TabInterface given through setmTabInterface. It also runs a silent user check and a
 * version check that can lead to an update dialog and an APK install. requestMenuMessage parses
 * the reply into mTabData, and downloadTabIcon then starts downloads for missing icons and counts
 * them in nCount. The menu is delivered at once when nothing needs fetching, or otherwise from the
 * onFinished of the last download. The update path runs from the version reply to showDialog, then
 * downLoadFile(Activity, String), downLoadFileAPK and installApk.
 */
package com.zentera.secooseller.mvp.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.obsadex.frame.net.Request;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsActivityManager;
import com.obsadex.frame.utils.UtilsSystemAndroid;
import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.TabModel;
import com.zentera.secooseller.mvp.view.LoginIview;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.widget.dialog.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TabPersenter extends Request {

    /**
     * Must be set before requestMenuMessage, because both its error path and the menu delivery
     * call this field directly.
     */
    private TabInterface mTabInterface;
    /**
     * Copied from the latest requestMenuMessage call and handed back unchanged to requestMenu. A
     * second request made before the first finishes overwrites it.
     */
    private boolean keepPosition = false;
    /**
     * Parsed menu from the latest successful request; it is the object passed to requestMenu once
     * the icons are settled.
     */
    private TabModel mTabData;
    /** Icon downloads still running; the menu is shown once the last one ends. */
    private int nCount;

    public void setmTabInterface(TabInterface mTabInterface) {
        this.mTabInterface = mTabInterface;
    }

    /**
     *静默登录，用于更新用户信息
     */
    public void checkUserInfo() {
        // Only checkUser does anything in this LoginIview. Since the other methods are empty, this
        // request has no visible effect beyond the notifications.
        LoginPersenter loginPersenter = new LoginPersenter(new LoginIview() {

            @Override
            public void verification(int verification,String verificationCode) {

            }

            @Override
            public void loginSuccess() {

            }

            @Override
            public void loginFailure(String error) {

            }

            @Override
            public void checkUser(boolean status,String msg) {
                //通知weex
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_REFRESH_BIND_WECHAT);
                // Every completed check sends WEEX_REFRESH_BIND_WECHAT, and a failed one also
                // sends CHECK_USER with the message. Because this presenter holds a LoginIview,
                // retCode 2 also arrives here as status false.
                if (!status) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHECK_USER, msg);
                }
            }

            @Override
            public void bindPhone(String params) {

            }
        });
        // Network failures go to the empty loginFailure, so they send no notification.
        loginPersenter.requestCheckUserState(LoginInitModel.getInstance().getUserName());

    }
    /**
     * 请求菜单数据
     */
    public void requestMenuMessage(final Activity activity, boolean keepPosition) {
        this.keepPosition = keepPosition;
        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/app/get_menu");
        requestParams.addBodyParameter("userId", LoginInitModel.getInstance().getAppId());
        requestParams.addBodyParameter("phoneSystems", "2");
        requestParams.addBodyParameter("versionName", UtilsSystemAndroid.getVersionName(activity));

        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when retCode is missing, so a reply without one is handled
                    // as success.
                    if(jsonObject.optInt("retCode")==0) {
                        Gson gson = new Gson();
                        mTabData = gson.fromJson(result, TabModel.class);
                        //记录hash值
                        mTabData.generateHash();
                        downloadTabIcon(mTabData.getMenus());

                    }else {
                        // A non-zero retCode only shows a toast. requestMenu is not called here,
                        // unlike on the network-error path.
                        UtilsToast.showToast(jsonObject.optString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                UtilsToast.showToast("菜单请求异常，请检查网络");
                // A null menu tells the TabInterface that the request failed.
                mTabInterface.requestMenu(null, keepPosition);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(final String result) {
                return false;
            }
        });

    }
    /**
     * A menu is skipped only when both its selected and unselected icon files exist; otherwise
     * both icons are downloaded again. Example: with three menus and all files present, nCount
     * stays 0 and the menu is delivered below. If one file is missing, two downloads start and
     * nCount becomes 2.
     */
    private void downloadTabIcon(List<TabModel.MenusBean> mMenuList) {
        for (int i = 0; i < mMenuList.size(); i++) {
            TabModel.MenusBean menusBean=mMenuList.get(i);

            String url = DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON+menusBean.getOptHashKey();
            String NotOptUrl = DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON+menusBean.getNotOptHashKey();
            File fileIconOpt=new File(url);
            File fileIconNotOpt = new File(NotOptUrl);
            if (fileIconOpt.exists() && fileIconNotOpt.exists()) {
                continue;
            }
            String notSelectUrl = menusBean.getNotOptIconAddress();
            String selectedUrl = menusBean.getOptIconAddress();
            downLoadFile(menusBean.getOptHashKey(), selectedUrl);
            downLoadFile(menusBean.getNotOptHashKey(), notSelectUrl);

        }

        // Zero means no download started, because every file was present or every name was
        // rejected. No onFinished will then deliver the menu, so it is delivered here.
        if(nCount == 0) {
            SysoutUtils.out("文件已经存在，显示就行");
            mTabInterface.requestMenu(mTabData, keepPosition);
        }

    }

    /**
     * Resolves both paths canonically and accepts the name only if it lands strictly inside the
     * icon folder; "../x", or any IOException, gives false. The folder is taken as the parent of
     * IMAGE_SDCARD_TAB_ICON + "_". For "/d/icons/" and for "/d/icons/tab_" alike, that parent is
     * /d/icons.
     */
    private static boolean isInIconFolder(String iconName) {
        try {
            File base = new File(DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON + "_").getCanonicalFile().getParentFile();
            File target = new File(DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON + iconName).getCanonicalFile();
            return base != null && target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downLoadFile(String iconName, String fileUrl) {
        // A rejected or null name is logged and skipped without touching nCount, so it never holds
        // back the menu.
        if (iconName == null || !isInIconFolder(iconName)) {
            Log.e("文件下载失败", String.valueOf(iconName));
            return;
        }
        // Counted for each download that starts and decremented in onFinished, which xUtils runs
        // after success or error. Failed icons therefore still count as finished.
        nCount++;
        DownLoadFileUtils.downLoadFile(fileUrl, DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON+iconName,new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.e("文件下载成功",fileUrl);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("文件下载失败",ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The download that finishes last delivers the menu, even if some icons failed.
                if(--nCount == 0) {
                    SysoutUtils.out("文件已全部下载完成，显示就行");
                    mTabInterface.requestMenu(mTabData,  keepPosition);
                }

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * 检查版本更新
     */
    public void requestCheckVersion(final Activity  activity) {

        // Asks the server whether this version name should update. Transport errors are ignored
        // with no message.
        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/app/compare_version");
        requestParams.addBodyParameter("phoneSystems", "2");
        requestParams.addBodyParameter("versionName", "" + UtilsSystemAndroid.getVersionName(activity));
        x.http().post(requestParams, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                SysoutUtils.out("result-----------------------" + result);
                try {
                    // A missing retCode, forceUpdate or wantUpdate counts as 0. The dialog
                    // therefore shows only when retCode is 0 and wantUpdate is exactly 1.
                    int retCode = new JSONObject(result).isNull("retCode") ? 0 : new JSONObject(result).getInt("retCode");
                    if (retCode == 0) {
                        int forceUpdate = new JSONObject(result).isNull("forceUpdate") ? 0 : new JSONObject(result).getInt("forceUpdate");
                        int wantUpdate = new JSONObject(result).isNull("wantUpdate") ? 0 : new JSONObject(result).getInt("wantUpdate");
                        String content = new JSONObject(result).isNull("content") ? null : new JSONObject(result).getString("content");
                        String downloadUrl = new JSONObject(result).isNull("url") ? null : new JSONObject(result).getString("url");

                        if (1 == wantUpdate) {
                            showDialog( activity,  forceUpdate,  content, downloadUrl);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Replaced each time showDialog runs.
     */
    UpdateDialog.Builder builder;

    private void showDialog(final Activity activity, final int forceUpdate, String content, final String downloadUrl) {
        builder = new UpdateDialog.Builder(activity);
        builder.setTitle("检测到可更新版本");
        builder.setMessage(content);
        // The cancel button is added only when forceUpdate is not 1. A forced update can then be
        // left only by Download or Back.
        if (1 != forceUpdate) {//不是强制更新
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (1 == forceUpdate) {
                        activity.finish();
                        UtilsActivityManager.instance().finishActivities();
                        System.exit(0);
                    }
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //返回按键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    // On a forced update, Back finishes this activity and the tracked activities
                    // and then ends the process; otherwise it only dismisses. The listener returns
                    // false, so the key event is not consumed.
                    if (1 == forceUpdate) {
                        activity.finish();
                        UtilsActivityManager.instance().finishActivities();
                        System.exit(0);
                    }
                }
                return false;
            }
        });
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {// 显示一个进度条
                dialog.dismiss();
                // Calls the Activity overload, not the icon downloader of the same name.
                downLoadFile(activity, downloadUrl);

            }
        });
        builder.show();
    }

    private void downLoadFile(Activity activity, String downloadUrl) {
        // The dialog cannot be cancelled, so it stays until onLoading reports the end or onError
        // closes it.
        mProgressDialog = new ProgressDialog(activity);
        // Both numbers are in KB because onLoading divides the byte counts by 1024.
        mProgressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        mProgressDialog.setTitle("下载");
        mProgressDialog.setMessage("正在下载，请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        downLoadFileAPK(activity, downloadUrl);

    }

    private ProgressDialog mProgressDialog;

    private void downLoadFileAPK(final Activity activity, String fileUrl) {
        // The APK is always written as update.apk under SDCARD_MADER.
        DownLoadFileUtils.downLoadFile(fileUrl, DownLoadFileUtils.SDCARD_MADER + "update" +  ".apk",new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Success goes straight to the installer. The progress dialog was already closed
                // by onLoading when isDownloading became false.
                installApk(activity, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mProgressDialog.dismiss();
                UtilsToast.showToast("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                SysoutUtils.out("=\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d" + current + "=========" + total + "---" + isDownloading);
                // Example: a total of 5,242,880 bytes sets max to 5120, and current 1,048,576 sets
                // progress to 1024, which is 20%.
                mProgressDialog.setMax((int) (total / 1024));
                mProgressDialog.setProgress((int) (current / 1024));
                if (!isDownloading) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Request code given to startActivityForResult so that onActivityResult can recognise the
     * installer's return.
     */
    public static final int INSTALL_ACTION = 1;

    public void installApk(final Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set so the package installer starts in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity, "com.zentera.secooseller.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivityForResult(intent, INSTALL_ACTION);//有返回值
    }

    /**
     * The single channel for menu results: data is null after a network error, and otherwise it is
     * the parsed menu once its icon downloads have ended. keepPosition returns the caller's flag
     * unchanged.
     */
    public interface TabInterface {
        public void requestMenu(TabModel data, boolean keepPosition);
    }
}
