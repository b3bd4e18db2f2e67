/*
 * Shows a bottom share popup for a map of share fields and handles its item clicks. showSharePopUp
 * stores the map in data, builds the popup only when none is showing, dims the activity window to
 * alpha 0.4, and restores alpha 1 when the popup is dismissed. The click listener reads data at
 * click time: index 2 copies the share link, and any other index hands the title, subtitle,
 * thumbnail and link to WeiXinDataManager.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obsadex.frame.utils.UtilsToast;

import java.util.Map;

public class ShareInviPeoplePopuwindowManager {

    public InvipeoplePopupWindow mInvipeoplePopupWindow = null;
    private Activity activity;

    Map<String, String> data;
    public ShareInviPeoplePopuwindowManager(Activity activity) {
        this.activity = activity;
    }

    public void showSharePopUp(View view, Map<String, String> mMap){
        // Assigned before the showing check, so a second call while the popup is up changes what
        // later clicks read without rebuilding the popup.
        data = mMap;
        // This guard keeps a second popup from stacking over a showing one and dimming the window
        // again.
        if (mInvipeoplePopupWindow == null || !mInvipeoplePopupWindow.isShowing()){
            mInvipeoplePopupWindow = new InvipeoplePopupWindow(activity, view, data);
            mInvipeoplePopupWindow.setOnShareClick(mOnShareClickListener);
            // Restores full opacity however the popup closes, including the dismiss in
            // copyShareUrl.
            mInvipeoplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = activity.getWindow()
                            .getAttributes();
                    params.alpha = 1f;
                    activity.getWindow().setAttributes(params);
                }
            });
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            params.alpha = 0.4f;
            activity.getWindow().setAttributes(params);
            mInvipeoplePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * The keys read are sharelink, title, subTitle and thumburl; a missing key yields null.
     */
    private InvipeoplePopupWindow.OnShareClick mOnShareClickListener = new InvipeoplePopupWindow.OnShareClick() {
        @Override
        public void setOnShareItemClick(int index) {
            // Index 2 is the copy item; every other index goes unchanged to shareWechat.
            if(index == 2){
                copyShareUrl(data.get("sharelink"));
            }else{
                String shareTitle = data.get("title");
                String shareSubDisicription = data.get("subTitle");
                String shareImageUrl = data.get("thumburl");
                String shareUrl = data.get("sharelink");
                WeiXinDataManager mWeiXinDataManager = new WeiXinDataManager();
                mWeiXinDataManager.shareWechat(activity, index, shareTitle, shareSubDisicription, shareUrl, shareImageUrl, false);
            }
        }

        @Override
        public void setOnShareCancle() {

        }
    };

    private void copyShareUrl(String linkUrl) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(linkUrl);
        UtilsToast.showToast("已复制链接到剪切板");

        // Closes the popup after copying; the dismiss listener then undims the window.
        if (mInvipeoplePopupWindow != null && mInvipeoplePopupWindow.isShowing()) {
            mInvipeoplePopupWindow.dismiss();
        }
    }

}
