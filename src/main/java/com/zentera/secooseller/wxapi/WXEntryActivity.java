/*
 * Receives WeChat's callbacks: the SDK parses the incoming intent and calls onResp, which keeps
 * only successful sign-in answers and hands the code on according to its state. The activity shows
 * nothing of its own.
 */
package com.zentera.secooseller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.zentera.secooseller.widget.share.WeiXinDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat answers here: a sign-in's code goes where its state says (login, binding, or the waiting Weex page).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinDataManager.api(this).handleIntent(getIntent(), this);
        // Finished straight away, because the activity exists only to receive the intent.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent just handled.
        setIntent(intent);
        WeiXinDataManager.api(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share answers, cancels and refusals all stop here.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        if ("wechat_login".equals(auth.state)) {
            // Observers of these keys receive the code as the value.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFICATION_WECHAT_AUTH, auth.code);
        } else if ("wechat_bind".equals(auth.state)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFICATION_USERINFO_WECHAT_AUTH, auth.code);
        } else if ("wechat_author".equals(auth.state) && WeexModule.callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", auth.code);
            WeexModule.callback.invoke(result);
        }
    }
}
