/*
 * Binds UserPackageActivity's six view fields and three clickable views when the activity is
 * bound, and undoes all of it on unbind. bind delegates to InnerUnbinder. Its constructor looks up
 * each required view in source, stores it on the target, then attaches a click listener to each
 * button. unbind nulls the same fields and listeners, and a second call throws because target is
 * already null.
 */
package com.brarilin.te_hw.activity.userpackage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SwipeRefreshView;

public class UserPackageActivity$$ViewBinder<T extends UserPackageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserPackageActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are held here rather than on the target, since the activity keeps
     * no fields for them and unbind must still reach them to remove their listeners.
     */
    private View commonIvLeftView;

    private View userPackageBtGoBuyPackageView;

    private View userPackageBtBuyPackageView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id or a view of another type fails here, and the
      // message names the field.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mCommonRlDataEmpty = finder.findRequiredViewAsType(source, R.id.common_rl_data_empty, "field 'mCommonRlDataEmpty'", RelativeLayout.class);
      target.mCommonCrlvList = finder.findRequiredViewAsType(source, R.id.common_crlv_list, "field 'mCommonCrlvList'", CommonRecyclerListView.class);
      target.mCommonSrvList = finder.findRequiredViewAsType(source, R.id.common_srv_list, "field 'mCommonSrvList'", SwipeRefreshView.class);
      target.mCommonRlList = finder.findRequiredViewAsType(source, R.id.common_rl_list, "field 'mCommonRlList'", RelativeLayout.class);
      target.mUserPackageLlNoUserPackage = finder.findRequiredViewAsType(source, R.id.user_package_ll_no_user_package, "field 'mUserPackageLlNoUserPackage'", LinearLayout.class);
      commonIvLeftView = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      commonIvLeftView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // All three listeners route to the same onClick, which tells the buttons apart by view id.
      userPackageBtGoBuyPackageView = finder.findRequiredView(source, R.id.user_package_bt_go_buy_package, "method 'onClick'");
      userPackageBtGoBuyPackageView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      userPackageBtBuyPackageView = finder.findRequiredView(source, R.id.user_package_bt_buy_package, "method 'onClick'");
      userPackageBtBuyPackageView.setOnClickListener(new DebouncingOnClickListener() {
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
      target.mCommonRlDataEmpty = null;
      target.mCommonCrlvList = null;
      target.mCommonSrvList = null;
      target.mCommonRlList = null;
      target.mUserPackageLlNoUserPackage = null;

      // Listeners are removed before the references are dropped, so the views no longer call into
      // a cleared activity.
      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;
      userPackageBtGoBuyPackageView.setOnClickListener(null);
      userPackageBtGoBuyPackageView = null;
      userPackageBtBuyPackageView.setOnClickListener(null);
      userPackageBtBuyPackageView = null;

      // Cleared last; this is the value the guard at the top of unbind checks.
      this.target = null;
    }
  }
}
