/*
 * Adds no behaviour to SwipyRefreshLayout; the two constructors let it be created from code and
 * inflated from layout XML.
 */
package com.brarilin.te_hw.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * The pull-to-refresh frame around the app's lists: pull down at the top or up at the bottom.
 */
public class SwipeRefreshView extends SwipyRefreshLayout {

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
