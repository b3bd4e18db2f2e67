package com.obsadex.frame.socailsdk.config;

import android.text.TextUtils;

import com.obsadex.frame.utils.SysoutUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static Map<PlatformIssue, Platform> configs = new HashMap<PlatformIssue, Platform>();

    static {
        // Each issue gets its own instance, so paired issues (WEIXIN and WEIXIN_CIRCLE, QQ and
        // QZONE) hold separate copies of the id, and the setters below must write both.
        configs.put(PlatformIssue.WEIXIN, new Weixin(PlatformIssue.WEIXIN));
        configs.put(PlatformIssue.WEIXIN_CIRCLE, new Weixin(PlatformIssue.WEIXIN_CIRCLE));
        configs.put(PlatformIssue.QQ, new QQ(PlatformIssue.QQ));
        configs.put(PlatformIssue.QZONE, new QQ(PlatformIssue.QZONE));
        configs.put(PlatformIssue.SINA_WB, new Sina(PlatformIssue.SINA_WB));
    }

    public static void setWeixin(String appId) {
        // An empty or null id only logs, and any id set earlier stays in place.
        if(TextUtils.isEmpty(appId)) {
            SysoutUtils.out("微信appId不能为空,请配置您的appId");
        }else {
            // The cast relies on the static block storing a Weixin under this key. Replacing the
            // entry with another type throws ClassCastException here.
            Weixin weixin = (Weixin)configs.get(PlatformIssue.WEIXIN);
            weixin.appId = appId;
            Weixin weixin_circle = (Weixin)configs.get(PlatformIssue.WEIXIN_CIRCLE);
            weixin_circle.appId = appId;
        }
    }

    public static void setQQ(String appId) {
        if(TextUtils.isEmpty(appId)) {
            SysoutUtils.out("QQappId不能为空,请配置您的appId");
        }else {
            QQ qq = (QQ)configs.get(PlatformIssue.QQ);
            qq.appId = appId;
            QQ qzone = (QQ)configs.get(PlatformIssue.QZONE);
            qzone.appId = appId;
        }
    }

    public static void setSina(String appKey) {
        if(TextUtils.isEmpty(appKey)) {
            SysoutUtils.out("微博appKey不能为空,请配置您的appKey");
        }else {
            Sina sina = (Sina)configs.get(PlatformIssue.SINA_WB);
            sina.appKey = appKey;
        }
    }

    /**
     * Returns null for a null or unmapped type. All five current types are mapped at class load.
     */
    public static Platform getPlatformConfig(PlatformIssue platformType) {
        return configs.get(platformType);
    }

    public static class Weixin implements Platform{
        public String appId = null;
        private final PlatformIssue media;

        public Weixin(PlatformIssue type){
            this.media = type;
        }

        public PlatformIssue getName() {
            return media;
        }
    }

    public static class Sina implements Platform{
        public String appKey = null;
        private final PlatformIssue media;

        public Sina(PlatformIssue type){
            this.media = type;
        }

        public PlatformIssue getName() {
            return media;
        }
    }

    public static class QQ implements Platform{
        public String appId = null;
        private final PlatformIssue media;

        public QQ(PlatformIssue type){
            this.media = type;
        }

        public PlatformIssue getName() {
            return media;
        }
    }

    public interface Platform {
        PlatformIssue getName();
    }
}
