/*
 * Layers a loading view, a failure view and an empty-data view over one content child, and
 * switches between five integer states by toggling their visibility. Construction posts a runnable
 * that asks the subclass for the three views, adds them after the content child, builds the frame
 * animation from the loading view and then applies the initial state. Later changes go through
 * setLayoutState, which also posts, so setState runs on the UI thread. The animation runs while
 * the loading state is shown, and the callback fires each time that state is entered.
 */
package com.cydavo.shop.widgets.loadlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydavo.shop.R;
import com.cydavo.shop.anim.FrameAnimController;
import com.cydavo.shop.cache.entity.ThemeConfig;

/**
 * 加载布局基类【动画、状态】
 * <p>
 * 永远只能有一个子view
 */
public abstract class BaseLoadLayout extends FrameLayout {
    /**
     * log tag
     */
    private static final String TAG = BaseLoadLayout.class.getSimpleName();
    /**
     * 布局的当前状态
     */
    private int layoutState = 2;
    /**
     * 加载动画控制类
     */
    private FrameAnimController anim;
    /**
     * 加载view
     */
    private View loadingView;
    /**
     * 加载失败view
     */
    private View failedView;
    /**
     * 空数据view
     */
    private View nullDataView;
    /**
     * 加载回调
     */
    private LoadingCallback callback;
    /**
     * 是否允许进入加载界面
     */
    private boolean loadEnable = true;

    public BaseLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadLayout(Context context) {
        super(context);
        init();
    }

    public BaseLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLoadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In the layout editor no state views are created and no state is applied, so the preview
        // shows only the content child.
        if (!isInEditMode()) {
            if (getChildCount() > 1) {//只允许有一个子视图
                throw new RuntimeException("只允许有一个子视图!");
            }

            // Deferred with post because the create methods belong to the subclass: when the
            // runnable runs, the subclass constructor has completed and an inflated content child
            // is already attached, so the state views follow it in child order.
            post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                    applyInitialState();
                }
            });
        }
    }

    /**
     * 初始化相关view
     */
    private void initViews() {
        loadingView = createLoadingView();
        failedView = createFailedView();
        nullDataView = createNullDataView();

        // Each factory must return a view; a null throws here inside the posted runnable, not in
        // the constructor.
        if (loadingView == null) {
            throw new NullPointerException("loading view 不能为空!");
        }
        if (failedView == null) {
            throw new NullPointerException("failed view 不能为空!");
        }
        if (nullDataView == null) {
            throw new NullPointerException("null data view 不能为空!");
        }

        // addChildInternal calls super.addView, which skips the one-child guard below; the
        // animation is built only after the loading view is attached.
        addChildInternal(loadingView);
        anim = createAnimation(loadingView);

        addChildInternal(failedView);
        addChildInternal(nullDataView);
    }

    private void addChildInternal(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child) {
        // Guards only the single-argument overload. Once setup has added the three state views,
        // the count is at least 3, so any later call through this method throws.
        if (getChildCount() >= 1) {
            throw new RuntimeException("只允许有一个子视图!");
        }
        super.addView(child);
    }

    /**
     * 设置当前布局状态
     * 0:禁止加载 1:加载中 2:内容 3:加载失败 4:数据为空
     *
     * @param state
     */
    private void setState(int state) {
        // Stored before dispatch, so getLayoutState reports even an unknown value such as 7, for
        // which the default branch changes nothing on screen.
        this.layoutState = state;
        switch (layoutState) {
            case 0:
                // State 0 changes no visibility; whatever was shown stays shown.
                disableLoading();
                break;
            case 1:
                showLoading();
                break;
            case 2:
                showContent();
                break;
            case 3:
                showFailed();
                break;
            case 4:
                showNullData();
                break;
            default:
                break;
        }
    }

    /**
     * 应用初始状态
     */
    private void applyInitialState() {
        // With the defaults (loadEnable true, layoutState 2) this picks loading;
        // setLoadEnable(false) before the posted setup runs makes the layout start on content
        // instead.
        if (loadEnable && layoutState != 0) {
            setState(1);
        } else {
            setState(2);
        }
    }

    /**
     * 显示加载中状态
     */
    private void showLoading() {
        // The content child is never hidden; the overlays sit above it because FrameLayout draws
        // later children on top. The null checks cover calls made before setup has created the
        // views and the animation.
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        if (nullDataView != null) {
            nullDataView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Fires on every entry into state 1, including the initial one, before the animation
        // starts.
        if (callback != null) {
            callback.onLoading();
        }
        if (anim != null) {
            anim.start();
        }
    }

    /**
     * 显示加载失败状态
     */
    private void showFailed() {
        if (nullDataView != null) {
            nullDataView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.VISIBLE);
        }
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * 显示加载数据为null状态
     */
    private void showNullData() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        if (nullDataView != null) {
            nullDataView.setVisibility(View.VISIBLE);
        }
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * 显示可见的内容
     */
    private void showContent() {
        // Hiding all three overlays is what reveals the content child beneath them.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        if (nullDataView != null) {
            nullDataView.setVisibility(View.GONE);
        }
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * 禁止加载
     */
    private void disableLoading() {
        // setState never reads loadEnable, so a later setLayoutState(1) still shows loading.
        layoutState = 0;
        loadEnable = false;
    }

    /**
     * 设置是否可加载，调用这个方法不会有界面变化
     *
     * @param loadEnable
     */
    public void setLoadEnable(boolean loadEnable) {
        // Read only by applyInitialState, which runs once from the posted setup.
        this.loadEnable = loadEnable;
    }

    /**
     * 设置当前布局状态
     *
     * @param state
     */
    public void setLayoutState(final int state) {
        // The new state and getLayoutState's value take effect when the runnable runs, not when
        // this returns.
        post(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        });
    }

    /**
     * 返回布局的当前状态
     *
     * @return 布局的当前状态
     */
    public int getLayoutState() {
        return layoutState;
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    /**
     * @return 加载中界面
     */
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * @return 加载失败界面
     */
    public View getFailedView() {
        return failedView;
    }

    /**
     * @return 加载数据为空界面
     */
    public View getNullDataView() {
        return nullDataView;
    }

    /**
     * 创建一个加载动画
     *
     * @param inflated 容纳动画的view
     * @return
     */
    private FrameAnimController createAnimation(View inflated) {
        FrameAnimController anim;
        // Both theme branches look up the same iv_loading_cydavo ImageView inside the loading
        // view.
        if (ThemeConfig.getInstance().isDefaultTheme()) {
            //加载view
            ImageView loadingView = (ImageView) inflated.findViewById(R.id.iv_loading_cydavo);
            anim = new FrameAnimController(loadingView);
        } else {
            // The loading view must contain an ImageView with id iv_loading_cydavo. A view of
            // another type fails this cast.
            ImageView loadingView = (ImageView) inflated.findViewById(R.id.iv_loading_cydavo);
            anim = new FrameAnimController(loadingView);
        }
        return anim;
    }

    /**
     * @return 当前正在使用的加载动画
     */
    public FrameAnimController getAnim() {
        return anim;
    }

    /**
     * 初始化加载中view
     *
     * @return
     */
    protected abstract View createLoadingView();

    /**
     * 初始化加载失败view
     *
     * @return
     */
    protected abstract View createFailedView();

    /**
     * 初始化数据为空view
     *
     * @return
     */
    protected abstract View createNullDataView();
}
