/*
 * Binds TeleRecordsActivity's views: bind returns an InnerUnbinder whose constructor finds three
 * views in source, stores two as typed fields on the target, and sends clicks on all three to
 * target.onClick. unbind undoes this and can be called only once after binding.
 */
package com.brarilin.te_hw.activity.telerecords;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class TeleRecordsActivity$$ViewBinder<T extends TeleRecordsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    /**
     * Every lookup and listener is set in the constructor, so a missing required view fails during
     * bind, before any unbinder is returned.
     */
    protected static class InnerUnbinder<T extends TeleRecordsActivity> implements Unbinder {
        protected T target;

        /**
         * Each view is kept here so unbind can remove its listener, including the back image that
         * has no field on the target.
         */
        private View teleRecordsTvMeView;

        private View teleRecordsTvTbView;

        private View teleRecordsIvLeftView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws when the id is absent; the description names the field and
            // method, so the error says which binding failed.
            view = finder.findRequiredView(source, R.id.tele_records_tv_me, "field 'mTeleRecordsTvMe' and method 'onClick'");
            target.mTeleRecordsTvMe = finder.castView(view, R.id.tele_records_tv_me, "field 'mTeleRecordsTvMe'");
            this.teleRecordsTvMeView = view;
            // Each listener forwards the tapped view to target.onClick, which tells the three
            // apart by id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(source, R.id.tele_records_tv_tb, "field 'mTeleRecordsTvTb' and method 'onClick'");
            target.mTeleRecordsTvTb = finder.castView(view, R.id.tele_records_tv_tb, "field 'mTeleRecordsTvTb'");
            this.teleRecordsTvTbView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            // The back image only needs its click handler, so it is found but never cast or stored
            // on the target.
            view = finder.findRequiredView(source, R.id.tele_records_iv_left, "method 'onClick'");
            this.teleRecordsIvLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        @Override
        public void unbind() {
            // A null target marks an unbinder already used, so a second unbind throws instead of
            // touching cleared views.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target.mTeleRecordsTvMe = null;
            this.target.mTeleRecordsTvTb = null;

            // Removing the listeners drops the anonymous classes' reference to target, so the
            // views no longer hold the activity.
            this.teleRecordsTvMeView.setOnClickListener(null);
            this.teleRecordsTvMeView = null;

            this.teleRecordsTvTbView.setOnClickListener(null);
            this.teleRecordsTvTbView = null;
            this.teleRecordsIvLeftView.setOnClickListener(null);
            this.teleRecordsIvLeftView = null;

            this.target = null;
        }
    }
}
