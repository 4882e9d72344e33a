/*
 * Finds the user center screen's views by resource id, stores them in the activity's fields, and
 * sends clicks on eight of them to the activity's single onClick through debouncing listeners.
 * bind only constructs an InnerUnbinder, whose constructor does every lookup at once. The unbinder
 * keeps the target and the eight clickable views. Its unbind nulls the activity fields, detaches
 * the listeners and drops its own references. unbind may run once per binding; a second call
 * throws.
 */
package com.brarilin.te_hw.activity.usercenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CircleImageView;
import com.brarilin.te_hw.widget.RippleView;

public class UserCenterActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.usercenter.UserCenterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so the returned object is the only
    // handle for undoing the binding.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.usercenter.UserCenterActivity> implements Unbinder {
    /**
     * Cleared at the end of unbind, so a null value also marks the binding as already released.
     */
    protected T target;

    /**
     * These eight views are kept here because unbind nulls the activity's fields before detaching
     * listeners, and the common-left view never has an activity field at all.
     */
    private View viewUserImage;

    private View viewCloseDevice;

    private View viewUnbindDevice;

    private View viewCommonRight;

    private View viewVipLeft;

    private View viewVipRight;

    private View viewVipRightIcon;

    private View viewCommonLeft;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Display-only views are found and cast in one step and get no listener.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      // Reused as a temporary for each clickable view, so the same object can be cast into a
      // field, remembered and given a listener.
      View view;
      // The assignment inside the call captures the uncast view. The description names both the
      // field and the method, so an error for a missing view tells which binding needed it.
      target.mUserCenterCivUserImage = (CircleImageView)finder.castView(view = finder.findRequiredView(source, R.id.user_center_civ_user_image, "field 'mUserCenterCivUserImage' and method 'onClick'"), R.id.user_center_civ_user_image, "field 'mUserCenterCivUserImage'");
      viewUserImage = view;
      // The library's debouncing listener drops a quick repeat click, which matters for buttons
      // that open dialogs or send commands.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // Every listener forwards to the same onClick, which chooses the action by the clicked
          // view's id.
          target.onClick(clicked);
        }
      });
      target.mUserCenterTvUserNickname = finder.findRequiredViewAsType(source, R.id.user_center_tv_user_nickname, "field 'mUserCenterTvUserNickname'", TextView.class);
      target.mUserCenterTvBindHint = finder.findRequiredViewAsType(source, R.id.user_center_tv_bind_hint, "field 'mUserCenterTvBindHint'", TextView.class);
      target.mUserCenterTvDeviceBatteryNum = finder.findRequiredViewAsType(source, R.id.user_center_tv_device_battery_num, "field 'mUserCenterTvDeviceBatteryNum'", TextView.class);
      target.mUserCenterBtColseDevice = (Button)finder.castView(view = finder.findRequiredView(source, R.id.user_center_bt_colse_device, "field 'mUserCenterBtColseDevice' and method 'onClick'"), R.id.user_center_bt_colse_device, "field 'mUserCenterBtColseDevice'");
      viewCloseDevice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mUserCenterBtUnbindDevice = (Button)finder.castView(view = finder.findRequiredView(source, R.id.user_center_bt_unbind_device, "field 'mUserCenterBtUnbindDevice' and method 'onClick'"), R.id.user_center_bt_unbind_device, "field 'mUserCenterBtUnbindDevice'");
      viewUnbindDevice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mUserCenterRvPackageTime = finder.findRequiredViewAsType(source, R.id.user_center_rv_package_time, "field 'mUserCenterRvPackageTime'", RippleView.class);
      target.mUserCenterRvWhiteList = finder.findRequiredViewAsType(source, R.id.user_center_rv_white_list, "field 'mUserCenterRvWhiteList'", RippleView.class);
      target.mUserCenterRvAboutDevice = finder.findRequiredViewAsType(source, R.id.user_center_rv_about_device, "field 'mUserCenterRvAboutDevice'", RippleView.class);
      target.mUserCenterRvDeviceInstructions = finder.findRequiredViewAsType(source, R.id.user_center_rv_device_instructions, "field 'mUserCenterRvDeviceInstructions'", RippleView.class);
      target.mCommonIvRight = (ImageView)finder.castView(view = finder.findRequiredView(source, R.id.common_iv_right, "field 'mCommonIvRight' and method 'onClick'"), R.id.common_iv_right, "field 'mCommonIvRight'");
      viewCommonRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mUserCenterTvDeviceImei = finder.findRequiredViewAsType(source, R.id.user_center_tv_device_imei, "field 'mUserCenterTvDeviceImei'", TextView.class);
      target.mUserCenterTvVipLeft = (TextView)finder.castView(view = finder.findRequiredView(source, R.id.user_center_tv_vip_left, "field 'mUserCenterTvVipLeft' and method 'onClick'"), R.id.user_center_tv_vip_left, "field 'mUserCenterTvVipLeft'");
      viewVipLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mUserCenterTvVipRight = (TextView)finder.castView(view = finder.findRequiredView(source, R.id.user_center_tv_vip_right, "field 'mUserCenterTvVipRight' and method 'onClick'"), R.id.user_center_tv_vip_right, "field 'mUserCenterTvVipRight'");
      viewVipRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mUserCenterTvPackageDetailTime = finder.findRequiredViewAsType(source, R.id.user_center_tv_package_detail_time, "field 'mUserCenterTvPackageDetailTime'", TextView.class);
      target.mUserCenterTvPackageRunOut = finder.findRequiredViewAsType(source, R.id.user_center_tv_package_run_out, "field 'mUserCenterTvPackageRunOut'", TextView.class);
      // Same steps as the earlier clickable views, written as two statements; the result is
      // identical.
      view = finder.findRequiredView(source, R.id.user_center_iv_vip_right, "field 'mUserCenterIvVipRight' and method 'onClick'");
      target.mUserCenterIvVipRight = (ImageView)finder.castView(view, R.id.user_center_iv_vip_right, "field 'mUserCenterIvVipRight'");
      viewVipRightIcon = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      // This view only needs a click handler, so it is found without a cast and its description
      // names just the method.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      viewCommonLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time fails here instead of hitting null views below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the activity stop holding views after its layout is released.
      target.mCommonTvTitle = null;
      target.mUserCenterCivUserImage = null;
      target.mUserCenterTvUserNickname = null;
      target.mUserCenterTvBindHint = null;
      target.mUserCenterTvDeviceBatteryNum = null;
      target.mUserCenterBtColseDevice = null;
      target.mUserCenterBtUnbindDevice = null;
      target.mUserCenterRvPackageTime = null;
      target.mUserCenterRvWhiteList = null;
      target.mUserCenterRvAboutDevice = null;
      target.mUserCenterRvDeviceInstructions = null;
      target.mCommonIvRight = null;
      target.mUserCenterTvDeviceImei = null;
      target.mUserCenterTvVipLeft = null;
      target.mUserCenterTvVipRight = null;
      target.mUserCenterTvPackageDetailTime = null;
      target.mUserCenterTvPackageRunOut = null;
      target.mUserCenterIvVipRight = null;

      // Listeners are removed through the saved references, because the matching activity fields
      // were nulled above.
      viewUserImage.setOnClickListener(null);
      viewUserImage = null;
      viewCloseDevice.setOnClickListener(null);
      viewCloseDevice = null;
      viewUnbindDevice.setOnClickListener(null);
      viewUnbindDevice = null;
      viewCommonRight.setOnClickListener(null);
      viewCommonRight = null;
      viewVipLeft.setOnClickListener(null);
      viewVipLeft = null;
      viewVipRight.setOnClickListener(null);
      viewVipRight = null;
      viewVipRightIcon.setOnClickListener(null);
      viewVipRightIcon = null;
      viewCommonLeft.setOnClickListener(null);
      viewCommonLeft = null;

      // Set last so the guard above rejects any later call.
      this.target = null;
    }
  }
}
