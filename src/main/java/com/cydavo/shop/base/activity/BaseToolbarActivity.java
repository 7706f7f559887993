/*
 * Gives toolbar screens a shared frame. Each setContentView overload re-applies the DataControl
 * language if needed, inflates the collapsible base layout and binds its views, which also
 * installs the default right-side toolbar area. It then puts the subclass content into the
 * LoadLayout and applies the stored layout direction. The right-side area can be replaced by a
 * custom view, and each replacement rebinds the search, cart and network-tip click handlers and
 * refreshes the cart badge. updateCartCount clamps and saves the badge value and is reached from
 * onCartChanged and from the right-area setup, while titles are shortened by screen width.
 */
package com.cydavo.shop.base.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.utils.AnalyticsUtils;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.observe.Observer;
import com.cydavo.ttshop.widgets.backtop.BackTopView;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;

public abstract class BaseToolbarActivity extends DrawerActivity implements Observer {

    private static final String TAG = BaseToolbarActivity.class.getSimpleName();
    /**
     * Root of the base layout; updateLayoutDirection mirrors it for RTL.
     */
    protected RelativeLayout rootLayout;
    private AppBarLayout tabAppBarLayout;
    private AppBarLayout appBarLayout;
    private ViewStub collapsibleTabStub;
    private LoadLayout loadLayout;
    private Toolbar toolbar;
    private ViewStub centerTitleStub;
    /**
     * cartBgImage and cartCountText are taken from whichever right view is installed.
     * cartCountText is null when that view lacks tv_cartCount, and cartBgImage is only reassigned
     * when the view has fl_cart.
     */
    private ImageView cartBgImage;
    private TextView cartCountText;
    private View centerTitleView;
    private CoordinatorLayout coordinatorLayout;
    private TextView titleText;
    private ImageView searchIcon;
    private SearchEditView searchEditView;
    private BackTopView backTopView;
    private FrameLayout cartLayout;
    private FrameLayout rubbishLayout;
    private LinearLayout networkTipLayout;
    private TextView networkTipText;
    private ImageView networkCloseIcon;
    private TextView systemMsgTip;
    private LinearLayout toolbarRightLayout;
    /**
     * hideCart makes this view visible when it hides the cart.
     */
    private View paddingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNetworkUpdates();
        Log.i(TAG, "onCreate: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on every base inflation, so every field points to the newest views. The default right
     * area is installed here, which means a custom right view must be set after setContentView or
     * it is replaced.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all_base);
        networkTipLayout = (LinearLayout) findViewById(R.id.ll_network_tip);
        networkCloseIcon = (ImageView) findViewById(R.id.iv_toolbar_network_close);
        networkTipText = (TextView) findViewById(R.id.tv_toolbar_network_tip);
        titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        tabAppBarLayout = (AppBarLayout) findViewById(R.id.base_appbar_tab);
        appBarLayout = (AppBarLayout) findViewById(R.id.base_appbar);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        loadLayout = (LoadLayout) findViewById(R.id.base_content_layout);
        toolbarRightLayout = (LinearLayout) findViewById(R.id.base_toolbar_layout_right);
        collapsibleTabStub = (ViewStub) findViewById(R.id.base_collapsible_tab_layout);
        centerTitleStub = (ViewStub) findViewById(R.id.base_center_title);
        backTopView = (BackTopView) findViewById(R.id.fab_backtop);

        if (ThemeConfig.getInstance().isDefaultTheme()) {
            toolbar.setNavigationIcon(R.mipmap.ic_return);
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_return_festival);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.base_coordinator);
        systemMsgTip = (TextView) findViewById(R.id.tv_base_system_msg_tip);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Installs the default right area. This also runs bindListeners and reads the user's cart
        // quantity, so DataControl must already hold a user at this point.
        setToolBarRightView(null);

        systemMsgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemMsgTip.setVisibility(View.GONE);
            }
        });
    }

    public AppBarLayout getTabAppBarLayout() {
        return tabAppBarLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    private void inflateBaseLayout() {


        // The language is switched only when DataControl holds a non-zero id that differs from the
        // app's current one.
        if (AppUtils.getLanguageId(this) != DataControl.getInstance().getDataCollection().getLanguage().getIid() && DataControl.getInstance().getDataCollection().getLanguage().getIid() != 0) {
            AppUtils.setAppLanguage(BaseToolbarActivity.this, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        }

        // Calls the parent's setContentView directly; this class's overrides lead back into
        // inflateBaseLayout.
        super.setContentView(R.layout.base_toolbar_collapsible);
        initViews();

    }


    /**
     * True by default, so setContentView(int) removes the window background unless
     * setClearBackground(true) was called first. The View overloads never read this flag.
     */
    private boolean clearBackground = true;

    @Override
    public void setContentView(int layoutResID) {
        inflateBaseLayout();
        Log.i(TAG, "setContentView: ");
        View view = getLayoutInflater().inflate(layoutResID, null);
        loadLayout.removeAllViews();
        loadLayout.addView(view);
        if (clearBackground) {
            getWindow().setBackgroundDrawable(null);
        }
        updateLayoutDirection();
    }

    /**
     * 设置是否清除背景
     */
    public void setClearBackground(boolean show) {
        // The flag is inverted: passing true keeps the window background. It only takes effect if
        // called before setContentView(int).
        clearBackground = !show;
    }

    @Override
    public void setContentView(View view) {
        inflateBaseLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
        updateLayoutDirection();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateBaseLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
        updateLayoutDirection();
    }

    /**
     * Overrides the parent's content-view hook to return the network tip bar instead of the
     * content container.
     */
    @Override
    protected View getContentView() {
        return networkTipLayout;
    }


    /**
     * 设置Toolbar右侧自定义View
     */
    public void setToolBarRightView(View view) {

        // Each call replaces whatever right view was there before.
        toolbarRightLayout.removeAllViews();

        // A null view falls back to the base_toolbar_search_view layout.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.base_toolbar_search_view, null);
        }
        // These lookups return null for ids the supplied view lacks. The show, hide and
        // bindListeners paths check for null before using them.
        searchEditView = (SearchEditView) view.findViewById(R.id.search_edit_view);
        cartCountText = (TextView) view.findViewById(R.id.tv_cartCount);
        paddingView = view.findViewById(R.id.show_padding);
        searchIcon = (ImageView) view.findViewById(R.id.img_search);
        if (searchIcon != null) {
            if (ThemeConfig.getInstance().isDefaultTheme()) {
                searchIcon.setImageResource(R.mipmap.ic_seek);
            } else {
                searchIcon.setImageResource(R.mipmap.ic_seek_festival);
            }
        }
        cartLayout = (FrameLayout) view.findViewById(R.id.fl_cart);
        rubbishLayout = (FrameLayout) view.findViewById(R.id.fl_rubbish);
        if (cartLayout != null) {
            cartBgImage = (ImageView) cartLayout.findViewById(R.id.img_cart_bg);
            if (ThemeConfig.getInstance().isDefaultTheme()) {
                cartBgImage.setImageResource(R.mipmap.ic_cart);
            } else {
                cartBgImage.setImageResource(R.mipmap.ic_cart_halloween);
            }
        }
        toolbarRightLayout.addView(view);
        // Params are set after addView so the view fills the right-side LinearLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bindListeners();
        // Pushes the stored cart quantity into the newly bound badge right away.
        updateCartCount(DataControl.getInstance().getUser().getCartqty());
    }

    /**
     * 设置Toolbar右侧添加自定义布局，默认只有搜索框和购物车图标
     */
    public void setToolbarRightView(View view) {
        // Wraps the caller's view inside tool_bar_right_view and installs the wrapper, so any
        // search or cart views the wrapper holds are bound too. view must be non-null because its
        // params are set first.
        View rightView = getLayoutInflater().inflate(R.layout.tool_bar_right_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout ll = (LinearLayout) rightView.findViewById(R.id.ll_toolbar_right);
        ll.addView(view);
        setToolBarRightView(rightView);
    }

    /**
     * 添加监听事件
     */
    private void bindListeners() {
        if (searchIcon != null) {
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("basic_search_icon");
                    AnalyticsUtils.trackEvent(TAG, "click", "basic_search_icon");
                    openActivity(SearchActivity.class, null);
                }
            });
        }
        if (searchEditView != null) {
            searchEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("basic_search_icon");
                    AnalyticsUtils.trackEvent(TAG, "click", "basic_search_icon");
                    openActivity(SearchActivity.class, null);
                }
            });
        }

        if (cartLayout != null) {
            cartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("tt_top_cart");
                    openActivity(ShoppingCartActivity.class, null);
                }
            });
        }

        // The network tip views belong to the base layout, not the right view, so each call
        // rebinds them with the same handlers. The tip text opens system settings and the close
        // icon hides the tip bar.
        if (networkTipLayout != null) {
            if (networkTipText != null) {
                networkTipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
            if (networkCloseIcon != null) {
                networkCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkTipLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    @Override
    public void setTitle(CharSequence title) {

        // The stored pixel width is converted to dp, and that width picks the truncation rule
        // below.
        int width = DensityUtil.pxToDp(this, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());


        // At 600 dp or wider the title is shown whole. Below that, titles of 18 or more characters
        // are cut: 320 to 599 dp keeps 15 characters plus "...", and under 320 dp keeps 10. A
        // 20-character title therefore becomes 18 or 13 characters, while titles of 16 or 17
        // characters stay whole at every width.
        if (titleText != null && !TextUtils.isEmpty(title)) {
            //如果屏幕宽度大于等于600，标题正常显示
            if (width >= 600) {
                titleText.setText(title);
            } else if (width >= 320) {
                if (title.length() >= 18) {
                    titleText.setText(title.subSequence(0, 15) + "...");
                } else {
                    titleText.setText(title);
                }
            } else {
                if (title.length() >= 18) {
                    titleText.setText(title.subSequence(0, 10) + "...");
                } else {
                    titleText.setText(title);
                }
            }
        } else {

            // Null or empty titles blank the text. Before setContentView, titleText is null and
            // the call does nothing.
            if (titleText != null) {
                titleText.setText("");
            }
        }
    }


    @Override
    public void setTitle(int resId) {
        // Resolves the string through getStringById and applies the same width rules.
        String title = getStringById(resId);
        setTitle(title);
    }

    /**
     * @param isAllShow 是否完整显示标题，当标题超过一行是是否将其完整显示
     */
    public void setTitleRes(int resId, boolean isAllShow) {
        String title = getStringById(resId);

        // Full display skips both truncation and the empty check. titleText must already be bound,
        // so call this only after setContentView.
        if (isAllShow) {
            titleText.setText(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public String getPageTag() {
        // TAG holds this class's own simple name, so subclasses report it unless they override.
        return TAG;
    }

    /**
     * 添加 Appbar TabLayout 区域
     */
    public View inflateTabLayout(int tabLayoutId) {
        // There is no caching here. The stub inflates once per base layout, and a second call
        // before the next setContentView fails.
        collapsibleTabStub.setLayoutResource(tabLayoutId);
        View tabLayout = collapsibleTabStub.inflate();
        return tabLayout;
    }

    public BackTopView getBackTopView() {
        return backTopView;
    }

    public void removeBackTop() {
        // The back-to-top view stays referenced after removal. addBackTop re-adds it as the
        // coordinator's last child, and adding it while it is still attached throws.
        coordinatorLayout.removeView(backTopView);
    }

    public void addBackTop() {
        coordinatorLayout.addView(backTopView);
    }

    public LoadLayout getContentLayout() {
        return loadLayout;
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    public void hideSearchIcon() {
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the current right view has a cart, and shows the padding view alongside the
     * hidden cart.
     */
    public void hideCart() {
        if (cartLayout != null) {
            cartLayout.setVisibility(View.GONE);
            if (cartCountText != null) {
                cartCountText.setVisibility(View.GONE);
            }
            if (paddingView != null) {
                paddingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏 SearchEdit
     */
    public void hideSearchEdit() {
        if (searchEditView != null) {
            // INVISIBLE keeps the field's space in the toolbar, unlike GONE.
            searchEditView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 显示 searchIcon
     */
    public void showSearchIcon() {
        // The edit field is hidden only when a search icon exists, so this call never leaves both
        // search views hidden.
        if (searchIcon != null) {
            searchIcon.setVisibility(View.VISIBLE);
            if (searchEditView != null) {
                searchEditView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示 SearchEdit
     */
    public void showSearchEdit() {
        // The icon is removed with GONE only when there is an edit field to show in its place.
        if (searchEditView != null) {
            searchEditView.setVisibility(View.VISIBLE);
            if (searchIcon != null) {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getSearchIcon() {
        return searchIcon;
    }

    public SearchEditView getSearchEditView() {
        return searchEditView;
    }

    /**
     * 更新购物车个数，大于99，原则显示99
     */
    public void updateCartCount(int cartNum) {
        // Skips updates while the cart image is GONE or before a badge exists. Otherwise it clamps
        // to 0..99 and saves the clamped value: 120 shows and stores 99, and 0 or less hides the
        // badge and stores 0.
        if (cartCountText != null && cartBgImage.getVisibility() != View.GONE) {
            UserEntity userEntity = DataControl.getInstance().getUser();
            if (userEntity != null) {
                if (cartNum <= 0) {
                    cartCountText.setVisibility(View.GONE);
                    cartCountText.setText(String.valueOf(0));
                    userEntity.setCartqty(0);
                    userEntity.saveCacheValue(BaseToolbarActivity.this);
                } else if (cartNum > 99) {
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(String.valueOf(99));
                    userEntity.setCartqty(99);
                    userEntity.saveCacheValue(BaseToolbarActivity.this);
                } else {
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(String.valueOf(cartNum));
                    userEntity.setCartqty(cartNum);
                    userEntity.saveCacheValue(BaseToolbarActivity.this);
                }
                refreshMenu();
            }
        }
    }

    /**
     * 填充中间标题icon图片 等
     */
    public void inflateCenterTitle(int res) {
        // The stub inflates once. Under a non-default theme the inflated root is cast to
        // ImageView, so layouts used then must have an ImageView root.
        if (centerTitleStub != null) {
            centerTitleStub.setLayoutResource(res);
            centerTitleView = centerTitleStub.inflate();
            if (!ThemeConfig.getInstance().isDefaultTheme()) {
                ImageView iv = (ImageView) centerTitleView;

                if (ThemeConfig.getInstance().isDefaultTheme()) {
                    iv.setImageResource(R.mipmap.cydavo);
                } else {
                    iv.setImageResource(R.mipmap.cydavo);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadLayout is null until a setContentView overload has run.
        if (loadLayout != null) {
            loadLayout.start();
        }
    }

    @Override
    public void onLowMemory() {
        Logger.log("内存不足");
        // Only Fresco's in-memory image caches are dropped.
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

    /**
     * The Observer callbacks do nothing at this level.
     */
    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    @Override
    public void onCartChanged() {
        super.onCartChanged();
        // Refreshes the badge from the stored quantity after the parent's handling; DataControl
        // must hold a user.
        updateCartCount(DataControl.getInstance().getUser().getCartqty());
    }

    /**
     * 设置动画
     */
    public void animateCartCount() {
        // The badge shrinks to 20%, overshoots to 140%, then returns to normal size over 1000 ms
        // on both axes.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.2f, 1.4f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.2f, 1.4f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(cartCountText, pvhX, pvhY).setDuration(1000).start();
    }

    /**
     * 设置RTL布局
     */
    public void updateLayoutDirection() {
        // setLayoutDirection exists only from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == View.LAYOUT_DIRECTION_RTL) {
                // rootLayout and the inherited drawerLayout get the same direction so the drawer
                // and the content mirror together.
                rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
