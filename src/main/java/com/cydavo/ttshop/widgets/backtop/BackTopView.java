package com.cydavo.ttshop.widgets.backtop;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.shop.R;

/**
 * Round "back to top" button. It stays hidden until its helper reports that the watched view has
 * scrolled past the threshold, and a click scrolls that view back to the top.
 */
public class BackTopView extends AppCompatImageView {

    private BackToTopHelper helper;

    public BackTopView(Context context) {
        this(context, null);
    }

    public BackTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.ic_back_top);
        setScaleType(ScaleType.CENTER_INSIDE);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    helper.scrollToTop();
                }
            }
        });
    }

    /**
     * Binds the button to the scrolling view wrapped by the helper.
     */
    public void setBackTopHelper(BackToTopHelper helper) {
        this.helper = helper;
        helper.attach(this);
    }

    public BackToTopHelper getBackTopHelper() {
        return helper;
    }

    /**
     * Shows the button once the scrolled distance exceeds the threshold and hides it again below.
     */
    void onScrolledTo(int scrolled, int threshold) {
        setVisibility(scrolled > threshold ? VISIBLE : GONE);
    }
}
