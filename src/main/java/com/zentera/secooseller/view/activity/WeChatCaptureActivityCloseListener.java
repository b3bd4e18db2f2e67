/*
 * Click listener that closes the WeChatCaptureActivity it was built with, calling finish() between
 * the click trace enter and exit calls, so the event is traced around the close.
 */
package com.zentera.secooseller.view.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class WeChatCaptureActivityCloseListener implements View.OnClickListener {

    final WeChatCaptureActivity captureActivity;

    WeChatCaptureActivityCloseListener(WeChatCaptureActivity captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);

        captureActivity.finish();

        NBSEventTraceEngine.onClickEventExit();
    }

}
