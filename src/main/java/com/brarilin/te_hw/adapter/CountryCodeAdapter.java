/*
 * Feeds a list of country entries to an AdapterView, one row per entry showing the country name
 * and a check box. The row whose index equals the stored selected position is checked and every
 * other row is unchecked, so one choice at a time is shown. Rows are reused: getView inflates the
 * item layout only when no recycled view is passed, and otherwise takes the holder cached in that
 * view's tag.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.bean.CountryCodeBean;

import java.util.ArrayList;

/**
 * 国家区号
 */
public class CountryCodeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CountryCodeBean> countries;
    /**
     * Index of the checked row. It starts at 0, so the first row shows as checked until
     * setSelectedPosition is called, and a value outside 0..count-1 leaves every row unchecked.
     */
    private int selectedPosition;

    public CountryCodeAdapter(Context context, ArrayList<CountryCodeBean> countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * Only stores the index; rows show the new choice once the list next redraws them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    //数量
    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    //对象
    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    //id
    @Override
    public long getItemId(int position) {
        return position;
    }

    //视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_country_code, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        CountryCodeBean bean = countries.get(position);
        viewHolder.nameView.setText(bean.getCountryName());
        // Both branches set the box explicitly because a recycled row still carries the check
        // state of the row it showed before.
        if(selectedPosition == position) {
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }


    /**
     * CountryCodeAdapter.ViewHolder
     *
     */
    private class ViewHolder {

        private TextView nameView;
        private CheckBox checkBox;

        private ViewHolder(View itemView) {
            nameView = itemView.findViewById(R.id.country_code_tv_name);
            checkBox = itemView.findViewById(R.id.country_code_cb);
        }
    }


}
