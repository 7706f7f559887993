package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

/**
 * A row whose swipe menu can be closed from code, e.g. after one of its menu items is clicked.
 */
public interface Closeable {

    /**
     * Slides the open menu back so the row's content shows in full.
     */
    void smoothCloseMenu();
}
