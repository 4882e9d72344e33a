/*
 * Connects the login screen's six widgets to the activity's fields and routes clicks on the phone
 * icon to the activity's onClick. The constructor looks up each required view by id and keeps the
 * icon's view so unbind can later detach its listener. unbind clears every field and that
 * listener, then nulls the target, so a second call throws.
 */
package com.brarilin.te_hw.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class LoginActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.login.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.login.LoginActivity> implements Unbinder {
    protected T target;

    private View loginIvPhonenumView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mLoginEtPhonenum = finder.findRequiredViewAsType(source, R.id.login_et_phonenum, "field 'mLoginEtPhonenum'", EditText.class);
      View view;
      // The icon is looked up as a plain View first because it is needed both as the cast field
      // and as the click source.
      view = finder.findRequiredView(source, R.id.login_iv_phonenum, "field 'mLoginIvPhonenum' and method 'onClick'");
      target.mLoginIvPhonenum = (ImageView) finder.castView(view, R.id.login_iv_phonenum, "field 'mLoginIvPhonenum'");
      loginIvPhonenumView = view;
      // Butter Knife's debouncing listener drops clicks that arrive in quick succession before
      // forwarding through doClick to target.onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mLoginEtPs = finder.findRequiredViewAsType(source, R.id.login_et_ps, "field 'mLoginEtPs'", EditText.class);
      target.mLoginRvLogin = finder.findRequiredViewAsType(source, R.id.login_rv_login, "field 'mLoginRvLogin'", RippleView.class);
      target.mLoginRvRegister = finder.findRequiredViewAsType(source, R.id.login_rv_register, "field 'mLoginRvRegister'", RippleView.class);
      target.mLoginRvForgetPs = finder.findRequiredViewAsType(source, R.id.login_rv_forget_ps, "field 'mLoginRvForgetPs'", RippleView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLoginEtPhonenum = null;
      target.mLoginIvPhonenum = null;
      target.mLoginEtPs = null;
      target.mLoginRvLogin = null;
      target.mLoginRvRegister = null;
      target.mLoginRvForgetPs = null;

      // The listener holds the target, so it is detached before the saved view reference is
      // dropped.
      loginIvPhonenumView.setOnClickListener(null);
      loginIvPhonenumView = null;

      this.target = null;
    }
  }
}
