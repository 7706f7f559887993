/*
 * A ViewPager whose touch handling catches any exception thrown by ViewPager's own code, logs it
 * and carries on instead of letting it propagate.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydavo.ttutil.log.Logger;

public class ViewPagerFixed extends ViewPager {

    private static final String TAG = ViewPagerFixed.class.getSimpleName();

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent i_ev) {
        // Starts false, so a call that throws reports the event as not handled.
        boolean bol = false;
        try {
            bol = super.onTouchEvent(i_ev);
        }
        catch (Exception ex) {
            Logger.error(TAG,ex.toString());
            ex.printStackTrace();
        }
        return bol;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent i_ev) {
        // When an exception is thrown, the pager reports no interception, which leaves the event
        // to its children.
        boolean bol = false;
        try {
            bol = super.onInterceptTouchEvent(i_ev);
        }
        catch (Exception ex) {
            Logger.error(TAG,ex.toString());
            ex.printStackTrace();
        }
        return bol;
    }

}
