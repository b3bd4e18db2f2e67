/*
 * Shows a prompt with an optional title, a message, and cancel and confirm buttons whose label,
 * size and color can be changed after construction. The setters return this, so calls can be
 * chained. TargetInfo bundles one button's text, font size and color, where -1 means leave
 * unchanged. Cancel only dismisses; confirm dismisses and then passes the click to the caller's
 * listener.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.ScreenUtils;

public class CommonPromptDialog extends BaseDialog {

    private Button btnCancel;
    private Button btnConfirm;

    public CommonPromptDialog(Context context, String title, String message, final View.OnClickListener onClickListener) {
        super(context, R.layout.dialog_prompt);
        btnCancel = (Button) findViewById(R.id.dialog_cancel);
        btnConfirm = (Button) findViewById(R.id.dialog_comfirm);

        TextView tvMessage = (TextView) findViewById(R.id.dialog_message);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
        // Without a title, the title view is removed from the layout rather than left blank.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMessage.setText(message);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismissing first means the listener runs after the dialog has closed; with a
                // null listener, confirm simply closes it.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * An empty or null name keeps the current label.
     */
    public CommonPromptDialog setConfirmName(String name){
        if (!TextUtils.isEmpty(name)){
            btnConfirm.setText(name);
        }
        return this;
    }

    /**
     * targetInfo must not be null, since its getters are called directly. Font size is in dp and
     * converted to pixels, so 16 becomes dip2px(context, 16). fontColor is a color resource id
     * resolved through getResources. Fields still at -1 are left unchanged.
     */
    public CommonPromptDialog setConfirmInfo(TargetInfo targetInfo){
        if (!TextUtils.isEmpty(targetInfo.getNameText())){
            btnConfirm.setText(targetInfo.getNameText());
        }
        if (targetInfo.getFontSize() != TargetInfo.fontSizeDefault){
            btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dip2px(getContext(),targetInfo.getFontSize()));
        }
        if (targetInfo.getFontColor() != TargetInfo.fontColorDefault){
            btnConfirm.setTextColor(getContext().getResources().getColor(targetInfo.getFontColor()));
        }
        return this;
    }

    public CommonPromptDialog setCancelName(String name){
        if (!TextUtils.isEmpty(name)){
            btnCancel.setText(name);
        }
        return this;
    }

    /**
     * Follows the same rules as setConfirmInfo, applied to the cancel button.
     */
    public CommonPromptDialog setCancelInfo(TargetInfo targetInfo){
        if (!TextUtils.isEmpty(targetInfo.getNameText())){
            btnCancel.setText(targetInfo.getNameText());
        }
        if (targetInfo.getFontSize() != TargetInfo.fontSizeDefault){
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dip2px(getContext(),targetInfo.getFontSize()));
        }
        if (targetInfo.getFontColor() != TargetInfo.fontColorDefault){
            btnCancel.setTextColor(getContext().getResources().getColor(targetInfo.getFontColor()));
        }
        return this;
    }

    /**
     * Holds one button's styling in builder style, and each setter returns this. setConfirmInfo
     * and setCancelInfo skip any field left at its -1 default, so a real value of -1 cannot be
     * applied.
     */
    public static class TargetInfo{
        private static final int fontColorDefault = -1;
        private static final float fontSizeDefault = -1;
        private String nameText;
        private int fontColor = fontColorDefault;
        private float fontSize = fontSizeDefault;

        public TargetInfo setNameText(String nameText) {
            this.nameText = nameText;
            return this;
        }

        public TargetInfo setFontColor(int fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        /**
         * Stores the int size as a float, which is then compared with the -1 default.
         */
        public TargetInfo setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        //get
        public String getNameText() {
            return nameText;
        }

        public int getFontColor() {
            return fontColor;
        }

        public float getFontSize() {
            return fontSize;
        }


    }
}
