package com.cydavo.ttshop.widgets.backtop;

import android.support.v4.widget.NestedScrollView;

/**
 * Connects a BackTopView to a NestedScrollView: the button appears after one screen of scrolling
 * and scrolls the view smoothly back to the top.
 */
public class BackToTopHelper {

    private NestedScrollView scrollView;
    protected BackTopView backTopView;

    public BackToTopHelper(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * For helpers that watch another kind of scrolling view.
     */
    protected BackToTopHelper() {
    }

    void attach(BackTopView view) {
        backTopView = view;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                backTopView.onScrolledTo(scrollY, v.getHeight());
            }
        });
    }

    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
        if (backTopView != null) {
            backTopView.onScrolledTo(0, 0);
        }
    }
}
