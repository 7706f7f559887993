/*
 * Forwards each scroll position change of the WebView to one registered listener, after the
 * WebView has handled the change itself.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports every scroll change to an OnCustomScrollChangeListener.
 */
public class CustomWebView extends WebView {

    private OnCustomScrollChangeListener scrollChangeListener;

    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works as in a plain WebView. A new listener replaces the
        // old one, and passing null to the setter turns reports off.
        if (scrollChangeListener != null) {
            scrollChangeListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        void onCustomScrollChanged(int l, int t, int oldl, int oldt);
    }
}
