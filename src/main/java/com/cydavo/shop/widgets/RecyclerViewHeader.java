package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header laid over the top of a vertical RecyclerView (both inside one FrameLayout or
 * RelativeLayout). Once attached, the list keeps room for the header above its first item and the
 * header moves up with the list's scroll as if it were the list's first row.
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;
    private boolean alreadyAligned;
    private int headerHeight;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param recycler             the list this header heads
     * @param headerAlreadyAligned true when the layout already puts the header at the list's top
     *                             edge; otherwise the header is moved there
     */
    public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
        this.recyclerView = recycler;
        this.alreadyAligned = headerAlreadyAligned;
        this.headerHeight = getHeight();
        recycler.addItemDecoration(new HeaderDecoration());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                followList();
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != headerHeight) {
                    headerHeight = height;
                    recyclerView.invalidateItemDecorations();
                }
                followList();
            }
        });
    }

    private void followList() {
        if (recyclerView == null) {
            return;
        }
        int base = alreadyAligned ? 0 : recyclerView.getTop() - getTop();
        int offset = recyclerView.computeVerticalScrollOffset();
        setTranslationY(base - offset);
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = headerHeight;
            } else {
                outRect.top = 0;
            }
        }
    }
}
