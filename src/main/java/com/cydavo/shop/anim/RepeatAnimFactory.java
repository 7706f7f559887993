/*
 * Builds a pulsing animation set that scales a view between half and 1.2 times its size around its
 * centre while fading it between 0.1 and full opacity. It also reports each repeat of the scale
 * animation to a registered listener. Both child animations run 800 ms per pass in reverse mode,
 * so each repeat flips their direction.
 */
package com.cydavo.shop.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.cydavo.ttutil.log.Logger;

public class RepeatAnimFactory {
    private static final String TAG = RepeatAnimFactory.class.getSimpleName();
    private RepeatListener repeatListener;

    public void setRepeatListener(RepeatListener onAnimationRepeatListener) {
        repeatListener = onAnimationRepeatListener;
    }

    public AnimationSet createAnimationSet() {
        //生成一个重复播放的渐变的AnimationSet
        AnimationSet toCartAnimationSet = null;
        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
        // Repeat count and mode are set on each child animation rather than on the set itself.
        fadeIn.setRepeatCount(1000);
        fadeIn.setFillAfter(false);
        fadeIn.setRepeatMode(Animation.REVERSE);
        fadeIn.setDuration(800L);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(1000);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setDuration(800L);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Counts repeats since the last onAnimationStart, so restarting the set resets the
            // count to zero.
            private int playedRepeats;

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                playedRepeats = 0;
            }


            public void onAnimationRepeat(Animation animation) {
                playedRepeats++;
                // A missing listener only logs a warning; the counter has already advanced, so a
                // listener set later sees the running total.
                if (repeatListener == null) {
                    Logger.warn(TAG, "onAnimationRepeatListener null!");
                    return;
                }
                // Passes the number of repeats played so far, counted from the last start.
                repeatListener.onRepeat(playedRepeats);
            }

        });

        // Passing true makes both children share the set's interpolator.
        toCartAnimationSet = new AnimationSet(true);
        toCartAnimationSet.addAnimation(scaleAnimation);
        toCartAnimationSet.addAnimation(fadeIn);
        return toCartAnimationSet;
    }

    public interface RepeatListener {
        /**
         * 动画播放回调
         *
         * @param repeatCount 动画播放计数
         */
        void onRepeat(int repeatCount);
    }
}
