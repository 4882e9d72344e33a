/*
 * Drives the login screen: it prefills the last saved phone number, swaps the phone icon for a
 * clear button while the number field has text, and handles the login, register and
 * forgot-password buttons. A login first passes LoginHelper.isValidLogin, then shows a loading
 * dialog and calls LoginHelper.login. A success body with dealstatus "3" is parsed into a UserBean
 * and followed by a ChatManager login. Only when that also succeeds is the user stored, the
 * account saved and the next screen chosen from bindStatus. Each failure after the dialog opens
 * dismisses it and shows a toast.
 */
package com.brarilin.te_hw.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.forgetpassword.ForgetPsActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.register.RegisterActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.dialog.LoadingDialog;
import com.brarilin.te_hw.helper.LoginHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.ExitHelper;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;
import com.te.iol8.telibrary.interf.ApiClientListener;

public class LoginActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{

    @BindView(R.id.login_et_phonenum)
    EditText mLoginEtPhonenum;
    @BindView(R.id.login_iv_phonenum)
    ImageView mLoginIvPhonenum;
    @BindView(R.id.login_et_ps)
    EditText mLoginEtPs;
    @BindView(R.id.login_rv_login)
    RippleView mLoginRvLogin;
    @BindView(R.id.login_rv_register)
    RippleView mLoginRvRegister;
    @BindView(R.id.login_rv_forget_ps)
    RippleView mLoginRvForgetPs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView, which uses the bound fields; it also attaches the
        // phone icon's click to onClick.
        ButterKnife.bind(this);

        init();
        initData();
        initView();
    }

    private void init() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        mLoginEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text present the icon becomes a clickable clear button; with an empty field
                // it goes back to a plain, non-clickable phone icon.
                if (s.length() > 0) {
                    mLoginIvPhonenum.setImageResource(R.drawable.delete_selector);
                    mLoginIvPhonenum.setClickable(true);
                } else {
                    mLoginIvPhonenum.setImageResource(R.drawable.common_phone);
                    mLoginIvPhonenum.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the account that saveUserAccount wrote after an earlier successful login, and the
        // empty default leaves the field blank. The watcher is already attached at this point, so
        // a prefilled number also switches the icon to its clear state.
        String phonenum = SpUtil.getString(getApplicationContext(), "sp_file", "user_account", "");
        if (!TextUtils.isEmpty(phonenum)) {
            mLoginEtPhonenum.setText(phonenum);
        }

        // The activity handles all three buttons in onComplete and tells them apart by view id.
        mLoginRvLogin.setOnRippleCompleteListener(this);
        mLoginRvRegister.setOnRippleCompleteListener(this);
        mLoginRvForgetPs.setOnRippleCompleteListener(this);
    }

    @OnClick({ R.id.login_iv_phonenum})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_iv_phonenum:
                // Clearing the text fires the watcher, which turns the icon back into the phone
                // image and disables it.
                mLoginEtPhonenum.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RippleView view) {

        switch (view.getId()) {


            case R.id.login_rv_register:
                goActivity(RegisterActivity.class, false);
                break;

            case R.id.login_rv_login: //登陆
                // Both inputs are trimmed, so leading or trailing spaces never reach validation or
                // LoginHelper.login.
                final String phonenum = mLoginEtPhonenum.getText().toString().trim();
                final String passWord = mLoginEtPs.getText().toString().trim();
                // If validation fails nothing more happens here, and no loading dialog is shown.
                if (LoginHelper.isValidLogin(phonenum, passWord)) {
                    creatTeLoading(true, new LoadingDialog.OnLoadingDismissListener() {
                        @Override
                        public void onDismiss(int reason) {
                            // Only a dismiss reported with reason 0 logs out; other values leave
                            // the session alone.
                            if (reason == 0) {
                                LoginHelper.logout(LoginActivity.this);
                            }
                        }
                    });
                    LoginHelper.login(this, phonenum, passWord, new LoginHelper.LoginCallback() {
                        @Override
                        public void onSuccess(int code, String json) {
                            final UserBean userBean = new Gson().fromJson(json, UserBean.class);
                            // A successful call still depends on dealstatus: only "3" goes on to
                            // the chat login, and any other value shows the bean's message
                            // instead.
                            if ("3".equals(userBean.getDealstatus())) {
                                ChatManager.getInstance().login(LoginActivity.this.getApplicationContext(), userBean.getUserId(), new ApiClientListener() {
                                    @Override
                                    public void successDo(String str, int type) {
                                        // Both chat callbacks post their work with runOnUiThread
                                        // before touching the dialog, toasts or navigation.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dimissTeLoading();
                                                mTeApplication.setUserBean(userBean);
                                                // This saved account is what initView uses to
                                                // prefill the phone field the next time the screen
                                                // opens.
                                                saveUserAccount(phonenum);
                                                // The new phone and password pair replaces the
                                                // stored login info.
                                                AppDataManager.saveUserData(getApplicationContext(), phonenum, passWord);
                                                // A bindStatus of "1" leads to the main screen; any
                                                // other value, including null, goes to device
                                                // binding.
                                                if ("1".equals(userBean.getBindStatus())) {
                                                    goActivity(MainActivity.class, true);
                                                } else {
                                                    goActivity(BindDeviceActivity.class, true);
                                                }
                                                LogUtils.logError("successDoIM登录成功");
                                            }
                                        });
                                    }

                                    @Override
                                    public void errorDo() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dimissTeLoading();
                                                ToastUtils.showResource(R.string.common_net_busy);
                                                LogUtils.logError("successDoIM登录失败");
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
                        public void onFail(int code, String err, String detail) {
                            dimissTeLoading();
                            // Only the helper's error text is shown; code and detail are not used.
                            ToastUtils.show(err);
                        }
                    });
                }
                break;

            case R.id.login_rv_forget_ps:
                goActivity(ForgetPsActivity.class, false);
                break;
        }
    }

    private void saveUserAccount(String user_account) {
        // Writes to the same sp_file and user_account key that initView reads.
        SpUtil.putValue(this.getApplicationContext(), "sp_file", "user_account", user_account);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are settled only by ExitHelper, whose return value decides whether the
            // event is consumed; super is never called for the back key.
            return ExitHelper.handleDoubleClickExit(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }
}
