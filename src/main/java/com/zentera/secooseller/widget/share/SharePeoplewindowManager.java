/*
 * Shows a people-sharing popup at the bottom of an activity and acts as a toggle. A call while the
 * popup is showing dismisses it. Otherwise a fresh popup is built from the url and JSON array,
 * given the WeChat click listener, and shown. The activity window is dimmed to 40% alpha while it
 * is up, and its dismiss listener restores full alpha.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.json.JSONArray;

public class SharePeoplewindowManager {
    private Activity activity;
    public SharePeopleWindow sharePopupWindow = null;

    public SharePeoplewindowManager(Activity mActivity) {
        this.activity = mActivity;
    }

    public void showSharePopUp(View view, String url, JSONArray jsonArray, SharePeopleWindow.ToWechatClickListener listener) {
        // A popup that was built but has since been dismissed counts as not showing, so it is
        // replaced rather than reused.
        if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
            sharePopupWindow = new SharePeopleWindow(activity, url, jsonArray);

            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            sharePopupWindow.setToWechatClickListener(listener);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.4f;
            activity.getWindow().setAttributes(lp);
            sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            sharePopupWindow.dismiss();
        }
    }
}
