/*
 * After a click, draws a translucent circle that grows in steps driven by a main-thread Handler,
 * then calls the listener once the circle is finished. onTouchEvent records where the finger went
 * down, performClick starts the frames, the frame runnable advances the timer, and draw paints the
 * circle for the current timer value.
 */
package com.brarilin.te_hw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a tap with a ripple spreading from the touch point and, when the ripple
 * has finished, tells its {@link OnRippleCompleteListener}. While disabled (setEnabled(false)) it
 * ignores taps; a tap during a running ripple is ignored too.
 */
public class RippleView extends RelativeLayout {

    private static final int FRAME_RATE = 10;
    private static final int RIPPLE_DURATION = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRippleCompleteListener onCompletionListener;
    private boolean animationRunning;
    private int timer;
    /**
     * -1 means no touch has been recorded yet, for example after a click made in code; draw then
     * uses the centre of the view.
     */
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Each run adds one tick and redraws. At 10 ms per tick the ripple ends after 30 ticks, when
     * timer * 10 reaches 300. The last run clears the flag and redraws before calling the
     * listener, so the circle is already gone when the listener runs.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            timer++;
            invalidate();
            if (timer * FRAME_RATE < RIPPLE_DURATION) {
                handler.postDelayed(this, FRAME_RATE);
            } else {
                animationRunning = false;
                timer = 0;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setAlpha(90);
        // setClickable makes taps reach performClick. setWillNotDraw(false) is needed because a
        // layout may otherwise skip its own draw pass, which would hide the ripple.
        setClickable(true);
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        // The click listener runs first. A new ripple starts only if none is running, so a second
        // tap still fires the listener but does not restart the circle.
        boolean handled = super.performClick();
        if (!animationRunning) {
            animationRunning = true;
            timer = 0;
            handler.postDelayed(frame, FRAME_RATE);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (animationRunning) {
            float x = touchX < 0 ? getWidth() / 2f : touchX;
            float y = touchY < 0 ? getHeight() / 2f : touchY;
            float maxRadius = Math.max(getWidth(), getHeight());
            // The radius grows linearly up to the longer side: for a 300 by 100 view at tick 15 it
            // is 300 * 150 / 300 = 150.
            canvas.drawCircle(x, y, maxRadius * timer * FRAME_RATE / RIPPLE_DURATION, ripplePaint);
        }
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
