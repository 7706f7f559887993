/*
 * Banner carousel. setData builds one indicator dot per URL and a PagerAdapter whose page views
 * come from the caller's ItemListener. In loop mode the adapter reports Integer.MAX_VALUE pages
 * and starts at count * 1000, so the user can swipe a long way in either direction. Auto-scroll is
 * a Handler cycle: scheduleAutoScroll posts autoScrollRunnable after stayDuration, the runnable
 * smooth-scrolls one page ahead, and when the pager returns to idle the page-change listener
 * schedules the next step. onPageSelected keeps currentPosition and the highlighted dot in step
 * with the shown page.
 */
package com.cydavo.ttshop.widgets;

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

import com.cydavo.ttshop.R;
import com.cydavo.ttshop.transformer.PageTransformer2;

import java.util.ArrayList;

/**
 * <p>描述：自定义的图片滚动控件，可以添加图片和指示器。<p>
 */
public class ImageCycleView<T extends View> extends LinearLayout {

    /*** 当前的Context */
    private Context context;
    /*** 是否无限循环 */
    private boolean loop;
    /*** ViewPager的当前位置，无限循环时起始为1000的倍数 */
    private int currentPosition = 0;
    /*** 是否允许自动滚动 */
    private boolean autoScrollEnabled = true;
    /*** 自动滚动的动画时长，单位为ms，默认2000 */
    private int autoScrollDuration = 2000;
    /*** ViewPager页面停留时间，单位为ms，默认3000 */
    private int stayDuration = 3000;

    /*** 指示器圆点的数据源 */
    private ImageView[] indicatorViews;

    /*** 用于定时任务的消息传递 */
    private Handler handler;

    /*** 指示器的宿主视图 */
    private ViewGroup indicatorLayout;

    /*** 图片滚动条的父容器视图 */
    private ViewPager viewPager;

    /*** 滚动条的自定义Scroller，控制Viewpager的滚动 */
    private ViewPagerScroller scroller;

    /*** 是否响应页面切换事件，默认为true */
    private boolean pageChangeEnabled = true;

    /*** 当前的屏幕密度，用于dp换算 */
    private float density;
    /*** 当前选中的圆点监听 */
    private IndicatorChangeListener mIndicatorListener;

    /**
     * 用于隔段执行的任务，需要借助Handler
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until setData has created indicatorViews. The runnable only advances
            // the pager; the next post comes from onPageScrollStateChanged once the scroll reaches
            // idle.
            if (indicatorViews != null) {
                currentPosition++;
                // The duration is set again before each automatic move, so the smooth scroll takes
                // autoScrollDuration ms.
                scroller.setScrollDuration(autoScrollDuration);
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    };

    /**
     * Constructor
     * @param context 当前的应用上下文
     */
    public ImageCycleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Constructor
     * @param context 当前的应用上下文
     * @param attrs 从布局中设置的属性
     */
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局和相关控件
     */
    private void initView() {
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();
        // The layout must be inflated into this view before the findViewById calls below, which
        // look up the pager and the dot container inside it.
        LayoutInflater.from(context).inflate(R.layout.include_home_advert_layout, this);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        viewPager.setPageTransformer(true, new PageTransformer2());
        scroller = new ViewPagerScroller(context);
        scroller.setScrollDuration(autoScrollDuration);
        scroller.initViewPagerScroll(viewPager);
        addListeners();
        indicatorLayout = (ViewGroup) findViewById(R.id.ll_viewGroup);
    }

    /**
     * 为ViewPager对象添加监听器，分别用于对滑动页码和触点滑动的监听
     */
    private void addListeners() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than cancel that reaches this listener removes the pending
                // auto-scroll. After a swipe, the return to idle schedules the next one again.
                // Returning false lets ViewPager still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        if (autoScrollEnabled) {
                            scheduleAutoScroll();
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

    /**
     * 动态创建指示器圆点
     * @param count 指示器圆点的数量
     */
    private void createIndicators(int count) {
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            // Dot size and gap are converted from 8dp and 5dp. At density 2.0 that gives (int)16.5
            // = 16 px square dots with 10 px margin on each side.
            int params = (int) (8 * density + 0.5f);
            int margin = (int) (5 * density + 0.5f);// 圆点中心间隔
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(params, params);
            imageParams.setMargins(margin, 0, margin, 0);
            imageView.setLayoutParams(imageParams);
            indicatorViews[i] = imageView;
            // The first dot starts highlighted. In loop mode the start page count * 1000 is a
            // multiple of count, so it also maps to dot 0.
            if (i == 0) {
                indicatorViews[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_checked_circle));
            } else {
                indicatorViews[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_unchecked_circle));
            }
            indicatorLayout.addView(indicatorViews[i]);
        }
    }

    /**
     * 设置指示器的可见性
     * @param isShow 指示器是否需要显示的标志
     */
    public void setIndicatorVisible(boolean isShow) {
        indicatorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 装载图片链接地址和加载监听器
     * @param isLoop 是否需要循环
     * @param imageUrlList 图片数据的链接集合
     * @param itemListener 图片数据加载监听器
     */
    public void setData(boolean isLoop, ArrayList<String> imageUrlList, ItemListener itemListener) {
        this.loop = isLoop;
        // Clearing the old dots first lets setData run again with a new list without stacking
        // indicators.
        indicatorLayout.removeAllViews();
        int count = imageUrlList.size();
        indicatorViews = new ImageView[count];
        createIndicators(count);
        if (isLoop) {
            // For example, 5 URLs start at page 5000; 5000 % 5 = 0 shows the first image, with
            // 5000 pages of room to the left.
            currentPosition = count * 1000;//先暂定1000倍的数量，判断当前的已添加尺寸
        } else {
            // Without loop, auto-scroll is switched off here and stays off unless
            // setIsAutoScrollEnable(true) is called later.
            autoScrollEnabled = false;
        }
        AdvAdapter mAdvAdapter = new AdvAdapter(context, imageUrlList, itemListener);
        viewPager.setAdapter(mAdvAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 设置是否允许自动滚动
     * @param isAutoScrollEnable 是否允许自动滚动
     */
    public void setIsAutoScrollEnable(boolean isAutoScrollEnable) {
        // This does not start or cancel a pending post by itself; scheduleAutoScroll and the touch
        // listener read the flag each time they run.
        this.autoScrollEnabled = isAutoScrollEnable;
    }

    /**
     * 设置自动滚动的动画时长
     * @param autoScrollDuration 自动滚动的动画时长，单位为ms
     */
    public void setAutoScrollDuration(int autoScrollDuration) {
        this.autoScrollDuration = autoScrollDuration;
    }

    /**
     * 设置ViewPager页面停留时间
     * @param mStayDuration ViewPager页面停留时间，单位为ms
     */
    public void setStayDuration(int mStayDuration) {
        this.stayDuration = mStayDuration;
    }

    /**
     * 获取父容器的ViewPager
     * @return viewPager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 开始自动轮询滚动
     */
    public void startAutoScroll() {
        // Does nothing while autoScrollEnabled is false, for example after setData with isLoop
        // false.
        scheduleAutoScroll();
    }

    /**
     * 停止自动轮询滚动
     */
    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * 自动轮询滚动
     */
    private void scheduleAutoScroll() {
        if (autoScrollEnabled) {
            // Removing any pending run first keeps at most one post queued, so repeated calls
            // restart the stay timer instead of stacking scrolls.
            stopAutoScroll();
            handler.postDelayed(autoScrollRunnable, stayDuration);
        }
    }

    /**
     * ViewPager的适配器，用于提供item
     */
    private class AdvAdapter extends PagerAdapter {
        /*** 当前的应用上下文 */
        private Context context;
        /*** 超链接图片的集合 */
        private ArrayList<String> adList;
        /*** 自定义监听器，设置View的点击和加载事件 */
        private ItemListener listener;

        /**
         * Constructor
         *
         * @param context     当前的应用上下文
         * @param adList      超链接图片的集合
         * @param imageCycleViewListener 自定义监听器，设置View的点击和加载事件
         */
        public AdvAdapter(Context context, ArrayList<String> adList, ItemListener imageCycleViewListener) {
            this.context = context;
            this.adList = adList;
            this.listener = imageCycleViewListener;
        }

        @Override
        public int getCount() {
            // In loop mode the count is effectively unbounded, and instantiateItem folds each
            // position back into the list with modulo.
            return loop ? Integer.MAX_VALUE : adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position % size maps the virtual page to an image; with 5 URLs, page 5003 shows
            // image 3.
            String imageUrl = adList.get(position % adList.size());
            View imageView = listener.createView();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports both the list index and the raw pager position captured
                    // when the page was created.
                    listener.onItemClick(position % adList.size(), position, v);
                }
            });
            // The view is tagged with its URL and added to the container before onItemLoad runs.
            imageView.setTag(imageUrl);
            container.addView(imageView);
            listener.onItemLoad(imageUrl, imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * ViewPager滑动监听器，用于监听当前的滑动位置
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int pageState) {
            // Settling to idle after an automatic or manual move schedules the next auto-scroll,
            // which keeps the cycle going. With pageChangeEnabled false, the cycle stops after the
            // current move.
            if (pageChangeEnabled) {
                switch (pageState) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        scheduleAutoScroll();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (pageChangeEnabled) {
                // Tracking the selected page lets autoScrollRunnable continue from wherever a
                // manual swipe left off.
                currentPosition = pos;
                scroller.setScrollDuration(autoScrollDuration);

                int count = indicatorViews.length;
                // Folds the pager position into the dot range; with 5 dots, page 5007 selects dot
                // 2.
                pos = pos % count;
                if (mIndicatorListener != null) {
                    mIndicatorListener.onIndicatorChanged(pos);
                }
                indicatorViews[pos].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_checked_circle));
                for (int i = 0; i < count; i++) {
                    if (pos != i) {
                        indicatorViews[i].setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_unchecked_circle));
                    }
                }
            }
        }
    }

    /**
     * 加载图片监听器
     * @param <T> 具体的View子类
     */
    public interface ItemListener<T extends View> {
        /**
         * 监听创建具体的View实例
         * @return 具体的View实例
         */
        T createView();

        /**
         * 每项加载的回调，可用于显示网络图片
         * @param imageUrl 加载的图片链接
         * @param view 当前显示的视图
         * @param position ViewPager的Item位置
         */
        void onItemLoad(String imageUrl, T view, int position);

        /**
         * 每项点击事件的回调，可用于打开详情页面
         * @param realPosition 数据源中的实际位置
         * @param position ViewPager的Item位置
         * @param imageView 当前显示的图片视图
         */
        void onItemClick(int realPosition, int position, T imageView);
    }

    /**
     * 设置当前选中的圆点监听器
     * @param indicatorChangeListener 圆点改变监听器，用于监听当前页码
     */
    public void setIndicatorChangeListener(IndicatorChangeListener indicatorChangeListener) {
        this.mIndicatorListener = indicatorChangeListener;
    }

    /**
     * Description:监听当前圆点事件的监听<p>
     */
    public interface IndicatorChangeListener {
        void onIndicatorChanged(int index);
    }

    /**
     * 设置是否响应页面切换事件，默认为true
     * @param isEnanble 是否响应页面切换事件的标志
     */
    public void setPageChangeListenrEnanble(boolean isEnanble) {
        // Turning this off stops dot updates, position tracking and the idle-triggered
        // rescheduling together.
        pageChangeEnabled = isEnanble;
    }


}
