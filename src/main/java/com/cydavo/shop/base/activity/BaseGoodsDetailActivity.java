/*
 * Wraps every goods-detail screen in a shared collapsing-toolbar frame. Any setContentView
 * overload first switches to the app language held by DataControl when it differs, then inflates
 * the base layout, binds its views and applies the stored layout direction. Only then does it
 * place the subclass content inside the LoadLayout. The optional tab, background-content and share
 * regions are ViewStubs that subclasses fill on demand. The options menu builds a cart action
 * view, and updateCartCount and onCartChanged keep its badge in step with the user's stored cart
 * quantity.
 */
package com.cydavo.shop.base.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.log.Logger;

/**
 * 商品详情基类activity
 */
public abstract class BaseGoodsDetailActivity extends DrawerActivity {
    private static final String TAG = BaseGoodsDetailActivity.class.getSimpleName();
    private AppBarLayout appBarLayout;
    private ViewStub tabLayoutStub;
    private ViewStub backgroundContentStub;
    private ViewStub shareStub;
    private LoadLayout loadLayout;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Badge inside the cart action view. It stays null until onCreateOptionsMenu runs, and
     * updateCartCount does nothing while it is null.
     */
    private TextView cartCountText;
    private CoordinatorLayout coordinatorLayout;

    /**
     * When true, onCreateOptionsMenu draws cartIconRes as the cart icon instead of the theme-based
     * default.
     */
    private boolean useCustomCartIcon = false;
    private int cartIconRes;
    /**
     * Cached result of inflateTabView, so the tab stub is inflated once.
     */
    private View tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "详情基类init方法结束");
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. initViews uses findViewById, so it must follow super.setContentView, and
     * updateLayoutDirection needs the coordinatorLayout that initViews binds.
     */
    private void inflateBaseLayout() {
        // The language is switched only when DataControl holds a non-zero id that differs from the
        // app's current one. An id of 0 leaves the language unchanged.
        if (AppUtils.getLanguageId(this) != DataControl.getInstance().getDataCollection().getLanguage().getIid() && DataControl.getInstance().getDataCollection().getLanguage().getIid() != 0) {
            AppUtils.setAppLanguage(BaseGoodsDetailActivity.this, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        }
        // Calls the parent's setContentView directly, because this class's own overrides call
        // inflateBaseLayout and would recurse.
        super.setContentView(R.layout.base_goodsdetails_toolbar);
        initViews();
        updateLayoutDirection();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadLayout is null until a setContentView overload has run, so lifecycle calls before
        // that are skipped.
        if (loadLayout != null) {
            loadLayout.start();
        }
    }

    @Override
    public void onLowMemory() {
        Logger.log("内存不足");
        // Only Fresco's in-memory image caches are dropped; its disk caches are left alone.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        super.onLowMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadLayout != null) {
            loadLayout.stop();
        }
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.base_appbar);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        loadLayout = (LoadLayout) findViewById(R.id.base_content_layout);
        backgroundContentStub = (ViewStub) findViewById(R.id.base_goodsdetail_background_content_view);
        shareStub = (ViewStub) findViewById(R.id.vb_iv_share);
        tabLayoutStub = (ViewStub) findViewById(R.id.base_goodsdetail_tab_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.base_collapsing_toolbar);
        if (ThemeConfig.getInstance().isDefaultTheme()) {
            toolbar.setNavigationIcon(R.mipmap.ic_return);
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_return_festival);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.base_coordinator);
        toolbar.setTitle("");
        // Once the toolbar is the support action bar, onCreateOptionsMenu inflates into it. The
        // empty title keeps the bar's own text blank.
        setSupportActionBar(toolbar);
        // The back arrow finishes this activity rather than navigating up to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                return false;
            }
        });
        Logger.debug(TAG, "详情基类init方法结束");
    }

    /**
     * Builds the cart action view: picks the icon, sends clicks to the shopping cart with a
     * tracking event, and binds cartCountText so later updateCartCount calls can reach the badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sample_actions, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(item);
        ImageView ivCartBG = (ImageView) actionView
                .findViewById(R.id.img_cart_bg);
        if (useCustomCartIcon) {
            ivCartBG.setImageResource(cartIconRes);
        } else {
            if (ThemeConfig.getInstance().isDefaultTheme()) {
                ivCartBG.setImageResource(R.mipmap.ic_cart);
            } else {
                ivCartBG.setImageResource(R.mipmap.ic_cart_halloween);
            }
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("tt_top_cart");
                openActivity(ShoppingCartActivity.class, null);
            }
        });
        cartCountText = (TextView) actionView.findViewById(R.id.tv_cartCount);
        // The count is shown only when DataControl holds a user.
        UserEntity user = DataControl.getInstance().getUser();
        if (user != null) {
            updateCartCount(user.getCartqty());
        }
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        Logger.debug(TAG, "详情基类setContentView");
        inflateBaseLayout();
        // The view is inflated with no parent, so the root's layout_ attributes are not applied,
        // and addView gives it LoadLayout's default params.
        View view = getLayoutInflater().inflate(layoutResID, null);
        // Each overload rebuilds the whole base layout, so every view field points to fresh views.
        // Clearing LoadLayout leaves only the new content inside it.
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(View view) {
        inflateBaseLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateBaseLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * 添加 Appbar TabLayout 区域
     */
    public View inflateTabView(int tabLayoutId) {
        // Repeated calls return the first tab view and ignore a different tabLayoutId.
        if (tabView == null) {
            tabLayoutStub.setLayoutResource(tabLayoutId);
            tabView = tabLayoutStub.inflate();
        }
        return tabView;
    }

    public View inflateBackgroundContent(int res) {

        // A ViewStub can be inflated only once. A second call before the next setContentView fails
        // because the stub has already left the view hierarchy.
        backgroundContentStub.setLayoutResource(res);
        return backgroundContentStub.inflate();
    }

    public View inflateShareStub(int res) {
        shareStub.setLayoutResource(res);
        return shareStub.inflate();
    }

    /**
     * 获取子View容器对象
     *
     * @return LoadLayout 子View容器
     */
    public LoadLayout getContentLayout() {
        return loadLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 更新购物车个数，大于99，原则显示99
     */
    public void updateCartCount(int cartNum) {
        // Clamps the badge to 0..99 and writes the clamped value back to the user cache. For
        // example, 150 shows and stores 99, and -3 hides the badge and stores 0. Without a badge
        // or a user, nothing happens, not even the cache write.
        if (cartCountText != null) {
            UserEntity userEntity = DataControl.getInstance().getUser();
            if (userEntity != null) {
                if (cartNum <= 0) {
                    cartCountText.setVisibility(View.GONE);
                    cartCountText.setText(String.valueOf(0));
                    userEntity.setCartqty(0);
                    userEntity.saveCacheValue(BaseGoodsDetailActivity.this);
                } else if (cartNum > 99) {
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(String.valueOf(99));
                    userEntity.setCartqty(99);
                    userEntity.saveCacheValue(BaseGoodsDetailActivity.this);
                } else {
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(String.valueOf(cartNum));
                    userEntity.setCartqty(cartNum);
                    userEntity.saveCacheValue(BaseGoodsDetailActivity.this);
                }
                refreshMenu();
            }
        }
    }

    @Override
    public void onCartChanged() {
        super.onCartChanged();
        UserEntity user = DataControl.getInstance().getUser();
        if (user != null) {
            updateCartCount(user.getCartqty());
        }
    }

    /**
     * 设置购物车动画
     */
    public void animateCartCount() {
        // The badge shrinks to 20%, overshoots to 140%, then settles at normal size over 1000 ms.
        // Both axes share the same keyframes, so the badge keeps its shape.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.2f, 1.4f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.2f, 1.4f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(cartCountText, pvhX, pvhY).setDuration(1000).start();
    }

    public void updateLayoutDirection() {
        // setLayoutDirection exists only from API 17 on; older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // drawerLayout is inherited from DrawerActivity. It gets the same direction as the
            // coordinator so the drawer and the content mirror together.
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == View.LAYOUT_DIRECTION_RTL) {
                coordinatorLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                coordinatorLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
