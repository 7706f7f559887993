/*
 * Works out cell gaps for a grid. Each cell takes a share of the gap on its left and right, so
 * every inner gap adds up to the same width and the outer edges get none. Every row but the first
 * gets the gap on top.
 */
package com.cydavo.shop.base.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even 2dp gaps between the cells of a grid, none on the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridItemDecoration(Context context) {
        // 2dp turned into pixels and truncated: at density 3 this gives 6px.
        spacing = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a GridLayoutManager the list counts as one column, so column is always 0 and
        // left and right both come out 0.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter position yet, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        // Assumes each item fills one column; position 7 with 3 spans is column 1.
        int column = position % spanCount;
        outRect.left = spacing * column / spanCount;
        // With spacing 6 and 3 spans, the left and right offsets are 0 and 4 for column 0, 2 and 2
        // for column 1, and 4 and 0 for column 2. So each inner gap is 4+2 or 2+4, which is 6.
        outRect.right = spacing - spacing * (column + 1) / spanCount;
        // The first row gets no top offset, so nothing is added above the grid.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
