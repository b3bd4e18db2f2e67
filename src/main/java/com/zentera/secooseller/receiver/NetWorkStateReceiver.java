/*
 * Reads the current network type whenever a connectivity broadcast arrives and passes it to the
 * callback WeexModule holds in a static field. Without a registered callback, the change is only
 * printed.
 */
package com.zentera.secooseller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsadex.frame.utils.UtilsNet;
import com.zentera.secooseller.weex.module.impl.WeexModule;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("网络状态发生变化");
        int nType = UtilsNet.getNetworkType();

        if (WeexModule.netCallback != null) {
            WeexModule.netCallback.invoke(nType);

        }

    }
}
