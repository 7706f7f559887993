/*
 * Acts as a CoordinatorLayout behavior that hides a floating action button when a vertical nested
 * scroll moves content down and shows it again when it moves up. onStartNestedScroll opts into
 * vertical scrolls so that onNestedScroll is delivered, and onNestedScroll uses the consumed
 * vertical distance and the button's visibility to pick hide or show. hide shrinks and fades the
 * button and sets it GONE at the end, with the animating flag blocking a second hide meanwhile;
 * show makes it VISIBLE and animates it back to full size. Below API 14, both fall back to 200 ms
 * view animations loaded from resources.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.cydavo.shop.R;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * True from the start of a hide animation until it ends or is cancelled; only hide sets it.
     */
    private boolean animating = false;

    /**
     * CoordinatorLayout creates behaviors named in layout XML through this (Context, AttributeSet)
     * constructor.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    private void hide(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(button).scaleX(0).scaleY(0)
                    .alpha(0)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            // Setting GONE lets onNestedScroll treat the button as hidden and show
                            // it again later.
                            view.setVisibility(View.GONE);
                        }
                    })
                    .start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_enter);
            anim.setInterpolator(interpolator);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    button.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            button.startAnimation(anim);
        }
    }

    private void show(FloatingActionButton button) {
        // The button is made visible before animating so the scale and fade-in can be seen; from
        // then on, a downward scroll may hide it again.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            // Clearing the listener keeps the one set by hide from firing here; its end callback
            // would set the button GONE again right after it is shown.
            ViewCompat.animate(button)
                    .scaleX(1).scaleY(1)
                    .alpha(1)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener((ViewPropertyAnimatorListener) null)
                    .start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_exit);
            anim.setDuration(200);
            anim.setInterpolator(interpolator);
            button.startAnimation(anim);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls is what makes the layout send the later
        // onNestedScroll calls.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A downward scroll is ignored while a hide is running. An upward scroll takes effect only
        // once the button has left VISIBLE, which hide does at its end.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            show(child);
        }
    }
}
