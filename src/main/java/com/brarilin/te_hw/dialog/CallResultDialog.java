/*
 * Centred dialog that shows a call outcome: a background image, up to two lines of text and up to
 * two buttons. The constructor inflates the layout and sizes the window. setContent then fills in
 * or hides each part. Each button dismisses the dialog and then hands it to the
 * CallResultListener.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

/**
 * 通话结果界面代码
 */

public class CallResultDialog extends Dialog implements View.OnClickListener{

    private TextView topText;
    private TextView bottomText;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerLine;
    private CallResultListener listener;
    private LinearLayout contentLayout;

    public CallResultDialog(@NonNull Context context) {
        this(context, R.style.middleDialog);
    }

    /**
     * The views are ready once the constructor returns, so setContent and setListener can be
     * called before show().
     */
    public CallResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context){
        View view=View.inflate(context,R.layout.dialog_call_result,null);
        setContentView(view);
        contentLayout=view.findViewById(R.id.call_result_ll);
        topText=view.findViewById(R.id.call_result_tv_content_top);
        bottomText=view.findViewById(R.id.call_result_tv_content_bottom);
        leftButton=view.findViewById(R.id.call_result_tv_dialog_left);
        leftButton.setOnClickListener(this);
        dividerLine=view.findViewById(R.id.call_result_view_dialog_line);
        rightButton=view.findViewById(R.id.call_result_tv_dialog_right);
        rightButton.setOnClickListener(this);
        // The window is 250dp high, centred, and as wide as the screen minus 80dp, leaving 40dp on
        // each side.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.height= AppUtils.dpToPx(context,250f);
        params.gravity= Gravity.CENTER;
        params.width= DeviceUtils.getDisplayMetrics(context).widthPixels-AppUtils.dpToPx(context,80f);
        // Back and outside touches close the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * resId becomes the background of the content area. An empty or null string hides its view.
     * Views are only hidden here and never made visible again, so a part hidden by one call stays
     * hidden on later calls. The divider goes as soon as either button is hidden; for example,
     * "Retry" with an empty right text gives a single left button and no divider.
     */
    public void setContent(@DrawableRes int resId,String topContent,String bottomContent,String leftBottomContent,String rightBottomContent) {
        contentLayout.setBackgroundResource(resId);
        if (TextUtils.isEmpty(topContent)){
            topText.setVisibility(View.GONE);
        }else {
            topText.setText(topContent);
        }
        if (TextUtils.isEmpty(bottomContent)){
            bottomText.setVisibility(View.GONE);
        }else {
            bottomText.setText(bottomContent);
        }
        if (TextUtils.isEmpty(leftBottomContent)){
            leftButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else {
            leftButton.setText(leftBottomContent);
        }
        if (TextUtils.isEmpty(rightBottomContent)){
            rightButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else {
            rightButton.setText(rightBottomContent);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener runs. It is then passed to the listener,
        // which may show it again.
        switch (view.getId()){
            case R.id.call_result_tv_dialog_left:
                dismiss();
                if (listener!=null){
                    listener.onLeftClick(this);
                }
                break;
            case R.id.call_result_tv_dialog_right:
                dismiss();
                if (listener!=null){
                    listener.onRightClick(this);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(CallResultListener listener){
        this.listener=listener;
    }

    public interface CallResultListener{
        void onLeftClick(Dialog dialog);
        void onRightClick(Dialog dialog);
    }
}
