/*
 * Shows a horizontally paged carousel of URLs with one dot per URL and an optional timed
 * auto-advance. setData builds the dots and the adapter. In loop mode the adapter reports
 * Integer.MAX_VALUE pages, paging starts at size * 1000, and every raw position is turned back
 * into a list index by modulo size. Auto-advance is a Handler task that moves one page. Each time
 * the pager settles to idle, startAutoScroll posts the task again, so steps keep chaining while
 * autoScrollEnabled and pageChangeEnabled stay true. Touches on the pager cancel the pending step.
 * setData must run before any paging, because the dots array is null until then.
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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.transformer.PageTransformer2;
import com.cydavo.ttshop.widgets.ViewPagerScroller;

import java.util.ArrayList;

public class ImageVideoCycleView<T extends View> extends LinearLayout {

    private ViewPager viewPager; // 图片轮播视图

    /**
     * Null until setData runs, and autoScrollTask uses that as its guard; the array length equals
     * the URL count and is the modulo used to pick the checked dot.
     */
    private ImageView[] indicators; // 图片自适应的view数组保存点点
    private ViewGroup indicatorGroup;
    /**
     * Raw adapter position, not a list index; in loop mode it stays near size * 1000.
     */
    private int currentPosition = 0; // 轮播当前位置

    /**
     * setData forces this to false for non-loop data, so setIsAutoScrollEnable only takes effect
     * when called after setData.
     */
    private boolean autoScrollEnabled = true; // 是否自动轮播
    private boolean isLoop; //是否是循环轮播
    private boolean isVideo;//是否是视频轮播
    /**
     * In milliseconds, passed to the scroller before each page change, so it sets how long the
     * slide animation takes.
     */
    private int autoScrollDuration = 2000; // 自动轮播时间间隔

    /**
     * In milliseconds, the delay between the pager going idle and the next automatic step.
     */
    private int stayDuration = 3000; // 页面停留时间

    private Handler handler;
    private Context context;

    private ViewPagerScroller scroller;

    private float density;

    private IndicatorChangeListener indicatorChangeListener;

    /**
     * When false, selections update neither currentPosition nor the dots, and going idle no longer
     * schedules the next step.
     */
    private boolean pageChangeEnabled = true;

    /**
     * Advances exactly one page and does not reschedule itself; the next step is posted when this
     * scroll settles to idle.
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (indicators != null) {
                currentPosition++;
                scroller.setScrollDuration(autoScrollDuration);
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    };

    /**
     * 触发轮播图片监听
     */
    public interface ImageCycleViewListener<T extends View> {

        /**
         * 加载图片资源
         *
         * @param imageURL
         * @param image
         * @param position
         */
        void loadImage(String imageURL, SimpleDraweeView image, int position);

        /**
         * 点击图片事件
         *
         * @param position
         * @param imageView
         */
        void onImageItemClick(int position, int index, T imageView);

        /**
         * The first argument receives the list index (position modulo size) and the second the raw
         * adapter position, the same order used for image clicks.
         */
        void onVideoItemClick(int position, int index);

    }

    /**
     * Receives the dot index, 0 to size - 1, on each page selection while pageChangeEnabled is
     * true.
     */
    public interface IndicatorChangeListener {
        void onIndicatorChanged(int position);
    }

    public ImageVideoCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ImageVideoCycleView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();
        // Passing this as the parent attaches the inflated children here, which is why
        // findViewById works on the next lines.
        LayoutInflater.from(context).inflate(R.layout.include_home_advert_layout, this);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        viewPager.setPageTransformer(true, new PageTransformer2());
        scroller = new ViewPagerScroller(context);
        scroller.setScrollDuration(autoScrollDuration);
        // The scroller is created with the auto-scroll duration and then installed on the pager;
        // later duration changes reach it only through setScrollDuration.
        scroller.initViewPagerScroll(viewPager);
        setupListeners();

        indicatorGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);
    }

    /**
     * 设置各种传递事件监听
     */
    private void setupListeners() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Any touch action except CANCEL, including DOWN, MOVE and UP, removes the pending step.
        // After a swipe the step is re-posted by the idle callback, not here. Returning false
        // leaves the touch to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        if (autoScrollEnabled) {
                            startAutoScroll();
                        }
                        break;
                    default:
                        if (autoScrollEnabled) {
                            stopAutoScroll();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void createIndicators(int length) {
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(context);
            // Dots are 8 dp squares with 5 dp side margins, rounded to pixels; at density 2.0 that
            // gives (int) 16.5 = 16 px and 10 px.
            int padding = (int) (8 * density + 0.5f);
            int margin = (int) (5 * density + 0.5f);
            LayoutParams params = new LayoutParams
                    (padding, padding);
            params.setMargins(margin, 0,
                    margin, 0);
            imageView.setLayoutParams(params);
            indicators[i] = imageView;

            // The first dot starts checked; in loop mode the start position size * 1000 is 0
            // modulo size, which matches it.
            if (i == 0) {
                indicators[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_checked_circle));
            } else {
                indicators[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_unchecked_circle));
            }

            indicatorGroup.addView(indicators[i]);
        }
    }

    /**
     * 是否显示点距指示器
     *
     * @param isShow true
     */
    public void setIndicatorVisible(boolean isShow) {
        indicatorGroup.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Expects a non-empty list, because pages and dots are found by taking a position modulo its
     * size.
     */
    public void setData(boolean isLoop, boolean isVideo, ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        this.isLoop = isLoop;
        this.isVideo = isVideo;
        // Clears dots from an earlier call so that repeated calls do not stack them.
        indicatorGroup.removeAllViews();
        int dotSize = imageUrlList.size();
        // 有多少个图片，就创建多少个点
        indicators = new ImageView[dotSize];
        createIndicators(dotSize);

        if (isLoop) {
            // Starting deep in the range lets the user swipe backwards; with 5 URLs this gives
            // 5000, which is 0 modulo 5, so the first URL shows and about 5000 backward swipes
            // remain.
            currentPosition = imageUrlList.size() * 1000;
        } else {
            autoScrollEnabled = false;
        }
        ImageAdapter mAdvAdapter = new ImageAdapter(context, imageUrlList, imageCycleViewListener);
        viewPager.setAdapter(mAdvAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {
            // This is what chains auto-scroll, since both a finished swipe and a finished
            // automatic step end here.
            if (pageChangeEnabled && pos == ViewPager.SCROLL_STATE_IDLE) {
                startAutoScroll();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (pageChangeEnabled) {
                currentPosition = pos;
                scroller.setScrollDuration(autoScrollDuration);
                // Maps the raw position to a dot, for example position 5003 with 5 dots gives dot
                // 3.
                final int kk = pos % indicators.length;
                if (indicatorChangeListener != null) {
                    indicatorChangeListener.onIndicatorChanged(kk);
                }
                indicators[kk].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_checked_circle));

                for (int i = 0; i < indicators.length; i++) {
                    if (kk != i) {
                        indicators[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_unchecked_circle));
                    }
                }
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class ImageAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> imageUrls;
        private ImageCycleViewListener listener;

        public ImageAdapter(Context context, ArrayList<String> imageUrls, ImageCycleViewListener imageCycleViewListener) {
            this.context = context;
            this.imageUrls = imageUrls;
            this.listener = imageCycleViewListener;
        }

        @Override
        public int getCount() {
            // In loop mode the pager is given a practically endless count, and instantiateItem
            // maps each position back by modulo.
            return isLoop ? Integer.MAX_VALUE : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object returned by instantiateItem is the page view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // With 3 URLs, position 3001 maps to index 1.
            final String imageUrl = imageUrls.get(position % imageUrls.size());
            boolean isVideoItem;
            // In RTL layout it is every position whose index modulo size is size - 1, which is the
            // last URL. In LTR it is every position whose index modulo size is 0, which is the first URL.
            if (AppUtils.isRtlLayout()) {
                isVideoItem = isVideo && position % imageUrls.size() == imageUrls.size() - 1 ? true : false;
            } else {
                isVideoItem = isVideo && position % imageUrls.size() == 0 ? true : false;
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.image_goods_video, null);

            final ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
            final SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            final String showImageUrl;
            if (isVideoItem) {
                // For the video page the URL is treated as a YouTube link: its id is extracted and
                // a thumbnail URL is built from it. That thumbnail is shown directly with
                // FIT_CENTER and a placeholder, so listener.loadImage is not called for this page.
                showImageUrl = UrlUtils.getYoutubeThumbnailUrl(context, UrlUtils.getYoutubeVideoId(imageUrl));
                iv_play.setVisibility(VISIBLE);
                GenericDraweeHierarchy hierarchy = image.getHierarchy();

                hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);

                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(showImageUrl);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVideoItemClick(position % imageUrls.size(), position);
                    }
                });
            } else {
                showImageUrl = imageUrl;
                iv_play.setVisibility(GONE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageItemClick(position % imageUrls.size(), position, image);
                    }
                });
                // Image pages are loaded by the caller, which receives the raw position rather
                // than the list index.
                listener.loadImage(showImageUrl, image, position);
            }

            // The tag holds the URL actually displayed, which is the thumbnail URL for a video
            // page.
            view.setTag(showImageUrl);
            // A fresh view is inflated for every position and removed in destroyItem; views are
            // not reused.
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Does not post or remove a step by itself; the new value is checked the next time
     * startAutoScroll or the touch listener runs.
     */
    public void setIsAutoScrollEnable(boolean isAutoScrollEnable) {
        autoScrollEnabled = isAutoScrollEnable;
    }

    /**
     * Takes effect at the next automatic step or page selection, when it is passed to the scroller
     * again.
     */
    public void setAutoScrollDuration(int autoScrollDuration) {
        this.autoScrollDuration = autoScrollDuration;
    }

    public void setStayDuration(int mStayDuration) {
        stayDuration = mStayDuration;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Removes only a step that has not run yet; a slide already in progress still finishes and can
     * post a new step when it goes idle.
     */
    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Removing first keeps at most one step queued, however many idle or cancel events arrive.
     */
    private void startAutoScroll() {
        if (autoScrollEnabled) {
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, stayDuration);
        }
    }

    public void setIndicatorChangeListener(IndicatorChangeListener indicatorChangeListener) {
        this.indicatorChangeListener = indicatorChangeListener;
    }


    /**
     * Disabling also stops auto-scroll from restarting, because the idle callback checks this flag
     * too.
     */
    public void setPageChangeListenrEnanble(boolean isEnanble) {
        pageChangeEnabled = isEnanble;
    }
}
