/*
 * Keeps one process-wide map from each PlatformType to a mutable Platform object that holds that
 * platform's app id or key. The static block fills the map when the class loads, so the setters
 * only look up, cast and change entries that already exist. Callers should set ids before they
 * read them through getPlatformConfig, because the fields start as null.
 */
package com.obsadex.frame.socailsdk.config;

import android.text.TextUtils;

import com.obsadex.frame.utils.SysoutUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /**
     * The map is public and mutable, so if a caller removes or replaces an entry, the casts in the
     * setters below fail.
     */
    public static Map<PlatformType, Platform> configs = new HashMap<PlatformType, Platform>();

    static {
        // Each type gets its own instance, so paired types (WEIXIN and WEIXIN_CIRCLE, QQ and
        // QZONE) hold separate copies of the id, and the setters below must write both.
        configs.put(PlatformType.WEIXIN, new Weixin(PlatformType.WEIXIN));
        configs.put(PlatformType.WEIXIN_CIRCLE, new Weixin(PlatformType.WEIXIN_CIRCLE));
        configs.put(PlatformType.QQ, new QQ(PlatformType.QQ));
        configs.put(PlatformType.QZONE, new QQ(PlatformType.QZONE));
        configs.put(PlatformType.SINA_WB, new Sina(PlatformType.SINA_WB));
    }

    /**
     * A null or empty appId is only logged, and any id set earlier stays in place; otherwise the
     * same string goes into both the WEIXIN and WEIXIN_CIRCLE entries.
     */
    public static void setWeixin(String appId) {
        if(TextUtils.isEmpty(appId)) {
            SysoutUtils.out("微信appId不能为空,请配置您的appId");
        }else {
            Weixin weixin = (Weixin)configs.get(PlatformType.WEIXIN);
            weixin.appId = appId;
            Weixin weixin_circle = (Weixin)configs.get(PlatformType.WEIXIN_CIRCLE);
            weixin_circle.appId = appId;
        }
    }

    /**
     * This works like setWeixin: empty input is logged and ignored, and otherwise the id is
     * written into both the QQ and QZONE entries.
     */
    public static void setQQ(String appId) {
        if(TextUtils.isEmpty(appId)) {
            SysoutUtils.out("QQappId不能为空,请配置您的appId");
        }else {
            QQ qq = (QQ)configs.get(PlatformType.QQ);
            qq.appId = appId;
            QQ qzone = (QQ)configs.get(PlatformType.QZONE);
            qzone.appId = appId;
        }
    }

    /**
     * Only SINA_WB is registered for this class, so only one entry is updated.
     */
    public static void setSina(String appKey) {
        if(TextUtils.isEmpty(appKey)) {
            SysoutUtils.out("微博appKey不能为空,请配置您的appKey");
        }else {
            Sina sina = (Sina)configs.get(PlatformType.SINA_WB);
            sina.appKey = appKey;
        }
    }

    /**
     * The call returns the shared instance rather than a copy, so any field written through it is
     * seen by later lookups; a type that the static block did not register gives null.
     */
    public static Platform getPlatformConfig(PlatformType platformType) {
        return configs.get(platformType);
    }

    public static class Weixin implements Platform{
        public String appId = null;
        /**
         * This records which type the instance was registered under, which lets one class serve
         * two map keys.
         */
        private final PlatformType media;

        public Weixin(PlatformType type){
            this.media = type;
        }

        public PlatformType getName() {
            return media;
        }
    }

    public static class Sina implements Platform{
        public String appKey = null;
        private final PlatformType media;

        public Sina(PlatformType type){
            this.media = type;
        }

        public PlatformType getName() {
            return media;
        }
    }

    public static class QQ implements Platform{
        public String appId = null;
        private final PlatformType media;

        public QQ(PlatformType type){
            this.media = type;
        }

        public PlatformType getName() {
            return media;
        }
    }

    public interface Platform {
        PlatformType getName();
    }
}
