/*
 * Holds the settings for one share action: the image to render, title and links, a QR code's URL
 * with its position and size, a no-copy text, an invite code, and tags for channel, source, type
 * and origin. Every instance is built around an image string, optionally with an action code from
 * the nested Action constants. All other values are set afterwards through setters. The class only
 * stores values and does no checking or conversion.
 */
package com.zentera.secooseller.entity;

public class CommonShareModel {
    private String title;
    private String createImage;
    private String originUrl;
    private String qrUrl;
    /**
     * The QR position and size fields (X, Y, W, H) are kept as strings, and nothing here parses or
     * validates them as numbers.
     */
    private String qrImageX;
    private String qrImageY;
    private String strNoCopy;
    private String inviteCode;
    /**
     * Defaults to 0, which equals Action.ACTION_FOR_MORNING_PIC, so the one-argument constructor
     * yields that action unless setActionCode is called.
     */
    private int actionCode = 0;
    private String qrImageW;
    private String qrImageH;
    private String openFrom;
    private String channel;
    private String type;
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getQrImageW() {
        return qrImageW;
    }

    public void setQrImageW(String qrImageW) {
        this.qrImageW = qrImageW;
    }

    public String getQrImageH() {
        return qrImageH;
    }

    public void setQrImageH(String qrImageH) {
        this.qrImageH = qrImageH;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * There is no no-argument constructor, so callers must always supply the image, and actionCode
     * keeps its default of 0.
     */
    public CommonShareModel(String image) {
        this.createImage = image;
    }

    public CommonShareModel(String image, int actionCode) {
        this.createImage = image;
        this.actionCode = actionCode;
    }

    public String getStrNoCopy() {
        return strNoCopy;
    }

    public void setStrNoCopy(String strNoCopy) {
        this.strNoCopy = strNoCopy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateImage() {
        return createImage;
    }

    public void setCreateImage(String createImage) {
        this.createImage = createImage;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public String getQrImageX() {
        return qrImageX;
    }

    public void setQrImageX(String qrImageX) {
        this.qrImageX = qrImageX;
    }

    public String getQrImageY() {
        return qrImageY;
    }

    public void setQrImageY(String qrImageY) {
        this.qrImageY = qrImageY;
    }


    @Override
    public String toString() {
        // Only seven fields appear in the output; inviteCode, actionCode, the QR width and height,
        // openFrom, channel, type and source are not printed.
        return "CommonShareModel{" +
                "title='" + title + '\'' +
                ", createImage='" + createImage + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                ", qrImageX='" + qrImageX + '\'' +
                ", qrImageY='" + qrImageY + '\'' +
                ", strNoCopy='" + strNoCopy + '\'' +
                '}';
    }

    /**
     * Integer codes for actionCode. The value passed to the two-argument constructor or to
     * setActionCode is stored without being checked against these.
     */
    public static class Action {
        public static final int ACTION_FOR_MORNING_PIC = 0;//为早起打卡分享页面
        public static final int ACTION_FOR_OTHER = 1;//为其他通用分享
        public static final int ACTION_FOR_SPECIAL_SHARE = 2; //为专属分享
    }
}
