/*
 * Lists industry categories in an AdapterView, each row showing the category text and a check box,
 * with the secondary text line always hidden. Which boxes are checked depends on selectedTagId:
 * while it is null each item's own select flag decides, so several rows can be checked; once it is
 * set, only rows whose tag id equals it are checked, and an empty value clears them all. Recycled
 * views keep their holder in the view tag, and every bind resets background, check state and
 * visibility so nothing carries over from an earlier row.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.bean.IndustryBean;

import java.util.ArrayList;

/**
 * 选取行业类别
 */
public class IndustryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IndustryBean> industries;
    /**
     * Null means each bean's own select flag decides the check box; setting it only stores the
     * value and does not redraw rows.
     */
    private String selectedTagId;

    public IndustryAdapter(Context context, ArrayList<IndustryBean> industries) {
        this.context = context;
        this.industries = industries;
    }

    public void setSelectedTagId(String selectedTagId) {
        this.selectedTagId = selectedTagId;
    }

    //数量
    @Override
    public int getCount() {
        return industries == null ? 0 : industries.size();
    }

    //对象
    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    //id
    @Override
    public long getItemId(int position) {
        return position;
    }

    //获取视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_industry_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        IndustryBean bean = industries.get(position);
        //默认背景颜色
        viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        //设置数据
        if (selectedTagId == null) {
            //CheckBox状态
            viewHolder.checkBox.setChecked(bean.isSelect());
        } else {
            if (TextUtils.isEmpty(selectedTagId)) {
                viewHolder.checkBox.setChecked(false);
            } else {
                // Example: with selectedTagId "12", a bean whose tag id is "12" is checked and one
                // with "7" is not. The bean's tag id must be non-null here, since equals is called
                // on it.
                if (bean.getTagId().equals(selectedTagId)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }

        viewHolder.titleView.setText(bean.getTagContent());
        // Hidden on every bind, so the content line never shows in these rows.
        viewHolder.contentView.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * ViewHolder
     * 视图设置
     */
    private class ViewHolder {

        private RelativeLayout rootLayout;
        private TextView titleView, contentView;
        private CheckBox checkBox;

        private ViewHolder(View itemView) {
            rootLayout = itemView.findViewById(R.id.industry_rl);
            titleView = itemView.findViewById(R.id.industry_tv_title);
            contentView = itemView.findViewById(R.id.industry_tv_content);
            checkBox = itemView.findViewById(R.id.industry_cb);
        }
    }


}
