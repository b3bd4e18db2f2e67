/*
 * Login screen that signs in with a phone number plus SMS code or starts WeChat authorization,
 * then sends the user on to the next screen. setInterfaceView reads the launch extras and a cached
 * notification marker, subscribes to two notification keys, creates the presenter and wires all
 * the click and text listeners. Text watchers on the phone and code fields record completed
 * lengths in two flags and enable the login button only when both fields are complete. Results
 * come back through the LoginIview callbacks. After a successful login, notificationShowPage picks
 * the destination from the extras. onDestroy removes the observer registrations.
 */
package com.zentera.secooseller.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsActivityManager;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.manage.WeexEventManage;
import com.zentera.secooseller.mvp.presenter.LoginPersenter;
import com.zentera.secooseller.mvp.view.LoginIview;
import com.zentera.secooseller.utils.KeyboardUtils;
import com.zentera.secooseller.utils.ScreenUtils;
import com.zentera.secooseller.utils.StringUtils;
import com.zentera.secooseller.utils.WeexShootUtils;
import com.zentera.secooseller.view.EnterActivity;
import com.zentera.secooseller.widget.CountDownButton;
import com.zentera.secooseller.widget.dialog.DafaultDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.zentera.secooseller.widget.share.WeiXinDataManager;
import com.sina.weibo.sdk.utils.UIUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 登录界面
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements LoginIview, OnDataChangeObserver, TraceFieldInterface {

    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.tv_login_how_become_master)
    private TextView tvHowBecomeMaster;
    @ViewInject(R.id.ll_login_slogan_container)
    private LinearLayout llSloganContainer;
    @ViewInject(R.id.iv_login_logo_img)
    private ImageView ivLogoImg;
    @ViewInject(R.id.v_holder_place)
    private View vHolderPlace;
    @ViewInject(R.id.tv_user_agreement)
    private TextView tvUserAgreement;
    @ViewInject(R.id.register_yanzheng_btn)
    private CountDownButton verificationCodeBtn;
    @ViewInject(R.id.v_login_shift_type)
    private ImageView vShiftType;
    @ViewInject(R.id.rl_login_account_container)
    private RelativeLayout rlAccountContainer;
    @ViewInject(R.id.ll_login_type_phone_container)
    private LinearLayout llPhoneContainer;
    @ViewInject(R.id.ll_login_type_wx_container)
    private LinearLayout llWxContainer;

    @ViewInject(R.id.register_verification_text)
    private EditText mVerificationEdit;
    @ViewInject(R.id.login_phone_edittext)
    private EditText mPhoneEditText;
    @ViewInject(R.id.other_login)
    private ImageView other_login;


    private LoginPersenter mPresenter;
    /**
     * Set by the code field's watcher when exactly four characters are present; the phone watcher
     * reads it to decide whether login may be enabled.
     */
    private boolean isVerificaFour = false;
    /**
     * Starts false and is flipped on each tap of vShiftType, after the tap handler has chosen its
     * layout from the old value.
     */
    private boolean isPhoneLoginType = false;
    /**
     * Counterpart of isVerificaFour for a phone number of exactly 11 characters; read by the code
     * field's watcher.
     */
    private boolean isPhoneEleven = false;
    private String pageType;//推送内容类型
    private String notifPageType;//通知栏跳转指定页面
    private String isNotification;//是否是通知栏跳转指定页面
    /**
     * When true, a successful login only returns RESULT_OK to the caller and opens nothing else.
     */
    private boolean noLogin;
    /**
     * For a visitor, a successful login finishes back to the previous screen, and the back key is
     * left to the base class instead of exiting the app.
     */
    private boolean isVisitors = false;
    /**
     * Decides whether a visitor login sends the global "loginComplete" event; it is null when the
     * extra is absent.
     */
    private String pageInstanceId = "";

    //启动此页面，用于标记是否不需要登录进入的
    public static void startAction(Context context) {
        startAction(context, false, "");
    }

    /**
     * The extras written here are read back in setInterfaceView under the same keys.
     */
    public static void startAction(Context context, boolean isVisitors, String pageInstanceId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isVisitors", isVisitors);
        intent.putExtra("pageInstanceId", pageInstanceId);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void setInterfaceView() {
        //内容延伸到状态栏下，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Two separate extras: "custom_content_type" selects the tab or flow after login, while
        // "pageType" chooses WebViewActivity ("1") or WeexActivity ("2") for notification
        // launches.
        pageType = getIntent().getStringExtra("custom_content_type");
        notifPageType = getIntent().getStringExtra("pageType");
        noLogin = getIntent().getBooleanExtra("noLogin", false);
        isVisitors = getIntent().getBooleanExtra("isVisitors", false);
        // Null when the extra is absent, which TextUtils.isEmpty in notificationShowPage treats
        // the same as empty.
        pageInstanceId = getIntent().getStringExtra("pageInstanceId");
        // Cached marker for an entry from a notification; notificationShowPage acts on it only
        // when it equals "1", and resets it to "0" on its default branch.
        isNotification = UtilsCache.getInstance().getString("isNotificationEnter");

        //微信登录的结果回调
        DataChangeNotification.getInstance().addObserver(IssueKey.REGISTER_SUCCESS_REFRESH, this);
        // Payloads for this key go to onDataChanged, which casts them to String for the presenter.
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFICATION_WECHAT_AUTH, this);
        mPresenter = new LoginPersenter(this);
        registerTextChangeEvent();
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String phoneNum = mPhoneEditText.getText().toString().trim();
                String vCode = mVerificationEdit.getText().toString().trim();
                // Only checks that both fields are non-empty and shows no message; the stricter
                // phone checks apply when a code is requested.
                if (formValidation()) {
                    // The loading dialog is dismissed only in loginSuccess and loginFailure.
                    LoadingDialogUtils.showLoading(activity, "登录中");
                    mPresenter.requestCheckPhone(phoneNum, vCode);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        verificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String phoneNum = mPhoneEditText.getText().toString().trim();
                // On failure the validator has already shown its own toast, so nothing is
                // requested.
                if (formValidationSMSCode()) {
                    mPresenter.requestVerification(phoneNum);
                    KeyboardUtils.hideKeyboard(LoginActivity.this);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // No result is handled here; onDataChanged handles the NOTIFICATION_WECHAT_AUTH
                // key.
                new WeiXinDataManager().wechatAuthorLogin(context, "wechat_login");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                WeexActivity.startAct(LoginActivity.this, WeexShootUtils.getShootMap("privacyPolicy.js", 1, 0, "库店隐私政策"));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        vShiftType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The branch reads the flag before it is flipped below, so with the initial false
                // the first tap shows the phone form on the WeChat card background.
                if (isPhoneLoginType) {
                    rlAccountContainer.setBackgroundResource(R.mipmap.bg_login_card_phone);
                    llPhoneContainer.setVisibility(View.GONE);
                    llWxContainer.setVisibility(View.VISIBLE);
                } else {
                    rlAccountContainer.setBackgroundResource(R.mipmap.bg_login_card_wx);
                    llPhoneContainer.setVisibility(View.VISIBLE);
                    llWxContainer.setVisibility(View.GONE);
                }
                KeyboardUtils.hideKeyboard(activity, mPhoneEditText);
                isPhoneLoginType = !isPhoneLoginType;
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tvHowBecomeMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                new DafaultDialog(activity, true, "您可关注库店微信公众号获取注册信息，公众号搜索:库店", new DafaultDialog.onClickListener() {
                    @Override
                    public void onClickConfirm() {
                    }
                }).show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Runs after layout, when window positions are known, and then unregisters itself.
        llSloganContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] tvLocation = new int[2];
                tvHowBecomeMaster.getLocationInWindow(tvLocation);

                int[] imgLocation = new int[2];
                ivLogoImg.getLocationInWindow(imgLocation);

                int tvHeight = tvHowBecomeMaster.getHeight();
                // Window y grows downward, so this holds when the bottom of the help text lies
                // below the top of the logo; the spacer is then removed.
                if (tvLocation[1] + tvHeight > imgLocation[1]) {
                    vHolderPlace.setVisibility(View.GONE);
                } else {
                    int screenHeight = ScreenUtils.getScreenHeight(activity);
                    // With no overlap, the spacer is shown only on screens at least 1880 px tall;
                    // a 1920 px screen keeps it and a 1280 px screen drops it.
                    if (screenHeight < 1880) {
                        vHolderPlace.setVisibility(View.GONE);
                    } else {
                        vHolderPlace.setVisibility(View.VISIBLE);
                    }
                }
                // Removing the listener stops the check from repeating on later layout passes,
                // such as when the keyboard opens.
                llSloganContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    //发送短信验证码
    private boolean formValidationSMSCode() {
        // Checks run in order and stop at the first failure, each with its own toast: empty,
        // length other than 11, then StringUtils.isStandardPhone.
        boolean isValid;
        String phoneString = mPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            isValid = false;
            UIUtils.showToast(this, "请输入手机号码", Toast.LENGTH_LONG);
        } else if (phoneString.length() != 11) {
            UIUtils.showToast(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            isValid = false;
        } else if (!StringUtils.isStandardPhone(phoneString)) {
            UIUtils.showToast(this, "手机号格式错误", Toast.LENGTH_LONG);
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    //短信验证表单校验
    private boolean formValidation() {

        // An empty phone field fails without the code field being read.
        boolean isValid = true;
        String phoneString = mPhoneEditText.getText().toString().trim();

        if (TextUtils.isEmpty(phoneString)) {
            isValid = false;
        } else {
            String codeString = mVerificationEdit.getText().toString();
            if (TextUtils.isEmpty(codeString)) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * 注册输入的文本改变的事件
     */
    public void registerTextChangeEvent() {
        mVerificationEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly four characters enable login only if the phone flag is already set, and
                // fewer than four disable it. More than four leave the button and the flag
                // unchanged.
                if (s.length() > 0) {
                    if (mVerificationEdit.getText().toString().length() == 4) {
                        KeyboardUtils.hideKeyboard(LoginActivity.this);
                        shiftLoginStyle(isPhoneEleven);
                        isVerificaFour = true;
                    } else if (mVerificationEdit.getText().toString().length() < 4) {
                        shiftLoginStyle(false);
                        isVerificaFour = false;
                    }
                } else {
                    // Clearing the field also hides the keyboard and disables login.
                    KeyboardUtils.hideKeyboard(LoginActivity.this);
                    shiftLoginStyle(false);
                    isVerificaFour = false;
                }
            }
        });

        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    // Each watcher passes the other's flag, so the button ends up enabled
                    // whichever field is completed last. For example, an 11-digit phone with code
                    // "1234" gives an enabled button.
                    if (mPhoneEditText.getText().toString().length() == 11) {
                        KeyboardUtils.hideKeyboard(LoginActivity.this);
                        shiftVCodeStyle(true);
                        shiftLoginStyle(isVerificaFour);
                        isPhoneEleven = true;
                    } else if (mPhoneEditText.getText().toString().length() < 11) {
                        shiftVCodeStyle(false);
                        shiftLoginStyle(false);
                        isPhoneEleven = false;
                    }

                } else {
                    // Clearing the phone greys the code button text and disables login.
                    KeyboardUtils.hideKeyboard(LoginActivity.this);
                    shiftVCodeStyle(false);
                    shiftLoginStyle(false);
                    isPhoneEleven = false;
                }
            }
        });
    }

    private void shiftVCodeStyle(boolean isEnable) {
        // Only the text colour changes; the code button stays clickable, and formValidationSMSCode
        // does the real check.
        verificationCodeBtn.setTextColor(Color.parseColor(isEnable ? "#333333" : "#999999"));
    }

    private void shiftLoginStyle(boolean isEnable) {
        // The background and enabled state change together, so the button's look matches whether
        // it accepts taps.
        loginBtn.setBackgroundResource(isEnable ? R.drawable.login_login_button_select : R.drawable.login_login_button_no_select);
        loginBtn.setEnabled(isEnable);
    }

    /**
     * 短信验证操作接口回调
     */
    @Override
    public void verification(int code, String msg) {
        // Code 0 means the SMS was sent and the countdown starts. Any other code cancels the
        // countdown and shows the server message, or a fallback text when the message is empty.
        if (code == 0) {
            verificationCodeBtn.startCountDown();
            UtilsToast.showToast("验证码发送成功");
        } else {
            verificationCodeBtn.cancelCountDown();
            UtilsToast.showToast(TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
        }
    }

    /**
     * 登录操作接口回调
     */
    @Override
    public void loginSuccess() {

        LoadingDialogUtils.dismissLoading();
        notificationShowPage();
    }

    //登录失败
    @Override
    public void loginFailure(String message) {
        LoadingDialogUtils.dismissLoading();
        UtilsToast.showToast(message);
    }

    @Override
    public void checkUser(boolean isSuccess, String msg) {
    }

    //微信登录绑定手机号码
    @Override
    public void bindPhone(String params) {
        // The parameters travel through the cache under "pageParams" rather than through the
        // intent, and bindingPhone.js then opens.
        UtilsCache.getInstance().putString("pageParams", params);
        WeexActivity.startAct(this, WeexShootUtils.getShootMap("bindingPhone.js", 1, 0, ""));
    }

    /**
     * 绑定手机成功及微信授权结果回调
     */
    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // REGISTER_SUCCESS_REFRESH closes the screen. A NOTIFICATION_WECHAT_AUTH payload is cast
        // to String and passed to the presenter; a non-String payload would throw
        // ClassCastException.
        if (IssueKey.REGISTER_SUCCESS_REFRESH.equals(issue)) {
            //绑定手机成功后结束当前Activity
            this.finish();
        } else if (IssueKey.NOTIFICATION_WECHAT_AUTH.equals(issue)) {
            mPresenter.getAccessWechatAuth((String) o);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In a normal launch, back sets EnterActivity.RESULT_CODE, finishes the tracked
                // activities and ends the process with System.exit(0). Visitors fall through to
                // the base class handling.
                if (!isVisitors) {
                    setResult(EnterActivity.RESULT_CODE);
                    finish();
                    UtilsActivityManager.instance().finishActivities();
                    System.exit(0);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通知栏消息指定跳转页面
     */
    private void notificationShowPage() {
        // Precedence: noLogin, then visitor, then the notification marker with a page type of 1 or
        // 2, then pageType. Only the last branch resets the cached markers.
        if (noLogin) {
            setResult(Activity.RESULT_OK);
            this.finish();
        } else if (isVisitors) {
            // A visitor launch without a page instance id finishes without sending the event.
            if (!TextUtils.isEmpty(pageInstanceId)) {
                WeexEventManage.getInstance().sendGlobalEvent("loginComplete");
            }
            this.finish();
        } else if ("1".equals(isNotification) && ("1".equals(notifPageType) || "2".equals(notifPageType))) {
            if ("1".equals(notifPageType)) {
                notifyStartPage(WebViewActivity.class);
            } else if ("2".equals(notifPageType)) {
                notifyStartPage(WeexActivity.class);
            }
        } else {
            // Null, empty and "0" all mean no pushed content, which opens TabActivity without
            // extras.
            if (!TextUtils.isEmpty(pageType) && !"0".equals(pageType)) {
                //拉去活动页
                if ("5".equals(pageType)) {
                    // Type "5" still honours notifPageType; with neither "1" nor "2", it opens
                    // TabActivity with a WeexActivity carrying no extras on top.
                    Intent mainIntent = new Intent(context, TabActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent detailIntent = new Intent(context, WeexActivity.class);
                    Intent[] intents = {mainIntent, detailIntent};

                    if ("1".equals(notifPageType)) {
                        notifyStartPage(WebViewActivity.class);
                    } else if ("2".equals(notifPageType)) {
                        notifyStartPage(WeexActivity.class);
                    } else {
                        startActivities(intents);
                    }
                } else {
                    // Any other type is passed on to TabActivity under the same
                    // "custom_content_type" key.
                    Intent intent = new Intent(activity, TabActivity.class);
                    intent.putExtra("custom_content_type", pageType);
                    startActivity(intent);
                }

            } else {
                startActivity(new Intent(activity, TabActivity.class));
            }
            // Both cached markers are reset to "0" after routing, so a later read of
            // "isNotificationEnter" no longer matches "1".
            UtilsCache.getInstance().putString("custom_content_type", "0");
            UtilsCache.getInstance().putString("isNotificationEnter", "0");
            finish();
        }
    }

    /**
     * 开启跳转指定页面
     */
    private void notifyStartPage(Class pageClass) {
        // startActivities builds a back stack, so back from the target page returns to
        // TabActivity; the first intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when the context is not an Activity.
        Intent mainIntent = new Intent(context, TabActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent detailIntent = new Intent(context, pageClass);
        Intent[] intents = {mainIntent, detailIntent};
        context.startActivities(intents);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as an observer, undoing the registrations made in
        // setInterfaceView.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * These lifecycle overrides only report events to the tracing agent around the base class
     * calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
