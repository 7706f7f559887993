package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * Fills the left and right menus of a row when the row's view is created.
 */
public interface SwipeMenuCreator {

    /**
     * @param swipeLeftMenu  menu shown when the row is swiped to the right
     * @param swipeRightMenu menu shown when the row is swiped to the left
     * @param viewType       the adapter's view type of the row
     */
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
