/*
 * Bridges Weex JavaScript calls to native Android features: customer-service chat, page
 * navigation, sharing, payment, location, contacts, image picking and upload, and device details.
 * Each @JSMethod parses its JSON string argument with org.json or Gson, then either answers at
 * once through the passed JSCallback or starts an Activity, dialog or SDK flow whose answer comes
 * later. Those later answers arrive in onActivityResult, onRequestPermissionsResult or mHandler,
 * which read callbacks stored in static fields or in alipayCallback beforehand, so each callback
 * must be stored before the flow that answers it starts. Most work beyond parsing is handed to the
 * per-instance WeexModulePresenter.
 */
package com.zentera.secooseller.weex.module.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsLocation;
import com.obsadex.frame.utils.UtilsNet;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.alipay.PayResult;
import com.zentera.secooseller.contact.ContactsActivity;
import com.zentera.secooseller.entity.ChatModuleEntity;
import com.zentera.secooseller.entity.LoginResEntity;
import com.zentera.secooseller.location.views.MainActivity;
import com.zentera.secooseller.manage.PayManage;
import com.zentera.secooseller.manage.UserInfoManage;
import com.zentera.secooseller.manage.WeexEventManage;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.presenter.LoginPersenter;
import com.zentera.secooseller.mvp.view.LoginIview;
import com.zentera.secooseller.utils.AppUtils;
import com.zentera.secooseller.utils.CropUtils;
import com.zentera.secooseller.utils.NotifyPermissionUtils;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.utils.PhotoBitmapUtils;
import com.zentera.secooseller.view.activity.CustomShareActivity;
import com.zentera.secooseller.view.activity.ImageScaleActivity;
import com.zentera.secooseller.view.activity.LoginActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.UserCenterSettingActivity;
import com.zentera.secooseller.view.activity.WeChatCaptureActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.weex.module.IWeexModule;
import com.zentera.secooseller.weex.presenter.WeexModulePresenter;
import com.zentera.secooseller.widget.dialog.AdImageDialog;
import com.zentera.secooseller.widget.dialog.PictureSelectorDialog;
import com.zentera.secooseller.widget.share.WeiXinDataManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two kinds of state: per-instance fields (presenter, mHandler, alipayCallback, picFile),
 * and static callback slots that every module instance shares, where each new registration
 * replaces the one before it.
 */
@NBSInstrumented
public class WeexModule extends WXModule implements IWeexModule {

    /**
     * Set by wechatAuth; being static, it can be reached after this module instance is gone, and
     * each wechatAuth call replaces the earlier callback.
     */
    public static JSCallback callback;
    /**
     * Set at the start of commonUploadImage and invoked by every upload completion in this class,
     * including the PHOTO_REQUEST_CUT and PIC_SELECT_NO_CROP cases of onActivityResult, so only
     * the page that started the latest upload gets the result.
     */
    public static JSCallback uploadImageCallBack;// 上传头像
    /**
     * Stored by refresh and invoked by closePage when isRefresh is 1; invokeAndKeepAlive is used
     * there so the same callback can fire again on later closes.
     */
    public static JSCallback function;

    public static JSCallback payCallback;//支付回调
    /**
     * Set by openMap and answered in onActivityResult under request code 10000.
     */
    public static JSCallback locationCallback;//位置回调
    /**
     * Set by openContact and answered in onActivityResult under request code 10001.
     */
    public static JSCallback contactCallback;//通讯录回调
    /**
     * Replaced on each network call; as a static field it outlives the module instance that set
     * it.
     */
    public static JSCallback netCallback;

    /**
     * Request codes that onActivityResult switches on: PIC_SELECT leads on to a crop started with
     * PHOTO_REQUEST_CUT, and PIC_SELECT_NO_CROP uploads the picked file directly. They must stay
     * distinct from each other and from 10000 and 10001, which are used for the map and contact
     * screens.
     */
    public static final int PIC_SELECT = 3;
    public static final int PHOTO_REQUEST_CUT = 4;
    public static final int PIC_SELECT_NO_CROP = 5;
    /**
     * picFile is overwritten by each PIC_SELECT or PIC_SELECT_NO_CROP result with the
     * rotation-corrected copy of the picked image.
     */
    private File picFile, tempFile;

    /**
     * One presenter per module instance; its callbacks reach back into this module's
     * mWXSDKInstance context.
     */
    private WeexModulePresenter presenter = new WeexModulePresenter();

    @Override
    @JSMethod
    public void getChatUnreadCount (JSCallback callback) {
        // The map reaches Weex as a plain JS object, for example {unreadCount: 3}.
        Map<String, Object> map = new HashMap<>();
        map.put("unreadCount", Unicorn.getUnreadCount());
        callback.invoke(map);
    }

    @Override
    @JSMethod
    public void gotoChat(String params) {
        // parseChatData decodes the JSON and reports through one of the three listener methods
        // below; each one builds a ConsultSource from the decoded groupId and sessionFrom and
        // opens the Unicorn service screen.
        try {
            presenter.parseChatData(params, new WeexModulePresenter.OnChatDataParseFinishListener() {
                @Override
                public void forProduct(long groupId, String sessionFrom, ChatModuleEntity.ProductInfo productInfo) {
                    // Product chats attach a product card to the source; the order and plain
                    // branches below open the same screen without one.
                    ConsultSource source = new ConsultSource("https://sk0015.qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1&robotShuntSwitch=1&robotId=YOUR_QIYU_ROBOT_ID", sessionFrom, "");
                    source.groupId = groupId;
                    source.robotFirst = false;
                    // Null or empty product fields are mapped to empty strings, so a product with
                    // only some fields set still yields a card instead of passing null to the
                    // builder.
                    source.productDetail = new ProductDetail.Builder()
                            .setTitle(TextUtils.isEmpty(productInfo.getName()) ? "" : productInfo.getName())
                            .setDesc(TextUtils.isEmpty(productInfo.getSku()) ? "" : productInfo.getSku())
                            .setNote(TextUtils.isEmpty(productInfo.getPrice()) ? "" : productInfo.getPrice())
                            .setPicture(TextUtils.isEmpty(productInfo.getImgUrl()) ? "" : productInfo.getImgUrl())
                            .setUrl(TextUtils.isEmpty(productInfo.getUrl()) ? "" : productInfo.getUrl())
                            .setShow(1)
                            .setAlwaysSend(true)
                            .create();
                    // Opens the SDK service screen on the Weex page's context with the given
                    // title; it needs a context that can start an Activity.
                    Unicorn.openServiceActivity(mWXSDKInstance.getContext(), "客户服务", source);

                }

                @Override
                public void forOrder(long groupId, String sessionFrom, ChatModuleEntity.OrderInfo orderInfo) {
                    // The order info is received here but not attached to the source; only groupId
                    // and sessionFrom reach the SDK.
                    ConsultSource source = new ConsultSource("https://sk0015.qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1&robotShuntSwitch=1&robotId=YOUR_QIYU_ROBOT_ID", sessionFrom, "");
                    source.groupId = groupId;
                    source.robotFirst = false;
                    Unicorn.openServiceActivity(mWXSDKInstance.getContext(), "客户服务", source);
                }

                @Override
                public void normalChat(long groupId, String sessionFrom) {
                    ConsultSource source = new ConsultSource("https://sk0015.qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1&robotShuntSwitch=1&robotId=YOUR_QIYU_ROBOT_ID", sessionFrom, "");
                    source.groupId = groupId;
                    source.robotFirst = false;
                    Unicorn.openServiceActivity(mWXSDKInstance.getContext(), "客户服务", source);
                }
            });
        } catch (JSONException e) {
            // Malformed params are only logged, so no chat screen opens and JS is told nothing.
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void getLastMessage(JSCallback callback) {
        Map<String, Object> map = new HashMap<>();
        String lastMessage = "";
        // With no last message the callback still fires, with an empty string under "message".
        if (Unicorn.queryLastMessage() != null) {
            UnicornMessage unicornMessage = Unicorn.queryLastMessage();
            MsgTypeEnum typeEnum = unicornMessage.getMsgType();
            // Image, audio and custom messages are reduced to bracketed placeholder text; any
            // other type, such as text, passes its content through unchanged.
            if (typeEnum == MsgTypeEnum.image) {
                lastMessage = "[图片]";
            } else if (typeEnum == MsgTypeEnum.audio) {
                lastMessage = "[语音]";
            } else if (typeEnum == MsgTypeEnum.custom) {
                lastMessage = "[商品信息]";
            } else {
                lastMessage = unicornMessage.getContent();
            }
        }
        map.put("message", lastMessage);
        callback.invoke(map);
    }

    /**
     * 存储用户信息
     */
    @Override
    @JSMethod
    public void setUserInfo(String params, JSCallback callback) {
        try {
            // Expects input like {"userInfo":{...},"globalNotify":true}; a missing userInfo skips
            // the update but the method still continues to the notify step.
            JSONObject jsonObject = new JSONObject(params);
            JSONObject userInfo = jsonObject.optJSONObject("userInfo");
            if (userInfo != null && !TextUtils.isEmpty(userInfo.toString())) {
                Gson gson = new Gson();
                // Gson maps the userInfo fields onto LoginResData by name; fields without a match
                // are left at their defaults.
                LoginResEntity.LoginResData loginData = gson.fromJson(userInfo.toString(), LoginResEntity.LoginResData.class);
                if (loginData != null) {
                    UserInfoManage.getInstance().updateUserInfo(loginData);
                }
            }
            // With globalNotify true, every Weex page listening for "loginComplete" is told once
            // the user info is stored; a missing flag counts as false.
            boolean globalNotify = jsonObject.optBoolean("globalNotify", false);
            if (globalNotify) {
                WeexEventManage.getInstance().sendGlobalEvent("loginComplete");
            }
            // Fires with an empty map only after parsing succeeds; on a JSONException the callback
            // is never invoked.
            callback.invoke(new HashMap<String, String>());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void checkUser(JSCallback callback) {
        // Only checkUser has a body; the other view callbacks are empty, so anything the presenter
        // reports through them is dropped and JS is not answered.
        new LoginPersenter(new LoginIview() {

            @Override
            public void verification(int x, String authCode) {

            }

            @Override
            public void loginSuccess() {

            }

            @Override
            public void loginFailure(String err) {

            }

            @Override
            public void checkUser (boolean isSuccess, String msg) {
                // The bind-refresh broadcast goes out on both success and failure, before the JS
                // callback runs.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_REFRESH_BIND_WECHAT);
                Map<String, Object> resMap = new HashMap<String, Object>();
                resMap.put("result", isSuccess);
                // On failure, msg is added to the reply and also broadcast under CHECK_USER, e.g.
                // {result:false, msg:"..."}; on success the reply is just {result:true}.
                if (!isSuccess) {
                    resMap.put("msg", msg);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHECK_USER, msg);
                }
                callback.invoke(resMap);
            }

            @Override
            public void bindPhone(String msg) {

            }
        }).requestCheckUserState(LoginInitModel.getInstance().getUserName());
    }

    /**
     * 判断是否开启推送通知，结果以 isEnable 字段通过回调返回
     */
    @Override
    @JSMethod
    public void checkNotificationPremonition(JSCallback jsCallback) {
        // Unlike most methods here, the reply is a JSON string such as {"isEnable":true}, not a
        // map.
        JSONObject jsonObject = new JSONObject();
        boolean isEnable = NotifyPermissionUtils.isNotifyicationEnable(mWXSDKInstance.getContext());
        try {
            jsonObject.put("isEnable", isEnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.invoke(jsonObject.toString());
    }

    /**
     * 跳转至到系统通知设置页
     */
    @Override
    @JSMethod
    public void toNotificationSetting() {
        // Only opens the settings screen; the new state can be read afterwards with
        // checkNotificationPremonition.
        NotifyPermissionUtils.toNotifyicationSetting(mWXSDKInstance.getContext());
    }

    @Override
    @JSMethod
    public void requestAlipay(final String data, final JSCallback jsCallback) {
        // Stored before the worker thread starts so mHandler can find it; a second call before the
        // first finishes replaces it, and both results then go to the newer callback.
        alipayCallback = jsCallback;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the SDK flow ends, which is why it runs on its own thread;
                // the cast requires the Weex context to be an Activity.
                AuthTask authTask = new AuthTask((Activity) mWXSDKInstance.getContext());
                Map<String, String> result = authTask.authV2(data, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is posted to mHandler rather than answered here, moving it from the
                // worker thread onto the Looper the handler was bound to when this module was
                // built.
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * what code that lets handleMessage tell Alipay results apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    private JSCallback alipayCallback;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by authV2, wrapped so its status and memo can be
                    // read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is reported as presenter.getResult(true, "").
                        alipayCallback.invoke(presenter.getResult(true, ""));
                    } else {
                        // On any other status the SDK memo is shown as a toast and the raw
                        // resultStatus string is passed to JS.
                        UtilsToast.showToast(payResult.getMemo());
                        alipayCallback.invoke(presenter.getResult(false, resultStatus));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    @JSMethod
    public void getPageParams (JSCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        try {
            // Reads the JSON string saved by setPageParams; each top-level key becomes a map
            // entry, while nested objects and arrays stay as org.json values.
            JSONObject jsonObject = new JSONObject(UtilsCache.getInstance().getString("pageParams"));
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()) {
                String keyParams = keys.next();
                Object valueParams = jsonObject.get(keyParams);
                mapParams.put(keyParams, valueParams);
            }
        } catch (JSONException e) {
            // Bad or missing stored JSON is only logged, and the callback below still fires with
            // whatever entries were copied, possibly none.
            e.printStackTrace();
        }
        callback.invoke(mapParams);
    }

    @JSMethod(uiThread = true)
    @Override
    public void setPageParams(String msg) {
        // Stored raw in the cache, replacing any earlier value; getPageParams and the
        // helpYouShopPage route of openPage and redirectToPage read it later, so it must be set
        // before those are called.
        UtilsCache.getInstance().putString("pageParams", msg);
    }

    @JSMethod(uiThread = true)
    @Override
    public void openPage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Missing pageType counts as 0 (native screen) and missing path as ""; e.g.
            // {"pageType":0,"path":"setting"} opens settings, and a pageType 0 with an unknown
            // path does nothing.
            int pageType = jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType");
            String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
            if (pageType == 0) {
                if ("setting".equals(path)) {
                    UserCenterSettingActivity.startAct(mWXSDKInstance.getContext());
                } else if ("helpYouShopPage".equals(path)) {
                    try {
                        // productId comes from the params saved by setPageParams, not from msg;
                        // optString gives "" when the key is absent.
                        String productId = new JSONObject(UtilsCache.getInstance().getString("pageParams")).optString("productId");
                        CustomShareActivity.startAct(mWXSDKInstance.getContext(),productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (1 == pageType) {
                // pageType 1 opens a web view; any other non-zero value opens a Weex page. Both
                // pass the whole msg to jsonRequest, and only the flag differs.
                WebViewActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg, false));
            } else {
                WeexActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg, true));
            }
        } catch (JSONException e) {
            // Bad JSON, or a pageType that is not an int, is only logged and no page opens.
            e.printStackTrace();
        }
    }

    @JSMethod
    @Override
    public void redirectToPage(String msg) {
        // Routes the same way as openPage: pageType 0 by path, 1 to a web view, other values to a
        // Weex page.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int pageType = jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType");
            String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
            if (pageType == 0) {
                if ("setting".equals(path)) {
                    UserCenterSettingActivity.startAct(mWXSDKInstance.getContext());
                } else if ("helpYouShopPage".equals(path)) {
                    try {
                        String productId = new JSONObject(UtilsCache.getInstance().getString("pageParams")).optString("productId");
                        CustomShareActivity.startAct(mWXSDKInstance.getContext(),productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (1 == pageType) {
                WebViewActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg, false));
            } else {
                WeexActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void insertPage(String msg) {
        try {
            // Unlike openPage, pageType 0 only knows the "setting" path here.
            JSONObject jsonObject = new JSONObject(msg);
            int pageType = jsonObject.isNull("pageType") ? 0 : jsonObject.getInt("pageType");
            String path = jsonObject.isNull("path") ? "" : jsonObject.getString("path");
            if (pageType == 0) {
                if ("setting".equals(path)) {
                    UserCenterSettingActivity.startAct(mWXSDKInstance.getContext());
                }
            } else if (1 == pageType) {
                WebViewActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg,false));
            } else {
                ((WeexActivity) mWXSDKInstance.getContext()).goDestroy = true;
                WeexActivity.startAct(mWXSDKInstance.getContext(), presenter.jsonRequest(msg,true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void closePage(String msg) {
        // With no argument the host Activity finishes with RESULT_OK, so the screen that started
        // it for a result sees success.
        if(TextUtils.isEmpty(msg)){
            if(mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity) {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }else{
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // number selects the action: -1 broadcasts WEEX_CLOSEPAGE, a positive n pops n
                // activities from the app stack, and 0 or other negatives finish only this
                // WeexActivity; e.g. {"number":2,"isRefresh":1} pops two screens and then runs the
                // refresh callback.
                int number = jsonObject.isNull("number") ? 0 : jsonObject.getInt("number");
                int isRefresh = jsonObject.isNull("isRefresh") ? 0 : jsonObject.getInt("isRefresh");
                Map<String,Integer> map = new HashMap<>();
                map.put("number", number);
                map.put("isRefresh", isRefresh);
                if (-1 == map.get("number")) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSEPAGE);
                } else if (map.get("number") > 0) {
                    // Each popAcitivity call removes one activity, so the loop runs exactly number
                    // times.
                    for (int i = 0; i < map.get("number"); i++) {
                        SellerApplication.getApp().popAcitivity();
                    }
                } else {
                    ((WeexActivity) mWXSDKInstance.getContext()).finish();
                }
                // isRefresh 1 runs the callback last registered through refresh, which may belong
                // to a page other than the one being closed.
                if (1 == map.get("isRefresh")) {
                    if (function != null) {
                        function.invokeAndKeepAlive(new HashMap<String, String>());
                    }
                }

            } catch (JSONException e) {
                // JSON errors are only logged: nothing closes and no refresh fires.
                e.printStackTrace();
            }

        }

    }

    @Override
    @JSMethod
    public void refresh(JSCallback function) {
        // Stored statically for closePage and, when the host is a TabActivity, also handed to it
        // as curCallback.
        WeexModule.function = function;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof TabActivity) {
            ((TabActivity)activity).curCallback = function;
        }
    }

    @Override
    @JSMethod
    public void downImages(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Each entry in "images" must be a string for the cast below; every URL starts its own
            // download and JS gets no result.
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = (String) jsonArray.get(i);
                presenter.downloadPicture(mWXSDKInstance.getContext(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void setPageTitle(String msg) {
        // The cast requires the host to be a WeexActivity; an empty title leaves the current one
        // unchanged.
        WeexActivity activity = (WeexActivity)mWXSDKInstance.getContext();
        if (!TextUtils.isEmpty(msg)) {
            activity.navigationBar_title.setText(msg);
        }
    }

    @JSMethod
    @Override
    public void wechatAuth(JSCallback cb) {
        // The callback is parked in the static slot before the authorisation starts, because the
        // result comes back outside this method.
        WeexModule.callback = cb;
        new WeiXinDataManager().wechatAuthorLogin(mWXSDKInstance.getContext(), "wechat_author");
    }

    @Override
    @JSMethod(uiThread = true)
    public void productShare(String msg) {
        // The whole JSON string goes to the presenter, which builds and shows the share popup.
        presenter.goodsSharePopuwindow(mWXSDKInstance.getContext(),msg);
    }

    @JSMethod(uiThread = true)
    @Override
    public void share(String msg) {
        try {
            presenter.invitationPeoplePopuwindow(mWXSDKInstance.getContext(), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void textImageShare(String msg) {
        // Empty input or the exact string "{}" only shows a toast; any other text, even "{ }", is
        // passed on to the presenter.
        if (TextUtils.isEmpty(msg) || msg.equals("{}")) {
            UtilsToast.showToast("商品信息为空");
        } else {
            presenter.showTextImageShare(mWXSDKInstance.getContext(),msg);
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void wechatShare(String msg) {
        try {
            // Parse errors thrown by the presenter are only logged, so no share popup appears.
            presenter.showWechatShare(mWXSDKInstance.getContext(), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void wechatTimeLineShare(String msg) {
        try {
            presenter.showWechatTimeLineShare(mWXSDKInstance.getContext(), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void setStatusBarColor(int msg) {
        // Only broadcasts the colour int; observers of WEEX_STATUS_BAR_CHANGE apply it, not this
        // module.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_STATUS_BAR_CHANGE,msg);
    }

    @JSMethod(uiThread = true)
    @Override
    public void openScan(String msg) {
        // msg is not read; the scanner screen opens the same way for any argument.
        Intent intent = new Intent(mWXSDKInstance.getContext(),WeChatCaptureActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    @Override
    public void getUserInfo(JSCallback callback) {
        // Replies with whatever map UserInfoManage holds, typically filled earlier by setUserInfo.
        Map<String, String> data = UserInfoManage.getInstance().getUserInfo();
        callback.invoke(data);
    }

    @JSMethod(uiThread = true)
    @Override
    public void downPicture(String msg) {
        // Both picture methods open the same presenter popup; false here and true in
        // systemSharePicture choose between saving and system sharing.
        presenter.openWechatPopuwindow(mWXSDKInstance.getContext(), msg, false);
    }

    @JSMethod(uiThread = true)
    @Override
    public void systemSharePicture(String msg) {
        presenter.openWechatPopuwindow(mWXSDKInstance.getContext(), msg, true);
    }

    @JSMethod
    @Override
    public void modifyPrice(String msg, JSCallback callback) {
        try {
            // The JS callback is passed into the dialog, so the answer comes when the user
            // finishes with it, not when this method returns.
            presenter.showChangePriceDialog(mWXSDKInstance.getContext(), msg, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    @Override
    public void sendGlobalEvent(String msg, JSCallback callback) {
        try {
            // Expects {"eventName":"...","params":{...}}; a missing eventName or params throws and
            // nothing is fired.
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject jsonObject1 = jsonObject.getJSONObject("params");
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject1.keys();
            while(keys.hasNext()) {
                String keyParams = keys.next();
                // getString turns every value into a string, so {"count":3} reaches listeners as
                // "3".
                String valueParams = jsonObject1.getString(keyParams);
                map.put(keyParams, valueParams);
            }
            // Fires on every live Weex instance, including the one that sent the event; the passed
            // callback is never invoked.
            List<WXSDKInstance> instances = WXSDKManager.getInstance().getWXRenderManager().getAllInstances();
            for (WXSDKInstance instance : instances) {
                instance.fireGlobalEventCallback(jsonObject.getString("eventName"), map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    @Override
    public void viewImages(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // index defaults to 0 and is passed to the viewer as given.
            int index = jsonObject.isNull("index") ? 0 : jsonObject.getInt("index");
            if (jsonArray.length() > 0) {
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = (String) jsonArray.get(i);
                    mList.add(value);
                }
                if (mList != null && mList.size() > 0) {
                    Activity activity = (Activity) mWXSDKInstance.getContext();
                    Intent intent = new Intent(activity, ImageScaleActivity.class);
                    // The cast is valid because mList was created as an ArrayList above.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mList);
                    intent.putExtra("index", index);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    @Override
    public void getNetType(JSCallback callback) {
        // The raw int from UtilsNet is passed to JS without mapping to a name.
        int nType = UtilsNet.getNetworkType();
        callback.invoke(nType);
    }

    @JSMethod
    @Override
    public void network(JSCallback callback) {
        // Only stores the callback; nothing in this method answers it.
        netCallback = callback;
    }

    @JSMethod
    @Override
    public void getLocation(JSCallback callback) {
        // Answers immediately with the coordinates UtilsLocation returns; the context must be an
        // Activity.
        Map<String, Object> resMap = UtilsLocation.getInstance().getLngAndLat((Activity)mWXSDKInstance.getContext());
        callback.invoke(resMap);
    }

    @JSMethod
    @Override
    public void phone(String phone, JSCallback callback) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; null or empty input does nothing, and the callback is never invoked either way.
        if (null != phone && !"".equals(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    @JSMethod
    @Override
    public void requestPayment(String msg, JSCallback callback) {
        // The callback is registered with PayManage before the payment starts, so the later
        // payment result can reach it.
        PayManage.getInstance().registerCallback(callback);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        Class clazz = map.getClass();
        // Gson with a raw Map class decides value types from the JSON itself, so numbers become
        // Double despite the declared String type; the request values should be JSON strings.
        Map<String, String> resMap = (Map<String, String>) gson.fromJson(msg, clazz);
        WeiXinDataManager.getInstance().payWithWXPayAndParams(resMap, (Activity) mWXSDKInstance.getContext());
    }

    @Override
    @JSMethod
    public void openMap(JSCallback callback) {
        // The callback is stored first; the map screen then returns through request code 10000 in
        // onActivityResult.
        locationCallback = callback;
        ArrayList<String> list = new ArrayList<String>();
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // If the permissions were already granted the screen opens here; otherwise the system
        // prompt answers in onRequestPermissionsResult, which opens it there.
        PermissionsUtil.checkAndRequestPermissions((Activity)mWXSDKInstance.getContext(), list, new PermissionsUtil.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivityForResult(intent, 10000);
            }

            // Denial leaves locationCallback unanswered.
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    @Override
    @JSMethod
    public void openContact(JSCallback callback){
        // Same pattern as openMap: stored callback, permission check, then ContactsActivity
        // answers through request code 10001.
        contactCallback = callback;
        ArrayList<String> list = new ArrayList<String>();
        list.add(Manifest.permission.READ_CONTACTS);
        PermissionsUtil.checkAndRequestPermissions((Activity)mWXSDKInstance.getContext(), list, new PermissionsUtil.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Intent intent = new Intent(activity, ContactsActivity.class);
                activity.startActivityForResult(intent, 10001);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    @Override
    @JSMethod
    public void gotoTab(int tabBarIndex){
        // A TabActivity host switches tab in place; any other host starts a TabActivity with the
        // index in CACHE_TAB_INDEX.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof TabActivity) {
            ((TabActivity)activity).selectTabbar(tabBarIndex);
        } else {
            Intent mainIntent = new Intent(activity, TabActivity.class);
            mainIntent.putExtra("CACHE_TAB_INDEX", tabBarIndex);
            activity.startActivity(mainIntent);
        }
    }

    @Override
    @JSMethod
    public void showImageAlert(String imgJson){
        // An empty argument only shows a toast and no dialog appears.
        if (TextUtils.isEmpty(imgJson)) {
            UtilsToast.showToast("weex传参为空");
        } else {
            Gson gson = new Gson();
            Map<String, Object> imgMap = new HashMap<String, Object>();
            Class clazz = imgMap.getClass();
            // Gson with a raw Map class yields String for JSON strings and Boolean for JSON
            // booleans, so both boolean keys must be present as JSON booleans for the casts and
            // unboxing below.
            Map<String, Object> resMap = (Map<String, Object>) gson.fromJson(imgJson, clazz);
            String imageUrl = "";
            String linkUrl = "";
            String title = "";
            boolean visibleNavigateBar = true, transparentStatusBar = false;
            if (null != resMap) {
                imageUrl = (String)resMap.get("imageUrl");
                linkUrl = (String)resMap.get("linkUrl");
                title = (String)resMap.get("title");
                visibleNavigateBar = (boolean)resMap.get("visibleNavigateBar");
                transparentStatusBar = (boolean)resMap.get("transparentStatusBar");
            }
            // The dialog takes the two flags as ints: 1 for true, 0 for false.
            int nVisible = visibleNavigateBar ? 1 : 0;
            int nTransparent = transparentStatusBar ? 1 : 0;
            AdImageDialog dlg = new AdImageDialog(mWXSDKInstance.getContext(), title, imageUrl, linkUrl, nVisible, nTransparent);
            dlg.show();
        }
    }

    @JSMethod
    @Override
    public void onlyDownloadImage(String imgJson, final JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(imgJson);
            // An empty "images" array means no download and no callback; optString turns
            // non-string entries into their text.
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            if (jsonArray.length() > 0) {
                List<String> images = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    images.add(jsonArray.optString(i));
                }
                presenter.downloadImage(mWXSDKInstance.getContext(), images, new WeexModulePresenter.DownloadCallback() {
                    @Override
                    public void result(Map<String, Object> resultMap) {
                        // The presenter reports once for the whole list through this callback.
                        callback.invoke(resultMap);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void isTab(JSCallback callback){
        // A null callback means nothing is sent; otherwise the reply is {isTab:true} only when the
        // host is a TabActivity.
        if (null != callback) {
            Boolean bRes = false;
            Activity activity = (Activity) mWXSDKInstance.getContext();
            if (activity instanceof TabActivity) {
                bRes = true;
            }
            Map<String, Boolean> imgMap = new HashMap<String, Boolean>();
            imgMap.put("isTab", bRes);
            callback.invoke(imgMap);
        }
    }

    @Override
    @JSMethod
    public void uploadImage(JSCallback callback) {
        // Fixed options: no crop, and the camera option is offered. Both are routed through
        // commonUploadImage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isCrop", false);
            jsonObject.put("requisiteCamera", true);
            commonUploadImage(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void uploadImageNew(JSCallback callback, boolean isCrop) {
        // Same as uploadImage, except that JS chooses whether the picked image is cropped.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isCrop", isCrop);
            jsonObject.put("requisiteCamera", true);
            commonUploadImage(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void commonUploadImage(String data, JSCallback callback) {
        // Stored before any picker opens, because every upload path, including those in
        // onActivityResult, answers through this static slot.
        uploadImageCallBack = callback;
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Missing keys default to no crop and to showing the album-or-camera dialog.
            final boolean isCrop = jsonObject.optBoolean("isCrop", false);
            final boolean requisiteCamera = jsonObject.optBoolean("requisiteCamera", true);
            if (requisiteCamera) {
                PictureSelectorDialog dialog = new PictureSelectorDialog(activity);
                dialog.setOnBtnGroupClickListener(new PictureSelectorDialog.onBtnGroupClickListener() {
                    @Override
                    public void openAlbum() {
                        presenter.openAlbum(activity, new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                ArrayList<String> pathList = new ArrayList<>();
                                for (int i = 0; i < result.size(); i++) {
                                    pathList.add(result.get(i).getPath());
                                }
                                // With cropping, every picked path goes to clipPicture; without it
                                // only the first picked image is uploaded.
                                if (pathList.size() > 0) {
                                    if (isCrop) {
                                        // No upload happens here; a cropped image is uploaded only
                                        // in onActivityResult's PHOTO_REQUEST_CUT case, which
                                        // reads Durban's result list.
                                        presenter.clipPicture(activity, pathList, CropUtils.getPath());
                                    } else {
                                        presenter.uploadIconPhoto(activity, pathList.get(0), new WeexModulePresenter.Callback() {
                                            @Override
                                            public void result(Map<String, Object> resultMap) {
                                                uploadImageCallBack.invoke(resultMap);
                                            }
                                        });
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void openCamera() {
                        presenter.openCamera(activity, new Action<String>() {
                            @Override
                            public void onAction(@NonNull String result) {
                                // An empty camera path shows a toast and the JS callback is not
                                // answered.
                                if (!TextUtils.isEmpty(result)) {
                                    if (isCrop) {
                                        presenter.clipPicture(activity, result, CropUtils.getPath());
                                    } else {
                                        presenter.uploadIconPhoto(activity, result, new WeexModulePresenter.Callback() {
                                            @Override
                                            public void result(Map<String, Object> resultMap) {
                                                uploadImageCallBack.invoke(resultMap);
                                            }
                                        });
                                    }
                                } else {
                                    UtilsToast.showToast("图片选择失败");
                                }
                            }
                        });
                    }

                    // Cancelling the dialog leaves uploadImageCallBack unanswered.
                    @Override
                    public void onCancel() {

                    }
                }).show();
            } else {
                // 不需要拍照时直接打开相册
                presenter.openAlbum(activity, new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        ArrayList<String> pathList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            pathList.add(result.get(i).getPath());
                        }
                        if (pathList.size() > 0) {
                            if (isCrop) {
                                presenter.clipPicture(activity, pathList, CropUtils.getPath());
                            } else {
                                presenter.uploadIconPhoto(activity, pathList.get(0), new WeexModulePresenter.Callback() {
                                    @Override
                                    public void result(Map<String, Object> resultMap) {
                                        uploadImageCallBack.invoke(resultMap);
                                    }
                                });
                            }
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod
    public void startLogin(){
        // Passes true and this page's Weex instance id to the login screen.
        LoginActivity.startAction(mWXSDKInstance.getContext(), true, mWXSDKInstance.getInstanceId());
    }

    @Override
    @JSMethod
    public void refreshMainNavigation(String json) {
        // Defaults to -1; only a positive index replaces it. E.g. {"index":2} broadcasts 2, while
        // {"index":0} or bad JSON broadcasts -1.
        int tag = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int index = jsonObject.optInt("index", 0);
            if (index > 0) {
                tag = index;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_MAIN_NAVIGATION, tag);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, so a cancelled picker, crop, map or contact screen never
        // answers its JS callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PIC_SELECT:
                    // 得到图片的全路径
                    if (intent != null && intent.getData() != null) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Uri uri = intent.getData();
                        String realPathURI = PhotoBitmapUtils.getRealPathFromURI(activity, uri);
                        File fileOnSDCard = new File(realPathURI);
                        if (!fileOnSDCard.exists()) {
                            UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                            return;
                        }
                        // amendRotatePhoto returns the path of the corrected image, which is
                        // checked again because the new file may not exist.
                        String filepath = PhotoBitmapUtils.amendRotatePhoto(realPathURI, activity);
                        picFile = new File(filepath);
                        if (!picFile.exists()) {
                            UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                            return;
                        }
                        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(CropUtils.invokeSystemCrop(Uri.fromFile(picFile)), PHOTO_REQUEST_CUT);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // Durban's result list holds the cropped paths; only the first is uploaded,
                    // and an empty or null list shows a toast.
                    List<String> mImageList = Durban.parseResult(intent);
                    if (mImageList != null && mImageList.size() > 0) {
                        presenter.uploadIconPhoto((Activity) mWXSDKInstance.getContext(), mImageList.get(0), new WeexModulePresenter.Callback() {
                            @Override
                            public void result(Map<String, Object> resultMap) {
                                uploadImageCallBack.invoke(resultMap);
                            }
                        });
                    } else {
                        UtilsToast.showToast("图片异常");
                    }
                    break;
                // Same path checks as PIC_SELECT, but the corrected file is uploaded directly
                // instead of cropped.
                case PIC_SELECT_NO_CROP:
                    // 得到图片的全路径
                    if (intent != null && intent.getData() != null) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Uri uri = intent.getData();
                        String realPathURI = PhotoBitmapUtils.getRealPathFromURI(activity, uri);
                        File fileOnSDCard = new File(realPathURI);
                        if (!fileOnSDCard.exists()) {
                            UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                            return;
                        }
                        String filepath = PhotoBitmapUtils.amendRotatePhoto(realPathURI, activity);
                        picFile = new File(filepath);
                        if (!picFile.exists()) {
                            UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                            return;
                        }
                        presenter.uploadIconPhoto((Activity) mWXSDKInstance.getContext(), filepath, new WeexModulePresenter.Callback() {
                            @Override
                            public void result(Map<String, Object> resultMap) {
                                uploadImageCallBack.invoke(resultMap);
                            }
                        });
                    }
                    break;
                // Location result: with no Intent an empty map is still sent, so JS always gets a
                // reply once the screen returns OK.
                case 10000://定位
                    if(locationCallback != null){
                        Map<String,String> params = new HashMap<>();
                        if(intent!=null){
                            String address = intent.getStringExtra("address");
                            String lat = intent.getStringExtra("lat");
                            String lon = intent.getStringExtra("lon");
                            String isSuccess = intent.getStringExtra("isSuccess");
                            String province = intent.getStringExtra("province");
                            String city = intent.getStringExtra("city");
                            String district = intent.getStringExtra("district");
                            params.put("address", address);
                            params.put("province", province);
                            params.put("city", city);
                            params.put("district", district);
                            params.put("lat", lat);
                            params.put("lon", lon);
                            // All values are passed as the strings the screen returned, isSuccess
                            // included.
                            params.put("isSuccess", isSuccess);
                        }
                        locationCallback.invoke(params);
                    }
                    break;

                // Contact result, handled the same way: missing Intent gives an empty map,
                // otherwise isSuccess, name and phone.
                case 10001://通讯录
                    if(contactCallback!=null){
                        Map<String,String> params = new HashMap<>();
                        if (intent != null) {
                            String isSuccess = intent.getStringExtra("isSuccess");
                            String name = intent.getStringExtra("name");
                            String phone = intent.getStringExtra("phone");
                            params.put("isSuccess", isSuccess);
                            params.put("name", name);
                            params.put("phone", phone);
                        }
                        contactCallback.invoke(params);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles prompts raised from openMap and openContact. Only the fine location grant opens
        // the map, so granting both location permissions starts the screen once, not twice.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int nResult = grantResults[i];
            switch (permission) {
                case Manifest.permission.READ_CONTACTS://通讯录
                    if (nResult == PackageManager.PERMISSION_GRANTED) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Intent intent = new Intent(activity, ContactsActivity.class);
                        activity.startActivityForResult(intent, 10001);
                    } else {
                        // Denial shows a prompt to grant the permission in the app's settings
                        // instead of answering the JS callback.
                        PermissionsUtil.enterSetting((Activity)mWXSDKInstance.getContext(), "在设置-应用-" + mWXSDKInstance.getContext().getString(R.string.app_name) + "-权限中开启通讯录访问权限，以正常使用App功能");
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION://定位的精确度
                    if (nResult == PackageManager.PERMISSION_GRANTED) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivityForResult(intent, 10000);
                    } else {
                        PermissionsUtil.enterSetting((Activity)mWXSDKInstance.getContext(), "在设置-应用-" + mWXSDKInstance.getContext().getString(R.string.app_name) + "-权限中开启位置访问权限，以正常使用App功能");
                    }
                    break;
            }

        }
    }

    @Override
    @JSMethod
    public void getSystemInfo(JSCallback callback) {
        // Collected in one call and sent as a single map; the version lookup needs an Activity
        // context.
        Map<String, Object> resultJson = new HashMap<>();
        resultJson.put("brand", AppUtils.getDeviceBrand());
        resultJson.put("model", AppUtils.getSystemModel());
        resultJson.put("version", AppUtils.getVersionName((Activity) mWXSDKInstance.getContext()));
        resultJson.put("system", AppUtils.getSystem());
        resultJson.put("notificationAuthorized", NotifyPermissionUtils.isNotifyicationEnable(mWXSDKInstance.getContext()));
        resultJson.put("imeiNum", AppUtils.getImei(mWXSDKInstance.getContext()));
        callback.invoke(resultJson);
    }

    @Override
    public void setZenteraId(String s, JSCallback callback) {
    }


}
