/*
 * Weex module exposing one script-callable method that shows a native toast with the given
 * message, run on the UI thread.
 */
package com.zentera.secooseller.weex;

import com.obsadex.frame.utils.UtilsToast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class CommonModule extends WXModule{
    @JSMethod(uiThread = true)
    public void toast(String message) {
        UtilsToast.showToast(message);
    }
}
