/*
 * Receives results from the push SDK. Only notification clicks and text messages act on data. A
 * click parses the payload's custom JSON, copies known keys into UtilsCache and marks the entry as
 * coming from a notification. When the target activity is TabActivity, it then posts
 * NOTIFICATION_ENTER_PAGE with the page to open. The other callbacks check their inputs and build
 * status text locally.
 */
package com.zentera.secooseller.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.utils.UtilsCache;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentera.secooseller.manage.UserInfoManage;
import com.zentera.secooseller.utils.Extras;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used when logging custom values from text messages.
     */
    public static final String LogTag = "TPushReceiver";
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }

        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            String text = "反注册失败" + errorCode;
        }

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";

        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";

        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        String text = "";
        // A null message is ignored entirely, with no caching or navigation.
        if (message != null) {
            if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
                text = "通知被打开 :" + message;
            } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
                text = "通知被清除 :" + message;
            }
            String customContent = message.getCustomContent(); //获取自定义key-value
            // With no custom content, nothing is cached and no page event is posted, so the click
            // opens no specific page.
            if (customContent != null && customContent.length() != 0) {
                try {
                    // isNull is true both for missing keys and for JSON null, so each key below is
                    // copied only when it holds a value. A malformed payload throws here, before
                    // anything is cached.
                    JSONObject obj = NBSJSONObjectInstrumentation.init(customContent);
                    //自定义内容
                    if (!obj.isNull("page")) {
                        String value = obj.getString("page");
                        // The page value goes under CACHE_WEEX_NOTIF__TYPE, the key the navigation
                        // step below reads back as the page to open.
                        UtilsCache.getInstance().putString(Extras.CACHE_WEEX_NOTIF__TYPE, value);

                    }
                    //自定义内容
                    if (!obj.isNull(Extras.EXTRAS_WEEX_PAGE_TYPE)) {
                        String value = obj.getString(Extras.EXTRAS_WEEX_PAGE_TYPE);
                        UtilsCache.getInstance().putString(Extras.EXTRAS_WEEX_PAGE_TYPE, value);

                    }
                    //自定义内容
                    if (!obj.isNull("pageParams")) {
                        String value = obj.getString("pageParams");
                        // Stored under "pageParams", the same string as Extras.CACHE_PARAMS_JSON.
                        UtilsCache.getInstance().putString("pageParams", value);
                    }
                    //自定义内容
                    if (!obj.isNull("url")) {
                        String value = obj.getString("url");
                        // The payload's url is stored under "path", the same string as
                        // Extras.EXTRAS_WEEX_FILE_PATH.
                        UtilsCache.getInstance().putString("path", value);
                    }
                    //自定义内容
                    if (!obj.isNull("transparentStatusBar")) {
                        // getInt throws JSONException for a non-numeric value. That skips every
                        // later key, the notification flag and the navigation, while keys cached
                        // before it stay in place.
                        int value = obj.getInt("transparentStatusBar");
                        UtilsCache.getInstance().putInt("transparentStatusBar", value);
                    }
                    //自定义内容
                    if (!obj.isNull("visibleNavigateBar")) {
                        int value = obj.getInt("visibleNavigateBar");
                        UtilsCache.getInstance().putInt("visibleNavigateBar", value);
                    }
                    //自定义内容
                    if (!obj.isNull("animation")) {
                        int value = obj.getInt("animation");
                        UtilsCache.getInstance().putInt("animation", value);
                    }
                    //自定义内容
                    if (!obj.isNull("title")) {
                        String value = obj.getString("title");
                        // The keys transparentStatusBar, visibleNavigateBar, animation and title
                        // match the Extras EXTRAS_WEEX_* strings, so code reading those constants
                        // sees these values.
                        UtilsCache.getInstance().putString("title", value);
                    }

                    //自定义参数
                    UtilsCache.getInstance().putString(Extras.EXTRAS_IS_NOTIF, "1");

                    // A page event is posted only when the notification targets TabActivity; for
                    // other activities the values are cached but no event is sent.
                    if (message.getActivityName().equals("com.zentera.secooseller.view.activity.TabActivity")) {
                        // isLogin defaults to 0 when missing. For example, with "isLogin":1 and no
                        // logged-in user, the event carries "main.js" instead of the requested
                        // page.
                        if (obj.optInt("isLogin", 0) == 1 && !UserInfoManage.getInstance().isLogin()) {
                            //为需要判断登陆的通知
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.NOTIFICATION_ENTER_PAGE, "main.js");

                        } else {

                            // Sends whatever the cache holds for CACHE_WEEX_NOTIF__TYPE. That is
                            // the page key written above, when this payload had one.
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.NOTIFICATION_ENTER_PAGE, UtilsCache.getInstance().getString(Extras.CACHE_WEEX_NOTIF__TYPE));
                        }
                    }

                } catch (JSONException e) {
                    // Parse and type errors are only printed; no page event is sent.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Only a "key" field is read from a text message's custom content, and it is only logged.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = NBSJSONObjectInstrumentation.init(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
