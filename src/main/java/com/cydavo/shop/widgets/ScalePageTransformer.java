package com.cydavo.shop.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面变换器
 * 两侧页面缩小到0.9倍并向中间平移，屏幕外的页面设为透明。
 */
public class ScalePageTransformer implements ViewPager.PageTransformer
{
    @Override
    public void transformPage(View view, float position)
    {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float SCALE_MIN = 0.9f;

        if (position < -1)
        { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);//完全透明
            view.setScaleX(SCALE_MIN);
            view.setScaleY(SCALE_MIN);

        }
        else if (position <= 1)
        { // [-1,1]

            // Modify the side pages.

            // Scale the page down (between SCALE_MIN and 1)
            float scaleFactor = Math.max(SCALE_MIN, 1 - Math.abs(position));

            // Scale stays at 0.9 once |position| reaches 0.1. For example, position 0.5 gives
            // max(0.9, 0.5) = 0.9, so only pages within 0.1 of centre scale between 0.9 and 1.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // 根据缩小后留出的水平和垂直边距，把页面向中间平移
            float vMargin = pageHeight * (1 - scaleFactor) / 2;
            float hMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0)
            {
                // For a 1000x500 page at scale 0.9, hMargin is 50 and vMargin is 25, so a left
                // page moves 37.5 px right. A right page moves the same amount left.
                view.setTranslationX(hMargin - vMargin / 2);
            }
            else
            {
                view.setTranslationX(-hMargin + vMargin / 2);
            }

            // Fade the page relative to its size.
            view.setAlpha(SCALE_MIN + (scaleFactor - SCALE_MIN) / (1 - SCALE_MIN) * (1 - SCALE_MIN));

        }
        else
        { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);//完全透明
            view.setScaleX(SCALE_MIN);
            view.setScaleY(SCALE_MIN);
        }
    }
}
