/*
 * Connects a Weex script page to native Android features: page navigation and shared page
 * parameters, share popups, picking, cropping and uploading an image, map and contact pickers,
 * payment, dialing and saving images. Each JSMethod parses the JSON text or keeps the callback it
 * gets from script, takes the host Activity from mWXSDKInstance.getContext(), and starts an
 * Activity, dialog or popup. Results that arrive later go back through static JSCallback fields,
 * which are set when script calls in and read in onActivityResult or in the upload callback.
 * Because those fields are static, the latest caller across all module instances replaces the
 * earlier one. Popup work is posted onto the host's mLinearLayout, so the host must be a
 * TabActivity or WeexActivity.
 */
package com.zentera.secooseller.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsLocation;
import com.obsadex.frame.utils.UtilsNet;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.contact.ContactsActivity;
import com.zentera.secooseller.location.views.MainActivity;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.mvp.model.ImageDownLoadModel;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.CropUtils;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.utils.PhotoBitmapUtils;
import com.zentera.secooseller.view.activity.ImageScaleActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.UserCenterSettingActivity;
import com.zentera.secooseller.view.activity.WeChatCaptureActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.dialog.AdImageDialog;
import com.zentera.secooseller.widget.dialog.ChangePriceDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.zentera.secooseller.widget.share.InviPeoplePopuwindowManager;
import com.zentera.secooseller.widget.share.InvipeoplePopupicturewindowManager;
import com.zentera.secooseller.entity.CommonShareModel;
import com.zentera.secooseller.utils.WechatUtils;
import com.zentera.secooseller.widget.share.SharePeopleWindow;
import com.zentera.secooseller.widget.share.SharePeoplewindowManager;
import com.zentera.secooseller.widget.share.SharePopupicturewindowManager;
import com.zentera.secooseller.widget.share.SharePopuwindowManager;
import com.zentera.secooseller.widget.share.WeiXinDataManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each public JSMethod is callable from script; the helpers below it run the native side, and
 * onActivityResult and onRequestPermissionsResult receive results for the Activities this module
 * starts from its host.
 */
@NBSInstrumented
public class WeexModule extends WXModule {
    /**
     * Set by refresh(); closePage calls it with invokeAndKeepAlive when asked to refresh, so one
     * registration can serve many refreshes.
     */
    public static JSCallback function;
    /**
     * Set by wechatAuth just before the authorization request starts.
     */
    public static JSCallback callback;
    /**
     * Only stored by network(); this class never invokes it.
     */
    public static JSCallback netCallback;
    /**
     * Set by requestPayment before payment parameters are handed to the payment manager.
     */
    public static JSCallback payCallback;
    /**
     * Answered in onActivityResult under request code 10000 with the picked address fields.
     */
    public static JSCallback locationCallback;
    /**
     * Answered in onActivityResult under request code 10001 with the picked name and phone.
     */
    public static JSCallback contactCallback;
    /**
     * Set by uploadImage and invoked once for each upload outcome with an isSuccess flag and an
     * imageUrl string.
     */
    public static JSCallback uploadImageCallBack;
    /**
     * Request code for the gallery picker; it must stay distinct from 4, 10000 and 10001, which
     * onActivityResult also switches on.
     */
    private static final int PIC_SELECT = 3;// 打开系统图库
    /**
     * Request code for the crop screen that follows the gallery pick.
     */
    private static final int PHOTO_REQUEST_CUT = 4;//裁剪图片

    /**
     * Turns the JSON text cached under "pageParams" by setPageParams into a map of top-level keys;
     * for example {"id":5,"tab":"a"} gives id=5 and tab="a", while nested objects stay as
     * JSONObject values.
     */
    @JSMethod
    public void getPageParams(JSCallback callback) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        try {
            // The cache key is shared by all pages, so this reads whatever page last called
            // setPageParams.
            JSONObject jsonObject = new JSONObject(UtilsCache.getInstance().getString("pageParams"));

            // keys() is untyped in org.json, so each key is cast back to String.
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String keyParams = (String) it.next();
                Object valueParams = jsonObject.get(keyParams);
                mapParams.put(keyParams, valueParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a caught parse error too, so invalid cached text still answers script,
        // with an empty or partly filled map.
        callback.invoke(mapParams);
    }

    /**
     * Stores the raw text unchecked; it is parsed only when a page later calls getPageParams.
     */
    @JSMethod(uiThread = true)
    public void setPageParams(String msg) {
        UtilsCache.getInstance().putString("pageParams", msg);
    }

    /**
     * Chooses the target by pageType: 0 (also the value when it is missing) opens a native screen,
     * 1 opens a web page, and any other value opens a Weex page whose path jsonRequest prefixes
     * with the local Weex folder. For example {"pageType":2,"path":"a.js"} starts WeexActivity
     * with path equal to that folder plus "a.js".
     */
    @JSMethod(uiThread = true)
    public void openPage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int pageType = jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType");
            String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
            // Among native pages only the path "setting" is mapped; any other native path opens
            // nothing.
            if (pageType == 0) {
                //native
                if ("setting".equals(path)) {
                    UserCenterSettingActivity.startAct(mWXSDKInstance.getContext());
                }
            } else if (1 == pageType) {
                //H5
                WebViewActivity.startAct(mWXSDKInstance.getContext(), jsonRequest(msg, false));
            } else {
                //weex
                WeexActivity.startAct(mWXSDKInstance.getContext(), jsonRequest(msg, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes like openPage, except that a Weex page is queued on the application under the
     * WeexActivity class name together with the raw message, not started directly. The current
     * page is then finished in every branch, so the new page takes its place; the finishing cast
     * needs the host to be a WeexActivity.
     */
    @JSMethod
    public void insertPage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int pageType = jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType");
            String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
            // pageType and path fall back to 0 and "" exactly as in openPage, so both calls treat
            // the same message alike.
            if (pageType == 0) {
                //native
                if ("setting".equals(path)) {
                    UserCenterSettingActivity.startAct(mWXSDKInstance.getContext());
                }
            } else if (1 == pageType) {
                //H5
                WebViewActivity.startAct(mWXSDKInstance.getContext(), jsonRequest(msg, false));
            } else {
                //weex
                SellerApplication.getApp().addRemainOpenActivity(WeexActivity.class.getName(), msg);
            }
            ((WeexActivity) mWXSDKInstance.getContext()).finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty message finishes the host Activity with RESULT_OK. Otherwise "number" picks what
     * closes: -1 sends the WEEX_CLOSEPAGE notification, a positive count pops that many Activities
     * from the application's stack, and 0 or any other negative finishes the current WeexActivity.
     * For example {"number":2,"isRefresh":1} pops two Activities and then calls the refresh
     * callback.
     */
    @JSMethod(uiThread = true)
    public void closePage(String msg) {
        // TextUtils.isEmpty treats null and "" alike, so both take the simple finish path.
        if (TextUtils.isEmpty(msg)) {
            if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                // The result code is set before finish so the caller's onActivityResult receives
                // RESULT_OK.
                activity.setResult(Activity.RESULT_OK);//回传结果码
                activity.finish();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Missing number and isRefresh fields read as 0, which finishes the current page
                // without a refresh.
                int number = jsonObject.isNull("number") ? 0 : jsonObject.getInt("number");
                int isRefresh = jsonObject.isNull("isRefresh") ? 0 : jsonObject.getInt("isRefresh");
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("number", number);
                map.put("isRefresh", isRefresh);

                // The map holds boxed Integers; comparing against an int literal unboxes them, so
                // equality is by value.
                if (-1 == map.get("number")) {
                    //关闭首页以外所有页面
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSEPAGE);
                } else if (map.get("number") > 0) {
                    // The loop bound is read again on each pass, but the map is not changed inside
                    // it, so the count stays fixed.
                    for (int i = 0; i < map.get("number"); i++) {
                        SellerApplication.getApp().popAcitivity();
                    }
                } else {
                    ((WeexActivity) mWXSDKInstance.getContext()).finish();
                }
                // invokeAndKeepAlive leaves the callback valid, so later closePage calls can
                // trigger the same refresh again.
                if (1 == map.get("isRefresh") && null != this.function) {
                    this.function.invokeAndKeepAlive(new HashMap<String, String>());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the refresh callback in the static field and, when the host is the tab screen, also in
     * its curCallback so the tab host holds the same callback.
     */
    @JSMethod
    public void refresh(JSCallback function) {
        this.function = function;
        // The context is cast to Activity before the instanceof check, so a host that is not an
        // Activity fails here.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).curCallback = function;
        }
    }

    /**
     * Expects {"images":[url,...]} and starts one separate download per entry through
     * downloadPicture.
     */
    @JSMethod
    public void downImages(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A missing "images" key throws JSONException, which is caught below, so nothing
            // downloads.
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element must be a string; the cast is direct and not converted.
                String value = (String) jsonArray.get(i);
                downloadPicture(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the host to be a WeexActivity; an empty title leaves the current one unchanged.
     */
    @JSMethod(uiThread = true)
    public void setPageTitle(String msg) {
        WeexActivity activity = (WeexActivity) mWXSDKInstance.getContext();
        if (!TextUtils.isEmpty(msg)) {
            activity.navigationBar_title.setText(msg);
        }
    }

    /**
     * The callback is stored before authorization starts so it is already in place whenever a
     * result is delivered.
     */
    @JSMethod
    public void wechatAuth(JSCallback callback) {
        this.callback = callback;
        // A new manager instance is built per call and given the fixed tag "wechat_author".
        new WeiXinDataManager().wechatAuthorLogin(mWXSDKInstance.getContext(), "wechat_author");
    }

    /**
     * Shows a popup only for a TabActivity or WeexActivity host; any other host does nothing.
     */
    @JSMethod(uiThread = true)
    public void productShare(String msg) {
        goodsSharePopuwindow(msg);
    }

    /**
     * A message that is not valid JSON is caught here and no popup appears.
     */
    @JSMethod(uiThread = true)
    public void share(String msg) {
        try {
            invitationPeoplePopuwindow(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty message or the exact text "{}" shows a toast; any other text, "{ }" included, goes
     * on to showTextImageShare.
     */
    @JSMethod(uiThread = true)
    public void textImageShare(String msg) {
        try {
            // The "{}" test is a plain string comparison, not a JSON parse.
            if (TextUtils.isEmpty(msg) || msg.equals("{}")) {
                UtilsToast.showToast("商品信息为空");
            } else {
                showTextImageShare(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a link or mini-program card to a chat; JSON errors are caught here.
     */
    @JSMethod(uiThread = true)
    public void wechatShare(String msg) {
        try {
            showWechatShare(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares by url, link or generated image; JSON errors are caught here.
     */
    @JSMethod(uiThread = true)
    public void wechatTimeLineShare(String msg) {
        try {
            showWechatTimeLineShare(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The color value goes through DataChangeNotification to whatever observer is registered for
     * WEEX_STATUS_BAR_CHANGE; this method does not touch the window itself.
     */
    @JSMethod(uiThread = true)
    public void setStatusBarColor(int statusBarColor) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_STATUS_BAR_CHANGE, statusBarColor);
    }

    /**
     * The message is ignored and the scanner is started with startActivity, so no result comes
     * back through this module.
     */
    @JSMethod(uiThread = true)
    public void openScan(String msg) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), WeChatCaptureActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Replies with the login map when it has entries; otherwise it builds eight fields from the
     * LoginInitModel getters.
     */
    @JSMethod
    public void getUserInfo(JSCallback callback) {
        Map<String, String> data = new HashMap<>();
        LoginInitModel loginInitModel = LoginInitModel.getInstance();
        Map<String, String> map = loginInitModel.getLoginMap();
        // A null or empty login map both lead to the getter-based fields.
        if (map == null || map.size() == 0) {
            data.put("appId", loginInitModel.getAppId());
            data.put("clientId", loginInitModel.getClientId());
            data.put("id", loginInitModel.getId());
            data.put("name", loginInitModel.getName());
            data.put("logo", loginInitModel.getLogo());
            data.put("phone", loginInitModel.getPhone());
            data.put("status", loginInitModel.getStatus());
            data.put("userLevel", loginInitModel.getUserLevel());
        } else {
            // The login map object itself is passed on, not a copy of it.
            data = map;
        }

        callback.invoke(data);
    }

    /**
     * Passes false so the user gets a popup with a button that opens the chat app.
     */
    @JSMethod(uiThread = true)
    public void downPicture(String msg) {
        openWechatPopuwindow(msg, false);
    }

    /**
     * Passes true so the images are downloaded and shared straight away without the popup.
     */
    @JSMethod(uiThread = true)
    public void systemSharePicture(String msg) {
        openWechatPopuwindow(msg, true);
    }

    /**
     * The callback receives the entered price only when the dialog is confirmed; invalid JSON is
     * caught and no dialog shows.
     */
    @JSMethod
    public void modifyPrice(String msg, JSCallback jsCallback) {
        try {
            showChangePriceDialog(msg, jsCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"eventName":name,"params":{...}} and fires that global event on every render
     * instance, the sending page included. Each parameter value is read with getString, so {"n":3}
     * arrives as "3".
     */
    @JSMethod
    public void sendGlobalEvent(String msg, JSCallback jsCallback) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            // A missing "params" object throws JSONException before any instance is notified.
            JSONObject paramsObject = jsonObject.getJSONObject("params");
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator it = paramsObject.keys();
            while (it.hasNext()) {
                String keyParams = (String) it.next();
                String valueParams = paramsObject.getString(keyParams);
                map.put(keyParams, valueParams);
            }
            // getAllInstances covers every live Weex page, not just the one that called.
            for (WXSDKInstance instance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
                instance.fireGlobalEventCallback(jsonObject.getString("eventName"), map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen viewer with the image list and a start index; an empty list opens
     * nothing.
     */
    @JSMethod
    public void viewImages(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // A missing index defaults to 0, the first image.
            int index = jsonObject.isNull("index") ? 0 : jsonObject.getInt("index");

            // An empty array skips the viewer entirely.
            if (jsonArray.length() > 0) {
                List<String> mList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    mList.add((String) jsonArray.get(i));
                }
                if (null != mList && mList.size() > 0) {
                    Activity activity = (Activity) mWXSDKInstance.getContext();

                    Intent intent = new Intent(activity, ImageScaleActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mList);
                    intent.putExtra("index", index);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the integer from UtilsNet unchanged; its meaning is defined by that helper.
     */
    @JSMethod
    public void getNetType(JSCallback jsCallback) {
        int nType = UtilsNet.getNetworkType();
        jsCallback.invoke(nType);
    }

    /**
     * Only stores the callback; the callback is not invoked here.
     */
    @JSMethod
    public void network(JSCallback jsCallback) {
        netCallback = jsCallback;
    }

    /**
     * Gets the position synchronously from UtilsLocation and replies at once with its map.
     */
    @JSMethod
    public void getLocation(JSCallback jsCallback) {
        Map<String, Object> resMap = UtilsLocation.getInstance().getLngAndLat((Activity) mWXSDKInstance.getContext());
        jsCallback.invoke(resMap);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; null or
     * empty numbers do nothing, and jsCallback is never invoked.
     */
    @JSMethod
    public void phone(String phoneNum, JSCallback jsCallback) {
        if (phoneNum != null && !phoneNum.isEmpty()) {
            // ACTION_DIAL needs no call-phone permission, unlike a direct call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * Parses the JSON into a map and hands it with the host Activity to the payment manager;
     * payCallback is stored first.
     */
    @JSMethod
    public void requestPayment(String data, JSCallback jsCallback) {
        payCallback = jsCallback;
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        // Gson fills a raw HashMap here, so JSON numbers arrive as Double values, not strings;
        // fields should be sent as JSON strings.
        map = NBSGsonInstrumentation.fromJson(gson, data, map.getClass());
        WeiXinDataManager.getInstance().payWithWXPayAndParams(
                map, (Activity) mWXSDKInstance.getContext());
    }

    /**
     * Keeps the callback, then asks for both location permissions; if they are already granted the
     * map screen starts at once under request code 10000. Answers from a system prompt come back
     * in onRequestPermissionsResult.
     */
    @JSMethod
    public void openMap(JSCallback jsCallback) {
        locationCallback = jsCallback;
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION); //定位
        stringArrayList.add(Manifest.permission.ACCESS_FINE_LOCATION); //定位
        // The denied branch is empty, so a refusal here sends nothing back to script.
        PermissionsUtil.checkAndRequestPermissions((Activity) mWXSDKInstance.getContext(), stringArrayList, new PermissionsUtil.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Intent intent = new Intent(activity, MainActivity.class);
                // 10000 must match the case in onActivityResult that answers locationCallback.
                activity.startActivityForResult(intent, 10000);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    /**
     * Same flow as openMap but for the contacts permission and request code 10001.
     */
    @JSMethod
    public void openContact(JSCallback jsCallback) {
        contactCallback = jsCallback;
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(Manifest.permission.READ_CONTACTS); //通讯录
        PermissionsUtil.checkAndRequestPermissions((Activity) mWXSDKInstance.getContext(), stringArrayList, new PermissionsUtil.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Intent intent = new Intent(activity, ContactsActivity.class);
                // 10001 must match the case in onActivityResult that answers contactCallback.
                activity.startActivityForResult(intent, 10001);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    /**
     * On the tab screen the tab is switched in place; from any other Activity a new TabActivity
     * starts with the index in its extras.
     */
    @JSMethod
    public void gotoTab(int index) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).selectTabbar(index);
        } else {
            Class mainActivityClass = TabActivity.class;
            Intent mainIntent = new Intent(activity, mainActivityClass);
            // The extra key CACHE_TAB_INDEX is the name the tab screen reads the index under.
            mainIntent.putExtra("CACHE_TAB_INDEX", index);
            activity.startActivity(mainIntent);
        }
    }

    /**
     * Parses the JSON into a map and opens an ad image dialog with the image, the link and two
     * display flags converted to 1 or 0.
     */
    @JSMethod
    public void showImageAlert(String data) {

        if (TextUtils.isEmpty(data)) {
            UtilsToast.showToast("weex传参为空");
        } else {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<String, Object>();
            // If Gson yields null the defaults stay: empty image and link, visible navigation bar,
            // opaque status bar.
            map = NBSGsonInstrumentation.fromJson(gson, data, map.getClass());
            String image = "";
            String url = "";
            boolean visibleNavigateBar = true;
            boolean transparentStatusBar = false;
            if (null != map) {
                image = (String) map.get("imageUrl");
                url = (String) map.get("linkUrl");
                // Both flags must be present JSON booleans; the cast does not convert a missing or
                // non-boolean value.
                visibleNavigateBar = (boolean) map.get("visibleNavigateBar");
                transparentStatusBar = (boolean) map.get("transparentStatusBar");
            }

            // The dialog takes ints, so {"visibleNavigateBar":true,"transparentStatusBar":false}
            // becomes nVisible 1 and transparentValue 0.
            int nVisible = visibleNavigateBar ? 1 : 0;
            int transparentValue = transparentStatusBar ? 1 : 0;
            new AdImageDialog(mWXSDKInstance.getContext(), "", image, url, nVisible, transparentValue).show();
        }

    }

    /**
     * Replies {isTab:true} when the host is the tab screen and {isTab:false} otherwise; a null
     * callback gets no reply.
     */
    @JSMethod
    public void isTab(JSCallback jsCallback) {
        if (null != jsCallback) {
            Boolean bRes = false;
            Activity activity = (Activity) mWXSDKInstance.getContext();
            if (activity instanceof TabActivity) {
                bRes = true;
            } else {
                bRes = false;
            }
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            map.put("isTab", bRes);
            jsCallback.invoke(map);
        }
    }

    /**
     * Starts a chain that ends in uploadImageCallBack: gallery pick (PIC_SELECT), rotation fix,
     * crop (PHOTO_REQUEST_CUT), save to storage, upload, then the callback.
     */
    @JSMethod
    public void uploadImage(JSCallback jsCallback) {
        uploadImageCallBack = jsCallback;
        openPickPic();
    }

    /**
     * Makes sure the photo folder exists, then asks for any image through a content picker started
     * from the host Activity with PIC_SELECT.
     */
    private void openPickPic() {
        //创建文件储存图片
        pictureSDFilePath();
        //执行打开相册的动作
        Intent getPicIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choice to items whose content can be opened as a stream.
        getPicIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getPicIntent.setType("image/*");
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(
                getPicIntent, PIC_SELECT);
    }

    private File picFile;//存放选中图片的File对象
    private File tempFile;
    /**
     * Creates the folder for the path given by PhotoBitmapUtils and returns it; openPickPic does
     * not read the returned File.
     */
    private File pictureSDFilePath() {
        //存放拍照图片的文件路径（sd卡上面）
        File picSDFile = new File(PhotoBitmapUtils.getPhotoFileName(mWXSDKInstance.getContext()));
        if (!picSDFile.exists()) {
            // mkdirs creates any missing parent folders and returns false when they already exist.
            picSDFile.mkdirs();
        }
        return picSDFile;
    }

    /**
     * Sorts results by request code. The gallery result is checked, rotated and sent to crop; the
     * crop result is read as a bitmap, saved and uploaded; 10000 and 10001 pass the picked
     * location or contact to script as string maps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PIC_SELECT://相册选择图片
                // A cancelled pick brings null data, so nothing happens and no upload starts.
                if (data != null && data.getData() != null) {
                    Activity activity = (Activity) mWXSDKInstance.getContext();

                    //获取到路径
                    Uri uri = data.getData();
                    // Converts the content Uri to a file path so the rotation helper can work on
                    // the file.
                    String realPathURI = PhotoBitmapUtils.getRealPathFromURI(activity, uri);
                    //判断路径是否存在
                    File file = new File(realPathURI);
                    if (!file.exists()) {
                        UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                        break;
                    }
                    //修正图片的角度
                    String filepath = PhotoBitmapUtils.amendRotatePhoto(realPathURI, activity);
                    // picFile is kept in a field because cropPic builds its intent from it, not
                    // from its argument.
                    picFile = new File(filepath);

                    //如果文件不存在
                    if (!picFile.exists()) {
                        UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                        break;
                    }
                    // When either file check fails, the break skips the crop and
                    // uploadImageCallBack is not invoked for this pick.
                    cropPic(Uri.fromFile(picFile), 500);
                }
                break;
            // On Android N and later with RESULT_OK the cropped image is read from the file at
            // CropUtils.getPath(); otherwise the thumbnail bitmap in the "data" extra is used.
            case PHOTO_REQUEST_CUT://裁剪图片
                Bitmap bitmap = null;
                // A cancelled crop on N or later has no data extra either, so bitmap stays null
                // and the toast path runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && resultCode == Activity.RESULT_OK)
                {
                    // decodeUriAsBitmap returns null on a read error, which also leads to the
                    // toast path.
                    bitmap = decodeUriAsBitmap(Uri.fromFile(new File(CropUtils.getPath())));
                } else {
                    if (data != null) {
                        // getParcelableExtra returns null when the extra is missing, giving the
                        // same toast.
                        bitmap = (Bitmap) data.getParcelableExtra("data");
                    }
                }
                if (bitmap != null) {
                    // The bitmap is saved first because the upload sends a file, not a bitmap.
                    String path = PhotoBitmapUtils.savePhotoToSD(bitmap, mWXSDKInstance.getContext());
                    LoadingDialogUtils.showLoading((Activity) mWXSDKInstance.getContext(), "上传中");
                    // The loading dialog shown here is dismissed in onSuccess and onError of the
                    // upload request.
                    uploadIconPhoto(path);
                } else {
                    UtilsToast.showToast("图片异常");
                }
                break;
            // Answers locationCallback with address, province, city, district, lat, lon and
            // isSuccess as strings; a result with no data (for example pressing back) gives an
            // empty map.
            case 10000:
                if (locationCallback != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Missing extras are stored as null values in the map.
                    if (data != null) {
                        String address = data.getStringExtra("address");
                        String lat = data.getStringExtra("lat");
                        String lon = data.getStringExtra("lon");
                        String isSuccess = data.getStringExtra("isSuccess");
                        String province = data.getStringExtra("province");
                        String city = data.getStringExtra("city");
                        String district = data.getStringExtra("district");
                        params.put("address", address);
                        params.put("province", province);
                        params.put("city", city);
                        params.put("district", district);
                        params.put("lat", lat);
                        params.put("lon", lon);
                        params.put("isSuccess", isSuccess);
                    }
                    // invoke is single use, so each openMap call needs a fresh callback.
                    locationCallback.invoke(params);
                }
                break;
            // Answers contactCallback with isSuccess, name and phone; no data gives an empty map.
            case 10001:
                if (contactCallback != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    if (data != null) {
                        String isSuccess = data.getStringExtra("isSuccess");
                        String name = data.getStringExtra("name");
                        String phone = data.getStringExtra("phone");
                        params.put("isSuccess", isSuccess);
                        params.put("name", name);
                        params.put("phone", phone);
                    }
                    // The callback runs whenever it is set, even when the picker returned nothing.
                    contactCallback.invoke(params);
                }
                break;
        }
    }

    /**
     * Walks the permission and result arrays in step, index by index. A granted contacts or
     * fine-location permission starts its picker with the matching request code; a denial opens a
     * settings prompt whose message includes the app name.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both arrays come from the same request and have the same length, so index i pairs a
        // permission with its result.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int nResult = grantResults[i];
            switch (permission) {
                // Only READ_CONTACTS and ACCESS_FINE_LOCATION are acted on; the coarse-location
                // entry falls to default, so a location grant starts the map screen once, not
                // twice.
                case Manifest.permission.READ_CONTACTS:
                    if (nResult == PackageManager.PERMISSION_GRANTED) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Intent intent = new Intent(activity, ContactsActivity.class);
                        activity.startActivityForResult(intent, 10001);
                    } else {
                        PermissionsUtil.enterSetting((Activity) mWXSDKInstance.getContext(),
                                "在设置-应用-" + mWXSDKInstance.getContext().getString(R.string.app_name) + "-权限中开启通讯录访问权限，以正常使用App功能");
                    }
                    break;
                // When both location permissions are granted, only this entry starts MainActivity
                // with 10000.
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (nResult == PackageManager.PERMISSION_GRANTED) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivityForResult(intent, 10000);
                    } else {
                        PermissionsUtil.enterSetting((Activity) mWXSDKInstance.getContext(),
                                "在设置-应用-" + mWXSDKInstance.getContext().getString(R.string.app_name) + "-权限中开启位置访问权限，以正常使用App功能");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Posts the saved image as multipart field "files" with type "0". On success a retCode of 0
     * means "filePath" holds JSON array text whose first entry is appended to the image host;
     * every other outcome replies isSuccess false with an empty imageUrl.
     */
    public void uploadIconPhoto(String filePath) {
        // getPublicParams supplies the shared request parameters for this endpoint.
        RequestParams params = MyRequestParams.getPublicParams("http://sourceupload.seller.example/img/upload");
        params.addBodyParameter("files", new File(filePath));
        params.addBodyParameter("type", "0");
        // The xUtils callback runs after the request finishes, which is why the loading dialog is
        // dismissed in it and not here.
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LoadingDialogUtils.dismissLoading();
                try {
                    // The body is parsed again for each field read; a body that is not JSON goes
                    // to the catch below, which still replies to script.
                    int code = new JSONObject(result).getInt("retCode");
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    if (code == 0) {
                        String filePath = new JSONObject(result).isNull("filePath") ? null : new JSONObject(result).getString("filePath");
                        // filePath is JSON text itself, for example "[\"/a/b.jpg\"]", which gives
                        // a one-entry array.
                        JSONArray jsonArray = new JSONArray(filePath);
                        resultMap.put("isSuccess", jsonArray.length() > 0);
                        // With that example imageUrl becomes the host prefix plus "/a/b.jpg"; an
                        // empty array gives isSuccess false and "".
                        resultMap.put("imageUrl", jsonArray.length() > 0 ? ("http://livesource.seller.example" + jsonArray.getString(0)) : "");
                    } else {
                        resultMap.put("isSuccess", false);
                        resultMap.put("imageUrl", "");

                    }
                    Log.e("我要的数据捏：", resultMap.toString());
                    // uploadImageCallBack is the static field, so an upload replies to whichever
                    // page last called uploadImage.
                    uploadImageCallBack.invoke(resultMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("isSuccess", false);
                    resultMap.put("imageUrl", "");
                    uploadImageCallBack.invoke(resultMap);
                }
            }

            // Network or server failure: dismisses loading, replies failure to script, then shows
            // a toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LoadingDialogUtils.dismissLoading();
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("isSuccess", false);
                resultMap.put("imageUrl", "");
                uploadImageCallBack.invoke(resultMap);
                UtilsToast.showToast("接口异常，请联系开发人员");
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Reads the Uri through the content resolver and decodes it; try-with-resources closes the
     * stream. An IOException returns null, as does a stream the decoder cannot read.
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // openInputStream throws FileNotFoundException, a kind of IOException, for a missing file,
        // so that case also returns null.
        try (InputStream stream = mWXSDKInstance.getContext().getContentResolver().openInputStream(uri)) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Builds the system crop intent from the picFile field, set just before this call in
     * onActivityResult, and waits for PHOTO_REQUEST_CUT.
     */
    private void cropPic(Uri uri, int maxPixel) {
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(CropUtils.invokeSystemCrop(Uri.fromFile(picFile)), PHOTO_REQUEST_CUT);
    }

    /**
     * Finds the media store row whose DATA column equals the file's absolute path and builds its
     * content Uri from the row id. If no row matches and the file exists, it inserts a new row and
     * returns that Uri; otherwise it returns null.
     */
    public Uri getImageContentUri(File imageFile) {
        Uri uri = null;
        String filePath = imageFile.getAbsolutePath();
        // The "=?" placeholder is bound to filePath, so the path is matched exactly without any
        // escaping.
        Cursor cursor = mWXSDKInstance.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // moveToFirst is false for an empty result, which sends control to the insert branch.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // A file that is neither indexed nor on disk returns null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = mWXSDKInstance.getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                );
            }
        }
        // Closed after both branches, so the cursor is released whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Builds the extras map for the web and Weex screens with defaults of 0 for int fields and ""
     * for strings. originPath keeps the raw path, and path gets the local Weex folder prefix only
     * when isWeex is true. For example {"path":"home.js","title":"A"} with isWeex gives path equal
     * to that folder plus "home.js", originPath "home.js", title "A" and the rest 0.
     */
    public static Map<String, Object> jsonRequest(String jsonMessage, boolean isWeex) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonMessage);
        Map<String, Object> map = new HashMap<String, Object>();
        // getInt also accepts numeric strings such as "1"; a non-numeric value throws
        // JSONException to the caller.
        map.put("animation", jsonObject.isNull("animation") ? 0 : jsonObject.getInt("animation"));
        map.put("pageType", jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType"));
        map.put("title", jsonObject.isNull("title") ? "" : jsonObject.getString("title"));
        String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        // originPath is stored before the prefix is added, so the screen receives both forms.
        map.put("originPath", path);
        if (isWeex) {
            // The prefix is joined by plain concatenation, so path must be relative to that
            // folder.
            map.put("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + path);
        } else {
            map.put("path", path);
        }
        map.put("transparentStatusBar", jsonObject.isNull("transparentStatusBar") ? 0 : jsonObject.getInt("transparentStatusBar"));
        map.put("visibleNavigateBar", jsonObject.isNull("visibleNavigateBar") ? 0 : jsonObject.getInt("visibleNavigateBar"));
        return map;
    }

    /**
     * Parses the message into GoodsShareModel and shows the product share popup anchored to
     * mLinearLayout of the tab or Weex host; other hosts do nothing.
     */
    private void goodsSharePopuwindow(String jsonMsg) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof TabActivity) {
            final TabActivity tabActivity = (TabActivity) mWXSDKInstance.getContext();

            Gson gson = new Gson();
            final GoodsShareModel goodsShareBean = NBSGsonInstrumentation.fromJson(gson, jsonMsg, GoodsShareModel.class);
            // Posting to the view queue runs the popup on the UI thread after pending layout work,
            // so the anchor view is ready.
            tabActivity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    SharePopuwindowManager windowManager = new SharePopuwindowManager(tabActivity);
                    windowManager.showSharePopUp(tabActivity.mLinearLayout, goodsShareBean);
                }
            });
        } else if (activity instanceof WeexActivity) {

            final WeexActivity weexActivity = (WeexActivity) mWXSDKInstance.getContext();
            Gson gson = new Gson();
            final GoodsShareModel goodsShareBean = NBSGsonInstrumentation.fromJson(gson, jsonMsg, GoodsShareModel.class);
            weexActivity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    SharePopuwindowManager windowManager = new SharePopuwindowManager(weexActivity);
                    windowManager.showSharePopUp(weexActivity.mLinearLayout, goodsShareBean);
                }
            });
        }
    }

    /**
     * Needs a TabActivity host and storage permission; without the permission nothing happens.
     * Expects {"imgs":[...],"content":text}; false shows a popup whose button opens the chat app,
     * true downloads the images and shares them directly.
     */
    private void openWechatPopuwindow(String jsonMsg, final Boolean bIsSystemShare) {
        final TabActivity activity = (TabActivity) mWXSDKInstance.getContext();
        // The permission check does not request permission, so a denied state just returns.
        if (PermissionUtils.isSDcardPermission(activity)) {

            try {
                JSONObject jsonObject = new JSONObject(jsonMsg);
                // A missing "imgs" array throws JSONException, which is caught below and shows
                // nothing.
                final JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                final ImageDownLoadModel mShareModel = new ImageDownLoadModel();
                mShareModel.setContent(jsonObject.isNull("content") ? "" : jsonObject.getString("content"));
                activity.mLinearLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // bIsSystemShare is a Boolean object, so the negation unboxes it; both
                        // callers pass non-null literals.
                        if (!bIsSystemShare) {
                            SharePeoplewindowManager windowManager = new SharePeoplewindowManager(activity);
                            windowManager.showSharePopUp(activity.mLinearLayout, mShareModel.getContent(), jsonArray, new SharePeopleWindow.ToWechatClickListener() {
                                @Override
                                public void openWechat() {
                                    WechatUtils.openWechatApp(activity);
                                }
                            });
                        } else {
                            // This branch shares without a popup, using the same content text and
                            // image array.
                            SharePeopleWindow sharePopupWindow = new SharePeopleWindow(activity);
                            sharePopupWindow.downloadImageAndShareToWechat(mShareModel.getContent(), jsonArray);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers eight share fields into a map, each defaulting to "", and shows the invitation popup
     * anchored to the host's mLinearLayout.
     */
    private void invitationPeoplePopuwindow(String jsonMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonMsg);
        String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        String isWXMiniPro = jsonObject.isNull("isWXMiniPro") ? "" : jsonObject.getString("isWXMiniPro");
        String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        String wxMiniUsername = jsonObject.isNull("wxMiniUsername") ? "" : jsonObject.getString("wxMiniUsername");
        String createImage = jsonObject.isNull("createImage") ? "" : jsonObject.getString("createImage");

        final Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("subTitle", subTitle);
        map.put("thumburl", thumburl);
        map.put("sharelink", sharelink);
        map.put("isWXMiniPro", isWXMiniPro);
        map.put("path", path);
        map.put("wxMiniUsername", wxMiniUsername);
        map.put("createImage", createImage);

        // The anchor comes from a TabActivity or WeexActivity host; the post below needs one of
        // them.
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        LinearLayout linearLayout = null ;
        if (activity instanceof TabActivity) {
            linearLayout = ((TabActivity) activity).mLinearLayout;
        } else if (activity instanceof WeexActivity) {
            linearLayout = ((WeexActivity) activity).mLinearLayout;
        }
        final LinearLayout  passLinearLayout = linearLayout ;
        // The map is final so the posted Runnable can read it later on the UI thread.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                InviPeoplePopuwindowManager windowManager =  new InviPeoplePopuwindowManager(activity);
                windowManager.showSharePopUp(passLinearLayout, map);
            }
        });
    }

    /**
     * Logs the message, then on the UI thread parses it into GoodsShareModel. A product id leads
     * to the product picture popup. Otherwise, in a WeexActivity both origin and QR image urls
     * build a fuller share model with title, and else only createImage is used; a TabActivity host
     * goes straight to the createImage model.
     */
    private void showTextImageShare(final String jsonMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonMsg);
        LogUtils.eLog(jsonMsg);
        String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        String createImage = jsonObject.isNull("createImage") ? "" : jsonObject.getString("createImage");
        String originImageUrl = jsonObject.isNull("originImageUrl") ? "" : jsonObject.getString("originImageUrl");
        String qrCodeImageUrl = jsonObject.isNull("qrCodeImageUrl") ? "" : jsonObject.getString("qrCodeImageUrl");

        // The fields are read before the host check, but only the WeexActivity branch uses the
        // origin, QR and title values.
        if (mWXSDKInstance.getContext() instanceof WeexActivity) {
            final WeexActivity activity = (WeexActivity) mWXSDKInstance.getContext();
            final String titleText = title;
            final String originImage = originImageUrl;
            final String qrCodeImage = qrCodeImageUrl;

            final String createImageUrl = createImage;
            activity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    final GoodsShareModel goodsShareBean = NBSGsonInstrumentation.fromJson(gson, jsonMsg, GoodsShareModel.class);

                    // TextUtils.isEmpty treats a missing product id, which Gson leaves null, the
                    // same as "".
                    if (!TextUtils.isEmpty(goodsShareBean.getProductId())) {
                        SharePopupicturewindowManager windowManager = new SharePopupicturewindowManager(activity);
                        windowManager.showSharePopUp(activity.mLinearLayout, goodsShareBean);
                    } else {

                        // Both urls must be present; if either is empty only the generated image
                        // is shared.
                        if (!TextUtils.isEmpty(originImage) && !TextUtils.isEmpty(qrCodeImage)) {
                            CommonShareModel shareModel = new CommonShareModel(createImageUrl);
                            shareModel.setOriginUrl(originImage);
                            shareModel.setQrUrl(qrCodeImage);
                            shareModel.setTitle(titleText);
                            InvipeoplePopupicturewindowManager invipeoplePopupicturewindowManager = new InvipeoplePopupicturewindowManager(activity, shareModel);
                            invipeoplePopupicturewindowManager.showSharePopUp(activity.mLinearLayout);
                        } else {
                            InvipeoplePopupicturewindowManager invipeoplePopupicturewindowManager = new InvipeoplePopupicturewindowManager(activity, new CommonShareModel(createImageUrl));
                            invipeoplePopupicturewindowManager.showSharePopUp(activity.mLinearLayout);
                        }
                    }
                }
            });
        } else if (mWXSDKInstance.getContext() instanceof TabActivity) {
            // The tab branch ignores the origin and QR urls and falls back only to createImage.
            final TabActivity activity = (TabActivity) mWXSDKInstance.getContext();
            final String createImageUrl = createImage;
            activity.mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    final GoodsShareModel goodsShareBean = NBSGsonInstrumentation.fromJson(gson, jsonMsg, GoodsShareModel.class);

                    if (!TextUtils.isEmpty(goodsShareBean.getProductId())) {
                        SharePopupicturewindowManager windowManager = new SharePopupicturewindowManager(activity);
                        windowManager.showSharePopUp(activity.mLinearLayout, goodsShareBean);
                    } else {
                        InvipeoplePopupicturewindowManager invipeoplePopupicturewindowManager = new InvipeoplePopupicturewindowManager(activity, new CommonShareModel(createImageUrl));
                        invipeoplePopupicturewindowManager.showSharePopUp(activity.mLinearLayout);
                    }
                }
            });
        }
    }

    /**
     * Reads the share fields, then on the UI thread either shares a mini-program card when
     * isWXMiniPro is "1", or shares a plain link when sharelink is not empty; with neither,
     * nothing is shared.
     */
    private void showWechatShare(String jsonMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonMsg);
        String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        String isWXMiniPro = jsonObject.isNull("isWXMiniPro") ? "" : jsonObject.getString("isWXMiniPro");
        String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
        String wxMiniUsername = jsonObject.isNull("wxMiniUsername") ? "" : jsonObject.getString("wxMiniUsername");
        Activity tempActivity = (Activity) mWXSDKInstance.getContext();
        LinearLayout linearLayout = null;
        if (tempActivity instanceof TabActivity) {
            linearLayout = ((TabActivity) tempActivity).mLinearLayout;

        } else if (tempActivity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) tempActivity;
            linearLayout = weexActivity.mLinearLayout;
        }
        final LinearLayout passLinearLayout = linearLayout;
        final Activity activity = tempActivity;
        final String miniPro = isWXMiniPro;
        final String miniUsername = wxMiniUsername;
        final String pathText = path;
        final String sharelinkText = sharelink;
        final String titleText = title;
        final String subTitleText = subTitle;
        final String thumbUrl = thumburl;
        passLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                // isWXMiniPro is compared as text, so a JSON number 1 becomes "1" through
                // getString and also matches.
                if ("1".equals(miniPro)) {
                    WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                    weiXinDataManager.shareMiniProject(activity, miniUsername, pathText, sharelinkText, titleText, subTitleText, thumbUrl);

                } else {
                    // Link sharing needs a link; an empty sharelink skips the share silently.
                    if (!TextUtils.isEmpty(sharelinkText)) {
                        WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                        weiXinDataManager.shareWechat(activity, 1, titleText, subTitleText, sharelinkText, thumbUrl, false);
                    }
                }
            }
        });
    }

    /**
     * Can start more than one share: a non-empty url shares that link, then a non-empty sharelink
     * shares it too; if sharelink is empty but createImage is set, that image is downloaded for
     * sharing instead. For example both url and sharelink set gives two share calls.
     */
    private void showWechatTimeLineShare(String jsonMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonMsg);
        String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
        String subTitle = jsonObject.isNull("subTitle") ? "" : jsonObject.getString("subTitle");
        String thumburl = jsonObject.isNull("thumburl") ? "" : jsonObject.getString("thumburl");
        String sharelink = jsonObject.isNull("sharelink") ? "" : jsonObject.getString("sharelink");
        String createImage = jsonObject.isNull("createImage") ? "" : jsonObject.getString("createImage");
        String url = jsonObject.isNull("url") ? "" : jsonObject.getString("url");

        Activity tempActivity = (Activity) mWXSDKInstance.getContext();
        LinearLayout linearLayout = null;
        if (tempActivity instanceof TabActivity) {
            linearLayout = ((TabActivity) tempActivity).mLinearLayout;

        } else if (tempActivity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) tempActivity;
            linearLayout = weexActivity.mLinearLayout;
        }
        final LinearLayout passLinearLayout = linearLayout;

        final Activity activity = tempActivity;
        final String urlText = url;
        final String sharelinkText = sharelink;
        final String titleText = title;
        final String subTitleText = subTitle;
        final String thumbUrl = thumburl;
        final String createImageUrl = createImage;

        passLinearLayout.post(new Runnable() {
            @Override
            public void run() {

                // This check is separate from the next one, so url and sharelink are both shared
                // when both are present.
                if (!TextUtils.isEmpty(urlText)) {
                    WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                    weiXinDataManager.shareWechat(activity, 1, titleText, subTitleText, urlText, thumbUrl, false);
                }

                // sharelink takes priority over createImage; the image path runs only without a
                // link.
                if (!TextUtils.isEmpty(sharelinkText)) {
                    WeiXinDataManager weiXinDataManager = new WeiXinDataManager();
                    weiXinDataManager.shareWechat(activity, 1, titleText, subTitleText, sharelinkText, thumbUrl, false);
                } else if(!TextUtils.isEmpty(createImageUrl)){
                    // The loading dialog is shown here before the download starts.
                    LoadingDialogUtils.showLoading(activity, "加载中");
                    InviPeoplePopuwindowManager inviPeoplePopuwindowManager = new InviPeoplePopuwindowManager(activity);
                    inviPeoplePopuwindowManager.downloadPicture(createImageUrl, 1);
                }
            }
        });
    }

    /**
     * Opens the price dialog with product name and the low and high bounds as text; each confirm
     * sends {price:text} to the script callback, and dismissing without confirm sends nothing.
     */
    private void showChangePriceDialog(String msg, final JSCallback jsCallback) throws JSONException {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        JSONObject jsonObject = new JSONObject(msg);
        String productName = jsonObject.isNull("productName") ? "" : jsonObject.getString("productName");
        String lowPrice = jsonObject.isNull("lowPrice") ? "" : jsonObject.getString("lowPrice");
        String highPrice = jsonObject.isNull("highPrice") ? "" : jsonObject.getString("highPrice");
        // jsCallback is final so this listener can use it after the method returns.
        ChangePriceDialog.onClickListener listener = new ChangePriceDialog.onClickListener() {
            @Override
            public void onClickConfirm(String priceText) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("price", priceText);
                jsCallback.invoke(map);
            }
        };
        // The bounds are passed as strings; any numeric checking is left to the dialog.
        new ChangePriceDialog(activity, productName, lowPrice, highPrice, listener).show();
    }

    /**
     * Does nothing without storage permission. Each picture is saved under its url's file name.
     */
    private void downloadPicture(final String imagePath) {
        // After a successful save, a background thread adds the file to the media store and
        // triggers a media scan, while the callback itself opens the chat app if installed; each
        // url from downImages runs this on its own, so three urls can launch the app up to three
        // times.
        final Context context = mWXSDKInstance.getContext();
        if (PermissionUtils.isSDcardPermission((Activity) context)) {
            final DownLoadFileUtils downLoadFileUtils = new DownLoadFileUtils();
            // The target path is the app image folder joined with the name taken from the url, so
            // two urls with the same file name write to the same path.
            final String saveFilePath = downLoadFileUtils.savaSDcardZenteraImage() + DownLoadFileUtils.geFileName(imagePath);
            downLoadFileUtils.downLoadFile(imagePath, saveFilePath, new DownLoadFileUtils.MyCallBack<File>() {
                @Override
                public void onSuccess(final File result) {
                    super.onSuccess(result);
                    //把文件插入到系统图库
                    new Thread() {
                        // Runs on a new thread so the media store copy does not block the download
                        // callback.
                        public void run() {
                            super.run();

                            try {
                                // insertImage copies the file into the media store; a missing file
                                // is logged and the scan still runs.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), result.getAbsolutePath(), result.getName(), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // 最后通知图库更新
                            String filePath = downLoadFileUtils.savaSDcardZenteraImage() + result.getName();
                            // The scan path is rebuilt from the folder and result.getName(), which
                            // equals saveFilePath when the download kept that name.
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        }
                    }.start();

                    // The app launch does not wait for the media store thread, so the image may
                    // appear in the gallery a little later.
                    if (isWeixinAvilible(context)) {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK starts the chat app in its own task, not on top
                        // of this app's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    } else {
                        UtilsToast.showToast("未安装微信客户端");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Only a toast is shown; script is not told about the failure.
                    UtilsToast.showToast("下载失败");
                }
            });
        }
    }

    //判断是否安装微信
    public boolean isWeixinAvilible(Context context) {
        // Scans the installed package list for the exact name "com.tencent.mm".
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks for basic package info only, which is enough to read package names.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // A null list is treated as not installed.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // The match is exact and case-sensitive; the loop returns on the first match.
                if (pn.equals("com.tencent.mm"))
                    return true;
            }
        }
        // Reached when no package matched, including an empty list.
        return false;
    }

}
