/*
 * Connects SettingActivity to its layout for ButterKnife. bind creates an InnerUnbinder whose
 * constructor looks up five views into the activity's fields and puts debounced click listeners on
 * the back icon and the logout button, both of which call target.onClick. The unbinder keeps the
 * target and the two clickable views so that unbind can null the fields, detach the listeners and
 * release the target. A second unbind throws IllegalStateException because target is already null
 * by then.
 */
package com.brarilin.te_hw.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

// Generated code from Butterknife. Do not modify!
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  /**
   * Each call builds a fresh unbinder, and source is the object the Finder searches for view ids.
   * The caller keeps the returned Unbinder and calls unbind on it later.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are held here only so that unbind can remove their listeners after
     * the activity's own fields are cleared.
     */
    private View commonIvLeftView;

    private View settingBtLoginOutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail if the id is absent or has the wrong type, and the quoted string
      // names the member for that error message.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mSettingRvModifyPs = finder.findRequiredViewAsType(source, R.id.setting_rv_modify_ps, "field 'mSettingRvModifyPs'", RippleView.class);
      target.mSettingRvAppUerInstructions = finder.findRequiredViewAsType(source, R.id.setting_rv_app_uer_instructions, "field 'mSettingRvAppUerInstructions'", RippleView.class);
      target.mSettingRvAbout = finder.findRequiredViewAsType(source, R.id.setting_rv_about, "field 'mSettingRvAbout'", RippleView.class);
      target.mSettingRvUserFeedback = finder.findRequiredViewAsType(source, R.id.setting_rv_user_feedback, "field 'mSettingRvUserFeedback'", RippleView.class);
      // The one local view is reused for both clickable views, and each is saved to its own field
      // before it is overwritten.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      commonIvLeftView = view;
      // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick, so a double
      // tap calls target.onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_bt_login_out, "method 'onClick'");
      settingBtLoginOutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // target doubles as the "still bound" flag: it is set in the constructor and nulled at the
      // end of unbind, so a repeated unbind is caught here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTvTitle = null;
      target.mSettingRvModifyPs = null;
      target.mSettingRvAppUerInstructions = null;
      target.mSettingRvAbout = null;
      target.mSettingRvUserFeedback = null;

      // Listeners are detached before the references are dropped, so the views stop holding
      // anonymous classes that capture the activity.
      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;
      settingBtLoginOutView.setOnClickListener(null);
      settingBtLoginOutView = null;

      this.target = null;
    }
  }
}
