/*
 * Runs password recovery on one screen in two stages: the user enters a phone number and requests
 * a verification code, then types a new password twice and submits it. onCreate binds the views;
 * initView then sends the three RippleViews to onComplete, and the binder routes four image views
 * to onClick. onComplete handles get-code, next and commit, leaving checks and requests to
 * ForgetPsLogic; mCheckAccount and mGetIdentifyTime carry which phone got a code and when between
 * those steps. A Handler countdown keeps the get-code button disabled while the code is valid, and
 * onDestroy stops it.
 */
package com.brarilin.te_hw.activity.forgetpassword;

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
import com.brarilin.te_hw.activity.register.RegisterActivity;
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
 * Every RippleView reports to onComplete, which tells the get-code, next and commit buttons apart
 * by id.
 */
public class ForgetPsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * 获取验证码所控制变量
     */
    private static final int IDENTIFY_VALID_TIME = 60;

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and nulled by the binder's
     * unbind, so they must not be read before bind.
     */
    @BindView(R.id.forget_ps_et_phonenum)
    EditText mForgetPsEtPhonenum;

    @BindView(R.id.forget_ps_iv_phonenum)
    ImageView mForgetPsIvPhonenum;

    @BindView(R.id.forget_ps_et_code)
    EditText mForgetPsEtCode;

    @BindView(R.id.forget_ps_rv_get_code)
    RippleView mForgetPsRvGetCode;

    @BindView(R.id.forget_ps_rv_next)
    RippleView mForgetPsRvNext;

    /**
     * Container of the first stage (phone and code); hidden once next passes, when
     * mForgetPsLlSetNewPs is shown instead.
     */
    @BindView(R.id.forget_ll_forget_ps)
    LinearLayout mForgetLlForgetPs;

    @BindView(R.id.forget_ps_et_new_ps)
    EditText mForgetPsEtNewPs;

    @BindView(R.id.forget_ps_iv_new_ps)
    ImageView mForgetPsIvNewPs;

    @BindView(R.id.forget_ps_et_repeat_new_ps)
    EditText mForgetPsEtRepeatNewPs;

    @BindView(R.id.forget_ps_iv_repeat_new_ps)
    ImageView mForgetPsIvRepeatNewPs;

    @BindView(R.id.forget_ps_rv_commit)
    RippleView mForgetPsRvCommit;

    @BindView(R.id.forget_ps_ll_set_new_ps)
    LinearLayout mForgetPsLlSetNewPs;

    /**
     * Shows either the get-code label or the seconds left; its enabled look is set by
     * changIdentifyCodeUi.
     */
    @BindView(R.id.forget_ps_tv_get_code)
    TextView mForgetPsTvGetCode;

    /**
     * 控制新密码和重复密码输入框是否查看明文
     */
    private boolean psIsLook;
    /**
     * Both start false and each tap on the matching eye icon flips one, so the first tap shows the
     * password as plain text.
     */
    private boolean repeatPsIsLook;

    /**
     * cdk控制变量
     */
    private long mGetIdentifyTime;
    /**
     * Phone number that last got a code, set with mGetIdentifyTime on a status "1" reply; while it
     * is null, checkIdentifyCode asks for a code first, and commit sends this number rather than
     * the field's current text.
     */
    private String mCheckAccount;
    /**
     * Created during field setup on the main thread, so countdown ticks run there and may change
     * views.
     */
    private Handler mHandle = new Handler();
    /**
     * Seconds left on the countdown; reset to the 60-second constant before each code request and
     * lowered by one per tick.
     */
    private int mIdentifyValidTime;
    /**
     * Read in initData and passed to String.format with one integer, the seconds left.
     */
    private String mFormatTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_ps);
        // Must follow setContentView, since views are looked up in the inflated layout, and
        // precede initView, which uses the bound fields.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        mFormatTime = getResources().getString(R.string.count_down_second);
    }

    @Override
    public void initView() {
        mForgetPsEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon works as a clear button only while there is text; with an empty field
                // it shows the phone image and ignores taps.
                if (s.length() > 0) {
                    mForgetPsIvPhonenum.setImageResource(R.drawable.delete_selector);
                    mForgetPsIvPhonenum.setClickable(true);
                } else {
                    mForgetPsIvPhonenum.setImageResource(R.drawable.common_phone);
                    mForgetPsIvPhonenum.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mForgetPsRvGetCode.setOnRippleCompleteListener(this);
        mForgetPsRvCommit.setOnRippleCompleteListener(this);
        mForgetPsRvNext.setOnRippleCompleteListener(this);
    }

    @OnClick({R.id.common_iv_left, R.id.forget_ps_iv_phonenum, R.id.forget_ps_iv_new_ps, R.id.forget_ps_iv_repeat_new_ps})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.forget_ps_iv_phonenum:
                // Clearing the text fires the watcher above, which restores the phone icon and
                // makes it unclickable.
                mForgetPsEtPhonenum.setText("");
                break;
            case R.id.forget_ps_iv_new_ps://查看密码
                psIsLook = !psIsLook;
                if (psIsLook) {
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them.
                    mForgetPsEtNewPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mForgetPsIvNewPs.setImageResource(R.drawable.ps_look);
                } else {
                    mForgetPsEtNewPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mForgetPsIvNewPs.setImageResource(R.drawable.ps_unlook);
                }
                mForgetPsEtNewPs.postInvalidate();
                // Swapping the transformation method can reset the cursor, so it is moved back
                // after the last character.
                CharSequence text = mForgetPsEtNewPs.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.forget_ps_iv_repeat_new_ps:// 查看重复密码
                // Same toggle as above, on the repeat field with its own flag.
                repeatPsIsLook = !repeatPsIsLook;
                if (repeatPsIsLook) {
                    mForgetPsEtRepeatNewPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mForgetPsIvRepeatNewPs.setImageResource(R.drawable.ps_look);
                } else {
                    mForgetPsEtRepeatNewPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mForgetPsIvRepeatNewPs.setImageResource(R.drawable.ps_unlook);
                }
                mForgetPsEtRepeatNewPs.postInvalidate();
                CharSequence charSequence = mForgetPsEtRepeatNewPs.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.forget_ps_rv_get_code:
                /**
                 * 获取验证码
                 */
                changIdentifyCodeUi(false);
                // The button is disabled before the phone is checked so repeated taps cannot send
                // a second request; every path that does not start the countdown enables it again.
                final String phone = mForgetPsEtPhonenum.getText().toString().trim();
                if (!ForgetPsLogic.checkAccoutnData(phone)) {
                    changIdentifyCodeUi(true);
                    return;
                }

                // Only a dismissal with reason 0 cancels the pending request; success and failure
                // close the dialog through dimissTeLoading.
                creatTeLoading(true, new LoadingDialog.OnLoadingDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        if (reason == 0) {
                            ForgetPsLogic.cancleGetIdentifyCode(ForgetPsActivity.this);
                        }
                    }
                });

                // The countdown starts only on status "1": it shows 60, then 59, 58 … 0 a second
                // apart, and one tick later, at -1, the button comes back, about 61 seconds in
                // all.
                mIdentifyValidTime = IDENTIFY_VALID_TIME;
                ForgetPsLogic.getPhoneIdentifyingCode(this, phone, new ForgetPsLogic.IdentifyingCodeListener() {
                    @Override
                    public void onSuccess(String data) {
                        dimissTeLoading();
                        // The body is parsed as JSON: status "1" starts the countdown, "0" offers
                        // a dialog leading to RegisterActivity, and anything else shows the
                        // server's message.
                        IdentifyCodeBean identifyCodeBean = new Gson().fromJson(data, IdentifyCodeBean.class);
                        if ("1".equals(identifyCodeBean.getStatus())) {
                            //获取验证码成功
                            ToastUtils.showResource(R.string.register_get_code_success_tips);
                            // Recording the phone and time here lets next check that the code
                            // belongs to this number and is at most 60 seconds old.
                            mCheckAccount = phone;
                            mGetIdentifyTime = System.currentTimeMillis();
                            startCountDown();
                        } else if ("0".equals(identifyCodeBean.getStatus())) {
                            changIdentifyCodeUi(true);
                            CommonDialog commonDialog = new CommonDialog(ForgetPsActivity.this);
                            String tv_leftText = getString(R.string.no);
                            String tv_rightText = getString(R.string.yes);
                            String tv_Content = getString(R.string.forget_psw_common_dialog_content);
                            // clickLeft has an empty body; clickRight opens RegisterActivity,
                            // passing true to goActivity.
                            commonDialog.setContent("", tv_Content, tv_leftText, tv_rightText);
                            commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void clickLeft(Dialog dialog) {
                                }

                                @Override
                                public void clickRight(Dialog dialog) {
                                    goActivity(RegisterActivity.class, true);
                                }
                            });
                            commonDialog.show();
                        } else {
                            changIdentifyCodeUi(true);
                            ToastUtils.show(identifyCodeBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int status_code, String msg, String error) {
                        ToastUtils.show(msg);
                        changIdentifyCodeUi(true);
                        dimissTeLoading();
                    }
                });

                break;
            case R.id.forget_ps_rv_next:
                /**
                 * 下一步
                 */
                String identifyCode = mForgetPsEtCode.getText().toString().trim();
                // Checks the phone field as it is now against mCheckAccount, and that a code was
                // typed within 60 seconds of sending; the code's value is only checked by the
                // server at commit.
                if (ForgetPsLogic.checkIdentifyCode(mForgetPsEtPhonenum.getText().toString().trim(), mCheckAccount, identifyCode, mGetIdentifyTime)) {
                    // Passing stops the countdown and swaps the two stage containers; the typed
                    // code stays in mForgetPsEtCode for the commit request.
                    stopCountDown();
                    mForgetLlForgetPs.setVisibility(View.GONE);
                    mForgetPsLlSetNewPs.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.forget_ps_rv_commit:
                /**
                 * 提交修改密码请求
                 */
                final String ps = mForgetPsEtNewPs.getText().toString().trim();
                String repeatPs = mForgetPsEtRepeatNewPs.getText().toString().trim();
                // checkPsData shows its own toast when it fails, so there is no else branch.
                if (ForgetPsLogic.checkPsData(ps, repeatPs)) {
                    creatTeLoading(true, new LoadingDialog.OnLoadingDismissListener() {
                        @Override
                        public void onDismiss(int reason) {
                            if (reason == 0) {
                                ForgetPsLogic.cancleModifyPs(ForgetPsActivity.this);
                            }
                        }
                    });
                    // The password is hashed inside midifyPs; the code is read again from the
                    // first stage's field.
                    ForgetPsLogic.midifyPs(this, mCheckAccount, mForgetPsEtCode.getText().toString().trim(), ps, new ForgetPsLogic.ModifyPsListener() {
                        @Override
                        public void onSuccess(int status_code, String data) {
                            //im登录
                            final UserBean userBean = new Gson().fromJson(data, UserBean.class);
                            // Only dealstatus "2" goes on to the chat login, and the loading
                            // dialog stays open until that login reports back; any other status
                            // shows the server's message.
                            if ("2".equals(userBean.getDealstatus())) {
                                ChatManager.getInstance().login(getApplicationContext(), userBean.getUserId(), new ApiClientListener() {
                                    @Override
                                    public void successDo(String s, int i) {
                                        // The chat login callbacks are posted with runOnUiThread
                                        // before they touch the dialog, toasts and navigation.
                                        ForgetPsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dimissTeLoading();
                                                // Closes the LoginActivity held in ActivityStack,
                                                // then stores the user and account before leaving
                                                // this screen.
                                                ActivityStack.getInstance().finishActivity(LoginActivity.class);
                                                mTeApplication.setUserBean(userBean);
                                                saveUserAccount(userBean.getPhone());
                                                AppDataManager.saveUserData(getApplicationContext(), userBean.getPhone(),
                                                        ps);
                                                AppDataManager.uploadUserInfo(getApplicationContext());

                                                // bindStatus "1" goes to MainActivity, any other
                                                // value to BindDeviceActivity.
                                                if ("1".equals(userBean.getBindStatus())) {
                                                    goActivity(MainActivity.class, true);
                                                } else {
                                                    goActivity(BindDeviceActivity.class, true);
                                                }
                                                LogUtils.logError("successDoIM\u767b\u5f55\u6210\u529f");

                                            }
                                        });
                                    }

                                    @Override
                                    public void errorDo() {
                                        ForgetPsActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dimissTeLoading();
                                                ToastUtils.showResource(R.string.common_net_busy);
                                                LogUtils.logError("successDoIM\u767b\u5f55\u5931\u8d25");
                                            }
                                        });
                                    }
                                });
                            } else {
                                dimissTeLoading();
                                ToastUtils.show(userBean.getMsg());
                            }
                        }

                        @Override
                        public void onFail(int status_code, String msg, String error) {
                            dimissTeLoading();
                            ToastUtils.show(msg);
                        }
                    });
                }
                break;
        }
    }


    /**
     * 保存用户帐号
     *
     * @param account 帐号
     */
    private void saveUserAccount(String account) {
        // Stored under the key "user_account" in the preference file "sp_file".
        SpUtil.putValue(getApplicationContext(), "sp_file", "user_account", account);
    }


    /**
     * 改变ui样式
     */
    private void changIdentifyCodeUi(boolean b) {
        // true enables the get-code button with the "able" drawable and color; false disables it
        // with the "unable" ones.
        if (b) {
            mForgetPsRvGetCode.setEnabled(true);
            mForgetPsTvGetCode.setBackground(getResources().getDrawable(R.drawable.register_code_tv_getcode_able_bg));
            mForgetPsTvGetCode.setTextColor(getResources().getColor(R.color.register_code_tv_able_color));
        } else {
            mForgetPsRvGetCode.setEnabled(false);
            mForgetPsTvGetCode.setBackground(getResources().getDrawable(R.drawable.register_code_tv_getcode_unable_bg));
            mForgetPsTvGetCode.setTextColor(getResources().getColor(R.color.register_code_tv_unable_color));
        }
    }


    /**
     * 获取验证码倒计时
     */
    private void startCountDown() {
        // Shows the current count, then schedules one tick a second later; the tick calls this
        // method again, so only one tick is pending at a time.
        mForgetPsTvGetCode.setText(String.format(mFormatTime, mIdentifyValidTime));
        mHandle.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * 获取验证码倒计时任务
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before the test, so 0 is still shown and the reset happens on
            // the tick after, at -1.
            mIdentifyValidTime--;
            if (mIdentifyValidTime >= 0) {
                startCountDown();
            } else {
                //重置并显示获取验证码
                changIdentifyCodeUi(true);
                mForgetPsTvGetCode.setText(R.string.forget_ps_tv_identifyCode);
            }
        }
    };


    /**
     * 停止cdk
     */
    private void stopCountDown() {
        // Removing the pending tick ends the loop; the label keeps its last text.
        mHandle.removeCallbacks(mCountDownRunnable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop so a pending tick cannot touch the views of a destroyed activity.
        stopCountDown();
    }
}
