/*
 * Connects ModifyPsActivity's annotated fields and its onClick handler to views in the inflated
 * layout. bind hands the work to InnerUnbinder, whose constructor looks up every required view by
 * id, stores it in the activity's fields and attaches listeners that forward clicks to the
 * activity's onClick. unbind later reverses all of it. The constructor must run after the layout
 * has been set, because a required view that cannot be found makes the lookup fail.
 */
package com.brarilin.te_hw.activity.modifypassword;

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

public class ModifyPsActivity$$ViewBinder<T extends ModifyPsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call makes a fresh unbinder, and the bindings stay live until unbind is called on that
    // object.
    return new ModifyPsActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ModifyPsActivity> implements Unbinder {
    /**
     * unbind sets this to null, so a non-null value means the bindings are still live.
     */
    protected T target;

    /**
     * Each clickable view is kept here so unbind can remove its listener even after the activity
     * field that points to it has been cleared.
     */
    private View viewModifyIvCurrentPs;

    private View viewModifyIvNewPs;

    private View viewModifyIvRepeatNewPs;

    /**
     * The back button is looked up only for its click and has no field in the activity, so this is
     * the only reference to it.
     */
    private View viewCommonIvLeft;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mModifyTvCurrentAccount = finder.findRequiredViewAsType(source, R.id.modify_tv_current_account, "field 'mModifyTvCurrentAccount'", TextView.class);
      target.mModifyEtCurrentPs = finder.findRequiredViewAsType(source, R.id.modify_et_current_ps, "field 'mModifyEtCurrentPs'", EditText.class);
      // The view is first looked up as a plain View because the same object is both cast into the
      // activity field and given a listener; the description string only feeds the failure
      // message.
      view = finder.findRequiredView(source, R.id.modify_iv_current_ps, "field 'mModifyIvCurrentPs' and method 'onClick'");
      target.mModifyIvCurrentPs = (ImageView) finder.castView(view, R.id.modify_iv_current_ps, "field 'mModifyIvCurrentPs'");
      viewModifyIvCurrentPs = view;
      // Every listener forwards to the single onClick, which tells the views apart by id; the
      // debouncing base class drops repeated clicks that arrive in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.mModifyRvNext = finder.findRequiredViewAsType(source, R.id.modify_rv_next, "field 'mModifyRvNext'", RippleView.class);
      target.mModifyEtNewPs = finder.findRequiredViewAsType(source, R.id.modify_et_new_ps, "field 'mModifyEtNewPs'", EditText.class);
      view = finder.findRequiredView(source, R.id.modify_iv_new_ps, "field 'mModifyIvNewPs' and method 'onClick'");
      target.mModifyIvNewPs = (ImageView) finder.castView(view, R.id.modify_iv_new_ps, "field 'mModifyIvNewPs'");
      viewModifyIvNewPs = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.mModifyEtRepeatNewPs = finder.findRequiredViewAsType(source, R.id.modify_et_repeat_new_ps, "field 'mModifyEtRepeatNewPs'", EditText.class);
      view = finder.findRequiredView(source, R.id.modify_iv_repeat_new_ps, "field 'mModifyIvRepeatNewPs' and method 'onClick'");
      target.mModifyIvRepeatNewPs = (ImageView) finder.castView(view, R.id.modify_iv_repeat_new_ps, "field 'mModifyIvRepeatNewPs'");
      viewModifyIvRepeatNewPs = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.mModifyRvCommit = finder.findRequiredViewAsType(source, R.id.modify_rv_commit, "field 'mModifyRvCommit'", RippleView.class);
      target.mModifyLlCurrentPs = finder.findRequiredViewAsType(source, R.id.modify_ll_current_ps, "field 'mModifyLlCurrentPs'", LinearLayout.class);
      target.mModifyLlSetNewPs = finder.findRequiredViewAsType(source, R.id.modify_ll_set_new_ps, "field 'mModifyLlSetNewPs'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      viewCommonIvLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind fails here instead of touching references that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mModifyTvCurrentAccount = null;
      target.mModifyEtCurrentPs = null;
      target.mModifyIvCurrentPs = null;
      target.mModifyRvNext = null;
      target.mModifyEtNewPs = null;
      target.mModifyIvNewPs = null;
      target.mModifyEtRepeatNewPs = null;
      target.mModifyIvRepeatNewPs = null;
      target.mModifyRvCommit = null;
      target.mModifyLlCurrentPs = null;
      target.mModifyLlSetNewPs = null;

      // Listeners are removed before the references are dropped, so the views no longer hold
      // anonymous classes that capture the activity.
      viewModifyIvCurrentPs.setOnClickListener(null);
      viewModifyIvCurrentPs = null;
      viewModifyIvNewPs.setOnClickListener(null);
      viewModifyIvNewPs = null;
      viewModifyIvRepeatNewPs.setOnClickListener(null);
      viewModifyIvRepeatNewPs = null;
      viewCommonIvLeft.setOnClickListener(null);
      viewCommonIvLeft = null;

      this.target = null;
    }
  }
}
