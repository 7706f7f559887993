package com.cydavo.shop.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.cydavo.shop.R;

/**
 * Dialog that spans the screen width at the bottom and slides in from below. The content view is
 * held in a vertical LinearLayout, so callers may give it LinearLayout.LayoutParams.
 */
public class BottomDialog extends Dialog {

    private final LinearLayout container;

    public BottomDialog(Context context) {
        super(context, R.style.BottomDialog);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        super.setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.animation_bottomDialog);
        }
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view, view.getLayoutParams() != null ? view.getLayoutParams() : new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
