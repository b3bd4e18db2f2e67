/*
 * Turns on push SDK debug output and registers the application for push. On success it stores the
 * returned token in UtilsCache under CACHE_XG_TOKEN, where other code can read it.
 */
package com.zentera.secooseller.receiver;

import com.obsadex.frame.utils.UtilsCache;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.utils.Extras;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class RegisterXGManager {


    public static void initRegisterXG() {
        XGPushConfig.enableDebug(SellerApplication.getApp(), true);
        XGPushManager.registerPush(SellerApplication.getApp(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token data is cast to String. A failed registration writes nothing, so any
                // previously cached token stays.
                UtilsCache.getInstance().putString(Extras.CACHE_XG_TOKEN, (String) data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

}
