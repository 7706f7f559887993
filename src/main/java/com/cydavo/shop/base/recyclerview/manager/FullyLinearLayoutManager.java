/*
 * Measures a RecyclerView by measuring its items one at a time and adding up their sizes along the
 * layout axis, so that the list can wrap its content or sit in an unbounded parent. When both
 * specs are EXACTLY, the normal LinearLayoutManager measure is used. Otherwise onMeasure seeds a
 * shared two-slot size buffer, fetches and measures each item view through the recycler, and stops
 * once the parent's bound is reached. It then adds padding, clamps the result and sets the
 * measured size. The buffer lives across measure passes and is reset by setOrientation.
 */
package com.cydavo.shop.base.recyclerview.manager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Process-wide switch shared by all instances. Once a reflective lookup or write fails, it is
     * turned off and setInsetsDirty does nothing from then on.
     */
    private static boolean sReflectionEnabled = true;
    /**
     * Reflective handle cached on first successful lookup and shared by every instance.
     */
    private static Field sLayoutParamsField = null;

    /**
     * Null when built from a Context. In that case the over-scroll adjustment at the end of
     * onMeasure is skipped.
     */
    private final RecyclerView mRecyclerView;
    private boolean mSkipMeasure;
    /**
     * Holds the width ([0]) and height ([1]) of the last measured item. An item whose view is not
     * measured (beyond the state count, or when getViewForPosition throws) is counted with
     * whatever size is left here from the previous item.
     */
    private final int[] mChildDimensions = new int[2];
    /**
     * Main-axis size that initDimensions puts in the buffer before any item has been measured.
     */
    private int mDefaultSize = 100;
    /**
     * Copied from the RecyclerView by the RecyclerView constructors. It stays at this original
     * value, so the fit check in onMeasure runs again on every pass.
     */
    private int mOverScrollMode = View.OVER_SCROLL_ALWAYS;
    private final Rect mTmpRect = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
        mRecyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mRecyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        mRecyclerView = recyclerView;
        mOverScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        mRecyclerView = recyclerView;
        mOverScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }


    /**
     * Size 0 with mode UNSPECIFIED, so that along the scroll axis each item takes its natural
     * size.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // AT_MOST and EXACTLY both give an upper bound. UNSPECIFIED gives none, so the loop then
        // measures every item.
        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean isExactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean isExactHeight = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecified = unspecifiedSpec();

        // Both sides are fixed, so the stock measurement already gives the right size.
        if (isExactWidth && isExactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;

            // Only seeds the buffer when both slots are zero, which happens on the first pass or
            // after an orientation change.
            initDimensions(widthSize, heightSize, vertical);

            int width = 0;
            int height = 0;

            // Clears the recycler's scrap before item views are fetched for measuring.
            recycler.clear();
            // Positions at or beyond the state's item count are not measured. fillPlaceholder is
            // called for them instead.
            int stateItemCount = state.getItemCount();
            int adapterItemCount = getItemCount();

            for (int i = 0; i < adapterItemCount; i++) {
                if (vertical) {
                    if (!mSkipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, widthSize, unspecified, mChildDimensions);
                        } else {
                            fillPlaceholder(i);
                        }
                    }
                    // In vertical mode, heights add up and the width comes from the first item
                    // only. Example: three 40 px items under AT_MOST 100 give a height of 120 at
                    // i=2, so the loop breaks, and the height is later clamped to 100.
                    height += mChildDimensions[1];
                    if (i == 0) {
                        width = mChildDimensions[0];
                    }

                    if (hasHeightSize && height >= heightSize) {
                        break;
                    }
                } else {
                    if (!mSkipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, unspecified, heightSize, mChildDimensions);
                        } else {
                            fillPlaceholder(i);
                        }
                    }
                    width += mChildDimensions[0];
                    if (i == 0) {
                        height = mChildDimensions[1];
                    }

                    if (hasWidthSize && width >= widthSize) {
                        break;
                    }
                }
            }

            // An exact size wins. Otherwise padding is added here, because item sizes do not
            // include it, and the result is capped by an AT_MOST bound.
            if (isExactWidth) {
                width = widthSize;
            } else {
                width += getPaddingLeft() + getPaddingRight();
                if (hasWidthSize) {
                    width = Math.min(width, widthSize);
                }
            }

            if (isExactHeight) {
                height = heightSize;
            } else {
                height += getPaddingTop() + getPaddingBottom();
                if (hasHeightSize) {
                    height = Math.min(height, heightSize);
                }
            }

            setMeasuredDimension(width, height);

            // The content "fits" when there is no bound or the measured size is smaller than the
            // bound. Over-scroll is then turned off; otherwise it is set to ALWAYS.
            if (mRecyclerView != null && mOverScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                boolean fit = (vertical && (!hasHeightSize || height < heightSize))
                        || (!vertical && (!hasWidthSize || width < widthSize));
                ViewCompat.setOverScrollMode(mRecyclerView, fit ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
        }
    }

    /**
     * Called for items beyond the state's item count; does nothing.
     */
    private void fillPlaceholder(int position) {
    }

    /**
     * Seeds the buffer only when it is still all zeros. The cross axis takes the parent size and
     * the main axis takes mDefaultSize. Example: vertical with width 720 gives {720, 100}.
     */
    private void initDimensions(int width, int height, boolean vertical) {
        if (mChildDimensions[0] == 0 && mChildDimensions[1] == 0) {
            if (vertical) {
                mChildDimensions[0] = width;
                mChildDimensions[1] = mDefaultSize;
            } else {
                mChildDimensions[0] = mDefaultSize;
                mChildDimensions[1] = height;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // May be called from the super constructor before the field is initialized
        if (mChildDimensions != null && getOrientation() != orientation) {
            // Zeroing the buffer makes the next initDimensions seed it again for the new axis.
            mChildDimensions[0] = 0;
            mChildDimensions[1] = 0;
        }
        super.setOrientation(orientation);
    }


    /**
     * Builds child specs by subtracting padding, margins and decoration insets, then measures the
     * child. It writes the decorated size plus margins into dimensions and recycles the view. If
     * getViewForPosition throws IndexOutOfBoundsException, it returns and leaves dimensions
     * unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position,
                              int widthSize, int heightSize, int[] dimensions) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;
        // Sets the hidden layout params flag through reflection before and after measuring
        setInsetsDirty(p);
        // Computes the child's decoration insets so that the decoration width and height reads
        // below include them.
        calculateItemDecorationsForChild(child, mTmpRect);
        int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        // canScroll is true only along the scroll axis. Together with the unspecified spec, this
        // lets the item size itself freely on that axis.
        int childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, p.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // Margins are included so the sum in onMeasure covers all the space each item takes up.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        setInsetsDirty(p);

        // Hands the measured view back to the recycler so the layout pass can reuse it.
        recycler.recycleView(child);
    }

    /**
     * Looks up the field once and caches it. Either caught exception disables reflection for the
     * rest of the process.
     */
    private static void setInsetsDirty(RecyclerView.LayoutParams p) {
        if (sReflectionEnabled) {
            try {
                if (sLayoutParamsField == null) {
                    sLayoutParamsField = RecyclerView.LayoutParams.class.getDeclaredField("e");
                    sLayoutParamsField.setAccessible(true);
                }
                sLayoutParamsField.set(p, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                disableReflection();
            }
        }
    }

    private static void disableReflection() {
        sReflectionEnabled = false;
    }


}
