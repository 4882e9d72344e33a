/*
 * Shows the settings screen. onCreate inflates the layout, binds views through ButterKnife, then
 * initView sets the title and registers this activity as the ripple-complete listener on four
 * rows. onComplete routes row taps by view id to the password change, instructions web page, about
 * and feedback screens, each opened with goActivity(..., false). The back icon and the logout
 * button arrive through onClick. Logout asks for confirmation in a CommonDialog, and on the right
 * button it finishes three activities held by ActivityStack, clears stored user data and opens
 * LoginActivity.
 */
package com.brarilin.te_hw.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.about.AboutActivity;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.modifypassword.ModifyPsActivity;
import com.brarilin.te_hw.activity.usercenter.UserCenterActivity;
import com.brarilin.te_hw.activity.userfeedback.UserFeedbackActivity;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.widget.RippleView;

public class SettingActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.setting_rv_modify_ps)
    RippleView mSettingRvModifyPs;
    @BindView(R.id.setting_rv_app_uer_instructions)
    RippleView mSettingRvAppUerInstructions;
    @BindView(R.id.setting_rv_about)
    RippleView mSettingRvAbout;
    @BindView(R.id.setting_rv_user_feedback)
    RippleView mSettingRvUserFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to happen before initView, because initView dereferences the bound fields
        // and they are null until bind assigns them.
        ButterKnife.bind(this);
        initData();
        initView();

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.setting_title);
        // Row navigation starts when the ripple animation completes, not on click, so it arrives
        // in onComplete rather than onClick.
        mSettingRvModifyPs.setOnRippleCompleteListener(this);
        mSettingRvAppUerInstructions.setOnRippleCompleteListener(this);
        mSettingRvAbout.setOnRippleCompleteListener(this);
        mSettingRvUserFeedback.setOnRippleCompleteListener(this);
    }


    @OnClick({R.id.common_iv_left, R.id.setting_bt_login_out})
    public void onClick(View view) {
        // Only the two ids listed in @OnClick reach this method, so the default branch exists only
        // to complete the switch.
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.setting_bt_login_out:
                final CommonDialog commonDialog = new CommonDialog(SettingActivity.this);
                // The title is empty, the message is the logout prompt, and the cancel and sure
                // labels fill the left and right buttons, which match clickLeft and clickRight
                // below.
                commonDialog.setContent("", getResources().getString(R.string.setting_user_login_out_tips), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
                commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {

                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        // Activities are finished by class through the shared ActivityStack
                        // singleton, so the screens under this one that belong to the logged-in
                        // flow do not stay in the back stack after logout.
                        ActivityStack activityStack = ActivityStack.getInstance();
                        activityStack.finishActivity(BindDeviceActivity.class);
                        activityStack.finishActivity(UserCenterActivity.class);
                        activityStack.finishActivity(MainActivity.class);
                        // User data is cleared through the application object before this screen
                        // is left.
                        AppDataManager.clearUserData(mTeApplication);
                        // LoginActivity is opened only after the stack is trimmed and the data is
                        // cleared, so the login screen starts with no saved user.
                        goActivity(LoginActivity.class, true);
                    }
                });
                commonDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Each of the four registered rows maps to exactly one destination. Any other id falls to
        // default and does nothing.
        switch (rippleView.getId()) {
            case R.id.setting_rv_modify_ps:
                goActivity(ModifyPsActivity.class, false);
                break;
            case R.id.setting_rv_app_uer_instructions:
                // The instructions page is given as a relative path and opened through the base
                // activity's web view helper, with null and false as its other arguments.
                gotoCommonWebView("static/model/instructions/instructions.html", null, false);
                break;
            case R.id.setting_rv_about:
                goActivity(AboutActivity.class, false);
                break;
            case R.id.setting_rv_user_feedback:
                goActivity(UserFeedbackActivity.class, false);
                break;
            default:
                break;
        }
    }
}
