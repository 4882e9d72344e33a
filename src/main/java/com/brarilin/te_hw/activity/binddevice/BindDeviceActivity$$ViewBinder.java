/*
 * Connects the bind-device screen's layout views and click handlers to a BindDeviceActivity. The
 * bind method returns an InnerUnbinder whose constructor does the work: it looks up each required
 * view in the source, stores it in the matching activity field, and puts a debouncing click
 * listener on four of the views that forwards to the activity's onClick. unbind undoes this by
 * clearing the seven fields and the four listeners. It can run only once per binding.
 */
package com.brarilin.te_hw.activity.binddevice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

/**
 * Binder for the activity; bind creates a new InnerUnbinder on each call, so every binding keeps
 * its own view references.
 */
public class BindDeviceActivity$$ViewBinder<T extends BindDeviceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindDeviceActivity> implements Unbinder {
    /**
     * Reference to the target of this unbinder.
     */
    protected T target;

    /**
     * These four views are kept only so unbind can detach their listeners; the activity fields are
     * cleared separately.
     */
    private View sweepView;

    private View unableLinkView;

    private View commonLeftView;

    private View commonRightView;

    /**
     * The target is final so the anonymous listeners can capture it and call its onClick.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with an exception if the id is missing from the source or the view
      // has the wrong type; the quoted field name goes into that error message.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      target.mBindEtTransnBoxId = finder.findRequiredViewAsType(source, R.id.bind_et_transn_box_id, "field 'mBindEtTransnBoxId'", EditText.class);
      // Clickable views are fetched as plain Views first because the same view serves both as a
      // typed field (through castView) and as the listener host.
      view = finder.findRequiredView(source, R.id.bind_iv_transn_box_id_sweep, "field 'mBindIvTransnBoxIdSweep' and method 'onClick'");
      target.mBindIvTransnBoxIdSweep = (ImageView) finder.castView(view, R.id.bind_iv_transn_box_id_sweep, "field 'mBindIvTransnBoxIdSweep'");
      sweepView = view;
      // The debouncing listener drops repeat clicks until it re-enables itself, so a fast double
      // tap reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mBindRvLink = finder.findRequiredViewAsType(source, R.id.bind_rv_link, "field 'mBindRvLink'", RippleView.class);
      view = finder.findRequiredView(source, R.id.bind_tv_unable_link, "field 'mBindTvUnableLink' and method 'onClick'");
      target.mBindTvUnableLink = (TextView) finder.castView(view, R.id.bind_tv_unable_link, "field 'mBindTvUnableLink'");
      unableLinkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.common_iv_left, "field 'mCommonIvLeft' and method 'onClick'");
      target.mCommonIvLeft = (ImageView) finder.castView(view, R.id.common_iv_left, "field 'mCommonIvLeft'");
      commonLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.common_iv_right, "field 'mCommonIvRight' and method 'onClick'");
      target.mCommonIvRight = (ImageView) finder.castView(view, R.id.common_iv_right, "field 'mCommonIvRight'");
      commonRightView = view;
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
      // A null target means unbind already ran, so a second call fails instead of acting on
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCommonTvTitle = null;
      target.mBindEtTransnBoxId = null;
      target.mBindIvTransnBoxIdSweep = null;
      target.mBindRvLink = null;
      target.mBindTvUnableLink = null;
      target.mCommonIvLeft = null;
      target.mCommonIvRight = null;

      // Removing the listener matters because the anonymous listener keeps a reference to the
      // activity.
      sweepView.setOnClickListener(null);
      sweepView = null;
      unableLinkView.setOnClickListener(null);
      unableLinkView = null;
      commonLeftView.setOnClickListener(null);
      commonLeftView = null;
      commonRightView.setOnClickListener(null);
      commonRightView = null;

      this.target = null;
    }
  }
}
