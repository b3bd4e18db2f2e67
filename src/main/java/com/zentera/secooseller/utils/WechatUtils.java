/*
 * Finds WeChat by scanning the installed packages for its package name, and starts its launcher
 * activity when present.
 */
package com.zentera.secooseller.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obsadex.frame.utils.UtilsToast;

import java.util.List;

/**
 * The WeChat client on the phone.
 */
public class WechatUtils {
    public static boolean isWeixinAvilible(Context context) {
        // Flag 0 asks only for basic package info, which is enough to compare names.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens WeChat's launcher screen, or tells that WeChat is missing. */
    public static void openWechatApp(Context context) {
        if (!isWeixinAvilible(context)) {
            UtilsToast.showToast("未安装微信客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Targets WeChat's launcher activity by explicit component, so only WeChat can answer.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        context.startActivity(intent);
    }
}
