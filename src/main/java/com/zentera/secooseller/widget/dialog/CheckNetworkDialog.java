/*
 * Shows a one-button notice on the default dialog layout and can replace the layout's description
 * text. The cancel button is hidden but still wired, so only confirm can be reached. Confirm calls
 * the listener and dismisses only when a listener was supplied.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

@NBSInstrumented
public class CheckNetworkDialog extends BaseDialog implements View.OnClickListener {

    public interface  onClickListener{
        void onClickConfirm();
    }

    private onClickListener listener;

    private Context context;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.dialog_cancel) {
            if(listener!=null){
                this.dismiss();
            }
        }else if(v.getId() == R.id.dialog_comfirm){
            if(listener!=null){
                listener.onClickConfirm();
                this.dismiss();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public CheckNetworkDialog(Context context, String description, onClickListener listener) {
        super(context, R.layout.dialog_dafult);

        this.listener = listener;
        this.context = context;

        // An empty or null description keeps the text defined in the layout.
        if (!TextUtils.isEmpty(description)) {
            ((TextView) findViewById(R.id.dialog_des)).setText(description);
        }
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }
}
