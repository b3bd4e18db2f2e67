/*
 * Collects one line of text and gives it to the caller on submit. Confirm trims the input, calls
 * onSubmit only if the text is non-empty, then dismisses; cancel just dismisses.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;

public class InputDialog extends BaseDialog{


    private EditText etContent;

    public InputDialog(Context context, final OnInputDialogSubmitListener onInputDialogSubmitListener) {
        super(context,R.layout.dialog_input);
        etContent = (EditText)findViewById(R.id.et_input_content);

        findViewById(R.id.dialog_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // With a null listener, the confirm button neither submits nor dismisses.
                if (onInputDialogSubmitListener!=null){
                    String sContent = etContent.getText().toString().trim();
                    // Whitespace-only input such as "   " trims to empty, so the dialog closes
                    // without calling onSubmit.
                    if (!TextUtils.isEmpty(sContent)){
                        onInputDialogSubmitListener.onSubmit(sContent);
                    }
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public interface OnInputDialogSubmitListener{
        void onSubmit(String content);
    }
}
