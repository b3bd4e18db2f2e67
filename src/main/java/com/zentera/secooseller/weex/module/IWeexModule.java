/*
 * Declares the native calls a Weex page can make, each marked @JSMethod so the SDK exposes it to
 * script. Most take their input as a single string named maps and report back through a JSCallback
 * instead of a return value. Methods flagged uiThread = true are run by the SDK on the UI thread;
 * the rest use the SDK's default thread.
 */
package com.zentera.secooseller.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public interface IWeexModule {

    @JSMethod
    void wechatAuth(JSCallback callback);

    @JSMethod
    void refreshMainNavigation(String maps);

    @JSMethod
    void phone(String phone, JSCallback callback);

    @JSMethod(uiThread = true)
    void openPage(String maps);

    @JSMethod
    void insertPage(String maps);

    @JSMethod
    void startLogin();

    @JSMethod
    void refresh(JSCallback callback);

    @JSMethod
    void setZenteraId(String maps, JSCallback callback);

    /**
     * Takes the colour as a plain int rather than a maps string.
     */
    @JSMethod(uiThread = true)
    void setStatusBarColor(int color);

    @JSMethod
    void redirectToPage(String maps);

    @JSMethod
    void openContact(JSCallback callback);

    @JSMethod
    void gotoChat(String maps);

    @JSMethod
    void getLastMessage(JSCallback callback);

    @JSMethod
    void getChatUnreadCount(JSCallback callback);

    @JSMethod
    void openMap(JSCallback callback);

    @JSMethod
    void getLocation(JSCallback callback);

    @JSMethod
    void getUserInfo(JSCallback callback);

    @JSMethod
    void setUserInfo(String maps, JSCallback callback);

    @JSMethod
    void checkUser(JSCallback callback);

    @JSMethod
    void downImages(String maps);

    @JSMethod
    void getSystemInfo(JSCallback callback);

    @JSMethod
    void network(JSCallback callback);

    @JSMethod
    void viewImages(String maps);

    @JSMethod
    void showImageAlert(String maps);

    @JSMethod
    void sendGlobalEvent(String maps, JSCallback callback);

    @JSMethod
    void commonUploadImage(String maps, JSCallback callback);

    @JSMethod
    void uploadImage(JSCallback callback);

    /**
     * Unlike uploadImage, this takes a compress flag after the callback, so scripts must pass the
     * arguments in that order.
     */
    @JSMethod
    void uploadImageNew(JSCallback callback, boolean compress);

    @JSMethod(uiThread = true)
    void share(String maps);

    @JSMethod(uiThread = true)
    void wechatShare(String maps);

    @JSMethod(uiThread = true)
    void wechatTimeLineShare(String maps);

    @JSMethod(uiThread = true)
    void openScan(String maps);

    @JSMethod
    void toNotificationSetting();

    @JSMethod
    void modifyPrice(String maps, JSCallback callback);

    @JSMethod
    void requestAlipay(String maps, JSCallback callback);

    @JSMethod(uiThread = true)
    void setPageTitle(String pageTitle);

    @JSMethod
    void getNetType(JSCallback callback);

    @JSMethod
    void checkNotificationPremonition(JSCallback callback);

    @JSMethod
    void requestPayment(String maps, JSCallback callback);

    @JSMethod(uiThread = true)
    void setPageParams(String maps);

    @JSMethod
    void getPageParams(JSCallback callback);

    /**
     * Takes a numeric tab index rather than a maps string; isTab below answers through its
     * callback.
     */
    @JSMethod
    void gotoTab(int index);

    @JSMethod
    void isTab(JSCallback callback);

    /**
     * Takes a bare string argument, as does downPicture below, rather than a callback.
     */
    @JSMethod(uiThread = true)
    void closePage(String s);

    @JSMethod(uiThread = true)
    void downPicture(String s);

    @JSMethod
    void onlyDownloadImage(String maps, JSCallback callback);

    @JSMethod(uiThread = true)
    void systemSharePicture(String maps);

    @JSMethod(uiThread = true)
    void textImageShare(String maps);

    @JSMethod(uiThread = true)
    void productShare(String maps);
}
