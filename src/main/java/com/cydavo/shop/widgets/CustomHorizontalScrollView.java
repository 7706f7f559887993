/*
 * Shows a horizontal row of square thumbnails where the selected item is drawn larger with a blue
 * stroke and scrolled to the middle of the screen. setData pads the URL list with empty slots on
 * both sides, and addImageViews builds one tagged view per slot, so list indexes, tags and
 * currentPage all count that padding. Dragging moves the selection one item for each itemStep of
 * finger travel, a slow lift snaps to it, and a fast lift hands over to fling, whose scroll
 * callbacks pick the final item. Listeners get positions with the leading padding subtracted, so 0
 * is the first real image.
 */
package com.cydavo.shop.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout container;

    private List<View> itemViews;
    /**
     * Sizes derive from this count; with 7 visible, sideItemCount is 3, so three empty slots pad
     * each end and index 3 is the first real image.
     */
    private int visibleItemCount;
    private int sideItemCount;
    //item间的间距
    private int itemMargin;
    //当前图片宽度，也是当前的item宽度
    private int itemWidth;
    private int itemHeight;

    private Context context;
    private VelocityTracker velocityTracker;

    //当前选中item的序号
    private int currentPage;
    //记录触摸事件的上次x坐标,和滚动偏移位置
    private float lastTouchX = 0;
    private float scrollOffset = 0;
    //选中item额外增加的宽高
    private int extraHighItemDis;
    //item宽度加间距，是item滚动的基准值
    private int itemStep;
    //屏幕宽度
    private int screenWidth;
    //是否正在fling动作
    private boolean flinging;
    //左右滑动的时候的标志，分为左右滑动
    private int flingDirection;
    private ItemClickListener itemClickListener;
    private ImageChangeListener imageChangeListener;
    private View currentView;
    /**
     * Set before each build and cleared once a play icon is placed, so in left-to-right layout
     * only the first non-empty slot of a video list gets the icon.
     */
    private boolean videoPending = true;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCurrentImageChangeListener(ImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    private void init(Context context) {
        visibleItemCount = 7;
        extraHighItemDis = 40;
        this.context = context;
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Item width comes from the full display width, not this view's measured width, so the row
        // assumes it spans the whole screen.
        screenWidth = outMetrics.widthPixels;
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(container);
        recalculateSizes();
    }

    private void recalculateSizes() {
        // Example: a 1080 px screen with margin 10 leaves 1080 - 80 = 1000 px, giving itemWidth
        // 142 after integer division, sideItemCount 3 and itemStep 152. Views already built keep
        // their old sizes, so setMargin must come before setData to take effect.
        int overPlusWidth = screenWidth - itemMargin * (visibleItemCount + 1);
        itemWidth = overPlusWidth / visibleItemCount;
        //边距相关计算
        sideItemCount = visibleItemCount / 2;
        itemStep = itemWidth + itemMargin;
        //item为正方形
        itemHeight = itemWidth;
    }

    /**
     * 设置图片地址，首尾各补充空位以便首尾项也能居中
     */
    public void setData(List<String> urlList, boolean isVideo) {
        // A null or empty list leaves the previous views and selection unchanged.
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.addAll(urlList);
        // For two URLs a and b this yields null, null, null, a, b, null, null, null; the null
        // slots become blank, unclickable views that let the first and last real images reach the
        // centre.
        int size = visibleItemCount / 2;
        for (int i = 0; i < size; i++) {
            list.add(0, null);
            list.add(null);
        }
        addImageViews(list, isVideo);
    }

    private void addImageViews(List<String> urlList, boolean isVideo) {
        container.removeAllViews();
        videoPending = true;
        itemViews = new ArrayList<View>();
        int size = urlList.size();
        for (int i = 0; i < size; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(context);
            iv.setTag(i);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            if (i == 0) {
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
            } else {
                layoutParams.setMargins(0, 0, itemMargin, 0);
            }
            iv.setLayoutParams(layoutParams);
            // With seven visible this is index 3, the first real slot; selectView also sets
            // currentPage and currentView.
            if (i == (visibleItemCount - 1) / 2) {
                selectView(iv);
            }
            String imgUrl = urlList.get(i);
            if (!TextUtils.isEmpty(imgUrl)) {
                iv.setOnClickListener(this);
                boolean doPlayVideo = false;
                //视频项在一种情况下是最后一项，否则是第一个有图片的项
                if (AppUtils.isRtlLayout()) {
                    // In right-to-left layout the play icon goes on the last real slot, size - 1 -
                    // sideItemCount, instead of the first.
                    if (isVideo && i == size - 1 - sideItemCount) {
                        doPlayVideo = true;
                    }
                } else {
                    if (isVideo && videoPending) {
                        doPlayVideo = true;
                    }
                }
                // The video item shows the play resource instead of its URL; addresses containing
                // "http" load through displayImage and anything else through displayBigImage.
                if (doPlayVideo) {
                    videoPending = false;
                    ImageLoader.getInstance().displayResImage(iv, R.mipmap.ic_play);
                } else if (imgUrl.contains("http")) {
                    ImageLoader.getInstance().displayImage(imgUrl, iv, 60, 60);
                } else {
                    ImageLoader.getInstance().displayBigImage(imgUrl, iv, 60);
                }
            }
            itemViews.add(iv);
            container.addView(iv);
        }
    }

    public void setMargin(int margin) {
        this.itemMargin = margin;
        recalculateSizes();
    }

    public void setExtraHighItemDis(int extraHighItemDis) {
        this.extraHighItemDis = extraHighItemDis;
        recalculateSizes();
    }

    /**
     * 高亮一个child，并对其序号等进行赋值
     * 选中的自定义宽度和高度 加上选中内边距的宽度
     */
    private void setHighStyle(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The selected item grows by extraHighItemDis in both directions; the container's
        // centre-vertical gravity keeps the row aligned around the taller item.
        layoutParams.height = itemHeight + extraHighItemDis;
        layoutParams.width = itemWidth + extraHighItemDis;
        view.setLayoutParams(layoutParams);
        view.setPadding(3, 3, 3, 3);
        view.setBackgroundResource(R.drawable.bt_rectangle_blue_stroke);

        // The tag set in addImageViews is the padded index, so currentPage always indexes
        // itemViews.
        int pos = (Integer) view.getTag();
        currentView = view;
        currentPage = pos;
    }

    /**
     * 去掉高亮
     */
    private void setNormalStyle(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(0);
    }

    /**
     * Returns the scrollX that centres a padded index, each index past the padding shifting by one
     * itemStep. With sideItemCount 3 and itemStep 152, index 5 gives (5 - 3) * 152 = 304; indexes
     * below 3 give 0, and trailing padding indexes give the value for size - 4.
     */
    private int getScrollForPage(int currentItem) {
        if (currentItem < sideItemCount) {
            return 0;
        }
        if (currentItem >= itemViews.size() - sideItemCount) {
            return (itemViews.size() - sideItemCount - 1) * itemStep;
        } else {
            return (currentItem - sideItemCount) * itemStep;
        }
    }

    /**
     * Converts a fling's scrollX back to a padded index: direction -1 rounds up, any other
     * truncates. With itemStep 152 and x 200, 200/152 is about 1.3, so -1 gives 2 + 3 = 5 and 1
     * gives 1 + 3 = 4.
     */
    private int getPageFromScroll(int x, int flingDirection) {
        int itemPos;

        switch (flingDirection) {
            case -1:
                itemPos = (int) Math.ceil((float) x / itemStep);
                break;
            case 1:
                itemPos = x / itemStep;
                break;
            default:
                itemPos = x / itemStep;
                break;
        }
        return itemPos + sideItemCount;
    }

    public void onClick(View view) {
        // Only non-empty slots have this listener, so the tag is a padded index; the page is
        // clamped and scrolled to before listeners are told.
        int pos = (Integer) view.getTag();
        setCurrentPageForCustomData(pos);
        if (imageChangeListener != null) {
            imageChangeListener.onCurrentImageChanged(currentPage - sideItemCount, currentView);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, currentPage - sideItemCount);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int location);
    }

    public interface ImageChangeListener {
        public void onCurrentImageChanged(int position, View viewIndex);
    }

    /**
     * The down event is recorded here because intercept sees it even when a clickable child image
     * takes the touch and onTouchEvent may never get it.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flinging = false;
                lastTouchX = ev.getX();
                scrollOffset = 0;
                trackVelocity(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getAction()) {
            //手指抬起事件
            case MotionEvent.ACTION_UP:
                //滑动超过一半进入
                if (Math.abs(scrollOffset) >= (itemStep / 2)) {
                    //偏移过一半就切换对应数量的item
                    int changeItemNum = (int) (scrollOffset / (itemStep / 2));
                    //减去即将移动的距离
                    scrollOffset -= itemStep * changeItemNum;
                    //滑动切换后
                    selectPageByOffset(changeItemNum);
                }
                //抬起后重新定位到当前item
                snapAfterTouchUp();
                // Released only after snapAfterTouchUp has read the lift velocity.
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // scrollOffset holds finger travel not yet turned into a selection change;
                // positive means the finger moved right.
                scrollOffset = scrollOffset + ev.getX() - lastTouchX;
                lastTouchX = ev.getX();
                // Each full itemStep of travel moves the selection one item: with itemStep 152, a
                // drag of +160 gives one step, leaves 8 px, and selects currentPage - 1.
                if (Math.abs(scrollOffset) >= itemStep) {
                    int changeItemNum = (int) (scrollOffset / itemStep);
                    scrollOffset -= itemStep * changeItemNum;
                    selectPageByOffset(changeItemNum);
                }
                break;
            // A cancelled gesture only drops the tracker; the selection stays where the drag put
            // it.
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 抬起后速度较小时重新定位scrollview
     */
    private void snapAfterTouchUp() {
        if (velocityTracker == null) {
            scrollToCurrentPage();
            if (imageChangeListener != null) {
                imageChangeListener.onCurrentImageChanged(currentPage - sideItemCount, currentView);
            }
        } else {
            // Velocity is in pixels per second. At or below the minimum fling speed the row snaps now; above it, the fling
            // and onScrollChanged choose the final item.
            velocityTracker.computeCurrentVelocity(1000);
            //获取手指离开屏幕瞬间的选择速度
            float xVelocity = velocityTracker.getXVelocity();

            // Only the slow case notifies here; after a fast lift onScrollChanged reports the item
            // once the fling runs out.
            if (Math.abs(xVelocity) <= ViewConfiguration.get(context).getScaledMinimumFlingVelocity()) {
                scrollToCurrentPage();
                if (imageChangeListener != null) {
                    imageChangeListener.onCurrentImageChanged(currentPage - sideItemCount, currentView);
                }
            }
        }
    }

    /**
     * 滚向当前页面
     */
    private void scrollToCurrentPage() {
        animateScrollTo(getScrollForPage(currentPage));
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // During a fling each scroll step reselects the item under the scroll position, so the
        // highlight follows the motion.
        if (flinging) {
            selectItemAtScroll(l);
            int distinct = l - oldl;
            // A step of 2 px or less is taken as the fling ending: the selection moves one more
            // item in the fling direction, is clamped and animated to the middle, and flinging is
            // cleared so later scroll changes do not reselect.
            if (Math.abs(distinct) <= 2) {
                if (flingDirection == 1) {
                    setCurrentPageForCustomData(currentPage + 1);
                } else {
                    setCurrentPageForCustomData(currentPage - 1);
                }
                if (imageChangeListener != null) {
                    imageChangeListener.onCurrentImageChanged(currentPage - sideItemCount, currentView);
                }
                flinging = false;
            }
        }
    }

    public void fling(int velocityX) {
        super.fling(velocityX);
        flinging = true;
        // Positive velocity scrolls toward larger scrollX and is recorded as 1; zero or negative
        // is -1.
        flingDirection = velocityX <= 0 ? -1 : 1;
    }

    private void selectView(View view) {
        // The previous item is shrunk before the new one is enlarged, so one item is highlighted
        // at a time.
        setNormalStyle(currentView);
        setHighStyle(view);
    }

    private void selectItemAtScroll(int x) {
        int currentItem = getPageFromScroll(x, flingDirection);
        // Only indexes of real images are accepted, so padding slots are never selected.
        if (currentItem >= sideItemCount && currentItem < itemViews.size() - sideItemCount && currentItem != currentPage) {
            selectView(itemViews.get(currentItem));
        }
    }

    private void selectPageByOffset(int itemNum) {
        // itemNum follows the finger's sign, so a rightward drag (positive) selects a lower index.
        int currentItem = currentPage - itemNum;
        if (currentItem >= sideItemCount && currentItem < itemViews.size() - sideItemCount && currentItem != currentPage) {
            selectView(itemViews.get(currentItem));
        }
    }

    private void setCurrentPageForCustomData(int goalPage) {
        // Targets outside the real images are clamped; with 8 slots and sideItemCount 3, goal 0
        // becomes 3 and goal 7 becomes 4.
        if (goalPage < sideItemCount) {
            goalPage = sideItemCount;
        } else if (goalPage >= itemViews.size() - sideItemCount) {
            goalPage = itemViews.size() - sideItemCount - 1;
        }
        View goalView = itemViews.get(goalPage);
        int x = getScrollForPage(goalPage);
        selectView(goalView);
        animateScrollTo(x);
    }

    public void setCurrentPage(int page) {
        // Public page numbers start at 0 for the first real image, so the padding count is added
        // back.
        int goalPage = (page + sideItemCount);
        setCurrentPageForCustomData(goalPage);
    }

    public void animateScrollTo(int x) {
        // Animates the scrollX property from its current value to x over 500 ms through
        // setScrollX.
        ObjectAnimator o = ObjectAnimator
                .ofInt(this, "scrollX", x)
                .setDuration(500);
        o.start();
    }

    /**
     * Obtains a tracker on the first event of a gesture and adds every later event, so the lift
     * velocity covers the whole drag.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Returns the tracker to the pool and nulls the field so the next gesture obtains a fresh one.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
