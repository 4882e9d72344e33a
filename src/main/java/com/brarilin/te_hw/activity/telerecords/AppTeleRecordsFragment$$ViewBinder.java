/*
 * Binds the six list and empty-state views of AppTeleRecordsFragment by resource id, and clears
 * them again. bind returns an InnerUnbinder. Its constructor looks up each view in source and
 * writes it straight into the fragment's package-visible fields. unbind nulls those same fields
 * and then its own target reference, so each unbinder can be used once.
 */
package com.brarilin.te_hw.activity.telerecords;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SwipeRefreshView;

public class AppTeleRecordsFragment$$ViewBinder<T extends com.brarilin.te_hw.activity.telerecords.AppTeleRecordsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.telerecords.AppTeleRecordsFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from source or the view is not of the
      // given class. The quoted field name appears in that error.
      target.mCommonRcyNoTitleIvDataEmpty = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_iv_data_empty, "field 'mCommonRcyNoTitleIvDataEmpty'", ImageView.class);
      target.mCommonRcyNoTitleTvDataEmpty = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_tv_data_empty, "field 'mCommonRcyNoTitleTvDataEmpty'", TextView.class);
      target.mCommonRcyNoTitleRlDataEmpty = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_rl_data_empty, "field 'mCommonRcyNoTitleRlDataEmpty'", RelativeLayout.class);
      target.mCommonRcyNoTitleCrlvList = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_crlv_list, "field 'mCommonRcyNoTitleCrlvList'", CommonRecyclerListView.class);
      target.mCommonRcyNoTitleSrvList = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_srv_list, "field 'mCommonRcyNoTitleSrvList'", SwipeRefreshView.class);
      target.mCommonRcyNoTitleRlList = finder.findRequiredViewAsType(source, R.id.common_rcy_no_title_rl_list, "field 'mCommonRcyNoTitleRlList'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is null only after an earlier unbind, so a second call fails here instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each field nulled here is one assigned in the constructor, so the fragment keeps no
      // reference to a destroyed view.
      target.mCommonRcyNoTitleIvDataEmpty = null;
      target.mCommonRcyNoTitleTvDataEmpty = null;
      target.mCommonRcyNoTitleRlDataEmpty = null;
      target.mCommonRcyNoTitleCrlvList = null;
      target.mCommonRcyNoTitleSrvList = null;
      target.mCommonRcyNoTitleRlList = null;

      // Dropping the reference lets the fragment be collected, and it arms the double-unbind check
      // above.
      this.target = null;
    }
  }
}
