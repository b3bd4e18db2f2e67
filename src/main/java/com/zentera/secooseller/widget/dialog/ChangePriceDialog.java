/*
 * Asks the user for a new price, showing a title and the highest and lowest prices, and passes the
 * typed text to the listener on confirm. Both buttons are handled in onClick by view id. The text
 * is passed exactly as typed, with no parsing or range check here.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

@NBSInstrumented
public class ChangePriceDialog extends BaseDialog implements View.OnClickListener {

    public interface onClickListener {
        void onClickConfirm(String price);
    }

    private onClickListener listener;
    private Context context;
    private EditText priceText;
    private TextView low_high_price;
    private TextView titleText;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.dialog_cancel) {
            // Both buttons do nothing when listener is null, so the dialog stays open.
            if(listener!=null){
                this.dismiss();
            }
        }else if(v.getId() == R.id.dialog_comfirm){
            if(listener!=null){
                listener.onClickConfirm(priceText.getText().toString());
                this.dismiss();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public ChangePriceDialog(Context context, String title, String bottomPrice,
                             String topPrice, onClickListener listener) {
        super(context, R.layout.dialog_change_price);

        this.listener = listener;
        this.context = context;
        priceText = (EditText) findViewById(R.id.dialog_des);
        low_high_price = (TextView) findViewById(R.id.low_high_price);
        titleText = (TextView) findViewById(R.id.dialog_title);

        titleText.setText(title);
        // Puts the top price first and the bottom price second. This is plain string
        // concatenation, so a null price shows as the text "null".
        low_high_price.setText("最高￥"+topPrice+" －　最低￥" + bottomPrice);

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }

}
