/*
 * Lists package usage records in a RecyclerView, with no click handling. Each bind casts the item
 * to UserPackgeUseInfoBean and shows its creation time, the consumed minutes formatted into a
 * string resource, and a language pair or a fallback text. addItems appends items, redraws
 * everything and returns the start index of the new block.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.userpackage.UserPackgeUseInfoBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.util.AppDataManager;

import java.util.ArrayList;

/**
 * 套餐包使用记录
 */
public class UserPackageUseDetailAdapter<T> extends RecyclerView.Adapter {


    private ArrayList<T> items;
    private Context context;
    private final ImageLoaderHelper imageLoader;

    public UserPackageUseDetailAdapter(ArrayList<T> items, Context context) {
        this.items = items;
        this.context = context;
        imageLoader = ImageLoaderHelper.getInstance(context);
    }

    // 数据的个数
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // 添加数据
    public int addItems(ArrayList<T> addItems) {
        // The size before appending is the first new index: 0 existing plus 2 new returns 0. items
        // must be non-null here.
        int pos = items.size();
        items.addAll(addItems);
        notifyDataSetChanged();
        return pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A null list gives a null holder; getItemCount reports zero in that case.
        if (items != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_user_package_use_detail, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    // 数据适配
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (items != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            UserPackgeUseInfoBean item = (UserPackgeUseInfoBean) items.get(position);
            myViewHolder.mPackageUseDetailTvCreatTime.setText(item.getCreateTime());
            // The consumed minutes fill the resource's placeholder, so its format specifier must
            // match the value's type.
            myViewHolder.mPackageUseDetailTvUseTime.setText(String.format(context.getResources().getString(R.string.user_package_uer_minute),item.getConsumeMins()));
            // This checks the resolved names, not the ids: if either id resolves to an empty name,
            // the row shows the link-translator text. When both resolve, the text is
            // nameOf(src)->nameOf(tar); each name is looked up twice, once for the check and once
            // for the text.
            if (!TextUtils.isEmpty(AppDataManager.getLangNameById(context, item.getSrLang())) && !TextUtils.isEmpty(AppDataManager.getLangNameById(context, item.getTarLang()))) {
                myViewHolder.mPackageUseDetailTvLan.setText(AppDataManager.getLangNameById(context, item.getSrLang()) + "->" + AppDataManager.getLangNameById(context, item.getTarLang()));
            } else {
                myViewHolder.mPackageUseDetailTvLan.setText(R.string.common_link_translator);
            }
        }

    }

    /**
     * Fields are filled by ButterKnife.bind from their annotated ids when the holder is
     * constructed.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.package_use_detail_tv_use_time)
        TextView mPackageUseDetailTvUseTime;
        @BindView(R.id.package_use_detail_tv_lan)
        TextView mPackageUseDetailTvLan;
        @BindView(R.id.package_use_detail_tv_creat_time)
        TextView mPackageUseDetailTvCreatTime;

        private MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
