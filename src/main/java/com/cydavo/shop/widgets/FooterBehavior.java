/*
 * Hides a CoordinatorLayout child by sliding it down when nested content scrolls past the child's
 * height, and slides it back when scrolling reverses. Only vertical nested scrolls are accepted.
 * onNestedScroll adds consumed vertical distance to totalDy, resetting it and cancelling any
 * running slide when the direction flips. hide and show animate translationY over 200 ms and set
 * the visibility when the slide ends; a cancelled slide starts the opposite one.
 */
package com.cydavo.shop.widgets;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.cydavo.ttutil.log.Logger;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    private static String TAG = FooterBehavior.class.getSimpleName();
    /**
     * Consumed vertical scroll since the last direction change; positive while content moves
     * toward its end.
     */
    private int totalDy;

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Logger.log(TAG, "onNestedPreScroll ");
        // A direction flip restarts the count, so hiding needs a full child height of scrolling in
        // one direction.
        if ((dyConsumed > 0 && totalDy < 0)
                || (dyConsumed < 0 && totalDy > 0)) {
            // Cancelling triggers the listener's onAnimationCancel, which starts the opposite
            // slide.
            child.animate().cancel();
            totalDy = 0;
        }
        totalDy += dyConsumed;
        // Example: child height 120 and consumed steps of 50, 50, 30 bring totalDy to 130, which
        // starts hide.
        if (totalDy > child.getHeight() && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (totalDy < 0 && child.getVisibility() == View.GONE) {
            show(child);
        }
    }

    private void hide(final View view) {
        // Moving by its own height puts the child just below its laid-out position; it becomes
        // GONE only when the slide finishes.
        ViewPropertyAnimator animator = view.animate().translationY(view.getHeight()).setInterpolator(interpolator).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();

    }

    private void show(final View view) {
        // Translation 0 returns the child to its laid-out position; VISIBLE is set when the slide
        // finishes.
        ViewPropertyAnimator animator = view.animate().translationY(0).setInterpolator(interpolator).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hide(view);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
}
