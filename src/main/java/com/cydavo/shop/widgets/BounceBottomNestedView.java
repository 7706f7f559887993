/*
 * NestedScrollView whose single child can be pulled up past the bottom with a damped motion and
 * springs back on release. dispatchTouchEvent and handleTouch record where the drag starts, and
 * onInterceptTouchEvent takes mostly vertical drags away from child views. While scrolled to the
 * bottom, handleTouch moves the child by two thirds of each step, and checkOverScroll reports the
 * lift against the min and max thresholds to the MoveListener. On release the child returns to the
 * bounds saved in originRect and onReset is called.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cydavo.shop.widgets.listener.MoveListener;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;

public class BounceBottomNestedView extends NestedScrollView {
    private static final String TAG = BounceBottomNestedView.class.getSimpleName();

    private View contentView;
    /**
     * Child bounds at the start of an overscroll; empty means no overscroll is in progress.
     */
    private Rect originRect = new Rect();
    /**
     * True until the first move after a down or reset, so a stale lastY cannot make the child
     * jump.
     */
    private boolean firstMove = true;
    /**
     * Field initializers run after super(), so getContext() already returns the constructor's
     * context; both thresholds are in pixels, from 80 and 40 dp.
     */
    private int maxMoveOffset = DensityUtil.dpToPx(getContext(), 80.0F);
    private int minMoveOffset = DensityUtil.dpToPx(getContext(), 40.0F);
    private MoveListener moveListener;
    private int touchSlop;
    private int touchStartY;
    private int touchStartX;
    private int lastY;
    /**
     * Set when the lift passes maxMoveOffset; the following up then fires onReleaseTrigger.
     */
    private boolean released;
    private OnNestedScrollListener scrollListener;

    public BounceBottomNestedView(Context context) {
        super(context);
        // The system distance a finger must travel before the motion counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BounceBottomNestedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BounceBottomNestedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxMoveOffset(int maxMoveOffset) {
        this.maxMoveOffset = maxMoveOffset;
    }

    public void setMinMoveOffset(int minMoveOffset) {
        this.minMoveOffset = minMoveOffset;
    }


    public void setOnNestedScrollListener(OnNestedScrollListener onNestedScrollListener) {
        scrollListener = onNestedScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is moved; without a child, touch events skip the bounce
            // handling.
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                // Recorded here as well, so onInterceptTouchEvent has a start point before any
                // child has handled the event.
                firstMove = true;
                break;
        }
        boolean handled = false;
        try {
            // Exceptions from the framework dispatch are swallowed, and the event is then reported
            // as unhandled.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        boolean handled = false;
        try {
            handled = super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int xDis = Math.abs((int) (ev.getX() - touchStartX));
        int yDis = Math.abs((int) (ev.getY() - touchStartY));
        // Mostly vertical movement beyond the slop is intercepted, e.g. 3 px across and 20 px down
        // with an 8 px slop, so this view scrolls instead of its children.
        if (xDis < yDis && yDis > touchSlop) {
            Logger.log("满足onInterceptTouchEvent条件");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        int cy = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // onReleaseTrigger fires only when the last move left the lift above the maximum
                // while a listener was set.
                if (released) {
                    released = false;
                    if (moveListener != null) {
                        moveListener.onReleaseTrigger();
                    }
                }
                if (!originRect.isEmpty()) {
                    resetPosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                int curY = (int) ev.getY();
                // Only positions at or above the drag's starting point are handled; below it,
                // normal scrolling applies.
                if (curY - touchStartY <= 0) {
                    int dy = cy - lastY;
                    if (firstMove) { //第一次移动
                        dy = 0;
                        firstMove = false;
                    }
                    lastY = cy;
                    // Integer division drops small steps: dy of -1 gives offset 1 and 1 * 2 / 3 =
                    // 0, so one-pixel moves leave the child in place.
                    if (isAtBottom()) {
                        if (originRect.isEmpty()) { //记录初始位置
                            originRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        }
                        // Upward steps lift the content and downward steps lower it, e.g. dy of -9
                        // moves it up 6 px.
                        int offset = -dy;
                        //上下移动，并且每次移动都是前一次移动过程中距离的2/3
                        contentView.layout(contentView.getLeft(), contentView.getTop() - offset * 2 / 3, contentView.getRight(), contentView.getBottom() - offset * 2 / 3);
                        checkOverScroll(dy);
                    }else if (originRect.bottom - contentView.getBottom() < minMoveOffset) {
                        if (moveListener != null) {
                            moveListener.onPullBelowMin();
                        }
                    }
                }
                break;
        }
    }


    private boolean checkOverScroll(int dy) {
        boolean changed = true;
        int offset = originRect.bottom - contentView.getBottom();
        // offset is how far the child sits above its recorded bottom. Example at density 2: 170 px
        // passes the 160 px maximum, 100 px falls between the limits and 50 px is below the 80 px
        // minimum; the return value is true only in the first case.
        if (offset > maxMoveOffset) {
            if (moveListener != null) {
                moveListener.onPullBeyondMax();
                released = true;
            }
        } else if (offset > minMoveOffset) {
            if (moveListener != null) {
                moveListener.onPullAboveMin();
            }
            changed = false;
        } else {
            changed = false;
            if (moveListener != null) {
                moveListener.onPullBelowMin();
            }
        }
        return changed;
    }


    private void resetPosition() {
        // Layout snaps the child back to its recorded bounds at once, while the 200 ms animation
        // runs with the lifted top as its from-delta and the recorded top as its to-delta;
        // fillAfter keeps the drawn end state.
        Animation anim = new TranslateAnimation(0, 0, contentView.getTop(), originRect.top);
        anim.setDuration(200);
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        contentView.layout(originRect.left, originRect.top, originRect.right, originRect.bottom);
        // Emptying the rect lets the next overscroll record fresh bounds.
        originRect.setEmpty();
        firstMove = true;
        if (moveListener != null) {
            moveListener.onReset();
        }
    }

    public boolean isAtBottom() {
        // At the bottom when scrollY equals content height minus view height, e.g. 1500 - 800 =
        // 700; content shorter than the view gives a negative value that scrollY never reaches, so
        // no bounce happens.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == offset;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnNestedScrollListener {
        void onScroll(int scrollY);
    }
}
