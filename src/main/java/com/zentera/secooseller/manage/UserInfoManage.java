/*
 * Moves the logged-in user's data between a login response, the cached fields kept by
 * LoginInitModel and a string map handed to callers. updateUserInfo saves the whole response as
 * JSON and then each field on its own key, getUserInfo reads those fields back, and isLogin treats
 * a non-empty cached appId as logged in. It keeps no user data of its own, so every read reflects
 * the shared cache.
 */
package com.zentera.secooseller.manage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.entity.LoginResEntity;
import com.zentera.secooseller.mvp.model.LoginInitModel;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class UserInfoManage {

    private static UserInfoManage instance;

    private UserInfoManage() {
    }

    public static UserInfoManage getInstance() {
        if (instance == null) {
            synchronized (UserInfoManage.class) {
                instance = new UserInfoManage();
            }
        }
        return instance;
    }

    /**
     * A null response leaves the cache untouched.
     */
    public void updateUserInfo(LoginResEntity.LoginResData data) {
        if (data != null) {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            // The JSON copy is written only when non-empty, and it is what
            // LoginInitModel.getLoginMap later parses.
            LoginInitModel.getInstance().setLoginMap(json);

            LoginInitModel.getInstance().setInviteCode(data.getInviteCode());
            LoginInitModel.getInstance().setAppId(data.getAppId());
            LoginInitModel.getInstance().setClientId(data.getClientId());
            LoginInitModel.getInstance().setId(data.getId());
            // setLogo also writes headImg, so the head image ends up stored under both keys.
            LoginInitModel.getInstance().setLogo(data.getHeadImg());
            LoginInitModel.getInstance().setName(data.getName());
            LoginInitModel.getInstance().setPhone(data.getPhone());
            LoginInitModel.getInstance().setStatus(data.getStatus());
            LoginInitModel.getInstance().setUserLevel(data.getUserLevel());
            LoginInitModel.getInstance().setUserName(data.getUserName());
            // setCryptPhone skips empty values, so an empty cryptPhone keeps the previous one,
            // while the other fields are overwritten as given.
            LoginInitModel.getInstance().setCryptPhone(data.getCryptPhone());
            LoginInitModel.getInstance().setLevelName(data.getLevelName());
            LoginInitModel.getInstance().setLevelIcon(data.getLevelIcon());
            LoginInitModel.getInstance().setType(data.getType());
            LoginInitModel.getInstance().setNickName(data.getNickName());
            LoginInitModel.getInstance().setBuyerAuth(data.getBuyerAuth());
        }
    }

    /**
     * name, userName and cryptPhone are stored but not returned here. logo and headImg carry the
     * same value because setLogo writes both.
     */
    public Map<String, String> getUserInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("appId", LoginInitModel.getInstance().getAppId());
        data.put("clientId", LoginInitModel.getInstance().getClientId());
        data.put("id", LoginInitModel.getInstance().getId());
        data.put("nickName", LoginInitModel.getInstance().getNickName());
        data.put("type", LoginInitModel.getInstance().getType());
        data.put("inviteCode", LoginInitModel.getInstance().getInviteCode());
        data.put("logo", LoginInitModel.getInstance().getLogo());
        data.put("headImg", LoginInitModel.getInstance().getHeadImg());
        data.put("phone", LoginInitModel.getInstance().getPhone());
        data.put("status", LoginInitModel.getInstance().getStatus());
        data.put("userLevel", LoginInitModel.getInstance().getUserLevel());
        data.put("levelName", LoginInitModel.getInstance().getLevelName());
        data.put("levelIcon", LoginInitModel.getInstance().getLevelIcon());
        data.put("buyerAuth", LoginInitModel.getInstance().getBuyerAuth());
        return data;
    }

    /**
     * Only appId decides the result, so a cache holding other fields but an empty appId counts as
     * logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(LoginInitModel.getInstance().getAppId());
    }


}
