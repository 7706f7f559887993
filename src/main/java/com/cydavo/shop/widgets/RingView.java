/*
 * Draws an animated ring over a dimmed background. onSizeChanged centres two rectangles on the
 * view and fills an offscreen ARGB_8888 buffer with translucent black. Each onDraw copies that
 * buffer to the screen, punches a transparent disc into the buffer, then strokes four quarter-arcs
 * around the disc. In the success state the arcs turn one degree per frame because onDraw asks for
 * another draw; otherwise they are drawn red at a fixed angle. Radii are set in dp at construction
 * and converted to pixels, and getRectCheck and getRectInner hand the centred rectangles to
 * callers.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绿颜色环
 *
 */
public class RingView extends View {
    /**
     * Used by dpToPx; each constructor sets it before calling init, which needs it to read the
     * display density.
     */
    private Context context;
    /** 画笔*/

    private Paint mPaint;
    /**
     * 画圈圈的矩形
     */
    private RectF innerRect;
    /**
     * 对号的矩形
     */
    private RectF mRectCheck;

    private PorterDuffXfermode clearXfermode;//清除模式


    /**
     * The alpha is 0x88, so the view dims what lies beneath it rather than hiding it.
     */
    private int backgroundColor = 0x88000000;

    /**
     * When true, onDraw draws the rotating green ring; when false, it draws the red ring still at
     * the last sweepAngle.
     */
    private boolean checkSuccess = true;
    private Bitmap srcBitmap;//缓冲bitmap
    private Canvas srcCanvas;//缓冲canvas

    /**
     * Rotation offset in degrees, kept in the range 0 to 179.
     */
    private int sweepAngle;

    private int mRadiusTransparent;// in px
    private int mRadiusCircleInner;// in px
    private int mRadiusCheck;// in px
    private int mStrokeWidth;// in px

    private float centerX;
    private float centerY;


    /**
     * 绿圆弧颜色
     */
    private static final int COLOR_ARC_GREEN = Color.rgb(0x00, 0xAE, 0x49);

    private static final int COLOR_ARC_RED = Color.rgb(0xFC, 0x45, 0x3F);

    /**
     * 深色圆弧透明度
     */
    private static final int STROKE_ALPHA_BIG_ANGLE = 200;

    /**
     * 浅色圆弧透明度
     */
    private static final int STROKE_ALPHA_NORMAL = 50;


    /**
     * 每次移动的角度值
     */
    private static final int ANGLE_PER_MOVE = 1;


    public RingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mRadiusTransparent = dpToPx(100);
        mRadiusCircleInner = dpToPx(105);
        mRadiusCheck = dpToPx(25);
        mStrokeWidth = dpToPx(12);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        mRectCheck = new RectF();
    }

    /**
     * Each call doubles the stored value. innerRect and mRectCheck are rebuilt only in
     * onSizeChanged, so doubled inner or check radii reach them at the next size change, while
     * mRadiusTransparent is read directly in onDraw.
     */
    public void setmRadiusTransparent() {
        this.mRadiusTransparent = mRadiusTransparent * 2;
    }

    public void setmRadiusCircleInner() {
        this.mRadiusCircleInner = mRadiusCircleInner * 2;
    }

    public void setmRadiusCheck() {
        this.mRadiusCheck = mRadiusCheck * 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is integer division, so an odd width of 301 gives a centre of 150.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // A 12 dp stroke is centred on this 105 dp circle, so the ring covers 99 to 111 dp from
        // the centre, just outside the 100 dp hole.
        innerRect = new RectF(centerX - mRadiusCircleInner, centerY - mRadiusCircleInner, centerX + mRadiusCircleInner, centerY + mRadiusCircleInner);
        mRectCheck.left = centerX - mRadiusCheck;
        mRectCheck.top = centerY - mRadiusCheck;
        mRectCheck.right = centerX + mRadiusCheck;
        mRectCheck.bottom = centerY + mRadiusCheck;

        //创建缓冲
        srcBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The buffer is recreated on every size change, so holes cut on earlier frames are
        // discarded and the background is repainted.
        srcCanvas = new Canvas(srcBitmap);
        srcCanvas.drawColor(backgroundColor);//背景色

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(srcBitmap, 0, 0, null);

        //画中间透明圆
        mPaint.setXfermode(clearXfermode);
        mPaint.setStyle(Paint.Style.FILL);
        // CLEAR draws into the buffer, not the screen, so the hole shows up in the buffer copy
        // made at the start of the next onDraw.
        srcCanvas.drawCircle(centerX, centerY, mRadiusTransparent, mPaint);
        // The mode must be reset because the same Paint draws the arcs; left on CLEAR, they would
        // erase instead of paint.
        mPaint.setXfermode(null);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);

        if (checkSuccess) {
            //画点击正确时的圆环
            sweepAngle = sweepAngle + ANGLE_PER_MOVE;
            // Wrapping at 180 cannot be seen because the pattern repeats every 180 degrees. Dark
            // arcs sit at +0 and +180 and light ones at +90 and +270, so going from 179 to 180
            // (shown as 0) looks like a one-degree step.
            sweepAngle = sweepAngle % 180;

            mPaint.setARGB(STROKE_ALPHA_BIG_ANGLE, Color.red(COLOR_ARC_GREEN), Color.green(COLOR_ARC_GREEN), Color.blue(COLOR_ARC_GREEN));
            canvas.drawArc(innerRect, sweepAngle + 180, 90, false, mPaint);
            canvas.drawArc(innerRect, sweepAngle + 0, 90, false, mPaint);
            mPaint.setARGB(STROKE_ALPHA_NORMAL, Color.red(COLOR_ARC_GREEN), Color.green(COLOR_ARC_GREEN), Color.blue(COLOR_ARC_GREEN));
            canvas.drawArc(innerRect, sweepAngle + 90, 90, false, mPaint);
            canvas.drawArc(innerRect, sweepAngle + 270, 90, false, mPaint);
            // Requesting a redraw from inside onDraw keeps the animation running, one degree per
            // frame.
            invalidate();

        } else {
            //画点击错误时的圆环
            mPaint.setARGB(STROKE_ALPHA_BIG_ANGLE, Color.red(COLOR_ARC_RED), Color.green(COLOR_ARC_RED), Color.blue(COLOR_ARC_RED));
            canvas.drawArc(innerRect, sweepAngle + 180, 90, false, mPaint);
            canvas.drawArc(innerRect, sweepAngle + 0, 90, false, mPaint);
            mPaint.setARGB(STROKE_ALPHA_NORMAL, Color.red(COLOR_ARC_RED), Color.green(COLOR_ARC_RED), Color.blue(COLOR_ARC_RED));
            canvas.drawArc(innerRect, sweepAngle + 90, 90, false, mPaint);
            canvas.drawArc(innerRect, sweepAngle + 270, 90, false, mPaint);

        }
    }
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 25 dp becomes (int)(37.5 + 0.5) = 38 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取对号准确区域
     */
    public RectF getRectCheck() {
        // Returns the view's own RectF, so any change a caller makes alters the view's rectangle.
        return mRectCheck;
    }

    /**
     * 获取点击区域
     */
    public RectF getRectInner() {
        // This is null until the first onSizeChanged.
        return innerRect;
    }


}
