/*
 * Holds a product to share as read-only fields, all set by field name when the page's JSON is
 * parsed. It carries both a plain link and the fields for a WeChat mini program share.
 */
package com.zentera.secooseller.mvp.model;

/**
 * A product to share, as the page hands it over (JSON).
 */
public class GoodsShareModel {
    private String productId;
    private String productImage;
    private String title;
    private String subTitle;
    /**
     * Prices are strings, kept exactly as the page formatted them.
     */
    private String price;
    private String zenteraPrice;
    private String tagName;
    private String promotionType;
    private String promotionDesc;
    private String promotionDateDesc;
    private String smallProgramWhere;
    private String source;
    /**
     * url is the plain link, kept separate from the mini program path.
     */
    private String url;
    private String wxMiniUsername;
    private String path;
    private String thumburl;
    /**
     * channel and openFrom are free strings, and no value is checked here.
     */
    private String channel;
    private String openFrom;
    /** 1: share as a WeChat mini program. */
    private int isWXMiniPro;

    public String getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getZenteraPrice() {
        return zenteraPrice;
    }

    public String getTagName() {
        return tagName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public String getPromotionDateDesc() {
        return promotionDateDesc;
    }

    public String getSmallProgramWhere() {
        return smallProgramWhere;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getWxMiniUsername() {
        return wxMiniUsername;
    }

    public String getPath() {
        return path;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getChannel() {
        return channel;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    /**
     * An absent value reads as 0, so only an explicit 1 selects a mini program share.
     */
    public int getIsWXMiniPro() {
        return isWXMiniPro;
    }
}
