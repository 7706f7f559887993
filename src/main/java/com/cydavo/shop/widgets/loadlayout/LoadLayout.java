package com.cydavo.shop.widgets.loadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.shop.R;

/**
 * The loading layout the pages use: a loading animation, a failure view whose retry button starts
 * loading again, and an empty-data view, laid over the single content child.
 * States: 0 no loading, 1 loading, 2 content, 3 failed, 4 empty.
 */
public class LoadLayout extends BaseLoadLayout {

    public LoadLayout(Context context) {
        super(context);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createLoadingView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.load_layout_loading, this, false);
    }

    @Override
    protected View createFailedView() {
        View failedView = LayoutInflater.from(getContext()).inflate(R.layout.load_layout_failed, this, false);
        failedView.findViewById(R.id.btn_load_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the loading state calls the page's LoadingCallback again.
                setLayoutState(1);
            }
        });
        return failedView;
    }

    @Override
    protected View createNullDataView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.load_layout_empty, this, false);
    }

    /**
     * Called when the hosting page becomes visible: resumes the loading animation while loading.
     */
    public void start() {
        if (getLayoutState() == 1 && getAnim() != null) {
            getAnim().start();
        }
    }

    /**
     * Called when the hosting page is no longer visible: the loading animation is stopped.
     */
    public void stop() {
        if (getAnim() != null) {
            getAnim().stop();
        }
    }
}
