/*
 * Connects the view fields of a call-record row holder to the views of its layout and later
 * disconnects them. bind casts the target to the holder type and builds an unbinder; the
 * unbinder's constructor looks up each of the five views by id and assigns them, and unbind sets
 * them back to null and drops its reference to the holder.
 */
package com.brarilin.te_hw.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.widget.CircleImageView;

public class TeleRecordsAdapter$MyViewHolder$$ViewBinder<T extends TeleRecordsAdapter.MyViewHolder> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTarget(finder, (T) target, source);
  }

  public Unbinder bindTarget(Finder finder, T target, Object source) {
    return new TeleRecordsUnbinder<>(target, finder, source);
  }

  protected static class TeleRecordsUnbinder<T extends TeleRecordsAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    protected TeleRecordsUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the string names the field for the error raised when the id is
      // missing or the view has another class, so the layout must contain all five ids.
      target.mAdTeleRecordsCivImage = finder.findRequiredViewAsType(source, R.id.ad_tele_records_civ_image, "field 'mAdTeleRecordsCivImage'", CircleImageView.class);
      target.mAdTeleRecordsTvName = finder.findRequiredViewAsType(source, R.id.ad_tele_records_tv_name, "field 'mAdTeleRecordsTvName'", TextView.class);
      target.mAdTeleRecordsTvLan = finder.findRequiredViewAsType(source, R.id.ad_tele_records_tv_lan, "field 'mAdTeleRecordsTvLan'", TextView.class);
      target.mAdTeleRecordsTvTime = finder.findRequiredViewAsType(source, R.id.ad_tele_records_tv_time, "field 'mAdTeleRecordsTvTime'", TextView.class);
      target.mAdTeleRecordsLl = finder.findRequiredViewAsType(source, R.id.ad_tele_records_ll, "field 'mAdTeleRecordsLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws, because the first one cleared the target
      // reference at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mAdTeleRecordsCivImage = null;
      target.mAdTeleRecordsTvName = null;
      target.mAdTeleRecordsTvLan = null;
      target.mAdTeleRecordsTvTime = null;
      target.mAdTeleRecordsLl = null;

      this.target = null;
    }
  }
}
