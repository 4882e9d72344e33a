/*
 * Binds RegisterActivity's annotated view fields and its click method to the inflated layout. bind
 * creates an InnerUnbinder whose constructor looks up each id through the Finder and stores the
 * view in the matching target field. For the four clickable ids it also installs a listener that
 * forwards to target.onClick. The unbinder keeps the target and those four views so that unbind
 * can null the fields, detach the listeners and release everything. unbind may run only once;
 * after it the target holds no bound views.
 */
package com.brarilin.te_hw.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.RippleView;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target,
			Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	/**
	 * Holds exactly the references unbind needs to undo the binding. target is nulled at the end
	 * of unbind, and that null is what marks the unbinder as already used.
	 */
	protected static class InnerUnbinder<T extends RegisterActivity>
			implements Unbinder {
		protected T target;

		private View registerIvPhonenumView;

		private View registerIvSetPsView;

		private View registerIvRepeatSetPsView;

		private View commonIvLeftView;

		/**
		 * Must run after the layout is set, since every id is required. The description string
		 * passed with each lookup names the field or method for the error raised when a view is
		 * missing or has the wrong type.
		 */
		protected InnerUnbinder(final T target, Finder finder,
				Object source) {
			this.target = target;

			target.mRegisterEtPhonenum = finder.findRequiredViewAsType(source,
					R.id.register_et_phonenum, "field 'mRegisterEtPhonenum'",
					EditText.class);
			View view;
			// A view that is both a field and a click source is looked up once as a plain View and
			// cast separately. The same view object is then kept so its listener can be removed
			// later.
			view = finder.findRequiredView(source, R.id.register_iv_phonenum,
					"field 'mRegisterIvPhonenum' and method 'onClick'");
			target.mRegisterIvPhonenum = (ImageView) finder.castView(view,
					R.id.register_iv_phonenum, "field 'mRegisterIvPhonenum'");
			registerIvPhonenumView = view;
			// DebouncingOnClickListener filters rapid repeated clicks before doClick forwards to
			// the activity's single onClick, which dispatches on the view id.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.mRegisterEtCode = finder.findRequiredViewAsType(source, R.id.register_et_code,
					"field 'mRegisterEtCode'", EditText.class);
			target.mRegisterRvGetCode = finder.findRequiredViewAsType(source,
					R.id.register_rv_get_code, "field 'mRegisterRvGetCode'",
					RippleView.class);
			target.mRegisterRvNext = finder.findRequiredViewAsType(source, R.id.register_rv_next,
					"field 'mRegisterRvNext'", RippleView.class);
			target.mRegisterEtSetPs = finder.findRequiredViewAsType(source, R.id.register_et_set_ps,
					"field 'mRegisterEtSetPs'", EditText.class);
			view = finder.findRequiredView(source, R.id.register_iv_set_ps,
					"field 'mRegisterIvSetPs' and method 'onClick'");
			target.mRegisterIvSetPs = (ImageView) finder.castView(view, R.id.register_iv_set_ps,
					"field 'mRegisterIvSetPs'");
			registerIvSetPsView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.mRegisterEtRepeatSetPs = finder.findRequiredViewAsType(source,
					R.id.register_et_repeat_set_ps, "field 'mRegisterEtRepeatSetPs'",
					EditText.class);
			view = finder.findRequiredView(source, R.id.register_iv_repeat_set_ps,
					"field 'mRegisterIvRepeatSetPs' and method 'onClick'");
			target.mRegisterIvRepeatSetPs = (ImageView) finder
					.castView(view, R.id.register_iv_repeat_set_ps, "field 'mRegisterIvRepeatSetPs'");
			registerIvRepeatSetPsView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.mRegisterRvCommit = finder.findRequiredViewAsType(source, R.id.register_rv_commit,
					"field 'mRegisterRvCommit'", RippleView.class);
			target.mRegisterLlGetCode = finder.findRequiredViewAsType(source,
					R.id.register_ll_get_code, "field 'mRegisterLlGetCode'",
					LinearLayout.class);
			target.mRegisterLlSetPs = finder.findRequiredViewAsType(source, R.id.register_ll_set_ps,
					"field 'mRegisterLlSetPs'", LinearLayout.class);
			target.mRegisterTvGetCode = finder.findRequiredViewAsType(source,
					R.id.register_tv_get_code, "field 'mRegisterTvGetCode'",
					TextView.class);
			// common_iv_left has only a click binding and no field, so only its View is retained.
			view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
			commonIvLeftView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
		}

		@Override
		public void unbind() {
			// A second unbind finds target already null and throws instead of doing nothing.
			T target = this.target;
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.mRegisterEtPhonenum = null;
			target.mRegisterIvPhonenum = null;
			target.mRegisterEtCode = null;
			target.mRegisterRvGetCode = null;
			target.mRegisterRvNext = null;
			target.mRegisterEtSetPs = null;
			target.mRegisterIvSetPs = null;
			target.mRegisterEtRepeatSetPs = null;
			target.mRegisterIvRepeatSetPs = null;
			target.mRegisterRvCommit = null;
			target.mRegisterLlGetCode = null;
			target.mRegisterLlSetPs = null;
			target.mRegisterTvGetCode = null;

			// Only the four views given listeners here are detached; the RippleView completion
			// listeners set in RegisterActivity.initView are left as they are.
			registerIvPhonenumView.setOnClickListener(null);
			registerIvPhonenumView = null;
			registerIvSetPsView.setOnClickListener(null);
			registerIvSetPsView = null;
			registerIvRepeatSetPsView.setOnClickListener(null);
			registerIvRepeatSetPsView = null;
			commonIvLeftView.setOnClickListener(null);
			commonIvLeftView = null;

			this.target = null;
		}
	}
}
