/*
 * Limits when the scroll view takes touch events from its children: it intercepts only if the
 * superclass would and a gesture detector reports a scroll that is more vertical than horizontal.
 * Every constructor turns off fading edges.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 小幅度的滑动ScrollView
 *
 */

public class SmallMoveScrollView extends CustomNestedView {

    private GestureDetector gestureDetector;

    public SmallMoveScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public SmallMoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public SmallMoveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the &&, the detector sees an event only when super returns true for it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }


    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A move with distanceY 10 and distanceX 4 returns true; an equal or wider horizontal
            // move returns false and leaves the gesture to the children.
            if (Math.abs(distanceY) > Math.abs(distanceX))
                return true;

            return false;
        }
    }
}
