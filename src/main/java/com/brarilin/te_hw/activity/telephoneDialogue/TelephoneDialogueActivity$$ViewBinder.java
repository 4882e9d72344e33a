/*
 * Connects the activity's layout views to its fields and its click handler through ButterKnife,
 * and can undo that later. bind returns an InnerUnbinder whose constructor does every lookup
 * against the given source and writes the results straight into the target's fields. The four
 * clickable views are also kept in the unbinder's own fields, so unbind can detach their listeners
 * after it has cleared every view field on the target. unbind works once: it nulls its target at
 * the end, and a second call throws.
 */
package com.brarilin.te_hw.activity.telephoneDialogue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

/**
 * Keeps no state of its own, so each bind call returns a fresh unbinder tied to one target.
 */
public class TelephoneDialogueActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.telephoneDialogue.TelephoneDialogueActivity> implements ViewBinder<T> {


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups run in the constructor, so a required view that is absent from the source
        // makes this call fail.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.telephoneDialogue.TelephoneDialogueActivity> implements Unbinder {
        /**
         * Nulled at the end of unbind; a null here means the bindings are already cleared.
         */
        protected T target;

        /**
         * Kept only so unbind can remove the click listeners, since the matching target fields are
         * cleared before that.
         */
        private View viewTeleTvTitleLeft;
        private View viewTeleDialogueBtAddThree;
        private View viewTeleDialogueLlSelectNative;
        private View viewTeleDialogueBtCommit;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description names both the field and the method, so an error for a missing view
            // says what needed it.
            view = finder.findRequiredView(source, R.id.tele_tv_title_left, "field 'mTeleTvTitleLeft' and method 'onClick'");
            target.mTeleTvTitleLeft = finder.castView(view, R.id.tele_tv_title_left, "field 'mTeleTvTitleLeft'");
            viewTeleTvTitleLeft = view;
            // The debouncing listener ignores a click that arrives straight after another. All
            // four clickable views forward to the same target.onClick, which tells them apart by
            // view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Views with no click handler are found and cast in one step; the class argument
            // decides the cast.
            target.mTeleTvTitle = finder.findRequiredViewAsType(source, R.id.tele_tv_title, "field 'mTeleTvTitle'", TextView.class);
            target.mTeleCbTitle = finder.findRequiredViewAsType(source, R.id.tele_cb_title, "field 'mTeleCbTitle'", Chronometer.class);
            target.mTeleRcv = finder.findRequiredViewAsType(source, R.id.tele_rcv, "field 'mTeleRcv'", RecyclerView.class);
            view = finder.findRequiredView(source, R.id.tele_dialogue_bt_add_three, "field 'mTeleDialogueBtAddThree' and method 'onClick'");
            target.mTeleDialogueBtAddThree = finder.castView(view, R.id.tele_dialogue_bt_add_three, "field 'mTeleDialogueBtAddThree'");
            viewTeleDialogueBtAddThree = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mTeleDialogueTvNative = finder.findRequiredViewAsType(source, R.id.tele_dialogue_tv_native, "field 'mTeleDialogueTvNative'", TextView.class);
            view = finder.findRequiredView(source, R.id.tele_dialogue_ll_select_native, "field 'mTeleDialogueLlSelectNative' and method 'onClick'");
            target.mTeleDialogueLlSelectNative = finder.castView(view, R.id.tele_dialogue_ll_select_native, "field 'mTeleDialogueLlSelectNative'");
            viewTeleDialogueLlSelectNative = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mTeleDialogueEtPhoneNum = finder.findRequiredViewAsType(source, R.id.tele_dialogue_et_phone_num, "field 'mTeleDialogueEtPhoneNum'", EditText.class);
            view = finder.findRequiredView(source, R.id.tele_dialogue_bt_commit, "field 'mTeleDialogueBtCommit' and method 'onClick'");
            target.mTeleDialogueBtCommit = finder.castView(view, R.id.tele_dialogue_bt_commit, "field 'mTeleDialogueBtCommit'");
            viewTeleDialogueBtCommit = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mTeleDialogueRlAddThree = finder.findRequiredViewAsType(source, R.id.tele_dialogue_rl_add_three, "field 'mTeleDialogueRlAddThree'", RelativeLayout.class);
            target.mActivityTelephoneDetail = finder.findRequiredViewAsType(source, R.id.activity_telephone_detail, "field 'mActivityTelephoneDetail'", LinearLayout.class);
            target.mTeleDialogueLlAddThree = finder.findRequiredViewAsType(source, R.id.tele_dialogue_ll_add_three, "field 'mTeleDialogueLlAddThree'", LinearLayout.class);
            target.mTeleDialogueTvTipsContent = finder.findRequiredViewAsType(source, R.id.tele_dialogue_tv_tips_content, "field 'mTeleDialogueTvTipsContent'", TextView.class);
            target.mTeleDialogueLlTips = finder.findRequiredViewAsType(source, R.id.tele_dialogue_ll_tips, "field 'mTeleDialogueLlTips'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second call, because the first call nulls target as its last step.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Clears each bound field so the target no longer holds its views through them after
            // unbinding.
            target.mTeleTvTitleLeft = null;
            target.mTeleTvTitle = null;
            target.mTeleCbTitle = null;
            target.mTeleRcv = null;
            target.mTeleDialogueBtAddThree = null;
            target.mTeleDialogueTvNative = null;
            target.mTeleDialogueLlSelectNative = null;
            target.mTeleDialogueEtPhoneNum = null;
            target.mTeleDialogueBtCommit = null;
            target.mTeleDialogueRlAddThree = null;
            target.mActivityTelephoneDetail = null;
            target.mTeleDialogueLlAddThree = null;
            target.mTeleDialogueTvTipsContent = null;
            target.mTeleDialogueLlTips = null;

            // Listeners are removed through the saved views, because the target's fields were
            // nulled just above.
            viewTeleTvTitleLeft.setOnClickListener(null);
            viewTeleTvTitleLeft = null;
            viewTeleDialogueBtAddThree.setOnClickListener(null);
            viewTeleDialogueBtAddThree = null;
            viewTeleDialogueLlSelectNative.setOnClickListener(null);
            viewTeleDialogueLlSelectNative = null;
            viewTeleDialogueBtCommit.setOnClickListener(null);
            viewTeleDialogueBtCommit = null;

            // Done last, so any later call to unbind hits the check at the top.
            this.target = null;
        }
    }
}
