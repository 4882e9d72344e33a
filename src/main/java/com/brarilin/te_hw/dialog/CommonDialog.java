/*
 * Centred dialog with two optional text lines and a left and a right button, sized to its content.
 * The flow matches the call result dialog without the background image. Build it, call setContent
 * and setListener, and each button dismisses the dialog before telling the listener which side was
 * pressed.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

/**
 * 通用的Dialog,包括的文本为2行,下方左右各一个按钮用于取消和选择
 */

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView topText;
    private TextView bottomText;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerLine;
    private CommonDialogListener listener;

    public CommonDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    /**
     * Views exist as soon as construction ends, so the content can be set before the dialog is
     * shown.
     */
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context){
        View view=View.inflate(context,R.layout.dialog_common,null);
        setContentView(view);
        topText=view.findViewById(R.id.common_tv_content_top);
        bottomText=view.findViewById(R.id.common_tv_content_bottom);
        leftButton=view.findViewById(R.id.common_tv_dialog_left);
        leftButton.setOnClickListener(this);
        dividerLine=view.findViewById(R.id.common_view_dialog_line);
        rightButton=view.findViewById(R.id.common_tv_dialog_right);
        rightButton.setOnClickListener(this);
        // Height wraps the content; the width is the screen width minus 80dp, centred.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        params.width= DeviceUtils.getDisplayMetrics(context).widthPixels-AppUtils.dpToPx(context,80f);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * Empty or null text hides its view, and nothing here shows it again. Hiding either button
     * also removes the divider, so a single remaining button stands alone.
     */
    public void setContent(String topContent,String bottomContent,String leftBottomContent,String rightBottomContent) {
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
        // Both buttons dismiss first and notify second. Without a listener they still dismiss.
        switch (view.getId()){
            case R.id.common_tv_dialog_left:
                dismiss();
                if (listener!=null){
                    listener.clickLeft(this);
                }
                break;
            case R.id.common_tv_dialog_right:
                dismiss();
                if (listener!=null){
                    listener.clickRight(this);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(CommonDialogListener listener){
        this.listener=listener;
    }

    public interface CommonDialogListener{
        void clickLeft(Dialog dialog);
        void clickRight(Dialog dialog);
    }
}
