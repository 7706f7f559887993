package com.cydavo.shop.base.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a fixed gap below every item of a vertical list.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * @param spacingPx the gap in pixels
     */
    public ListSpacingDecoration(int spacingPx) {
        this.spacing = spacingPx;
    }

    /**
     * @param dimenRes a dimension resource holding the gap
     */
    public ListSpacingDecoration(Context context, int dimenRes) {
        this(context.getResources().getDimensionPixelSize(dimenRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}
