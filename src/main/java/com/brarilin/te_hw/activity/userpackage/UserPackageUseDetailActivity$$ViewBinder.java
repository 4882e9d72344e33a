/*
 * Binds the detail screen's views into the activity's annotated fields and wires the back arrow to
 * the activity's onClick handler. bind creates an InnerUnbinder, whose constructor does all the
 * lookups against the given source, and the returned Unbinder undoes them later. Each lookup is
 * required, so a layout that lacks any of these ids fails at bind time instead of leaving a null
 * field to fail later.
 */
package com.brarilin.te_hw.activity.userpackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.brarilin.te_hw.widget.SwipeRefreshView;

public class UserPackageUseDetailActivity$$ViewBinder<T extends UserPackageUseDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UserPackageUseDetailActivity> implements Unbinder {
        protected T target;

        /**
         * Kept so unbind can remove the click listener, because the back arrow has no field on the
         * activity itself.
         */
        private View viewCommonIvLeft;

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
            // Looked up without a type cast because only its click is needed, not a typed field.
            view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
            viewCommonIvLeft = view;
            // ButterKnife's debouncing listener drops a rapid second click, so a double tap on the
            // back arrow calls finish once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Once the first unbind has set target to null, a second call throws instead of
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mCommonTvTitle = null;
            target.mCommonIvDataEmpty = null;
            target.mCommonTvDataEmpty = null;
            target.mCommonRlDataEmpty = null;
            target.mCommonCrlvList = null;
            target.mCommonSrvList = null;
            target.mCommonRlList = null;

            // Removing the listener drops the anonymous class's hold on the activity through the
            // captured target.
            viewCommonIvLeft.setOnClickListener(null);
            viewCommonIvLeft = null;

            this.target = null;
        }
    }
}
