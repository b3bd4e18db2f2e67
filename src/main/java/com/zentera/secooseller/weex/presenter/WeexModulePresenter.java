/*
 * Connects calls from Weex pages to native Android features: picking, shooting and cropping
 * pictures through Album and Durban, preparing customer-chat user info for Unicorn, uploading and
 * downloading images, showing share popups and dialogs, and posting data points. The class has no
 * fields, so each call stands alone. Results go back only through what the caller passes in: a
 * Callback or DownloadCallback map, a JSCallback, a listener, or the activity's onActivityResult
 * for crops. Most methods take a JSON string from the page and read each key with a default. They
 * then cast the Context to an Activity and post the UI work onto a view, so it runs from that
 * view's UI-thread queue. Share methods take their anchor from the mLinearLayout of TabActivity or
 * WeexActivity, or from the window's decor or content view.
 */
package com.zentera.secooseller.weex.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsadex.frame.utils.UtilsToast;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.entity.ChatModuleEntity;
import com.zentera.secooseller.entity.CommonShareModel;
import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.location.utils.DataPointsHelper;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.mvp.model.ImageDownLoadModel;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.CropUtils;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.PhotoBitmapUtils;
import com.zentera.secooseller.utils.WechatUtils;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.dialog.ChangePriceDialog;
import com.zentera.secooseller.widget.dialog.ShareDialogPictureWindowManager;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.zentera.secooseller.widget.share.InviPeoplePopuwindowManager;
import com.zentera.secooseller.widget.share.InvipeoplePopupicturewindowManager;
import com.zentera.secooseller.widget.share.SharePeopleWindow;
import com.zentera.secooseller.widget.share.SharePeoplewindowManager;
import com.zentera.secooseller.widget.share.SharePopuwindowManager;
import com.zentera.secooseller.widget.share.WeiXinDataManager;
import com.taobao.weex.bridge.JSCallback;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no state, so one instance can serve any number of module calls.
 */
public class WeexModulePresenter {


    /**
     * Matching is case-sensitive and can hit anywhere in the text. For example "special_1" and
     * "topic_special" give true, while null, "" and "Special" give false. Share methods use it to
     * decide whether a share also posts a topic data point.
     */
    public boolean fromSpecial(String openFrom) {
        if (TextUtils.isEmpty(openFrom)) {
            return false;
        }
        return openFrom.contains("special");
    }

    /**
     * Receives the result of uploadIconPhoto. Every map that method builds holds "isSuccess" as a
     * Boolean and "imageUrl" as a String, which is "" on failure.
     */
    public interface Callback {
        public void result(Map<String, Object> userData);
    }

    /**
     * Receives downloadImage's outcome as an integer under "isSuccess": 0 when all images
     * downloaded, 1 when only some did, and -1 on failure.
     */
    public interface DownloadCallback {
        public void result(Map<String, Object> userData);
    }


    /**
     * Opens the picker in multiple-choice mode but caps the selection at one picture, with the
     * camera entry off and three columns. The chosen files arrive in imageResult as a list.
     */
    public void openAlbum(Activity activity, Action<ArrayList<AlbumFile>> imageResult) {
        Album.image(activity)
                .multipleChoice()
                .widget(getWidget(activity))
                .camera(false)
                .columnCount(3)// 指定列数。
                .selectCount(1)// 最大可选择数
                .onResult(imageResult)
                .onCancel(new Action<String>() {
                    // Cancel is swallowed, so the caller gets no callback when the user backs out.
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();
    }


    /**
     * Starts the library camera for one photo. The saved picture's path goes to action, while a
     * cancel only logs its message.
     */
    public void openCamera(Activity activity, Action<String> action) {


        Album.camera(activity) // Camera function.
                .image() // Take a picture.
                .onResult(action)
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        LogUtils.eLog(result);
                    }
                })
                .start();

    }


    /**
     * Crops one image path to a square of at most 500 by 500 pixels, with rotate and scale
     * controls shown. The crop runs on its own screen, and its result comes back to the activity's
     * onActivityResult with request code 4, so that activity must handle that code. Cropped files
     * are written under CropUtils.getPath().
     */
    public void clipPicture(Activity activity, String inputImagePaths, String outputDirectory) {
        Durban.with(activity)
                // Image path list/array., required.
                .title("图片裁剪") // 标题。
                .inputImagePaths(inputImagePaths)
                // Output directory, required.
                .outputDirectory(CropUtils.getPath())
                // Output image max width, optional.
                .maxWidthHeight(500, 500)
                // Aspect ratio with widget, optional.
                .aspectRatio(1, 1)
                // Picture compressed format.
                .compressFormat(0)
                .compressQuality(90)
                .gesture(3)
                .controller(Controller.newBuilder()
                        .enable(false)// 滑动控制控件的显示隐藏。
                        .rotation(true) // 旋转控件
                        .rotationTitle(true)
                        .scale(true)// 伸缩控件
                        .scaleTitle(true)
                        .build())
                .requestCode(4)
                .start();
    }


    /**
     * List overload: it uses the same square ratio, compression and request code 4, but has no
     * size cap and hides the rotation controls, leaving only scaling.
     */
    public void clipPicture(Activity activity, ArrayList<String> inputImagePaths, String outputDirectory) {
        Durban.with(activity)
                // Image path list/array., required.
                .title("图片裁剪") // 标题。
                .inputImagePaths(inputImagePaths)
                // Output directory, required.
                .outputDirectory(CropUtils.getPath())
                // Aspect ratio with widget, optional.
                .aspectRatio(1, 1)
                // Picture compressed format.
                .compressFormat(0)
                .compressQuality(90)
                .gesture(3)
                .controller(Controller.newBuilder()
                        .enable(false)// 滑动控制控件的显示隐藏。
                        .rotation(false) // 旋转控件
                        .rotationTitle(false)
                        .scale(true)// 伸缩控件
                        .scaleTitle(true)
                        .build())
                .requestCode(4)
                .start();
    }


    /**
     * Builds the light picker theme used by openAlbum: white status, tool and navigation bars, a
     * fixed title, and two colors for the item check selector.
     */
    public Widget getWidget(Context context) {
        return Widget.newLightBuilder(context)
                .title("选择图片")
                .statusBarColor(Color.WHITE)
                .toolBarColor(Color.WHITE)
                .navigationBarColor(Color.WHITE)
                .mediaItemCheckSelector(Color.parseColor("#cccccc"), Color.parseColor("#abcdef"))
                .build();
    }


    /**
     * Parses the page's chat JSON into a ChatModuleEntity and writes the signed-in user's profile
     * into Unicorn's user info. It then calls the one listener method chosen by fromType. With a
     * null listener nothing happens, not even the user-info update. Malformed JSON makes Gson
     * throw its own runtime exception; the declared JSONException can only come from building the
     * info array.
     */
    public void parseChatData(String chatData, OnChatDataParseFinishListener onChatDataParseFinishListener) throws JSONException {

        // A null or empty string is read as "{}". This gives an entity with default fields instead
        // of a parse failure.
        ChatModuleEntity chatModuleEntity = new Gson().fromJson(TextUtils.isEmpty(chatData) ? "{}" : chatData, ChatModuleEntity.class);
        if (chatModuleEntity != null) {
            if (onChatDataParseFinishListener != null) {
                YSFUserInfo userInfo = new YSFUserInfo();

                // The app id from LoginInitModel serves both as the chat userId and, below, as the
                // "upk" entry.
                userInfo.userId = LoginInitModel.getInstance().getAppId();
                JSONArray array = new JSONArray();
                // If a LoginInitModel getter returns null, String.valueOf stores the text "null"
                // rather than leaving the value out.
                array.put(new JSONObject().put("key", "real_name").put("value", String.valueOf(LoginInitModel.getInstance().getName())));
                array.put(new JSONObject().put("key", "mobile_phone").put("value", String.valueOf(LoginInitModel.getInstance().getPhone())));
                array.put(new JSONObject().put("key", "avatar").put("value", String.valueOf(LoginInitModel.getInstance().getLogo())));
                array.put(new JSONObject().put("type", "crm_param").put("key", "upk").put("value", String.valueOf(LoginInitModel.getInstance().getAppId())));
                // These two fixed crm_param entries are parsed from literal JSON text and are the
                // same for every chat.
                array.put(new JSONObject("{\"type\":\"crm_param\", \"key\":\"appSource\", \"value\":\"kudian\"}"));
                array.put(new JSONObject("{\"type\":\"crm_param\", \"key\":\"kudianSource\", \"value\":\"" + "kudian" + "\"}"));

                // A null fromType is mapped to "" because a switch on a null String throws
                // NullPointerException. The "" value then falls to the plain-chat default.
                switch (chatModuleEntity.getFromType() == null ? "" : chatModuleEntity.getFromType()) {

                    // Product chat adds the product id as "sku" when productInfo is present and
                    // marks source "1". The listener is still called, with a null productInfo,
                    // when it is missing.
                    case "1":
                        //商品信息栏
                        if (chatModuleEntity.getProductInfo() != null) {
                            array.put(new JSONObject().put("type", "crm_param").put("key", "sku").put("value", String.valueOf(chatModuleEntity.getProductInfo().getProductId())));
                        }
                        array.put(new JSONObject("{\"type\":\"crm_param\", \"key\":\"source\", \"value\":\"1\"}"));

                        // The array is serialized and set on Unicorn before the listener runs, so
                        // whatever the listener opens already sees this user.
                        userInfo.data = array.toString();

                        Unicorn.setUserInfo(userInfo);

                        onChatDataParseFinishListener.forProduct(chatModuleEntity.getGroupId(), chatModuleEntity.getSessionFrom(), chatModuleEntity.getProductInfo());

                        break;
                    // Order chat follows the same pattern as "1", with the order id under
                    // "orderId" and source "2".
                    case "2":
                        //订单信息栏

                        if (chatModuleEntity.getOrderInfo() != null) {
                            array.put(new JSONObject().put("type", "crm_param").put("key", "orderId").put("value", String.valueOf(chatModuleEntity.getOrderInfo().getOrderId())));
                        }
                        array.put(new JSONObject("{\"type\":\"crm_param\", \"key\":\"source\", \"value\":\"2\"}"));

                        userInfo.data = array.toString();
                        Unicorn.setUserInfo(userInfo);
                        onChatDataParseFinishListener.forOrder(chatModuleEntity.getGroupId(), chatModuleEntity.getSessionFrom(), chatModuleEntity.getOrderInfo());

                        break;

                    // Any other fromType, including "", sends only the base profile entries and
                    // opens a plain chat.
                    default:
                        //普通聊天
                        userInfo.data = array.toString();
                        Unicorn.setUserInfo(userInfo);
                        onChatDataParseFinishListener.normalChat(chatModuleEntity.getGroupId(), chatModuleEntity.getSessionFrom());
                        break;
                }

            }
        } else {
            // Reached only when Gson yields null for the text. The user sees a toast and no
            // listener method is called.
            UtilsToast.showToast("参数错误，唤起失败");
        }
    }

    /**
     * Wraps a status and message into a fresh map, the shape pages expect in replies. For example,
     * getResult(false, "x") gives {isSuccess=false, msg=x}.
     */
    public Map<String, Object> getResult(boolean isSuccess, String msg) {
        Map<String, Object> userData = new HashMap<>();
        userData.put("isSuccess", isSuccess);
        userData.put("msg", msg);
        return userData;
    }


    /**
     * Uploads the file at photoPath as the multipart field "files" with type "0", showing a
     * loading dialog until the server answers. callback is called on success, on a JSON error and
     * on a request error; a cancel calls nothing.
     */
    public void uploadIconPhoto(Activity activity, String photoPath, final Callback callback) {

        // Common request parameters, plus the upload endpoint, come from MyRequestParams.
        RequestParams params = MyRequestParams.getPublicParams("http://upload.example/img/upload");
        params.addBodyParameter("files", new File(photoPath));
        params.addBodyParameter("type", "0");
        LoadingDialogUtils.showLoading(activity, "上传中");
        x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false keeps xUtils from trusting a cached response, so the upload goes
                // on to the network.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so a parse failure still clears it.
                LoadingDialogUtils.dismissLoading();
                try {
                    int retCode = new JSONObject(result).getInt("retCode");
                    Map<String, Object> userData = new HashMap<>();

                    if (retCode == 0) {
                        // "filePath" holds a JSON array written as a string, and its first entry
                        // is a relative path that gets the image host put in front. For example,
                        // retCode 0 with filePath "[\"/a/b.jpg\"]" gives isSuccess true and an
                        // imageUrl ending in "/a/b.jpg", while "[]" gives isSuccess false and "".
                        JSONArray array = new JSONArray(new JSONObject(result).isNull("filePath") ? null : new JSONObject(result).getString("filePath"));
                        userData.put("isSuccess", array.length() > 0);
                        userData.put("imageUrl", array.length() > 0 ? "http://images.example" + array.getString(0) : "");

                    } else {
                        // Any non-zero retCode becomes a failure with an empty url. The server's
                        // message is not passed on.
                        userData.put("isSuccess", false);
                        userData.put("imageUrl", "");
                    }

                    Log.e("我要的数据捏：", userData + "");

                    callback.result(userData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON still yields a failure map, so the page
                    // is not left waiting.
                    Map<String, Object> userData = new HashMap<>();
                    userData.put("isSuccess", false);
                    userData.put("imageUrl", "");
                    callback.result(userData);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors clear the dialog, show a toast and reply with the same
                // failure shape.
                LoadingDialogUtils.dismissLoading();
                Map<String, Object> userData = new HashMap<>();
                userData.put("isSuccess", false);
                userData.put("imageUrl", "");
                UtilsToast.showToast("接口异常，请联系开发人员");
                ex.printStackTrace();
                callback.result(userData);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Turns a page-open request JSON into the option map the caller uses. Integer options default
     * to 0, and title and path default to "", when missing or null. With isLocal true, path gets
     * DownLoadFileUtils.WEEXFILE_SDCARD_MADER in front while originPath keeps the raw value. For
     * example, {"path":"home.js","pageType":2} gives path WEEXFILE_SDCARD_MADER + "home.js",
     * originPath "home.js", pageType 2 and animation 0. Malformed text or a non-numeric integer
     * field throws JSONException.
     */
    public Map<String, Object> jsonRequest(String jsonObject, boolean isLocal) throws JSONException {
        JSONObject object = new JSONObject(jsonObject);

        Map<String, Object> userData = new HashMap<>();
        userData.put("animation", object.isNull("animation") ? 0 : object.getInt("animation"));
        userData.put("pageType", object.isNull("pageType") ? 0 : object.getInt("pageType"));
        userData.put("title", object.isNull("title") ? "" : object.getString("title"));
        String path = object.isNull("path") ? "" : object.getString("path");
        userData.put("originPath", path);
        if (isLocal) {
            userData.put("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + path);
        } else {
            userData.put("path", path);
        }
        userData.put("transparentStatusBar", object.isNull("transparentStatusBar") ? 0 : object.getInt("transparentStatusBar"));
        userData.put("visibleNavigateBar", object.isNull("visibleNavigateBar") ? 0 : object.getInt("visibleNavigateBar"));
        // optString gives "" when the key is absent, and a nested config object comes back as its
        // JSON text.
        userData.put("shareData", object.optString("config"));
        userData.put("visiblePulldownRefresh", object.optString("visiblePulldownRefresh"));

        return userData;
    }


    /**
     * 下载图片到手机
     *
     * @param fileName 图片地址
     */
    public void downloadPicture(final Context context, String fileName) {
        //动态 手机权限 storage权限验证
        if (!PermissionUtils.isSDcardPermission((Activity) context)) {
            // Without storage permission the method returns before downloading, and the page gets
            // no result.
            return;
        }

        // Each picture is saved under its url's file name.
        String pathName = new DownLoadFileUtils().savaSDcardZenteraImage() + DownLoadFileUtils.geFileName(fileName);
        // The picture is saved in the app's image folder under the file name taken from the url,
        // so the same url always targets the same path.
        DownLoadFileUtils.downLoadFile(fileName, pathName, new DownLoadFileUtils.MyCallBack<File>() {
            @Override
            public void onSuccess(final File result) {
                super.onSuccess(result);

                // Gallery insertion and the scan broadcast run on a new thread, so opening the
                // chat app below does not wait for them.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // insertImage copies the file into the system gallery, titled with the
                            // file name. A FileNotFoundException is only logged, and the scan
                            // broadcast still runs.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    result.getAbsolutePath(), result.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The scan path is rebuilt from the image folder and the downloaded file's
                        // name.
                        String iamgePath = new DownLoadFileUtils().savaSDcardZenteraImage() + result.getName();
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(iamgePath))));
                    }
                }.start();

                // After a successful download, the chat app is opened through WechatUtils if it is
                // installed; otherwise a toast says it is missing.
                if (WechatUtils.isWeixinAvilible(context)) {
                    WechatUtils.openWechatApp(context);
                } else {
                    UtilsToast.showToast("未安装微信客户端");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failure only shows a toast; this method sends no result to the page.
                UtilsToast.showToast("下载失败");
            }
        });

    }


    /**
     * 通用数据埋点
     */
    public void postDataPoints(DataPointsEntity dataPointsEntity) {
        // A null entity is ignored, and others go to DataPointsHelper's shared instance.
        if (dataPointsEntity != null) {
            DataPointsHelper.getInstance().postRequest(dataPointsEntity);
        }
    }


    //分享商品弹窗
    public void goodsSharePopuwindow(final Context context, String shareGoodsData) {
        // context must be an Activity, or the cast throws ClassCastException. Activities other
        // than TabActivity and WeexActivity get no popup.
        Activity activity = (Activity) context;
        if (activity instanceof TabActivity) {
            final TabActivity tabActivity = (TabActivity) context;
            // The JSON is parsed before posting, so a Gson parse error reaches the caller rather
            // than surfacing inside the runnable.
            final GoodsShareModel goodsShareBean = new Gson().fromJson(shareGoodsData, GoodsShareModel.class);
            // Posting to mLinearLayout shows the popup from that view's UI-thread queue, anchored
            // to it.
            tabActivity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    SharePopuwindowManager sharePopupwindowManager = new SharePopuwindowManager(tabActivity);
                    sharePopupwindowManager.showSharePopUp(tabActivity.mLinearLayout, goodsShareBean);
                }
            });
        } else if (activity instanceof WeexActivity) {
            // Same steps as the TabActivity branch, using the WeexActivity's own mLinearLayout.
            final WeexActivity weexActivity = (WeexActivity) context;
            final GoodsShareModel goodsShareBean = new Gson().fromJson(shareGoodsData, GoodsShareModel.class);
            weexActivity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    SharePopuwindowManager sharePopupwindowManager = new SharePopuwindowManager(weexActivity);
                    sharePopupwindowManager.showSharePopUp(weexActivity.mLinearLayout, goodsShareBean);
                }
            });
        }
    }

    //分享微信
    public void openWechatPopuwindow(final Context context, String jsonMessage, final Boolean bIsSystemShare) {
        final Activity activity = (Activity) context;
        // 判断权限处理(存在sdcard权限可以分享)
        if (!PermissionUtils.isSDcardPermission(activity)) {
            // The permission check comes before any parsing, so without it nothing is read or
            // shown.
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            // "imgs" must be an array. If it is missing, or the text is malformed, the
            // JSONException is only logged and nothing is shown. A missing "content" becomes "".
            final JSONArray jsonArray = jsonObject.getJSONArray("imgs");
            final ImageDownLoadModel mShareModel = new ImageDownLoadModel();
            mShareModel.setContent(jsonObject.isNull("content") ? "" : jsonObject.getString("content"));
            // The decor view is both the post target and the popup anchor, so this works for any
            // Activity.
            final View postView = activity.getWindow().getDecorView();
            postView.post(new Runnable() {
                @Override
                public void run() {
                    // With bIsSystemShare false, a popup lists the images, and its share button
                    // opens the chat app and posts a data point. With true there is no popup:
                    // SharePeopleWindow.downloadImageAndShareToWechat gets the content and image
                    // array directly.
                    if(!bIsSystemShare) {
                        SharePeoplewindowManager sharePeoplewindowManager = new SharePeoplewindowManager(activity);
                        sharePeoplewindowManager.showSharePopUp(postView, mShareModel.getContent(), jsonArray, new SharePeopleWindow.ToWechatClickListener() {
                            @Override
                            public void openWechat() {// 打开微信
                                // The data point is posted after the app is opened, once per click
                                // on the share button.
                                WechatUtils.openWechatApp(activity);

                                // 数据埋点
                                postDataPoints(new DataPointsEntity()
                                        .setPage(Uri.encode("达人分享"))
                                        .setClickType(Uri.encode("立即分享")));

                            }
                        });
                    }else{
                        //系统分享
                        SharePeopleWindow sharePopupWindow = new SharePeopleWindow(activity);
                        sharePopupWindow.downloadImageAndShareToWechat(mShareModel.getContent(),jsonArray);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    //分享邀请人
    public void invitationPeoplePopuwindow(final Context context, String shareGoodsData) throws JSONException {
        // Copies ten fields from the invite JSON into a string map for
        // InviPeoplePopuwindowManager, with missing fields as "". Malformed text throws
        // JSONException to the caller before anything is shown.
        JSONObject jsonObject = new JSONObject(shareGoodsData);

        final String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        final String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        final String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        final String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        final String isWXMiniPro = jsonObject.isNull("isWXMiniPro") ? "" : jsonObject.getString("isWXMiniPro");
        final String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        final String wxMiniUsername = jsonObject.isNull("wxMiniUsername") ? "" : jsonObject.getString("wxMiniUsername");
        final String strNoCopy = jsonObject.optString("strNoCopy");
        final String inviteCode = jsonObject.optString("inviteCode");
        final String createImage = jsonObject.isNull("createImage") ? "" : jsonObject.getString("createImage");

        // The map keys repeat the JSON keys. The map is final so the runnable below can capture
        // it.
        final Map<String , String> shareData = new HashMap<>();
        shareData.put("title",title);
        shareData.put("subTitle",subTitle);
        shareData.put("thumburl",thumburl);
        shareData.put("sharelink",sharelink);
        shareData.put("isWXMiniPro",isWXMiniPro);
        shareData.put("path",path);
        shareData.put("wxMiniUsername",wxMiniUsername);
        shareData.put("createImage",createImage);
        shareData.put("strNoCopy",strNoCopy);
        shareData.put("inviteCode",inviteCode);



        final Activity activity = (Activity) context;
        LinearLayout linearLayout = null;
        // The anchor is the mLinearLayout of a TabActivity or WeexActivity.
        if (activity instanceof TabActivity) {
            linearLayout = ((TabActivity) activity).mLinearLayout;
        } else if (activity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) activity;
            linearLayout = weexActivity.mLinearLayout;
        }
        // A final copy is needed because an anonymous Runnable can only capture effectively final
        // locals, and linearLayout is reassigned above.
        final LinearLayout passLinearLayout = linearLayout;
        linearLayout.post(new Runnable() {
            @Override
            public void run() {

                //邀请人popuwindow
                InviPeoplePopuwindowManager inviPeoplePopuwindowManager = new InviPeoplePopuwindowManager(activity);
                inviPeoplePopuwindowManager.showSharePopUp(passLinearLayout, shareData);

            }
        });
    }


    //图文分享
    public void showTextImageShare(final Context context, final String jsonMsg) {
        // Uses the window's android.R.id.content view as post target and anchor, so any Activity
        // works. Parsing runs inside the posted runnable, so a JSON error is logged there and
        // nothing shows.
        final Activity activity = (Activity) context;
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        contentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonMsg);
                    String productId = jsonObject.optString("productId");
                    // A non-empty "productId" selects the goods picture dialog built from
                    // GoodsShareModel. Otherwise the whole JSON is read as a CommonShareModel for
                    // the picture popup.
                    if (!TextUtils.isEmpty(productId)){
                        GoodsShareModel goodsShareBean = new Gson().fromJson(jsonMsg, GoodsShareModel.class);
                        ShareDialogPictureWindowManager shareDialogPictureWindowManager = new ShareDialogPictureWindowManager(activity,goodsShareBean);
                        shareDialogPictureWindowManager.show();
                    }else{
                        CommonShareModel commonShareModel = new Gson().fromJson(jsonMsg, CommonShareModel.class);
                        // actionCode is 1 when either originUrl or qrUrl is empty, and 0 only when
                        // both are set. For example, an originUrl with no qrUrl gives 1.
                        if (TextUtils.isEmpty(commonShareModel.getOriginUrl())||TextUtils.isEmpty(commonShareModel.getQrUrl())){
                            commonShareModel.setActionCode(1);
                        }else{
                            commonShareModel.setActionCode(0);
                        }

                        // Only shares opened from a "special" page post the topic data point. It
                        // carries openFrom as page version and the url-encoded channel as
                        // position.
                        if (fromSpecial(commonShareModel.getOpenFrom())){
                            //专题分享 埋点
                            postDataPoints(new DataPointsEntity()
                                    .setPage(Uri.encode("专题"))
                                    .setPageVersion(commonShareModel.getOpenFrom())
                                    .setPosition(Uri.encode(commonShareModel.getChannel()))
                                    .setClickType(Uri.encode("图文分享")));
                        }
                        InvipeoplePopupicturewindowManager invipeoplePopupicturewindowManager = new InvipeoplePopupicturewindowManager(activity,commonShareModel);
                        invipeoplePopupicturewindowManager.showSharePopUp(contentView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    //分享微信好友
    public void showWechatShare(Context context, String jsonMessage) throws JSONException {
        // Reads the share fields, with missing or null ones as "", and may post a topic data point
        // right away. It then posts the share itself onto the activity's mLinearLayout. Malformed
        // JSON throws JSONException before anything happens.
        JSONObject jsonObject = new JSONObject(jsonMessage);

        final String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        final String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        final String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        final String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        final String isWXMiniPro = jsonObject.isNull("isWXMiniPro") ? "" : jsonObject.getString("isWXMiniPro");
        final String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        final String wxMiniUsername = jsonObject.isNull("wxMiniUsername") ? "" : jsonObject.getString("wxMiniUsername");
        // channel and openFrom feed only the data point below.
        String channel = jsonObject.optString("channel");
        String openFrom = jsonObject.optString("openFrom");



        if (fromSpecial(openFrom)){
            //专题分享 埋点
            postDataPoints(new DataPointsEntity()
                    .setPage(Uri.encode("专题"))
                    .setPageVersion(openFrom)
                    .setPosition(Uri.encode( channel))
                    .setClickType(Uri.encode("微信好友")));
        }

        // Here the layout is only a post target that gets the share onto the UI thread; nothing is
        // anchored to it.
        final Activity activity = (Activity) context;
        LinearLayout linearLayout = null;
        if (activity instanceof TabActivity) {
            TabActivity tabActivity = (TabActivity) activity;
            linearLayout = tabActivity.mLinearLayout;

        } else if (activity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) activity;
            linearLayout = weexActivity.mLinearLayout;
        }

        linearLayout.post(new Runnable() {
            @Override
            public void run() {

                //分享
                if ("1".equals(isWXMiniPro)) {// 是小程序
                    // An isWXMiniPro of exactly "1" wins over a link. It shares a mini program
                    // with wxMiniUsername and path, passing sharelink, title, subTitle and
                    // thumburl along.
                    new WeiXinDataManager().shareMiniProject(activity, wxMiniUsername, path, sharelink, title, subTitle, thumburl);
                } else if (!TextUtils.isEmpty(sharelink)) {// web链接分享, 0 为微信好友
                    // Otherwise a non-empty sharelink is sent with scene 0, unlike the 1 used by
                    // showWechatTimeLineShare. With neither, the runnable does nothing.
                    new WeiXinDataManager().shareWechat(activity, 0, title, subTitle, sharelink, thumburl, false);
                }

            }
        });
    }


    //分享微信朋友圈
    public void showWechatTimeLineShare(Context context, String jsonMessage) throws JSONException {
        // Reads the same base fields as showWechatShare plus createImage and url. Every web share
        // here uses scene 1. Malformed JSON throws before anything is posted.
        JSONObject jsonObject = new JSONObject(jsonMessage);

        final String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        final String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        final String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        final String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        final String createImage = jsonObject.isNull("createImage") ? "" : jsonObject.getString("createImage");
        final String url = jsonObject.isNull("url") ? "" : jsonObject.getString("url");

        final Activity activity = (Activity) context;
        LinearLayout linearLayout = null;
        if (activity instanceof TabActivity) {
            TabActivity tabActivity = (TabActivity) activity;
            linearLayout = tabActivity.mLinearLayout;

        } else if (activity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) activity;
            linearLayout = weexActivity.mLinearLayout;
        }

        linearLayout.post(new Runnable() {
            @Override
            public void run() {

                // 1 为微信朋友圈
                if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(sharelink)) {
                    // url is shared only when sharelink is empty. For example, url "u" with no
                    // sharelink gives one web share of "u".
                    new WeiXinDataManager().shareWechat(activity, 1, title, subTitle, url, thumburl, false);
                }

                // A sharelink, when present, is the only thing shared. With no sharelink, a
                // non-empty createImage starts a picture download; when url and createImage are
                // both set, this follows the url share above.
                if (!TextUtils.isEmpty(sharelink)) {// web链接分享
                    new WeiXinDataManager().shareWechat(activity, 1, title, subTitle, sharelink, thumburl, false);
                } else if (!TextUtils.isEmpty(createImage)) {

                    // The loading dialog is opened here, and nothing in this method closes it.
                    LoadingDialogUtils.showLoading(activity, "加载中");
                    InviPeoplePopuwindowManager inviPeoplePopuwindowManager = new InviPeoplePopuwindowManager(activity);
                    inviPeoplePopuwindowManager.downloadPicture(createImage, 1);

                }

            }
        });
    }




    /**
     * Shows a price dialog filled with productName and the low and high prices, with missing ones
     * as "". On confirm, the entered value goes back to the page as {"price": value}. Malformed
     * JSON throws before the dialog appears.
     */
    public void showChangePriceDialog(Context context,String jsonData, final JSCallback jsCallback) throws JSONException {
        Activity activity = (Activity) context;
        JSONObject jsonObject = new JSONObject(jsonData);
        String productName = jsonObject.isNull("productName") ? "" : jsonObject.getString("productName");
        String lowPrice = jsonObject.isNull("lowPrice") ? "" : jsonObject.getString("lowPrice");
        String highPrice = jsonObject.isNull("highPrice") ? "" : jsonObject.getString("highPrice");



        ChangePriceDialog.onClickListener onClickListener =new ChangePriceDialog.onClickListener(){

            @Override
            public void onClickConfirm(String result) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("price", result);
                // JSCallback.invoke sends a single reply to the page.
                jsCallback.invoke(data);
            }
        };

        new ChangePriceDialog(activity,productName,lowPrice,highPrice, onClickListener).show();

    }


    /**
     * Walks every installed package and returns true at the first packageName equal to
     * "com.tencent.mm". A null or empty list gives false, and the cost grows with the number of
     * installed apps.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks for basic package info only, which is enough to read packageName.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Receives the route from parseChatData: forProduct for fromType "1", forOrder for "2" and
     * normalChat otherwise. groupId and sessionFrom come straight from the parsed entity.
     */
    public interface OnChatDataParseFinishListener {
        void normalChat(long groupId, String sessionFrom);

        void forProduct(long groupId, String sessionFrom, ChatModuleEntity.ProductInfo productInfo);

        void forOrder(long groupId, String sessionFrom, ChatModuleEntity.OrderInfo orderInfo);
    }

    /**
     * 批量图片保存到相册
     *
     * @param context
     * @param imageUrls
     */
    public void downloadImage(final Context context, List<String> imageUrls, final DownloadCallback downloadCallback) {
        //动态 手机权限 storage权限验证
        if (!PermissionUtils.isSDcardPermission((Activity) context)) {
            // Without storage permission the method returns early, and downloadCallback is not
            // called.
            return;
        }

        // downloadMultifile reports one of three outcomes, and both success paths save their files
        // to the gallery before replying.
        DownLoadFileUtils.downloadMultifile(imageUrls, new DownLoadFileUtils.MultifileDownloadListener() {
            @Override
            public void onSuccess(List<File> resultFiles) {

                // Saving runs on the callback's thread before the reply, so the page hears back
                // only after every file was offered to the gallery.
                save2PhotoAlbum(context, resultFiles);

                Map<String, Object> userData = new HashMap<>();
                userData.put("isSuccess", 0);
                downloadCallback.result(userData);
            }

            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                Map<String, Object> userData = new HashMap<>();
                // On failure nothing is saved, and the page gets -1.
                userData.put("isSuccess", -1);
                downloadCallback.result(userData);
            }

            @Override
            public void onPartSuccess(List<File> resultFiles) {
                // Only the files that did download are saved; the page gets 1 so it can tell this
                // partial case from full success.
                save2PhotoAlbum(context, resultFiles);
                Map<String, Object> userData = new HashMap<>();
                userData.put("isSuccess", 1);
                downloadCallback.result(userData);
            }
        });
    }

    /**
     * Copies each file into the gallery, turns the returned content uri back into a file path, and
     * asks PhotoBitmapUtils to refresh that media entry. A FileNotFoundException on one file is
     * logged and the loop moves to the next, so one bad file does not stop the rest.
     */
    private void save2PhotoAlbum(Context context, List<File> resultFiles) {
        for (int i = 0; i < resultFiles.size(); i++) {
            File result = resultFiles.get(i);
            String iamgePath = null;
            try {
                iamgePath = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        result.getAbsolutePath(), result.getName(), null);
                // insertImage returns the new gallery entry's uri as a string, which is parsed and
                // resolved to a real path here.
                File file = new File(PhotoBitmapUtils.getRealPathFromURI(context, Uri.parse(iamgePath)));

                PhotoBitmapUtils.updatePhotoMedia(file, context);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
