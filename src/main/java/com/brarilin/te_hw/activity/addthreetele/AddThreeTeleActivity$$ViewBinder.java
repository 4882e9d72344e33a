/*
 * Binds the phone-number entry screen's views to six activity fields and attaches a click listener
 * to each of four views, all routed to the activity's onClick. bind returns an InnerUnbinder that
 * performs every lookup in its constructor. Later, the same object clears the six fields, detaches
 * the four listeners and drops the target. A second unbind throws.
 */
package com.brarilin.te_hw.activity.addthreetele;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class AddThreeTeleActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.addthreetele.AddThreeTeleActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps every view that got a listener, including the two buttons the activity has no field for,
   * so unbind can detach all four listeners.
   */
  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.addthreetele.AddThreeTeleActivity> implements Unbinder {
    protected T target;

    private View addThreeLlSelectNativeView;

    private View commonIvLeftView;

    private View addThreeBtCompleteView;

    private View addThreeBtAddView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      View view;
      // One findRequiredView call serves a view that is both a field and a click target. castView
      // then casts it to the field's type, here the LinearLayout.
      view = finder.findRequiredView(source, R.id.add_three_ll_select_native, "field 'mAddThreeLlSelectNative' and method 'onClick'");
      target.mAddThreeLlSelectNative = finder.castView(view, R.id.add_three_ll_select_native, "field 'mAddThreeLlSelectNative'");
      addThreeLlSelectNativeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mAddThreeEtPhoneNum = finder.findRequiredViewAsType(source, R.id.add_three_et_phone_num, "field 'mAddThreeEtPhoneNum'", EditText.class);
      target.mAddThreeLv = finder.findRequiredViewAsType(source, R.id.add_three_lv, "field 'mAddThreeLv'", ListView.class);
      // The field named mAddThreeTvComplete is bound to the add_three_tv_native id. The activity
      // uses it to show the chosen country's name.
      target.mAddThreeTvComplete = finder.findRequiredViewAsType(source, R.id.add_three_tv_native, "field 'mAddThreeTvComplete'", TextView.class);
      view = finder.findRequiredView(source, R.id.common_iv_left, "field 'mCommonIvLeft' and method 'onClick'");
      target.mCommonIvLeft = finder.castView(view, R.id.common_iv_left, "field 'mCommonIvLeft'");
      commonIvLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The complete and add buttons only get listeners. They are stored in the unbinder's own
      // fields so unbind can remove those listeners.
      view = finder.findRequiredView(source, R.id.add_three_bt_complete, "method 'onClick'");
      addThreeBtCompleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.add_three_bt_add, "method 'onClick'");
      addThreeBtAddView = view;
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
      // Guards against a second unbind, since the last step below sets this.target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mCommonTvTitle = null;
      target.mAddThreeLlSelectNative = null;
      target.mAddThreeEtPhoneNum = null;
      target.mAddThreeLv = null;
      target.mAddThreeTvComplete = null;
      target.mCommonIvLeft = null;

      // Each anonymous listener holds the captured target, so setting the listeners to null
      // releases the activity from all four views.
      addThreeLlSelectNativeView.setOnClickListener(null);
      addThreeLlSelectNativeView = null;
      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;
      addThreeBtCompleteView.setOnClickListener(null);
      addThreeBtCompleteView = null;
      addThreeBtAddView.setOnClickListener(null);
      addThreeBtAddView = null;

      this.target = null;
    }
  }
}
