/*
 * Draws every item of a string list, each offset from the centre by a float position, and
 * highlights the item at the rounded position. Vertical drags change that position, measured in
 * item heights. setItems, setTextSize and setItemPadding set the shared layout values.
 * itemHeight() turns text metrics and padding into the row height that onMeasure, onDraw and
 * onTouchEvent all use. clamp keeps position between 0 and the last index each time it changes, so
 * drawing and getSelectedItem never go outside the list.
 */
package com.brarilin.te_hw.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a vertical list of texts with the chosen one in the middle band. Dragging turns
 * the wheel; on release it settles on the nearest item, which getSelectedItem() returns.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /**
     * One paint serves all rows; onDraw sets its colour for each item just before drawing it.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty rather than null, so onDraw and clamp work before setItems; setItems keeps the
     * caller's list object itself.
     */
    private List<String> items = new ArrayList<>();
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /** Wheel position in items: 2.0 means the third item stands in the middle. */
    private float position;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        linePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Re-clamping keeps the wheel inside a shorter list, e.g. position 7 with a new 3-item
        // list becomes 2.
        position = clamp(position);
        requestLayout();
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        // The measured height depends on the text height, so a new layout pass is needed, not only
        // a redraw.
        requestLayout();
        invalidate();
    }

    /** Padding in dp around each item's text. */
    public void setItemPadding(int left, int top, int right, int bottom) {
        // dp() truncates, e.g. 3 dp at density 1.5 gives 4 px, not 4.5.
        paddingLeft = dp(left);
        paddingTop = dp(top);
        paddingRight = dp(right);
        paddingBottom = dp(bottom);
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        // Clamps against the current items, so call it after setItems: before that the list is
        // empty and any index becomes 0.
        position = clamp(initPosition);
        invalidate();
    }

    public int getSelectedItem() {
        // Rounds half up: position 2.5 selects index 3 and 2.49 selects index 2; with no items it
        // returns 0.
        return Math.round(clamp(position));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float clamp(float value) {
        int last = items == null || items.isEmpty() ? 0 : items.size() - 1;
        return Math.max(0, Math.min(last, value));
    }

    private float itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The 1 px floor keeps onTouchEvent's divisions and onMeasure's height away from zero.
        return Math.max(1f, fm.descent - fm.ascent + paddingTop + paddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall plus the view's own padding, e.g. 40 px rows give 200 px plus padding;
        // resolveSize then fits that to the parent's limit.
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Centres text within the width left after the left and right item padding.
        float centerX = paddingLeft + (getWidth() - paddingLeft - paddingRight) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this offset moves the baseline until the
        // middle of the glyphs lands on y.
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        int selected = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            // e.g. with position 2.0 and 40 px rows, item 3 sits 40 px below the centre and item 0
            // sits 80 px above it.
            float y = centerY + (i - position) * itemHeight;
            // Rows lying more than one row height beyond the view are skipped; rows that are only
            // partly outside are still drawn and clipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#afafaf"));
            canvas.drawText(items.get(i), centerX, y + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent, such as a pull-to-refresh frame, from taking over
                    // the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings the following items into the middle.
                position = clamp(position + (lastY - event.getY()) / itemHeight());
                // lastY moves on each step, so each MOVE adds only its own distance: with 40 px
                // rows, dragging up 80 px over any number of events adds 2.0 to position.
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Adds the last stretch of movement, then snaps to a whole index, e.g. 2.6 settles
                // on 3.
                position = Math.round(clamp(position + (lastY - event.getY()) / itemHeight()));
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
