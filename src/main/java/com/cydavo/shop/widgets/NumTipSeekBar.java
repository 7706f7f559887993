/*
 * Draws two rounded rectangles centred vertically: the full-width track, then a part whose width
 * is selectProgress / maxProgress of the padded width. Setters change colours, heights, range or
 * direction and redraw. Touches while enabled turn the finger's position back into selectProgress
 * through the same scale, so drawing and dragging line up.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A flat progress bar: a track (the tick bar) with the selected part drawn over it in the
 * progress colour, filled from the left, or from the right in RTL. While enabled the user can
 * drag it to pick a value.
 */
public class NumTipSeekBar extends View {

    private final Paint tickBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The range is 0..maxProgress; selectProgress is stored unclamped, and drawing clamps its
     * fraction instead.
     */
    private int maxProgress = 100;
    private int selectProgress;
    private float tickBarHeight;
    private float progressHeight;
    private boolean rtl;

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both bars default to 8dp, e.g. 16px at density 2.
        tickBarHeight = 8 * density;
        progressHeight = 8 * density;
        tickBarPaint.setColor(Color.parseColor("#FFE0CC"));
        progressPaint.setColor(Color.parseColor("#FF6600"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setSelectProgress(int selectProgress) {
        this.selectProgress = selectProgress;
        invalidate();
    }

    public int getSelectProgress() {
        return selectProgress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTickBarColor(int color) {
        tickBarPaint.setColor(color);
        invalidate();
    }

    public void setProgressHeight(float height) {
        progressHeight = height;
        invalidate();
    }

    public void setTickBarHeight(float height) {
        tickBarHeight = height;
        invalidate();
    }

    public void setRTL(boolean rtl) {
        this.rtl = rtl;
        invalidate();
    }

    private float fraction() {
        // A zero or negative maximum draws no progress.
        if (maxProgress <= 0) {
            return 0;
        }
        // Clamped to 0..1, so 150 of 100 draws a full bar and -5 draws none.
        return Math.max(0f, Math.min(1f, (float) selectProgress / maxProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // Each bar is at most the view's height, and a corner radius of half its height makes the
        // ends round.
        float tickHeight = Math.min(tickBarHeight, getHeight());
        rect.set(left, centerY - tickHeight / 2, right, centerY + tickHeight / 2);
        canvas.drawRoundRect(rect, tickHeight / 2, tickHeight / 2, tickBarPaint);

        // E.g. a 200px padded width at 30 of 100 gives a 60px progress part.
        float progressWidth = (right - left) * fraction();
        if (progressWidth > 0) {
            float height = Math.min(progressHeight, getHeight());
            if (rtl) {
                // In RTL the part grows leftwards from the right padding edge.
                rect.set(right - progressWidth, centerY - height / 2, right, centerY + height / 2);
            } else {
                rect.set(left, centerY - height / 2, left + progressWidth, centerY + height / 2);
            }
            canvas.drawRoundRect(rect, height / 2, height / 2, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    // x is the finger's distance from the start edge: the left padding edge, or
                    // the right padding edge in RTL.
                    float x = rtl ? getWidth() - getPaddingRight() - event.getX() : event.getX() - getPaddingLeft();
                    // A finger past either end clamps to 0 or maxProgress; e.g. x 50 of width 200
                    // with max 100 gives 25. setSelectProgress also redraws.
                    setSelectProgress(Math.round(Math.max(0f, Math.min(1f, x / width)) * maxProgress));
                }
                // Consuming ACTION_DOWN makes the view receive the moves that follow.
                return true;
            default:
                return true;
        }
    }
}
