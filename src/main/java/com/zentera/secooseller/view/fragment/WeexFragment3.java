/*
 * Shows one Weex page inside a fragment: the page name comes from the arguments, setInterfaceView
 * renders it from a local file or from a remote URL, and the SDK hands the rendered root view back
 * through onViewCreated, which adds it to the container. setInterfaceView relies on weexFilePath,
 * which onCreate fills in from the arguments. The SDK instance is kept in a field so that activity
 * results and destruction can be forwarded to it.
 */
package com.zentera.secooseller.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class WeexFragment3 extends BaseFragment implements IWXRenderListener {
    public final static String PAGE_URL = "page_title";
    public final static String PAGE_TITLE = "page_title";
    private String weexTitle;
    private String weexFilePath;
    @ViewInject(R.id.ll_container)
    LinearLayout mLinearLayout;

    private WXSDKInstance mWxsdkInstance;

    @Override
    public void onBaseCreateView(View view, Bundle savedInstanceState) {
    }

    /**
     * Stores the page name under PAGE_TITLE; onCreate reads it back from these arguments, so the
     * fragment should be built through this factory.
     */
    public static WeexFragment3 newInstance(String weexTitle) {
        Bundle args = new Bundle();
        args.putString(PAGE_TITLE, weexTitle);
        WeexFragment3 fragment = new WeexFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weexTitle = getArguments().getString(PAGE_TITLE);
        // The local path is the download folder constant joined directly to the page name, e.g. a
        // name of list.js gives that folder string followed by list.js, with no separator added
        // here.
        weexFilePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + weexTitle;
    }

    @Override
    public int setLayout() {
        return R.layout.weex_public_fragment_layout;
    }

    @Override
    public void setInterfaceView() {
        // A new instance is created each time this runs, and the fragment registers itself as the
        // render listener so the callbacks below receive the result.
        mWxsdkInstance = new WXSDKInstance(activity);
        mWxsdkInstance.registerRenderListener(this);
        // Without storage permission the page is fetched from its remote URL.
        boolean sDcardPermission = PermissionUtils.isSDcardPermission(activity);
        File file = new File(weexFilePath);
        // The local copy is used only when the file also exists on disk; otherwise the page name
        // is appended to the remote base URL.
        if (sDcardPermission && file.exists()) {
            // Both branches use the same page name and render strategy; nothing is returned, and
            // the result arrives later through the listener callbacks.
            mWxsdkInstance.render("WeexListApp", WXFileUtils.loadFileOrAsset(weexFilePath, activity),
                    null, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mWxsdkInstance.renderByUrl("WeexListApp", "https://cdn.seller.example/weex/v4.3.8/" + weexTitle,
                    null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void setGenericNodataOrNonetwork() {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The container is the field filled by the @ViewInject annotation, so it must already be
        // injected when the SDK calls back.
        mLinearLayout.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The instance is null if setInterfaceView never ran, so forwarding is skipped in that
        // case.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the SDK release the page when the fragment goes away; skipped when no instance was
        // ever created.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
    }
}
