package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * Told when an item of a row's swipe menu is clicked.
 */
public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       the row, to close its menu
     * @param swipeMenuItem   the clicked item
     * @param adapterPosition the row's adapter position
     * @param menuPosition    the item's index in its menu
     * @param direction       {@link SwipeMenuRecyclerView#LEFT_DIRECTION} or
     *                        {@link SwipeMenuRecyclerView#RIGHT_DIRECTION}
     */
    void onItemClick(Closeable closeable, SwipeMenuItem swipeMenuItem, int adapterPosition, int menuPosition, int direction);
}
