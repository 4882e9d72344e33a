/*
 * Looks up the forgot-password screen's views by id, stores them in the activity's fields, and
 * sends clicks on four views to the activity's single onClick handler. bind only creates an
 * InnerUnbinder, whose constructor does every lookup and sets every listener, so the layout must
 * already be in place when bind runs. The unbinder keeps its own references to the views that got
 * listeners, so unbind can detach them and then null every field. unbind may run only once per
 * bind; a second call throws.
 */
package com.brarilin.te_hw.activity.forgetpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class ForgetPsActivity$$ViewBinder<T extends ForgetPsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForgetPsActivity> implements Unbinder {
    /**
     * Kept so unbind can reach the activity's fields; it is set to null on unbind, and that null
     * is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * These four references outlive the activity's fields during unbind, and the back view has no
     * activity field at all, so they are the only way to remove its listeners.
     */
    private View forgetPsIvPhonenumView;

    private View forgetPsIvNewPsView;

    private View forgetPsIvRepeatNewPsView;

    private View commonIvLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A missing view, or a view of another class, fails here with the quoted description in the
      // message, so a layout change that drops or retypes an id shows up at bind time.
      target.mForgetPsEtPhonenum = finder.findRequiredViewAsType(source, R.id.forget_ps_et_phonenum, "field 'mForgetPsEtPhonenum'", EditText.class);
      View view;
      // Found untyped first because the same view serves two bindings: it is cast into the field
      // below and then gets the click listener.
      view = finder.findRequiredView(source, R.id.forget_ps_iv_phonenum, "field 'mForgetPsIvPhonenum' and method 'onClick'");
      target.mForgetPsIvPhonenum = (ImageView) finder.castView(view, R.id.forget_ps_iv_phonenum, "field 'mForgetPsIvPhonenum'");
      forgetPsIvPhonenumView = view;
      // The debouncing listener drops a click that comes right after one it just handled, so a
      // quick double tap calls onClick once; the activity tells the four views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mForgetPsEtCode = finder.findRequiredViewAsType(source, R.id.forget_ps_et_code, "field 'mForgetPsEtCode'", EditText.class);
      target.mForgetPsRvGetCode = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_get_code, "field 'mForgetPsRvGetCode'", RippleView.class);
      target.mForgetPsRvNext = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_next, "field 'mForgetPsRvNext'", RippleView.class);
      target.mForgetLlForgetPs = finder.findRequiredViewAsType(source, R.id.forget_ll_forget_ps, "field 'mForgetLlForgetPs'", LinearLayout.class);
      target.mForgetPsEtNewPs = finder.findRequiredViewAsType(source, R.id.forget_ps_et_new_ps, "field 'mForgetPsEtNewPs'", EditText.class);
      view = finder.findRequiredView(source, R.id.forget_ps_iv_new_ps, "field 'mForgetPsIvNewPs' and method 'onClick'");
      target.mForgetPsIvNewPs = (ImageView) finder.castView(view, R.id.forget_ps_iv_new_ps, "field 'mForgetPsIvNewPs'");
      forgetPsIvNewPsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mForgetPsEtRepeatNewPs = finder.findRequiredViewAsType(source, R.id.forget_ps_et_repeat_new_ps, "field 'mForgetPsEtRepeatNewPs'", EditText.class);
      view = finder.findRequiredView(source, R.id.forget_ps_iv_repeat_new_ps, "field 'mForgetPsIvRepeatNewPs' and method 'onClick'");
      target.mForgetPsIvRepeatNewPs = (ImageView) finder.castView(view, R.id.forget_ps_iv_repeat_new_ps, "field 'mForgetPsIvRepeatNewPs'");
      forgetPsIvRepeatNewPsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mForgetPsRvCommit = finder.findRequiredViewAsType(source, R.id.forget_ps_rv_commit, "field 'mForgetPsRvCommit'", RippleView.class);
      target.mForgetPsLlSetNewPs = finder.findRequiredViewAsType(source, R.id.forget_ps_ll_set_new_ps, "field 'mForgetPsLlSetNewPs'", LinearLayout.class);
      target.mForgetPsTvGetCode = finder.findRequiredViewAsType(source, R.id.forget_ps_tv_get_code, "field 'mForgetPsTvGetCode'", TextView.class);
      // Click binding only: nothing is assigned to the activity, and unbind just removes this
      // listener.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      commonIvLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mForgetPsEtPhonenum = null;
      target.mForgetPsIvPhonenum = null;
      target.mForgetPsEtCode = null;
      target.mForgetPsRvGetCode = null;
      target.mForgetPsRvNext = null;
      target.mForgetLlForgetPs = null;
      target.mForgetPsEtNewPs = null;
      target.mForgetPsIvNewPs = null;
      target.mForgetPsEtRepeatNewPs = null;
      target.mForgetPsIvRepeatNewPs = null;
      target.mForgetPsRvCommit = null;
      target.mForgetPsLlSetNewPs = null;
      target.mForgetPsTvGetCode = null;

      // Removing the listeners drops the anonymous classes that hold the activity, so a view that
      // lives on no longer calls into it.
      forgetPsIvPhonenumView.setOnClickListener(null);
      forgetPsIvPhonenumView = null;
      forgetPsIvNewPsView.setOnClickListener(null);
      forgetPsIvNewPsView = null;
      forgetPsIvRepeatNewPsView.setOnClickListener(null);
      forgetPsIvRepeatNewPsView = null;
      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;

      // Cleared last, after all fields and listeners, so a later unbind call hits the check above.
      this.target = null;
    }
  }
}
