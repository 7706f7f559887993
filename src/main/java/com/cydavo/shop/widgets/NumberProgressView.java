/*
 * Lays the bar out in three parts along the padded width: the reached bar, the percent text, then
 * the unreached bar up to the right edge. The text's width and a gap on each side are taken off
 * first, so the reached bar scales over what is left and the text moves along with it. The height
 * is the taller of the bar and the text.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar out of 100 with the current value written at the end of the reached
 * part, e.g. "42%". Values above 100 show as a full bar.
 */
public class NumberProgressView extends View {

    private static final int MAX = 100;

    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barHeight;
    private final float textOffset;

    public NumberProgressView(Context context) {
        this(context, null);
    }

    public NumberProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        textOffset = 4 * density;
        reachedPaint.setColor(Color.parseColor("#FF6D00"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#FF6D00"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Negative values become 0; values above 100 are kept and only capped when drawn.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the bar or the text line, whichever is taller, plus vertical
        // padding; resolveSize then fits it to the parent's limit.
        int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shown = Math.min(progress, MAX);
        String text = shown + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // E.g. with no padding, a 300px width, 40px text and two 8px gaps leave 244px, so 50% ends
        // the reached bar at 122px.
        float available = right - left - textWidth - 2 * textOffset;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + available * shown / MAX;
        // At 0% the reached bar has no width and is skipped, so the text starts one gap from the
        // left.
        if (reachedEnd > left) {
            rect.set(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2);
            canvas.drawRect(rect, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Moves the baseline so that the text's vertical centre sits on the bar's centre line.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% the text ends exactly at the right edge, so no unreached bar is drawn.
        if (unreachedStart < right) {
            rect.set(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2);
            canvas.drawRect(rect, unreachedPaint);
        }
    }
}
