package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a {@link SwipeMenuRecyclerView}. Subclasses create the content view of a row; when
 * the list's menu creator gives the row any menu item, the content is wrapped in a row that can be
 * swiped to show the menu.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (swipeMenuCreator != null && contentView != null) {
            SwipeMenu leftMenu = new SwipeMenu(viewType);
            SwipeMenu rightMenu = new SwipeMenu(viewType);
            swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext());
                ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
                RecyclerView.LayoutParams rowParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (contentParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) contentParams;
                    rowParams.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                }
                row.setLayoutParams(rowParams);
                row.setContentView(contentView);
                row.setMenus(leftMenu, rightMenu);
                row.setMenuItemClickListener(swipeMenuItemClickListener);
                contentView = row;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    /**
     * Creates the content view of a row of the given type.
     */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * Creates the holder for a row; realContentView is the content view, or the swipe row
     * wrapping it.
     */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
