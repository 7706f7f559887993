/*
 * Moves itself with translationX and translationY between zero, which is open, and an offset of
 * its own full width or height towards the chosen edge, which is closed. open and close set the
 * opened flag first and tell the listener that a move starts. moveTo then either jumps or animates
 * through the view's property animator, and finishMove reports the end only when that move is not
 * cancelled. For touches, onInterceptTouchEvent records the down point and takes over the gesture
 * once it becomes a swipe towards the edge, and onTouchEvent then closes the layer. Resizing and
 * changing the edge re-apply the offset so the closed position follows the current size.
 */
package com.cydavo.shop.widgets.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that slides in from one edge of its parent and out again. It starts closed, hidden
 * beyond its edge. While open and sliding is enabled, a swipe towards its edge closes it.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * The four edges are distinct negative values. For any other value closedX and closedY give 0,
     * while isSwipeToEdge and the shadow fall back to their right-edge branches.
     */
    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;
    public static final int STICK_TO_TOP = -3;
    public static final int STICK_TO_BOTTOM = -4;

    /**
     * Milliseconds of each animated open or close.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Told about the opening and closing of the layer.
     */
    public interface OnInteractListener {
        /** The layer starts to open. */
        void onOpen();

        /** The layer starts to show a preview. */
        void onShowPreview();

        /** The layer starts to close. */
        void onClose();

        /** The layer is fully open. */
        void onOpened();

        /** The preview is showing. */
        void onPreviewShowed();

        /** The layer is fully closed. */
        void onClosed();
    }

    private int stickTo = STICK_TO_RIGHT;
    /**
     * Flips as soon as open or close is called, before any animation ends, so isOpened reports the
     * target state during a move.
     */
    private boolean opened;
    private boolean slidingEnabled = true;
    private OnInteractListener listener;
    private Drawable shadowDrawable;
    private int shadowSize;
    /**
     * Pixels a finger must travel before a move counts as a swipe, already scaled for the screen
     * density.
     */
    private final int touchSlop;
    /**
     * Recorded only in onInterceptTouchEvent on ACTION_DOWN while the layer is open and sliding is
     * enabled; onTouchEvent measures its moves from this point.
     */
    private float downX;
    private float downY;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A ViewGroup skips its own drawing by default; clearing that flag lets this layer draw.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps a closed layer fully hidden at its new size. Example: stuck to the right, the
        // width changes from 0 to 400 at first layout, so translationX becomes 400.
        if (!opened) {
            applyOffset(false);
        }
    }

    /**
     * @param stickTo STICK_TO_RIGHT, STICK_TO_LEFT, STICK_TO_TOP or STICK_TO_BOTTOM
     */
    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        // Jumps without animation to the open or closed position for the new edge, cancelling any
        // move in progress.
        applyOffset(opened);
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        invalidate();
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        invalidate();
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    public void open(boolean smoothAnimation) {
        if (opened) {
            return;
        }
        // Set before the listener runs and before the move, so a second open call made from onOpen
        // returns early.
        opened = true;
        // close does not change visibility; this only undoes hiding done elsewhere.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onOpen();
        }
        moveTo(0, 0, smoothAnimation, true);
    }

    public void close(boolean smoothAnimation) {
        if (!opened) {
            return;
        }
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
        // The target comes from the current size and edge at the time of the call.
        moveTo(closedX(), closedY(), smoothAnimation, false);
    }

    /**
     * Stuck right, the layer shifts one full width to the right; stuck left, one full width to the
     * left. Top and bottom need no horizontal shift.
     */
    private float closedX() {
        if (stickTo == STICK_TO_RIGHT) {
            return getWidth();
        } else if (stickTo == STICK_TO_LEFT) {
            return -getWidth();
        }
        return 0;
    }

    private float closedY() {
        if (stickTo == STICK_TO_TOP) {
            return -getHeight();
        } else if (stickTo == STICK_TO_BOTTOM) {
            return getHeight();
        }
        return 0;
    }

    private void applyOffset(boolean open) {
        // Cancelling stops a running animation from later overwriting the translation set here.
        // That animation's listener sees the cancel and sends no end callback.
        animate().cancel();
        setTranslationX(open ? 0 : closedX());
        setTranslationY(open ? 0 : closedY());
    }

    private void moveTo(float x, float y, boolean smooth, final boolean opening) {
        // A close that interrupts an unfinished open cancels it, so only the last move reports
        // onOpened or onClosed.
        animate().cancel();
        if (!smooth) {
            setTranslationX(x);
            setTranslationY(y);
            finishMove(opening);
            return;
        }
        animate().translationX(x).translationY(y).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    // Each animation gets its own flag. The property animator also calls
                    // onAnimationEnd after a cancel.
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator keeps its listener for later animations, so it is
                        // cleared here to stop later animate() calls from reporting this move.
                        animate().setListener(null);
                        if (!cancelled) {
                            finishMove(opening);
                        }
                    }
                }).start();
    }

    private void finishMove(boolean opening) {
        if (listener != null) {
            if (opening) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When closed or disabled, children receive touches as usual.
        if (!slidingEnabled || !opened) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the children; the rest of its events go to
                // onTouchEvent.
                if (isSwipeToEdge(ev.getX() - downX, ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slidingEnabled && opened && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && isSwipeToEdge(event.getX() - downX, event.getY() - downY)) {
            // Once closed, opened is false, so the remaining moves of the gesture go to the
            // default handling.
            close(true);
            return true;
        }
        // The open panel takes the touches so that they do not fall through to the views behind.
        return opened || super.onTouchEvent(event);
    }

    /**
     * The move must exceed touchSlop towards the stick edge and be larger along that axis than
     * across it. Example, stuck right, slop 16: dx 20 and dy 5 gives true, while dx 20 and dy 25
     * gives false.
     */
    private boolean isSwipeToEdge(float dx, float dy) {
        switch (stickTo) {
            case STICK_TO_LEFT:
                return -dx > touchSlop && Math.abs(dx) > Math.abs(dy);
            case STICK_TO_TOP:
                return -dy > touchSlop && Math.abs(dy) > Math.abs(dx);
            case STICK_TO_BOTTOM:
                return dy > touchSlop && Math.abs(dy) > Math.abs(dx);
            default:
                return dx > touchSlop && Math.abs(dx) > Math.abs(dy);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the shadow lies on top of them.
        super.dispatchDraw(canvas);
        // The shadow lies along the edge that faces the rest of the screen.
        if (shadowDrawable != null && shadowSize > 0) {
            switch (stickTo) {
                case STICK_TO_LEFT:
                    // Bounds are in the layer's own coordinates, with a strip shadowSize thick.
                    // Example: width 300 and shadowSize 10 stuck left give x 290 to 300.
                    shadowDrawable.setBounds(getWidth() - shadowSize, 0, getWidth(), getHeight());
                    break;
                case STICK_TO_TOP:
                    shadowDrawable.setBounds(0, getHeight() - shadowSize, getWidth(), getHeight());
                    break;
                case STICK_TO_BOTTOM:
                    shadowDrawable.setBounds(0, 0, getWidth(), shadowSize);
                    break;
                default:
                    shadowDrawable.setBounds(0, 0, shadowSize, getHeight());
                    break;
            }
            shadowDrawable.draw(canvas);
        }
    }
}
