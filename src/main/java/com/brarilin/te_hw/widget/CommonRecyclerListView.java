/*
 * Installs its own vertical, non-reversed LinearLayoutManager in the constructor and exposes it.
 */
package com.brarilin.te_hw.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical RecyclerView list. Its layout manager is public as mLayoutManager so screens can
 * scroll it to a position.
 */
public class CommonRecyclerListView extends RecyclerView {

    public LinearLayoutManager mLayoutManager;

    /**
     * The shorter constructors chain to the three-argument one, so every way of creating the view
     * gets the layout manager.
     */
    public CommonRecyclerListView(Context context) {
        this(context, null);
    }

    public CommonRecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // If another layout manager is set later, mLayoutManager still points at this one.
        setLayoutManager(mLayoutManager);
    }
}
