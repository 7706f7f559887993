/*
 * FrameLayout that spawns rows of snowflake ImageViews and lets each one fall by the anim_fall
 * view animation. fallRunnable drives a 200 ms loop through the handler: each tick adds 200 ms to
 * elapsed and spawns a row until 4000 ms have passed. After that it waits until every flake's
 * animation has ended and removed it from flakeViews, then calls the stop listener if one is set
 * and ends the loop. Flakes become visible when their animation starts and hide when it ends, and
 * a tap removes a flake from the layout. reset hides every tracked flake, clears its animation and
 * cancels the loop.
 */
package com.cydavo.shop.anim.themeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydavo.shop.R;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowAnim extends FrameLayout {
    private static final String TAG = SnowAnim.class.getSimpleName();
    private int[] flakeDrawables = {
            R.mipmap.ic_snowflake,
            R.mipmap.ic_snow_dot
    };
    /**
     * Holds the flakes whose fall is still running; entries are removed in onAnimationEnd, and an
     * empty list is what lets the loop stop.
     */
    private List<ImageView> flakeViews;
    private WeakHandler handler;
    /**
     * The full display size is read once in init, not the view's own measured size.
     */
    private int screenWidth = 0;
    private int screenHeight;
    private long elapsed;
    private OnAnimStopListener listener;

    public SnowAnim(Context context) {
        super(context);
        init();
    }

    public SnowAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnowAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void reset() {
        int count = flakeViews.size();
        for (int i = 0; i < count; i++) {
            flakeViews.get(i).setVisibility(GONE);
            flakeViews.get(i).clearAnimation();
        }
        stopFalling();
    }

    private void stopFalling() {
        if (handler != null) {
            // Cancels only the pending tick of fallRunnable.
            handler.removeCallbacks(fallRunnable);
        }
    }

    private void init() {
        handler = new WeakHandler(this);
        flakeViews = new ArrayList<>();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 创建一行雪花
     */
    Runnable fallRunnable = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                elapsed += 200;
                // After 4000 ms, which is 20 ticks, no more rows are spawned, and the runnable
                // keeps checking every 200 ms until the tracked flakes are gone.
                if (elapsed >= 4000) {
                    if (!CollectionUtils.isEmpty(flakeViews)) {
                        handler.postDelayed(fallRunnable, 200);
                        return;
                    } else {
                        if (listener != null) {
                            listener.onStop();
                            return;
                        }
                    }
                }
                spawnFlakes();
                handler.postDelayed(fallRunnable, 200);
            }
        }
    };

    private void spawnFlakes() {
        int minMargin = DensityUtil.dpToPx(getContext(), 40.0f);
        // Left margins are drawn below screen width minus 40 dp, and any margin under 40 dp is
        // raised to 40 dp.
        int allowWidth = screenWidth - minMargin;
        Random random = new Random();
        int rowCount;//产生雪花的个数
        // Wide screens (600 or more, as judged by GridUtils) get 3 to 8 flakes per row, because
        // nextInt(9) gives 0 to 8 and anything below 3 becomes 3.
        if (GridUtils.isWidthAtLeast(getContext(), 600)) {
            rowCount = random.nextInt(9);
            rowCount = rowCount < 3 ? 3 : rowCount;
        } else {
            // Narrow screens draw 0 to 5, and the next line turns 0 into 3, so a row has 1 to 5
            // flakes.
            rowCount = random.nextInt(6);
        }
        rowCount = rowCount <= 0 ? 3 : rowCount;
        for (int i = 0; i < rowCount; i++) {
            final ImageView img = new ImageView(getContext());
            int leftMargin = random.nextInt(allowWidth);
            leftMargin = leftMargin < minMargin ? minMargin : leftMargin;
            LayoutParams lp;
            // Values 0 and 2 pick the snowflake and 1 picks the dot, so snowflakes are about twice
            // as common; type is then set to 0 so it can index flakeDrawables.
            int type = random.nextInt(1000) % 3;
            if (type == 2 || type == 0) {
                type = 0;
                int imgSize = DensityUtil.dpToPx(getContext(), 25.0f);
                // A scale of 0.8 up to just under 1.8 gives snowflakes from 20 dp to just under 45
                // dp.
                float scale = random.nextFloat() + 0.8f;
                lp = new LayoutParams((int) (imgSize * scale), (int) (imgSize * scale));
            } else {
                int imgSize = DensityUtil.dpToPx(getContext(), 10.0f);
                lp = new LayoutParams(imgSize, imgSize);
            }
            lp.setMargins(leftMargin, 0, 0, 0);
            img.setLayoutParams(lp);
            img.setBackgroundResource(flakeDrawables[type]);
            // Stays hidden until onAnimationStart so the flake doesn't show before it begins to
            // fall.
            img.setVisibility(GONE);

            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fall);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    img.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the flake from flakeViews is what lets fallRunnable end the loop;
                    // the view itself stays in the layout, only hidden.
                    flakeViews.remove(img);
                    img.setVisibility(GONE);

                }
            });
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    img.clearAnimation();
                    img.setVisibility(GONE);
                    SnowAnim.this.removeView(img);
                }
            });
            flakeViews.add(img);
            addView(img);
            img.startAnimation(anim);
        }
    }

    public void setOnAnimStopListener(OnAnimStopListener onAnimStopListener) {
        listener = onAnimStopListener;
    }

    private static class WeakHandler extends Handler {
        private WeakReference<SnowAnim> activityRef;

        public WeakHandler(SnowAnim activity) {
            activityRef = new WeakReference<SnowAnim>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SnowAnim activity = activityRef.get();
        }
    }

    public interface OnAnimStopListener {
        void onStop();
    }
}
