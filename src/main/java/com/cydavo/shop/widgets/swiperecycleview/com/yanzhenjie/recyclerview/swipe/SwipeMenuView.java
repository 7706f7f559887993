/*
 * Builds one side's buttons as a horizontal row of vertical LinearLayouts, one per SwipeMenuItem,
 * each centring its icon over its background. A click goes back through the owning row, which
 * supplies the listener, the adapter position and the open state.
 */
package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of buttons of one side's menu, built from a {@link SwipeMenu}.
 */
class SwipeMenuView extends LinearLayout {

    SwipeMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds one button per menu item; a click reports the item to the listener with the row's
     * adapter position.
     */
    void bindMenu(SwipeMenu menu, final int direction, final SwipeMenuLayout row) {
        // Clears earlier buttons so binding again does not add duplicates.
        removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final SwipeMenuItem item = items.get(i);
            final int menuPosition = i;
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(VERTICAL);
            button.setGravity(Gravity.CENTER);
            // Sizes are pixels or layout constants; both default to WRAP_CONTENT.
            button.setLayoutParams(new LayoutParams(item.getWidth(), item.getHeight()));
            // A resource id of 0 means unset, so no background or icon is added.
            if (item.getBackgroundRes() != 0) {
                button.setBackgroundResource(item.getBackgroundRes());
            }
            if (item.getImageRes() != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.getImageRes());
                button.addView(icon);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, and a click is ignored while the row's
                    // scrollX is 0.
                    OnSwipeMenuItemClickListener listener = row.getMenuItemClickListener();
                    if (listener != null && row.isMenuOpen()) {
                        listener.onItemClick(row, item, row.getAdapterPosition(), menuPosition, direction);
                    }
                }
            });
            addView(button);
        }
    }
}
