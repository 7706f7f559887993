/*
 * ViewPager whose swiping can be switched off. While scrollEnabled is false, both touch hooks
 * return false without reaching ViewPager's own handling, so the user cannot drag pages, though
 * code can still change the page.
 */
package com.cydavo.ttshop.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>描述：可禁止滑动的ViewPager控件<p>
 */
public class DisableViewPager extends ViewPager {

    /**
     * Swiping starts disabled until setScrollEnable(true) is called.
     */
    private boolean scrollEnabled = false;

    public DisableViewPager(Context context) {
        super(context);
    }

    public DisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前可滑动的状态
     * @param mScrollEnable true 可滑动；false 不可滑动
     */
    public void setScrollEnable(boolean mScrollEnable) {
        this.scrollEnabled = mScrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
