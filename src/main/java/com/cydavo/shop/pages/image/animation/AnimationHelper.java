/*
 * Loads a view animation from a resource, can switch it to a constant-rate interpolator, and plays
 * it on a view. The helper registers itself as the animation's listener and forwards start, repeat
 * and end events to whichever of its three callback fields is non-null.
 */
package com.cydavo.shop.pages.image.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class AnimationHelper implements Animation.AnimationListener {

    private Animation animation;
    private OnStartListener startListener;
    private OnRepeatListener repeatListener;
    private OnEndListener endListener;

    public interface OnStartListener {
        void onStart(Animation animation);
    }

    public interface OnEndListener {
        void onEnd(Animation animation);
    }

    public interface OnRepeatListener {
        void onRepeat(Animation animation);
    }

    public AnimationHelper(Context context, int resId) {
        this.animation = AnimationUtils.loadAnimation(context, resId);
        // Registering at construction means every later start() reports its events back through
        // this helper.
        this.animation.setAnimationListener(this);
    }

    /**
     * Returns this so it can be chained straight after the constructor and before start().
     */
    public AnimationHelper withLinearInterpolator() {
        this.animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    public void start(View target) {
        target.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Each callback is optional; when its field is null, the event is simply dropped.
        if (startListener != null) {
            startListener.onStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endListener != null) {
            endListener.onEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (repeatListener != null) {
            repeatListener.onRepeat(animation);
        }
    }
}
