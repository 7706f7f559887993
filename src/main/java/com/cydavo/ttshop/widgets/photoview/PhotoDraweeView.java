/*
 * Zooms and pans a Fresco drawee through one Matrix that onDraw concatenates onto the canvas, so
 * the whole drawn content is transformed. onTouchEvent feeds every event to a ScaleGestureDetector
 * and a GestureDetector. Their handlers change the matrix with postScale or postTranslate and then
 * call applyMatrix, which shifts the content so it still covers the view and redraws. getScale
 * reads the current zoom straight from the matrix, and update resets the matrix for a new image.
 * The stored image size is only held for callers to read.
 */
package com.cydavo.ttshop.widgets.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee that can be zoomed: pinch to zoom between 1x and 3x, double tap to switch
 * between 1x and 2x, drag to move a zoomed image. A single tap goes to the tap listener. While
 * zoomed in it keeps a parent ViewPager from taking the drag.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * MIN_SCALE also decides whether a drag pans the image and whether the parent may intercept
     * touches.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * The matrix is the only zoom state. Only uniform postScale and postTranslate are applied, so
     * the x scale equals the y scale and MSCALE_X is the current zoom.
     */
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PhotoTapListener tapListener;
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The clamp works on the resulting scale, not on the factor. At 2.8x with a factor
                // of 1.2, the raw 3.36 is cut to 3, so 3 / 2.8 ≈ 1.071 is applied.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed for GestureDetector to go on and deliver
                // the scroll, double tap and confirmed tap of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    // distanceX and distanceY are the old position minus the new one, so they are
                    // negated to move the content with the finger. At 1x the drag is ignored here.
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Any zoom below 2x, including 1.5x after a pinch, goes to 2x about the tap point.
                // A zoom of 2x or more returns to 1x, e.g. from 2.5x by a factor of 0.4.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                matrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    // onSingleTapConfirmed fires only after the double-tap timeout passes with no
                    // second tap. A tap that becomes a double tap never reaches the listener.
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Called when the image has loaded, with its size: the zoom starts again at 1x.
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        // The identity matrix means 1x with no offset. invalidate is called directly because
        // applyMatrix is not used here.
        matrix.reset();
        invalidate();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the given scale (kept between 1x and 3x) about the view centre, at once or with a
     * short animation.
     */
    public void setScale(float scale, boolean animate) {
        final float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (!animate) {
            zoomTo(target);
            return;
        }
        // Each frame's zoomTo divides by the scale at that moment, so the frames compose to the
        // animated value. Going from 1 to 2 through 1.5 applies 1.5, then later 2 / 1.5.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void zoomTo(float target) {
        float factor = target / getScale();
        // The zoom is about the view centre, unlike pinch and double tap, which use the touch
        // point.
        matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /**
     * Keeps the zoomed view covering its own bounds, so no gap opens at an edge, then redraws.
     */
    private void applyMatrix() {
        bounds.set(0, 0, getWidth(), getHeight());
        // Maps the view rectangle through the matrix to find where the scaled content now lies in
        // view coordinates.
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // Every path keeps the scale at 1 or more, so the mapped rectangle is at least as wide as
        // the view and at most one edge can show a gap. At 2x in a 100-wide view with left at 20,
        // dx is -20.
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // The parent is blocked while the image is zoomed or more than one finger is down, so
            // a ViewPager can still swipe at 1x with one finger. This is decided again on every
            // event, so zooming back out gives the swipe back.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view, whether or not a
        // detector used the event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the matrix from affecting anything drawn after
        // this view.
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
