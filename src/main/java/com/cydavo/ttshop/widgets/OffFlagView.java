/*
 * Draws a discount flag: a filled rectangle down to two thirds of the height plus topPadding, and
 * two triangles below it forming a notched tail. A percentage sits in the first third and a second
 * label, OFF by default, in the second. XML attributes give the two text sizes, a color resource
 * for the flag and whether setTopValue animates. When not measured exactly, the view sizes itself
 * from the percentage text plus padding. With animation on, TextAnimation counts the shown
 * percentage up to the new value over one second.
 */
package com.cydavo.ttshop.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cydavo.ttshop.R;

/**
 * <p>描述：自定义省钱标签View<p>
 */
public class OffFlagView extends View {
    public static final String TAG = OffFlagView.class.getSimpleName();
    /** 自定义的文本输出  */
    private TextPaint textPaint;
    /** 文字的尺寸  */
    private Rect textBounds;
    /** 当前的自定义路径 */
    private Path path;
    /** 当前的上padding */
    private int topPadding;
    /** 当前的左padding */
    private int leftPadding;
    /** 当前的右padding */
    private int rightPadding;
    /** 当前的下padding */
    private int bottomPadding;
    /**
     * -1 means no color resource, so onDraw leaves the flag in the paint's reset default color,
     * which is black.
     */
    private int textBackgroundColor = -1;
    /**
     * Starting percentage text. onMeasure also uses "00%" as a width template for shorter text.
     */
    private String topText = "00%";
    private String centerText = "OFF";
    private int topTitleTextSize = 0;
    private int centerTitleTextSize = 0;
    private boolean animEnabled;
    private TextAnimation flagAnimation;
    private int topValue;

    public OffFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public OffFlagView(Context context) {
        this(context, null);
    }

    public OffFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取当前的百分比值
     * @return
     */
    public int getTopValue() {
        return topValue;
    }

    /**
     * 设置当前的百分比值
     * @param topValue 百分比值
     */
    public void setTopValue(int topValue) {
        // The text is set at once. If animation is on, TextAnimation overwrites it on each frame
        // starting from 0%; otherwise nothing here requests a redraw, so the new text shows on the
        // next draw.
        this.topText = String.valueOf(topValue+"%");
        this.topValue = topValue;
        if (animEnabled) {
            startAnimation(flagAnimation);
        }
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        // This setter and the ones below only store the value; none of them invalidates or
        // remeasures the view.
        this.centerText = centerText;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public int getTopTitleTextSize() {
        return topTitleTextSize;
    }

    public void setTopTitleTextSize(int topTitleTextSize) {
        this.topTitleTextSize = topTitleTextSize;
    }

    public int getCenterTitleTextSize() {
        return centerTitleTextSize;
    }

    public void setCenterTitleTextSize(int centerTitleTextSize) {
        this.centerTitleTextSize = centerTitleTextSize;
    }

    public void setIsAnim(boolean mIsAnim){
        this.animEnabled = mIsAnim;
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.OffFlagView);
            topTitleTextSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.OffFlagView_offTopTitleTextSize, 0);
            centerTitleTextSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.OffFlagView_offCenterTitleTextSize, 0);
            // This is read as a resource id, not a color value, and onDraw resolves it through
            // getColor.
            textBackgroundColor = obtainStyledAttributes.getResourceId(R.styleable.OffFlagView_offTextBackgroundColor, -1);
            animEnabled = obtainStyledAttributes.getBoolean(R.styleable.OffFlagView_offIsAnim, false);
            obtainStyledAttributes.recycle();
        }

        // Sizes that are not given default to 10dp here, so the first measure already uses them.
        if (topTitleTextSize <= 0) {
            topTitleTextSize = dpToPx(getContext(),10);
        }

        if (centerTitleTextSize <= 0) {
            centerTitleTextSize = dpToPx(getContext(),10);
        }

        textPaint = new TextPaint();
        textBounds = new Rect();
        textPaint.setTextSize(topTitleTextSize);
        textPaint.getTextBounds(topText, 0, topText.length(), textBounds);

        path = new Path();

        flagAnimation = new TextAnimation();
        flagAnimation.setDuration(1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int desireWidth;
        if (wMode == MeasureSpec.EXACTLY) {
            desireWidth = wSize;
        } else {
            textPaint.setTextSize(topTitleTextSize);
            // Text shorter than three characters is measured as "00%", so a value like "5%" keeps
            // the two-digit width.
            if (topText.length() >= 3) {
                textPaint.getTextBounds(topText, 0, topText.length(), textBounds);
            } else {
                textPaint.getTextBounds("00%", 0, 3, textBounds);
            }
            float textWidth = textBounds.width();

            // Padding falls back to 2dp per side when none is set. At density 3.0 that is (int)6.5
            // = 6 px, so the width is the text width plus 12.
            leftPadding = getPaddingLeft() > 0 ? getPaddingLeft() : dpToPx(getContext(), 2.0F);
            rightPadding = getPaddingRight() > 0 ? getPaddingRight() : dpToPx(getContext(), 2.0F);
            desireWidth = (int) (leftPadding + textWidth + rightPadding);
        }

        int desireHeight;
        if (hMode == MeasureSpec.EXACTLY) {
            desireHeight = hSize;
        }else{
            textPaint.setTextSize(topTitleTextSize);
            textPaint.getTextBounds(topText, 0, topText.length(), textBounds);
            float textHeight = textBounds.height();

            // topPadding is kept for onDraw, which shifts the flag bottom and both text lines down
            // by it. It is assigned only in this branch, so an exact height leaves it at 0.
            topPadding = getPaddingTop() > 0 ? getPaddingTop() : dpToPx(getContext(), 5.0F);
            bottomPadding = getPaddingBottom();
            // The height is three rows of text height plus topPadding twice and the bottom
            // padding. For example, text 20 px high, topPadding 15 and no bottom padding give 30 +
            // 60 = 90 px.
            desireHeight = (int) ((topPadding * 2) + (textHeight * 3) + bottomPadding);
        }

        setMeasuredDimension(desireWidth, desireHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cWidth = canvas.getWidth();
        int cHeight = canvas.getHeight();
        // The canvas is split into thirds: percentage in the first, label in the second, tail
        // below two thirds.
        int threeHeight = cHeight / 3;

        // Sizes set to 0 later through the setters get the same default here.
        if (topTitleTextSize <= 0) {
            topTitleTextSize = dpToPx(getContext(),10);
        }

        if (centerTitleTextSize <= 0) {
            centerTitleTextSize = dpToPx(getContext(),10);
        }

        // The text pass below leaves the paint white, so it is cleared for the flag first.
        textPaint.reset();
        if (textBackgroundColor != -1) {
            textPaint.setColor(getContext().getResources().getColor(textBackgroundColor));
        }

        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // With height 90 and topPadding 15, the rectangle's bottom edge is at 60 + 15 = 75.
        path.moveTo(0, 0);
        path.lineTo(cWidth, 0);
        path.lineTo(cWidth, (threeHeight * 2) + topPadding);
        path.lineTo(0, (threeHeight * 2) + topPadding);
        path.close();
        canvas.drawPath(path, textPaint);
        // Resetting between shapes makes each drawPath fill only the new shape.
        path.reset();

        // The two triangles reach the bottom corners and leave an empty triangle between them,
        // whose tip is at the middle of the rectangle's bottom edge.
        path.moveTo(0, (threeHeight * 2) + topPadding);
        path.lineTo(cWidth / 2, (threeHeight * 2) + topPadding);
        path.lineTo(0, cHeight);
        path.close();
        canvas.drawPath(path, textPaint);
        path.reset();

        path.moveTo(cWidth / 2, (threeHeight * 2) + topPadding);
        path.lineTo(cWidth, (threeHeight * 2) + topPadding);
        path.lineTo(cWidth, cHeight);
        path.close();
        canvas.drawPath(path, textPaint);

        textPaint.reset();

        textPaint.setTextSize(topTitleTextSize);
        textPaint.setColor(getContext().getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // drawText treats y 0 as the baseline. For width 60, height 90 and topPadding 15, the
        // percentage baseline is at (30, 30).
        canvas.translate(cWidth / 2, threeHeight / 2 + topPadding);//使坐标原点位于文字中心
        canvas.drawText(topText, 0, 0, textPaint);
        canvas.restore();

        textPaint.setTextSize(centerTitleTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The label's baseline is one third lower, at (30, 60) for the same sizes.
        canvas.translate(cWidth / 2, threeHeight / 2 + threeHeight + topPadding);//使坐标原点位于文字中心
        canvas.drawText(centerText, 0, 0, textPaint);
        canvas.restore();
    }

    public class TextAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Shows topValue scaled by the interpolated time and truncated, so topValue 40 at time
            // 0.5 shows 20%. The last frame sets the exact value.
            if (interpolatedTime < 1.f) {
                topText = String.valueOf(((int) (topValue * interpolatedTime))+"%");
            } else {
                topText = String.valueOf(topValue+"%");
            }
            postInvalidate();
        }
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 10dp at density 1.5 gives
        // (int)15.5 = 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
