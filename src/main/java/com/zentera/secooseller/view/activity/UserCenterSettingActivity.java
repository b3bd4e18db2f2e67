/*
 * Shows and edits the signed-in user's profile settings: avatar, nickname, level, WeChat binding,
 * a server-driven list of setting items, the app version and logout. setInterfaceView wires the
 * clicks, registers for two notification keys and asks the presenter for all user-center data,
 * whose results come back through the UserCenterCallBack methods that fill the views and the
 * adapter. Changing the avatar is a chain of activity results: camera or gallery, then a system
 * crop, then a decoded bitmap that is saved and handed to the presenter for upload. nickName,
 * isBindWechat and wxNickName are copied from the info model and later passed on to the nickname
 * and bind-account screens.
 */
package com.zentera.secooseller.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsSystemAndroid;
import com.obsadex.frame.utils.UtilsToast;
import com.obsadex.frame.view.widget.circleview.CircularImageView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.qiyukf.unicorn.api.Unicorn;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.SettingItemModel;
import com.zentera.secooseller.mvp.model.UpdateModel;
import com.zentera.secooseller.mvp.model.UserCenterInfoModel;
import com.zentera.secooseller.mvp.presenter.UserCenterUploadPersenter;
import com.zentera.secooseller.plugin.PictureLoader;
import com.zentera.secooseller.utils.CropUtils;
import com.zentera.secooseller.utils.PhotoBitmapUtils;
import com.zentera.secooseller.view.adapter.UserCenterSettingAdapter;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.zentera.secooseller.widget.UserIconPopupWindow;
import com.zentera.secooseller.widget.dialog.DafaultDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心设置页
 */
@NBSInstrumented
public class UserCenterSettingActivity extends BaseActivity implements UserCenterSettingAdapter.OnSettingItemClickListener, View.OnClickListener, UserCenterUploadPersenter.UserCenterCallBack, OnDataChangeObserver, TraceFieldInterface {
    /**
     * 拍照
     */
    private static final int PIC_CAMERA = 2;
    /**
     * 选择照片
     */
    private static final int PIC_SELECT = 3;
    /**
     * 编辑图片
     */
    private static final int PHOTO_REQUEST_CUT = 4;

    /**
     * Created in setInterfaceView before the first request; every later request and upload goes
     * through this instance.
     */
    private UserCenterUploadPersenter mPersenter;
    /**
     * Path of the rotation-corrected photo, overwritten by each camera or gallery result.
     */
    private String filepath;
    private UserCenterSettingAdapter adapter;
    /**
     * Set by openCamera as the capture target and read back when the PIC_CAMERA result arrives,
     * then replaced by the corrected file.
     */
    private File picFile;
    @ViewInject(R.id.navigation_back)
    RelativeLayout navigation_back;
    @ViewInject(R.id.navigation_title)
    TextView navigation_title;
    @ViewInject(R.id.rv_user_center_setting_shop_address)
    RecyclerView rvShopAddress;
    @ViewInject(R.id.rela_click_wechat)
    RelativeLayout rvWechatContainer;
    @ViewInject(R.id.rela_click_icon)
    RelativeLayout rela_click_icon;
    @ViewInject(R.id.rela_click_nick)
    RelativeLayout rela_click_nick;
    @ViewInject(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @ViewInject(R.id.tv_level_name)
    TextView tvLevelName;
    @ViewInject(R.id.iv_level_icon)
    ImageView ivLevelIcon;
    @ViewInject(R.id.icon_group)
    CircularImageView icon_group;
    @ViewInject(R.id.logout)
    Button logout;
    @ViewInject(R.id.version_group)
    TextView version_group;
    /**
     * Rebuilt on each tap unless the previous popup is still showing.
     */
    private UserIconPopupWindow sharePopupWindow;
    private String nickName;
    /**
     * Copied from the info model and forwarded unchanged as the "isBindWechat" extra to
     * BindAccountActivity.
     */
    private int isBindWechat;
    private String wxNickName;

    public static void startAct(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserCenterSettingActivity.class);
        // SINGLE_TOP keeps a second instance from being stacked when this screen is already on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_usercenter_4;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setInterfaceView() {
        // Immersive mode with a light status bar, so status-bar icons are drawn dark over this
        // page.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Both keys are handled in onDataChanged, and the observer is removed again in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_CHANGE_NICKNAME_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFICATION_USERINFO_WECHAT, this);
        // Dismissed by requestUserCenterInfo on success or by onUserCenterInfoError on failure.
        LoadingDialogUtils.showLoading(activity, "加载中");
        mPersenter = new UserCenterUploadPersenter(this);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        rvShopAddress.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserCenterSettingAdapter(this);
        rvShopAddress.setAdapter(adapter);
        adapter.setOnSettingItemClickListener(this);
        rvWechatContainer.setOnClickListener(this);
        rela_click_icon.setOnClickListener(this);
        rela_click_nick.setOnClickListener(this);

        logout.setOnClickListener(this);

        // Needs mPersenter from above; the answers are delivered to the callback methods further
        // down.
        mPersenter.requestUserCenterAllInfo();
        // For example version name 2.3.1, version code 45 and cache version 7 give
        // "V2.3.1(45)－V7".
        String versionInfo = "V" + UtilsSystemAndroid.getVersionName(activity) + "(" + UtilsSystemAndroid.getVersionCode(activity) + ")－V" + UpdateModel.getInstance().getCacheVer();
        version_group.setText(versionInfo);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Dispatches on the id of the four views that registered this activity as their listener.
        if (view.getId() == R.id.rela_click_icon) {
            //更换头像
            showUserInfoPopUp(view);
        } else if (view.getId() == R.id.rela_click_nick) {
            //点击昵称设置
            NickNameSettingActivity.startAct(activity, nickName);
        } else if (view.getId() == R.id.logout) {
            //退出登录
            dialogLogout();
        } else if (view.getId() == R.id.rela_click_wechat) {
            // Same extras as the WeChat branch of onSettingItemClick.
            Intent intent = new Intent(activity, BindAccountActivity.class);
            intent.putExtra("isBindWechat", isBindWechat);
            intent.putExtra("wxNickName", wxNickName);

            startActivity(intent);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 初始化用户信息
     */
    @SuppressLint("SetTextI18n")
    private void initViewSetMessage(UserCenterInfoModel mModel) {
        navigation_title.setText(getResources().getString(R.string.usercenter_setting_title));
        // Appending "" turns a null name into the text "null" instead of a null reference.
        nickName = mModel.getName() + "";
        PictureLoader.showImage(mModel.getLevelIcon(), ivLevelIcon);
        tvUserNickname.setText(nickName);
        isBindWechat = mModel.getIsBindWechat();
        wxNickName = mModel.getWxNickName();

        tvLevelName.setText(mModel.getLevelName());
        // Loads the avatar only after the text fields are set.
        requestImageIcon(mModel.getHeadImg());
    }

    //弹出用户信息弹框
    private void showUserInfoPopUp(View v) {
        // A second tap while the popup is visible does nothing.
        if (null == sharePopupWindow || !sharePopupWindow.isShowing()) {
            sharePopupWindow = new UserIconPopupWindow(this);
            sharePopupWindow.setOnClick(new UserIconPopupWindow.OnClick() {
                @Override
                public void onCLick(int poin) {
                    // 1 opens the camera, 2 the gallery; any other value only closes the popup.
                    if (1 == poin) {
                        //打开照相机
                        openCamera();
                    } else if (2 == poin) {
                        //打开相册
                        openPickPic();
                    }
                    sharePopupWindow.dismiss();
                }
            });
            // Restores full window alpha, undoing the 0.4 dimming applied just before showing.
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.4f;
            getWindow().setAttributes(params);
            sharePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving filepath and picFile as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PIC_CAMERA:
                    // Rotation correction returns the path of the corrected image, which replaces
                    // the capture file from openCamera.
                    filepath = PhotoBitmapUtils.amendRotatePhoto(picFile.getAbsolutePath(), context);
                    picFile = new File(filepath);
                    if (picFile.exists()) {
                        Uri uri = Uri.fromFile(picFile);
                        // Crop result comes back as PHOTO_REQUEST_CUT.
                        cropPic(uri, 500);
                    } else {
                        UtilsToast.showToast(getResources().getString(R.string.image_file_non_exist));
                    }
                    break;
                case PIC_SELECT:
                    // A result without data or without a URI is dropped silently.
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // The content URI is resolved to a file path and checked for existence
                        // before rotation correction, with a toast when it is missing.
                        String realPath = PhotoBitmapUtils.getRealPathFromURI(this, uri);
                        File temp = new File(realPath);
                        if (temp.exists()) {
                            filepath = PhotoBitmapUtils.amendRotatePhoto(realPath, context);
                            picFile = new File(filepath);
                            if (picFile.exists()) {
                                cropPic(Uri.fromFile(picFile), 500);
                            } else {
                                UtilsToast.showToast(getResources().getString(R.string.image_file_non_exist));
                            }
                        } else {
                            UtilsToast.showToast(getResources().getString(R.string.image_file_non_exist));
                        }
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    Bitmap bitmap = null;
                    //适配Android 7.0自行处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        bitmap = decodeUriAsBitmap(Uri.fromFile(new File(CropUtils.getPath())));
                    } else {
                        if (data != null) {
                            bitmap = data.getParcelableExtra("data");
                        }
                    }
                    // A null bitmap, from a failed decode or missing extra, gives a toast and no
                    // upload.
                    if (bitmap != null) {
                        // The saved file's name is what gets uploaded; the "上传中" loader is
                        // dismissed in onUploadImageIconCall.
                        String fileName = PhotoBitmapUtils.savePhotoToSD(bitmap, context);
                        LoadingDialogUtils.showLoading(activity, "上传中");
                        mPersenter.uploadIconPhoto(fileName);
                    } else {
                        UtilsToast.showToast("图片异常");
                    }
                    break;
            }
        }
    }

    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; a missing file raises FileNotFoundException, an
        // IOException, so the method returns null.
        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    //  打开Camera
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Names the capture file from the current millisecond time plus ".png", so each shot gets
        // a new file.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        // pictureSDFilePath also creates the directory, so the camera app can write into it.
        picFile = new File(pictureSDFilePath(), fileName);
        // With no app able to handle the capture intent nothing is launched, though picFile has
        // already been replaced.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri photoURI = null;
            //适配Android 7.0 自行处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        picFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                photoURI = Uri.fromFile(picFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PIC_CAMERA);
        }
    }

    //  打开图库
    private void openPickPic() {
        // Called only so the photo directory exists; the returned File is not used.
        pictureSDFilePath();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, PIC_SELECT);
    }

    //图片地址
    private File pictureSDFilePath() {
        // mkdirs runs only when the directory is absent and its result is not checked.
        File dir = new File(PhotoBitmapUtils.getPhotoFileName(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void cropPic(Uri uri, int wid) {
        // CropUtils builds the crop intent for the URI; the result is handled as
        // PHOTO_REQUEST_CUT.
        Intent cropIntent = CropUtils.invokeSystemCrop(uri);
        startActivityForResult(cropIntent, PHOTO_REQUEST_CUT);
    }

    //---------------------------退出登录-------------------------------------------

    public void dialogLogout() {
        new DafaultDialog(activity, "是否退出登录？", new DafaultDialog.onClickListener() {
            @Override
            public void onClickConfirm() {
                // The flag is written after clear so it survives the wipe of the cache.
                UtilsCache.getInstance().clear();
                UtilsCache.getInstance().putBoolean("is_first_enter_page", false);
                //退出的时候 关闭所有页面
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSE_ALL_PAGE);
                //解绑七鱼用户
                Unicorn.logout();
                finish();
                Intent mainIntent = new Intent(activity, TabActivity.class);
                // Tab index 0 opens the first tab of TabActivity after logout.
                mainIntent.putExtra("CACHE_TAB_INDEX", 0);
                activity.startActivity(mainIntent);
            }
        }).show();
    }

    private void requestImageIcon(String imagePath) {
        // Local photo files are removed before the new avatar loads.
        PhotoBitmapUtils.deleteAllFile(this.context);
        // NO_CACHE and NO_STORE skip Picasso's memory cache on read and write, so a replaced image
        // at the same URL is fetched again.
        Picasso.with(activity).load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(icon_group);
    }

    /*=======================================================================================*/
// 网络回调
    //=======================================================================================*/
    @Override
    public void requestUserCenterInfo(UserCenterInfoModel mModel) {
        // Closes the "加载中" loader opened in setInterfaceView.
        LoadingDialogUtils.dismissLoading();
        initViewSetMessage(mModel);
    }

    @Override
    public void onReturnSettingItemCall(List<SettingItemModel.SettingItemDetails> list) {
        // A null or empty list leaves the adapter's current items unchanged.
        if (null != list && list.size() > 0) {
            adapter.replaceData(list);
        }
    }

    @Override
    public void onUploadImageIconCall(int code, String msg, String imagePath) {
        LoadingDialogUtils.dismissLoading();
        // The server message is shown for success and failure alike.
        UtilsToast.showToast(msg);
        // Code 0 means success: the cached login model gets the new head image, REFRESH_USER_INFO
        // is broadcast, the avatar reloads and any waiting Weex callback is invoked with an empty
        // map.
        if (code == 0) {
            LoginInitModel.getInstance().setHeadImg(imagePath);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_USER_INFO);
            requestImageIcon(imagePath);
            if (WeexModule.function != null) {
                // invokeAndKeepAlive leaves the JS callback usable for later calls, such as the
                // nickname path in onDataChanged.
                WeexModule.function.invokeAndKeepAlive(new HashMap());
            }
        }
    }

    @Override
    public void onChangeNickNameCall(int code, String msg, String nickName) {
    }

    @Override
    public void onUserCenterInfoError() {
        // On failure the loader is closed and the nickname and level show "-" placeholders.
        LoadingDialogUtils.dismissLoading();
        tvUserNickname.setText("-");
        tvLevelName.setText("-");
    }

    @Override
    public void onDataChanged(IssueKey issue, Object value) {
        // A nickname change is shown at once; a WeChat bind change reloads the user info.
        if (IssueKey.NOTIFICATION_USERINFO_WECHAT.equals(issue)) {
            mPersenter.requestUserCenterAllInfo();
        } else if (IssueKey.WEEX_CHANGE_NICKNAME_SUCCESS.equals(issue)) {
            // The notification value must be a String; any other type makes this cast throw
            // ClassCastException.
            nickName = (String) value;
            tvUserNickname.setText(String.valueOf(nickName));
            if (WeexModule.function != null) {
                WeexModule.function.invokeAndKeepAlive(new HashMap());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both keys added in setInterfaceView, so notifications stop reaching a
        // destroyed activity.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Builds the page-open map for WeexActivity with animation and pageType fixed at 0; for
     * example title "Help", navigate 1 and statusBar 0 give visibleNavigateBar 1 and
     * transparentStatusBar 0.
     */
    private Map<String, Object> jsonRequest(String title, String path, int navigate, int statusBar) {
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("animation", 0);
        jsonObject.put("pageType", 0);
        jsonObject.put("title", title);
        jsonObject.put("path", path);
        jsonObject.put("transparentStatusBar", statusBar);
        jsonObject.put("visibleNavigateBar", navigate);
        return jsonObject;
    }

    @Override
    public void onSettingItemClick(SettingItemModel.SettingItemDetails model) {
        if (model.getUrl().contains("kudian://") && model.getUrl().contains("weixinBinding")) {
            Intent intent = new Intent(activity, BindAccountActivity.class);
            intent.putExtra("isBindWechat", isBindWechat);
            intent.putExtra("wxNickName", wxNickName);

            startActivity(intent);
        } else {
            // getNavigate must hold a decimal integer string; otherwise parseInt throws
            // NumberFormatException.
            WeexActivity.startAct(activity, jsonRequest(model.getTitle(), model.getUrl(), Integer.parseInt(model.getNavigate()), model.getStatusBar()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after the base onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The trace event is recorded before the base call.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // The state monitor is told of the start before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        // The stop is likewise reported before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
