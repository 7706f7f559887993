/*
 * Shows a page of goods found either by keyword (launch type 1) or by category path (launch type
 * 4), which the user can switch between a grid and a single-column list, sort, narrow by
 * warehouse, price range and shipping option, and extend page by page with load more. The launch
 * extras are read into fields once the views and adapters exist, and every request to
 * GoodsSearchPresenter or BannerPresenter is built from those fields. The presenters answer
 * through the SearchResultView and BannerListView callbacks here, which fill both goods adapters
 * so either layout can be shown at any moment. Sort tabs, warehouse rows, the filter Apply button
 * and the failure view all change the shared fields and then put the content layout in state 1.
 * The LoadingCallback registered on that layout re-requests page 1 with whatever the fields then
 * hold. A result holding exactly one goods that did not come from load more opens that goods'
 * detail page and finishes this activity.
 */
package com.cydavo.shop.pages.goods.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydavo.http.HttpManager;
import com.cydavo.shop.R;
import com.cydavo.shop.anim.themeview.SnowAnim;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.contracts.BannerListView;
import com.cydavo.shop.contracts.SearchResultView;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.pages.adapter.StorageAdapter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter3;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter4;
import com.cydavo.shop.pages.goods.adapter.GridSpacingDecoration;
import com.cydavo.shop.presenter.BannerPresenter;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.SurveyUtils;
import com.cydavo.shop.widgets.MaterialRangeSlider;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.shop.widgets.slidinglayer.SlidingLayer;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品列表页
 *
 */
public class GoodsListActivity extends BaseToolbarActivity implements ViewStub.OnInflateListener, BannerListView,
        SearchResultView, StorageAdapter.OnItemSelectListener, MaterialRangeSlider.RangeSliderListener {
    //activity tag will used for cancel request
    private static final String TAG = GoodsListActivity.class.getSimpleName();
    /**
     * Besides drawing pull and load-more states, its refreshing flag is read by showGoods to
     * choose between replacing and appending, and by cancelRefresh to decide whether to cancel
     * requests.
     */
    private BGARefreshLayout refreshLayout;
    private RecyclerView goodsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Grid adapter and list adapter are both kept filled with the same goods and banners, so the
     * arrange toggle can swap them without a new request.
     */
    private GoodsListAdapter3 gridGoodsAdapter;
    private GoodsListAdapter4 listGoodsAdapter;
    /**
     * Warehouse choices shown in the category sliding layer; its first row is always the synthetic
     * "all warehouses" entry that addAllWarehouse prepends.
     */
    private StorageAdapter warehouseAdapter;
    private GoodsSearchPresenter goodsPresenter;
    /**
     * Failure view, inflated in initData and shown only when a first-page request fails; tapping
     * it reloads.
     */
    private ViewStub failedStub;

    private SearchEditView searchEditView2;
    private TextView categoryText;
    private TextView sortText;
    /**
     * A single sliding layer hosts both the warehouse panel and the sort panel; onItemClick shows
     * one stub and hides the other before opening it.
     */
    private SlidingLayer categorySlidingLayer;
    private ViewStub sortStub;
    private ViewStub warehouseStub;
    private RecyclerView warehouseRecyclerView;
    /**
     * current request page
     */
    private int currentPage;
    /**
     * the result of total pages
     */
    private int totalPages;

    private View sortTabView;
    /**
     * These five lists are parallel and indexed 0 to 5: position i in each belongs to the same
     * sort tab, so sortIndex indexes all of them.
     */
    private List<TextView> tabTextViews;
    private List<CheckBox> tabCheckBoxes;
    private List<LinearLayout> tabLayouts;
    private List<String> sortNames;
    private List<String> sortValues;

    /**
     * current sort index
     */
    private int sortIndex = 0;
    /**
     * Is loading more ?
     */
    private boolean loadingMore = false;
    /**
     * is reload pending?
     */
    private boolean reloadPending = false;
    private ImageView surveyIcon;
    private String surveyUrl;
    /**
     * Whether the result shows the tips header instead of a normal search result
     */
    private boolean keywordMode = false;
    /**
     * Whether the arrange toggle animation is idle
     */
    private boolean arrangeReady = true;
    /**
     * Empty means no warehouse filter; the "all warehouses" row carries this same empty short
     * name.
     */
    private String warehouseShortName = "";
    /**
     * Category path sent by searchByCategory when searchType is 4.
     */
    private String checkPath;
    /**
     * Holds the search extra after URL encoding with UTF-8, and that encoded form is both sent to
     * the presenter and matched against hotKeywords.
     */
    private String keyword = "";
    /**
     * One of the values in sortValues, or whatever the "sort" launch extra held; empty means the
     * default "featured" order.
     */
    private String sortKey = "";
    private String title;
    /**
     * Either "freeShipping", "onSale" or empty for no filter; set by the radio group and cleared
     * by the Reset button.
     */
    private String shippingFilter = "";
    /**
     * -1 means no category banners are requested; neither launcher in this class puts a
     * "categoryId" extra, so only other callers can set it.
     */
    private int categoryId = -1;
    /**
     * 1 selects the keyword request and 4 the category request; any other value makes requestGoods
     * and requestByCategory send nothing.
     */
    private int searchType = 1;
    /**
     * Whether the snow animation was added
     */
    private boolean snowEnabled;
    /**
     * Holiday theme enabled for the searched keyword
     */
    private boolean halloweenTheme;
    /**
     * Filled in onRefresh; a keyword containing any of these, ignoring case, turns on the holiday
     * theme when ThemeConfig also allows it.
     */
    private List<String> hotKeywords = new ArrayList<>();
    private SnowAnim snowAnim;
    /**
     * Decor view hosting the long click guide
     */
    private FrameLayout decorView;
    /**
     * True while the long-click guide overlay is attached, so the tap handler and the delayed
     * removal do not both remove it.
     */
    private boolean directorShowing;

    /**
     * Kept only as a record of the last non-empty banner list; the adapters receive their own
     * copies in showBanners.
     */
    private List<BannerEntityRes> banners;
    /**
     * Grid spacing decoration, also told whether a banner or tips header heads the list so its
     * spacing can account for it.
     */
    private GridSpacingDecoration goodsAdapter;
    /**
     * Divider used in list mode; the arrange toggle keeps exactly one of this and the grid
     * decoration attached.
     */
    private ListSpacingDecoration itemDivider;

    /**
     * Stays null until the filter button is first tapped, so every use outside initFilterPanel
     * checks for null first.
     */
    private SlidingLayer filterSlidingLayer;
    private RadioGroup filterRadioGroup;
    private RadioButton freeShippingRadio;
    private RadioButton onSaleRadio;
    private MaterialRangeSlider priceSlider;
    private TextView minPriceText;
    private TextView maxPriceText;
    private View shadowView;
    private CheckBox arrangeCheckBox;
    private ImageView categoryDownIcon;
    private ImageView sortDownIcon;
    private BannerPresenter pagePresenter;
    /**
     * Both 0 until the slider moves; Reset puts both back to 0, and they are sent with every goods
     * request.
     */
    private double priceMin = 0;
    private double priceMax = 0;

    /**
     * Opens a keyword search: type 1 makes requestGoods call searchByKeyword with the "search"
     * extra.
     */
    public static void launchSearch(BaseActivity context, String keyword, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("search", keyword);
        bundle.putString("title", title);
        bundle.putInt("type", 1);
        context.openActivity(GoodsListActivity.class, bundle);
    }

    /**
     * Launch by category path
     */
    public static void launchCategory(BaseActivity context, String cPath, String title, String sort) {
        // Opens a category listing: type 4 makes requestGoods call searchByCategory with the
        // "check_path" extra, and "sort" preselects a sort tab through updateSortTitle.
        Bundle bundle = new Bundle();
        bundle.putString("check_path", cPath);
        bundle.putString("sort", sort);
        bundle.putString("title", title);

        Logger.debug("---size----all--", "--cPath---" + cPath + "---sort--" + sort + "--title-" + title);
        bundle.putInt("type", 4);
        context.openActivity(GoodsListActivity.class, bundle);
    }

    /**
     * The snow view is reset whenever the page leaves the screen, so it does not keep animating
     * while hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopSnowAnim();
    }

    /**
     * Releases both presenters so their callbacks do not reach this destroyed view; either may be
     * null if the activity ends before initPresenter runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSnowAnim();
        if (goodsPresenter != null) {
            goodsPresenter.onDestroy();
        }
        if (pagePresenter != null) {
            pagePresenter.detachView();
        }
    }

    /**
     * Does nothing when the holiday theme never created the snow view.
     */
    private void stopSnowAnim() {
        if (snowAnim != null) {
            snowAnim.reset();
        }
    }

    /**
     * Back first closes the filter layer, then the category layer, and only when neither is open
     * does it reach the default handling that leaves the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterSlidingLayer != null && filterSlidingLayer.isOpened()) {
                filterSlidingLayer.close(true);
                return true;
            }
            if (categorySlidingLayer != null && categorySlidingLayer.isOpened()) {
                categorySlidingLayer.close(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * SOFT_INPUT_ADJUST_PAN pans the window for the keyboard rather than resizing it, so the price
     * and filter panels keep their size.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The search bar and sort tab are built before bindRefreshViews, because the refresh views and
     * adapters created there are later read by onRefresh together with the search bar and sort
     * labels.
     */
    @Override
    protected void initView() {
        initSearchBar();
        initSortTab();
        bindRefreshViews();
    }

    /**
     * Order matters here: onRefresh fills the fields, the presenters are created, and only then
     * showEmpty runs, since it may call goodsPresenter.loadStorage.
     */
    @Override
    public void initPresenter() {
        // onRefresh reads the launch extras into fields and uses views and adapters built in
        // initView. It runs before the presenters exist, so it must not call either presenter.
        onRefresh();
        goodsPresenter = new GoodsSearchPresenter(this);
        pagePresenter = new BannerPresenter(this);
        // A reload re-requests category banners and goods using the current fields, from page 1.
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                // Any reload starts over from page 1, so load more counts again from the first
                // page.
                currentPage = 1;
                requestByCategory();
                requestGoods();
            }
        });
        // Despite its name it only sets up the warehouse adapter, from the local store or by
        // asking the presenter.
        showEmpty();
        // The returned URL is kept for the survey icon's tap handler, which does nothing while it
        // is empty.
        surveyUrl = SurveyUtils.updateSurveyVisibility(surveyIcon, "survey_search", "survey_search", "survey_search_click");
    }

    /**
     * Builds a fresh warehouse adapter with this activity as selection listener, then fills it
     * from StorageDao if rows exist; otherwise the list arrives later through showStorageStock.
     */
    private void showEmpty() {
        warehouseAdapter = new StorageAdapter(this, new ArrayList<StorageEntityRes>());
        warehouseAdapter.setOnItemClickListener(this);

        StorageDao db = new StorageDao();
        List<StorageEntityRes> list = db.findAll();
        if (!CollectionUtils.isEmpty(list)) {
            addAllWarehouse(list);
            warehouseAdapter.replaceAll(list);
        } else {
            // Nothing is shown yet in this branch; showStorageStock adds the "all" row and fills
            // the adapter when the presenter answers.
            goodsPresenter.loadStorage(TAG);
        }
    }

    /**
     * Inserts at index 0 a row with an empty short name, marked selected and labelled with the
     * all-warehouse string, so choosing it clears the warehouse filter; the passed list itself is
     * changed.
     */
    private void addAllWarehouse(List<StorageEntityRes> list) {
        StorageEntityRes entityRes = new StorageEntityRes();
        entityRes.setShortName("");
        entityRes.setSelect(true);
        entityRes.setName(getStringById(R.string.all_warehouse));
        list.add(0, entityRes);
    }

    /**
     * A warehouse row was chosen: its short name becomes the filter for later requests, its name
     * replaces the category label, any running refresh is cancelled and the layer closes before
     * the reload state is set.
     */
    @Override
    public void onSelected(StorageEntityRes entityRes) {
        reloadPending = true;
        warehouseShortName = entityRes.getShortName();
        categoryText.setText(entityRes.getName());
        cancelRefresh();
        categorySlidingLayer.close(true);
        // Sets the content layout to state 1, as the sort tabs, the filter Apply button and the
        // failure view also do after changing request fields.
        getContentLayout().setLayoutState(1);
    }

    /**
     * Copies the launch extras into fields and applies the holiday theme; with no extras the
     * content layout goes to state 3 and every field keeps its default.
     */
    private void onRefresh() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            searchEditView2.setHint(title);
            searchType = bundle.getInt("type");
            keyword = bundle.getString("search", "");
            try {
                // The keyword is stored already encoded, so later requests send it as is; on an
                // encoding error the raw text is kept.
                keyword = URLEncoder.encode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Adapters are given the title, not the keyword, as the text shown in their header.
            listGoodsAdapter.setSearchKeyword(title);
            gridGoodsAdapter.setTitle(title);
            checkPath = bundle.getString("check_path", "");
            sortKey = bundle.getString("sort", "");
            categoryId = bundle.getInt("categoryId", -1);
            updateSortTitle();
            hotKeywords.add(getStringById(R.string.christmas_keyword));
            hotKeywords.add("Hallow");
            hotKeywords.add("gingerbread");
            hotKeywords.add("rudolph");
            hotKeywords.add("eggnog");
            hotKeywords.add("mull");
            hotKeywords.add("merry");
            hotKeywords.add("sweets");
            hotKeywords.add("sugar");
            hotKeywords.add("tinsel");
            hotKeywords.add("yule");
            hotKeywords.add("sleigh bells");
            hotKeywords.add("plum pudding");
            hotKeywords.add("icicle");
            hotKeywords.add("pumpkin pie");
            hotKeywords.add("cellophane");
            hotKeywords.add("candy");
            // Both conditions must hold: ThemeConfig must report the theme on and the encoded
            // keyword must contain one of the hot keywords.
            halloweenTheme = ThemeConfig.getInstance().isHalloweenTheme() && matchesHotKeyword();
            if (halloweenTheme) {
                // The snow view is added over the whole decor view with MATCH_PARENT size, so it
                // covers the toolbar as well as the list.
                FrameLayout root = (FrameLayout) getWindow().getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                snowAnim = new SnowAnim(this);
                root.addView(snowAnim, lp);
                snowEnabled = true;
                categoryText.setTextColor(getColorById(R.color.red_fc453f));
                sortText.setTextColor(getColorById(R.color.red_fc453f));
                categoryDownIcon.setImageResource(R.mipmap.ic_pul_down_red);
                sortDownIcon.setImageResource(R.mipmap.ic_pul_down_red);
                refreshLayout.setBackgroundColor(getColorById(R.color.yellow_ff9900));
            }
        } else {
            // State 3 is set only when the activity was started without extras.
            getContentLayout().setLayoutState(3);
        }
    }

    /**
     * Maps the launch sort value to a tab: "salesVolume" selects index 2 and "releaseTime" index
     * 1, matching their positions in sortValues; any other value leaves sortIndex at 0 and the
     * sort label unchanged.
     */
    private void updateSortTitle() {
        if (sortKey.equals("salesVolume")) {
            sortText.setText(getString(R.string.most_popular));
            sortIndex = 2;
        } else if (sortKey.equals("releaseTime")) {
            sortText.setText(getString(R.string.newest));
            sortIndex = 1;
        }
    }

    /**
     * Case-insensitive substring match, so a keyword such as "Hallows" matches the entry "Hallow";
     * an empty hot keyword list returns false.
     */
    private boolean matchesHotKeyword() {
        for (String key : hotKeywords) {
            if (keyword.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The search field here is only a display of the title, not an input, so it is made
     * unfocusable.
     */
    private void initSearchBar() {
        showSearchEdit();
        searchEditView2 = getSearchEditView();
        searchEditView2.setBackgroundResource(R.drawable.shape_goods_list_edit);
        searchEditView2.setTextSize(14.0F);
        searchEditView2.setFocusable(false);

        arrangeCheckBox = (CheckBox) findViewById(R.id.cb_goods_arrange);
        arrangeCheckBox.setOnCheckedChangeListener(arrangeCheckedListener);

        surveyIcon = (ImageView) findViewById(R.id.iv_survey);
        surveyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The survey tap is ignored while no survey URL has been returned; otherwise the
                // tap is tracked, the icon is dismissed and the survey page opens.
                if (!TextUtils.isEmpty(surveyUrl)) {
                    trackEvent("survey_search");
                    SurveyUtils.dismissSurvey(surveyIcon, "survey_search_click");
                    BrowseActivity.start(getContext(), "ExampleShop Survey", surveyUrl);
                }
            }
        });
    }

    /**
     * Puts the long-click guide over the whole window and removes it on the first tap or after
     * 4000 ms, whichever comes first.
     */
    private void showDirectorOverlay() {
        final View llDirector = LayoutInflater.from(this).inflate(R.layout.page_directer_long_click, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(llDirector, lp);
        directorShowing = true;
        llDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both removal paths check and clear directorShowing, so the second one to run
                // leaves the decor view untouched.
                if (directorShowing) {
                    decorView.removeView(llDirector);
                }
                directorShowing = false;
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (directorShowing) {
                    decorView.removeView(llDirector);
                }
                directorShowing = false;
            }
        }, 4000);
    }

    /**
     * Finds the refresh, failure, shadow, sliding and stub views, then sets up the category layer
     * and the adapters that depend on them.
     */
    private void bindRefreshViews() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_grid_refresh);
        failedStub = (ViewStub) findViewById(R.id.goods_shoppe_failed);
        shadowView = findViewById(R.id.goods_grid_shadow_view);
        categorySlidingLayer = (SlidingLayer) findViewById(R.id.goods_category_sliding_menu);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.goods_grid);
        warehouseStub = (ViewStub) findViewById(R.id.goods_warehouse_view);
        sortStub = (ViewStub) findViewById(R.id.goods_sort_view);

        // Registers this activity with the refresh layout; the load-more delegate itself is set
        // later in initData.
        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
        RefreshHelper.applyStyle(refreshLayout);

        initCategoryPanel();
        initGridAdapters();
    }

    /**
     * Built lazily on the first filter tap: the layer is stuck with value -1, has no shadow and is
     * opened only by code, since sliding by touch is turned off.
     */
    private void initFilterPanel() {
        filterSlidingLayer = (SlidingLayer) findViewById(R.id.filter_sliding_layer);
        filterSlidingLayer.setStickTo(-1);
        filterSlidingLayer.setShadowSize(0);
        filterSlidingLayer.setShadowDrawable(null);
        filterSlidingLayer.setOnInteractListener(new InteractListener(true));
        filterSlidingLayer.setSlidingEnabled(false);

        priceSlider = (MaterialRangeSlider) findViewById(R.id.price_slider);
        minPriceText = (TextView) findViewById(R.id.tv_min_price);
        maxPriceText = (TextView) findViewById(R.id.tv_max_price);
        filterRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        freeShippingRadio = (RadioButton) findViewById(R.id.rbtn_free_shipping);
        onSaleRadio = (RadioButton) findViewById(R.id.rbtn_on_sale);

        priceSlider.setMin(0);
        // The slider spans 0 to 9999, and onMinChanged and onMaxChanged copy each movement into
        // priceMin and priceMax.
        priceSlider.setMax(9999);
        priceSlider.setRangeSliderListener(this);
        // Checking another radio button replaces the shipping filter; an id that matches neither
        // button leaves it as it was.
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == freeShippingRadio.getId()) {
                    shippingFilter = "freeShipping";
                } else if (checkedId == onSaleRadio.getId()) {
                    shippingFilter = "onSale";
                }
            }
        });

        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("click_filter_search");
                // clearCheck reports an id that matches neither button, which the listener
                // ignores, so the shipping filter is cleared explicitly below.
                filterRadioGroup.clearCheck();
                priceMin = 0;
                priceMax = 0;
                shippingFilter = "";
                priceSlider.reset();
            }
        });
        // Apply does not send a request itself; it closes the layer and sets the content layout to
        // state 1 with the current filter fields.
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("click_filter_search");
                if (filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                }
                getContentLayout().setLayoutState(1);
            }
        });
    }

    /**
     * Creates both layout managers and both adapters, attaches the grid decoration and grid
     * adapter, so the page starts in grid mode.
     */
    private void initGridAdapters() {
        //Init grid columns
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = GridUtils.createGridLayoutManager(this);

        // Both adapters start from this same empty list instance.
        List<GoodsEntity> list = new ArrayList<GoodsEntity>();
        gridGoodsAdapter = new GoodsListAdapter3(this, list, new ArrayList<BannerEntityRes>());
        listGoodsAdapter = new GoodsListAdapter4(this, list, new ArrayList<BannerEntityRes>());
        // Column count comes from GridUtils and spacing is 6 dp; the last argument is passed as
        // true, and in right-to-left layouts the decoration is told to mirror.
        goodsAdapter = new GridSpacingDecoration(GridUtils.getColumnCount(getContext()),
                DensityUtil.dpToPx(this, 6.0F), true);
        if (AppUtils.isRtlLayout()) {
            goodsAdapter.setRightToLeft(true);
        }
        itemDivider = new ListSpacingDecoration(this, R.dimen.list_item_divider);

        goodsRecyclerView.addItemDecoration(goodsAdapter);

        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setHasFixedSize(false);
        goodsRecyclerView.setAdapter(gridGoodsAdapter);

        // With a span count of 2, an item of view type 1 or 3 spans 2 columns and fills its own
        // row, while every other item takes 1 and sits two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // view types 1 and 3 take the whole row
                if (gridGoodsAdapter.getItemViewType(position) == 1) {
                    size = gridLayoutManager.getSpanCount();
                } else if (gridGoodsAdapter.getItemViewType(position) == 3) {
                    size = gridLayoutManager.getSpanCount();
                } else {
                    size = 1;
                }
                return size;
            }
        });
    }

    /**
     * The category layer is stuck with value -3, has no shadow, and its listener is built with
     * isFilter false so opening it closes the filter layer.
     */
    private void initCategoryPanel() {
        if (categorySlidingLayer != null) {
            categorySlidingLayer.setStickTo(-3);
            categorySlidingLayer.setShadowSize(0);
            categorySlidingLayer.setShadowDrawable(null);
            categorySlidingLayer.setOnInteractListener(new InteractListener(false));
        }
    }

    /**
     * Inflates the sort tab into the toolbar area and wires its controls; the second arrange
     * checkbox shares the same listener as the one in the search bar.
     */
    private void initSortTab() {
        sortTabView = inflateTabLayout(R.layout.item_goods_act_sort_tab);

        categoryText = (TextView) sortTabView.findViewById(R.id.tv_category);
        sortText = (TextView) sortTabView.findViewById(R.id.tv_sort);

        categoryDownIcon = (ImageView) sortTabView.findViewById(R.id.goods_category_down);
        sortDownIcon = (ImageView) sortTabView.findViewById(R.id.goods_sort_down);

        CheckBox convert = (CheckBox) sortTabView.findViewById(R.id.goods_arrange);
        convert.setOnCheckedChangeListener(arrangeCheckedListener);

        TextView mTvFilterBtn = (TextView) sortTabView.findViewById(R.id.tv_filter_btn);
        mTvFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the filter panel, so the isOpened check below never sees a
                // null layer.
                if (filterSlidingLayer == null) {
                    initFilterPanel();
                }
                if (filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                } else {
                    filterSlidingLayer.open(true);
                    // The back-to-top button is hidden while the filter layer is open.
                    getBackTopView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Registers the inflate listener before each inflate call, because onInflate is where the
     * stubs' views are wired.
     */
    @Override
    protected void initData() {
        failedStub.setOnInflateListener(this);
        sortStub.setOnInflateListener(this);
        warehouseStub.setOnInflateListener(this);
        // All three stubs are inflated at once; the warehouse and sort panels stay inside the
        // closed category layer until onItemClick makes one visible.
        sortStub.inflate();
        warehouseStub.inflate();
        failedStub.inflate();

        // The back-to-top helper watches the goods list to know when to offer a jump to the top.
        getBackTopView().setBackTopHelper(new BackToTopHelper2(goodsRecyclerView));

        // Only load more is handled; beginning a pull refresh does nothing in this class.
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // With currentPage 2 and totalPages 3, page 3 is requested and loadingMore is set;
                // with currentPage 3 a "no data" toast is shown and false is returned.
                if (currentPage < totalPages) {
                    loadingMore = true;
                    currentPage++;
                    requestGoods();
                } else {
                    // Returning false tells the refresh layout there is nothing more to load.
                    ToastUtil.show(R.string.no_data);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Only type 4 launches with a real category id request banners; every other case sends
     * nothing.
     */
    private void requestByCategory() {
        switch (searchType) {
            case 4:
                if (categoryId != -1) {
                    pagePresenter.loadCategoryBanners(TAG, categoryId);
                }
                break;
        }
    }

    /**
     * Every request carries the same sort, warehouse, page, price and shipping fields; only the
     * keyword or the category path differs between the two types.
     */
    private void requestGoods() {
        switch (searchType) {
            case 1:
                goodsPresenter.searchByKeyword(TAG, keyword, sortKey, warehouseShortName,
                        currentPage, priceMin, priceMax, shippingFilter);
                break;
            case 4:
                goodsPresenter.searchByCategory(TAG, checkPath, sortKey, warehouseShortName,
                        currentPage, priceMin, priceMax, shippingFilter);
                break;
        }
    }

    /**
     * Ends the pull or load-more indicator only if it is showing.
     */
    private void stopRefreshing() {
        if (RefreshHelper.isRefreshing(refreshLayout)) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
    }

    /**
     * Switches between grid and list; checked means grid, unchecked means list. The decorations
     * are swapped so exactly one is attached, and the matching adapter is set.
     */
    private CompoundButton.OnCheckedChangeListener arrangeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While a toggle animation runs, further changes are ignored, and the search bar
            // checkbox is made unclickable until it ends.
            if (arrangeReady) {
                arrangeReady = false;
                arrangeCheckBox.setClickable(false);
                // The list shrinks horizontally from 1 to 0 over 300 ms; when that ends, a second
                // animator grows it back from 0 to 1 over 300 ms, so a toggle takes about 600 ms.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(goodsRecyclerView, "scaleX", 1f, 0f).setDuration(300);
                // The layout, decoration and adapter are swapped at once, before the shrink runs,
                // so the shrink already shows the new layout.
                if (isChecked) {
                    goodsRecyclerView.setHasFixedSize(false);
                    goodsRecyclerView.setLayoutManager(gridLayoutManager);
                    goodsRecyclerView.removeItemDecoration(itemDivider);
                    goodsRecyclerView.addItemDecoration(goodsAdapter);
                    goodsRecyclerView.setAdapter(gridGoodsAdapter);
                } else {
                    goodsRecyclerView.setHasFixedSize(false);
                    goodsRecyclerView.setLayoutManager(linearLayoutManager);
                    goodsRecyclerView.removeItemDecoration(goodsAdapter);
                    goodsRecyclerView.addItemDecoration(itemDivider);
                    goodsRecyclerView.setAdapter(listGoodsAdapter);
                }
                animator1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(goodsRecyclerView, "scaleX", 0f, 1f).setDuration(300);
                        animator2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only after the second animation ends is the toggle made ready
                                // again.
                                arrangeReady = true;
                                arrangeCheckBox.setClickable(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator2.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator1.start();
            }
        }
    };

    /**
     * Result of Search by keyword
     *
     * @param goodsEntityRes
     */
    @Override
    public void showSearchResults(InfoBaseJsonForNew2<SearchGoodsEntityRes> goodsEntityRes) {
        // Every response first ends the refresh indicator, moves the content layout to state 2 and
        // hides the failure view.
        stopRefreshing();
        getContentLayout().setLayoutState(2);
        failedStub.setVisibility(View.GONE);
        // A one-goods page that load more brought is appended, not opened as a single result.
        boolean pagedMore = loadingMore;
        loadingMore = false;
        // A null response or null data leaves the adapters as they were, but the long-click guide
        // check below still runs.
        if (goodsEntityRes != null && goodsEntityRes.getData() != null) {
            // The pending reload triggered by a sort or warehouse change counts as answered once
            // any data arrives.
            if (reloadPending) {
                reloadPending = false;
            }
            List<GoodsEntity> list = goodsEntityRes.getData().getPblist();
            // Type 1 is a normal goods page; any other type is shown in keyword mode with a tips
            // header of item type 1 above the goods.
            if (goodsEntityRes.getData().getType() == 1) {
                if (!CollectionUtils.isEmpty(list)) {
                    //jump to goods detail when search result only one
                    if (!pagedMore && list.size() == 1) {
                        if (list.get(0) != null) {
                            GoodsEntity singleItem = list.get(0);
                            List<DepotEntity> depotEntities = singleItem.getDlist();
                            // Without a first depot, status and depot id stay 0, so the normal
                            // detail transition is used with depot id 0.
                            int status = 0;
                            int depotId = 0;
                            if (!CollectionUtils.isEmpty(depotEntities) && depotEntities.get(0) != null) {
                                DepotEntity depotEntity = depotEntities.get(0);
                                depotId = depotEntity.getDepotId();
                                status = depotEntity.getStatus();
                            }
                            // Status 40 on the first depot picks the small transition into the
                            // detail page; every other status uses the normal transition.
                            if (status == 40) {
                                GoodsDetailActivity.startWithTransitionSmall(this, singleItem.getListingId(),
                                        singleItem.getImageUrl(), singleItem.getCollectNum(), 60, false, null, depotId);
                            } else {
                                GoodsDetailActivity.startWithTransition(this, singleItem.getListingId(),
                                        singleItem.getImageUrl(), singleItem.getCollectNum(), 60, false, null, depotId);
                            }
                            // This page is finished after the detail page opens, though the
                            // adapters below are still updated.
                            finish();
                        }
                    }
                    // A normal page drops keyword mode and any tips header, and records the
                    // server's paging, which load more compares against.
                    goodsAdapter.setHasBanner(false);
                    keywordMode = false;
                    currentPage = goodsEntityRes.getPage().getCurrentPage();
                    totalPages = goodsEntityRes.getPage().getTotalPage();
                    listGoodsAdapter.removeItemsOfType(1);
                    gridGoodsAdapter.removeItemsOfType(1);
                    showGoods(list);
                }
            } else {
                // Keyword mode adds the tips header to both adapters and marks the decoration as
                // having a header; paging fields are not updated here.
                gridGoodsAdapter.addTypedHeader(1);
                listGoodsAdapter.addTypedHeader(1);
                keywordMode = true;
                goodsAdapter.setHasBanner(true);
                showGoods(list);
            }
        }
        // The long-click guide is shown once per install: the preference defaults to true and is
        // set to false before the overlay appears.
        SharedPreferences sp = PreferenceUtils.getDefaultPrefs(this);
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp,
                "show_long_click_director", true);
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_long_click_director", false);
            showDirectorOverlay();
        }
    }

    /**
     * A failed load more steps currentPage back, so page 3 failing from page 2 leaves currentPage
     * at 2 and the next attempt asks for page 3 again; a failed first page shows the failure view
     * instead.
     */
    @Override
    public void showSearchError(int re, String msg, int httpCode) {
        stopRefreshing();
        if (loadingMore) {
            currentPage--;
        } else {
            getContentLayout().setLayoutState(2);
            failedStub.setVisibility(View.VISIBLE);
        }
        loadingMore = false;
    }

    @Override
    public void showFailure(int re, String msg) {

    }

    /**
     * Handles the category goods response the same way as a normal keyword page: same single-goods
     * jump, paging update and header removal, but there is no keyword mode branch.
     */
    @Override
    public void showBannerMap(InfoBaseJsonForNew2<ActProductRes> result) {
        stopRefreshing();
        getContentLayout().setLayoutState(2);
        failedStub.setVisibility(View.GONE);
        // A one-goods page that load more brought is appended, not opened as a single result.
        boolean pagedMore = loadingMore;
        loadingMore = false;
        // A null response or null data changes nothing except the long-click guide check.
        if (result != null && result.getData() != null) {
            if (reloadPending) {
                reloadPending = false;
            }
            List<GoodsEntity> list = result.getData().getPblist();
            if (!CollectionUtils.isEmpty(list)) {
                //Jump to detail page
                if (!pagedMore && list.size() == 1) {
                    if (list.get(0) != null) {
                        GoodsEntity singleItem = list.get(0);
                        List<DepotEntity> depotEntities = singleItem.getDlist();
                        int status = 0;
                        int depotId = 0;
                        if (!CollectionUtils.isEmpty(depotEntities) && depotEntities.get(0) != null) {
                            DepotEntity depotEntity = depotEntities.get(0);
                            depotId = depotEntity.getDepotId();
                            status = depotEntity.getStatus();
                        }
                        if (status == 40) {
                            GoodsDetailActivity.startWithTransitionSmall(this, singleItem.getListingId(),
                                    singleItem.getImageUrl(), singleItem.getCollectNum(), 60, false, null, depotId);
                        } else {
                            GoodsDetailActivity.startWithTransition(this, singleItem.getListingId(),
                                    singleItem.getImageUrl(), singleItem.getCollectNum(), 60, false, null, depotId);
                        }
                        finish();
                    }
                }
                goodsAdapter.setHasBanner(false);
                keywordMode = false;
                // currentPage and totalPages come from the server paging, which drives the check
                // in the load-more delegate.
                currentPage = result.getPage().getCurrentPage();
                totalPages = result.getPage().getTotalPage();
                listGoodsAdapter.removeItemsOfType(1);
                gridGoodsAdapter.removeItemsOfType(1);
                showGoods(list);
            }
        }
        SharedPreferences sp = PreferenceUtils.getDefaultPrefs(this);
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp,
                "show_long_click_director", true);
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_long_click_director", false);
            showDirectorOverlay();
        }
    }

    /**
     * An empty or null banner list is ignored, so earlier banners remain.
     */
    @Override
    public void showBanners(List<BannerEntityRes> goodsEntities) {
        if (!CollectionUtils.isEmpty(goodsEntities)) {
            banners = goodsEntities;
            goodsAdapter.setHasBanner(true);
            RecyclerView.LayoutManager manager = goodsRecyclerView.getLayoutManager();
            // The adapter currently shown gets setBanners or updateBanners while the other gets
            // replaceBanners or updateBanners, so both hold the same banners after either branch.
            if (manager instanceof GridLayoutManager) {
                gridGoodsAdapter.setBanners(goodsEntities);
                listGoodsAdapter.replaceBanners(goodsEntities);
            } else {
                listGoodsAdapter.updateBanners(goodsEntities);
                gridGoodsAdapter.updateBanners(goodsEntities);
            }
        }
    }

    @Override
    public void showBannerMap(InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> homeAdBannerRes) {

    }

    /**
     * A banner failure only tells the decoration there is no banner header; the goods are
     * untouched.
     */
    @Override
    public void showBannerError(int ret, String msg) {
        goodsAdapter.setHasBanner(false);
    }

    /**
     * One listener serves each sliding layer; isFilter tells which layer it belongs to so opening
     * one closes the other.
     */
    private class InteractListener implements SlidingLayer.OnInteractListener {
        private final boolean isFilter;

        public InteractListener(boolean isFilter) {
            this.isFilter = isFilter;
        }

        /**
         * Opening either layer shows the shadow and disables the drawer, which onClosed enables
         * again.
         */
        @Override
        public void onOpen() {
            shadowView.setVisibility(View.VISIBLE);
            setDrawerEnabled(false);
            if (isFilter) {
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                }
            } else {
                // The filter layer may not exist yet, so it is checked for null before being
                // closed.
                if (filterSlidingLayer != null && filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                }
            }
        }

        @Override
        public void onShowPreview() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onPreviewShowed() {

        }

        /**
         * The shadow is hidden only when the category layer is closed and the filter layer is
         * closed or not yet built.
         */
        @Override
        public void onClosed() {
            if (categorySlidingLayer.isClosed()) {
                if (filterSlidingLayer == null) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    if (filterSlidingLayer.isClosed()) {
                        shadowView.setVisibility(View.GONE);
                    }
                }
            }
            // Only the category layer resets the down arrows, in red under the holiday theme and
            // in the normal style otherwise.
            if (!isFilter) {
                if (!halloweenTheme) {
                    sortDownIcon.setImageResource(R.mipmap.ic_pul_down);
                    categoryDownIcon.setImageResource(R.mipmap.ic_pul_down);
                } else {
                    sortDownIcon.setImageResource(R.mipmap.ic_pul_down_red);
                    categoryDownIcon.setImageResource(R.mipmap.ic_pul_down_red);
                }
            }
            setDrawerEnabled(true);
        }
    }

    /**
     * Click handler for the shadow and the warehouse and sort tabs: the shadow closes any open
     * layer, and each tab toggles the shared category layer with its own panel shown.
     */
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.goods_grid_shadow_view:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                }
                if (filterSlidingLayer != null && filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                }
                shadowView.setVisibility(View.GONE);
                break;
            case R.id.goods_warehouse:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                } else {
                    categorySlidingLayer.open(true);
                    if (halloweenTheme) {
                        categoryDownIcon.setImageResource(R.mipmap.ic_pul_up_red);
                    } else {
                        categoryDownIcon.setImageResource(R.mipmap.ic_pul_up);
                    }
                    // The warehouse panel is made visible and the sort panel hidden before the
                    // user sees the layer.
                    warehouseStub.setVisibility(View.VISIBLE);
                    sortStub.setVisibility(View.GONE);
                }
                break;
            case R.id.goods_sort:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                } else {
                    categorySlidingLayer.open(true);
                    sortStub.setVisibility(View.VISIBLE);
                    warehouseStub.setVisibility(View.GONE);
                    if (halloweenTheme) {
                        sortDownIcon.setImageResource(R.mipmap.ic_pul_up_red);
                    } else {
                        sortDownIcon.setImageResource(R.mipmap.ic_pul_up);
                    }
                    // Redraws the sort tabs so the current sortIndex is checked and highlighted.
                    showSortOptions(sortNames);
                }
                break;
        }
    }

    /**
     * Cancels only while the refresh layout is busy. The tag covers every request this activity
     * started with TAG.
     */
    private void cancelRefresh() {
        if (RefreshHelper.isRefreshing(refreshLayout)) {
            HttpManager.getInstance().cancel(TAG);
            RefreshHelper.endRefreshing(refreshLayout);
        }
    }

    /**
     * Marks the current sortIndex among the given names.
     */
    private void showSortOptions(List<String> sortNames) {
        updateSortLabels(sortIndex, sortNames);
    }

    /**
     * Called once for each stub inflated in initData; each case wires the views only that stub
     * contains.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        switch (stub.getId()) {
            case R.id.goods_shoppe_failed:
                inflated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContentLayout().setLayoutState(1);
                    }
                });
                break;
            case R.id.goods_warehouse_view:
                bindWarehouseView(inflated);
                break;
            case R.id.goods_sort_view:
                // initSortOptions must run first, because bindSortViews adds to the lists it
                // creates.
                initSortOptions();
                bindSortViews(inflated);
                bindSortClicks();
                break;
        }
    }

    /**
     * The warehouse list has nested scrolling turned off so it does not scroll together with the
     * sliding layer.
     */
    private void bindWarehouseView(View view) {
        warehouseRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stub_warehouse);
        warehouseRecyclerView.setNestedScrollingEnabled(false);
        warehouseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        warehouseRecyclerView.setAdapter(warehouseAdapter);
    }

    /**
     * Every sort row shares one listener, which finds the tapped row's index by comparing view
     * ids.
     */
    private void bindSortClicks() {
        for (LinearLayout linearLayout : tabLayouts) {
            linearLayout.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Builds the six sort tabs in display order; index 0 is the default "featured" order with an
     * empty key, and the price keys are sent exactly as spelled, "pirceAsc" and "pirceDesc".
     */
    private void initSortOptions() {
        tabCheckBoxes = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        sortNames = new ArrayList<>();
        sortValues = new ArrayList<>();
        tabLayouts = new ArrayList<>();

        sortNames.add(getString(R.string.featured));
        sortValues.add("");
        sortNames.add(getString(R.string.newest));
        sortValues.add("releaseTime");
        sortNames.add(getString(R.string.most_popular));
        sortValues.add("salesVolume");
        sortNames.add(getString(R.string.most_reviews));
        sortValues.add("reviewCount");
        sortNames.add(getString(R.string.price_low_to_high));
        sortValues.add("pirceAsc");
        sortNames.add(getString(R.string.price_high_to_low));
        sortValues.add("pirceDesc");
    }

    /**
     * Views are added in the same order as sortNames, so tv_1, check_1 and linear_1 belong to
     * index 0.
     */
    private void bindSortViews(View view) {
        tabTextViews.add((TextView) view.findViewById(R.id.tv_1));
        tabTextViews.add((TextView) view.findViewById(R.id.tv_2));
        tabTextViews.add((TextView) view.findViewById(R.id.tv_3));
        tabTextViews.add((TextView) view.findViewById(R.id.tv_4));
        tabTextViews.add((TextView) view.findViewById(R.id.tv_5));
        tabTextViews.add((TextView) view.findViewById(R.id.tv_6));

        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_1));
        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_2));
        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_3));
        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_4));
        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_5));
        tabCheckBoxes.add((CheckBox) view.findViewById(R.id.check_6));

        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_1));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_2));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_3));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_4));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_5));
        tabLayouts.add((LinearLayout) view.findViewById(R.id.linear_6));
    }

    /**
     * Records the chosen index, redraws the tabs, and takes the request key from sortValues at the
     * same index.
     */
    private void selectSort(int item) {
        sortIndex = item;
        updateSortLabels(item, sortNames);
        sortKey = sortValues.get(item);
    }

    /**
     * Unchecks every tab and resets its colour and text, then checks and highlights the selected
     * one; an index outside 0 to 5 leaves all tabs unchecked.
     */
    private void updateSortLabels(int item, List<String> sortNames) {
        for (int i = 0; i < tabCheckBoxes.size(); i++) {
            tabCheckBoxes.get(i).setChecked(false);
            TextView textView = tabTextViews.get(i);
            textView.setTextColor(getColorById(R.color.black_333333));
            textView.setText(sortNames.get(i));
        }
        if (isValidSortIndex(item)) {
            tabCheckBoxes.get(item).setChecked(true);
            tabTextViews.get(item).setTextColor(getColorById(R.color.blue_new));
        }
    }

    /**
     * Uses the row count as the bound, which is 6 once the sort stub is inflated.
     */
    private boolean isValidSortIndex(int item) {
        return item >= 0 && item < tabLayouts.size();
    }

    /**
     * The presenter's warehouse list gets the "all" row prepended, as the cached list does in
     * showEmpty.
     */
    @Override
    public void showStorageStock(List<StorageEntityRes> list, String storageNum) {
        addAllWarehouse(list);
        warehouseAdapter.replaceAll(list);
    }

    @Override
    public void onMaxChanged(int newValue) {
        // The maximum is shown without a currency sign, while the minimum below is shown with
        // "US$".
        maxPriceText.setText(PriceFormatter.formatPriceNoCurrency(getContext(), newValue));
        priceMax = newValue;
    }

    @Override
    public void onMinChanged(int newValue) {
        minPriceText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), newValue, "US$"));
        priceMin = newValue;
    }

    /**
     * On a tap, the matching row's index becomes the sort, the label shows its name, any refresh
     * is cancelled, the layer closes and the content layout goes to state 1.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            for (int i = 0; i < tabLayouts.size(); i++) {
                LinearLayout linearLayout = tabLayouts.get(i);
                if (linearLayout.getId() == id) {
                    reloadPending = true;
                    selectSort(i);
                    sortText.setText(sortNames.get(i));
                    cancelRefresh();
                    categorySlidingLayer.close(true);
                    getContentLayout().setLayoutState(1);
                }
            }
        }
    };

    /**
     * While the refresh layout is not refreshing, both adapters are replaced and the current one
     * is set again, scrolling to position 0; while it is refreshing, the page is appended and the
     * list scrolls toward the first new item.
     */
    private void showGoods(List<GoodsEntity> mDataList) {
        RecyclerView.LayoutManager manager = goodsRecyclerView.getLayoutManager();
        int smoothPosition = 0;
        if (manager instanceof GridLayoutManager) {
            if (!RefreshHelper.isRefreshing(refreshLayout)) {
                setGoodsData(mDataList);
                goodsRecyclerView.setAdapter(gridGoodsAdapter);
            } else {
                // With 20 items already shown, smoothPosition becomes 21, just after the first
                // appended row.
                smoothPosition = gridGoodsAdapter.getItemCount() + 1;
                gridGoodsAdapter.appendGoods(mDataList);
            }
        } else {
            if (!RefreshHelper.isRefreshing(refreshLayout)) {
                setGoodsData(mDataList);
                goodsRecyclerView.setAdapter(listGoodsAdapter);
            } else {
                smoothPosition = listGoodsAdapter.getItemCount() + 1;
                listGoodsAdapter.appendGoods(mDataList);
            }
        }
        // Runs in both cases, so a replaced list scrolls back to the top.
        goodsRecyclerView.smoothScrollToPosition(smoothPosition);
    }

    /**
     * Replaces the goods in both adapters and then adds or removes the type 1 tips header in each
     * according to keywordMode, so grid and list always agree.
     */
    public void setGoodsData(List<GoodsEntity> mDataList) {
        gridGoodsAdapter.setGoodsList(mDataList);
        if (keywordMode) {
            gridGoodsAdapter.setTitle(title);
            gridGoodsAdapter.addTypedHeader(1);
        } else {
            gridGoodsAdapter.removeItemsOfType(1);
        }
        listGoodsAdapter.replaceGoods(mDataList);
        if (keywordMode) {
            listGoodsAdapter.setSearchKeyword(title);
            listGoodsAdapter.addTypedHeader(1);
        } else {
            listGoodsAdapter.removeItemsOfType(1);
        }
    }

    /**
     * On return from a detail page, the shared element transition is held until the goods list is
     * about to draw again.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without postponing, the return transition could start before the list has laid out
            // the view it returns to.
            postponeEnterTransition();
            goodsRecyclerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Remove the listener before proceeding
                            goodsRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                goodsRecyclerView.requestLayout();
                                startPostponedEnterTransition();
                            }
                            // Return true to proceed with the current drawing pass
                            return true;
                        }
                    });
        }
    }
}
