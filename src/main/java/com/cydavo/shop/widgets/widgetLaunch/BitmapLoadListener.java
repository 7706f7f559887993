package com.cydavo.shop.widgets.widgetLaunch;

import android.graphics.Bitmap;

/**
 * Result of loading a bitmap from a url: the bitmap with its url, or a failure.
 */
public interface BitmapLoadListener {

    void onLoaded(Bitmap bitmap, String url);

    void onFailed();
}
