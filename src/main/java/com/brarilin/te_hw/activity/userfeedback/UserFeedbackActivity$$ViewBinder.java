/*
 * Wires UserFeedbackActivity's four views and its back-button click at bind time, and clears them
 * again on unbind. bind hands the work to InnerUnbinder. Its constructor looks up each required
 * view in source and assigns it to the target's field, and its unbind method reverses every
 * assignment. unbind may run only once per binding: a second call finds target null and throws.
 */
package com.brarilin.te_hw.activity.userfeedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class UserFeedbackActivity$$ViewBinder<T extends UserFeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserFeedbackActivity> implements Unbinder {
    protected T target;

    private View commonIvLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mUserFeedbackEtInput = finder.findRequiredViewAsType(source, R.id.user_feedback_et_input, "field 'mUserFeedbackEtInput'", EditText.class);
      target.mUserFeedbackTvInputlength = finder.findRequiredViewAsType(source, R.id.user_feedback_tv_inputlength, "field 'mUserFeedbackTvInputlength'", TextView.class);
      target.mUserFeedbackRvSubmit = finder.findRequiredViewAsType(source, R.id.user_feedback_rv_submit, "field 'mUserFeedbackRvSubmit'", RippleView.class);
      // The back view is kept in a field, not on the target, so that unbind can remove its
      // listener later.
      commonIvLeftView = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      // The debouncing listener filters rapid repeat taps before forwarding them to the activity's
      // onClick.
      commonIvLeftView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTvTitle = null;
      target.mUserFeedbackEtInput = null;
      target.mUserFeedbackTvInputlength = null;
      target.mUserFeedbackRvSubmit = null;

      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;

      // Nulling target last is what makes a repeated unbind hit the guard above.
      this.target = null;
    }
  }
}
