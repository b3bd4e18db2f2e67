/*
 * Renders a Weex page, named by the fragment argument, into mLinearLayout and keeps the Weex
 * instance in step with the fragment lifecycle. setInterfaceView registers the "event" module,
 * creates a new WXSDKInstance and chooses a source. In debug builds it uses the development server
 * address plus the page name. Otherwise it uses the downloaded file when SD card permission is
 * granted and the file exists, and the fixed remote base plus the name when not. onViewCreated
 * receives the instance's root view, and the lifecycle overrides pass events on only once an
 * instance exists.
 */
package com.zentera.secooseller.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.zentera.secooseller.R;
import com.zentera.secooseller.config.DevelopmentConfig;
import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.location.utils.DataPointsHelper;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.mvp.model.ImageDownLoadModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.WechatUtils;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.zentera.secooseller.widget.share.SharePeopleWindow;
import com.zentera.secooseller.widget.share.SharePeoplewindowManager;
import com.zentera.secooseller.widget.share.SharePopuwindowManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class WeexFragment extends BaseFragment implements IWXRenderListener, OnDataChangeObserver {
    public static final String PAGE_URL = "page_url";
    @ViewInject(R.id.ll_container)
    public LinearLayout mLinearLayout;
    /**
     * Null until setInterfaceView runs, which is why each lifecycle forward checks it.
     */
    public WXSDKInstance mWxsdkInstance;
    private String weexTitle;
    private String weexFilePath;
    public static JSCallback function;

    public static WeexFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(PAGE_URL, url);
        WeexFragment fragment = new WeexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the raw page name from the arguments, not the resolved path or URL.
     */
    public String getWeexName() {
        return weexTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weexTitle = getArguments().getString(PAGE_URL);
        // For a name of "home.js", the path is the download directory constant followed directly
        // by "home.js". A missing argument produces a path ending in "null".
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
        // A registration failure is only printed, and rendering goes on anyway.
        try {
            // 注册 event 模块
            WXSDKEngine.registerModule("event", WeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        mWxsdkInstance = new WXSDKInstance(activity);
        mWxsdkInstance.registerRenderListener(this);
        if (DevelopmentConfig.getInstance().isDebug()) {
            mWxsdkInstance.renderByUrl("WeexListApp", DevelopmentConfig.getInstance().getIpAddress() + weexTitle, null, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            File file = new File(weexFilePath);
            // Both checks must pass to use the local copy; otherwise the same name is fetched
            // remotely, so a page that was never downloaded still renders.
            if (PermissionUtils.isSDcardPermission(activity) && file.exists()) {
                String weexContent = WXFileUtils.loadFileOrAsset(weexFilePath, activity);
                mWxsdkInstance.render("WeexListApp", weexContent, null, null, WXRenderStrategy.APPEND_ASYNC);
            } else {
                mWxsdkInstance.renderByUrl("WeexListApp", "https://distribute.seller.example/weex/v4.3.8/" + weexTitle, null, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }
    }


    @Override
    public void setGenericNodataOrNonetwork() {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Puts the rendered root view into the layout's container.
        this.mLinearLayout.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the message is logged; errCode is dropped and no other source is tried.
        Log.e("WeexOnException", msg);
    }


    @Override
    public void onDataChanged(IssueKey key, Object arg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
    }

    //展示微信弹出层图片集
    private void openWechatPopuwindow(String jsonMsg) {
        // Without SD card permission nothing is shown. "imgs" must be an array, while a missing or
        // JSON-null "content" becomes an empty string.
        if (PermissionUtils.isSDcardPermission(activity)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonMsg);
                JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                ImageDownLoadModel mShareModel = new ImageDownLoadModel();
                mShareModel.setContent(jsonObject.isNull("content") ? "" : jsonObject.getString("content"));
                SharePeoplewindowManager mSharePopuwindowManager = new SharePeoplewindowManager(activity);
                mSharePopuwindowManager.showSharePopUp(getView(), mShareModel.getContent(), jsonArray, new SharePeopleWindow.ToWechatClickListener() {
                    @Override
                    public void openWechat() {
                        WechatUtils.openWechatApp(activity);
                        // Here the tracking labels are sent as plain strings, without Uri.encode.
                        DataPointsHelper.getInstance().postRequest(new DataPointsEntity().setClickType("立即分享").setPage("达人分享"));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //商品分享
    private void goodsSharePopuwindow(String jsonMsg) {
        Gson gson = new Gson();
        // Gson maps the whole message onto GoodsShareModel, and fields absent from the JSON keep
        // their defaults.
        GoodsShareModel goodsShareBean = gson.fromJson(jsonMsg, GoodsShareModel.class);
        SharePopuwindowManager mSharePopuwindowManager = new SharePopuwindowManager(activity);
        mSharePopuwindowManager.showSharePopUp(getView(), goodsShareBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Weex instance once it has been created.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }
}
