/*
 * Feeds call records to a RecyclerView. Each row shows an avatar loaded through the image loader,
 * the name, a language line and either an on-call notice or the record time; tapping the row's
 * layout reports the bound position to a listener. T is generic, but binding casts every item to
 * TeleRecordsBean, so the list must hold only those. addItems appends a page and refreshes the
 * whole list.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 电话记录数据适配器
 */
public class TeleRecordsAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    /**
     * Obtained once in the constructor and reused for every avatar this adapter binds.
     */
    private final ImageLoaderHelper imageLoader;
    //数据
    private ArrayList<T> items;
    // 点击事件监听
    private OnItemClickListener listener;

    public TeleRecordsAdapter(ArrayList<T> items, Context context) {
        this.items = items;
        this.context = context;
        imageLoader = ImageLoaderHelper.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //添加数据
    public int addItems(ArrayList<T> addItems) {
        // Returns the old size, which is the index of the first appended item: with 10 items and 5
        // added it returns 10 and the new rows are 10 to 14. items must be non-null here, unlike
        // getItemCount, which treats null as empty.
        int pos = items.size();
        items.addAll(addItems);
        notifyDataSetChanged();
        return pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A null list yields a null holder; getItemCount reports zero in that case.
        if (items != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_tele_records, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    //数据适配
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (items != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Throws ClassCastException if the list holds anything other than TeleRecordsBean.
            TeleRecordsBean item = (TeleRecordsBean) items.get(position);
            //头像
            imageLoader.displayImage(item.getImage(),myViewHolder.mAdTeleRecordsCivImage);
            //翻译师姓名
            myViewHolder.mAdTeleRecordsTvName.setText(item.getNickName());
            //翻译语言  translatorAblity 翻译师/翻译语言/sourceLang/targetLang
            if (!TextUtils.isEmpty(item.getSourceLang()) && !TextUtils.isEmpty(item.getTargetLang())) {
                //有源语言与目标语言
                String sourceName = AppDataManager.getLangNameById(context, item.getSourceLang());
                String targetName = AppDataManager.getLangNameById(context, item.getTargetLang());
                // Example: source id s and target id t show as nameOf(s)->nameOf(t), each name
                // resolved from its id through AppDataManager.
                myViewHolder.mAdTeleRecordsTvLan.setText(sourceName + "->" + targetName);
            } else {
                // Reached only when either language id is missing. An empty ability string clears
                // the language text, which a recycled holder would otherwise keep.
                String translatorAblity = item.getTranslatorAblity();
                if (!TextUtils.isEmpty(translatorAblity)) {
                    //有翻译能力
                    String[] langs = translatorAblity.split(",");
                    StringBuilder builder = new StringBuilder();
                    // Joins the resolved names with commas and no trailing comma: ids "a,b,c" give
                    // nameOf(a),nameOf(b),nameOf(c). Ids are looked up exactly as split, so spaces
                    // around commas stay part of an id.
                    for (int i = 0; i < langs.length; i++) {
                        //循环得到语种
                        if (i == langs.length - 1) {
                            builder.append(AppDataManager.getLangNameById(context, langs[i]));
                        } else {
                            builder.append(AppDataManager.getLangNameById(context, langs[i])+",");
                        }
                    }
                    myViewHolder.mAdTeleRecordsTvLan.setText(builder.toString());
                } else {
                    myViewHolder.mAdTeleRecordsTvLan.setText("");
                }
            }
            //通话时间
            if ("1".equals(item.getOnCalling())) {
                //正在通话中
                myViewHolder.mAdTeleRecordsTvTime.setText(R.string.tele_records_telephone);
                // Text and colour are both set in each branch so a recycled holder never keeps the
                // other branch's colour; only the exact string "1" counts as on call.
                myViewHolder.mAdTeleRecordsTvTime.setTextColor(ContextCompat.getColor(context, R.color.telephone_calling));
            } else {
                myViewHolder.mAdTeleRecordsTvTime.setText(item.getCreateTime());
                myViewHolder.mAdTeleRecordsTvTime.setTextColor(ContextCompat.getColor(context, R.color.grey_9));
            }
            // A new listener is attached on each bind and captures that bind's position; it fires
            // only when a listener is set and the list is non-empty.
            myViewHolder.mAdTeleRecordsLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null && items.size() > 0) {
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
     * Receives the adapter position the tapped row had when it was last bound.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    /**
     * Fields are filled by ButterKnife.bind from the ids in their annotations when the holder is
     * constructed.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad_tele_records_civ_image)
        CircleImageView mAdTeleRecordsCivImage;
        @BindView(R.id.ad_tele_records_tv_name)
        TextView mAdTeleRecordsTvName;
        @BindView(R.id.ad_tele_records_tv_lan)
        TextView mAdTeleRecordsTvLan;
        @BindView(R.id.ad_tele_records_tv_time)
        TextView mAdTeleRecordsTvTime;
        @BindView(R.id.ad_tele_records_ll)
        LinearLayout mAdTeleRecordsLl;

        private MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
