/*
 * Connects MainActivity's view fields and click handling to the inflated layout through
 * ButterKnife, and later tears them down. bind hands the work to InnerUnbinder, whose constructor
 * looks up each view by id, casts it to the field's type and stores it on the target. The
 * user-center and instructions icons also get debouncing click listeners that forward to
 * target.onClick. The two clickable views are kept so unbind can detach their listeners after it
 * has nulled the activity fields, and the target reference doubles as the "still bound" flag.
 */
package com.brarilin.te_hw.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Each call creates a fresh InnerUnbinder, so each binding is released through its own
        // unbind.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
        protected T target;
        /**
         * Kept so unbind can still reach the view to clear its click listener after the activity's
         * own field has been set to null.
         */
        private View userCenterClickView;
        private View instructionsClickView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails with the quoted description when the id is not found in
            // source, so a layout lacking any of these views stops binding at that view.
            target.mMainTvTitleDeviceId = finder.findRequiredViewAsType(source, R.id.main_tv_title_device_id, "field 'mMainTvTitleDeviceId'",
                    TextView.class);
            target.mMainTvDeviceBatteryNum = finder.findRequiredViewAsType(source, R.id.main_tv_device_battery_num, "field 'mMainTvDeviceBatteryNum'",
                    TextView.class);
            View mainIvUserCenter = finder.findRequiredView(source, R.id.main_iv_user_center, "field 'mMainIvUserCenter' and method 'onClick'");
            // The view is fetched once without a type so the same instance serves both as the
            // field value and as the click source stored below.
            target.mMainIvUserCenter = (ImageView) finder.castView(mainIvUserCenter, R.id.main_iv_user_center,
                    "field 'mMainIvUserCenter'");
            userCenterClickView = mainIvUserCenter;
            // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a quick
            // double tap does not reach onClick twice.
            mainIvUserCenter.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            View mainIvInstructions = finder.findRequiredView(source, R.id.main_iv_instructions, "field 'mMainIvInstructions' and method 'onClick'");
            target.mMainIvInstructions = (ImageView) finder.castView(mainIvInstructions, R.id.main_iv_instructions,
                    "field 'mMainIvInstructions'");
            instructionsClickView = mainIvInstructions;
            mainIvInstructions.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            target.mMainRvFace2face = finder.findRequiredViewAsType(source, R.id.main_rv_face2face, "field 'mMainRvFace2face'", RippleView.class);
            target.mMainRvThreeTelephone = finder.findRequiredViewAsType(source, R.id.main_rv_three_telephone, "field 'mMainRvThreeTelephone'", RippleView.class);
            target.mMainRvTelephoneRecords = finder.findRequiredViewAsType(source, R.id.main_rv_telephone_records, "field 'mMainRvTelephoneRecords'", RippleView.class);
            target.mMainRvCollectTransltor = finder.findRequiredViewAsType(source, R.id.main_rv_collect_transltor, "field 'mMainRvCollectTransltor'", RippleView.class);
            target.mMainRvBuyPackage = finder.findRequiredViewAsType(source, R.id.main_rv_buy_package, "field 'mMainRvBuyPackage'", RippleView.class);
            target.mMainLlItem1 = finder.findRequiredViewAsType(source, R.id.main_ll_item_1, "field 'mMainLlItem1'", LinearLayout.class);
            target.mMainLlItem2 = finder.findRequiredViewAsType(source, R.id.main_ll_item_2, "field 'mMainLlItem2'", LinearLayout.class);
            target.mMainLlItem3 = finder.findRequiredViewAsType(source, R.id.main_ll_item_3, "field 'mMainLlItem3'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran; a second call throws here instead of
            // dereferencing the click views that were cleared below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mMainTvTitleDeviceId = null;
            target.mMainTvDeviceBatteryNum = null;
            target.mMainIvUserCenter = null;
            target.mMainIvInstructions = null;
            target.mMainRvFace2face = null;
            target.mMainRvThreeTelephone = null;
            target.mMainRvTelephoneRecords = null;
            target.mMainRvCollectTransltor = null;
            target.mMainRvBuyPackage = null;
            target.mMainLlItem1 = null;
            target.mMainLlItem2 = null;
            target.mMainLlItem3 = null;

            // Removing the listeners drops the anonymous classes' references to the activity,
            // which would otherwise stay reachable through these views.
            userCenterClickView.setOnClickListener(null);
            userCenterClickView = null;
            instructionsClickView.setOnClickListener(null);
            instructionsClickView = null;
            this.target = null;
        }
    }
}
