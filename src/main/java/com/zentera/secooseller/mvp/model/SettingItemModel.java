/*
 * Read-only shape of a settings response: a wrapper holding a list of rows, each with a title, a
 * url and display flags. Nothing here sets a field, so values come only from parsing.
 */
package com.zentera.secooseller.mvp.model;

import java.util.List;

/**
 * The settings list of get_app_web_info.
 */
public class SettingItemModel {
    private RetData retData;

    public RetData getRetData() {
        return retData;
    }

    public static class RetData {
        /**
         * Stays null when the response carries no list, so check it before iterating.
         */
        private List<SettingItemDetails> list;

        public List<SettingItemDetails> getList() {
            return list;
        }
    }

    public static class SettingItemDetails {
        private String title;
        private String url;
        private String navigate;
        private int statusBar;
        private int show;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getNavigate() {
            return navigate;
        }

        public int getStatusBar() {
            return statusBar;
        }

        /** 0: the row is hidden. */
        public int getShow() {
            return show;
        }
    }
}
