/*
 * ScrollView whose single child can be dragged past either end with a damped motion and springs
 * back when the finger lifts. While the view is at its top or bottom scroll limit, handleTouch
 * moves the child by two thirds of each step. checkOverScroll reports the child's top against the
 * min and max thresholds to the MoveListener, and resetPosition restores the bounds saved in
 * originRect.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.cydavo.shop.widgets.listener.MoveListener;
import com.cydavo.ttutil.DensityUtil;

public class BounceScrollView extends ScrollView {

    private View contentView;
    private Rect originRect = new Rect();
    private boolean firstMove = true;
    /**
     * Field initializers run after super(), so getContext() is ready; both thresholds are in
     * pixels, from 100 and 40 dp.
     */
    private int maxMoveOffset = DensityUtil.dpToPx(getContext(), 100.0F);
    private int minMoveOffset = DensityUtil.dpToPx(getContext(), 40.0F);
    private MoveListener moveListener;
    private int lastY;
    private boolean released;

    /**
     * The only constructor takes an AttributeSet, the form used when inflating from layout XML.
     */
    public BounceScrollView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxMoveOffset(int maxMoveOffset) {
        this.maxMoveOffset = maxMoveOffset;
    }

    public void setMinMoveOffset(int minMoveOffset) {
        this.minMoveOffset = minMoveOffset;
    }

    @Override
    protected void onFinishInflate() {
        if(getChildCount() > 0){
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(contentView != null){
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        int cy = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (released) {
                    released = false;
                    if (moveListener != null) {
                        moveListener.onReleaseTrigger();
                    }
                }
                if(!originRect.isEmpty()){
                    resetPosition();
                }
                // Reset here too, so the next gesture's first move ignores the old lastY even when
                // no overscroll happened.
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                // There is no ACTION_DOWN case, so the first move of each gesture uses dy 0 to
                // avoid a jump from the previous gesture's lastY.
                int dy = cy - lastY;
                if(firstMove){
                    dy = 0;
                    firstMove = false;
                }
                lastY = cy;
                if(isAtEdge()){
                    if(originRect.isEmpty()){ //记录初始位置
                        originRect.set(contentView.getLeft(),contentView.getTop(),contentView.getRight(),contentView.getBottom());
                    }
                    //上下移动，并且每次移动都是前一次移动过程中距离的2/3
                    contentView.layout(contentView.getLeft(), contentView.getTop() + dy * 2 / 3, contentView.getRight(), contentView.getBottom() + dy * 2 / 3);
                    // The child follows the finger in both directions, e.g. dy of 9 moves it down
                    // 6 px and dy of -9 moves it up 6 px.
                    checkOverScroll(dy);
                }
                break;
        }

    }

    private boolean checkOverScroll(int dy) {
        boolean changed = true;
        // Compares the child's current top itself with the thresholds, e.g. at density 2 a top of
        // 210 px passes the 200 px maximum. Lifting the child at the bottom lowers its top, which
        // then reports onPullBelowMin, and the return value is true only past the maximum.
        if(contentView.getTop() > maxMoveOffset){
            if(moveListener != null){
                moveListener.onPullBeyondMax();
                // released is set only when a listener exists, so onReleaseTrigger needs one as
                // well.
                released = true;
            }
        }else if(contentView.getTop() > minMoveOffset){
            if(moveListener != null){
                moveListener.onPullAboveMin();
            }
            changed = false;
        }else{
            changed = false;
            if(moveListener != null){
                moveListener.onPullBelowMin();
            }
        }
        return changed;
    }

    private void resetPosition(){
        // Runs from the lifted top to the recorded top while layout restores the saved bounds at
        // once; emptying originRect afterwards lets the next pull record fresh bounds.
        Animation anim = new TranslateAnimation(0, 0, contentView.getTop(), originRect.top);
        //设置动画时间
        anim.setDuration(200);
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        contentView.layout(originRect.left,originRect.top,originRect.right,originRect.bottom);
        originRect.setEmpty();
        firstMove = true;
        if (moveListener != null) {
            moveListener.onReset();
        }
    }

    public boolean isAtEdge(){
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // At an edge when scrolled to 0 or to content height minus view height; content shorter
        // than the view always sits at the top edge, so any drag there overscrolls.
        return scrollY == 0 || scrollY == offset;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }
}
