/*
 * Binds seven title-bar, progress and WebView fields of BaseWebViewActivity to views in its
 * inflated layout, and clears them again on unbind. bind hands off to createUnbinder, which builds
 * a BaseWebViewBinding. That binding's constructor does all the lookups, and the returned object
 * is the only handle for releasing them.
 */
package com.brarilin.te_hw.base;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class BaseWebViewActivity$$ViewBinder<T extends BaseWebViewActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, final Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * Kept apart from bind so that a binder for a subclass can return its own binding type
     * extending BaseWebViewBinding.
     */
    public Unbinder createUnbinder(final Finder finder, final T target, final Object source) {
        return new BaseWebViewBinding<T>(target, finder, source);
    }

    protected static class BaseWebViewBinding<T extends BaseWebViewActivity> implements Unbinder {
        protected T target;

        protected BaseWebViewBinding(final T target, final Finder finder, final Object source) {
            this.target = target;

            // findRequiredViewAsType throws, naming the field, if the id is missing from the
            // layout or the view has another type, so all seven views must exist in
            // activity_base_webview.
            target.mCommonWebTitleRvLeftBack = finder.findRequiredViewAsType(source, R.id
                    .common_web_title_rv_left_back, "field 'mCommonWebTitleRvLeftBack'", RippleView.class);
            target.mCommonWebTitleRvLeftClose = finder.findRequiredViewAsType(source, R.id
                    .common_web_title_rv_left_close, "field 'mCommonWebTitleRvLeftClose'", RippleView.class);
            target.mCommonWebTitleTvTitle = finder.findRequiredViewAsType(source, R.id
                    .common_web_title_tv_title, "field 'mCommonWebTitleTvTitle'", TextView.class);
            target.mCommonWebTitleRl = finder.findRequiredViewAsType(source, R.id
                    .common_web_title_rl, "field 'mCommonWebTitleRl'", RelativeLayout.class);
            target.mBasewebPbLoadingProgress = finder.findRequiredViewAsType(source, R.id
                    .baseweb_pb_loading_progress, "field 'mBasewebPbLoadingProgress'", ProgressBar.class);
            target.mBasewebWv = finder.findRequiredViewAsType(source, R.id
                    .baseweb_wv, "field 'mBasewebWv'", WebView.class);
            target.mBasewebLlLoading = finder.findRequiredViewAsType(source, R.id
                    .baseweb_ll_loading, "field 'mBasewebLlLoading'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound state: it becomes null after the first unbind, so a
            // second call throws instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
        
            target.mCommonWebTitleRvLeftBack = null;
            target.mCommonWebTitleRvLeftClose = null;
            target.mCommonWebTitleTvTitle = null;
            target.mCommonWebTitleRl = null;
            target.mBasewebPbLoadingProgress = null;
            target.mBasewebWv = null;
            target.mBasewebLlLoading = null;

            this.target = null;
        }
    }
}
