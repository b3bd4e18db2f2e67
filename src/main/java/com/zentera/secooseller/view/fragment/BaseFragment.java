/*
 * Gives every subclass the same start-up. The host activity and the application context are stored
 * on attach, and the view is built in one fixed sequence so that the subclass hooks always see
 * their injected fields.
 */
package com.zentera.secooseller.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * A tab page: its layout inflated, views injected, then onBaseCreateView and setInterfaceView.
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;

    public abstract int setLayout();

    public abstract void onBaseCreateView(View view, Bundle savedInstanceState);

    public abstract void setInterfaceView();

    /** Shows the page's empty or no-network state. */
    public abstract void setGenericNodataOrNonetwork();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        // The application context outlives the activity, so holding it does not keep a destroyed
        // screen alive.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setLayout(), container, false);
        // Must come before the two hooks, which would otherwise find their @ViewInject fields
        // null.
        x.view().inject(this, view);
        onBaseCreateView(view, savedInstanceState);
        setInterfaceView();
        return view;
    }
}
