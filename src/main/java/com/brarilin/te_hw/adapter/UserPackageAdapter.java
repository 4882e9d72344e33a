/*
 * Shows the user's service packages in a RecyclerView. Each bind casts the item to
 * UserPackgeInfoBean and fills the package name, a duration line chosen by goods type, a deadline
 * line, the status text and a detail area whose background depends on the status; tapping the
 * detail area passes the bound position to the listener. addItems appends items, redraws the whole
 * list and returns where the appended block starts.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.userpackage.UserPackgeInfoBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 用户套餐包适配器
 */
public class UserPackageAdapter<T> extends RecyclerView.Adapter {


    private ArrayList<T> items;
    private Context context;
    private final ImageLoaderHelper imageLoader;
    // 点击事件监听
    private OnItemClickListener listener;

    public UserPackageAdapter(ArrayList<T> items, Context context) {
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
        // Returns the index of the first appended item, which is the size before appending: 4
        // existing plus 3 new returns 4. items must be non-null here.
        int pos = items.size();
        items.addAll(addItems);
        notifyDataSetChanged();
        return pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A null list gives no holder; getItemCount reports zero in that case.
        if (items != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_user_package_info, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    // 数据适配
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (items != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Every element must be a UserPackgeInfoBean or this cast throws ClassCastException.
            UserPackgeInfoBean item = (UserPackgeInfoBean) items.get(position);
            myViewHolder.mUserPackageItemTvPackageTitle.setText(item.getUserPkgName());
            // Goods type picks the duration line: the two fixed names, compared case-sensitively,
            // give the half-year and one-year labels; any other type, null included, formats the
            // service-times value into the package-time string.
            if ("HalfYearGoods".equals(item.getGoodsType())) {
                myViewHolder.mUserPackageItemTvUserTime.setText(R.string.user_package_item_half_year_package);
            } else if ("AllYearGoods".equals(item.getGoodsType())) {
                myViewHolder.mUserPackageItemTvUserTime.setText(R.string.user_package_item_one_year_package);
            } else {
                myViewHolder.mUserPackageItemTvUserTime.setText(String.format(String.format(context.getResources().getString(R.string.user_package_item_package_time), item.getTimeServiceTimes())));
            }
            // The deadline value fills the placeholder of the run-out string resource, so that
            // resource must carry a matching format specifier.
            myViewHolder.mUserPackageItemTvRunOutTime.setText(String.format(context.getResources().getString(R.string.user_package_item_run_out_time), item.getTimeServiceDeadlineTime()));
            myViewHolder.mUserPackageItemTvUserCase.setText(item.getPkgStatusDesc());
            // 已用完或已过期的套餐使用另一种背景
            if ("UseUp".equalsIgnoreCase(item.getPkgStatus()) || "Expired".equalsIgnoreCase(item.getPkgStatus())) {
                // The status match ignores case, so "useup" or "EXPIRED" also get this background;
                // a null status gets the other one.
                myViewHolder.mUserPackageItemLlDetail.setBackgroundResource(R.drawable.user_package_item_usered_core_bg);
            } else {
                myViewHolder.mUserPackageItemLlDetail.setBackgroundResource(R.drawable.user_package_item_no_usered_core_bg);
            }
            // 详情点击事件
            myViewHolder.mUserPackageItemLlDetail.setOnClickListener(new View.OnClickListener() {
                // Fires with the position captured at this bind; with no listener set the tap does
                // nothing.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClick(position);
                    }
                }
            });

        }

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position the tapped row had when it was bound.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    /**
     * Each field is filled by ButterKnife.bind from the id in its annotation, once, when the
     * holder is built.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_package_item_tv_package_title)
        TextView mUserPackageItemTvPackageTitle;
        @BindView(R.id.user_package_item_tv_user_time)
        TextView mUserPackageItemTvUserTime;
        @BindView(R.id.user_package_item_tv_run_out_time)
        TextView mUserPackageItemTvRunOutTime;
        @BindView(R.id.user_package_item_tv_user_case)
        TextView mUserPackageItemTvUserCase;
        @BindView(R.id.user_package_item_tv_user_detail)
        TextView mUserPackageItemTvUserDetail;
        @BindView(R.id.user_package_item_ll_detail)
        LinearLayout mUserPackageItemLlDetail;

        private MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
