/*
 * Mutable bean that callers fill through setters and the settings screen reads. Only the WeChat
 * flag is boxed, and its getter turns a missing value into 0.
 */
package com.zentera.secooseller.mvp.model;

/**
 * The user shown on the settings screen.
 */
public class UserCenterInfoModel {
    private String headImg;
    private String userLevel;
    private String name;
    private String levelName;
    private String levelIcon;
    /**
     * An Integer so that an absent value stays null; unboxing a null directly would throw
     * NullPointerException, hence the check in getIsBindWechat.
     */
    private Integer isBindWechat;
    private String wxNickName;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    /** 1: WeChat bound; 0 when unknown. */
    public int getIsBindWechat() {
        // Example: a null field returns 0, while a stored 1 returns 1.
        return isBindWechat == null ? 0 : isBindWechat;
    }

    public void setIsBindWechat(Integer isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }
}
