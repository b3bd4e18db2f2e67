// Stand-in for Qiyu customer service: the product card sent with a consultation.
package com.qiyukf.unicorn.api;

/**
 * A plain field holder; each Builder fills one object, so repeated create() calls return that same
 * instance.
 */
public class ProductDetail {
    public String title;
    public String desc;
    public String note;
    public String picture;
    public String url;
    public int show;
    public boolean alwaysSend;

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
