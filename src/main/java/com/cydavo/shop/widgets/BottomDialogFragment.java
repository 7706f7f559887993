/*
 * Shows a view supplied by the caller as a dialog anchored to the bottom of the screen. A caller
 * builds a Builder from an activity, sets the content view and calls show(). That creates a new
 * fragment, copies the builder's settings into it through configure, removes any dialog already
 * held under the same tag and shows the new one. The fragment wraps the content in a LinearLayout
 * made in onCreateView and fills it in onViewCreated. It sizes and places the window in onStart.
 * configure must run before the fragment is shown, because every lifecycle step reads the copied
 * fields.
 */
package com.cydavo.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.ttutil.log.Logger;

public class BottomDialogFragment extends DialogFragment {
    /**
     * Serves as both the log tag and the fragment-manager tag, so Builder.show can find and remove
     * an earlier dialog of this class.
     */
    private static final String TAG = BottomDialogFragment.class
            .getSimpleName();

    private View contentView;
    private LinearLayout container;

    private BaseActivity activity;
    private int backgroundColor;
    /**
     * Window size in pixels. Any value under 100, including the Builder default of -1, is replaced
     * in onStart, and the result is stored back here.
     */
    private int width ;
    private int height;
    private boolean cancelable;

    /**
     * 配置
     *
     * @param builder
     */
    public void configure(Builder builder) {
        this.activity = (BaseActivity) builder.context;
        this.backgroundColor = builder.backgroundColor;
        // -1 from Builder means no colour was set. It is replaced here, so backgroundColor is
        // never -1 after configure. It holds a colour resource id.
        this.backgroundColor = backgroundColor == -1 ? android.R.color.white : backgroundColor;
        this.contentView = builder.contentView;
        this.cancelable = builder.cancelable;
        this.width = builder.width;
        this.height = builder.height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so onViewCreated can fill it. It is the only root view the dialog shows.
        this.container = new LinearLayout(getContext());

        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView is null when show() ran without setContentView.
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


            if (container != null) {
                container.addView(contentView, layoutParams);

                if (backgroundColor != -1) {
                    container.setBackgroundResource(backgroundColor);
                }

            }
        }else {

            // Without content, the empty container gets a fixed height of 50 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
            container.setLayoutParams(layoutParams);
        }


        setCancelable(cancelable);
    }

    @Override
    public void onStart() {
        // The window settings are applied before super.onStart shows the dialog, so it appears
        // already sized and at the bottom.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);

                DisplayMetrics dm = new DisplayMetrics();

                if (activity != null) {
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // A size under 100 counts as unset. With the default width of -1 on a
                    // 1080-pixel-wide screen, width becomes 1080.
                    if (width < 100) {
                        width = dm.widthPixels;
                    }
                    if (height < 100) {
                        // Keeps the height that the window's attributes already carry.
                        height = getDialog().getWindow().getAttributes().height;
                    }

                    window.setLayout(width, height);
                }
            }
        }
        super.onStart();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Collects the dialog settings and holds the fragment it showed last, so the same Builder can
     * dismiss it later.
     */
    public static class Builder {
        private Builder() {

        }

        public Builder(Context context) {
            this();
            if (context == null) {
                throw new NullPointerException("Context may not be null");
            }
            this.context = context;
            // The context must be a BaseActivity, because show() needs its support fragment
            // manager. Any other context throws ClassCastException here.
            this.activity = (BaseActivity) context;
        }

        private Context context;
        private BaseActivity activity;


        /**
         * With these defaults onStart uses the screen width and the window's own height, and
         * configure uses white for the background.
         */
        private boolean cancelable = true;
        private int width = -1;
        private int height = -1;
        private int backgroundColor = -1;
        private View contentView;

        private BottomDialogFragment fragment;


        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }



        /**
         * 显示dialog
         */
        public void show() {

            // A new fragment is made on each call, and configure copies the settings now, so later
            // changes to this Builder's fields do not reach it.
            fragment = new BottomDialogFragment();
            fragment.configure(this);


            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(BottomDialogFragment.TAG);
            // Keeps at most one dialog under this tag. The removal may be lost if the activity
            // state was already saved.
            if (prev != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(prev).commitAllowingStateLoss();
            }
            try {
                // show commits a transaction, which can throw once the activity state is saved.
                // The exception is logged and the dialog is not shown.
                fragment.show(activity.getSupportFragmentManager(), BottomDialogFragment.TAG);
            } catch (Exception e) {
                Logger.error(TAG,
                        "show方法里面调用commit，而不是另外一个方法，所以这里在特殊情况下会报错，捕捉异常，不恢复显示dialog");
            }


        }

        public void dismiss() {
            try {

                // fragment is null until show() runs, and is replaced on each show(), so only the
                // latest dialog is dismissed.
                if (fragment != null) {
                    fragment.dismiss();
                }

            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
    }


}
