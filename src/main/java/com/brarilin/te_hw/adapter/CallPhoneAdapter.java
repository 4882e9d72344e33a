/*
 * Binds a list of call-status beans to RecyclerView rows and picks each row's avatar, id text,
 * status text and colour, and action button from the bean's app type and connection type.
 * onBindViewHolder switches on the app type. Translator rows go through updateStatusText and
 * ThirdUser rows through updateThirdUserButtons, while TransnBox rows set their two states inline.
 * A press on a row's button sends that row's position to the OnItemClickListener given to
 * setItemClickListener. The field is read at click time, so the listener can be set before or
 * after rows are bound.
 */
package com.brarilin.te_hw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.bean.CallPhoneStatusBean;
import com.brarilin.te_hw.download.ImageLoaderHelper;

import java.util.ArrayList;

public class CallPhoneAdapter extends RecyclerView.Adapter {



    /**
     * Backing list, held by reference. A null list is treated as empty by getItemCount and skipped
     * by the create and bind methods.
     */
    private ArrayList<CallPhoneStatusBean> statusList;
    /**
     * Used for string and colour resources and for the image loader; row inflation uses the
     * parent's context instead.
     */
    private Context context;
    private OnItemClickListener itemClickListener;

    public CallPhoneAdapter(ArrayList<CallPhoneStatusBean> statusList, Context context) {
        this.statusList = statusList;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return statusList == null ? 0 : statusList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CallPhoneViewHolder viewHolder = null;
        if (statusList != null) {
            // Inflated with attachToRoot false, because RecyclerView adds the row view to the
            // parent itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_telephone, parent, false);
            viewHolder = new CallPhoneViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (statusList != null) {

            CallPhoneViewHolder viewHolder = (CallPhoneViewHolder) holder;
            CallPhoneStatusBean statusBean = statusList.get(position);
            // Holders are recycled, so these branches set the visibility of tipsText and
            // dealButton explicitly. Otherwise a row could keep the state of a row of another type
            // bound earlier.
            switch (statusBean.getAppType()) {
                case Translator:
                    // An empty or null image URL falls back to the bundled default icon without
                    // calling the loader.
                    if (TextUtils.isEmpty(statusBean.getImage())) {
                        viewHolder.avatar.setImageResource(R.drawable.common_nomal_icon);
                    } else {
                        ImageLoaderHelper.getInstance(context).displayImage(statusBean.getImage(), viewHolder.avatar);
                    }
                    viewHolder.tipsText.setVisibility(View.VISIBLE);
                    viewHolder.idText.setText(statusBean.getPhoneNo());
                    viewHolder.dealButton.setVisibility(View.GONE);
                    updateStatusText(viewHolder, statusBean);
                    break;
                case TransnBox:
                    viewHolder.avatar.setImageResource(R.drawable.telephone_transan_box);
                    viewHolder.tipsText.setVisibility(View.GONE);
                    viewHolder.dealButton.setVisibility(View.GONE);
                    // The id string resource is used as a format pattern, and the phone number
                    // fills its placeholder.
                    viewHolder.idText.setText(String.format(context.getResources().getString(R.string.telephone_item_id), statusBean.getPhoneNo()));

                    // TransnBox rows have only two looks. ConnSuccess gets the accepted colour;
                    // Calling, ConnFail, HangUp or any other value get the generic tips text in
                    // the not-accepted colour.
                    if (statusBean.getConnType() == CallPhoneStatusBean.ConnType.ConnSuccess) {
                        viewHolder.statusText.setText(R.string.hardword_is_connecting);
                        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_accepted));
                    } else {
                        viewHolder.statusText.setText(R.string.telephone_dialogue_tips);
                        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_no_accept));
                    }

                    break;
                case ThirdUser:
                    viewHolder.avatar.setImageResource(R.drawable.telephone_user);
                    viewHolder.tipsText.setVisibility(View.GONE);
                    viewHolder.idText.setText(statusBean.getPhoneNo());
                    updateThirdUserButtons(viewHolder, statusBean);
                    break;
                default:
                    break;
            }

            // A new click listener is attached on every bind. The position passed on click is the
            // one captured at this bind, and the listener is attached even when the button is
            // hidden.
            viewHolder.dealButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicks made before a listener is set, or after it is set to null, are
                    // ignored.
                    if (itemClickListener != null) {
                        itemClickListener.OnItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Translator rows: each of the four connection types maps to its own string and colour
     * resource. Any other value leaves the status text as the recycled holder last had it.
     */
    private void updateStatusText(CallPhoneViewHolder viewHolder, CallPhoneStatusBean bean) {
        switch (bean.getConnType()) {
            case Calling:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_no_accept);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_no_accept));
                break;
            case ConnSuccess:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_accepted);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_accepted));
                break;
            case ConnFail:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_fail);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_fail));
                break;
            case HangUp:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_break);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_break));
                break;
            default:
                break;
        }
    }

    /**
     * ThirdUser rows use the same text and colour mapping as updateStatusText and also drive the
     * action button. ConnFail and HangUp show it as a reconnect button with a blue background and
     * white text; ConnSuccess hides it.
     */
    private void updateThirdUserButtons(CallPhoneViewHolder viewHolder, CallPhoneStatusBean bean) {
        switch (bean.getConnType()) {
            case Calling:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_no_accept);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_no_accept));
                viewHolder.dealButton.setVisibility(View.GONE);
                viewHolder.dealButton.setText(R.string.cancel);
                viewHolder.dealButton.setTextColor(ContextCompat.getColor(context, R.color.grey_9));
                viewHolder.dealButton.setBackgroundResource(R.drawable.commom_bt_white_core_small_bg);
                break;
            case ConnSuccess:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_accepted);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_accepted));
                viewHolder.dealButton.setVisibility(View.GONE);
                break;
            case ConnFail:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_fail);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_fail));
                viewHolder.dealButton.setVisibility(View.VISIBLE);
                viewHolder.dealButton.setText(R.string.reloading_conn);
                viewHolder.dealButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.dealButton.setBackgroundResource(R.drawable.commom_bt_blue_min_core_bg);
                break;
            case HangUp:
                viewHolder.statusText.setText(R.string.telephone_dialogue_tips_break);
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.telephone_dialogue_tips_break));
                viewHolder.dealButton.setVisibility(View.VISIBLE);
                viewHolder.dealButton.setText(R.string.reloading_conn);
                viewHolder.dealButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.dealButton.setBackgroundResource(R.drawable.commom_bt_blue_min_core_bg);

                break;
            default:
                break;
        }
    }

    /**
     * Can be replaced or cleared with null at any time, since bound rows read the field only when
     * clicked.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the row's child views, looked up by id once per inflated row.
     */
    public class CallPhoneViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView avatar;
        TextView tipsText;
        TextView idText;
        TextView statusText;
        Button dealButton;

        private CallPhoneViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.telephone_item_ll);
            avatar = itemView.findViewById(R.id.telephone_item_iv);
            tipsText = itemView.findViewById(R.id.telephone_item_tv_tips);
            idText = itemView.findViewById(R.id.telephone_item_tv_id);
            statusText = itemView.findViewById(R.id.telephone_item_tv_status);
            dealButton = itemView.findViewById(R.id.telephone_item_bt_third_deal);
        }
    }


    /**
     * Receives the adapter position of the row whose action button was pressed.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
