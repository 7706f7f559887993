package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;

/**
 * A check box whose touch area reaches 12dp beyond its bounds on every side, so that the small box
 * in a list row is easy to hit.
 */
public class MoreTouchCheckBox extends AppCompatCheckBox {

    private final int extraTouch;

    public MoreTouchCheckBox(Context context) {
        this(context, null);
    }

    public MoreTouchCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.checkboxStyle);
    }

    public MoreTouchCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extraTouch = (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getParent() instanceof View) {
            Rect area = new Rect();
            getHitRect(area);
            area.inset(-extraTouch, -extraTouch);
            ((View) getParent()).setTouchDelegate(new TouchDelegate(area, this));
        }
    }
}
