/*
 * Maps the splash ad response: BaseResult's own fields plus a retData object naming the image, the
 * page to open and how to show it. Nothing here sets a field, so values come only from parsing.
 */
package com.zentera.secooseller.mvp.model;

import com.obsadex.frame.net.biz.BaseResult;

/**
 * The splash ad. An empty image means no ad.
 */
public class StartAdvertisementModel extends BaseResult {
    /**
     * Null when the response has no retData, so check it before reading getImage.
     */
    private RetDataBean retData;

    public RetDataBean getRetData() {
        return retData;
    }

    public static class RetDataBean {
        private String image;
        /** "Web" or "Weex". */
        private String pageType;
        private String url;
        private String title;
        /**
         * Kept as raw text; nothing here parses it.
         */
        private String params;
        private int isAnimation;
        private int isShowStatusBar;
        private int isShowNavigationBar;

        public String getImage() {
            return image;
        }

        public String getPageType() {
            return pageType;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getParams() {
            return params;
        }

        public int getIsAnimation() {
            return isAnimation;
        }

        public int getIsShowStatusBar() {
            return isShowStatusBar;
        }

        public int getIsShowNavigationBar() {
            return isShowNavigationBar;
        }
    }
}
