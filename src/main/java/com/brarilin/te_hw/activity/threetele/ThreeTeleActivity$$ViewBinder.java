/*
 * Connects the activity's layout views to ThreeTeleActivity's fields and sends clicks on six of
 * them to its onClick method, then undoes all of that on request. bind creates an InnerUnbinder,
 * and that constructor does every lookup at once against the given source through the Finder. A
 * required lookup throws if the id is absent or, for typed lookups, if the view has the wrong
 * type. The six clickable views are kept in private fields so unbind can detach their listeners
 * after clearing the target's view fields. unbind may run only once per unbinder, because it
 * clears target and throws on a second call.
 */
package com.brarilin.te_hw.activity.threetele;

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
 * Generic over subclasses of ThreeTeleActivity, so the same binder also fills the fields they
 * inherit. It holds no state, and each bind call gets its own unbinder.
 */
public class ThreeTeleActivity$$ViewBinder<T extends ThreeTeleActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Unbinder is the only handle for releasing these bindings. All lookup and
    // listener work happens in its constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ThreeTeleActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
     */
    protected T target;

    /**
     * These six references exist only so unbind can remove the click listeners. The other bound
     * views need no cleanup beyond nulling the target's fields.
     */
    private View viewLanChange;

    private View viewOnlineTranslatorsError;

    private View viewServiceType;

    private View viewThreeTele;

    private View viewCall;

    private View viewLeft;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The string argument is the readable name put into the exception message when the id is not
      // found in the source or the view is not a TextView.
      target.mCommonTvTitle = finder.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTvTitle'", TextView.class);
      // A view that is both a field and a click target is looked up once without a type and then
      // cast into the field, so the same instance receives the listener.
      view = finder.findRequiredView(source, R.id.common_iv_lan_change, "field 'mCommonIvLanChange' and method 'onClick'");
      target.mCommonIvLanChange = finder.castView(view, R.id.common_iv_lan_change, "field 'mCommonIvLanChange'");
      viewLanChange = view;
      // Clicks pass through a debouncing listener before reaching target.onClick, which dispatches
      // on the view id. The same pattern repeats for each clickable view below.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mCommonTvTarLanguage = finder.findRequiredViewAsType(source, R.id.common_tv_tar_language, "field 'mCommonTvTarLanguage'", TextView.class);
      target.mCommonRlTarLanguage = finder.findRequiredViewAsType(source, R.id.common_rl_tar_language, "field 'mCommonRlTarLanguage'", RippleView.class);
      target.mCommonTvSrcLanguage = finder.findRequiredViewAsType(source, R.id.common_tv_src_language, "field 'mCommonTvSrcLanguage'", TextView.class);
      // The two language selectors are bound as RippleView without click listeners here. The
      // activity reacts to them through ripple-complete callbacks instead.
      target.mCommonRvSrcLanguage = finder.findRequiredViewAsType(source, R.id.common_rv_src_language, "field 'mCommonRvSrcLanguage'", RippleView.class);
      target.mCommonRlSelectLan = finder.findRequiredViewAsType(source, R.id.common_rl_select_lan, "field 'mCommonRlSelectLan'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.three_tele_ll_online_translators_error, "field 'mThreeTeleLlOnlineTranslatorsError' and method 'onClick'");
      target.mThreeTeleLlOnlineTranslatorsError = finder.castView(view, R.id.three_tele_ll_online_translators_error, "field 'mThreeTeleLlOnlineTranslatorsError'");
      viewOnlineTranslatorsError = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mThreeTeleIvServiceType = finder.findRequiredViewAsType(source, R.id.three_tele_iv_service_type, "field 'mThreeTeleIvServiceType'", ImageView.class);
      target.mThreeTeleTvServiceType = finder.findRequiredViewAsType(source, R.id.three_tele_tv_service_type, "field 'mThreeTeleTvServiceType'", TextView.class);
      view = finder.findRequiredView(source, R.id.three_tele_rl_service_type, "field 'mThreeTeleRlServiceType' and method 'onClick'");
      target.mThreeTeleRlServiceType = finder.castView(view, R.id.three_tele_rl_service_type, "field 'mThreeTeleRlServiceType'");
      viewServiceType = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mThreeTelePbOnlineTranslatorNum = finder.findRequiredViewAsType(source, R.id.three_tele_pb_online_translator_num, "field 'mThreeTelePbOnlineTranslatorNum'", ProgressBar.class);
      target.mThreeTeleTvOnlineTranslatorsNum = finder.findRequiredViewAsType(source, R.id.three_tele_tv_online_translators_num, "field 'mThreeTeleTvOnlineTranslatorsNum'", TextView.class);
      target.mThreeTeleRlTranlatorNum = finder.findRequiredViewAsType(source, R.id.three_tele_rl_tranlator_num, "field 'mThreeTeleRlTranlatorNum'", RelativeLayout.class);
      target.mThreeTeleIvThreeTele = finder.findRequiredViewAsType(source, R.id.three_tele_iv_three_tele, "field 'mThreeTeleIvThreeTele'", ImageView.class);
      target.mThreeTeleTvThreeTeleHint = finder.findRequiredViewAsType(source, R.id.three_tele_tv_three_tele_hint, "field 'mThreeTeleTvThreeTeleHint'", TextView.class);
      view = finder.findRequiredView(source, R.id.three_tele_rl_three_tele, "field 'mThreeTeleRlThreeTele' and method 'onClick'");
      target.mThreeTeleRlThreeTele = finder.castView(view, R.id.three_tele_rl_three_tele, "field 'mThreeTeleRlThreeTele'");
      viewThreeTele = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mThreeTeleLlTranslateDetail = finder.findRequiredViewAsType(source, R.id.three_tele_ll_translate_detail, "field 'mThreeTeleLlTranslateDetail'", LinearLayout.class);
      target.mThreeTeleLlOnlineTranslatorsNum = finder.findRequiredViewAsType(source, R.id.three_tele_ll_online_translators_num, "field 'mThreeTeleLlOnlineTranslatorsNum'", LinearLayout.class);
      target.mThreeTeleRlCall = finder.findRequiredViewAsType(source, R.id.three_tele_rl_call, "field 'mThreeTeleRlCall'", RelativeLayout.class);
      target.mThreeTeleRlInfo = finder.findRequiredViewAsType(source, R.id.three_tele_rl_info, "field 'mThreeTeleRlInfo'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.three_tele_bt_call, "field 'mThreeTeleBtCall' and method 'onClick'");
      target.mThreeTeleBtCall = finder.castView(view, R.id.three_tele_bt_call, "field 'mThreeTeleBtCall'");
      viewCall = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The back icon has no field on the activity. It is looked up only to attach the click
      // listener, so unbind has only that listener reference to release.
      view = finder.findRequiredView(source, R.id.common_iv_left, "method 'onClick'");
      viewLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, before it can reach the listener fields that were already
      // nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling each field drops the activity's references to the views, so any later read of
      // these fields gets null.
      target.mCommonTvTitle = null;
      target.mCommonIvLanChange = null;
      target.mCommonTvTarLanguage = null;
      target.mCommonRlTarLanguage = null;
      target.mCommonTvSrcLanguage = null;
      target.mCommonRvSrcLanguage = null;
      target.mCommonRlSelectLan = null;
      target.mThreeTeleLlOnlineTranslatorsError = null;
      target.mThreeTeleIvServiceType = null;
      target.mThreeTeleTvServiceType = null;
      target.mThreeTeleRlServiceType = null;
      target.mThreeTelePbOnlineTranslatorNum = null;
      target.mThreeTeleTvOnlineTranslatorsNum = null;
      target.mThreeTeleRlTranlatorNum = null;
      target.mThreeTeleIvThreeTele = null;
      target.mThreeTeleTvThreeTeleHint = null;
      target.mThreeTeleRlThreeTele = null;
      target.mThreeTeleLlTranslateDetail = null;
      target.mThreeTeleLlOnlineTranslatorsNum = null;
      target.mThreeTeleRlCall = null;
      target.mThreeTeleRlInfo = null;
      target.mThreeTeleBtCall = null;

      // Listeners are removed from the retained views so the anonymous click classes no longer
      // reference target.
      viewLanChange.setOnClickListener(null);
      viewLanChange = null;
      viewOnlineTranslatorsError.setOnClickListener(null);
      viewOnlineTranslatorsError = null;
      viewServiceType.setOnClickListener(null);
      viewServiceType = null;
      viewThreeTele.setOnClickListener(null);
      viewThreeTele = null;
      viewCall.setOnClickListener(null);
      viewCall = null;
      viewLeft.setOnClickListener(null);
      viewLeft = null;

      // Clearing target last makes the guard above reject any further unbind call.
      this.target = null;
    }
  }
}
