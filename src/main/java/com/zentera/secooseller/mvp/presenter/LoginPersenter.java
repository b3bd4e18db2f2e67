/*
 * Wraps the login HTTP calls (SMS code, phone-and-code login, user-state check and
 * authorization-code login) and turns each JSON reply into a call on a view. The constructor used
 * fixes which view gets results. The LoginIview constructor sets isLoginPresenter true and the
 * CheckUserCallback constructor sets it false, and only requestCheckUserState reads that flag. A
 * successful login stores retData through UserInfoManage before it notifies the view, so listeners
 * can read the updated user. Every request returns false from onCache, so the network reply is the
 * one used.
 */
package com.zentera.secooseller.mvp.presenter;

import com.google.gson.Gson;
import com.obsadex.frame.net.Request;
import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.entity.LoginResEntity;
import com.zentera.secooseller.manage.UserInfoManage;
import com.zentera.secooseller.mvp.view.CheckUserCallback;
import com.zentera.secooseller.mvp.view.LoginIview;
import com.zentera.secooseller.receiver.RegisterXGManager;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 这是用来获取 验证码 和  登录接口的
 * @para isLoginPersenter  是用来区分和Login接口触发的presenter 还是CheckUserActivity 触发的presenter
 *                         要不要回调 Login的Iview 还是 CheckUserActivity 的callback;
 */

public class LoginPersenter extends Request {
    /**
     * Receives results on every path except the non-login branches of requestCheckUserState; it
     * stays null when the CheckUserCallback constructor is used.
     */
    private LoginIview  mIview;
    /**
     * Set only by the CheckUserCallback constructor and null otherwise.
     */
    private CheckUserCallback callback;
    /**
     * Both constructors overwrite this initializer; it decides between mIview and callback in
     * requestCheckUserState.
     */
    private boolean isLoginPresenter=true;

    public LoginPersenter(CheckUserCallback mCallback) {
        this.callback=mCallback;
        isLoginPresenter=false;
    }

    public LoginPersenter(LoginIview mIview){
        this.mIview=mIview;
        isLoginPresenter=true;
    }

    /**
     * Sends the phone number to the SMS-code endpoint and reports only through
     * mIview.verification, so the presenter must have been built with a LoginIview.
     */
    public void requestVerification(String phoneNumber){
        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/login/send_sms_code");
        requestParams.addBodyParameter("phone",phoneNumber);
        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                try {
                    // Each field is read from a freshly parsed JSONObject. A missing retCode
                    // throws JSONException, which is only printed, and then the view gets no call
                    // at all.
                    int verificationCode=new JSONObject(result).getInt("retCode");
                    // A JSON null retMsg is passed on as a Java null instead of the text "null".
                    String verificationString= new JSONObject(result).isNull("retMsg") ?null: new JSONObject(result).getString("retMsg");
                    mIview.verification(verificationCode,verificationString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("Login获取验证码接口调用异常, 错误信息"+ex.getMessage());
                // Transport errors reuse the verification callback with code 101 and the exception
                // message, so the view sees them as retCode 101.
                mIview.verification(101,ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });

    }

    public void requestCheckPhone(String userName,String verification) {
        // Registration is started first, and the request then reads cache_xg_token straight away,
        // so facilityNum is whatever is cached at that moment.
        RegisterXGManager.initRegisterXG();

        // Logs in with phone plus code. Like the other calls except getAccessWechatAuth, it sends
        // body parameters on a GET.
        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/login/login");
        requestParams.addBodyParameter("phone", userName);
        requestParams.addBodyParameter("code", verification);
        requestParams.addBodyParameter("facilityNum", UtilsCache.getInstance().getString("cache_xg_token"));
        requestParams.addBodyParameter("type", "1");
        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LoginResEntity entity = gson.fromJson(result, LoginResEntity.class);
                // Only retCode 0 counts as success: user info is saved, then loginSuccess runs.
                // Any other code passes retMsg to loginFailure.
                if (entity.getRetCode() == 0) {
                    UserInfoManage.getInstance().updateUserInfo(entity.getRetData());
                    mIview.loginSuccess();
                } else  {
                    mIview.loginFailure(entity.getRetMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures end in the same loginFailure path, carrying the raw exception
                // message.
                mIview.loginFailure(ex.getMessage());
            }


            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Checks an existing user's state and refreshes the stored user info on success. This is the
     * only method that can report to a CheckUserCallback.
     */
    public void requestCheckUserState(String userName){
        RegisterXGManager.initRegisterXG();

        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/login/check_user");
        requestParams.addBodyParameter("userName",userName);
        requestParams.addBodyParameter("facilityNum",UtilsCache.getInstance().getString("cache_xg_token"));//设备号
        requestParams.addBodyParameter("type","1");//手机类型1代表安卓
        x.http().get(requestParams,new Callback.CacheCallback<String>(){
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LoginResEntity entity = gson.fromJson(result, LoginResEntity.class);
                if (entity.getRetCode()==0){
                    UserInfoManage.getInstance().updateUserInfo(entity.getRetData());
                    if(isLoginPresenter) {
                        mIview.checkUser(true, "");
                    }else {
                        callback.checkUser(true, "");
                    }
                }else if (2 == entity.getRetCode()){
                    if (!isLoginPresenter)
                            callback.accountDisabled();
                    else
                            mIview.checkUser(false, entity.getRetMsg());
                }else {
                    if(isLoginPresenter) {
                        mIview.checkUser(false, entity.getRetMsg());
                    }else {
                        callback.checkUser(false, entity.getRetMsg());
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures reach only a LoginIview, as loginFailure with a prefixed message. A
                // CheckUserCallback gets nothing when the request fails.
                if (isLoginPresenter) {
                    mIview.loginFailure("checkUser接口异常：" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 微信授权码登录
     */
    public void getAccessWechatAuth(String code) {
        // Exchanges an authorization code for a login. It is the only request here that is sent as
        // a POST.
        RequestParams requestParams = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/login/wechat_login");
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("facilityNum", UtilsCache.getInstance().getString("cache_xg_token"));
        requestParams.addBodyParameter("code", code);

        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The loading dialog is dismissed in both onSuccess and onError, so it closes
                    // whatever the outcome.
                    LoadingDialogUtils.dismissLoading();
                    Gson gson = new Gson();
                    LoginResEntity entity = gson.fromJson(result, LoginResEntity.class);
                    if (entity.getRetCode() == 0) {
                        UserInfoManage.getInstance().updateUserInfo(entity.getRetData());
                        mIview.loginSuccess();
                    } else if (10 == entity.getRetCode()) {//需要跳转绑定页面
                        // For retCode 10 the profile fields of retData go into one JSON string for
                        // bindPhone, for example
                        // {"customerId":…,"deviceNum":…,"deviceType":"1","nickName":…,"userAvatar":…}.
                        // deviceType repeats the "1" sent as type.
                        String userAvatar = entity.getRetData().getHeadImg();
                        String nickName = entity.getRetData().getNickName();
                        String customerId = entity.getRetData().getId();
                        String deviceNum = UtilsCache.getInstance().getString("cache_xg_token");
                        JSONObject pageParams = new JSONObject();
                        pageParams.put("customerId", customerId);
                        pageParams.put("deviceNum", deviceNum);
                        pageParams.put("deviceType", "1");
                        pageParams.put("nickName", nickName);
                        pageParams.put("userAvatar", userAvatar);

                        mIview.bindPhone(pageParams.toString());
                    } else {
                        mIview.loginFailure(entity.getRetMsg());
                    }
                } catch (JSONException e) {
                    // Only the pageParams.put calls declare JSONException. If one is thrown it is
                    // printed and the view gets no call.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mIview.loginFailure("接口异常，登录失败");
                LoadingDialogUtils.dismissLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
