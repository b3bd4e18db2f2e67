/*
 * Models a login response: retCode and retMsg report the outcome, and retData carries the user.
 * All the user's fields are strings with getters only, so they are set by field name when the
 * response is parsed.
 */
package com.zentera.secooseller.entity;

/**
 * The answer of login, check_user and wechat_login.
 */
public class LoginResEntity {
    /**
     * As an int, a missing retCode reads as 0, so a code of 0 cannot be told apart from an absent
     * one.
     */
    private int retCode;
    private String retMsg;
    /**
     * Null when the response carries no user data, so check it before reading any field.
     */
    private LoginResData retData;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public LoginResData getRetData() {
        return retData;
    }

    /** The signed-in user. */
    public static class LoginResData {
        private String appId;
        private String clientId;
        private String id;
        private String inviteCode;
        private String headImg;
        private String name;
        private String nickName;
        private String phone;
        private String status;
        /**
         * Status, level, type and buyerAuth are strings, so numeric codes arrive as text and must
         * be compared as strings.
         */
        private String userLevel;
        private String userName;
        private String cryptPhone;
        private String levelName;
        private String levelIcon;
        private String type;
        private String buyerAuth;

        public String getAppId() {
            return appId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getId() {
            return id;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatus() {
            return status;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public String getUserName() {
            return userName;
        }

        public String getCryptPhone() {
            return cryptPhone;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getType() {
            return type;
        }

        public String getBuyerAuth() {
            return buyerAuth;
        }
    }
}
