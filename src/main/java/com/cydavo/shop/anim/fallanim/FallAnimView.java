/*
 * Custom view that draws batches of falling flake bitmaps, each on its own curved path, and
 * reports when all of them have landed. createRowRunnable adds a row of flakes every 200 ms until
 * createRowCount rows exist. onDraw advances and paints each flake, then schedules the next frame
 * through the handler 1 ms later. All flakes share one Path, PathMeasure and Matrix, which works
 * because they are drawn one after another on the UI thread. Nothing moves unless running is true,
 * and stop clears the flakes and every pending callback.
 */
package com.cydavo.shop.anim.fallanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.ttutil.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FallAnimView extends View {
    private static class WeakHandler extends Handler {
        private WeakReference<FallAnimView> activityRef;

        public WeakHandler(FallAnimView activity) {
            activityRef = new WeakReference<FallAnimView>(activity);
        }

        @Override public void handleMessage(Message msg) {
            FallAnimView activity = activityRef.get();
        }
    }

    private List<FallingFlake> flakes = new ArrayList<>();
    private int width;
    private int height;
    private Path path = new Path();
    private PathMeasure pathMeasure = new PathMeasure();
    private Matrix matrix = new Matrix();
    private boolean running;
    private OnAnimListener listener;
    private int createRowCount = 3;
    private int currentRowCount;
    /**
     * Posted from onDraw to request the next frame; it does nothing once running is false, so a
     * stopped view stops redrawing.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override public void run() {
            if (running) {
                postInvalidate();
            }
        }
    };
    /**
     * Adds one row and reposts itself every 200 ms until currentRowCount reaches createRowCount;
     * with the default of 3, three rows appear over about 400 ms.
     */
    private Runnable createRowRunnable = new Runnable() {
        @Override public void run() {
            if (running && currentRowCount < createRowCount) {
                currentRowCount++;
                createFlakes();
                handler.postDelayed(createRowRunnable, 200);
            }
        }
    };
    /**
     * Declared after the runnables, which read this field only when they run, by which time it is
     * set.
     */
    private WeakHandler handler = new WeakHandler(this);

    public FallAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAnimListener(OnAnimListener onAnimListener) {
        listener = onAnimListener;
    }

    public interface OnAnimListener {
        void onFinish();
    }

    public FallAnimView(Context context) {
        this(context, null);
    }

    public FallAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void createFlakes() {
        int[] img = {
                R.mipmap.ic_snow_dot, R.mipmap.ic_snowflake, R.mipmap.ic_snowflake
        };
        RandomRange random = new RandomRange();

        // The drawn value is truncated to an int to give the number of flakes in this row.
        int count = (int) random.between(3.0f, 6.0f);
        for (int i = 0; i < count; i++) {
            FallingFlake baseFallView = new FallingFlake();
            // Two of the three entries are the snowflake, which gives it twice the weight of the
            // dot.
            int imgIndex = (int) random.between(0.0f, img.length);
            baseFallView.setImageRes(img[imgIndex]);
            int imgSize;
            // These sizes become inSampleSize values, where a larger number decodes a smaller
            // bitmap, so dots come out much smaller than snowflakes.
            if (imgIndex == 0) {
                imgSize = (int) random.between(8.0f, 10.0f);
            } else {
                imgSize = (int) random.between(2.0f, 5.0f);
            }
            baseFallView.init(getContext(), imgSize, path, pathMeasure, matrix);
            int split = (int) random.between(1.0f, 4.0f);
            baseFallView.setSplitCount(split);
            baseFallView.setSpeed(random.between(0.008f, 0.01f));
            // Uses the size from the last onSizeChanged; before layout, width and height are still
            // 0.
            baseFallView.generatePath(width, height);
            flakes.add(baseFallView);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.log( "onDraw");
        if (running) {
            int count = 0;
            for (FallingFlake baseFallView : flakes) {
                // A flake whose progress has reached 1 counts as landed and is no longer drawn.
                if (baseFallView.getProgress() >= 1 && running) {
                    count++;
                    Logger.log("count:" + count);
                } else {
                    baseFallView.draw(canvas, width, height);
                    Logger.log("move");
                }
            }
            // Finishes only when every flake has landed and all rows have been created, so the
            // pause between rows can't end the animation early; count >= 1 keeps an empty list
            // from counting as finished.
            if (running && count >= 1 && count >= flakes.size() && currentRowCount >= createRowCount) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                // stop clears the flakes and callbacks, and the final invalidate redraws with
                // running false, which leaves the view blank.
                stop();
                postInvalidate();
            } else {
                handler.postDelayed(invalidateRunnable, 1);
            }
        }
    }

    public void stop() {
        running = false;
        flakes.clear();
        if (handler != null) {
            // A null token removes every pending runnable and message, including
            // createRowRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }


    public int getCreateRowCount() {
        return createRowCount;
    }

    public void setCreateRowCount(int createRowCount) {
        this.createRowCount = createRowCount;
    }

    public int getCurrentRowCount() {
        return currentRowCount;
    }
}
