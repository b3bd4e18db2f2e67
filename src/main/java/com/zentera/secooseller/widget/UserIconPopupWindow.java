/*
 * Popup offering two choices, taking a photo or picking an existing picture, that reports the
 * choice to a registered OnClick listener as code 1 or 2. The constructor inflates the layout,
 * wires both items to this window's click handler, and sets up a focusable window with a
 * transparent background that outside touches can dismiss. The click handler is wrapped in the
 * monitoring agent's enter and exit calls.
 */
package com.zentera.secooseller.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;

/*
 * 用户头像修改 popwindow
 */
@NBSInstrumented
public class UserIconPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Codes handed to the listener; callers compare the received type against these values.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_PICTURE = 2;

    private Context mContext;
    private OnClick mListener;

    private View contentView;

    public UserIconPopupWindow(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popuwindow_change_icon, null);

        TextView take_photo = (TextView) contentView.findViewById(R.id.take_photo);
        TextView select_piture = (TextView) contentView.findViewById(R.id.select_piture);
        take_photo.setOnClickListener(this);
        select_piture.setOnClickListener(this);

        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x0);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // The window and its content view both take focus so the key listener below receives the
        // back press.
        setOutsideTouchable( true );
        setFocusable(true);
        contentView.setFocusable( true );
        contentView.setFocusableInTouchMode( true );
        // 按返回键时关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returns false so the back key is not consumed and other handlers still see it
                // after dismissal.
                return false;
            }
        });
        // 设置弹出窗体的View
        setContentView(contentView);
        // Applies the size, background and focus settings made above to the window.
        update();
    }

    public void setOnClick(OnClick onClick) {
        mListener = onClick;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole switch, so the agent records every click,
        // including those with no listener set.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Neither item dismisses the popup here; closing it is left to the listener, an outside
        // touch or the back key.
        switch (v.getId()) {
            case R.id.take_photo:
                if (mListener != null) {
                    mListener.onCLick(TAKE_PHOTO);
                }
                break;
            case R.id.select_piture:
                if (mListener != null) {
                    mListener.onCLick(SELECT_PICTURE);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public interface OnClick{
        void onCLick(int type);
    }

}
