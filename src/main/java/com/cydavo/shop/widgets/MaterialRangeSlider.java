/*
 * A two-thumb horizontal slider that draws a track, a thicker segment between the thumbs, and the
 * two thumbs as circles. It converts thumb pixel positions to integer values in [minValue,
 * maxValue] through scale, which is value units per pixel. initAttributes reads the defaults and
 * XML attributes. onMeasure lays out the track with fixed 80 px insets and places the thumbs,
 * either from pending start values or from the current selection. Touch handling grabs a thumb by
 * pointer id, drags it, pushes the other thumb when the two cross, and animates the thumb radius
 * up on grab and down on release. Every thumb move is reported to the listener as values.
 */
package com.cydavo.shop.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.cydavo.shop.R;
import com.cydavo.ttutil.DensityUtil;

import java.util.HashSet;
import java.util.Set;

public class MaterialRangeSlider extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Value units per pixel: a range of 9999 over an 840 px track gives about 11.9 per pixel.
   */
  private float scale;

  /**
   * trackStart is always 80 and trackEnd is 80 + trackWidth, set in onMeasure.
   */
  private int trackStart;
  private int trackEnd;
  private int trackWidth;
  private int centerY = 0;
  private int range;

  //To increase slop.
  static private int touchSlop = Math.round(40);

  /**
   * Pointer ids are used rather than indices because an id stays fixed for the life of a gesture
   * while indices shift as fingers go down and up.
   */
  private Set<Integer> minPointerIds = new HashSet<Integer>();
  private Set<Integer> maxPointerIds = new HashSet<Integer>();

  /**
   * Decides which thumb is tried first when a touch falls inside both hit boxes, for example when
   * the thumbs overlap.
   */
  boolean lastTouchedMin;
  /**
   * X pixel coordinates of the thumb centers, not values; getSelectedMin and getSelectedMax
   * convert them.
   */
  private int minPosition = 0;
  private int maxPosition = 0;
  /**
   * Current drawn radii, moved between restRadius and touchRadius by the animators.
   */
  private float minRadius = 0;
  private float maxRadius = 0;

  private int minValue = 0;
  private int maxValue = 9999;
  private float restRadius;
  private float touchRadius;
  private int selectedTrackColor;
  private int trackColor;
  private int thumbColor;
  private float selectedStrokeWidth;
  private float trackStrokeWidth;

  private ObjectAnimator minAnimator;
  private ObjectAnimator maxAnimator;

  private RangeSliderListener listener;
  /**
   * Pending start values from setStartingMinMax; onMeasure applies them once and sets them back to
   * null.
   */
  private Integer startMin;
  private Integer startMax;
  private boolean positioned;

  /**
   * Defaults are set first in dp-converted pixels and then overridden by attributes read by index.
   * The getDimension fallbacks 15, 40, 8 and 4 are raw pixels. range is computed only after both
   * bounds are read.
   */
  public void initAttributes(AttributeSet attrs) {
    getDefaultMeasurements();

    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaterialRangeSlider, 0, 0);

      thumbColor = a.getColor(5, getResources().getColor(R.color.black_333333));
      selectedTrackColor = a.getColor(5, getResources().getColor(R.color.black_333333));
      trackColor = a.getColor(6, getResources().getColor(R.color.gray_9));

      minValue = a.getInt(0, minValue);
      maxValue = a.getInt(1, maxValue);

      restRadius = a.getDimension(2, 15);
      touchRadius = a.getDimension(3, 40);

      selectedStrokeWidth = a.getDimension(7, 8);
      trackStrokeWidth = a.getDimension(8, 4);

      a.recycle();
    }
    minRadius = restRadius;
    maxRadius = restRadius;

    range = maxValue - minValue;

    // These animators are created but not started, so the later isRunning and cancel calls never
    // see null.
    minAnimator = createMinAnimator(true);
    maxAnimator = createMaxAnimator(true);
  }

  private void getDefaultMeasurements() {
    touchRadius = Math.round(DensityUtil.dpToPx(getContext(), 40));
    restRadius = Math.round(DensityUtil.dpToPx(getContext(), 15));
    selectedStrokeWidth = Math.round(DensityUtil.dpToPx(getContext(), 8));
    trackStrokeWidth = Math.round(DensityUtil.dpToPx(getContext(), 4));
  }

  public MaterialRangeSlider(Context context) {
    super(context);
    initAttributes(null);
  }

  public MaterialRangeSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  public MaterialRangeSlider(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs);
  }

  /**
   * Each call builds a new animator that starts from the current radius, so a grab or release
   * mid-animation continues smoothly from the current size. The update listener writes minRadius
   * and redraws, and the end listener detaches all listeners.
   */
  private ObjectAnimator createMinAnimator(boolean expanded) {
    final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "minTargetRadius", minRadius, expanded ? touchRadius : restRadius);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        minRadius = (Float) animation.getAnimatedValue();
        invalidate();
      }
    });
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        anim.removeAllListeners();
        super.onAnimationEnd(animation);
      }
    });
    anim.setInterpolator(new AccelerateInterpolator());
    return anim;
  }

  private ObjectAnimator createMaxAnimator(boolean expanded) {
    final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "maxTargetRadius", maxRadius, expanded ? touchRadius : restRadius);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        maxRadius = (Float) animation.getAnimatedValue();
        invalidate();
      }
    });
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        anim.removeAllListeners();
      }
    });
    anim.setInterpolator(new AccelerateInterpolator());
    return anim;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Used as the height, in pixels, in both AT_MOST and UNSPECIFIED modes.
    int mDesiredHeight = 96;

    // Get view measurements
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Since the desired width equals the spec size, all three branches below yield widthSize.
    int mDesiredWidth = widthSize;

    // Measure Width
    int width;
    if (widthMode == MeasureSpec.EXACTLY) {
      // Must be this size
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      // Can't be bigger than...
      width = Math.min(mDesiredWidth, widthSize);
    } else {
      // Be whatever you want
      width = mDesiredWidth;
    }

    // Measure Height
    int height;
    if (heightMode == MeasureSpec.EXACTLY) {
      // Must be this size
      height = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      // Use the desired height
      height = mDesiredHeight;
    } else {
      // Be whatever you want
      height = mDesiredHeight;
    }
    // Leaves 80 px on each side; a width of 1000 gives an 840 px track from 80 to 920.
    trackWidth = width - 160;

    // Calc Positions
    centerY = height / 2;
    trackStart = 80;
    trackEnd = trackStart + trackWidth;
    // Read before updateScale and before the new trackStart takes effect, so these values reflect
    // the selection under the previous layout.
    int selectedMin = getSelectedMin();
    int selectedMax = getSelectedMax();
    updateScale();

    //On the first measure or after new start values, set the locations via start min/max if they have been set, otherwise set it to the min/max of the slider
    if (!positioned || startMin != null || startMax != null) {
      setSelectedMin(startMin != null ? startMin : minValue);
      setSelectedMax(startMax != null ? startMax : maxValue);
      startMin = null;
      startMax = null;
      positioned = true;
    } else {
      // Later measures keep the current selection and only move the thumbs onto the new track.
      minPosition = Math.round(((selectedMin - minValue) / scale) + trackStart);
      maxPosition = Math.round(((selectedMax - minValue) / scale) + trackStart);
    }

    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The drawing order puts the selected segment over the track and the thumbs over both.
    drawTrack(canvas);
    drawSelectedRange(canvas);
    drawThumbs(canvas);
  }

  private void drawTrack(Canvas canvas) {
    paint.setColor(trackColor);
    paint.setStrokeWidth(trackStrokeWidth);
    canvas.drawLine(trackStart, centerY, trackEnd, centerY, paint);
  }

  private void drawSelectedRange(Canvas canvas) {
    paint.setStrokeWidth(selectedStrokeWidth);
    paint.setColor(selectedTrackColor);
    canvas.drawLine(minPosition, centerY, maxPosition, centerY, paint);
  }

  private void drawThumbs(Canvas canvas) {
    paint.setColor(thumbColor);
    canvas.drawCircle(minPosition, centerY, minRadius, paint);
    canvas.drawCircle(maxPosition, centerY, maxRadius, paint);
  }

  /**
   * A touch that grabbed no thumb moves a thumb only outward. With min at 200 and max at 600, a
   * touch at 700 moves max to 700. Touches between the thumbs, or outside the track, change
   * nothing.
   */
  private void moveThumb(int index, MotionEvent event) {
    if (event.getX(index) > maxPosition && event.getX(index) <= trackEnd) {
      maxPosition = (int) event.getX(index);
      invalidate();
      notifyMaxChanged();
    } else if (event.getX(index) < minPosition && event.getX(index) >= trackStart) {
      minPosition = (int) event.getX(index);
      invalidate();
      notifyMinChanged();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves the event unconsumed, so a disabled slider does not take the gesture.
    if (!isEnabled()) {
      return false;
    }
    int pointerIndex = event.getActionIndex();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (lastTouchedMin) {
          if(!tryGrabMinThumb(pointerIndex, event) && !tryGrabMaxThumb(pointerIndex, event)){
            moveThumb(pointerIndex, event);
          }
        } else {
          if (!tryGrabMaxThumb(pointerIndex, event) && !tryGrabMinThumb(pointerIndex, event)){
            moveThumb(pointerIndex, event);
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Every current pointer is re-tested, not just the new one; the sets ignore duplicate ids.
        for (int i = 0; i < event.getPointerCount(); i++) {
          if (lastTouchedMin) {
            if(!tryGrabMinThumb(i, event) && !tryGrabMaxThumb(i, event)){
              moveThumb(i, event);
            }
          } else {
            if(!tryGrabMaxThumb(i, event) && !tryGrabMinThumb(i, event)) {
              moveThumb(i, event);
            }
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < event.getPointerCount(); i++) {

          // Positions are clamped to the track. Dragging min to or past max carries max along, and
          // the reverse holds below, so min never ends up right of max.
          if (minPointerIds.contains(event.getPointerId(i))) {

            int pos = (int) event.getX(i);
            pos = clamp(pos, trackStart, trackEnd);

            if (pos >= maxPosition) {
              maxPosition = pos;
              notifyMaxChanged();
            }

            minPosition = pos;
            notifyMinChanged();
          }

          if (maxPointerIds.contains(event.getPointerId(i))) {

            int pos = (int) event.getX(i);
            pos = clamp(pos, trackStart, trackEnd);
            if (pos <= minPosition) {
              minPosition = pos;
              notifyMinChanged();
            }
            maxPosition = pos;
            notifyMaxChanged();
          }
        }

        invalidate();
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // getActionIndex gives the pointer being lifted; its id is dropped from both sets.
        minPointerIds.remove(event.getPointerId(pointerIndex));
        maxPointerIds.remove(event.getPointerId(pointerIndex));

        // A thumb shrinks back only once no remaining pointer holds it.
        if (minPointerIds.isEmpty()) {
          minAnimator.cancel();
          minAnimator = createMinAnimator(false);
          minAnimator.start();
        }

        if (maxPointerIds.isEmpty()) {
          maxAnimator.cancel();
          maxAnimator = createMaxAnimator(false);
          maxAnimator.start();
        }

        break;
      case MotionEvent.ACTION_CANCEL:
        // CANCEL drops all grabs without playing the shrink animation.
        minPointerIds.clear();
        maxPointerIds.clear();
        break;

      default:
        break;
    }
    // Consuming every event keeps later MOVE and UP events coming to this view.
    return true;
  }

  private boolean tryGrabMinThumb(int pointerIndex, MotionEvent event) {
    if (isTouchingMin(pointerIndex, event)) {
      lastTouchedMin = true;
      minPointerIds.add(event.getPointerId(pointerIndex));

      // A running animation, such as a shrink still in progress, is left alone; the grab succeeds
      // either way.
      if (!minAnimator.isRunning()) {
        minAnimator = createMinAnimator(true);
        minAnimator.start();
        return true;
      }

      return true;
    }
    return false;
  }

  private boolean tryGrabMaxThumb(int pointerIndex, MotionEvent event){
    if (isTouchingMax(pointerIndex, event)) {
      lastTouchedMin = false;
      maxPointerIds.add(event.getPointerId(pointerIndex));

      if (!maxAnimator.isRunning()) {
        maxAnimator = createMaxAnimator(true);
        maxAnimator.start();
        return true;
      }

      return true;
    }
    return false;
  }

  private void notifyMinChanged() {
    if (listener != null) {
      listener.onMinChanged(getSelectedMin());
    }
  }

  private void notifyMaxChanged() {
    if (listener != null) {
      listener.onMaxChanged(getSelectedMax());
    }
  }

  private boolean isTouchingMin(int pointerIndex, MotionEvent event) {
    // The hit box is a square extending 40 px from the thumb center in each direction, with
    // exclusive bounds and no density scaling.
    return event.getX(pointerIndex) > minPosition - touchSlop
      && event.getX(pointerIndex) < minPosition + touchSlop
      && event.getY(pointerIndex) > centerY - touchSlop
      && event.getY(pointerIndex) < centerY + touchSlop;
  }

  private boolean isTouchingMax(int pointerIndex, MotionEvent event) {
    return event.getX(pointerIndex) > maxPosition - touchSlop
      && event.getX(pointerIndex) < maxPosition + touchSlop
      && event.getY(pointerIndex) > centerY - touchSlop
      && event.getY(pointerIndex) < centerY + touchSlop;
  }

  private void updateScale() {
    // A range of 100 over an 840 px track gives about 0.119 value units per pixel.
    scale = (float) range / (float) trackWidth;
  }

  public int getSelectedMin() {
    // Example: minPosition 500, trackStart 80 and scale 0.119 give round(420 * 0.119) = 50, plus
    // minValue.
    return Math.round((float) (minPosition - trackStart) * scale + minValue);
  }

  public int getSelectedMax() {
    return Math.round((float) (maxPosition - trackStart) * scale + minValue);
  }

  /**
   * Set to the min/max values indicated by these values.
   * Note: we call setSelectedMax and setSelectedMin once onMeasure is called, so before
   * then the screen has not been set up yet.
   *
   * @param startingMin the new starting minimum value
   * @param startingMax new maximum value
   */
  public void setStartingMinMax(int startingMin, int startingMax) {
    // Nothing here requests layout, so the values take effect only on the next measure pass.
    startMin = startingMin;
    startMax = startingMax;
  }

  private void setSelectedMin(int sMin) {
    // Inverse of getSelectedMin: the value 50 at scale 0.119 gives round(50 / 0.119 + 80) = 500.
    minPosition = Math.round(((sMin - minValue) / scale) + trackStart);
    notifyMinChanged();
  }

  private void setSelectedMax(int sMax) {
    maxPosition = Math.round(((sMax - minValue) / scale) + trackStart);
    notifyMaxChanged();
  }

  /**
   * Reports the current values at once, max first and then min.
   */
  public void setRangeSliderListener(RangeSliderListener l) {
    this.listener = l;
    notifyMaxChanged();
    notifyMinChanged();
  }

  public RangeSliderListener getRangeSliderListener() {
    return listener;
  }

  public int getMin() {
    return minValue;
  }

  public void setMin(int min) {
    minValue = min;
    // The thumbs keep their pixels, so after layout they read against the new range at once.
    range = maxValue - min;
    updateScale();
  }

  public int getMax() {
    return maxValue;
  }

  /**
   * Like setMin, this neither redraws nor notifies the listener.
   */
  public void setMax(int max) {
    maxValue = max;
    range = maxValue - minValue;
    updateScale();
  }

  /**
   * Puts the thumbs at the track ends, so the values read as minValue and, after rounding, about
   * maxValue; the listener hears min first, then max.
   */
  public void reset(){
    minPosition = trackStart;
    maxPosition = trackEnd;
    if(listener != null){
      listener.onMinChanged(getSelectedMin());
      listener.onMaxChanged(getSelectedMax());
    }
    invalidate();
  }

  public interface RangeSliderListener {
    void onMaxChanged(int value);

    void onMinChanged(int value);
  }

  /**
   * Compares as doubles and returns one of the passed objects, either the bound that was crossed
   * or n itself.
   */
  private <T extends Number> T clamp(T n, T lower, T upper) {
    return n.doubleValue() > upper.doubleValue() ? upper : n.doubleValue() < lower.doubleValue() ? lower : n;
  }
}
