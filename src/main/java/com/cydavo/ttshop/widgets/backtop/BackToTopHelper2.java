package com.cydavo.ttshop.widgets.backtop;

import android.support.v7.widget.RecyclerView;

/**
 * Connects a BackTopView to a RecyclerView: the button appears after one screen of scrolling and
 * brings the list back to its first item.
 */
public class BackToTopHelper2 extends BackToTopHelper {

    private RecyclerView recyclerView;

    public BackToTopHelper2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    void attach(BackTopView view) {
        backTopView = view;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                backTopView.onScrolledTo(rv.computeVerticalScrollOffset(), rv.getHeight());
            }
        });
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
        if (backTopView != null) {
            backTopView.onScrolledTo(0, 0);
        }
    }
}
