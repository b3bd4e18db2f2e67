/*
 * Base response whose retCode and retMsg JSON keys map through Gson onto code and message, with OK
 * and ERROR holding the code strings "0" and "-1".
 */
package com.obsadex.frame.net.biz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public static final String ERROR = "-1";

    public static final String OK = "0";

    @SerializedName("retCode")
    private String retCode;

    public String getmCode() {
        return retCode;
    }

    public void setmCode(String mCode) {
        this.retCode = mCode;
    }

    public String getmMessage() {
        return retMsg;
    }

    public void setmMessage(String mMessage) {
        this.retMsg = mMessage;
    }

    @SerializedName("retMsg")
    private String retMsg;


}
