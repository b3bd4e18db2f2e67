/*
 * Helpers for WebView handling: building a user-agent string with a custom marker, and plain
 * substring tests that classify a URL or match it against an allow list.
 */
package com.zentera.secooseller.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsSystemAndroid;

import java.util.ArrayList;

public class WebViewUtils {

    /**
     * 给webView来添加UA
     */
    public static String getWebViewSetUserAgent(WebView webView,Context context) {
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker check stops the suffix being added twice. For example, with OS release 9 and
        // app version 1.2.0, the UA gains " CustomerUserAgent:ZenteraDistributionSeller-Android
        // AppInfo-(pm-agent-android/9/1.2.0)". The string is only returned, so the caller must set
        // it on the WebView.
        if (!userAgent.contains("CustomerUserAgent")) {
            userAgent = userAgent + " CustomerUserAgent:ZenteraDistributionSeller-Android AppInfo-(pm-agent-android"
                    + "/" + Build.VERSION.RELEASE + "/" + UtilsSystemAndroid.getVersionName(context) + ")";
            SysoutUtils.out("userAgent " + userAgent);
        }
        return userAgent;
    }


    /**
     * 判断是不是登录页
     */
    public static boolean isLoginUrl(String url) {
        // Matches the fragment anywhere in the string, including a query part. The three checks
        // below work the same way.
        return url.indexOf("user/login") >= 0;
    }

    /**
     * 判断是不是获取uk的url
     */
    public static boolean isGetukUrl(String url) {
        return url.indexOf("/user/getuk") >= 0;
    }

    /**
     * 判断是不是去找货
     */
    public static boolean isGotoFindGoods(String url) {
        return url.indexOf("/cfindgoods") >= 0;
    }

    /**
     * 判断是不是商品详情
     */
    public static boolean isExistGoodsID(String url) {
        return url.indexOf("/item/") >= 0;
    }

    /**
     * 设置webView对白名单
     */
    public static boolean isSecurityUrl(String url, ArrayList<String> list) {
        // Returns true at the first list entry that occurs anywhere in the url; an empty list
        // always returns false.
        for (int i = 0; i < list.size(); i++) {
            String value = list.get(i);
            if (url.indexOf(value) >= 0) {
                return true;
            }
        }
        return false;
    }
}
