package com.cydavo.shop.base.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the items of a grid of spanCount columns. With includeEdge the outer edges
 * get the full spacing too; RTL mirrors the column offsets.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean rtl;

    public ColorDividerDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * For example, spacing 12 with 2 columns and includeEdge gives column 0 left 12 and right 6,
     * and column 1 left 6 and right 12, so every gap is 12.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            if (rtl) {
                outRect.left = spacing * (column + 1) / spanCount;
                outRect.right = spacing - spacing * column / spanCount;
            } else {
                outRect.left = spacing - spacing * column / spanCount;
                outRect.right = spacing * (column + 1) / spanCount;
            }
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            if (rtl) {
                outRect.left = spacing - spacing * (column + 1) / spanCount;
                outRect.right = spacing * column / spanCount;
            } else {
                outRect.left = spacing * column / spanCount;
                outRect.right = spacing - spacing * (column + 1) / spanCount;
            }
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }
}
