/*
 * Connects SplashActivity to its layout for ButterKnife. The InnerUnbinder constructor fills three
 * activity fields and puts debounced click listeners on the ad image and the skip text, both of
 * which call target.onClick. unbind nulls those fields, detaches the two listeners and releases
 * the target, and a second call throws IllegalStateException.
 */
package com.brarilin.te_hw.activity.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

// Generated code from Butterknife. Do not modify!
public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SplashActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept so that unbind can detach their click listeners.
     */
    private View splashIvAdView;

    private View splashTvSkipView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A single lookup serves both the field and the click binding, so the description string
      // names both for the error message a missing view raises.
      view = finder.findRequiredView(source, R.id.splash_iv_ad, "field 'splashIvAd' and method 'onClick'");
      // castView checks the found view against ImageView, using the same id and field name for any
      // error.
      target.splashIvAd = (ImageView) finder.castView(view, R.id.splash_iv_ad, "field 'splashIvAd'");
      splashIvAdView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.splash_tv_skip, "field 'splashTvSkip' and method 'onClick'");
      target.splashTvSkip = (TextView) finder.castView(view, R.id.splash_tv_skip, "field 'splashTvSkip'");
      splashTvSkipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The ad container is bound only as a field, with no listener.
      target.splashRlAd = finder.findRequiredViewAsType(source, R.id.splash_rl_ad, "field 'splashRlAd'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, because the last step below clears it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.splashIvAd = null;
      target.splashTvSkip = null;
      target.splashRlAd = null;

      // Listeners are removed before the view references are dropped, so the views no longer reach
      // the activity through the anonymous listeners.
      splashIvAdView.setOnClickListener(null);
      splashIvAdView = null;
      splashTvSkipView.setOnClickListener(null);
      splashTvSkipView = null;

      this.target = null;
    }
  }
}
