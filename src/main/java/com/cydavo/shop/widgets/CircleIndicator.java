/*
 * Draws a horizontal row of small dot views, one per page of a ViewPager, and marks the current
 * page's dot with its own background and an animation. setViewPager rebuilds the dots from the
 * adapter's page count, registers this view as the pager's page-change listener and then selects
 * the pager's current item. onPageSelected gives the previous dot the unselected look and
 * animator, gives the new dot the selected ones, and stores the new index in currentPosition.
 * Scroll callbacks are forwarded to an optional listener, which can only be set after
 * setViewPager. Dot size, margin, drawables and animators come from XML attributes that are read
 * once at construction.
 */
package com.cydavo.shop.widgets;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.cydavo.shop.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin;

    private int animatorResId = R.anim.scale_with_alpha;
    /**
     * A value of -1 means no separate animator was given, so initialize plays the selected
     * animator backwards instead.
     */
    private int unselectedAnimatorResId = -1;
    private int selectedBackgroundResId = R.drawable.orange_radius;
    private int unselectedBackgroundResId = R.drawable.gray_radius;

    private Animator unselectedAnimator;
    private Animator selectedAnimator;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int currentPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        initialize(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
        // A second copy of the same animator is loaded because each Animator holds a single
        // target. The ReverseInterpolator makes the old dot undo the effect that the new dot
        // plays.
        if (unselectedAnimatorResId == -1) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorResId);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            // The attributes are read by index 0 to 6. A dimension of -1 marks it as absent, so
            // the defaults below replace it.
            indicatorWidth = typedArray.getDimensionPixelSize(
                    0, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(
                    1, -1);
            indicatorMargin = typedArray.getDimensionPixelSize(
                    2, -1);
            animatorResId = typedArray.getResourceId(
                    3, R.anim.scale_with_alpha);
            unselectedAnimatorResId = typedArray.getResourceId(
                    4, -1);
            selectedBackgroundResId = typedArray.getResourceId(
                    5, R.drawable.orange_radius);
            // When attributes are present, the unselected background falls back to the selected
            // one rather than to the gray field default.
            unselectedBackgroundResId = typedArray.getResourceId(
                    6, selectedBackgroundResId);
            typedArray.recycle();
        }
        // Missing sizes become 5dp. For example, at density 2.0, dpToPx(5) gives 10 px.
        indicatorWidth = indicatorWidth == -1 ? dpToPx(5) : indicatorWidth;
        indicatorHeight = indicatorHeight == -1 ? dpToPx(5) : indicatorHeight;
        indicatorMargin = indicatorMargin == -1 ? dpToPx(5) : indicatorMargin;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The dots are rebuilt with dot 0 selected, so onPageSelected below
        // can move the selection from dot 0 to the pager's current item.
        currentPosition = 0;
        addIndicators(viewPager);
        // ViewPager's setOnPageChangeListener replaces any listener already on the pager. Callers
        // reach their own listener only through this class's forwarding.
        this.viewPager.setOnPageChangeListener(this);
        onPageSelected(this.viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        this.pageChangeListener = onPageChangeListener;
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // Ending any running animation snaps its current target to its final state before the
        // animator is retargeted. This keeps a fast second page change from leaving a dot
        // half-animated.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }
        View currentIndicator;
        // getChildAt returns null for an index with no dot, so an empty row is left unchanged.
        // currentPosition is still updated.
        if ((currentIndicator = getChildAt(currentPosition)) != null) {
            currentIndicator.setBackgroundResource(unselectedBackgroundResId);
            unselectedAnimator.setTarget(currentIndicator);
            unselectedAnimator.start();
        }
        View selectedIndicator;
        if ((selectedIndicator = getChildAt(position)) != null) {
            selectedIndicator.setBackgroundResource(selectedBackgroundResId);
            selectedAnimator.setTarget(selectedIndicator);
            selectedAnimator.start();
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }


    private void addIndicators(ViewPager viewPager) {
        removeAllViews();
        // The pager must already have an adapter, because getAdapter() is dereferenced here.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Dot 0 is built selected to match currentPosition being reset to 0.
        addIndicator(selectedBackgroundResId, selectedAnimator);
        for (int i = 1; i < count; i++) {
            addIndicator(unselectedBackgroundResId, unselectedAnimator);
        }
    }

    private void addIndicator(int backgroundDrawableId, Animator animator) {
        // The same animator is shared across all dots, so each earlier dot is jumped to the end
        // state before the animator moves on to the newest one.
        if (animator.isRunning()) {
            animator.end();
        }
        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundDrawableId);
        addView(Indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();
        lp.leftMargin = indicatorMargin;
        lp.rightMargin = indicatorMargin;
        Indicator.setLayoutParams(lp);
        animator.setTarget(Indicator);
        animator.start();
    }

    public int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5
        // = 8 px.
        return (int) (dpValue * scale + 0.5F);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps animation progress 0→1 onto 1→0, so the animator runs in reverse.
            return Math.abs(1.0f - value);
        }
    }
}
