/*
 * Connects the collected-translator list screen's views to a CollectTranslatorActivity. The
 * constructor assigns eight required views to the activity fields. It also puts a debouncing click
 * listener on the left title icon that forwards to onClick. unbind nulls those fields, detaches
 * the listener, and can run only once.
 */
package com.brarilin.te_hw.activity.collecttranslator;

import android.view.View;
import android.widget.ImageView;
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

public class CollectTranslatorActivity$$ViewBinder<T extends CollectTranslatorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectTranslatorActivity> implements Unbinder {
    /**
     * Reference to the target of this unbinder.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener; the activity has no field for this view.
     */
    private View commonLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mCommonIvDataEmpty = finder.findRequiredViewAsType(source, R.id.common_iv_data_empty, "field 'mCommonIvDataEmpty'", ImageView.class);
      target.mCommonTvDataEmpty = finder.findRequiredViewAsType(source, R.id.common_tv_data_empty, "field 'mCommonTvDataEmpty'", TextView.class);
      target.mCommonRlDataEmpty = finder.findRequiredViewAsType(source, R.id.common_rl_data_empty, "field 'mCommonRlDataEmpty'", RelativeLayout.class);
      target.mCommonCrlvList = finder.findRequiredViewAsType(source, R.id.common_crlv_list, "field 'mCommonCrlvList'", CommonRecyclerListView.class);
      target.mCommonSrvList = finder.findRequiredViewAsType(source, R.id.common_srv_list, "field 'mCommonSrvList'", SwipeRefreshView.class);
      target.mCommonRlList = finder.findRequiredViewAsType(source, R.id.common_rl_list, "field 'mCommonRlList'", RelativeLayout.class);
      target.mActivityTeleRecords = finder.findRequiredViewAsType(source, R.id.activity_tele_records, "field 'mActivityTeleRecords'", LinearLayout.class);
      // The left icon is bound for its click handler only, so there is no castView or field
      // assignment.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      commonLeftView = view;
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
      // A null target means unbind already ran; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTvTitle = null;
      target.mCommonIvDataEmpty = null;
      target.mCommonTvDataEmpty = null;
      target.mCommonRlDataEmpty = null;
      target.mCommonCrlvList = null;
      target.mCommonSrvList = null;
      target.mCommonRlList = null;
      target.mActivityTeleRecords = null;

      commonLeftView.setOnClickListener(null);
      commonLeftView = null;

      this.target = null;
    }
  }
}
