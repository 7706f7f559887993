/*
 * Sets item offsets for a grid so that columns get even gaps. It can optionally add spacing on the
 * outer edges, treat the first item as a full-width banner, and mirror columns for right-to-left
 * layouts. The constructor sets spanCount, spacing and includeEdge. hasBanner and rightToLeft
 * default to false and are read on each offset pass.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 商品 列表 item间距类
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spanCount;
    private int spacing;
    private boolean hasBanner;
    private boolean rightToLeft;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        if (includeEdge) {
            int column;
            if (hasBanner) {
                // The banner spans the row, so it gets side and bottom spacing only and skips the
                // column math.
                if (position == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                    return;
                }
                column = (position - 1) % spanCount; // item column, banner not counted
                // the banner above already has its bottom spacing
                if (position < 1) {
                    outRect.top = spacing;
                }
            } else {
                column = position % spanCount; // item column
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
            }

            if (rightToLeft) {
                outRect.left = spacing * (column + 1) / spanCount;
                outRect.right = spacing - spacing * column / spanCount;
            } else {
                // Left shrinks and right grows with the column, so each inner gap totals spacing.
                // With spanCount 2 and spacing 20, column 0 gets 20 left and 10 right, and column
                // 1 gets 10 left and 20 right.
                outRect.left = spacing - spacing * column / spanCount;
                outRect.right = spacing * (column + 1) / spanCount;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            int column = position % spanCount; // item column

            // Without edges the outer sides get 0. With spanCount 2 and spacing 20, column 0 gets
            // 0 left and 10 right, and column 1 gets 10 left and 0 right.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - spacing * (column + 1) / spanCount;
            // Only rows after the first get top spacing, so the grid's top stays flush.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    /**
     * whether first data is banner view.
     */
    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }


    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

}
