/*
 * Groups the data by consecutive equal tags. getItemOffsets reserves a title band above the first
 * item of each group, onDraw paints the title into that gap, and onDrawOver paints the tag of the
 * first visible item at the top of the list. When the last item of a group scrolls up, that pinned
 * title is pushed up with it. Positions in data must match the adapter positions, and setData
 * replaces the list the decoration reads.
 */
package com.cydavo.shop.widgets.sortindexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws the letter title above the first brand of each letter group, and keeps the title of the
 * group at the top pinned while the list scrolls.
 */
public class IndexDecoration extends RecyclerView.ItemDecoration {

    private List<BrandInfo> data;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final int titleHeight;
    private final int textPadding;
    private int layoutDirection = View.LAYOUT_DIRECTION_LTR;

    public IndexDecoration(Context context, List<BrandInfo> data) {
        this.data = data;
        // A title band 30dp high, with the text inset 12dp from its side.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#333333"));
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#F2F2F2"));
    }

    public void setData(List<BrandInfo> data) {
        this.data = data;
    }

    /**
     * View.LAYOUT_DIRECTION_LTR or View.LAYOUT_DIRECTION_RTL: the side the titles are written on.
     */
    public void setLayoutDirection(int layoutDirection) {
        this.layoutDirection = layoutDirection;
    }

    private String tagAt(int position) {
        // Out-of-range positions, a null list or a null entry give null, which means no group
        // start and no pinned title.
        if (data == null || position < 0 || position >= data.size() || data.get(position) == null) {
            return null;
        }
        return data.get(position).getIndexTag();
    }

    private boolean isGroupStart(int position) {
        String tag = tagAt(position);
        if (tag == null) {
            return false;
        }
        // Example: tags A, A, B give group starts at positions 0 and 2.
        return position == 0 || !tag.equals(tagAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same kind of position is read in onDraw, so the reserved gap and the drawn title
        // stay in step.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupStart(position)) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isGroupStart(position)) {
                // The title fills the titleHeight gap directly above the child and its top margin.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - titleHeight, right, bottom, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        // When the list is empty this is -1, so tagAt gives null and nothing is drawn.
        int position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        String tag = tagAt(position);
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // Saving first lets restoreToCount undo the translate below after drawing.
        int save = c.save();
        // The next group's title pushes the pinned one up.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        // Only the last item of its group can push the title up; the next item starts a new group.
        if (holder != null && !tag.equals(tagAt(position + 1))) {
            View child = holder.itemView;
            // Example: padding top 0, titleHeight 90, child bottom 60 give a shift of -30, so the
            // pinned title's bottom follows the child's bottom.
            if (child.getBottom() < top + titleHeight) {
                c.translate(0, child.getBottom() - (top + titleHeight));
            }
        }
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, tag);
        c.restoreToCount(save);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The paint is shared, so its alignment is set again on every call before drawing in
        // either direction.
        float baseline = (top + bottom) / 2f - (metrics.top + metrics.bottom) / 2f;
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(tag, right - textPadding, baseline, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
            c.drawText(tag, left + textPadding, baseline, textPaint);
        }
    }
}
