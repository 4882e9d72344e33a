/*
 * Shows a feedback form: a text box with a remaining-character counter, and a submit button that
 * posts the trimmed text to the server. onCreate binds the views through ButterKnife before
 * initView runs, because initView uses those fields. Typing updates the counter through a
 * TextWatcher. When the submit button's ripple completes, it calls commitSuggest, which shows a
 * loading indicator and sends the request. On success the page closes; on failure it stays open.
 */
package com.brarilin.te_hw.activity.userfeedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;

import java.util.HashMap;

/**
 * 用户意见反馈页面
 */

public class UserFeedbackActivity extends BaseActivity {

    /**
     * Maximum character count for the label, which reads remaining characters over this value.
     */
    private static final int WORD_NUM = 200;
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.user_feedback_et_input)
    EditText mUserFeedbackEtInput;
    @BindView(R.id.user_feedback_tv_inputlength)
    TextView mUserFeedbackTvInputlength;
    @BindView(R.id.user_feedback_rv_submit)
    RippleView mUserFeedbackRvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.user_feedback_title);
        // Starts at the full budget, matching an empty input.
        mUserFeedbackTvInputlength.setText("200/200");
        mUserFeedbackEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked example: with 15 characters typed, the label becomes 185/200. Above 200
                // characters the branch is skipped, so the label keeps its last value.
                if (s.length() >= 0 && s.length() <= WORD_NUM) {
                    String leftNum = String.valueOf(WORD_NUM - s.length());
                    String content = leftNum + "/" + WORD_NUM;
                    mUserFeedbackTvInputlength.setText(content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mUserFeedbackRvSubmit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                commitSuggest();
            }
        });
    }

    private void commitSuggest() {
        // Because of the trim, input made only of spaces counts as empty and is rejected with a
        // toast, and no request is sent.
        String feedback = mUserFeedbackEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            ToastUtils.showResource(R.string.user_feedbace_content_empty);
        } else {
            // Each branch of the callback dismisses this loading indicator, so it does not stay up
            // after a reply.
            creatTeLoading(false, null);
            HashMap<String, String> params = new HashMap<>();
            params.put("content", feedback);
            ApiHelper.postWithErrorMessage(getApplicationContext(), "user/feedBack", params, new RequestCallback() {
                @Override
                public void OnSuccess(int code, String data) {
                    dimissTeLoading();
                    ToastUtils.showIfEnabled("提交成功");
                    // The page closes only on success, so after a failure the text stays in place
                    // and can be submitted again.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String detail) {
                    dimissTeLoading();
                    ToastUtils.showIfEnabled("提交失败");
                }
            });
        }
    }

    @OnClick({R.id.common_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
        }
    }
}
