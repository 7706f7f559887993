/*
 * Adds no behaviour of its own: each constructor passes straight to NestedScrollView, so the view
 * scrolls and nests as its base class does.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView base for the app's own scroll views.
 */
public class CustomNestedView extends NestedScrollView {

    public CustomNestedView(Context context) {
        super(context);
    }

    public CustomNestedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a layout or caller give a default style attribute.
     */
    public CustomNestedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
