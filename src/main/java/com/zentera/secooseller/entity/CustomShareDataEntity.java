/*
 * Wraps a share-data response: a return code and message around the share pictures and two tag
 * lists, all filled by field name.
 */
package com.zentera.secooseller.entity;

import java.util.List;

/**
 * A product's share data: pictures, the tags in the copy text and the tags to choose from.
 */
public class CustomShareDataEntity {
    private int retCode;
    private String retMsg;
    private CustomShareData retData;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public CustomShareData getRetData() {
        return retData;
    }

    public static class CustomShareData {
        /**
         * A list is null, not empty, when the response omits it.
         */
        private List<String> imgList;
        private List<TagEntity> shareInfo;
        /**
         * Same TagEntity type as shareInfo, so a tag can move between the two lists without
         * conversion.
         */
        private List<TagEntity> alternativeInfo;

        public List<String> getImgList() {
            return imgList;
        }

        public List<TagEntity> getShareInfo() {
            return shareInfo;
        }

        public List<TagEntity> getAlternativeInfo() {
            return alternativeInfo;
        }
    }
}
