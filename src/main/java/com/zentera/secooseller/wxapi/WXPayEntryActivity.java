package com.zentera.secooseller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zentera.secooseller.manage.PayManage;
import com.zentera.secooseller.weex.presenter.WeexModulePresenter;
import com.zentera.secooseller.widget.share.WeiXinDataManager;

/**
 * WeChat's payment result: handed to the page that asked to pay (PayManage).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinDataManager.api(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeiXinDataManager.api(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManage.getInstance().returnPayResult(new WeexModulePresenter().getResult(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    String.valueOf(resp.errCode)));
        }
    }
}
