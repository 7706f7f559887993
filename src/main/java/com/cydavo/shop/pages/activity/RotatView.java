package com.cydavo.shop.pages.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's spinner: an image the user turns with a finger, which keeps turning and slows down
 * after a fling. While unlocked (canAnimator), the first turn starts the game's countdown and
 * every full turn is reported to the ProgressListener until the countdown has ended.
 */
public class RotatView extends View {

    /**
     * Game length and tick of the countdown the first turn starts, in milliseconds.
     */
    private static final long GAME_TIME = 15000;
    private static final long TICK_TIME = 1000;
    /**
     * Share of the fling speed kept from one frame to the next.
     */
    private static final float FRICTION = 0.96f;

    /**
     * When false, touches do not turn the spinner and are handled as plain clicks.
     */
    public boolean canAnimator = true;

    private Bitmap rotatBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float rotation;
    private float lastAngle;
    private float lastDelta;
    private float turnedDegrees;
    private int progress;
    private boolean timeStart;
    private boolean timeEnd;
    private float flingSpeed;
    private BlackFiveActivity activity;
    private ProgressListener progressListener;

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(flingSpeed) < 0.5f || !canAnimator) {
                flingSpeed = 0;
                return;
            }
            turnBy(flingSpeed);
            flingSpeed *= FRICTION;
            postOnAnimation(this);
        }
    };

    public RotatView(Context context) {
        super(context);
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotatDrawableResource(int resId) {
        rotatBitmap = BitmapFactory.decodeResource(getResources(), resId);
        requestLayout();
        invalidate();
    }

    /**
     * The activity whose countdown the first turn starts, and the listener of the turn count.
     */
    public void setCallBackNum(BlackFiveActivity activity, ProgressListener listener) {
        this.activity = activity;
        this.progressListener = listener;
    }

    /**
     * True arms the countdown: it starts with the next turn of the spinner.
     */
    public void setTimeStart(boolean timeStart) {
        this.timeStart = timeStart;
    }

    /**
     * True once the countdown has ended: turns are no longer counted and a running fling stops.
     */
    public void setTimeEnd(boolean timeEnd) {
        this.timeEnd = timeEnd;
        if (timeEnd) {
            flingSpeed = 0;
            removeCallbacks(flingRunnable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = rotatBitmap != null ? Math.max(rotatBitmap.getWidth(), rotatBitmap.getHeight()) : 0;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rotatBitmap == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float scale = Math.min((float) width / rotatBitmap.getWidth(), (float) height / rotatBitmap.getHeight());
        matrix.reset();
        matrix.postTranslate(-rotatBitmap.getWidth() / 2f, -rotatBitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(rotatBitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canAnimator) {
            return super.onTouchEvent(event);
        }
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flingSpeed = 0;
                removeCallbacks(flingRunnable);
                lastAngle = angle;
                lastDelta = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = angle - lastAngle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastAngle = angle;
                lastDelta = delta;
                turnBy(delta);
                return true;
            case MotionEvent.ACTION_UP:
                flingSpeed = lastDelta;
                postOnAnimation(flingRunnable);
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return true;
        }
    }

    private void turnBy(float degrees) {
        if (degrees == 0) {
            return;
        }
        rotation = (rotation + degrees) % 360;
        if (timeStart) {
            // The first turn after arming starts the countdown of this round.
            timeStart = false;
            timeEnd = false;
            progress = 0;
            turnedDegrees = 0;
            if (activity != null) {
                activity.startCountDown(GAME_TIME, TICK_TIME);
            }
        }
        if (!timeEnd) {
            turnedDegrees += Math.abs(degrees);
            while (turnedDegrees >= 360) {
                turnedDegrees -= 360;
                progress++;
                if (progressListener != null) {
                    progressListener.showProgress(progress);
                }
            }
        }
        invalidate();
    }

    private float angleOf(float x, float y) {
        double dx = x - getWidth() / 2.0;
        double dy = y - getHeight() / 2.0;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flingRunnable);
        super.onDetachedFromWindow();
    }
}
