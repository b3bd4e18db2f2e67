/*
 * Runs the launch screen: it shows a splash image, checks connectivity, then asks a presenter for
 * a Weex update check and a start-up advertisement. Each request reports back through the
 * UpdateIview callbacks, which set one of two done flags. Only when both flags are set does
 * checkRequestDone either load the ad image with Picasso or move on. While an ad is shown, the
 * countdown finishing or a tap on the timer leads to the next page, and a tap on the image opens
 * the ad as a web or Weex page for result. gotoNextPage picks the destination from values in
 * UtilsCache.
 */
package com.zentera.secooseller.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsNet;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.StartAdvertisementModel;
import com.zentera.secooseller.mvp.presenter.UpdatePersenter;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.view.activity.BaseActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.TimerTextView;
import com.zentera.secooseller.widget.dialog.NomalDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class EnterActivity extends BaseActivity implements UpdatePersenter.UpdateIview, View.OnClickListener, TraceFieldInterface {

    public static final int RESULT_CODE = 1001;
    /**
     * Both flags start false. Each is set by either the success or the failure callback of its
     * request, so checkRequestDone continues once both requests have answered, in any order.
     */
    private Boolean bWeexDone  = false;
    private Boolean bAdvertisementDone  = false;
    @ViewInject(R.id.showLoading)
    ImageView showLoading;
    @ViewInject(R.id.loadingBG)
    ImageView imageViewLoadingBG;
    @ViewInject(R.id.loading)
    ImageView imageViewLoading;
    @ViewInject(R.id.tv_timer)
    TimerTextView tv_timer;
    /**
     * 广告条页面数据
     */
    private StartAdvertisementModel.RetDataBean mADModel ;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.showLoading:
                // A tap on the ad image is ignored until an ad model exists and the Weex update
                // step has finished.
                if(mADModel ==null||!bWeexDone)break;
                // Stopping the countdown keeps its finish callback, which calls gotoNextPage, from
                // running on top of the ad page.
                tv_timer.cancelCountDown();
                if ("Web".equals(mADModel.getPageType())) {
                    //一个是webview
                    startAct(jsonRequest(1), WebViewActivity.class);
                } else if("Weex".equals(mADModel.getPageType())){
                    //一个是weex
                    startAct(jsonRequest(2), WeexActivity.class);
                } else {
                    gotoNextPage();
                }
                break;
            // A tap on the timer acts as a skip.
            case R.id.tv_timer:
                gotoNextPage();
                tv_timer.cancelCountDown();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_enter;
    }

    @Override
    public void setInterfaceView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        showLoading.setOnClickListener(this);
        tv_timer.setOnClickListener(this);

        confirmPermission();
    }

    /**
     * Offline, a dialog is shown that ends the process when confirmed or backed out of. Online,
     * the presenter is asked for the update and the ad, and the timer's finish handler is wired
     * here; the timer itself is started in target's onBitmapLoaded.
     */
    private void confirmPermission() {
        showLoading.setBackgroundResource(R.drawable.splash_loading);
        if (!UtilsNet.isNetworkConnected()) {
            loadDialog("网络连接不可用");
        } else {
            UpdatePersenter persenter = new UpdatePersenter(this);
            persenter.requestUpdate(activity);
            persenter.requestAD(activity);
            tv_timer.setDownCountEvent(new TimerTextView.DownCountEvent() {
                @Override
                public void onFinish() {
                    gotoNextPage();
                }
            });
        }
    }

    /**
     * Both the positive button and a Back key press finish this activity and call System.exit.
     * onKey returns false, leaving the key event unconsumed.
     */
    private void loadDialog(String msg) {
        NomalDialog.Builder builder = new NomalDialog.Builder(EnterActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
                return false;
            }
        });

        builder.show();
    }

    /**
     * Failures still mark their step done so that a failed request does not hold the launch. With
     * no ad model, checkRequestDone goes straight to the next page.
     */
    @Override
    public void onWeexUpdateReqFailure() {
        bWeexDone = true;
        checkRequestDone();
    }

    @Override
    public void onAdReqFailure() {
        bAdvertisementDone = true;
        checkRequestDone();
    }

    /**
     * Stores the saved Weex version under versionName, then hides the progress bar that onSaveFile
     * showed.
     */
    @Override
    public void onSaveSuccess(String weexVersion) {
        UtilsCache.getInstance().putString("versionName", weexVersion);
        bWeexDone = true;
        checkRequestDone();
        imageViewLoadingBG.setVisibility(View.INVISIBLE);
        imageViewLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws download progress by resizing the foreground bar to a fraction of the background's
     * width. For example, position 30 of allsize 120 on a 400 px background gives 0.25 and a width
     * of 100 px. The bars are shown and raised only on the first call.
     */
    @Override
    public void onSaveFile(int allsize, int position) {
        if(imageViewLoading.getVisibility() != View.VISIBLE){
            imageViewLoadingBG.setVisibility(View.VISIBLE);
            imageViewLoading.setVisibility(View.VISIBLE);

            imageViewLoadingBG.bringToFront();
            imageViewLoading.bringToFront();
        }

        // Casting both values to float avoids integer division, which would give 0 until the last
        // chunk arrives.
        float fPercent = (float)position / (float)allsize;
        ViewGroup.LayoutParams layoutParam ;
        layoutParam =imageViewLoading.getLayoutParams();
        layoutParam.width = (int)(imageViewLoadingBG.getWidth() * fPercent);
        imageViewLoading.setLayoutParams(layoutParam);
    }

    @Override
    public void onAdvertisementresult(StartAdvertisementModel bean) {
        // The ad step counts as done even when the code is not 0. Only a code of 0 keeps the
        // returned data; otherwise mADModel stays null and no ad is shown.
        bAdvertisementDone = true;
        if (Integer.valueOf(bean.getmCode()) == 0) {
            mADModel = bean.getRetData();
        }
        checkRequestDone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 100 is the request code startAct uses, so returning from the ad page continues the
        // launch.
        if(requestCode == 100){
            gotoNextPage();
        }
    }

    private void checkRequestDone(){
        if(!bAdvertisementDone||!bWeexDone){
            return;
        }
        // An ad is shown only when it has a non-empty image URL. Its params are cached under
        // pageParams first, and the bitmap arrives in target.
        if(mADModel!=null&&!TextUtils.isEmpty(mADModel.getImage())){
            UtilsCache.getInstance().putString("pageParams", mADModel.getParams());
            Picasso.with(activity).load(mADModel.getImage()).into(target);
        }else{
            gotoNextPage();
        }
    }
    /**
     * Routes by the cached custom_content_type. Empty or "0" opens TabActivity. "5" opens a web
     * page for pageType "1" or a Weex page for "2" above the tabs, and the plain tabs otherwise.
     * Any other value is passed to TabActivity as an extra.
     */
    private void gotoNextPage(){
        String custom_content_type =UtilsCache.getInstance().getString("custom_content_type");
        String notifPageType =UtilsCache.getInstance().getString("pageType");

        if(TextUtils.isEmpty(custom_content_type) || "0".equals(custom_content_type)){
            startActivity(new Intent(activity, TabActivity.class));
            finish();
        }else if("5".equals(custom_content_type)){
            if("1".equals(notifPageType)){
                notifStartPage(WebViewActivity.class);
            }else if("2".equals(notifPageType)){
                notifStartPage(WeexActivity.class);
            }else{
                startActivity(new Intent(activity, TabActivity.class));
                finish();
            }
        }else{
            Intent intent = new Intent(activity, TabActivity.class);
            intent.putExtra("custom_content_type", custom_content_type);
            startActivity(intent);
            finish();
        }
        // Resetting the type to "0" makes the next launch open the plain tabs unless a new value
        // is stored in between.
        UtilsCache.getInstance().putString("custom_content_type", "0");
    }
    /*** 启动其他activity
     * @param mClass 目标activity
     * @param map*/
    private void startAct(Map<String, Object> map, Class mClass) {
        // Copies the request map into extras; the Integer casts require jsonRequest to have stored
        // Integer values. For pageType 2 the path is prefixed with
        // DownLoadFileUtils.WEEXFILE_SDCARD_MADER, where WelcomeGuideActivity copies bundled
        // weexFile assets. Starting for result with code 100 lets onActivityResult resume the
        // launch.
        Intent intent = new Intent();
        intent.putExtra("animation", (int) (Integer) map.get("animation"));
        intent.putExtra("pageType", (int) (Integer) map.get("pageType"));
        if (1 == (Integer) map.get("pageType")) {
            intent.putExtra("path", (String) map.get("path"));
        } else if (2 == (Integer) map.get("pageType")) {
            intent.putExtra("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + map.get("path"));
        }
        intent.putExtra("transparentStatusBar", (int) (Integer) map.get("transparentStatusBar"));
        intent.putExtra("visibleNavigateBar", (int) (Integer) map.get("visibleNavigateBar"));
        intent.putExtra("title", (String) map.get("title"));
        intent.setClass(context, mClass);
        startActivityForResult(intent, 100);
    }

    /**
     * Starts TabActivity in a new task with the requested page on top, so Back from that page
     * lands on the tabs. It then closes this screen.
     */
    private void notifStartPage(Class pageClass){
        Intent intent1 = new Intent(context, TabActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent2 = new Intent(context, pageClass);
        Intent[] intents = new Intent[] {intent1, intent2};
        context.startActivities(intents);
        finish();
    }
    /**
     * Builds, from the ad model, the extras that startAct reads, with pageType 1 for web and 2 for
     * Weex. It also caches the ad's params under pageParams for the opened page.
     */
    private Map<String, Object> jsonRequest(int pageType){
        Map<String, Object> map = new HashMap<>();
        map.put("animation", mADModel.getIsAnimation());
        map.put("pageType", pageType);
        map.put("title", "" + mADModel.getTitle());
        map.put("path", mADModel.getUrl());
        map.put("transparentStatusBar", mADModel.getIsShowStatusBar());
        map.put("visibleNavigateBar", mADModel.getIsShowNavigationBar());
        UtilsCache.getInstance().putString("pageParams", mADModel.getParams());

        return  map;
    }
    /**
     * Kept in a field because Picasso holds targets weakly. A failed load skips the ad and moves
     * on; a loaded bitmap replaces the splash and shows and starts the countdown.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showLoading.setImageBitmap(bitmap);
            tv_timer.setVisibility(View.VISIBLE);
            tv_timer.startCountDown();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            gotoNextPage();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * For request code 1 only the first permission is examined. If storage was granted, all
     * permissions are checked again and confirmPermission reruns once they are granted. If storage
     * was refused, the user is sent toward settings with an explanatory message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                if(permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED ){

                        PermissionsUtil.checkAndRequestPermissions(this,
                                new PermissionsUtil.PermissionCallbacks() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        confirmPermission();
                                    }

                                    @Override
                                    public void onPermissionsDenied(int requestCode, List<String> perms) {

                                    }
                                });
                    }else{
                        PermissionsUtil.enterSetting(this, "在设置-应用-" + getString(R.string.app_name)+"-权限中开启存储空间权限，以正常使用App功能");
                    }
                }
                break;
        }
    }

    /**
     * The lifecycle overrides from here on report each event to the tracing engine and otherwise
     * defer to the superclass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
