package com.obsadex.frame.socailsdk.listener;

import com.obsadex.frame.socailsdk.config.PlatformType;

import java.util.Map;

/**
 * 三方授权的回调接口
 */
public interface AuthListener {
    /**
     * 授权成功后回调
     * @param platform 平台名称
     * @param result 授权信息
     */
    void onComplete(PlatformType platform, Map<String, String> result);

    /**
     * 授权失败的回调
     * @param platform 平台名称
     * @param message 访问失败的信息
     */
    void onError(PlatformType platform, String message);

    /**
     * 授权取消的回调
     * @param platform 平台名称
     */
    void onCancel(PlatformType platform);
}
