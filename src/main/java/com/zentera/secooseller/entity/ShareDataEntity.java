/*
 * Carries the title, description, image and link of a shared H5 page. Only the link has a setter,
 * so callers can replace it after the rest is parsed.
 */
package com.zentera.secooseller.entity;

/**
 * An H5 page's share config.
 */
public class ShareDataEntity {
    private String shareTitle;
    private String shareDesc;
    private String shareImage;
    private String shareLink;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
