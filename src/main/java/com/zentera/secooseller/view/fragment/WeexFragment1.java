/*
 * Renders a Weex page into mLinearLayout. It uses the downloaded file when SD card permission is
 * granted and the file exists, and the fixed remote base URL plus the page name otherwise. Unlike
 * WeexFragment, it registers no module, has no debug source, and passes only activity results and
 * destruction to the instance.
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

public class WeexFragment1 extends BaseFragment implements IWXRenderListener {
    public static final String PAGE_URL = "page_url";
    /**
     * Created in setInterfaceView and null before it, hence the checks in onActivityResult and
     * onDestroy.
     */
    private WXSDKInstance mWxsdkInstance;
    @ViewInject(R.id.ll_container)
    LinearLayout mLinearLayout;

    private String weexTitle;
    private String weexFilePath;

    public static WeexFragment1 newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(PAGE_URL, url);
        WeexFragment1 fragment = new WeexFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weexTitle = getArguments().getString(PAGE_URL);
        // The page name is appended to the download directory constant as it is, so "home.js"
        // gives that directory string followed by "home.js".
        weexFilePath = DownLoadFileUtils.WEEXFILE_SDCARD_MADER + weexTitle;
    }

    @Override
    public int setLayout() {
        return R.layout.weex_public_fragment_layout;
    }

    @Override
    public void onBaseCreateView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void setInterfaceView() {
        mWxsdkInstance = new WXSDKInstance(activity);
        mWxsdkInstance.registerRenderListener(this);
        File file = new File(weexFilePath);
        // Falls back to the remote copy whenever either check fails, so the page renders even
        // before any download.
        if (PermissionUtils.isSDcardPermission(activity) && file.exists()) {
            String weexContent = WXFileUtils.loadFileOrAsset(weexFilePath, activity);
            mWxsdkInstance.render("WeexListApp", weexContent, null, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mWxsdkInstance.renderByUrl("WeexListApp", "https://distribute.seller.example/weex/v4.3.8/" + weexTitle, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void setGenericNodataOrNonetwork() {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The rendered root view is added to the container from weex_public_fragment_layout.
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
        // Forwards results only after setInterfaceView has created the instance.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
    }
}
