/*
 * Lists the social platforms a share can target.
 */
package com.obsadex.frame.socailsdk.config;

/**
 * 分享的平台类型
 */
public enum PlatformType {
    /**
     * Each constant needs a PlatformConfig entry, or its lookup returns null.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA_WB,
}
