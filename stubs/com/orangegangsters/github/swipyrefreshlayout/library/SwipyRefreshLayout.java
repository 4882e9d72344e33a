// Stand-in for SwipyRefreshLayout of the SwipyRefreshLayout library
// (com.orangegangsters.github.swipyrefreshlayout), which is not served here. A small working
// replacement: a layout around one scrolling child (a list). Pulling down while the child is at
// its top, or up while it is at its bottom, by at least 64dp and letting go starts a refresh in
// that direction (as allowed by setDirection): a spinner shows and onRefresh(TOP|BOTTOM) is
// called; setRefreshing(false) hides the spinner again.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = .5f;

    private final int touchSlop;
    private final float triggerDistance;
    private final ProgressBar spinner;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private SwipyRefreshLayoutDirection dragDirection;
    private float initialY;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(spinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            LayoutParams lp = (LayoutParams) spinner.getLayoutParams();
            lp.gravity = (dragDirection == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP)
                    | Gravity.CENTER_HORIZONTAL;
            spinner.setLayoutParams(lp);
            spinner.setVisibility(View.VISIBLE);
            spinner.bringToFront();
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean allows(SwipyRefreshLayoutDirection pull) {
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == pull;
    }

    /** Starts a drag when the pull passes the touch slop towards an end the child has reached. */
    private void startDragIfPulled(float y) {
        View target = target();
        // Only the y of the first pointer counts, so a second finger is not tracked, whereas the
        // library follows the active pointer id.
        float dy = y - initialY;
        if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP)
                && (target == null || !target.canScrollVertically(-1))) {
            beingDragged = true;
            dragDirection = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM)
                && (target == null || !target.canScrollVertically(1))) {
            beingDragged = true;
            dragDirection = SwipyRefreshLayoutDirection.BOTTOM;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (beingDragged && target != null) {
                    float dy = ev.getY() - initialY;
                    // The list follows the finger at half speed, only towards the pulled side.
                    target.setTranslationY(dragDirection == SwipyRefreshLayoutDirection.TOP
                            ? Math.max(0, dy * DRAG_RATE) : Math.min(0, dy * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target != null) {
                    target.setTranslationY(0);
                }
                if (beingDragged) {
                    beingDragged = false;
                    float pulled = dragDirection == SwipyRefreshLayoutDirection.TOP
                            ? ev.getY() - initialY : initialY - ev.getY();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(dragDirection);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
