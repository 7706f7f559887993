/*
 * Spaces items in a RecyclerView grid, with options for outer edges, right-to-left column order
 * and a number of leading header positions that get plain spacing. Each item's left and right
 * share of the gap comes from its column, so every column gives up the same total width.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean rtl;
    private int headerCount;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        if (includeEdge) {
            // Header positions get spacing on the left, right and bottom, but none on top.
            if (position < headerCount) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else {
                // Columns are counted from the first item after the headers. With spanCount 2 and
                // spacing 20, column 0 gets left 20 and right 10, and column 1 gets left 10 and
                // right 20, so each column gives up 30 px.
                int column = (position - headerCount) % spanCount; // item column
                // In RTL mode the left and right formulas are swapped, which mirrors the edge
                // gaps.
                if (rtl) {
                    outRect.left = spacing * (column + 1) / spanCount;
                    outRect.right = spacing - spacing * column / spanCount;
                } else {
                    outRect.left = spacing - spacing * column / spanCount;
                    outRect.right = spacing * (column + 1) / spanCount;
                }
                outRect.bottom = spacing;
            }
        } else {
            // Without edges, headerCount is ignored and only the inner gaps are shared out. With
            // spanCount 2 and spacing 20, column 0 gets left 0 and right 10, and column 1 gets
            // left 10 and right 0. Rows after the first also get a top gap.
            int column = position % spanCount; // item column
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - spacing * (column + 1) / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    public void setRtl(boolean langAr) {
        rtl = langAr;
    }

    public void setHeaderCount(int headNem) {
        this.headerCount = headNem;
    }
}
