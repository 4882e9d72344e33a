/*
 * Runs phone-number registration in two stages within one layout. The first stage validates the
 * phone, requests an SMS code through RegisterLogic and starts a per-second countdown on the
 * get-code button. The next button checks locally that a code was fetched for the same phone
 * within the last minute, then hides the code section and shows the password section. The commit
 * button validates the two passwords and sends phone, code and password to
 * RegisterLogic.phoneRegister. A successful reply triggers the chat login, saves the user locally
 * and routes to MainActivity or BindDeviceActivity by bind status.
 */
package com.brarilin.te_hw.activity.register;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.IdentifyCodeBean;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.dialog.LoadingDialog;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;
import com.te.iol8.telibrary.interf.ApiClientListener;

/**
 * 注册交互界面
 */

public class RegisterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.register_et_phonenum)
    EditText mRegisterEtPhonenum;//手机号输入框

    @BindView(R.id.register_iv_phonenum)
    ImageView mRegisterIvPhonenum;//清楚手机号的按钮

    @BindView(R.id.register_et_code)
    EditText mRegisterEtCode;//验证码输入框

    @BindView(R.id.register_rv_next)
    RippleView mRegisterRvNext;


    @BindView(R.id.register_et_set_ps)
    EditText mRegisterEtSetPs;

    @BindView(R.id.register_iv_set_ps)
    ImageView mRegisterIvSetPs;

    @BindView(R.id.register_et_repeat_set_ps)
    EditText mRegisterEtRepeatSetPs;

    @BindView(R.id.register_iv_repeat_set_ps)
    ImageView mRegisterIvRepeatSetPs;

    @BindView(R.id.register_rv_commit)
    RippleView mRegisterRvCommit;

    @BindView(R.id.register_ll_get_code)
    LinearLayout mRegisterLlGetCode;

    @BindView(R.id.register_ll_set_ps)
    LinearLayout mRegisterLlSetPs;

    @BindView(R.id.register_tv_get_code)
    TextView mRegisterTvGetCode;

    @BindView(R.id.register_rv_get_code)
    RippleView mRegisterRvGetCode;


    private boolean psIsLook;//密码是否是可见的，默认不可见
    private boolean repeatPsIsLook;

    /**
     * Stays null until a code request returns status "1". checkIdentifyCode treats an empty value
     * as no code fetched, and phoneRegister sends this value rather than the current phone text.
     */
    private String mCheckAccount;//获取到验证码对应的注册账号，用以相同账号的验证码验证

    /**
     * Milliseconds from System.currentTimeMillis, compared against a 60 * 1000 ms window in
     * RegisterLogic.checkIdentifyCode.
     */
    private long mGetIdentifyTime;//获取到验证码时系统的当前时间。用来判断是否在一个有效的时间内

    /**
     * Created while the activity is constructed on the main thread, so the countdown runnable runs
     * there and can update views directly.
     */
    private Handler mHandle = new Handler();


    private String mFormatTime;//倒计时时间文本模板

    /**
     * Only sets the seconds shown on the button. The expiry check in
     * RegisterLogic.checkIdentifyCode uses its own 60 * 1000 literal, so changing one leaves the
     * other unchanged.
     */
    private static final int IDENTIFY_VALID_TIME = 60;//验证码有效时间，默认60s 单位 second
    /**
     * Remaining seconds: reset to IDENTIFY_VALID_TIME before each code request and decremented by
     * mCountDownRunnable.
     */
    private int mIdentifyValidTime;//验证码有效时长



    /**
     * ButterKnife.bind must follow setContentView, and initView must follow bind, because initView
     * dereferences the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // Template that startCountDown passes to String.format along with the remaining seconds.
        mFormatTime = getResources().getString(R.string.count_down_second);
    }

    @Override
    public void initView() {
        mRegisterEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The phone icon becomes a clear button only while the field has text. With an empty
            // field the icon is made not clickable, so the clear branch of onClick only ever acts
            // on non-empty input.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mRegisterIvPhonenum.setImageResource(R.drawable.delete_selector);
                    mRegisterIvPhonenum.setClickable(true);

                } else {
                    mRegisterIvPhonenum.setImageResource(R.drawable.common_phone);
                    mRegisterIvPhonenum.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three RippleViews report to onComplete, which dispatches on the view id.
        mRegisterRvGetCode.setOnRippleCompleteListener(this);
        mRegisterRvNext.setOnRippleCompleteListener(this);
        mRegisterRvCommit.setOnRippleCompleteListener(this);
    }


    /**
     * Shared handler for the ids wired by the binder. The two eye buttons each flip their own
     * flag, so the password and repeat fields are shown or hidden independently.
     */
    @OnClick({R.id.register_iv_phonenum
            , R.id.register_iv_set_ps, R.id.register_iv_repeat_set_ps, R.id.common_iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            //清除输入内容
            case R.id.register_iv_phonenum://手机号清除按钮
                mRegisterEtPhonenum.setText("");
                break;

            case R.id.register_iv_set_ps://设置密码眼睛按钮
                // The flag starts false, so the first tap makes the password visible.
                psIsLook = !psIsLook;
                if (psIsLook) {
                    //设置可见
                    mRegisterEtSetPs.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mRegisterIvSetPs.setImageResource(R.drawable.ps_look);
                } else {
                    //设置不可见
                    mRegisterEtSetPs.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mRegisterIvSetPs.setImageResource(R.drawable.ps_unlook);
                }
                mRegisterEtSetPs.postInvalidate();
                //Selection设置光标位置
                Editable etable = mRegisterEtSetPs.getText();
                // Puts the cursor after the last character once the transformation method has
                // changed.
                if (etable instanceof Spannable) {
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.register_iv_repeat_set_ps://设置重复密码眼睛按钮

                repeatPsIsLook = !repeatPsIsLook;
                if (repeatPsIsLook) {
                    //设置可见
                    mRegisterEtRepeatSetPs.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mRegisterIvRepeatSetPs.setImageResource(R.drawable.ps_look);
                } else {
                    //设置不可见
                    mRegisterEtRepeatSetPs.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mRegisterIvRepeatSetPs.setImageResource(R.drawable.ps_unlook);
                }
                mRegisterEtRepeatSetPs.postInvalidate();
                //Selection设置光标位置
                Editable etable2 = mRegisterEtRepeatSetPs.getText();
                if (etable2 instanceof Spannable) {
                    Selection.setSelection(etable2, etable2.length());
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.register_rv_get_code://获取验证码

                // The button is disabled before validation so a second tap cannot send another
                // request. Every failure path below re-enables it with changIdentifyCodeUi(true).
                changIdentifyCodeUi(false);
                mRegisterTvGetCode.setBackground(getResources().getDrawable(R.drawable
                        .register_code_tv_getcode_unable_bg));
                mRegisterTvGetCode.setTextColor(getResources().getColor(R.color
                        .register_code_tv_unable_color));

                final String registerPhone = mRegisterEtPhonenum.getText().toString().trim();

                // checkAccoutnData already shows its own toast for an empty or malformed phone, so
                // this branch only restores the button.
                if(!RegisterLogic.checkAccoutnData(registerPhone)){
                    changIdentifyCodeUi(true);
                    return;
                }
                // Only a loading-dialog dismissal reported with reason 0 cancels the pending
                // request through RegisterLogic; other reasons leave the request running.
                creatTeLoading(true, new LoadingDialog.OnLoadingDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        if (reason == 0) {
                            //取消后台请求
                            RegisterLogic.cancleGetIdentifyCode(RegisterActivity.this);
                        }
                    }
                });
                //重置有效时间
                mIdentifyValidTime = IDENTIFY_VALID_TIME;

                //获取手机验证码
                RegisterLogic.getPhoneIdentifyingCode(RegisterActivity.this, registerPhone,
                        new RegisterLogic.IdentifyingCodeListener() {

                            @Override
                            public void onSuccess(String data) {
                                dimissTeLoading();
                                // The reply is parsed as IdentifyCodeBean and branched on its
                                // status string. "1" records the phone and the time and starts the
                                // countdown. "-1" re-enables the button and offers to switch to
                                // LoginActivity. Any other status shows the server message and
                                // re-enables the button.
                                IdentifyCodeBean identifyCodeBean = new Gson().fromJson(data, IdentifyCodeBean.class);
                                if("1".equals(identifyCodeBean.getStatus())){
                                    ToastUtils.showResource(R.string.register_get_code_success_tips);
                                    //存储本次获取验证码对应的注册账号
                                    mCheckAccount = registerPhone;

                                    //记录获取验证码时间
                                    mGetIdentifyTime = System.currentTimeMillis();
                                    //倒计时有效时间
                                    startCountDown();

                                }else if("-1".equals(identifyCodeBean.getStatus())){
                                    //该手机号绑定的帐号已存在
                                    changIdentifyCodeUi(true);
                                    // clickLeft does nothing here; clickRight opens LoginActivity.
                                    CommonDialog dialog = new CommonDialog(RegisterActivity.this);
                                    dialog.setContent("",getString(R.string.register_common_dialog_content), getString
                                            (R.string.no),getString(R.string.yes));
                                    dialog.setListener(new CommonDialog.CommonDialogListener() {
                                        @Override
                                        public void clickLeft(Dialog dialog) {
                                        }

                                        @Override
                                        public void clickRight(Dialog dialog) {
                                            goActivity(LoginActivity.class,true);
                                        }
                                    });
                                    dialog.show();

                                }else{
                                    ToastUtils.show(identifyCodeBean.getMsg());
                                    changIdentifyCodeUi(true);
                                }

                            }

                            @Override
                            public void onFail(int code, String msg,String detail) {
                                // On failure the button is re-enabled at once and no countdown
                                // starts, so the user can retry immediately.
                                ToastUtils.show(msg);
                                //恢复验证码控件
                                changIdentifyCodeUi(true);
                                dimissTeLoading();
                            }
                        });

                break;
            case R.id.register_rv_next://验证是否是有效的时间点

                // Both fields are read fresh, so a phone edited after the code was sent is caught
                // as a mismatch against mCheckAccount.
                final String enterCode = mRegisterEtCode.getText().toString().trim();
                final String registerPhone2 = mRegisterEtPhonenum.getText().toString().trim();
                boolean checkResult = RegisterLogic.checkIdentifyCode(registerPhone2, mCheckAccount, enterCode,
                        mGetIdentifyTime);
                // On success the countdown stops and the layout switches to the password section.
                // On failure checkIdentifyCode has already shown the reason as a toast.
                if (checkResult) {
                    stopCountDown();
                    mRegisterLlGetCode.setVisibility(View.GONE);
                    mRegisterLlSetPs.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.register_rv_commit:
                // The password is trimmed before validation, so leading and trailing spaces are
                // neither counted nor registered.
                final String ps = mRegisterEtSetPs.getText().toString().trim();
                boolean isSuccess = RegisterLogic.checkPsData(ps, mRegisterEtRepeatSetPs.getText()
                        .toString().trim());

                if (isSuccess) {
                    //密码校验通过之后执行注册操作
                    creatTeLoading(true, new LoadingDialog.OnLoadingDismissListener() {
                        @Override
                        public void onDismiss(int reason) {
                            if(reason == 0){
                                RegisterLogic.cancleRegister(RegisterActivity.this);
                            }
                        }
                    });
                    //使用手机号和输入的验证码请求注册，由服务端校验验证码
                    RegisterLogic.phoneRegister(RegisterActivity.this, mCheckAccount,
                            mRegisterEtCode.getText().toString().trim(),ps, new RegisterLogic.RegisterListener() {

                                @Override
                                public void onSuccess(int code,String content) {

                                    // Only dealstatus "1" goes on to the chat login, and the
                                    // loading dialog stays up until that login finishes. Any other
                                    // status closes the dialog and shows the server message.
                                    final UserBean userBean = new Gson().fromJson(content, UserBean.class);
                                    //IM云登录，存储信息
                                    if("1".equals(userBean.getDealstatus())){
                                        //网络请求成功
                                        ChatManager.getInstance().login(getApplicationContext(), userBean.getUserId(), new ApiClientListener() {
                                            @Override
                                            public void successDo(String result,int what) {
                                                // The chat login result is handed to the UI thread
                                                // before the code dismisses the dialog or starts
                                                // activities.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // LoginActivity is finished, and the user bean,
                                                        // account, login record and uploaded user info are
                                                        // all handled before navigating to the next screen.
                                                        dimissTeLoading();
                                                        //关闭登录页面
                                                        ActivityStack.getInstance().finishActivity(LoginActivity.class);
                                                        //存储基本信息
                                                        mTeApplication.setUserBean(userBean);
                                                        //保存账号信息
                                                        saveUserAccount(userBean.getPhone());
                                                        //保存本地登录记录
                                                        AppDataManager.saveUserData(getApplicationContext(), userBean.getPhone(), ps);
                                                        //上传个人信息
                                                        AppDataManager.uploadUserInfo(getApplicationContext());
                                                        //判断是否绑定了设备
                                                        if("1".equals(userBean.getBindStatus())){
                                                            //已经绑定了设备，跳转主页
                                                            goActivity(MainActivity.class,true);
                                                        }else{
                                                            //未绑定设备跳转绑定页面
                                                            goActivity(BindDeviceActivity.class,true);
                                                        }
                                                        LogUtils.logError("successDoIM\u767b\u5f55\u6210\u529f");
                                                    }
                                                });

                                            }

                                            @Override
                                            public void errorDo() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // If the chat login fails, the server has already
                                                        // accepted the registration, but nothing is saved
                                                        // locally and the user stays on this screen with a
                                                        // network-busy toast.
                                                        dimissTeLoading();
                                                        ToastUtils.showResource(R.string.common_net_busy);
                                                        LogUtils.logError("successDoIM\u767b\u5f55\u5931\u8d25");
                                                    }
                                                });

                                            }
                                        });

                                    }else{
                                        dimissTeLoading();
                                        ToastUtils.show(userBean.getMsg());
                                    }

                                }

                                @Override
                                public void onFail(int code,String msg,String detail) {
                                    dimissTeLoading();
                                    ToastUtils.show(msg);
                                }
                            });

                }
                break;
        }

    }

    /**
     * 保存用户账号
     */
    private void saveUserAccount(String userAccount) {
        // Stored in file sp_file under key user_account; anything reading that pair depends on
        // these literals.
        SpUtil.putValue(getApplicationContext(), "sp_file", "user_account", userAccount);
    }

    /**
     * 改变验证码区的ui样式
     *
     * @param isEnable true 正常样式，false 不可点击 禁用样式
     */
    private void changIdentifyCodeUi(boolean isEnable) {
        // Changes the RippleView's enabled state together with the text view's background and
        // color, so the look always matches whether taps are accepted.
        if (isEnable) {
            mRegisterRvGetCode.setEnabled(true);
            mRegisterTvGetCode.setBackground(getResources().getDrawable(R.drawable
                    .register_code_tv_getcode_able_bg));
            mRegisterTvGetCode.setTextColor(getResources().getColor(R.color.register_code_tv_able_color));
        } else {
            mRegisterRvGetCode.setEnabled(false);
            mRegisterTvGetCode.setBackground(getResources().getDrawable(R.drawable
                    .register_code_tv_getcode_unable_bg));
            mRegisterTvGetCode.setTextColor(getResources().getColor(R.color.register_code_tv_unable_color));
        }
    }

    /*****************************************================验证码倒计时================************************************************************/
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: startCountDown shows 60 and schedules this run one second later. Each run
            // decrements the count and, while it is still 0 or more, shows it and reschedules, so
            // the button reads 60 down to 0. The run that reaches -1 re-enables the button and
            // restores its label, about 61 seconds after the code arrived.
            mIdentifyValidTime--;
            if (mIdentifyValidTime >= 0) {
                startCountDown();
            } else {
                changIdentifyCodeUi(true);
                mRegisterTvGetCode.setText(R.string.register_tv_identifyCode);
            }
        }
    };

    /**
     * Shows the current remaining seconds and schedules one tick. The runnable calls back here,
     * which forms the countdown loop.
     */
    private void startCountDown() {
        mRegisterTvGetCode.setText(String.format(mFormatTime, mIdentifyValidTime));
        mHandle.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * Removes any pending tick, which ends the loop without changing the label.
     */
    private void stopCountDown() {
        mHandle.removeCallbacks(mCountDownRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps mCountDownRunnable from running after the activity is
        // destroyed.
        stopCountDown();
    }
}
