/*
 * Connects the six view fields of a user-package row holder to views in its layout and clears them
 * again. bind casts the target to the holder type and returns an unbinder whose constructor finds
 * every view by id with a class check and stores it in the holder. unbind nulls all six fields and
 * then its own target reference, so the holder no longer points at the row's views.
 */
package com.brarilin.te_hw.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class UserPackageAdapter$MyViewHolder$$ViewBinder<T extends UserPackageAdapter.MyViewHolder> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (T) target, source);
  }

  public Unbinder bindTarget(Finder finder, T target, Object source) {
    return new UserPackageUnbinder<>(target, finder, source);
  }

  protected static class UserPackageUnbinder<T extends UserPackageAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    protected UserPackageUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // All lookups are required: a missing id or a view of another class makes the binding fail
      // with an error naming the field given in the string.
      target.mUserPackageItemTvPackageTitle = finder.findRequiredViewAsType(source, R.id.user_package_item_tv_package_title, "field 'mUserPackageItemTvPackageTitle'", TextView.class);
      target.mUserPackageItemTvUserTime = finder.findRequiredViewAsType(source, R.id.user_package_item_tv_user_time, "field 'mUserPackageItemTvUserTime'", TextView.class);
      target.mUserPackageItemTvRunOutTime = finder.findRequiredViewAsType(source, R.id.user_package_item_tv_run_out_time, "field 'mUserPackageItemTvRunOutTime'", TextView.class);
      target.mUserPackageItemTvUserCase = finder.findRequiredViewAsType(source, R.id.user_package_item_tv_user_case, "field 'mUserPackageItemTvUserCase'", TextView.class);
      target.mUserPackageItemTvUserDetail = finder.findRequiredViewAsType(source, R.id.user_package_item_tv_user_detail, "field 'mUserPackageItemTvUserDetail'", TextView.class);
      target.mUserPackageItemLlDetail = finder.findRequiredViewAsType(source, R.id.user_package_item_ll_detail, "field 'mUserPackageItemLlDetail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second call: after the first unbind the target reference is null and this
      // throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserPackageItemTvPackageTitle = null;
      target.mUserPackageItemTvUserTime = null;
      target.mUserPackageItemTvRunOutTime = null;
      target.mUserPackageItemTvUserCase = null;
      target.mUserPackageItemTvUserDetail = null;
      target.mUserPackageItemLlDetail = null;

      this.target = null;
    }
  }
}
