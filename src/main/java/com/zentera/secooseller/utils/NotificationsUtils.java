/*
 * Wraps NotifyPermissionUtils: one method reports whether notifications are on, and the other
 * shows a dialog whose confirm button opens the notification settings.
 */
package com.zentera.secooseller.utils;

import android.app.Activity;
import android.content.Context;

import com.zentera.secooseller.widget.dialog.DafaultDialog;

/**
 * Asks the user to allow notifications when they are off.
 */
public class NotificationsUtils {
    public static boolean isNotificationEnabled(Context context) {
        return NotifyPermissionUtils.isNotifyicationEnable(context);
    }

    public static void showAlertToOpenPush(final Activity activity) {
        // Shows the dialog unconditionally; check isNotificationEnabled first to ask only when
        // notifications are off.
        new DafaultDialog(activity, "通知已关闭，开启后才能及时收到消息，去设置中开启吗？", new DafaultDialog.onClickListener() {
            @Override
            public void onClickConfirm() {
                NotifyPermissionUtils.toNotifyicationSetting(activity);
            }
        }).show();
    }
}
