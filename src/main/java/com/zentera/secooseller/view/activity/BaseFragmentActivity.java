/*
 * A base for fragment-hosting activities that runs the same onCreate order as BaseActivity: set
 * the subclass layout, inject views, register with UtilsActivityManager, then call
 * setInterfaceView(). It also forces portrait on resume, but it does not register with
 * SellerApplication and does not override finish() or getResources().
 */
package com.zentera.secooseller.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.obsadex.frame.utils.UtilsActivityManager;

import org.xutils.x;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public Activity activity;
    public Context context;

    /**
     * 设置布局文件
     */
    public abstract int setLayout();

    public abstract void setInterfaceView();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        activity = this;

        // Views are injected after the layout is set, and the subclass builds its UI only after
        // registration.
        setContentView(setLayout());
        x.view().inject(this);                      //xUtils

        UtilsActivityManager.instance().onCreate(this);
        setInterfaceView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
