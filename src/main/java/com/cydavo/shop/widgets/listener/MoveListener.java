package com.cydavo.shop.widgets.listener;

/**
 * Drag stages reported by the bounce scroll views while their content is pulled past the edge.
 */
public interface MoveListener {
    /**
     * The content snapped back to its original position after release.
     */
    void onReset();

    /**
     * The pull distance is at or below the minimum offset.
     */
    void onPullBelowMin();

    /**
     * The pull distance is above the minimum offset but not beyond the maximum.
     */
    void onPullAboveMin();

    /**
     * The pull distance is beyond the maximum offset; releasing now triggers onReleaseTrigger.
     */
    void onPullBeyondMax();

    /**
     * The finger was lifted while the pull was beyond the maximum offset.
     */
    void onReleaseTrigger();
}
