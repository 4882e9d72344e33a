/*
 * Shows saved translators in a RecyclerView, one row per item of a list the caller owns and passes
 * in. Each row shows the avatar through the image loader, the nickname, an online or offline label
 * with a matching call icon, and the translator's language ids turned into names joined by
 * slashes. Taps on the call icon and long presses on the row are reported as positions to
 * listeners the caller sets. addItems appends a page and returns the index where it starts.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.collecttranslator.CollectTranslatorBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.widget.CircleImageView;

import java.util.ArrayList;

/**
 * Although the class is generic, binding casts every item to CollectTranslatorBean, so the list
 * must hold only that type or binding throws ClassCastException.
 */
public class CollectTranslatorAdapter<T> extends RecyclerView.Adapter {
    private final ImageLoaderHelper imageLoader;
    private Context context;
    /**
     * The caller's list is stored by reference, so changes made through either side act on the
     * same items.
     */
    private ArrayList<T> dataList;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public CollectTranslatorAdapter(ArrayList<T> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.imageLoader = ImageLoaderHelper.getInstance(context);
    }

    /**
     * Returns the old size as the index of the first added item; 8 rows plus 5 returns 8. The
     * whole list is redrawn, not just the new range.
     */
    public int addItems(ArrayList<T> addDataList) {
        int startPosition = dataList.size();
        dataList.addAll(addDataList);
        notifyDataSetChanged();
        return startPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view asks for no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = null;
        if (dataList != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_collect_translator, parent, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (dataList != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            CollectTranslatorBean data = (CollectTranslatorBean) dataList.get(position);
            imageLoader.displayImage(data.getImage(), myViewHolder.mAdCollectTranslatorCivImage);
            myViewHolder.mAdCollectTranslatorTvName.setText(data.getNickName());
            // Busy translators count as online too, so both statuses show the online label and the
            // active call icon.
            if ("TR_ONLINE".equals(data.getTransOnLineStatus()) || "TR_BUSY".equals(data.getTransOnLineStatus())) {
                myViewHolder.mAdCollectTranslatorTvOnline.setText(R.string.common_online);
                myViewHolder.mAdCollectTranslatorIvCall.setImageResource(R.drawable.small_call_select);
            } else {
                myViewHolder.mAdCollectTranslatorTvOnline.setText(R.string.common_offline);
                myViewHolder.mAdCollectTranslatorIvCall.setImageResource(R.drawable.small_enable_call);
            }
            String[] languageIds = null;
            if (data.getLangAblity() != null) {
                // A comma-separated id string is split into ids. For "a,b" the label becomes the
                // name for a, a slash, then the name for b.
                languageIds = data.getLangAblity().split(",");
            }
            StringBuffer stringBuffer = new StringBuffer();
            if (languageIds != null) {
                for (int i = 0; i < languageIds.length; i++) {
                    // Only the last name goes without a slash, so the text never ends with a
                    // separator. A null ability string leaves the label empty.
                    if (i == languageIds.length - 1) {
                        stringBuffer.append(AppDataManager.getLangNameById(context, languageIds[i]));
                    } else {
                        stringBuffer.append(AppDataManager.getLangNameById(context, languageIds[i]) + "/");
                    }
                }
            }
            myViewHolder.mAdCollectTranslatorTvLan.setText(stringBuffer);
            // Listeners are set again on every bind, replacing those left from the holder's
            // previous item, and each reports the position passed to this bind.
            myViewHolder.mAdCollectTranslatorIvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.OnItemClick(position);
                    }
                }
            });
            myViewHolder.mAdCollectTranslatorLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true only when a listener received the press; otherwise the long
                    // press is left unconsumed.
                    boolean result = false;
                    if (itemLongClickListener != null) {
                        itemLongClickListener.OnItemLongClick(position);
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_collect_translator_civ_image)
        CircleImageView mAdCollectTranslatorCivImage;
        @BindView(R.id.ad_collect_translator_tv_name)
        TextView mAdCollectTranslatorTvName;
        @BindView(R.id.ad_collect_translator_tv_online)
        TextView mAdCollectTranslatorTvOnline;
        @BindView(R.id.ad_collect_translator_tv_lan)
        TextView mAdCollectTranslatorTvLan;
        @BindView(R.id.ad_collect_translator_iv_call)
        ImageView mAdCollectTranslatorIvCall;
        @BindView(R.id.ad_collect_translator_ll)
        LinearLayout mAdCollectTranslatorLl;

        private MyViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the matching view binder as soon as the holder is
            // created.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Can be set or replaced at any time; while it is null, taps on the call icon do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface ItemLongClickListener {
        void OnItemLongClick(int position);
    }

}
