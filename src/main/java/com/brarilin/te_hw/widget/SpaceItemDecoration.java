/*
 * Gives every RecyclerView item except the first a top offset of space pixels, which sets the
 * spacing between items.
 */
package com.brarilin.te_hw.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size in pixels between neighbouring rows (above every row but the first).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter positions are used, so only the first adapter item goes without the gap,
        // wherever it is scrolled; a view with no adapter position (-1) also gets the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
