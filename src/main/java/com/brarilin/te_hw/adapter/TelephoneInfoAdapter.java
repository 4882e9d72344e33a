/*
 * ListView adapter that shows a contact's phone numbers, each with an optional address line and a
 * checkbox. The checkbox's tick is stored in that row's bean. setEditable decides whether
 * checkboxes are shown. Ticking a box first writes to the bean and then calls the
 * ContactsChangeListener, so the owner can read the new selection from the beans. Rows reuse
 * convertView with a holder kept in its tag.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telerecordsdetail.TelephoneInfoBean;

import java.util.ArrayList;

/**
 * 通话记录-联系人详情界面adapter
 */

public class TelephoneInfoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TelephoneInfoBean> phoneList;
    private ContactsChangeListener listener;
    /**
     * Read only in getView, so a change made with setEditable appears only when rows are drawn
     * again. Hiding the checkboxes does not clear the beans' edit status.
     */
    private boolean editable;

    public TelephoneInfoAdapter(Context context, ArrayList<TelephoneInfoBean> phoneList) {
        this.context=context;
        this.phoneList=phoneList;
    }

    public void setEditable(boolean editable){
        this.editable=editable;
    }

    @Override
    public int getCount() {
        return phoneList==null?0:phoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TelephoneInfoViewHolder holder=null;
        // First use of a row view: inflate it and store its holder in the tag. Recycled views get
        // their holder back from the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adpter_item_telephone_info,null);
            holder=new TelephoneInfoViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (TelephoneInfoViewHolder) convertView.getTag();
        }

        final TelephoneInfoBean bean=phoneList.get(position);
        holder.phoneNumView.setText(bean.getPhoneNum());
        // The address line collapses when empty or null. It is set back to visible otherwise,
        // because the view may come from a row where it was hidden.
        if (TextUtils.isEmpty(bean.getPhoneAddress())){
            holder.addressView.setVisibility(View.GONE);
        }else {
            holder.addressView.setVisibility(View.VISIBLE);
            holder.addressView.setText(bean.getPhoneAddress());
        }
        if (editable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The tick is set from the bean while no listener is attached, so the previous row's bean
        // is left alone.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(bean.isEidtStatus());
        // The final bean ties the callback to this row's item, and the listener runs only after
        // the bean holds the new value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                bean.setEidtStatus(isChecked);
                if (listener!=null){
                    listener.callContactsChange();
                }
            }
        });
        return convertView;
    }

    private class TelephoneInfoViewHolder{

        private TextView phoneNumView;
        private TextView addressView;
        private CheckBox checkBox;

        private TelephoneInfoViewHolder(View itemView) {
            phoneNumView=itemView.findViewById(R.id.telephone_info_tv_phone_num);
            addressView=itemView.findViewById(R.id.telephone_info_tv_phone_address);
            checkBox=itemView.findViewById(R.id.telephone_info_cb_call_able);
        }
    }

    public void setContactsChangeListener(ContactsChangeListener listener){
        this.listener=listener;
    }

    public interface ContactsChangeListener{
        void callContactsChange();
    }
}
