/*
 * Shows phone entries in an AdapterView: each row has the number, written as calling code and
 * number joined by a hyphen, and the country or address text. getView inflates the row layout only
 * when no recycled view is passed and otherwise reuses the holder stored in that view's tag, then
 * overwrites both texts so nothing carries over.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.addthreetele.PhoneInfoBean;

import java.util.ArrayList;

/**
 * 手机通讯
 */
public class PhoneInfoAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<PhoneInfoBean> phoneInfos;

    public PhoneInfoAdapter(Context context, ArrayList<PhoneInfoBean> phoneInfos) {
        this.context = context;
        this.phoneInfos = phoneInfos;
    }

    //大小
    @Override
    public int getCount() {
        return phoneInfos == null ? 0 : phoneInfos.size();
    }
    //数据
    @Override
    public Object getItem(int position) {
        return phoneInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to whatever item sits at that index now.
        return position;
    }

    //视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_phone_info, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        PhoneInfoBean bean = phoneInfos.get(position);
        // Example: calling code "86" and number "12345" show as "86-12345"; string concatenation
        // writes a null part as the text null.
        viewHolder.numView.setText(bean.getCallingCode() + "-" + bean.getPhoneNum());
        viewHolder.addressView.setText(bean.getCountryAddress());
        return convertView;
    }

    private class ViewHolder {

        private TextView numView, addressView;

        private ViewHolder(View itemView) {
            numView = itemView.findViewById(R.id.phone_info_tv_num);
            addressView = itemView.findViewById(R.id.phone_info_tv_address);

        }
    }


}
