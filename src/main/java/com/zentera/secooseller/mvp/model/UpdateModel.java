/*
 * Describes a Weex bundle update: a parsed response gives the server's version and file list,
 * while getCacheVer reads the version saved in UtilsCache under Extras.CACHE_VERSION_NAME.
 */
package com.zentera.secooseller.mvp.model;

import com.obsadex.frame.net.biz.BaseResult;
import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.utils.Extras;

import java.util.List;

/**
 * The Weex bundle update: the server's bundle version and its files. Made by reflection (public no-arg
 * constructor); getInstance serves the cached version.
 */
public class UpdateModel extends BaseResult {
    /**
     * Built at class load with no data, so its ver and list stay null; only getCacheVer, which
     * reads the cache instead of fields, yields anything from it.
     */
    private static final UpdateModel instance = new UpdateModel();
    private String ver;
    private List<FileData> list;

    public static UpdateModel getInstance() {
        return instance;
    }

    /** The version of the bundle files the app holds. */
    public String getCacheVer() {
        return UtilsCache.getInstance().getString(Extras.CACHE_VERSION_NAME);
    }

    public String getVer() {
        return ver;
    }

    public List<FileData> getList() {
        return list;
    }

    public static class FileData {
        private String name;
        private String url;
        private int isUpload;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /** 1: download this file. */
        public int getIsUpload() {
            return isUpload;
        }
    }
}
