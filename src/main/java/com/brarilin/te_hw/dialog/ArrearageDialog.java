/*
 * Dialog that shows one unpaid order: a fixed title plus the consumed time, money and date taken
 * from an UnPayOrderBean.UnPayOrderInfoBean. The layout, views and window size are set up in the
 * constructor, so setOrderInfo can be called at any point after construction. Both buttons close
 * the dialog and then report to an optional listener.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.main.UnPayOrderBean;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

public class ArrearageDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private TextView moneyView;
    private TextView dateView;
    private TextView leftButton;
    private TextView rightButton;
    private OnArrearageClickListener listener;

    public ArrearageDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    public ArrearageDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_user_arrearage, null));
        titleView = findViewById(R.id.user_arrearge_dia_tv_title);
        timeView = findViewById(R.id.user_arrearage_dia_tv_time);
        moneyView = findViewById(R.id.user_arrearage_dia_tv_money);
        dateView = findViewById(R.id.user_arrearage_dia_tv_date);
        leftButton = findViewById(R.id.user_arrearage_tv_dialog_left);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.user_arrearage_tv_dialog_right);
        rightButton.setOnClickListener(this);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixed height of 280 dp. The width is the screen width in pixels minus the
        // AppUtils.dpToPx value for 80, so the centered dialog leaves an equal margin on each
        // side.
        params.height = AppUtils.dpToPx(context, 280f);
        params.gravity = Gravity.CENTER;
        params.width = DeviceUtils.getDisplayMetrics(context).widthPixels - AppUtils.dpToPx(context, 80);
        setCanceledOnTouchOutside(true);
        // Called last, so the back key does not close the dialog; the two buttons dismiss it.
        setCancelable(false);
    }

    /**
     * orderInfo must not be null. The title always comes from a string resource, while the other
     * three fields are replaced on each call.
     */
    public void setOrderInfo(UnPayOrderBean.UnPayOrderInfoBean orderInfo) {
        titleView.setText(R.string.user_arrearage_tips_title);
        timeView.setText(orderInfo.getConsumeMinsDesc());
        moneyView.setText(orderInfo.getConsumeMoney());
        dateView.setText(orderInfo.getConsumeDate());
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses before calling back, so the listener runs with the dialog already
        // closed. The dialog itself is passed so one listener can serve several instances.
        switch (v.getId()) {
            case R.id.user_arrearage_tv_dialog_left:
                dismiss();
                if (listener != null) {
                    listener.clickLeft(this);
                }
                break;
            case R.id.user_arrearage_tv_dialog_right:
                dismiss();
                if (listener != null) {
                    listener.clickRight(this);
                }
                break;
            default:
                break;
        }
    }

    public void setOnArrearageClickListener(OnArrearageClickListener listener) {
        this.listener = listener;
    }

    public interface OnArrearageClickListener {
        void clickLeft(Dialog dialog);

        void clickRight(Dialog dialog);
    }
}
