/*
 * A screen that shows whether a WeChat account is bound and lets the user bind or unbind it with a
 * switch. Turning the switch on starts WeChat authorization, and the code comes back through the
 * DataChangeNotification observer, which then posts it to the bind endpoint. Turning it off snaps
 * the switch back on and asks for confirmation; only a confirmed dialog posts the unbind request.
 * A server retCode of 0 updates the nickname label and switch and broadcasts
 * NOTIFICATION_USERINFO_WECHAT. Programmatic switch changes always detach this listener first, so
 * they never restart authorization or the dialog.
 */
package com.zentera.secooseller.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentera.secooseller.R;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.widget.dialog.DafaultDialog;
import com.zentera.secooseller.widget.share.WeiXinDataManager;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账户绑定
 */
@NBSInstrumented
public class BindAccountActivity extends BaseActivity implements OnDataChangeObserver, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.navigation_back)
    RelativeLayout navigation_back;
    @ViewInject(R.id.navigation_title)
    TextView navigation_title;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.switch_click)
    Switch switch_click;

    /**
     * isBindWechat is 0 when unbound and any other value when bound; it is read only once, in
     * setInterfaceView.
     */
    private int isBindWechat;
    private String wxNickName;

    @Override
    public int setLayout() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void setInterfaceView() {
        // A missing extra defaults to 0, so the screen opens in the unbound state.
        isBindWechat = getIntent().getIntExtra("isBindWechat",0);
        wxNickName = getIntent().getStringExtra("wxNickName");
        navigation_title.setText(getResources().getString(R.string.usercenter_bind_title));

        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Registered before authorization can start so the code is not missed; onDestroy removes
        // this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFICATION_USERINFO_WECHAT_AUTH, this);

        // Runs before the switch listener is attached, so the initial setChecked does not start
        // authorization or open the dialog.
        setBindMessage();

        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switch_click.setOnCheckedChangeListener(this);
    }

    /**
     * 微信授权回调，使用授权码绑定
     */
    @Override
    public void onDataChanged(IssueKey issueKey, Object o) {
        if (IssueKey.NOTIFICATION_USERINFO_WECHAT_AUTH.equals(issueKey)) {
            // Only the auth key is handled, and its payload is taken as the WeChat authorization
            // code string.
            getAccessWechatBind((String) o);
        }
    }

    /**
     * 微信授权绑定
     */
    public void getAccessWechatBind(String wechatCode) {
        RequestParams params = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/relation/bind_wechat");
        // The endpoint gets the common parameters from MyRequestParams plus the authorization code
        // as the "code" body field.
        params.addBodyParameter("code", wechatCode);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String arg) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // retMsg is shown as a toast whatever the retCode, and is null when absent.
                    int retCode = NBSJSONObjectInstrumentation.init(result).getInt("retCode");
                    String retMsg = NBSJSONObjectInstrumentation.init(result).isNull("retMsg")?null:NBSJSONObjectInstrumentation.init(result).getString("retMsg");
                    UtilsToast.showToast(retMsg);

                    // Only retCode 0 counts as bound; the nickname then comes from the response,
                    // or null if absent, and the label and switch show the bound state.
                    if(retCode == 0){
                        wxNickName = NBSJSONObjectInstrumentation.init(result).isNull("wxNickName") ? null :NBSJSONObjectInstrumentation.init(result).getString("wxNickName");
                        setNotificationBindMessage(false, wxNickName);
                    }
                } catch (JSONException e) {
                    // A malformed response changes nothing on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                System.out.println("Login获取验证码接口调用异常, 错误信息" + ex.getMessage());
                // The bind failed, so the switch goes back off without starting authorization again.
                switch_click.setOnCheckedChangeListener(null);
                switch_click.setChecked(false);
                switch_click.setOnCheckedChangeListener(BindAccountActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 解除微信绑定
     */
    public void getAccessWechatNoBind() {
        RequestParams params = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/user/relation/relieve_wechat");
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String arg) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    int retCode = NBSJSONObjectInstrumentation.init(result).getInt("retCode");
                    String retMsg = NBSJSONObjectInstrumentation.init(result).isNull("retMsg")?null:NBSJSONObjectInstrumentation.init(result).getString("retMsg");
                    UtilsToast.showToast(retMsg);

                    if(retCode == 0){
                        // On success the nickname is cleared, and isRelieve true hides the label
                        // and turns the switch off.
                        wxNickName = "";
                        setNotificationBindMessage(true, wxNickName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                System.out.println("Login获取验证码接口调用异常, 错误信息" + ex.getMessage());
                UtilsToast.showToast("接口异常，请联系开发人员");
                // On failure the bound state is shown again with the current nickname; the switch
                // was already held on by onCheckedChanged.
                setNotificationBindMessage(false, wxNickName);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setBindMessage() {
        // 0 hides the label and turns the switch off; any other value shows the nickname, or ""
        // when it is null, with the switch on.
        if(isBindWechat == 0){
            title.setVisibility(View.GONE);
            switch_click.setChecked(false);
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(TextUtils.isEmpty(wxNickName)?"":wxNickName);
            switch_click.setChecked(true);
        }
    }

    private void setNotificationBindMessage(boolean isRelieve, String wxNickName){
        // Other observers hear about the change before the local UI is updated.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFICATION_USERINFO_WECHAT);

        // The listener is removed while setChecked runs; otherwise setChecked(true) after a bind
        // would start authorization again, and setChecked(false) would open the unbind dialog.
        switch_click.setOnCheckedChangeListener(null);
        if(isRelieve){
            title.setVisibility(View.GONE);
            switch_click.setChecked(false);
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(TextUtils.isEmpty(wxNickName)?"":wxNickName);
            switch_click.setChecked(true);
        }
        switch_click.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking the switch starts WeChat authorization tagged "wechat_bind"; the switch stays
        // on, and the result arrives later through onDataChanged.
        if(b){
            new WeiXinDataManager().wechatAuthorLogin(context, "wechat_bind");
        }else{
            // Unchecking is undone at once with the listener removed, so the account stays bound
            // unless the dialog is confirmed.
            switch_click.setOnCheckedChangeListener(null);
            switch_click.setChecked(true);
            switch_click.setOnCheckedChangeListener(this);
            dialogLogout();
        }
    }

    /**
     * 提示框
     */
    public void dialogLogout() {
        // The dialog gets only a confirm callback, so dismissing it leaves the binding and the
        // switch unchanged.
        DafaultDialog dialog = new DafaultDialog(activity, "解除微信绑定后，您将无法使用微信登录库店，确认解绑吗？", new DafaultDialog.onClickListener() {
            @Override
            public void onClickConfirm() {
                getAccessWechatNoBind();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops auth notifications from reaching this activity after it is
        // destroyed.
        DataChangeNotification.getInstance().removeObserver(this);
    }
}
