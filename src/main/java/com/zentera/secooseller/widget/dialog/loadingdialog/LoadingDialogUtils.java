package com.zentera.secooseller.widget.dialog.loadingdialog;

import android.app.Activity;
import android.util.Log;

public class LoadingDialogUtils {
	
    /**
     * One dialog is shared by every caller. While it is non-null it is reused, so a later text or
     * activity is ignored.
     */
    static LoadingProgressDialog mLoading = null;

    public static void showLoading(Activity mActivity){
    	showLoading(mActivity, "");
	}
    
    public static void showLoading(Activity mActivity, String showText){
    	
    	if (mLoading == null) {
    		mLoading = new LoadingProgressDialog.Builder(mActivity).setCancelable(false).setText(showText).create();
		}
    	
    	try {
    		// show() can throw once the activity is gone. The error is logged and the dialog
    		// dropped, so the next call builds one for its own activity.
    		mLoading.show();	
		} catch (Exception e) {
			Log.d("TAG", " mLoading.show() error");
			mLoading = null;
		}
    	
    }
    
    public static void dismissLoading(){
    	if (mLoading != null && mLoading.isShowing()) {
    		mLoading.dismiss();
    		mLoading = null;
		}
    }
}
