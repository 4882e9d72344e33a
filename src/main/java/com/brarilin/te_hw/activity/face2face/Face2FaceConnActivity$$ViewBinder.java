/*
 * Connects the Face2FaceConnActivity screen's view fields and click handlers to its inflated
 * layout through ButterKnife's Finder, and later disconnects them. bind creates an InnerUnbinder
 * whose constructor does all the work. It looks up each required view in source and assigns it to
 * the matching field on the target. For five clickable views it also installs a listener that
 * forwards to target.onClick. The unbinder keeps its own references to those five views so unbind
 * can remove their listeners after nulling the target's fields. Each binding can be unbound once;
 * a second unbind call throws.
 */
package com.brarilin.te_hw.activity.face2face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

/**
 * Entry point used by ButterKnife.bind for this activity. It keeps no state of its own, so one
 * instance can bind any number of targets, each getting its own InnerUnbinder.
 */
public class Face2FaceConnActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every lookup happens in the InnerUnbinder constructor, so a required view missing from
        // the layout makes bind fail before any unbinder is returned.
        return new InnerUnbinder<T>(target, finder, source);
    }

    /**
     * Holds one binding. The target reference also serves as the bound flag. The five View fields
     * are the only handles unbind has for detaching click listeners, including from the two views
     * that have no field on the activity.
     */
    protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity> implements Unbinder {
        protected T target;

        private View viewOnlineTranslatorsError;
        private View viewServiceType;
        private View viewCall;
        private View viewLeft;
        private View viewLanChange;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
            target.mCommonTvTarLanguage = finder.findRequiredViewAsType(source, R.id.common_tv_tar_language, "field 'mCommonTvTarLanguage'", TextView.class);
            target.mCommonRlTarLanguage = finder.findRequiredViewAsType(source, R.id.common_rl_tar_language, "field 'mCommonRlTarLanguage'", RippleView.class);
            target.mCommonTvSrcLanguage = finder.findRequiredViewAsType(source, R.id.common_tv_src_language, "field 'mCommonTvSrcLanguage'", TextView.class);
            target.mCommonRvSrcLanguage = finder.findRequiredViewAsType(source, R.id.common_rv_src_language, "field 'mCommonRvSrcLanguage'", RippleView.class);
            target.mCommonRlSelectLan = finder.findRequiredViewAsType(source, R.id.common_rl_select_lan, "field 'mCommonRlSelectLan'", RelativeLayout.class);
            // findRequiredView followed by castView is used instead of findRequiredViewAsType
            // because the same View object is needed both for the typed field and for the
            // listener. The description names both the field and onClick, so a lookup error says
            // which binding failed.
            View view = finder.findRequiredView(source, R.id.face2face_ll_online_translators_error, "field 'mFace2faceLlOnlineTranslatorsError' and method 'onClick'");
            target.mFace2faceLlOnlineTranslatorsError = finder.castView(view, R.id.face2face_ll_online_translators_error, "field 'mFace2faceLlOnlineTranslatorsError'");
            viewOnlineTranslatorsError = view;
            // ButterKnife's debouncing listener ignores further clicks until the main thread
            // re-enables it after the current one. Rapid repeated taps on any of the bound views
            // therefore reach onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // Plain field bindings like this one get no listener, so unbind only has to null them
            // on the target.
            target.mFace2faceIvServiceType = finder.findRequiredViewAsType(source, R.id.face2face_iv_service_type, "field 'mFace2faceIvServiceType'", ImageView.class);
            target.mFace2faceTvServiceType = finder.findRequiredViewAsType(source, R.id.face2face_tv_service_type, "field 'mFace2faceTvServiceType'", TextView.class);
            view = finder.findRequiredView(source, R.id.face2face_rl_service_type, "field 'mFace2faceRlServiceType' and method 'onClick'");
            target.mFace2faceRlServiceType = finder.castView(view, R.id.face2face_rl_service_type, "field 'mFace2faceRlServiceType'");
            viewServiceType = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.mFace2facePbOnlineTranslatorNum = finder.findRequiredViewAsType(source, R.id.face2face_pb_online_translator_num, "field 'mFace2facePbOnlineTranslatorNum'", ProgressBar.class);
            target.mFace2faceTvOnlineTranslatorsNum = finder.findRequiredViewAsType(source, R.id.face2face_tv_online_translators_num, "field 'mFace2faceTvOnlineTranslatorsNum'", TextView.class);
            target.mFace2faceRlTranlatorNum = finder.findRequiredViewAsType(source, R.id.face2face_rl_tranlator_num, "field 'mFace2faceRlTranlatorNum'", RelativeLayout.class);
            target.mFace2faceLlTranslateDetail = finder.findRequiredViewAsType(source, R.id.face2face_ll_translate_detail, "field 'mFace2faceLlTranslateDetail'", LinearLayout.class);
            target.mFace2faceRlInfo = finder.findRequiredViewAsType(source, R.id.face2face_rl_info, "field 'mFace2faceRlInfo'", RelativeLayout.class);
            target.mFace2faceRlCall = finder.findRequiredViewAsType(source, R.id.face2face_rl_call, "field 'mFace2faceRlCall'", RelativeLayout.class);
            target.mFace2faceLlOnlineTranslatorsNum = finder.findRequiredViewAsType(source, R.id.face2face_ll_online_translators_num, "field 'mFace2faceLlOnlineTranslatorsNum'", LinearLayout.class);
            // The call button is bound both as a field and for clicks. The activity disables it
            // through the field inside onClick before starting a call.
            view = finder.findRequiredView(source, R.id.face2face_bt_call, "field 'mFace2faceBtCall' and method 'onClick'");
            target.mFace2faceBtCall = finder.castView(view, R.id.face2face_bt_call, "field 'mFace2faceBtCall'");
            viewCall = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // common_iv_left and common_iv_lan_change are bound only for clicks: the activity has
            // no field for them. The local reference stored here is the only way unbind can reach
            // them.
            view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
            viewLeft = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.common_iv_lan_change, "method 'onClick'");
            viewLanChange = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            // Copying to a local and checking for null makes a second unbind throw a clear error
            // instead of failing on the already nulled view fields.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields drops the activity's references to the views. Any activity code
            // that reads these fields after unbind sees null, for example a network callback that
            // arrives late.
            target.mCommonTvTitle = null;
            target.mCommonTvTarLanguage = null;
            target.mCommonRlTarLanguage = null;
            target.mCommonTvSrcLanguage = null;
            target.mCommonRvSrcLanguage = null;
            target.mCommonRlSelectLan = null;
            target.mFace2faceLlOnlineTranslatorsError = null;
            target.mFace2faceIvServiceType = null;
            target.mFace2faceTvServiceType = null;
            target.mFace2faceRlServiceType = null;
            target.mFace2facePbOnlineTranslatorNum = null;
            target.mFace2faceTvOnlineTranslatorsNum = null;
            target.mFace2faceRlTranlatorNum = null;
            target.mFace2faceLlTranslateDetail = null;
            target.mFace2faceRlInfo = null;
            target.mFace2faceRlCall = null;
            target.mFace2faceLlOnlineTranslatorsNum = null;
            target.mFace2faceBtCall = null;

            // Each listener is removed before its reference is dropped, so a view that outlives
            // the binding no longer calls into the target.
            viewOnlineTranslatorsError.setOnClickListener(null);
            viewOnlineTranslatorsError = null;
            viewServiceType.setOnClickListener(null);
            viewServiceType = null;
            viewCall.setOnClickListener(null);
            viewCall = null;
            viewLeft.setOnClickListener(null);
            viewLeft = null;
            viewLanChange.setOnClickListener(null);
            viewLanChange = null;

            // Clearing target last marks the binding as finished for the null check at the top of
            // this method.
            this.target = null;
        }
    }
}
