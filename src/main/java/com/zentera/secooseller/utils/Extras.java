/*
 * Shared string keys for intent extras and cache entries. Several values match literal keys
 * MessageReceiver writes from push payloads ("path", "title", "pageParams" and others), so
 * changing one string here requires changing the other side too.
 */
package com.zentera.secooseller.utils;

public interface Extras {
    // webView相关
    String EXTRAS_SHARE_INFO = "shareData";//分享内容
    String EXTRAS_WEEX_NAME = "name"; //打开weex的name
    String EXTRAS_WEEX_PAGE_TYPE = "pageType"; //打开weex的pageType
    String EXTRAS_WEEX_FILE_PATH = "path";//打开weex的path
    String EXTRAS_WEEX_TRANSPARENT_STATUSBAR = "transparentStatusBar";  //打开weex的透明状态栏
    String EXTRAS_WEEX_VIS_NAVIGATIONBAR = "visibleNavigateBar";  //打开weex的导航条
    String EXTRAS_WEEX_TITLE = "title";//打开weex的title
    String EXTRAS_WEEX_ANIMATION = "animation"; //动画

    String EXTRAS_IS_NOTIF = "isNotificationEnter";//推送通知的点击 传递回来的参数
    /**
     * The double underscore is part of the constant's name; its value is the cache key under which
     * the notification's page is kept.
     */
    String CACHE_WEEX_NOTIF__TYPE = "custom_content_type";
    String CACHE_XG_TOKEN = "cache_xg_token";
    String EXTRAS_ACTIVITY_STATE = "activity_state";
    String EXTRAS_VISIBLE_REFRESH = "visiblePulldownRefresh";

    //缓存版本号
    String CACHE_VERSION_NAME = "versionName";
    String CACHE_TAB_INDEX = "CACHE_TAB_INDEX";


    //缓存首次进入首页
    String CACHE_WEEX_ISFIRST_ENTERPAGE = "is_first_enter_page";

    //缓存当前的weexjson
    String CACHE_PARAMS_JSON = "pageParams";
}
