/*
 * Assembles a themed alert-style dialog from a Builder that collects a title or custom title view,
 * a message or custom content view, and texts with listeners for up to two buttons.
 * create(boolean) inflates a fixed layout, sets cancel behaviour, sizes the window from the screen
 * width, wires the buttons and fills or replaces the title and content areas, then returns the
 * dialog. The show variants call create and show the result at once. The builder keeps the last
 * dialog it built in mDialog, which dismiss() and the button handlers read, so dismiss() needs an
 * earlier create or show.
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
 * @function 一般类型的dialog
 */
public class NomalDialog extends Dialog {

    /**
     * The second argument is a theme resource id; create passes R.style.nomal_dialog here.
     */
    public NomalDialog(Context context, int deft) {
        super(context, deft);
    }

    public NomalDialog(Context context) {
        super(context);
    }

    /**
     * Builds a {@link NomalDialog}.
     */
    public static class Builder {
        /**
         * When both are set, the title text wins and titleView is ignored.
         */
        private CharSequence title;
        private View titleView;
        /**
         * When both are set, the message text wins and contentView is ignored.
         */
        private CharSequence message;
        private View contentView;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private CharSequence positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Each create call overwrites this, and the button handlers read the field when clicked,
         * so they act on the most recently built dialog.
         */
        private NomalDialog mDialog;
        private Context context;
        /**
         * Read by the wrapper listener installed in create at key time, so it may be set before or
         * after create; its return value is discarded.
         */
        private DialogInterface.OnKeyListener onKeyListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource id is resolved at once through context.getText, so it must name an existing
         * string resource.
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

        public Builder setTitleView(View v) {
            this.titleView = v;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit in a call chain.
         */
        public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        /**
         * Passing true lets the back key and outside touches cancel the dialog; false blocks both.
         */
        public Builder show(boolean isKeyDownCancel) {
            create(isKeyDownCancel).show();
            return this;
        }

        /**
         * Same as show(false): the dialog cannot be cancelled by back key or outside touch, so a
         * button listener has to close it.
         */
        public Builder show() {
            create(false).show();
            return this;
        }

        /**
         * Throws if no dialog has been built yet, because mDialog is only assigned in
         * create(boolean).
         */
        public Builder dismiss() {
            mDialog.dismiss();
            return this;
        }

        /**
         * Creates an {@link NomalDialog} with the arguments supplied to this builder. It does not
         * {@link Dialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog. Use {@link #show()} if you don't have any other processing
         * to do and want this to be created and displayed.
         */

        public void create() {
            // The built dialog is not returned, only kept in mDialog; callers needing the instance
            // should use create(boolean).
            create(false);
        }

        public NomalDialog create(boolean isKeyDownCancel) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog is made on every call, so a builder can produce several dialogs, but
            // only the last stays reachable through mDialog.
            mDialog = new NomalDialog(context, R.style.nomal_dialog);
            // inflate the layout
            View layout = inflater.inflate(R.layout.dialog_nomal_layout, null);
            mDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The one flag drives both outside-touch and back-key cancelling together; they are
            // never set independently.
            if (isKeyDownCancel == false) {
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
            } else {
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setCancelable(true);
            }
            //dialog居左垂直居中，宽度为屏幕宽度减去两侧边距
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // With left gravity, x is the gap from the screen's left edge; for a 1080 px screen
            // and a margin resolving to 45 px, x is 45 and width is 1080 - 90 = 990, leaving 45 px
            // on the right too.
            lp.x = (int) context.getResources().getDimension(R.dimen.margin_30); // 新位置X坐标
            // Width depends on the screen width when create runs; it is not recomputed later, for
            // example after rotation.
            lp.width = d.getWidth() - ((int) context.getResources().getDimension(R.dimen.margin_30)) * 2; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);

            // The wrapper always returns false, so a caller's listener observes keys but cannot
            // consume them, and default handling such as back-key cancel still runs.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (onKeyListener != null) {
                        onKeyListener.onKey(dialog, keyCode, event);
                    }
                    return false;
                }
            });
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_positive_button))
                        .setText(positiveButtonText);
                // With text but no listener, the button is shown but a click does nothing and
                // leaves the dialog open.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.dialog_nomal_positive_button))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    // The positive handler does not dismiss the dialog; the
                                    // caller's listener must do so if the dialog should close.
                                    positiveButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.dialog_nomal_positive_button).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_negative_button)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout
                            .findViewById(R.id.dialog_nomal_negative_button))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    // Unlike the positive button, the dialog is dismissed before
                                    // the caller's listener runs, so the listener receives an
                                    // already dismissed dialog.
                                    mDialog.dismiss();
                                    negativeButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.dialog_nomal_negative_button).setVisibility(
                        View.GONE);
            }
            // set the title
            if (title != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_title_text)).setText(title);
                ((TextView) layout.findViewById(R.id.dialog_nomal_title_text)).setVisibility(View.VISIBLE);
            } else if (titleView != null) {
                // if no title text, use the custom title view
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_title_container)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_title_container)).addView(titleView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_nomal_message_text)).setText(message);
            } else if (contentView != null) {
                // if no message, use the custom content view
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_content_container)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_nomal_content_container)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Sets the filled layout as the dialog's content after all view lookups and changes
            // above.
            mDialog.setContentView(layout);
            return mDialog;
        }
    }
}
