package com.cydavo.ttshop.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth transformer: the page leaving to the left slides away normally, while the page on the
 * right stays in place, fades out and shrinks towards 0.75 behind it.
 */
public class PageTransformer2 implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // [-Infinity,-1): off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) {
            // [-1,0]: the default slide.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            // (0,1]: fade out and counteract the slide, scaling between MIN_SCALE and 1.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // (1,+Infinity]: off-screen to the right.
            view.setAlpha(0);
        }
    }
}
