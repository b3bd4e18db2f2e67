/*
 * A progress dialog that swaps the stock layout for its own view with a single text line, plus a
 * builder that creates it with a dialog style and text. setText can be called before or after the
 * view exists: it stores the text, and onCreate applies the stored value once the layout is
 * inflated.
 */
package com.zentera.secooseller.widget.dialog.loadingdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zentera.secooseller.R;

public class LoadingProgressDialog extends ProgressDialog{
	private TextView textView;
	private String mText = "正在加载";

	public LoadingProgressDialog(Context context) {
		super(context);
	}
	
	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_busy_progress_dialog);
		textView = (TextView)findViewById(R.id.loading_busy_text);
		setLoadingText();
	}
	
	private void setLoadingText() {
		if (textView != null) {
			textView.setText(mText);
		}
	}

	

	public void setText(String text) {
		mText = text;
		setLoadingText();
	}

	static public class Builder {
		private LoadingProgressDialog myProgress;
		private Context mContext;
		private String mText;
		private boolean mCancelable;
		private Handler mHandler;
		private final int DISMISS_DIALOG = 1;
		
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setText(int textID){
			// The cast needs the resource to be plain text. getText returns a CharSequence, so a
			// styled string would fail the cast with ClassCastException.
			mText = (String) mContext.getText(textID);
			return this;
		}

		public Builder setText(String text){
			mText = text;
			return this;
		}

		public Builder setCancelable(boolean cancelable){
			mCancelable = cancelable;
			return this;
		}

		public LoadingProgressDialog create() {
			myProgress = new LoadingProgressDialog(mContext, R.style.loading_dialog);
			myProgress.setCancelable(true);
			// If the builder's setText was never called, the dialog keeps its default text instead
			// of being cleared.
			if (mText != null) {
				myProgress.setText(mText);
			}
			return myProgress;
		}
		
		/**
		 * 最多显示时常，发生异常时没有关闭的错误处理
		 * @param duration
		 */
		public void setDuration(int duration){
			
			// The no-argument Handler binds to the calling thread's looper, so setDuration must
			// run on a looper thread. After the delay it dismisses only the dialog from the latest
			// create call, and only if that dialog is still showing. If create was never called,
			// the message does nothing.
			mHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case DISMISS_DIALOG:
						if (myProgress!=null && myProgress.isShowing()) {
							myProgress.dismiss();
						}
						break;

					default:
						break;
					}
					
				}
				
			};
			
            mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, duration);  

		}
	}
}
