/*
 * Shows a confirm/cancel prompt built on BaseDialog from one of two layouts, with an optional
 * description text. Both buttons route through onClick, which calls the matching callback and then
 * dismisses the dialog. The callback interface is declared at the end of the class.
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
public class PermissionDialog extends BaseDialog implements View.OnClickListener {
    private onClickListener listener;
    private Context context;


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        // The dialog is dismissed only when a listener exists; with a null listener neither button
        // closes it.
        if (v.getId() == R.id.dialog_cancel) {
            if (listener != null) {
                listener.onClickCancel();
                // The callback runs before dismiss, so it sees the dialog still open.
                dismiss();
            }
        } else if (v.getId() == R.id.dialog_comfirm) {
            if (listener != null) {
                listener.onClickConfirm();
                dismiss();
            }

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * A null or empty description keeps whatever text the layout already has.
     */
    public PermissionDialog(Context context, String description, onClickListener listener) {
        super(context, R.layout.dialog_permission);
        this.listener = listener;
        this.context = context;
        if (!TextUtils.isEmpty(description))
            ((TextView) findViewById(R.id.dialog_des)).setText(description);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);

    }

    /**
     * Uses a different layout; passing true for isShowCacelButton hides the cancel button, and
     * false keeps it visible.
     */
    public PermissionDialog(Context context, boolean isShowCacelButton, String description, onClickListener listener) {
        super(context, R.layout.dialog_dafult);
        this.listener = listener;
        this.context = context;
        if (!TextUtils.isEmpty(description))
            ((TextView) findViewById(R.id.dialog_des)).setText(description);
        if (isShowCacelButton)
            ((Button) findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);
    }



    /**
     * Receives the button choice; each method is followed by dismissal in onClick.
     */
    public interface onClickListener {
        void onClickCancel();

        void onClickConfirm();
    }
}
