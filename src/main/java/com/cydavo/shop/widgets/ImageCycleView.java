/*
 * Shows a paged image banner with a row of dot indicators and optional timed auto-scroll.
 * setImageUrls builds one dot per URL and gives the pager an adapter. A caller's
 * ImageCycleViewListener creates each page view, loads its image and receives clicks. In loop mode
 * the adapter reports Integer.MAX_VALUE pages and starts near count*1000, with positions mapped to
 * images by modulo. A Handler posts autoScrollTask after stayDuration: touches cancel it, and
 * ACTION_CANCEL or the pager going idle schedules it again, while onPageSelected records the
 * position and moves the checked dot.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.ttshop.transformer.PageTransformer2;
import com.cydavo.ttshop.widgets.ViewPagerScroller;

import java.util.ArrayList;

public class ImageCycleView<T extends View> extends LinearLayout {
    private Context context;
    private ViewGroup indicatorGroup;
    private ViewPager viewPager;
    private ImageView[] indicators;
    /**
     * A pager position, not an image index; in loop mode it is far above the image count.
     */
    private int currentItem = 0;
    private ViewPagerScroller scroller;
    private boolean loop;
    /**
     * Forced off by setImageUrls when looping is not requested.
     */
    private boolean autoScrollEnable = true;
    /**
     * Handed to the scroller before each programmatic page change.
     */
    private int autoScrollDuration = 2000;
    /**
     * Auto-scroll direction; also picks whether a looped banner starts on the first or last image.
     */
    private boolean forward = true;
    /**
     * Where a backward auto-scroll jumps back to once it reaches position 0.
     */
    private int startPosition = 0;
    private float density;
    private Handler handler;
    /**
     * Milliseconds a page stays before autoScrollTask is posted.
     */
    private int stayDuration = 3000;
    private IndicatorChangeListener indicatorListener;
    /**
     * When false, page changes neither move the dots nor reschedule auto-scroll.
     */
    private boolean pageChangeEnable = true;

    public ImageCycleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();
        // Inflating with this as root attaches the layout's children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_home_advert_layout, this);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        viewPager.setPageTransformer(true, new PageTransformer2());
        scroller = new ViewPagerScroller(context);
        // Applies the default duration here; later setAutoScrollDuration values take effect at the
        // next page change, where it is set again.
        scroller.setScrollDuration(autoScrollDuration);
        scroller.initViewPagerScroll(viewPager);
        initListeners();
        indicatorGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch action except CANCEL stops the timer, including ACTION_UP; after a
                // swipe, the idle state in PageChangeListener restarts it. Returning false leaves
                // the touch to the pager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        if (autoScrollEnable) {
                            scheduleAutoScroll();
                        }
                        break;
                    default:
                        if (autoScrollEnable) {
                            stopAutoScroll();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * indicators must already be sized to imgs, since each new dot is stored at its index.
     */
    private void createIndicators(int imgs) {

        for (int i = 0; i < imgs; i++) {
            ImageView imageView = new ImageView(context);
            // Converts dp to pixels with rounding: density 2 gives 8 * 2 + 0.5 = 16.5, truncated
            // to 16 px dots, and 10 px margins.
            int imageParams = (int) (8 * density + 0.5f);
            int imageMargin = (int) (5 * density + 0.5f);
            LayoutParams params = new LayoutParams(imageParams, imageParams);
            params.setMargins(imageMargin, 0, imageMargin, 0);
            imageView.setLayoutParams(params);
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.shape_checked_circle));
            } else {
                indicators[i].setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.shape_unchecked_circle));
            }

            indicatorGroup.addView(indicators[i]);
        }
    }

    public void showIndicator(boolean isShow) {
        indicatorGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * @param isLoop                 是否需要循环
     * @param imageUrlList           图片地址数组
     * @param imageCycleViewListener 监听器
     */
    @SuppressWarnings("unchecked")
    public void setImageUrls(boolean isLoop, ArrayList<String> imageUrlList,
            ImageCycleViewListener imageCycleViewListener) {
        loop = isLoop;
        // Drops the previous set of dots before new ones are made.
        indicatorGroup.removeAllViews();
        int imageCount = imageUrlList.size();

        indicators = new ImageView[imageCount];// 全部的点
        createIndicators(imageCount);
        // 计算开始位置
        if (isLoop) {
            if (forward) {
                // Starting 1000 cycles in leaves room to move either way. Example: 5 images give
                // 5000, and 5000 % 5 = 0, the first image; backward gives 5004, the last image.
                currentItem = imageCount * 1000;
            } else {
                currentItem = imageCount * 1000 + imageCount - 1;
            }
        } else {
            autoScrollEnable = false;
        }
        startPosition = currentItem;

        ImagePagerAdapter mAdvAdapter = new ImagePagerAdapter(context, imageUrlList,
                imageCycleViewListener);
        viewPager.setAdapter(mAdvAdapter);
        // Jumps without animation to the start position, so the dots and the counter agree from
        // the start.
        viewPager.setCurrentItem(currentItem);
    }

    public void setIsAutoScrollEnable(boolean isAutoScrollEnable) {
        autoScrollEnable = isAutoScrollEnable;
    }

    /**
     * 设置cycle view切换的时间
     */
    public void setAutoScrollDuration(int autoScrollDuration) {
        this.autoScrollDuration = autoScrollDuration;
    }

    /**
     * 设置单张图片停留的时间
     */
    public void setStayDuration(int mStayDuration) {
        stayDuration = mStayDuration;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void startAutoScroll() {
        scheduleAutoScroll();
    }

    public void stopAutoScroll() {
        // Removes only a pending post; a page change already under way is not stopped.
        handler.removeCallbacks(autoScrollTask);
    }

    public void disableInfiniteLoop() {
        // Only reverses the auto-scroll direction and changes the next start position; looping
        // itself is unaffected.
        forward = false;
    }

    private void scheduleAutoScroll() {
        if (autoScrollEnable) {
            // Removing first ensures at most one pending task.
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, stayDuration);
        }
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Stays idle until setImageUrls has created the dots.
            if (indicators != null) {
                if (forward) {
                    currentItem++;
                } else {
                    if (currentItem > 0) {
                        currentItem--;
                    } else {
                        // Backward scrolling that hits position 0 returns to the recorded start
                        // position.
                        currentItem = startPosition;
                    }
                }
                scroller.setScrollDuration(autoScrollDuration);
                // The task does not repost itself; the next post comes from
                // onPageScrollStateChanged once the pager settles.
                viewPager.setCurrentItem(currentItem, true);
            }
        }
    };

    /**
     * Supplies the view type T for each page; loadImage gets the raw pager position, while
     * onItemClick gets the image index and then the raw position.
     */
    public interface ImageCycleViewListener<T extends View> {
        /**
         * 加载图片资源
         */
        void loadImage(String url, T imageView, int position);

        /**
         * 创建显示控件
         */
        T createItemView();

        /**
         * 单击图片事件
         */
        void onItemClick(int position, int index, T imageView);
    }

    public void setIndicatorChangeListener(IndicatorChangeListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    public void setPageChangeListenrEnanble(boolean isEnanble) {
        pageChangeEnable = isEnanble;
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (pageChangeEnable) {
                // Each settled page, whether user-swiped or automatic, queues the next step.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            if (pageChangeEnable) {
                currentItem = pos;
                scroller.setScrollDuration(autoScrollDuration);
                int count = indicators.length;
                // Maps a pager position to its image: position 5007 with 5 dots gives index 2.
                int curIndex = pos % count;
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorChanged(curIndex);
                }

                indicators[curIndex].setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.shape_checked_circle));

                for (int i = 0; i < count; i++) {
                    if (curIndex != i) {
                        indicators[i].setBackgroundDrawable(getContext().getResources()
                                .getDrawable(R.drawable.shape_unchecked_circle));
                    }
                }
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> urls;
        private Context context;
        private ImageCycleViewListener listener;

        public ImagePagerAdapter(Context context, ArrayList<String> adList,
                ImageCycleViewListener imageCycleViewListener) {
            this.context = context;
            this.urls = adList;
            listener = imageCycleViewListener;
        }

        @Override
        public int getCount() {
            // Loop mode reports an almost endless page count so the user can swipe either way for
            // a long time.
            return loop ? Integer.MAX_VALUE : urls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its view, returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The modulo lets any looped position reuse the list, e.g. position 5003 of 5 URLs
            // shows URL 3.
            String imageUrl = urls.get(position % urls.size());
            View imageView = listener.createItemView();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position % urls.size(), position, v);
                }
            });
            // Tags each page view with its URL, so the caller can identify which image belongs to
            // that view.
            imageView.setTag(imageUrl);
            container.addView(imageView);
            listener.loadImage(imageUrl, imageView, position);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Receives the image index, not the pager position, each time a page is selected.
     */
    public interface IndicatorChangeListener {
        void onIndicatorChanged(int index);
    }
}
