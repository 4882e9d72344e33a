/*
 * Dialog pinned to the bottom of the screen with two stacked buttons. setButtonTexts can replace
 * the labels from the layout, and the SelectListener is told whether the top or the bottom button
 * was pressed.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

/**
 * <p>通用的公共选择Dialog,显示在屏幕底部
 */

public class CommonSelectDialog extends Dialog implements View.OnClickListener {

    private Button topButton;
    private Button bottomButton;
    private SelectListener listener;

    public CommonSelectDialog(Context context) {
        this(context, R.style.fullScreenDialog);
    }

    /**
     * Private, so every instance uses the fullScreenDialog theme.
     */
    private CommonSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context){
        View view=View.inflate(context,R.layout.dialog_common_select,null);
        setContentView(view);
        topButton=view.findViewById(R.id.common_select_bt_top);
        topButton.setOnClickListener(this);
        bottomButton=view.findViewById(R.id.common_select_bt_bottom);
        bottomButton.setOnClickListener(this);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // Anchored to the bottom edge, 20dp in from each side (screen width minus 40dp), with the
        // height wrapping the buttons.
        params.gravity= Gravity.BOTTOM;
        params.width= DeviceUtils.getDisplayMetrics(context).widthPixels-AppUtils.dpToPx(context,40f);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public void setButtonTexts(String topText,String bottomText){
        // Empty or null text keeps the label already on the button.
        if (!TextUtils.isEmpty(topText)) {
            topButton.setText(topText);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            bottomButton.setText(bottomText);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_select_bt_top:
                // Dismissing depends on the listener: with no listener set, a button press leaves
                // the dialog open, though back or an outside touch still closes it.
                if (listener!=null){
                    dismiss();
                    listener.onTop();
                }
                break;
            case R.id.common_select_bt_bottom:
                if (listener!=null){
                    dismiss();
                    listener.onBottom();
                }
                break;
        }
    }

    public void setListener(SelectListener listener){
        this.listener=listener;
    }

    public interface SelectListener{
        void onTop();
        void onBottom();
    }
}
