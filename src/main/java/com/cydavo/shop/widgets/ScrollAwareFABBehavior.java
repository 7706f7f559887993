package com.cydavo.shop.widgets;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ai;
import android.support.v4.view.bc;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.cydavo.shop.R;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new android.support.v4.view.b.b();

    /**
     * Set while hiding runs, so further downward scroll events do not start the hide again.
     */
    private boolean animating = false;

    /**
     * CoordinatorLayout creates a behavior named in layout XML through this two-argument
     * constructor, so it must stay even though it is empty.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    private void hide(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= 14) {
            ai.s(button).d(0).e(0)
                    .a(0)
                    .a(interpolator)
                    .d()
                    .a(new bc() {
                        @Override
                        public void a(View view) {
                            animating = true;
                        }

                        @Override
                        public void c(View view) {
                            animating = false;
                        }

                        @Override
                        public void b(View view) {
                            animating = false;
                            // Hiding ends with the button no longer VISIBLE, which is what lets an
                            // upward scroll call show().
                            view.setVisibility(View.GONE);
                        }
                    })
                    .c();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_enter);
            anim.setInterpolator(interpolator);
            // Below API 14 a fixed 200 ms view animation is used instead.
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
        // Made visible first so the button can be drawn while it animates in.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            ai.s(button)
                    .d(1).e(1)
                    .a(1)
                    .a(interpolator)
                    .d()
                    .a((bc) null)
                    .c();
        } else {
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_exit);
            anim.setDuration(200);
            anim.setInterpolator(interpolator);
            button.startAnimation(anim);
        }
    }

    @Override
    public void a(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dx, int dy, int[] consumed) {
        super.a(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean a(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Vertical nested scrolls are always accepted. Other axes fall back to the answer from
        // super.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.a(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void a(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.a(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only consumed scroll counts, so a dyConsumed of 0 at a list's end changes nothing.
        // Showing is not gated by animating. Because the button stays VISIBLE until hiding ends,
        // it cannot be shown again mid-hide.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            show(child);
        }
    }
}
