/*
 * Reuses the entry activity's intent handling but replaces onResp entirely, so only payment
 * answers are acted on and passed to PayManage.
 */
package com.zentera.secooseller.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zentera.secooseller.manage.PayManage;
import com.zentera.secooseller.weex.presenter.WeexModulePresenter;

/**
 * WeChat's payment result: handed to the page that asked to pay (PayManage).
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 gives a success flag of true and the code "0"; any other code gives
            // false with that code as text.
            PayManage.getInstance().returnPayResult(new WeexModulePresenter().getResult(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    String.valueOf(resp.errCode)));
        }
    }
}
