/*
 * Binds the six views of one collected-translator row into a
 * CollectTranslatorAdapter.MyViewHolder. bind forwards to bindHolder, which builds an
 * InnerUnbinder whose constructor looks up each view in the row, and unbind clears the same
 * fields. Every lookup is required, so a row layout missing any of these ids fails as soon as the
 * holder is created.
 */
package com.brarilin.te_hw.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CircleImageView;

public class CollectTranslatorAdapter$MyViewHolder$$ViewBinder<T extends CollectTranslatorAdapter.MyViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindHolder(finder, target, source);
    }

    /**
     * Public, so a caller can bind a holder directly; bind adds nothing on top of it.
     */
    public Unbinder bindHolder(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CollectTranslatorAdapter.MyViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The view must be an instance of CircleImageView, because the typed lookup checks the
            // view's class against it.
            target.mAdCollectTranslatorCivImage = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_civ_image, "field 'mAdCollectTranslatorCivImage'", CircleImageView.class);
            target.mAdCollectTranslatorTvName = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_tv_name, "field 'mAdCollectTranslatorTvName'", TextView.class);
            target.mAdCollectTranslatorTvOnline = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_tv_online, "field 'mAdCollectTranslatorTvOnline'", TextView.class);
            target.mAdCollectTranslatorTvLan = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_tv_lan, "field 'mAdCollectTranslatorTvLan'", TextView.class);
            target.mAdCollectTranslatorIvCall = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_iv_call, "field 'mAdCollectTranslatorIvCall'", ImageView.class);
            target.mAdCollectTranslatorLl = finder.findRequiredViewAsType(source, R.id.ad_collect_translator_ll, "field 'mAdCollectTranslatorLl'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mAdCollectTranslatorCivImage = null;
            target.mAdCollectTranslatorTvName = null;
            target.mAdCollectTranslatorTvOnline = null;
            target.mAdCollectTranslatorTvLan = null;
            target.mAdCollectTranslatorIvCall = null;
            target.mAdCollectTranslatorLl = null;

            // Clearing target last lets the null check above detect repeat calls.
            this.target = null;
        }
    }
}
