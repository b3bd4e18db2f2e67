/*
 * Shows a two-button dialog that reuses the change-price layout and reports the text of its
 * description field on confirm. Both buttons go through one onClick method, chosen by view id.
 * With a null listener, neither button dismisses the dialog.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

@NBSInstrumented
public class AddConnectDialog extends BaseDialog implements View.OnClickListener{

    public interface  onClickListener{
        void onClickConfirm(String tag);
    }

    private onClickListener listener;

    private Context context;

    private TextView priceText;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.dialog_cancel) {
            if(listener!=null){
                this.dismiss();
            }
        }else if(v.getId() == R.id.dialog_comfirm){
            // Confirm passes the field's current text to the listener, then dismisses.
            if(listener!=null){
                listener.onClickConfirm(priceText.getText().toString());
                this.dismiss();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public AddConnectDialog(Context context, onClickListener listener) {
        super(context, R.layout.dialog_change_price);

        this.listener = listener;
        this.context = context;
        // Reads the shared layout's dialog_des view as plain text; its content becomes the tag
        // passed on confirm.
        priceText = (TextView) findViewById(R.id.dialog_des);

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }
}
