/*
 * Opens a Weex page described by the JSON "params" query parameter of the launch URI.
 * setInterfaceView first subscribes to title, close and WeChat-binding notifications, then parses
 * the JSON. It mirrors each field it finds into UtilsCache. If the page needs a login and no app
 * id is cached, it forwards to TabActivity and closes. Otherwise it configures the status and
 * navigation bars and renders the bundle. In debug mode the bundle comes from a development
 * server; otherwise it is read from the local Weex directory, with a fixed remote address as
 * fallback. The rendered view is appended to the container. onDestroy releases the Weex instance
 * and the notification subscriptions.
 */
package com.zentera.secooseller.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.config.DevelopmentConfig;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class NotificationActivity extends BaseActivity implements IWXRenderListener,OnDataChangeObserver, TraceFieldInterface{

	/**
	 * Set from the "pageType" key and forwarded to TabActivity when a login is required.
	 */
	private String pageType;
	/**
	 * Local bundle path, the download directory constant followed by the JSON "url" value.
	 */
	private String weexFilePath;
	/**
	 * Created in configWeex; stays null when no bundle is set up, which onDestroy checks.
	 */
	private WXSDKInstance mWxsdkInstance;
	/**
	 * From the JSON "title" key; later replaced by WEEX_SET_TITLE notifications.
	 */
	private String title;

	/**
	 * 导航条标题
	 */
	@ViewInject(R.id.navigation_title)
	public TextView navigationBar_title;
	@ViewInject(R.id.ll_container)
	public LinearLayout mLinearLayout;
	@ViewInject(R.id.navigation_back)
	RelativeLayout navigationBar_back;
	@ViewInject(R.id.navigationbar)
	RelativeLayout navigationBar;

	/**
	 * Value of the JSON "page" key, cached and forwarded under the key "custom_content_type".
	 */
	private String notifPage;
	/**
	 * Sent to TabActivity as the "isNotificationEnter" extra.
	 */
	private final String FROM_NOTIFY = "0";
	private final int REQUEST_CODE_LOGIN = 100;
	//透明状态栏
	private int transparentStatusBar;
	//可视导航标
	private int visibleNavigateBar;
	private int animation;

	@Override
	public int setLayout() {
		return R.layout.weex_public_activity_layout;
	}

	@Override
	public void setInterfaceView() {
		// The title is only parsed further below, so configNavigationBar sets the text again once
		// it is known.
		navigationBar_title.setText(title);
		navigationBar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Subscriptions are made before rendering, so messages the page posts while it loads are
		// received; onDestroy removes them.
		DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_SET_TITLE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_CLOSEPAGE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_REFRESH_BIND_WECHAT, this);
		// Without a data URI nothing is parsed or rendered and the container stays empty.
		Uri data = this.getIntent().getData();
		//解析数据
		if (data != null) {
			checkoutParamsByUri(data);
		}
	}

	private void checkoutParamsByUri(Uri data) {
		try {
			// Example: params={"page":"p","url":"a/b.js","visibleNavigateBar":1,"title":"T"}.
			// Malformed JSON throws JSONException, caught at the end, so nothing renders.
			String params = data.getQueryParameter("params");
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
			// isNull is true for an absent key or a JSON null, so the matching field keeps its
			// previous value and nothing is cached for it.
			if (!jsonObject.isNull("page")) {
				notifPage = jsonObject.getString("page");
				UtilsCache.getInstance().putString("custom_content_type",notifPage);
			}
			if (!jsonObject.isNull("pageType")) {
				pageType = jsonObject.getString("pageType");
				UtilsCache.getInstance().putString("pageType",pageType);
			}
			if (!jsonObject.isNull("pageParams")) {
				String pageParams = jsonObject.getString("pageParams");
				UtilsCache.getInstance().putString("pageParams",pageParams);
			}

			if (!jsonObject.isNull("url")) {
				String path = jsonObject.getString("url");
				UtilsCache.getInstance().putString("path",path);
				// Plain concatenation with no separator added, e.g. url "a/b.js" gives the
				// directory constant followed by "a/b.js".
				weexFilePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + path;
			}

			if (!jsonObject.isNull("transparentStatusBar")) {
				// A value getInt cannot convert throws JSONException, which skips every later key
				// and the rendering.
				transparentStatusBar = jsonObject.getInt("transparentStatusBar");
				UtilsCache.getInstance().putInt("transparentStatusBar",transparentStatusBar);
			}
			if (!jsonObject.isNull("visibleNavigateBar")) {
				visibleNavigateBar = jsonObject.getInt("visibleNavigateBar");
				UtilsCache.getInstance().putInt("visibleNavigateBar",visibleNavigateBar);
			}

			if (!jsonObject.isNull("animation")) {
				animation = jsonObject.getInt("animation");
				UtilsCache.getInstance().putInt("animation",animation);
			}
			if (!jsonObject.isNull("title")) {
				title = jsonObject.getString("title");
				UtilsCache.getInstance().putString("title",title);
			}
			//登陆页
			int isLogin = jsonObject.optInt("isLogin", 0);
			// Example: isLogin 1 with an empty cached app id starts TabActivity with the page and
			// pageType, then finishes without rendering.
			if (isLogin == 1 && TextUtils.isEmpty(LoginInitModel.getInstance().getAppId())) {
				Intent intent = new Intent(activity, TabActivity.class);
				intent.putExtra("custom_content_type", notifPage);
				intent.putExtra("pageType", pageType);
				intent.putExtra("isNotificationEnter", FROM_NOTIFY);
				startActivity(intent);
				finish();
			}else {
				initWeex();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initWeex() {
		// Bars are set up before rendering starts; afterwards the cached notification flag is
		// reset to "0" and the cached page key is removed.
		configNavigationBar();
		configWeex();

		clearNotifyStatus();
	}

	private void clearNotifyStatus() {
		UtilsCache.getInstance().putString("isNotificationEnter","0");
		UtilsCache.getInstance().remove("custom_content_type");
	}

	/**
	 * Reads back the keys written in checkoutParamsByUri, with 0 as the default for the integer
	 * flags.
	 */
	private void getCacheNotificationMessage() {
		animation = UtilsCache.getInstance().getInt("animation",0);
		notifPage = UtilsCache.getInstance().getString("custom_content_type");
		pageType = UtilsCache.getInstance().getString("pageType");
		String path = UtilsCache.getInstance().getString("path");
		weexFilePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + path;
		transparentStatusBar = UtilsCache.getInstance().getInt("transparentStatusBar", 0);
		visibleNavigateBar = UtilsCache.getInstance().getInt("visibleNavigateBar", 0);
		title = UtilsCache.getInstance().getString("title");
	}

	private void configWeex() {
		mWxsdkInstance = new WXSDKInstance(this);
		// The listener is registered before any render call so onViewCreated receives the root
		// view.
		mWxsdkInstance.registerRenderListener(this);
		// With an empty path the instance exists but nothing is rendered.
		if (!TextUtils.isEmpty(weexFilePath)){
			if (DevelopmentConfig.getInstance().isDebug()){
				// Keeps the last segment with its leading slash, e.g. ".../a/b.js" gives "/b.js",
				// appended to the configured development address.
				int i = weexFilePath.lastIndexOf("/");
				String s = weexFilePath.substring(i, weexFilePath.length());
				mWxsdkInstance.renderByUrl("WeexListApp", DevelopmentConfig.getInstance().getIpAddress() + s, null, null, WXRenderStrategy.APPEND_ASYNC);
			}else {
				// A file is read only when its canonical path lies inside the Weex directory;
				// otherwise, or when the content is empty, the remote branch is used.
				String loadFileOrAsset = isInsideWeexDir(weexFilePath) ? WXFileUtils.loadFileOrAsset(weexFilePath, this) : null;
				if (!TextUtils.isEmpty(loadFileOrAsset)){
					mWxsdkInstance.render("WeexListApp", loadFileOrAsset, null, null, WXRenderStrategy.APPEND_ASYNC);
				}else {
					// Here the slash is dropped (i + 1), e.g. "b.js" is appended to the fixed
					// remote base; with no slash at all, i + 1 is 0 and the whole path is used.
					int i = weexFilePath.lastIndexOf("/");
					String s = weexFilePath.substring(i + 1, weexFilePath.length());
					String weexFilePath_new = "https://cdn.example/weex/v4.3.8/" + s;
					mWxsdkInstance.renderByUrl("WeexListApp",weexFilePath_new, null, null, WXRenderStrategy.APPEND_ASYNC);
				}
			}
		}
	}

	/**
	 * Canonical paths resolve "..", so "dir/../x" resolves outside and is rejected. Appending a
	 * separator to the base keeps a sibling such as "weexOther" from matching base "weex". An
	 * IOException counts as outside.
	 */
	private static boolean isInsideWeexDir(String filePath) {
		try {
			String base = new File(String.valueOf(DownLoadFileUtils.WEEXFILE_SDCARD_MADER)).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 配置导航条
	 */
	private void configNavigationBar() {
		// Both cases keep dark status bar icons; a non-zero value lets content be laid out behind
		// the status bar.
		if (transparentStatusBar == 0){
			Window window = activity.getWindow();
			View decorView = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(option);
		}else {
			Window window = activity.getWindow();
			View decorView = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
		}

		// 0 hides the navigation bar; any other value shows it with the current title.
		if (visibleNavigateBar == 0){
			navigationBar.setVisibility(View.GONE);
		}else {
			navigationBar_title.setText(title);
			navigationBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// The Weex root view is appended to the container once it has been created.
		mLinearLayout.addView(view);
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {

	}

	@Override
	public void onDataChanged(IssueKey issue,Object object) {
		if (IssueKey.WEEX_SET_TITLE.equals(issue)){
			// The payload is cast to String; an empty title is ignored.
			if (!TextUtils.isEmpty((String)object)){
				title = (String)object;
				navigationBar_title.setText(title);
			}
		}else if (IssueKey.WEEX_CLOSEPAGE.equals(issue)){
			this.finish();
		}else if (IssueKey.WEEX_REFRESH_BIND_WECHAT.equals(issue)){
			// Calls the static callback held by WeexModule with an empty map, if one is set.
			if (WeexModule.function != null){
				Map<String,String> data = new HashMap<String,String>();
				WeexModule.function.invoke(data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back sets RESULT_OK and finishes, and the event is still passed to the base
				// class afterwards.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when configWeex never ran, e.g. after the login redirect or a parse failure.
		if (mWxsdkInstance != null) {
			mWxsdkInstance.onActivityDestroy();
		}
		DataChangeNotification.getInstance().removeObserver(this);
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
