/*
 * An abstract activity base that puts every subclass page inside one shared toolbar layout with a
 * back arrow, a title, a replaceable right-side area (search and cart by default), network and
 * system message tips, and a content container. Each setContentView overload first applies the
 * stored language when it differs, inflates the shared base layout and looks up its widgets, then
 * places the page view in the content container and sets the layout direction. Because the widgets
 * are only looked up there, the title, right-view and cart-count methods depend on setContentView
 * having run first. The cart badge value is clamped and mirrored into the cached user entity. The
 * content container is started in onStart and stopped in onStop.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.AnalyticsUtils;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.observe.Observer;
import com.cydavo.ttshop.widgets.backtop.BackTopView;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;

/**
 * Description :常用控制器类型页面基类,此处用于快速创建具有titlebar的UI page。
 */
public abstract class BaseToolbarActivity2 extends DrawerActivity implements Observer {
    // =========================================================
    // Fields
    // =========================================================
    private static final String TAG = BaseToolbarActivity2.class.getSimpleName();
    // =========================================================
    // UI Widget
    // =========================================================
    private Toolbar toolbar;
    /**
     * Holds the page content; it is filled by the setContentView overloads and started and stopped
     * with the activity.
     */
    private LoadLayout loadLayout;
    /**
     * Right-hand toolbar slot; its only child is replaced on every setToolBarRightView call.
     */
    private LinearLayout rightContainer;
    private ViewStub collapsibleTabStub;
    private ImageView searchIcon;
    private FrameLayout cartLayout;
    /**
     * Cart badge; it stays null when the current right view has no tv_cartCount, and then
     * updateCartCount does nothing.
     */
    private TextView cartCountView;
    private View paddingView;
    private TextView titleView;
    private ImageView cartIcon;
    private ImageView networkCloseIcon;
    private TextView networkTipText;
    private LinearLayout networkTipLayout;
    private TextView systemMsgView;
    private SearchEditView searchEditView;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private BackTopView backTopView;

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
     * initalize widgets
     */
    private void initViews() {
        networkTipLayout = (LinearLayout) findViewById(R.id.ll_network_tip);
        networkCloseIcon = (ImageView) findViewById(R.id.iv_toolbar_network_close);
        networkTipText = (TextView) findViewById(R.id.tv_toolbar_network_tip);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);

        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        loadLayout = (LoadLayout) findViewById(R.id.base_content_layout);

        rightContainer = (LinearLayout) findViewById(R.id.base_toolbar_layout_right);
        collapsibleTabStub = (ViewStub) findViewById(R.id.base_collapsible_tab_layout);

        backTopView = (BackTopView) findViewById(R.id.fab_backtop);

        toolbar.setNavigationIcon(R.mipmap.ic_return);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.base_coordinator);

        appBarLayout = (AppBarLayout) findViewById(R.id.base_appbar);
        systemMsgView = (TextView) findViewById(R.id.tv_base_system_msg_tip);

        // Clears the Toolbar's own title, because page titles are written to titleView by the
        // setTitle override.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        // The navigation arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Installs the default search and cart view. Through bindListeners this also wires the
        // network tip views found above.
        setToolBarRightView(null);

        systemMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemMsgView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * initalize layout
     */
    private void initHeader() {
        // Switches language only when the stored id is non-zero and differs from the current one.
        // With current 1 and stored 3 it calls setAppLanguage(3); a stored 0 leaves the language
        // alone. This runs before the base layout is inflated.
        if (AppUtils.getLanguageId(this) != DataControl.getInstance().getDataCollection().getLanguage().getIid()
                && DataControl.getInstance().getDataCollection().getLanguage().getIid() != 0) {
            AppUtils.setAppLanguage(this, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        }
        // Calls the superclass method, because calling this class's override here would recurse
        // back into initHeader.
        super.setContentView(R.layout.base_toolbar_hideenable);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        initHeader();
        Log.i(TAG, "setContentView: ");
        // Inflating with a null parent drops the root layout params from the XML, so the view gets
        // the container's defaults.
        View view = getLayoutInflater().inflate(layoutResID, null);
        loadLayout.removeAllViews();
        loadLayout.addView(view);
        // Applies the configured layout direction to the newly built hierarchy.
        refreshAvatar();
    }

    @Override
    public void setContentView(View view) {
        initHeader();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
        refreshAvatar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initHeader();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
        refreshAvatar();
    }

    /**
     * 设置右上角view,如果为空默认为cart+search控件
     *
     * @param view 右上角view
     */
    public void setToolBarRightView(View view) {
        // Drops the previous right view; the fields and listeners below are rebuilt for the new
        // one.
        rightContainer.removeAllViews();
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.base_toolbar_search_view, null);
        }
        // Every lookup overwrites its field. A custom view without one of these ids leaves that
        // field null, and bindListeners and updateCartCount then skip it.
        searchEditView = (SearchEditView) view.findViewById(R.id.search_edit_view);
        cartCountView = (TextView) view.findViewById(R.id.tv_cartCount);
        paddingView = view.findViewById(R.id.show_padding);
        searchIcon = (ImageView) view.findViewById(R.id.img_search);
        if (searchIcon != null)
            searchIcon.setImageResource(R.mipmap.ic_seek);
        cartLayout = (FrameLayout) view.findViewById(R.id.fl_cart);
        if (cartLayout != null) {
            cartIcon = (ImageView) cartLayout.findViewById(R.id.img_cart_bg);
            cartIcon.setImageResource(R.mipmap.ic_cart);
        }

        rightContainer.addView(view);
        // The params are set after addView so the right view fills the container.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindListeners();
        // Seeds the badge from the cached user's cart quantity; with no user the badge keeps its
        // layout default.
        UserEntity user = DataControl.getInstance().getUser();
        if (user != null) {
            updateCartCount(user.getCartqty());
        }
    }

    /**
     * 子界面自定义右上角view
     * @param view view
     */
    public void setToolbarRightView(View view){
        // Wraps the caller's view inside ll_toolbar_right of a shared layout and installs the
        // wrapper. Search and cart wiring applies only to ids that this layout contains.
        View rightView=getLayoutInflater().inflate(R.layout.tool_bar_right_view,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout ll= (LinearLayout) rightView.findViewById(R.id.ll_toolbar_right);
        ll.addView(view);
        setToolBarRightView(rightView);
    }


    /**
     * bind event listeners
     */
    private void bindListeners() {
        // Both search widgets open SearchActivity under the same event name; only their click
        // targets differ.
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
        // The network tip text opens the system settings screen, and the close icon hides the
        // whole tip bar.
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

    /**
     * 按屏幕宽度(dp)截断过长的标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Screen width in dp comes from the stored pixel width. At 600 dp or more the title is
        // shown whole. Titles of 18 or more characters are cut: at 360 dp a 20-character title
        // becomes its first 15 characters plus "...", and at 300 dp its first 10 plus "...".
        int width = DensityUtil.pxToDp(this, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        if (titleView != null && !TextUtils.isEmpty(title)) {
            if (width >= 600) {
                titleView.setText(title);
            } else if (width >= 320) {
                if (title.length() >= 18) {
                    titleView.setText(title.subSequence(0, 15) + "...");
                } else {
                    titleView.setText(title);
                }
            } else {
                if (title.length() >= 18) {
                    titleView.setText(title.subSequence(0, 10) + "...");
                } else {
                    titleView.setText(title);
                }
            }
        } else if (titleView != null) {
            // Null or empty titles clear the view.
            titleView.setText("");
        }
    }

    @Override
    public void setTitle(int resId) {
        String title = getStringById(resId);
        setTitle(title);
    }

    /**
     * Clamps the count into the badge and the cached user. A count of 0 or less hides the badge
     * and stores 0, 150 shows and stores 99, and 42 shows and stores 42. Nothing changes, not even
     * the cache, unless both a badge view and a user exist.
     */
    public void updateCartCount(int cartNum) {
        if (cartCountView != null) {
            UserEntity userEntity = DataControl.getInstance().getUser();
            if (userEntity != null) {
                if (cartNum <= 0) {
                    cartCountView.setVisibility(View.GONE);
                    cartCountView.setText(String.valueOf(0));
                    userEntity.setCartqty(0);
                    userEntity.saveCacheValue(this);
                } else if (cartNum > 99) {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(String.valueOf(99));
                    userEntity.setCartqty(99);
                    userEntity.saveCacheValue(this);
                } else {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(String.valueOf(cartNum));
                    userEntity.setCartqty(cartNum);
                    userEntity.saveCacheValue(this);
                }
                // Menu refresh happens only after a count was stored.
                refreshMenu();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers pages that never called setContentView.
        if (loadLayout != null) {
            loadLayout.start();
        }
    }

    @Override
    public void onLowMemory() {
        // On low memory, Fresco's in-memory image caches are cleared before the superclass handles
        // the callback.
        Logger.log("内存不足");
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
     * 弹动动画
     */
    public void inflateBaseLayout() {
        // Scales the cart badge 1 → 0.2 → 1.4 → 1 on both axes over 1000 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.2f, 1.4f, 1);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.2f, 1.4f, 1);
        ObjectAnimator.ofPropertyValuesHolder(cartCountView, holder1, holder2)
                .setDuration(1000).start();
    }

    /**
     * 按显示配置设置页面布局方向
     */
    public void refreshAvatar() {
        // Layout direction APIs exist from API 17; below that nothing is changed. The coordinator
        // and the drawer are always set together, so both use the same direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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
