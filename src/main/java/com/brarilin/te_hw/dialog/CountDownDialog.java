/*
 * Non-cancellable centred dialog that counts down from 60 seconds, showing the tens and units
 * digits in two animated TextSwitchers. The constructor builds the views and shows 60 but does not
 * start counting. After the caller calls scheduleTick, tickRunnable takes off one second per
 * Handler post and reposts itself. When the count passes zero it dismisses the dialog and calls
 * onFinish. The cancel text stops the pending tick, dismisses and calls onCancel.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

/**
 * 等待对方接通60秒读秒界面
 */

public class CountDownDialog extends Dialog implements View.OnClickListener{

    private TextView contentText;
    private TextSwitcher leftSwitcher;
    private TextSwitcher rightSwitcher;
    private CountDownListener listener;
    /**
     * The tens digit last shown, so the left switcher animates only when that digit changes. Null
     * makes the next tick always set it.
     */
    private String lastTens;
    /**
     * Created on the constructing thread, so ticks run on that thread's Looper.
     */
    private Handler handler=new Handler();
    /**
     * Seconds left to show. It runs from 60 down to 0, and reaches -1 only on the tick that ends
     * the countdown.
     */
    private int remainingSeconds;

    private CountDownDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
        resetCountdown();

    }

    public CountDownDialog(@NonNull Context context) {
        this(context,R.style.middleDialog);
    }

    private void initViews(Context context){
        View view=View.inflate(context,R.layout.dialog_count_down,null);
        setContentView(view);
        contentText=view.findViewById(R.id.count_down_dialog_tv_content);
        leftSwitcher=view.findViewById(R.id.count_down_dialog_ts_left);
        rightSwitcher=view.findViewById(R.id.count_down_dialog_ts_rigth);
        TextView cancelText=view.findViewById(R.id.count_down_dialog_tv_cancle);
        cancelText.setOnClickListener(this);
        // Each digit change animates for 1000 ms, the same as the tick interval, so one slide ends
        // as the next digit arrives.
        setSwitcherAnimations(1000,leftSwitcher);
        setSwitcherAnimations(1000,rightSwitcher);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        params.width= DeviceUtils.getDisplayMetrics(context).widthPixels-AppUtils.dpToPx(context,80f);
        // Neither back nor outside touches close the dialog; only the cancel text or the end of
        // the count does.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Shows 60 as "6" and "0". It does not touch the Handler, so a tick already posted still fires
     * and counts on from 60.
     */
    public void resetCountdown() {
        remainingSeconds = 60;
        if(remainingSeconds < 10) {
            leftSwitcher.setText("0");
            rightSwitcher.setText(""+remainingSeconds);
        } else {
            leftSwitcher.setText(""+ remainingSeconds / 10);
            rightSwitcher.setText(""+ remainingSeconds % 10);
        }
        lastTens = null;
    }

    public void scheduleTick() {
        // Posts one tick one second from now, and each tick posts the next. Calling this while a
        // tick is pending starts a second chain, and the count then drops twice per second.
        handler.postDelayed(tickRunnable, 1000);
    }

    public void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    private Runnable tickRunnable= new Runnable() {
        @Override
        public void run() {
            // Example: 60 becomes 59, and tens "5" differs from null, so both switchers update; 59
            // to 58 changes only the right one; at 9 the tens becomes "0". The tick after 0 brings
            // the count to -1 and ends it, about 61 seconds after scheduleTick.
            remainingSeconds--;
            if(remainingSeconds >=0) {
                String tensString;
                String unitsString;
                if (remainingSeconds < 10) {
                    tensString = "0";
                    unitsString = "" + remainingSeconds;
                } else {
                    tensString = "" + remainingSeconds / 10;
                    unitsString = "" + remainingSeconds % 10;
                }

                if(!tensString.equals(lastTens)) {
                    leftSwitcher.setText(tensString);
                }
                lastTens = tensString;
                rightSwitcher.setText(unitsString);
                scheduleTick();
            } else {
                // This branch does not reschedule, so nothing remains posted once the countdown
                // has finished.
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    /**
     * Incoming text slides up from one own-height below while fading in. Outgoing text slides up
     * by one height while fading out. Both take aniTime ms.
     */
    private void setSwitcherAnimations(int aniTime, TextSwitcher switcher) {
        AnimationSet inSet=new AnimationSet(true);
        TranslateAnimation translateIn=new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF,1,TranslateAnimation.RELATIVE_TO_SELF,0);
        translateIn.setDuration(aniTime);
        AlphaAnimation alphaIn=new AlphaAnimation(0,1);
        alphaIn.setDuration(aniTime);
        inSet.addAnimation(translateIn);
        inSet.addAnimation(alphaIn);

        AnimationSet outSet=new AnimationSet(true);
        TranslateAnimation translateOut=new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1);
        translateOut.setDuration(aniTime);
        AlphaAnimation alphaOut=new AlphaAnimation(1,0);
        alphaOut.setDuration(aniTime);
        outSet.addAnimation(translateOut);
        outSet.addAnimation(alphaOut);
        switcher.setInAnimation(inSet);
        switcher.setOutAnimation(outSet);
        // The factory builds the TextViews the switcher alternates between: 32sp text in a fixed
        // colour, centred in the switcher.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView=new TextView(getContext());
                textView.setTextSize(32);
                textView.setTextColor(Color.parseColor("#333333"));
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity= Gravity.CENTER;
                textView.setLayoutParams(params);
                return textView;
            }
        });
    }

    public void setListener(CountDownListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.count_down_dialog_tv_cancle:
                // The pending tick is removed before dismissing, so onFinish cannot fire after
                // onCancel.
                cancelTick();
                dismiss();
                if (listener!=null){
                    listener.onCancel(this);
                }
                break;
        }
    }

    public interface CountDownListener{
        void onFinish();
        void onCancel(CountDownDialog dialog);
    }
}
