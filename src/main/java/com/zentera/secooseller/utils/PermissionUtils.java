/*
 * Checks storage permissions and, when they are missing, shows a dialog leading to the app's
 * system settings page and/or fires a runtime request. Both checks return false immediately when
 * access is missing. A later grant arrives only through the activity's permission-result callback
 * with request code MY_PERMISSIONS_REQUEST_SD_PHONE.
 */
package com.zentera.secooseller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zentera.secooseller.widget.dialog.DafaultDialog;

public class PermissionUtils {

    /**
     * Both methods use this one request code, so the result callback cannot tell their requests
     * apart by code.
     */
    public static final int MY_PERMISSIONS_REQUEST_SD_PHONE = 1;

    public static boolean isSDcardPermission(final Activity activity) {
        //判断是否已经获得了sd卡读写权限
        boolean isSDcardPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isSDcardPermission) {
            // Returns true only when write access is already granted; every other path returns
            // false.
            return isSDcardPermission;
        } else {
            System.out.println("click: -------sdk>23---------------------没有获得权限");
            //如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true
            boolean gotSDcardPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both branches show the settings dialog. Only the branch taken when no rationale is
            // due also fires the runtime request.
            if (gotSDcardPermission) {//获取SD卡失败，并提示进入设置获取权限
                enterSetting(activity);
            } else {//从未申请过SD卡权限
                enterSetting(activity);
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_SD_PHONE);
            }
            return false;
        }
    }

    private static void enterSetting(final Activity activity) {
        new DafaultDialog(activity, "请在设置-应用-库店-权限中开启存储权限，以正常使用保存图片功能！",
                new DafaultDialog.onClickListener() {
                    @Override
                    public void onClickConfirm() {
                        // Builds a package: URI from this app's package name so the settings
                        // screen opens on its own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                }).show();
    }

    public static boolean checkRead(Context context) {
        boolean isRead = true;
        // Below API 23 permissions are granted at install, so true is returned without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readIsPermit = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Read access is what gets checked, but the request asks for camera, write storage and
            // SMS. The context is cast to Activity, so any other context type throws
            // ClassCastException.
            if (readIsPermit != PackageManager.PERMISSION_GRANTED) {
                isRead = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_SMS,}, MY_PERMISSIONS_REQUEST_SD_PHONE);
                }
            }

            return isRead;
        }
        return isRead;
    }
}
