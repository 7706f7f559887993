/*
 * Draws its labels stacked in equal vertical cells. setSourceData chooses the labels: either the
 * fixed A to Z and "#", or the distinct tags of the data in order of first appearance. A touch
 * maps the finger's y to a cell, highlights it, shows its label in the overlay, and scrolls the
 * layout manager to the first entry with that tag. The setters return this so they can be chained.
 * needRealIndex is read only inside setSourceData, so setNeedRealIndex has to be called before it.
 */
package com.cydavo.shop.widgets.sortindexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A-Z index bar beside the brand list. Touching a letter shows it in the overlay view and scrolls
 * the list to the first brand of that letter.
 */
public class IndexBar extends View {

    private static final String[] ALL_INDEXES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Shows the full fixed set until setSourceData is called.
     */
    private List<String> indexes = new ArrayList<>(Arrays.asList(ALL_INDEXES));
    /**
     * true: only the letters the data holds are shown; false: always A-Z and #.
     */
    private boolean needRealIndex;
    /**
     * Indices into this list are passed to the layout manager as positions, so they must match the
     * list it scrolls.
     */
    private List<BrandInfo> sourceData;
    private LinearLayoutManager layoutManager;
    private TextView overlayView;
    private final Paint paint;
    /**
     * -1 means no cell is pressed. Comparing against it skips repeat work while the finger stays
     * in the same cell.
     */
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 12sp converted to pixels for the screen density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setOverlayView(TextView overlayView) {
        this.overlayView = overlayView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<BrandInfo> sourceData) {
        this.sourceData = sourceData;
        // Tags keep the order in which they first appear, so sorted data gives the letters in
        // order with "#" last. Duplicates and null tags are skipped.
        if (needRealIndex) {
            List<String> real = new ArrayList<>();
            if (sourceData != null) {
                for (BrandInfo info : sourceData) {
                    if (info != null && info.getIndexTag() != null && !real.contains(info.getIndexTag())) {
                        real.add(info.getIndexTag());
                    }
                }
            }
            // Null or empty data leaves no labels; the bar then draws nothing and passes touches
            // to the default handling.
            indexes = real;
        } else {
            indexes = new ArrayList<>(Arrays.asList(ALL_INDEXES));
        }
        // The label count may have changed, so layout and drawing are both redone.
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Position of the first entry with the tag, or -1.
     */
    private int positionOf(String tag) {
        if (sourceData != null) {
            for (int i = 0; i < sourceData.size(); i++) {
                BrandInfo info = sourceData.get(i);
                // The first match in list order is returned; tag comes from indexes and is never
                // null.
                if (info != null && tag.equals(info.getIndexTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        // The height inside the padding is split evenly. Example: 540px with 27 labels gives 20px
        // per cell.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = (float) height / indexes.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // top is negative and bottom positive, so subtracting their mean centres the glyphs
        // vertically in the cell.
        float baseline = cell / 2 - (metrics.top + metrics.bottom) / 2;
        float x = getWidth() / 2f;
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(i == pressedIndex ? Color.parseColor("#FF5400") : Color.parseColor("#666666"));
            canvas.drawText(indexes.get(i), x, getPaddingTop() + cell * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 270px below the top padding in a 540px bar with 27 labels gives cell 13, "N".
        // The finger can leave the bar during a gesture, so the result is clamped to the first or
        // last cell.
        int index = (int) ((event.getY() - getPaddingTop()) / height * indexes.size());
        if (index < 0) {
            index = 0;
        } else if (index >= indexes.size()) {
            index = indexes.size() - 1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Overlay, scroll and redraw happen only when the finger enters a new cell.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    String tag = indexes.get(index);
                    if (overlayView != null) {
                        overlayView.setVisibility(VISIBLE);
                        overlayView.setText(tag);
                    }
                    int position = positionOf(tag);
                    if (position >= 0 && layoutManager != null) {
                        // Offset 0 puts the first entry of the group at the top of the list.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any other action also clears the highlight, background and overlay.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                pressedIndex = -1;
                if (overlayView != null) {
                    overlayView.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Consuming every event keeps the moves of the gesture coming to this view.
        return true;
    }
}
