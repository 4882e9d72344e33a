/*
 * Links the three text fields of a package-usage row holder to the views of its layout and
 * releases them. bind casts the target and builds an unbinder whose constructor finds each view by
 * id as a TextView; unbind nulls those fields and then its own target reference.
 */
package com.brarilin.te_hw.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class UserPackageUseDetailAdapter$MyViewHolder$$ViewBinder<T extends UserPackageUseDetailAdapter.MyViewHolder> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (T) target, source);
  }

  public Unbinder bindTarget(Finder finder, T target, Object source) {
    return new UserPackageUseDetailUnbinder<>(target, finder, source);
  }

  protected static class UserPackageUseDetailUnbinder<T extends UserPackageUseDetailAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    protected UserPackageUseDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups: a missing id or a view that is not a TextView fails the binding, with
      // the field named in the message.
      target.mPackageUseDetailTvUseTime = finder.findRequiredViewAsType(source, R.id.package_use_detail_tv_use_time, "field 'mPackageUseDetailTvUseTime'", TextView.class);
      target.mPackageUseDetailTvLan = finder.findRequiredViewAsType(source, R.id.package_use_detail_tv_lan, "field 'mPackageUseDetailTvLan'", TextView.class);
      target.mPackageUseDetailTvCreatTime = finder.findRequiredViewAsType(source, R.id.package_use_detail_tv_creat_time, "field 'mPackageUseDetailTvCreatTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a repeated unbind because the target was already cleared by the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPackageUseDetailTvUseTime = null;
      target.mPackageUseDetailTvLan = null;
      target.mPackageUseDetailTvCreatTime = null;

      this.target = null;
    }
  }
}
