/*
 * Binds the about-device screen's views into fields of the activity and wires its back icon to the
 * activity's click handler, then undoes all of it on unbind. bind only creates an InnerUnbinder,
 * whose constructor does every lookup through the Finder against the given source. The returned
 * Unbinder is the only handle for clearing these bindings. unbind may run once, since a second
 * call throws.
 */
package com.brarilin.te_hw.activity.aboutdevice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class AboutDeviceActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.aboutdevice.AboutDeviceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the one view that received a listener, so unbind can detach that listener
   * after the target's fields are cleared.
   */
  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.aboutdevice.AboutDeviceActivity> implements Unbinder {
    protected T target;

    private View commonIvLeftView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the id is absent or the view is not of the given class, and
      // the quoted text names the field in that error.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mAboutDeviceTvOnlineTime = finder.findRequiredViewAsType(source, R.id.about_device_tv_online_time, "field 'mAboutDeviceTvOnlineTime'", TextView.class);
      target.mAboutDeviceTvDeviceId = finder.findRequiredViewAsType(source, R.id.about_device_tv_device_id, "field 'mAboutDeviceTvDeviceId'", TextView.class);
      target.mAboutDeviceTvProductDate = finder.findRequiredViewAsType(source, R.id.about_device_tv_product_date, "field 'mAboutDeviceTvProductDate'", TextView.class);
      target.mAboutDeviceTvActionDate = finder.findRequiredViewAsType(source, R.id.about_device_tv_action_date, "field 'mAboutDeviceTvActionDate'", TextView.class);
      target.mAboutDeviceTvVersionCode = finder.findRequiredViewAsType(source, R.id.about_device_tv_version_code, "field 'mAboutDeviceTvVersionCode'", TextView.class);
      target.mAboutDeviceTvBindSimNum = finder.findRequiredViewAsType(source, R.id.about_device_tv_bind_sim_num, "field 'mAboutDeviceTvBindSimNum'", TextView.class);
      target.mAboutDeviceTvProducter = finder.findRequiredViewAsType(source, R.id.about_device_tv_producter, "field 'mAboutDeviceTvProducter'", TextView.class);
      target.mActivityAboutDevice = finder.findRequiredViewAsType(source, R.id.activity_about_device, "field 'mActivityAboutDevice'", LinearLayout.class);
      View view;
      // The back icon is kept only in this unbinder, not on the target, because the activity
      // declares just an onClick method for it and no field.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      commonIvLeftView = view;
      // Clicks are forwarded to target.onClick with the clicked view, and that method switches on
      // the view id.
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
      // A null target means unbind already ran, because the last step below sets it to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mCommonTvTitle = null;
      target.mAboutDeviceTvOnlineTime = null;
      target.mAboutDeviceTvDeviceId = null;
      target.mAboutDeviceTvProductDate = null;
      target.mAboutDeviceTvActionDate = null;
      target.mAboutDeviceTvVersionCode = null;
      target.mAboutDeviceTvBindSimNum = null;
      target.mAboutDeviceTvProducter = null;
      target.mActivityAboutDevice = null;

      // Removing the listener drops the anonymous listener, which holds the captured target, so
      // the view no longer references the activity.
      commonIvLeftView.setOnClickListener(null);
      commonIvLeftView = null;

      this.target = null;
    }
  }
}
