/*
 * Shows a screen for editing the user's nickname, pre-filled from the "nickName" launch extra. The
 * delete control clears the field, and save sends a non-empty value to a
 * UserCenterUploadPersenter. That presenter reports back through onChangeNickNameCall. On success
 * the method publishes the new name to observers, stores it in the LoginInitModel singleton and
 * closes the screen; on failure it shows the returned message. The other presenter callbacks do
 * nothing here, and the lifecycle overrides forward to tracing hooks.
 */
package com.zentera.secooseller.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.SettingItemModel;
import com.zentera.secooseller.mvp.model.UserCenterInfoModel;
import com.zentera.secooseller.mvp.presenter.UserCenterUploadPersenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class NickNameSettingActivity extends BaseActivity implements View.OnClickListener,UserCenterUploadPersenter.UserCenterCallBack, TraceFieldInterface{

	/**
	 * Nickname received from the launcher, read once in getIntentMessage.
	 */
	private String extraNickName;
	/**
	 * Length limit checked by the text watcher in setInterfaceView.
	 */
	private static final int MAX_LENGTH = 10;

	/**
	 * 导航条返回按钮
	 */
	@ViewInject(R.id.navigation_back)
	RelativeLayout navigation_back;

	/**
	 * 导航条标题
	 */
	@ViewInject(R.id.navigation_title)
	TextView navigation_title;

	@ViewInject(R.id.nickname_edit)
	EditText nickname_edit;

	@ViewInject(R.id.nickname_delete)
	LinearLayout nickname_delete;

	@ViewInject(R.id.save)
	Button save;

	/**
	 * 页面跳转方法
	 * @param context
	 * @param nickname
	 */
	public static void startAct(Context context, String nickname){
		// The extra key "nickName" must match the key getIntentMessage reads; SINGLE_TOP reuses an
		// instance already at the top of the task instead of stacking a new one.
		Intent i = new Intent();
		i.setClass(context, NickNameSettingActivity.class);
		i.putExtra("nickName",nickname);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}

	@Override
	public int setLayout() {
		return R.layout.activity_nickname_4;
	}

	@Override
	public void setInterfaceView() {
		Window window = activity.getWindow();
		View decorView = window.getDecorView();
		// The light status bar flag asks for dark status bar icons.
		int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(option);

		// Fills the edit field from the launch extra first, then sets the navigation title.
		getIntentMessage();
		initViewSetMessage();

		initViewSetMessage();
		navigation_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Both views share onClick below, which tells them apart by view id.
		nickname_delete.setOnClickListener(this);
		save.setOnClickListener(this);

		nickname_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A text longer than MAX_LENGTH, for example 11 characters, enters this branch.
				if (!TextUtils.isEmpty(s) && s.length() > MAX_LENGTH) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Clearing leaves the field empty, so a save tap right after shows the prompt toast
		// instead of calling the presenter.
		if (v.getId() == R.id.nickname_delete){
			nickname_edit.setText("");
		}else if (v.getId() == R.id.save){
			String nickName_new = nickname_edit.getText().toString();
			// Only a zero-length text counts as empty, so a value of spaces only is still sent to
			// the presenter.
			if (TextUtils.isEmpty(nickName_new)){
				UtilsToast.showToast("请输入昵称");
			}else {
				// A new presenter is made on each tap, with this activity as callback, so its
				// result arrives in onChangeNickNameCall.
				UserCenterUploadPersenter persenter = new UserCenterUploadPersenter(this);
				persenter.changeNickName(nickName_new);
			}
		}
		// Closes the trace opened by onClickEventEnter at the start of the method.
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 获取传值
	 */
	private void getIntentMessage() {
		/**
		 * 获取传值 intent
		 */
		extraNickName = getIntent().getStringExtra("nickName");
		//设置nickname
		nickname_edit.setText("" + extraNickName);
	}

	/**
	 * 填入数据的方法
	 */
	private void initViewSetMessage() {
		navigation_title.setText(getResources().getString(R.string.usercenter_change_nickname));
	}

	/**
	 * The remaining callbacks of the presenter interface are not used by this screen and are left
	 * empty.
	 */
	@Override
	public void requestUserCenterInfo(UserCenterInfoModel mModel) {

	}

	@Override
	public void onUploadImageIconCall(int code, String msg, String image_url) {

	}

	@Override
	public void onChangeNickNameCall(int code, String msg, String nickname) {
		// Code 0 means success. The weex side is told first, then the cached login model takes the
		// new name, then REFRESH_USER_INFO observers are told and the screen closes. Any other
		// code keeps the screen open and shows the returned message.
		if (code == 0){
			//weex更改属性成功
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CHANGE_NICKNAME_SUCCESS,nickname);

			//更新用户资料成功
			LoginInitModel.getInstance().setNickName(nickname);
			// Observers receive the new nickname as payload after the singleton already holds it.
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_USER_INFO,nickname);
			finish();
		}else {
			UtilsToast.showToast(msg);
		}
	}

	@Override
	public void onReturnSettingItemCall(List<SettingItemModel.SettingItemDetails> settingItemDetailses) {

	}

	@Override
	public void onUserCenterInfoError() {

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Tracing starts only after the base class has finished its own creation.
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
