package com.obsadex.frame.socailsdk.listener;

import com.obsadex.frame.socailsdk.config.PlatformType;

/**
 * 分享的回调接口
 */
public interface ShareListener {
    /**
     * 分享成功的回调
     * @param platform 平台名称
     */
    void onComplete(PlatformType platform);

    /**
     * 分享失败的回调
     * @param platform 平台名称
     * @param message 访问失败的信息
     */
    void onError(PlatformType platform, String message);

    /**
     * 分享取消的回调
     * @param platform 平台名称
     */
    void onCancel(PlatformType platform);
}
