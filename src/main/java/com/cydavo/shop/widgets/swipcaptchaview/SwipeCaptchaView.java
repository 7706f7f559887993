package com.cydavo.shop.widgets.swipcaptchaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.Random;

/**
 * Slide-to-verify captcha: a puzzle piece is cut out of the image at a random place right of the
 * middle, the hole is shaded, and the piece is drawn at the left offset given by
 * setCurrentSwipeValue (0 .. getMaxSwipeValue()). matchCaptcha reports a match when the piece
 * lies within a few pixels of its hole.
 */
public class SwipeCaptchaView extends AppCompatImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    private final Random random = new Random();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path piecePath = new Path();
    private final int pieceSize;
    private final float matchDeviation;

    private OnCaptchaMatchCallback onCaptchaMatchCallback;
    private Bitmap pieceBitmap;
    private int targetLeft;
    private int targetTop;
    private int swipeValue;
    private boolean captchaReady;
    private boolean showHole;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        pieceSize = (int) (48 * density);
        matchDeviation = 4 * density;
        setScaleType(ScaleType.FIT_XY);
        shadowPaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.onCaptchaMatchCallback = callback;
    }

    /**
     * Places the hole at a new random spot and cuts the piece from the current image.
     */
    public void createCaptcha() {
        if (getDrawable() == null || getWidth() <= pieceSize * 2 || getHeight() <= pieceSize) {
            captchaReady = false;
            invalidate();
            return;
        }
        int minLeft = getWidth() / 2;
        int rangeX = getWidth() - pieceSize - minLeft;
        targetLeft = minLeft + (rangeX > 0 ? random.nextInt(rangeX) : 0);
        int rangeY = getHeight() - pieceSize;
        targetTop = rangeY > 0 ? random.nextInt(rangeY) : 0;
        buildPiecePath();
        pieceBitmap = cutPiece();
        captchaReady = true;
        resetCaptcha();
    }

    /**
     * Moves the piece back to the left edge and shows the hole again, keeping the same puzzle.
     */
    public void resetCaptcha() {
        swipeValue = 0;
        showHole = true;
        invalidate();
    }

    /**
     * The largest left offset the piece can be moved to.
     */
    public int getMaxSwipeValue() {
        return Math.max(0, getWidth() - pieceSize);
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    /**
     * Tells the callback whether the piece was dropped on its hole.
     */
    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null || !captchaReady) {
            return;
        }
        if (Math.abs(swipeValue - targetLeft) < matchDeviation) {
            showHole = false;
            swipeValue = targetLeft;
            invalidate();
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (captchaReady) {
            createCaptcha();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!captchaReady || pieceBitmap == null) {
            return;
        }
        if (showHole) {
            canvas.save();
            canvas.translate(targetLeft, targetTop);
            canvas.drawPath(piecePath, shadowPaint);
            canvas.restore();
        }
        canvas.save();
        canvas.translate(swipeValue, targetTop);
        canvas.drawBitmap(pieceBitmap, 0, 0, piecePaint);
        canvas.drawPath(piecePath, outlinePaint);
        canvas.restore();
    }

    /**
     * A square piece with a round knob on its top and right sides, at (0, 0).
     */
    private void buildPiecePath() {
        piecePath.reset();
        float knob = pieceSize / 6f;
        float body = pieceSize - knob;
        piecePath.moveTo(0, knob);
        piecePath.lineTo(body / 2 - knob, knob);
        piecePath.arcTo(new android.graphics.RectF(body / 2 - knob, 0, body / 2 + knob, 2 * knob), 180, 180);
        piecePath.lineTo(body, knob);
        piecePath.lineTo(body, knob + (body - knob) / 2 - knob);
        piecePath.arcTo(new android.graphics.RectF(body - knob, knob + (body - knob) / 2 - knob,
                body + knob, knob + (body - knob) / 2 + knob), 270, 180);
        piecePath.lineTo(body, pieceSize);
        piecePath.lineTo(0, pieceSize);
        piecePath.close();
    }

    /**
     * Draws the view's image as shown and keeps the part inside the piece path at the target.
     */
    private Bitmap cutPiece() {
        Drawable drawable = getDrawable();
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas fullCanvas = new Canvas(full);
        fullCanvas.concat(getImageMatrix());
        drawable.draw(fullCanvas);

        Bitmap piece = Bitmap.createBitmap(pieceSize, pieceSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(piece);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(piecePath, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(full, -targetLeft, -targetTop, maskPaint);
        full.recycle();
        return piece;
    }
}
