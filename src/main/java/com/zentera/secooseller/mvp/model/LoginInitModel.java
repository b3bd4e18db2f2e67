/*
 * Keeps the user's login profile in the persistent UtilsCache key-value store, one string key per
 * field, behind a lazily created shared instance. Each getter reads its key on every call and each
 * setter writes it straight through, so the object holds no field values and an instance swapped
 * in by setInstance still sees the same data. The full login response is also kept as one JSON
 * string under loginMap, which getLoginMap parses back into a map.
 */
package com.zentera.secooseller.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsadex.frame.utils.UtilsCache;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LoginInitModel implements Serializable {

    private static LoginInitModel instance;

    public static LoginInitModel getInstance() {
        if(instance == null) {
            instance = new LoginInitModel();
        }
        return instance;
    }

    public static void setInstance(LoginInitModel instance) {
        LoginInitModel.instance = instance;
    }

    /**
     * Returns a new empty map when nothing is cached under loginMap; otherwise the stored JSON is
     * parsed into a HashMap.
     */
    public Map<String, String> getLoginMap() {
        String loginMapJson = UtilsCache.getInstance().getString("loginMap");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginMapJson)) {
            Gson gson = new Gson();
            map = gson.fromJson(loginMapJson, map.getClass());
        }
        return map;
    }

    /**
     * Returns whatever setHeadImg or setLogo last wrote, since both setters fill the logo and
     * headImg keys.
     */
    public String getHeadImg() {
        return UtilsCache.getInstance().getString("headImg");
    }

    public void setHeadImg(String headImg) {
        //logo和headImg 是同一个
        UtilsCache.getInstance().putString("logo", headImg);
        UtilsCache.getInstance().putString("headImg", headImg);
    }

    public String getInviteCode() {
        return UtilsCache.getInstance().getString("inviteCode");
    }

    public void setInviteCode(String inviteCode) {
        UtilsCache.getInstance().putString("inviteCode", inviteCode);
    }

    /**
     * An empty or null string is ignored, so this overload never clears a stored map.
     */
    public void setLoginMap(String jsonString) {
        if(!TextUtils.isEmpty(jsonString)) {
            UtilsCache.getInstance().putString("loginMap", jsonString);
        }
    }

    public String getCryptPhone() {
        return UtilsCache.getInstance().getString("cryptPhone");
    }

    public void setCryptPhone(String cryptPhone) {
        // Empty values are skipped, so the last non-empty cryptPhone stays cached.
        if(!TextUtils.isEmpty(cryptPhone)) {
            UtilsCache.getInstance().putString("cryptPhone", cryptPhone);
        }
    }

    /**
     * Unlike the String overload, this writes whatever Gson produces with no empty check,
     * including the JSON text for a null map.
     */
    public void setLoginMap(Map<String, String> loginMap) {
        Gson gson = new Gson();
        String json = gson.toJson(loginMap);
        UtilsCache.getInstance().putString("loginMap", json);
    }

    /**
     * appId is the key UserInfoManage.isLogin checks to decide whether a user is logged in.
     */
    public String getAppId() {
        return UtilsCache.getInstance().getString("appId");
    }

    public void setAppId(String appId) {
        UtilsCache.getInstance().putString("appId", appId);
    }

    public String getClientId() {
        return UtilsCache.getInstance().getString("clientId");
    }

    public void setClientId(String clientId) {
        UtilsCache.getInstance().putString("clientId", clientId);
    }

    public String getId() {
        return UtilsCache.getInstance().getString("id");
    }

    public void setId(String id) {
        UtilsCache.getInstance().putString("id", id);
    }

    public String getName() {
        return UtilsCache.getInstance().getString("name");
    }

    public void setName(String name) {
        UtilsCache.getInstance().putString("name", name);
    }

    public String getLogo() {
        return UtilsCache.getInstance().getString("logo");
    }

    /**
     * Writing both keys keeps getLogo and getHeadImg in step whichever setter was used last.
     */
    public void setLogo(String logo) {
        //logo和headImg 是同一个
        UtilsCache.getInstance().putString("logo", logo);
        UtilsCache.getInstance().putString("headImg", logo );
    }

    public String getPhone() {
        return UtilsCache.getInstance().getString("phone");
    }

    public void setPhone(String phone) {
        UtilsCache.getInstance().putString("phone", phone);
    }

    public String getStatus() {
        return UtilsCache.getInstance().getString("status");
    }

    public void setStatus(String status) {
        UtilsCache.getInstance().putString("status", status);
    }

    public String getUserLevel() {
        return UtilsCache.getInstance().getString("userLevel");
    }

    public void setUserLevel(String userLevel) {
        UtilsCache.getInstance().putString("userLevel", userLevel);
    }

    public String getUserName() {
        return UtilsCache.getInstance().getString("userName");
    }

    public void setUserName(String userName) {
        UtilsCache.getInstance().putString("userName", userName);
    }

    public String getType() {
        return UtilsCache.getInstance().getString("type");
    }

    public void setType(String type) {
        UtilsCache.getInstance().putString("type", type);
    }
    public String getNickName() {
        return UtilsCache.getInstance().getString("nickName");
    }

    public void setNickName(String nickName) {
        UtilsCache.getInstance().putString("nickName", nickName);
    }

    public void setLevelName(String levelName){
        UtilsCache.getInstance().putString("levelName", levelName);
    }
    public String getLevelName(){
       return UtilsCache.getInstance().getString("levelName");
    }

    public void setLevelIcon(String levelIcon){
        UtilsCache.getInstance().putString("levelIcon", levelIcon);
    }
    public String getLevelIcon(){
     return UtilsCache.getInstance().getString("levelIcon");
    }

    public void setBuyerAuth(String buyerAuth){
        UtilsCache.getInstance().putString("buyerAuth", buyerAuth);
    }
    public String getBuyerAuth(){
       return UtilsCache.getInstance().getString("buyerAuth");
    }
}
