/*
 * Runs the launch screen. onCreate binds views, starts four AppDataManager fetches and tries an
 * automatic login with saved credentials. Each outcome of the login path ends in judgeLoginResult.
 * It passes a UserBean only when the account login returns dealstatus "3" and the ChatManager
 * login then succeeds, and null in every other case. judgeLoginResult holds the screen until at
 * least LEAST_TIME has passed since the login began. skipPage then picks the next screen:
 * MainActivity or BindDeviceActivity for a user, by bindStatus, and otherwise GuideActivity or
 * LoginActivity, by a stored flag.
 */
package com.brarilin.te_hw.activity.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.guide.GuideActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.bean.UserDataBean;
import com.brarilin.te_hw.helper.LoginHelper;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.AppDataManager;
import com.te.iol8.telibrary.interf.ApiClientListener;

/**
 * 开屏页面
 */

public class SplashActivity extends BaseActivity {

    /**
     * The minimum time in milliseconds that the splash stays visible, measured from the start of
     * userLogin.
     */
    private final static long LEAST_TIME = 2000;

    @BindView(R.id.splash_iv_ad)
    ImageView splashIvAd;
    @BindView(R.id.splash_tv_skip)
    TextView splashTvSkip;
    @BindView(R.id.splash_rl_ad)
    RelativeLayout splashRlAd;

    /**
     * Set at the start of userLogin and used by judgeLoginResult to work out how much of
     * LEAST_TIME is left.
     */
    private long mStartTime;

    /**
     * Created with the activity on the main thread, so the delayed runnable in judgeLoginResult
     * also runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        initData();
        initView();
        initAppData();
        userLogin();

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


    private void initAppData() {
        // A null callback is passed to each fetch, so this screen does not wait for or act on
        // their results.
        AppDataManager.fetchAppConfig(getApplicationContext(), null);
        AppDataManager.fetchLanguageList(getApplicationContext(), null);
        AppDataManager.fetchCountryCodes(getApplicationContext(), null);
        AppDataManager.fetchUploadToken(getApplicationContext());
    }

    private void userLogin() {
        mStartTime = System.currentTimeMillis();
        // A null result means no credentials are saved, which goes straight to the non-user branch
        // of skipPage.
        final UserDataBean userDataBean = AppDataManager.loadUserData(getApplicationContext());
        if (userDataBean != null) {
            LoginHelper.login(getApplicationContext(),userDataBean.getUserAccount(), userDataBean.getPassword(), new LoginHelper.LoginCallback() {
                @Override
                public void onSuccess(int statusCode, final String result) {
                    // The response is parsed here only to read dealstatus and userId for the chat
                    // login. It is parsed again on the UI thread once that login succeeds.
                    UserBean tmpUserBean = new Gson().fromJson(result, UserBean.class);
                    // Comparing from the literal side also handles a null dealstatus, which, like
                    // any other value, leads to judgeLoginResult(null).
                    if ("3".equals(tmpUserBean.getDealstatus())) {
                        ChatManager.getInstance().login(getApplicationContext(), tmpUserBean.getUserId(), new ApiClientListener() {
                            @Override
                            public void successDo(String responseInfo, int resultTypeBack) {
                                // Chat login callbacks are moved onto the UI thread before
                                // touching the application object and starting the next activity.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserBean userBean = new Gson().fromJson(result, UserBean.class);
                                        // The bean is stored only after the chat login succeeds,
                                        // and the credentials that worked are saved again.
                                        mTeApplication.setUserBean(userBean);
                                        // The credentials are saved again only after both logins
                                        // succeed, so a failure at either step leaves the stored
                                        // data as loadUserData returned it.
                                        AppDataManager.saveUserData(getApplicationContext(), userDataBean.getUserAccount(), userDataBean.getPassword());
                                        judgeLoginResult(userBean);
                                        LogUtils.logError("successDoIM登录成功");
                                    }
                                });

                            }

                            @Override
                            public void errorDo() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A chat login failure is treated like having no user, so
                                        // it leads to the guide or login screen, not the main one.
                                        judgeLoginResult(null);
                                    }
                                });
                            }
                        });
                    } else {
                        judgeLoginResult(null);
                    }
                }

                @Override
                public void onFail(int statusCode, String message, String detail) {
                    judgeLoginResult(null);
                }
            });
        } else {
            judgeLoginResult(null);
        }
    }

    private void judgeLoginResult(final UserBean userBean) {
        // Example: if the login finishes 700 ms after mStartTime, the page changes after a delay
        // of 2000 - 700 = 1300 ms. If it finishes at 2500 ms, it changes at once.
        if ((System.currentTimeMillis() - mStartTime) >= LEAST_TIME) {
            skipPage(userBean);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipPage(userBean);
                }
            }, LEAST_TIME - (System.currentTimeMillis() - mStartTime));
        }
    }

    private void skipPage(UserBean userBean) {
        if (userBean == null) {
            // The flag defaults to true when it was never written, so a first launch with no saved
            // user shows GuideActivity.
            if (SpUtil.getBoolean(getApplicationContext(), "sp_file", "show_guide_act", true))
                goActivity(GuideActivity.class, true);
            else
                goActivity(LoginActivity.class, true);
        } else {
            // Only the exact string "1" leads to MainActivity. Any other value, including null,
            // opens BindDeviceActivity.
            if ("1".equals(userBean.getBindStatus())) {
                goActivity(MainActivity.class, true);
            } else {
                goActivity(BindDeviceActivity.class, true);
            }
        }
    }

    @OnClick({R.id.splash_iv_ad, R.id.splash_tv_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_iv_ad:
                break;
            case R.id.splash_tv_skip:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 禁用物理返回键
    }
}
