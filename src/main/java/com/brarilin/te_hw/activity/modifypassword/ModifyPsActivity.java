/*
 * Lets the signed-in user change their password in two steps on one screen. The first panel shows
 * the account phone number and asks for the current password, which ModifyPsLogic checks against
 * the stored copy before the second panel is swapped in. The second panel takes the new password
 * twice, validates it and sends the change to the server through ModifyPsLogic. The eye icons
 * switch each field between plain and masked text and keep that state in three booleans. Both step
 * buttons report through the RippleView completion callback rather than onClick. On success the
 * stored credentials are replaced and the screen closes.
 */
package com.brarilin.te_hw.activity.modifypassword;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;

public class ModifyPsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {


    @BindView(R.id.modify_tv_current_account)
    TextView mModifyTvCurrentAccount;
    @BindView(R.id.modify_et_current_ps)
    EditText mModifyEtCurrentPs;
    @BindView(R.id.modify_iv_current_ps)
    ImageView mModifyIvCurrentPs;
    @BindView(R.id.modify_ll_current_ps)
    LinearLayout mModifyLlCurrentPs;
    @BindView(R.id.modify_rv_next)
    RippleView mModifyRvNext;
    @BindView(R.id.modify_et_new_ps)
    EditText mModifyEtNewPs;
    @BindView(R.id.modify_iv_new_ps)
    ImageView mModifyIvNewPs;
    @BindView(R.id.modify_et_repeat_new_ps)
    EditText mModifyEtRepeatNewPs;
    @BindView(R.id.modify_iv_repeat_new_ps)
    ImageView mModifyIvRepeatNewPs;
    @BindView(R.id.modify_rv_commit)
    RippleView mModifyRvCommit;
    @BindView(R.id.modify_ll_set_new_ps)
    LinearLayout mModifyLlSetNewPs;
    /**
     * Each flag records whether its field currently shows plain text, and it flips on every tap of
     * the matching icon.
     */
    private boolean currentPsIsLook; //当前密码可见
    private boolean newPsIsLook;
    private boolean repeatNewPsIsLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binder looks up every required view
        // in it; initView reads the bound fields, so it runs last.
        setContentView(R.layout.activity_modify_ps);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Fills the string resource's format placeholder with the phone number of the user held by
        // the application object.
        mModifyTvCurrentAccount.setText(String.format(getResources().getString(R.string.modify_tv_current_account), mTeApplication.getUserBean().getPhone()));
        // Both buttons route to onComplete, which tells them apart by id.
        mModifyRvNext.setOnRippleCompleteListener(this);
        mModifyRvCommit.setOnRippleCompleteListener(this);
    }

    @OnClick({R.id.modify_iv_current_ps, R.id.modify_iv_new_ps, R.id.modify_iv_repeat_new_ps, R.id.common_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left://点击返回
                finish();
                break;
            case R.id.modify_iv_current_ps:
                // The flag is flipped first and then applied: true shows the text plainly with the
                // ps_look icon, and false masks it again with ps_unlook.
                currentPsIsLook = !currentPsIsLook;
                if (currentPsIsLook) {
                    mModifyEtCurrentPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mModifyIvCurrentPs.setImageResource(R.drawable.ps_look);
                } else {
                    mModifyEtCurrentPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mModifyIvCurrentPs.setImageResource(R.drawable.ps_unlook);
                }
                mModifyEtCurrentPs.postInvalidate();
                // Once the display mode changes, the caret is placed after the last character
                // again so that further typing continues at the end; Selection.setSelection works
                // only on a Spannable, hence the type check.
                CharSequence charSequence = mModifyEtCurrentPs.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.modify_iv_new_ps:
                newPsIsLook = !newPsIsLook;
                if (newPsIsLook) {
                    mModifyEtNewPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mModifyIvNewPs.setImageResource(R.drawable.ps_look);
                } else {
                    mModifyEtNewPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mModifyIvNewPs.setImageResource(R.drawable.ps_unlook);
                }
                mModifyEtNewPs.postInvalidate();
                CharSequence newTxt = mModifyEtNewPs.getText();
                if (newTxt instanceof Spannable) {
                    Spannable spanText = (Spannable) newTxt;
                    Selection.setSelection(spanText, newTxt.length());
                }
                break;
            case R.id.modify_iv_repeat_new_ps:
                repeatNewPsIsLook = !repeatNewPsIsLook;
                if (repeatNewPsIsLook) {
                    mModifyEtRepeatNewPs.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mModifyIvRepeatNewPs.setImageResource(R.drawable.ps_look);
                } else {
                    mModifyEtRepeatNewPs.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mModifyIvRepeatNewPs.setImageResource(R.drawable.ps_unlook);
                }
                mModifyEtRepeatNewPs.postInvalidate();
                CharSequence repeattxt = mModifyEtRepeatNewPs.getText();
                if (repeattxt instanceof Spannable) {
                    Spannable spanText = (Spannable) repeattxt;
                    Selection.setSelection(spanText, repeattxt.length());
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // When a check rejects the input, ModifyPsLogic has already shown a toast and nothing else
        // happens, so the user stays on the current panel.
        switch (rippleView.getId()) {
            case R.id.modify_rv_next:
                //判断当前密码是否正确
                String currentPs = mModifyEtCurrentPs.getText().toString().trim();
                // The first panel is hidden and the new-password panel shown only when the typed
                // text matches the stored password; GONE also removes the first panel from the
                // layout space.
                if (ModifyPsLogic.checkCurrentPs(getApplicationContext(), currentPs)) {
                    mModifyLlCurrentPs.setVisibility(View.GONE);
                    mModifyLlSetNewPs.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.modify_rv_commit:
                //判断输入的数据是否正确
                currentPs = mModifyEtCurrentPs.getText().toString().trim();
                final String newPs = mModifyEtNewPs.getText().toString().trim();
                String newPsAgain = mModifyEtRepeatNewPs.getText().toString().trim();
                // Validation happens entirely on the device: only a pair that is non-empty, equal
                // and 6 to 18 characters long reaches the server request.
                if (ModifyPsLogic.checkPsData(newPs, newPsAgain)) {
                    ModifyPsLogic.midifyPs(this, currentPs, newPs, new ModifyPsLogic.ModifyPsListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            //更改本地保存的密码
                            AppDataManager.saveUserData(getApplicationContext(), mTeApplication.getUserBean().getPhone(), newPs);
                            ToastUtils.showResource(R.string.modify_ps_success);
                            dimissTeLoading();
                            finish();
                        }

                        @Override
                        public void onFail(int code, String msg, String detail) {
                            ToastUtils.showResource(R.string.modify_ps_fail);
                            // On failure the screen stays open with the fields unchanged, so the
                            // user can try again.
                            dimissTeLoading();
                        }
                    });
                }
                break;
        }
    }
}
