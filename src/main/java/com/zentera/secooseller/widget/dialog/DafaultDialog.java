/*
 * Shows a confirm dialog on the default layout with an optional description. The first constructor
 * shows two buttons; the second can show confirm alone. One onClick handles both buttons by view
 * id. Callers that implement onClickListener2 are also told about cancel; plain onClickListener
 * callers only hear about confirm.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

@NBSInstrumented
public class DafaultDialog extends BaseDialog implements View.OnClickListener {

    public interface  onClickListener{
        void onClickConfirm();
    }

    /**
     * Adds the cancel callback to the confirm callback, so one object can receive both events.
     */
    public interface onClickListener2 extends onClickListener{
        void onClickCancel();
    }
    private onClickListener listener;

    private Context context;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Cancel always dismisses, listener or not, and calls onClickCancel only when the listener
        // is an onClickListener2.
        if (v.getId() == R.id.dialog_cancel) {
            if(listener!=null && listener instanceof onClickListener2){
                ((onClickListener2)listener).onClickCancel();
            }
            this.dismiss();
        }else if(v.getId() == R.id.dialog_comfirm){
            // Without a listener, confirm does nothing and the dialog stays open.
            if(listener!=null){
                listener.onClickConfirm();
                this.dismiss();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public DafaultDialog(Context context, String description, onClickListener listener) {
        super(context, R.layout.dialog_dafult);

        this.listener = listener;
        this.context = context;

        if (!TextUtils.isEmpty(description)) {
            ((TextView) findViewById(R.id.dialog_des)).setText(description);
        }

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }

    /**
     * 构建第二种样式的dialog
     * @param context
     * @param isShowCacelButton
     * @param description
     * @param listener
     */
    public DafaultDialog(Context context, boolean isShowCacelButton, String description, onClickListener listener) {
        super(context, R.layout.dialog_dafult);
        this.listener = listener;
        this.context = context;

        if (!TextUtils.isEmpty(description)) {
            ((TextView) findViewById(R.id.dialog_des)).setText(description);
        }

        // When the flag is true, the cancel button and the divider line are hidden and only
        // confirm remains; when it is false, both buttons show.
        if(isShowCacelButton){
            ((Button)findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
            findViewById(R.id.dialog_line).setVisibility(View.GONE);
        }

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }
}
