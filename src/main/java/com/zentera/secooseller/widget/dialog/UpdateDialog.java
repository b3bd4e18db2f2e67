/*
 * Provides a dialog with a fixed update layout, built through the nested Builder. Setters store a
 * title, message, custom title and content views, button texts, button listeners and a key
 * listener. create(boolean) inflates the layout and applies those values: it sizes the window to
 * the display width minus a margin on each side, sets whether a touch outside or the back key
 * cancels the dialog, and hides each button whose text is unset. The Builder keeps the last dialog
 * it created, and dismiss() closes that one, so show() or create() has to run first.
 */
package com.zentera.secooseller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;

/**
 * The Builder always uses the themed constructor, passing the nomal_dialog style.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private View titleView;
        private View contentView;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private OnKeyListener onKeyListener;

        /**
         * Replaced on every create call, so dismiss() only reaches the dialog built most recently.
         */
        private UpdateDialog mDialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The int overloads resolve a string resource through the builder's context when the
         * setter is called, not when the dialog is created.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A custom title view is used only when no title text is set, and a custom content view
         * only when no message is set.
         */
        public Builder setTitleView(View v) {
            this.titleView = v;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Passing a null listener keeps the button visible with its text but attaches no click
         * handler, so tapping it does nothing.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The key wrapper installed by create reads this field when each key arrives, so setting
         * it after create still takes effect; it returns void and can't be chained.
         */
        public void setOnKeyListener(OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        /**
         * Each call builds a new dialog. Calling show twice leaves two dialogs on screen, with
         * mDialog pointing at the second.
         */
        public Builder show(boolean isKeyDownCancel) {
            create(isKeyDownCancel).show();
            return this;
        }

        /**
         * Same as show(false): neither a touch outside nor the back key can cancel the dialog.
         */
        public Builder show() {
            create(false).show();
            return this;
        }

        /**
         * Requires an earlier create or show call, since mDialog is null until then.
         */
        public Builder dismiss() {
            mDialog.dismiss();
            return this;
        }

        /**
         * The returned dialog is discarded, but mDialog is still set, so a later dismiss() can
         * reach it.
         */
        public void create() {
            create(false);
        }

        // isKeyDownCancel = false：点击屏幕和按返回键都不可以取消
        // isKeyDownCancel = true：点击屏幕和按返回键都可以取消
        @SuppressWarnings("deprecation")
        public UpdateDialog create(boolean isKeyDownCancel) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDialog = new UpdateDialog(context, R.style.nomal_dialog);
            final UpdateDialog dialog = mDialog;
            // Inflated with a null parent, so the root's layout attributes from XML are not
            // applied; the fill-width, wrap-height params passed to addContentView are used
            // instead.
            View layout = inflater.inflate(R.layout.dialog_update_layout, null);
            mDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // false makes the dialog modal: neither a touch outside nor the back key closes it, so
            // it can only be closed through a button or code.
            if (!isKeyDownCancel) {
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
            } else {
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setCancelable(true);
            }

            // 获取对话框当前的参数值
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Display.getWidth returns the display width in pixels; this method suppresses its
            // deprecation warning.
            Display d = manager.getDefaultDisplay();
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            lp.x = (int) context.getResources().getDimension(R.dimen.margin_30);
            // With Gravity.LEFT, lp.x is the offset from the left edge. For example, a 1080px
            // display with margin_30 resolving to 90px gives a 1080 - 2*90 = 900px-wide dialog
            // starting 90px from the left, which is centered horizontally.
            lp.width = d.getWidth()
                    - 2
                    * (int) context.getResources().getDimension(R.dimen.margin_30); // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);

            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Every key is forwarded to the builder's listener, but its result is ignored
                    // and false is returned, so the dialog's default key handling still runs, such
                    // as back cancelling the dialog when it is cancelable.
                    if (Builder.this.onKeyListener != null) {
                        Builder.this.onKeyListener.onKey(dialog, keyCode, event);
                    }
                    return false;
                }
            });

            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_positive_button))
                        .setText(positiveButtonText);
                // The positive click reports BUTTON_POSITIVE and does not dismiss the dialog;
                // closing it is left to the listener.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.dialog_nomal_positive_button))
                            .setOnClickListener(new View.OnClickListener() {
                                @SuppressWarnings("static-access")
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.dialog_nomal_positive_button)
                        .setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_negative_button))
                        .setText(negativeButtonText);
                // The negative click dismisses the dialog first and then reports BUTTON_NEGATIVE
                // to the listener.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.dialog_nomal_negative_button))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    dialog.dismiss();
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_nomal_negative_button)
                        .setVisibility(View.GONE); // if no cancel button just set
                // the visibility to GONE
            }

            // Title text takes priority over titleView. With neither set, the title container
            // keeps whatever the layout defines.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_title_text)).setText(title);
                ((TextView) layout.findViewById(R.id.dialog_nomal_title_text)).setVisibility(View.VISIBLE);
            } else {
                // The custom view replaces every child of the title container and fills it in both
                // directions.
                if (titleView != null) {
                    ((LinearLayout) layout.findViewById(R.id.dialog_nomal_title_container))
                            .removeAllViews();

                    ((LinearLayout) layout.findViewById(R.id.dialog_nomal_title_container))
                            .addView(titleView, new ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));

                }
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_message_text))
                        .setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_content_container))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_content_container))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
            }
            mDialog.setContentView(layout);

            // Returned without being shown; the show methods call show() on it.
            return mDialog;
        }
    }
}
