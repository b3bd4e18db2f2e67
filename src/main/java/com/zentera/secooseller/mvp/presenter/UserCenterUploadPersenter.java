/*
 * Talks to the seller backend for the user-center screen: loading profile and settings, uploading
 * a new avatar, saving the avatar address and changing the nickname. Each method builds
 * RequestParams from MyRequestParams, sends one HTTP call through xUtils, and parses the JSON
 * reply. Results go to the UserCenterCallBack given in the constructor. Avatar changes take two
 * calls in order: uploadIconPhoto stores the image and, for each path it returns, calls
 * refreshIconPhoto to record the new address for the logged-in user. Failures mostly show a toast;
 * only the profile request tells the view about an error.
 */
package com.zentera.secooseller.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.obsadex.frame.utils.UtilsString;
import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.SettingItemModel;
import com.zentera.secooseller.mvp.model.UserCenterInfoModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserCenterUploadPersenter {
    private UserCenterCallBack mIView;

    public UserCenterUploadPersenter(UserCenterCallBack iView) {
        mIView = iView;
    }

    /**
     * 请求网络操作布局
     */
    public void requestUserCenterAllInfo() {
        // The user is identified by LoginInitModel's app id, the same value the other requests
        // send as userId.
        RequestParams params = MyRequestParams.getPublicParams("https://das.seller.example/api/distribute/app/get_app_web_info");
        params.addBodyParameter("userId", LoginInitModel.getInstance().getAppId());
        x.http().post(params, new Callback.CacheCallback< String >() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // An empty body ends the request silently, with neither a result nor an error
                // callback.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();

                    Map< String, Object > map = new HashMap< String, Object >();
                    // Parsing into a plain Map makes Gson turn JSON numbers into Double and nested
                    // objects into LinkedTreeMap, which is why the casts below use those types.
                    Map< String, Object > mRetData = gson.fromJson(result, map.getClass());
                    if (mRetData != null) {
                        // retCode 0 means success; any other code shows the server's retMsg as a
                        // toast.
                        int retCode = ((Double) mRetData.get("retCode")).intValue();
                        String message = (String) mRetData.get("retMsg");
                        if (retCode == 0) {
                            UserCenterInfoModel mModel = new UserCenterInfoModel();
                            // The profile fields are copied one by one from retData;
                            // UtilsString.getStringFromObject converts each raw value to a string.
                            LinkedTreeMap< String, Object > contains = (LinkedTreeMap< String, Object >) mRetData.get("retData");
                            mModel.setHeadImg(UtilsString.getStringFromObject(contains.get("userImage")));
                            mModel.setUserLevel(UtilsString.getStringFromObject(contains.get("userRank")));
                            mModel.setName(UtilsString.getStringFromObject(contains.get("userName")));
                            mModel.setUserLevel(UtilsString.getStringFromObject(contains.get("userLevel")));
                            mModel.setLevelName(UtilsString.getStringFromObject(contains.get("levelName")));
                            mModel.setLevelIcon(UtilsString.getStringFromObject(contains.get("levelIcon")));
                            // A missing isBindWechat stays null; otherwise its Double value
                            // becomes an int, for example 1.0 becomes 1.
                            mModel.setIsBindWechat(contains.get("isBindWechat") == null ? null : ((Double) contains.get("isBindWechat")).intValue());
                            mModel.setWxNickName(UtilsString.getStringFromObject(contains.get("wxNickName")));
                            mIView.requestUserCenterInfo(mModel);

                            // The same body is parsed a second time, this time as
                            // SettingItemModel, to read the list of settings entries under
                            // retData.
                            SettingItemModel model = gson.fromJson(result, SettingItemModel.class);
                            List< SettingItemModel.SettingItemDetails > list = model.getRetData().getList();
                            if (list != null && list.size() > 0) {
                                // Walking from the end keeps removal from shifting entries not yet
                                // checked. For example, with [a(show 1), b(show 0), c(show 0)],
                                // index 2 removes c, index 1 removes b, and [a] remains.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    //删除屏蔽的对象
                                    if (list.get(i).getShow() == 0) {
                                        list.remove(i);
                                    }
                                }
                                // Only a non-empty list reaches the view; entries left after
                                // filtering all have show other than 0.
                                mIView.onReturnSettingItemCall(list);
                            }
                        } else {
                            UtilsToast.showToast(message);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only this request informs the view of a network failure; the other methods just
                // show a toast.
                mIView.onUserCenterInfoError();
                ex.printStackTrace();
                UtilsToast.showToast("接口异常，请联系开发人员");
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
     * 上传图片
     *
     * @param filePath
     */
    public void uploadIconPhoto( String filePath ) {
        // The image is sent as the multipart field "files" together with type "0".
        RequestParams params = MyRequestParams.getPublicParams("http://upload.seller.example/img/upload");
        params.addBodyParameter("files", new File(filePath));
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CacheCallback< String >() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    int retCode = new JSONObject(result).getInt("retCode");
                    if (retCode == 0) {
                        // filePath holds a string that is itself a JSON array of relative paths.
                        JSONArray mArray = new JSONArray(new JSONObject(result).isNull("filePath") ? null : new JSONObject(result).getString("filePath"));
                        for (int i = 0; i < mArray.length(); i++) {
                            //用上传后的图片地址更新头像
                            String imagePath = mArray.getString(i);
                            // Each returned path gets the media host prefix and is saved as the
                            // new avatar, so several paths mean several refresh calls. JSON errors
                            // are only printed, and the view gets no callback.
                            refreshIconPhoto("http://media.seller.example" + imagePath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("Login获取验证码接口调用异常, 错误信息" + ex.getMessage());
                UtilsToast.showToast("接口异常，请联系开发人员");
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
     * 刷新头像
     */
    public void refreshIconPhoto( final String headImg ) {
        // Records the new avatar address for the current user.
        RequestParams params = MyRequestParams.getPublicParams("https://das.seller.example/api/distribute/user/center/edit_head_img");
        params.addBodyParameter("headImg", headImg);
        params.addBodyParameter("userId", LoginInitModel.getInstance().getAppId());
        x.http().post(params, new Callback.CacheCallback< String >() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    int code = new JSONObject(result).getInt("retCode");
                    // retMsg is null when the field is absent or JSON null.
                    String retMsg = new JSONObject(result).isNull("retMsg") ? null : new JSONObject(result).getString("retMsg");
                    // The code is passed on unchecked, together with the address that was sent, so
                    // the view decides success and can show the image without another request.
                    mIView.onUploadImageIconCall(code, retMsg, headImg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("Login获取验证码接口调用异常, 错误信息" + ex.getMessage());
                UtilsToast.showToast("接口异常，请联系开发人员");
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
     * nick 修改昵称
     *
     * @param nameNick
     */
    public void changeNickName( final String nameNick ) {
        // Unlike the other calls, this one is sent with x.http().get.
        RequestParams params = MyRequestParams.getPublicParams("https://das.seller.example/api/distribute/user/center/edit_nick_name");
        params.addBodyParameter("nickName", nameNick);
        params.addBodyParameter("userId", LoginInitModel.getInstance().getAppId());
        x.http().get(params, new Callback.CacheCallback< String >() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    int code = new JSONObject(result).getInt("retCode");
                    String retMsg = new JSONObject(result).isNull("retMsg") ? null : new JSONObject(result).getString("retMsg");
                    // As with the avatar, the view receives the raw code, the message and the
                    // nickname that was requested.
                    mIView.onChangeNickNameCall(code, retMsg, nameNick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("Login获取验证码接口调用异常, 错误信息" + ex.getMessage());
                UtilsToast.showToast("接口异常，请联系开发人员");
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
     * Each method is called only from the matching request's response handling;
     * onUserCenterInfoError only on a network error of requestUserCenterAllInfo.
     */
    public interface UserCenterCallBack {
        void onUserCenterInfoError();//获取UserCenter信息错误的接口

        void requestUserCenterInfo(UserCenterInfoModel info);//获取UserCenter的全部信息

        void onUploadImageIconCall( int retCode, String message, String headImg );//更新头像的结果

        void onChangeNickNameCall( int retCode, String message, String nameNick );//修改昵称的结果

        void onReturnSettingItemCall( List< SettingItemModel.SettingItemDetails > list );//获取settingItem
    }
}
