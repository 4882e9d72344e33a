/*
 * Wires the guide screen's pager view into the activity and clears it again: bind hands the work
 * to an unbinder whose constructor looks up the required view and stores it in the target's field,
 * while unbind nulls that field and the saved target.
 */
package com.brarilin.te_hw.activity.guide;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;

public class GuideActivity$$ViewBinder<T extends com.brarilin.te_hw.activity.guide.GuideActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.brarilin.te_hw.activity.guide.GuideActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mGuideVp = finder.findRequiredViewAsType(source, R.id.guide_vp, "field 'mGuideVp'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGuideVp = null;

      this.target = null;
    }
  }
}
