package com.cydavo.ttshop.widgets.photoview;

import android.view.View;

/**
 * A single tap on a PhotoDraweeView.
 */
public interface PhotoTapListener {

    /**
     * @param view the tapped view
     * @param x    tap position in the view
     * @param y    tap position in the view
     */
    void onViewTap(View view, float x, float y);
}
