/*
 * Slides a list row sideways by scrolling the row itself. The content fills the row, the left menu
 * sits just left of x = 0 and the right menu just past the row's width, so a negative scrollX
 * reveals the left menu and a positive one the right. onInterceptTouchEvent watches each gesture
 * and hands it to onTouchEvent once a horizontal drag starts, or when a tap lands on the content
 * of an open row. Drags move scrollX directly. Releases settle through an OverScroller that
 * computeScroll advances frame by frame.
 */
package com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A row holding its content and up to two menus laid out beside it, off screen. Dragging the row
 * sideways scrolls a menu into view; on release the menu opens fully when more than half of it
 * shows and closes otherwise. A tap on the content of an open row closes the menu.
 */
class SwipeMenuLayout extends FrameLayout implements Closeable {

    /**
     * Length in milliseconds of every settle, open and close animation.
     */
    private static final int SCROLL_DURATION = 200;

    private final OverScroller scroller;
    /**
     * Distance in pixels a finger must move sideways before the gesture counts as a drag.
     */
    private final int touchSlop;
    private View contentView;
    private SwipeMenuView leftMenuView;
    private SwipeMenuView rightMenuView;
    private OnSwipeMenuItemClickListener menuItemClickListener;
    /**
     * Where the gesture began; startsDrag measures the slop from here.
     */
    private float downX;
    private float downY;
    /**
     * Last x seen during a move; each move scrolls by the difference from it.
     */
    private float lastX;
    private boolean dragging;

    SwipeMenuLayout(Context context) {
        super(context);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setContentView(View content) {
        contentView = content;
        // Keeps the content's own height, or wraps it when it has no params, while its width
        // always fills the row.
        int height = content.getLayoutParams() != null ? content.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu) {
        // A side with no items gets no view, so its width counts as zero and dragging cannot
        // reveal it.
        if (!leftMenu.getMenuItems().isEmpty()) {
            leftMenuView = new SwipeMenuView(getContext());
            leftMenuView.bindMenu(leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION, this);
            addView(leftMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (!rightMenu.getMenuItems().isEmpty()) {
            rightMenuView = new SwipeMenuView(getContext());
            rightMenuView.bindMenu(rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION, this);
            addView(rightMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void setMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    OnSwipeMenuItemClickListener getMenuItemClickListener() {
        return menuItemClickListener;
    }

    /**
     * Gives RecyclerView.NO_POSITION when the row's parent is not a RecyclerView.
     */
    int getAdapterPosition() {
        ViewParent parent = getParent();
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).getChildAdapterPosition(this);
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Measured width, so it is zero until the row has been measured.
     */
    private int leftMenuWidth() {
        return leftMenuView == null ? 0 : leftMenuView.getMeasuredWidth();
    }

    private int rightMenuWidth() {
        return rightMenuView == null ? 0 : rightMenuView.getMeasuredWidth();
    }

    /**
     * Any non-zero offset counts as open, including part-way through a drag or an animation.
     */
    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        if (leftMenuView != null) {
            int w = leftMenuView.getMeasuredWidth();
            leftMenuView.layout(-w, 0, 0, leftMenuView.getMeasuredHeight());
        }
        if (rightMenuView != null) {
            rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), rightMenuView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts afresh here; a running animation is stopped so the finger
                // takes over from the row's current offset.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // A touch on the content of an open row only closes the menu.
                if (isMenuOpen() && isOnContent(ev.getX())) {
                    // Returning true sends the rest of the gesture to onTouchEvent, which closes
                    // the menu on release, so the content never receives the tap.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Claims the gesture even when the content ignored the down, so later moves can
                // still start a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startsDrag(ev);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX and shows the right menu; the clamp
                    // stops each menu at its width, e.g. with a 200 px left and a 300 px right
                    // menu scrollX stays within -200..300.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    target = Math.max(-leftMenuWidth(), Math.min(rightMenuWidth(), target));
                    scrollTo(target, 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release after a drag snaps open or shut; a plain tap on an open row closes it.
                if (dragging) {
                    settle();
                } else if (isMenuOpen()) {
                    smoothCloseMenu();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Needs at least one menu and a sideways move larger than both the slop and the vertical move.
     * Resetting lastX keeps the slop distance from being applied as scroll, and the parent is
     * asked not to intercept so the list does not scroll vertically during the drag.
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if ((leftMenuView != null || rightMenuView != null)
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /**
     * x is in the row's unscrolled coordinates: with scrollX 300 on a 1000 px row the content
     * spans 0..700, and with scrollX -200 it starts at 200.
     */
    private boolean isOnContent(float x) {
        int scrollX = getScrollX();
        return scrollX > 0 ? x < getWidth() - scrollX : x > -scrollX;
    }

    private void settle() {
        int scrollX = getScrollX();
        // A menu opens only when more than half of it shows: for a 300 px right menu, scrollX 160
        // opens to 300 and 140 closes to 0.
        if (scrollX > 0 && scrollX > rightMenuWidth() / 2) {
            smoothScrollTo(rightMenuWidth());
        } else if (scrollX < 0 && -scrollX > leftMenuWidth() / 2) {
            smoothScrollTo(-leftMenuWidth());
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        // Animates by the remaining distance; invalidate leads to a draw, which calls
        // computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void smoothCloseMenu() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        smoothScrollTo(0);
    }

    @Override
    public void computeScroll() {
        // Each step moves the row and asks for another draw until the scroller has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
