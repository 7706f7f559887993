/*
 * Shows the goods of one full-reduction or full-gift promotion as a paged grid or list. The
 * promotion is identified by the act code in the launch extras, and the list can be narrowed by
 * warehouse and re-ordered by sort type. Setup builds the tab bar, the recycler and the sliding
 * menu, then reads the extras, creates the presenters and loads the warehouse options from the
 * local store or the network. Each load copies the current keyword, sort, warehouse, page and act
 * code into one shared request entity and hands it to the list presenter, whose reply comes back
 * through showActProducts or showActError. The currentPage, totalPage and loadingMore fields
 * decide whether a reply replaces the list or is appended to the adapter on screen.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.http.HttpManager;
import com.cydavo.shop.R;
import com.cydavo.shop.anim.themeview.SnowAnim;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.pages.adapter.StorageAdapter;
import com.cydavo.shop.pages.goods.adapter.GridSpacingDecoration;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter3;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter4;
import com.cydavo.shop.presenter.GoodsListPresenter;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.contracts.ActProductListView;
import com.cydavo.shop.contracts.SearchResultView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.widgets.MaterialRangeSlider;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.shop.widgets.slidinglayer.SlidingLayer;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 满减/满赠活动商品列表
 */
public class FullGiftGoodsActivity extends BaseToolbarActivity implements ViewStub.OnInflateListener, ActProductListView, SearchResultView, StorageAdapter.OnItemSelectListener, MaterialRangeSlider.RangeSliderListener {
    /**
     * Used as the HTTP request tag, so cancelAndStop can cancel this page's calls, and also
     * returned as both the page tag and the request tag.
     */
    private final static String TAG = FullGiftGoodsActivity.class.getSimpleName();

    /**
     * 商品列表
     */
    private RecyclerView goodsGrid;

    /**
     * 左右滑动的布局
     */
    private SlidingLayer categorySlidingLayer;

    /**
     * 下拉刷新
     */
    private BGARefreshLayout refreshLayout;

    /**
     * 分类和排序菜单的视图
     */
    private View sortTabView;
    /**
     * 分类文字
     */
    private TextView categoryText;

    /**
     * 排序文字
     */
    private TextView sortText;

    /**
     * 筛选条件
     */
    private String keyword = "";
    /**
     * Passed to both adapters as their title and search keyword when the extras are read and
     * whenever a first page fills the list.
     */
    private String categoryKey;
    /**
     * 仓库短名
     */
    private String depotShortName = "";

    /**
     * 排序类型
     */
    private String sortType = "";

    /**
     * 分类 ID
     */
    private int categoryId = -1;

    /**
     * 分类菜单：视图
     */
    private RecyclerView warehouseList;
    /**
     * Backs the warehouse stub's RecyclerView; its rows are the cached or loaded warehouse list,
     * with an "all warehouses" entry put first.
     */
    private StorageAdapter warehouseAdapter;

    /**
     * 排序菜单：视图
     */
    private List<TextView> sortTexts;
    /**
     * The sort menu is held as parallel lists: index i of sortTexts, sortChecks, sortLayouts,
     * sortNames and sortValues all describe the same option, in the order built by initSortLists
     * and bindSortViews.
     */
    private List<CheckBox> sortChecks;
    private List<LinearLayout> sortLayouts;
    private List<String> sortNames;
    private List<String> sortValues;

    /**
     * Each stub is inflated once in initData; after that, setVisibility on the stub shows or hides
     * the inflated view.
     */
    private ViewStub failedStub;
    private ViewStub warehouseStub;
    private ViewStub sortStub;

    /**
     * 分类和排序项的图标
     */
    private ImageView categoryArrow, sortArrow;

    /**
     * 布局排列方式的选择框
     */
    private CheckBox arrangeCheckBox;
    /**
     * Dimming overlay behind the open sliding layer: onOpen shows it, onClosed hides it, and a tap
     * on it closes the layer through onItemClick.
     */
    private View shadowView;

    /**
     * 请求接口的 Presenter
     */
    private GoodsSearchPresenter actPresenter;
    /**
     * Issues the goods-list requests; in this class actPresenter is called only to load the
     * warehouse list when no cached copy exists.
     */
    private GoodsListPresenter listPresenter;

    /**
     * Both layout managers are built once in initRecycler and swapped on the recycler by
     * arrangeListener; the grid manager is the one attached at start.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Only one spacing decoration is attached at a time: itemDecoration goes with the grid layout,
     * marginDecoration with the list layout.
     */
    private GridSpacingDecoration itemDecoration;
    private ListSpacingDecoration marginDecoration;

    /**
     * A first page reaches both adapters through addAllGoods; later pages are appended only to the
     * adapter currently on screen.
     */
    private GoodsListAdapter3 gridAdapter;
    private GoodsListAdapter4 listAdapter;

    /**
     * Index into sortNames and sortValues of the chosen sort; 0 is the featured option, whose
     * request value is empty.
     */
    private int sortIndex=0;

    /**
     * True while a next-page request is in flight; it makes showGoods append instead of replace
     * and makes showActError roll currentPage back.
     */
    private boolean loadingMore = false;
    /**
     * Set when the warehouse or the sort changes, and cleared when the next successful reply
     * arrives.
     */
    private boolean warehouseChanged = false;
    /**
     * Set when a reply carries no goods; addAllGoods then adds the type-1 header to both adapters
     * instead of removing it.
     */
    private boolean noMoreData = false;
    /**
     * Blocks re-entry into arrangeListener while its two 300 ms scale animations run.
     */
    private boolean layoutSwitchEnabled = true;
    private SnowAnim snowAnim;
    private boolean snowEnabled;
    /**
     * Each entry is matched case-insensitively against keyword in hasHolidayKeyword to decide
     * whether the holiday theme applies.
     */
    private List<String> holidayKeywords = new ArrayList<>();

    /**
     * Shared request object. requestGoods overwrites keyword, sort, depot, page, act code and the
     * aggregate flag on every load, but leaves the start and end price alone, so bounds set by the
     * filter Apply button ride along with later loads.
     */
    private GoodsListReqEntity reqEntity;
    private SlidingLayer filterSlidingLayer;
    private RadioGroup filterRadioGroup;
    private RadioButton freeShippingButton;
    private RadioButton onSaleButton;
    private MaterialRangeSlider priceSlider;
    private TextView minPriceText;
    private TextView maxPriceText;
    /**
     * Last values reported by the price slider; they are copied into the request only when Apply
     * is pressed.
     */
    private double minPrice = 0;
    private double maxPrice = 0;
    /**
     * Promotion code from the launch extras; a substring in it picks the title in initFromIntent,
     * and it is sent with every goods request.
     */
    private String actCode="";
    /**
     * Both page numbers come from the server reply; the load-more delegate compares them to decide
     * whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    /**
     * True while the long-press hint overlay is attached to decorView; it keeps the tap handler
     * and the 4000 ms timer from both removing the view.
     */
    private boolean directorShowing;
    private FrameLayout decorView;

    private String actDesc;
    /**
     * Alert row at the top of the tab bar: pullTypeText shows the promotion kind and
     * fullContentText shows the reply's bread name.
     */
    private RelativeLayout fullAlertLayout;
    private TextView pullTypeText;
    private TextView fullContentText;

    /**
     * Launches this screen with the promotion code under currentType and its description under
     * current_act_desc, the two keys initFromIntent reads.
     */
    public static void start(BaseActivity context, String currentType, String actDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("currentType", currentType);
        bundle.putString("current_act_desc", actDesc);

        context.openActivity(FullGiftGoodsActivity.class, bundle);
    }


    /**
     * Resets the snow animation when the screen stops; showEmpty does nothing if the holiday theme
     * never created it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        showEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showEmpty();
        // Presenters are created in initPresenter, so they may still be null here.
        if (actPresenter != null) {
            actPresenter.onDestroy();
        }
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
    }

    /**
     * Only the snow animation is reset, and snowAnim stays null unless the holiday theme was
     * applied in initFromIntent.
     */
    private void showEmpty() {
        if (snowAnim != null) {
            snowAnim.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //响应返回键
        boolean flag;
        // The back key is consumed only when the category layer's isOpened() returns true; otherwise
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (categorySlidingLayer != null && categorySlidingLayer.isOpened())) {
            categorySlidingLayer.close(true);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Pan mode shifts the window instead of resizing it when the soft keyboard appears.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_full_gift);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initView() {
        // The views and adapters created here are dereferenced by initFromIntent during initPresenter.
        initBaseViews();
        initSortTab();
        bindViews();
    }

    /**
     * Order matters here. initFromIntent runs before the presenters exist and only touches views
     * and adapters, while initWarehouseList must come after actPresenter is created because it may
     * call loadStorage. The loading callback sets currentPage to 0 and clears loadingMore, so its
     * reply replaces the list instead of appending.
     */
    @Override
    public void initPresenter() {
        trackEvent("full_gift");
        initFromIntent();
        listPresenter = new GoodsListPresenter(this);
        actPresenter = new GoodsSearchPresenter(this);
        reqEntity = new GoodsListReqEntity();
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                currentPage = 0;
                loadingMore = false;
                requestGoods();
            }
        });
        initWarehouseList();
    }

    /**
     * Fills the warehouse menu from the local store when it has rows; otherwise it asks the
     * network, and showStorageStock fills the menu later. Either way the "all warehouses" option
     * is put first.
     */
    private void initWarehouseList() {
        warehouseAdapter = new StorageAdapter(this, new ArrayList<>());
        warehouseAdapter.setOnItemClickListener(this);
        StorageDao db = new StorageDao();

        List<StorageEntityRes> list = db.findAll();
        if (!CollectionUtils.isEmpty(list)) {
            addAllWarehouseOption(list);
            warehouseAdapter.replaceAll(list);
        } else {
            actPresenter.loadStorage(TAG);
        }
    }

    /**
     * Prepends a selected "all warehouses" entry whose short name is empty, so choosing it sends
     * an empty depot name through requestGoods. The list is changed in place, so the caller must
     * pass a mutable list.
     */
    private void addAllWarehouseOption(List<StorageEntityRes> list) {
        StorageEntityRes entityRes = new StorageEntityRes();
        entityRes.setShortName("");
        entityRes.setSelect(true);
        entityRes.setName(getStringById(R.string.all_warehouse));
        list.add(0, entityRes);
    }

    /**
     * 选择仓库回调
     */
    @Override
    public void onSelected(StorageEntityRes entityRes) {
        // Records the warehouse, cancels any running refresh so its reply is not mixed in, and
        // closes the menu. It then moves the content layout to state 1, the same state the failure
        // view's retry tap sets.
        warehouseChanged = true;
        depotShortName = entityRes.getShortName();
        categoryText.setText(entityRes.getName());
        cancelAndStop();
        categorySlidingLayer.close(true);
        getContentLayout().setLayoutState(1);
    }

    /**
     * Reads the launch extras and applies the title, the sort and the theme; with no extras the
     * content layout goes to state 3. Example: an act code containing MANZENG sets the full-gift
     * title, and a code containing both substrings ends on the full-gift title because that check
     * runs second. When currentType is absent, the built-in default code is used.
     */
    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //读取数据
            listAdapter.setSearchKeyword(categoryKey);
            gridAdapter.setTitle(categoryKey);
            sortType = bundle.getString("sort", "");
            categoryId = bundle.getInt("categoryId", -1);
            actCode = bundle.getString("currentType", "MANJIAN-6-1076");
            actDesc = bundle.getString("current_act_desc");

            if (actCode.indexOf("MANJIAN") != -1) {
                setTitle(getResources().getString(R.string.full_down));
            }
            if (actCode.indexOf("MANZENG") != -1) {
                setTitle(getResources().getString(R.string.full_gift));
            }


            // Runs before the sort stub is inflated, so it only records sortIndex and the tab
            // text; the check marks are drawn later by applySort when the sort menu opens.
            applySortType();
            holidayKeywords.add(getStringById(R.string.christmas_keyword));
            holidayKeywords.add("Hallow");
            holidayKeywords.add("gingerbread");
            holidayKeywords.add("rudolph");
            holidayKeywords.add("eggnog");
            holidayKeywords.add("mull");
            holidayKeywords.add("merry");
            holidayKeywords.add("sweets");
            holidayKeywords.add("sugar");
            holidayKeywords.add("tinsel");
            holidayKeywords.add("yule");
            holidayKeywords.add("sleigh bells");
            holidayKeywords.add("plum pudding");
            holidayKeywords.add("icicle");
            holidayKeywords.add("pumpkin pie");
            holidayKeywords.add("cellophane");
            holidayKeywords.add("candy");

            // The holiday look needs both the ThemeConfig flag and a keyword hit. When it is on, a
            // full-window snow view is laid over the decor view, and the tab texts, arrows and
            // refresh background switch to the red and yellow set.
            halloweenTheme = ThemeConfig.getInstance().isHalloweenTheme() && hasHolidayKeyword();

            if (halloweenTheme) {
                FrameLayout root = (FrameLayout) getWindow().getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                snowAnim = new SnowAnim(this);
                root.addView(snowAnim, lp);
                snowEnabled = true;
                categoryText.setTextColor(getColorById(R.color.red_fc453f));
                sortText.setTextColor(getColorById(R.color.red_fc453f));
                categoryArrow.setImageResource(R.mipmap.ic_pul_down_red);
                sortArrow.setImageResource(R.mipmap.ic_pul_down_red);
                refreshLayout.setBackgroundColor(getColorById(R.color.yellow_ff9900));
            }
        } else {
            //进入时没有传值，不能获取商品列表
            getContentLayout().setLayoutState(3);
        }
    }

    /**
     * Also read by onItemClick and onClosed to choose red or default arrow icons.
     */
    private boolean halloweenTheme;



    /**
     * Maps the incoming sort value to the indices initSortLists uses: releaseTime becomes 1 and
     * salesVolume becomes 2. Any other value leaves the tab text and sortIndex unchanged.
     */
    private void applySortType() {
        if (sortType.equals("salesVolume")) {
            sortText.setText(getString(R.string.most_popular));
            sortIndex=2;
        } else if (sortType.equals("releaseTime")) {
            sortText.setText((getString(R.string.newest)));
            sortIndex=1;
        }

    }

    /**
     * Returns true on the first holiday key found as a case-insensitive substring of keyword; for
     * example, "Candy cane" matches "candy". Returns false when no key matches.
     */
    private boolean hasHolidayKeyword() {
        for (String key : holidayKeywords) {
            if (keyword.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void initBaseViews() {
        hideSearchEdit();
        hideSearchIcon();
    }

    /**
     * Lays the long-press hint over the whole window and removes it on tap or after 4000 ms,
     * whichever comes first. showActProducts calls this only while the show_long_click_director
     * preference is still true, and it clears that flag first, so the hint appears once.
     */
    private void showLongClickDirector() {
        final View llDirector = LayoutInflater.from(this).inflate(R.layout.page_directer_long_click, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(llDirector, lp);
        directorShowing = true;
        llDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Must run before initData, which attaches listeners to the three stubs found here and
     * inflates them.
     */
    private void bindViews() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_grid_refresh);
        failedStub = (ViewStub) findViewById(R.id.goods_shoppe_failed);
        shadowView = findViewById(R.id.goods_grid_shadow_view);
        categorySlidingLayer = (SlidingLayer) findViewById(R.id.goods_category_sliding_menu);
        goodsGrid = (RecyclerView) findViewById(R.id.goods_grid);
        warehouseStub = (ViewStub) findViewById(R.id.goods_warehouse_view);
        sortStub = (ViewStub) findViewById(R.id.goods_sort_view);

        initCategoryMenu();
        initRecycler();
    }

    /**
     * Built lazily on the first filter-button tap, and the layer's own swipe is disabled so it
     * opens only from code. A radio choice writes a keyword into the shared request. Reset clears
     * the radio, the price text and the keyword and resets the slider. Apply closes the panel,
     * copies the slider bounds into the request and moves the content layout to state 1.
     */
    private void initFilterPanel() {
        filterSlidingLayer = (SlidingLayer) findViewById(R.id.filter_sliding_layer);
        filterSlidingLayer.setStickTo(-1);
        filterSlidingLayer.setShadowSize(0);
        filterSlidingLayer.setShadowDrawable(null);
        filterSlidingLayer.setOnInteractListener(new SlidingInteractListener());
        filterSlidingLayer.setSlidingEnabled(false);

        priceSlider = (MaterialRangeSlider) findViewById(R.id.price_slider);
        minPriceText = (TextView) findViewById(R.id.tv_min_price);
        maxPriceText = (TextView) findViewById(R.id.tv_max_price);
        filterRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        freeShippingButton = (RadioButton) findViewById(R.id.rbtn_free_shipping);
        // Both radio options are made invisible, which still keeps their space in the layout.
        freeShippingButton.setVisibility(View.INVISIBLE);
        onSaleButton = (RadioButton) findViewById(R.id.rbtn_on_sale);
        onSaleButton.setVisibility(View.INVISIBLE);
        // The slider range is 0 to 9999; onMinChanged and onMaxChanged record the ends the user
        // picks.
        priceSlider.setMin(0);
        priceSlider.setMax(9999);
        priceSlider.setRangeSliderListener(this);

        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == freeShippingButton.getId()) {
                    reqEntity.setKeyword("freeShipping");
                } else if (checkedId == onSaleButton.getId()) {
                    reqEntity.setKeyword("onSale");
                }
            }
        });
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("click_filter_search");
                filterRadioGroup.clearCheck();
                reqEntity.setYjPrice("");
                reqEntity.setKeyword("");
                priceSlider.reset();
            }
        });
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("click_filter_search");
                if (filterSlidingLayer == null) {
                    initFilterPanel();
                }

                if (filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                }

                reqEntity.setStartPrice(minPrice);
                reqEntity.setEndPrice(maxPrice);
                getContentLayout().setLayoutState(1);
            }
        });
    }

    /**
     * Both adapters start on the same empty list instance. The grid is the initial layout, with 6
     * dp spacing across the configured column count, mirrored for right-to-left layouts.
     */
    private void initRecycler() {

        /**
         * 初始化两种布局方式
         */
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = GridUtils.createGridLayoutManager(this);
        List<GoodsEntity> list = new ArrayList<>();
        gridAdapter = new GoodsListAdapter3(this, list, new ArrayList<>());
        listAdapter = new GoodsListAdapter4(this, list, new ArrayList<>());
        itemDecoration = new GridSpacingDecoration(GridUtils.getColumnCount(getContext()), DensityUtil.dpToPx(this, 6.0F), true);

        if (AppUtils.isRtlLayout()) {
            itemDecoration.setRightToLeft(true);
        }
        marginDecoration = new ListSpacingDecoration(this, R.dimen.mytomtop_margin_6);
        goodsGrid.addItemDecoration(itemDecoration);
        goodsGrid.setLayoutManager(gridLayoutManager);
        goodsGrid.setHasFixedSize(false);
        goodsGrid.setAdapter(gridAdapter);

        // Items of view type 1 or 3 take the full row, and all others take one column. Example:
        // with a span count of 2, a type-1 header spans 2 columns and each goods item spans 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                if (gridAdapter.getItemViewType(position) == 1) {
                    spanCount = gridLayoutManager.getSpanCount();
                } else if (gridAdapter.getItemViewType(position) == 3) {
                    spanCount = gridLayoutManager.getSpanCount();
                }
                return spanCount;
            }
        });
    }

    /**
     * Skipped when the layer is missing; otherwise registers the listener that shows the shadow on
     * open and resets the arrows on close.
     */
    private void initCategoryMenu() {
        if (categorySlidingLayer != null) {
            categorySlidingLayer.setStickTo(-3);
            categorySlidingLayer.setShadowSize(0);
            categorySlidingLayer.setShadowDrawable(null);
            categorySlidingLayer.setOnInteractListener(new SlidingInteractListener());
        }
    }


    /**
     * 初始化分类和排序标签
     */
    private void initSortTab() {
        // Inflates the tab bar and keeps references to its texts, arrows and layout checkbox. The
        // filter button is hidden, but its click handler still builds the filter panel on demand
        // and toggles it.
        sortTabView = inflateTabLayout(R.layout.item_goods_act_sort_tab);
        fullAlertLayout=(RelativeLayout)sortTabView.findViewById(R.id.rel_full_alert);
        fullAlertLayout.setVisibility(View.VISIBLE);
        pullTypeText=(TextView)sortTabView.findViewById(R.id.tv_pull_type);
        fullContentText=(TextView)sortTabView.findViewById(R.id.tv_full_content);

        categoryText = (TextView) sortTabView.findViewById(R.id.tv_category);
        sortText = (TextView) sortTabView.findViewById(R.id.tv_sort);
        categoryArrow = (ImageView) sortTabView.findViewById(R.id.goods_category_down);
        sortArrow = (ImageView) sortTabView.findViewById(R.id.goods_sort_down);
        arrangeCheckBox = (CheckBox) sortTabView.findViewById(R.id.goods_arrange);
        arrangeCheckBox.setOnCheckedChangeListener(arrangeListener);

        TextView mTvFilterBtn = (TextView) sortTabView.findViewById(R.id.tv_filter_btn);

        mTvFilterBtn.setVisibility(View.GONE);
        mTvFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterSlidingLayer == null) {
                    initFilterPanel();
                }

                if (filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                } else {
                    filterSlidingLayer.open(true);
                    getBackTopView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Listeners are attached before each inflate call because onInflate is where the sort lists,
     * the warehouse list and the retry click get wired up. Inflating all three stubs here means
     * the later visibility toggles in onItemClick always act on inflated views.
     */
    @Override
    protected void initData() {
        warehouseStub.setOnInflateListener(this);
        sortStub.setOnInflateListener(this);
        failedStub.setOnInflateListener(this);
        sortStub.inflate();
        warehouseStub.inflate();
        failedStub.inflate();
        // The back-to-top helper is bound to goodsGrid, the one recycler that stays in place
        // across layout switches.
        getBackTopView().setBackTopHelper(new BackToTopHelper2(goodsGrid));
    }

    /**
     * 获取指定分类的商品列表
     */
    private void requestGoods() {
        // Every load, first page or next page, passes through here, so the current choices always
        // overwrite the request before it is sent.
        reqEntity.setKeyword(keyword);
        reqEntity.setSort(sortType);
        reqEntity.setDepotName(depotShortName);
        reqEntity.setPage(currentPage);
        reqEntity.setActCode(actCode);
        reqEntity.setIsAgg(0);
        listPresenter.loadGoodsList(reqEntity);
    }

    /**
     * 接口请求回调
     */
    @Override
    public void showSearchError(int error, String msg, int code) {
    }

    /**
     * 搜索回调
     */
    @Override
    public void showSearchResults(InfoBaseJsonForNew2<SearchGoodsEntityRes> respose) {
    }

    @Override
    public void showFailure(int error, String msg) {
    }

    /**
     * 仓库、排序按钮和遮罩层的点击
     */
    public void onItemClick(View v) {
        // Warehouse and sort share one sliding layer. A tap while the layer is open only closes
        // it; opening shows the matching stub and hides the other. Opening the sort menu also
        // redraws the check marks from sortIndex.
        int i = v.getId();
        if (i == R.id.goods_warehouse) {//显示仓库
            if (categorySlidingLayer.isOpened()) {
                categorySlidingLayer.close(true);
            } else {
                categorySlidingLayer.open(true);
                if (halloweenTheme) {
                    categoryArrow.setImageResource(R.mipmap.ic_pul_up_red);
                } else {
                    categoryArrow.setImageResource(R.mipmap.ic_pul_up);
                }
                warehouseStub.setVisibility(View.VISIBLE);
                sortStub.setVisibility(View.GONE);
            }

        } else if (i == R.id.goods_sort) {//显示排序方式
            if (categorySlidingLayer.isOpened()) {
                categorySlidingLayer.close(true);
            } else {
                categorySlidingLayer.open(true);

                sortStub.setVisibility(View.VISIBLE);
                warehouseStub.setVisibility(View.GONE);

                if (halloweenTheme) {
                    sortArrow.setImageResource(R.mipmap.ic_pul_up_red);
                } else {
                    sortArrow.setImageResource(R.mipmap.ic_pul_up);
                }
                applySort(sortNames);
            }
        } else if (i == R.id.goods_grid_shadow_view) {
            if (categorySlidingLayer.isOpened()) {
                categorySlidingLayer.close(true);
            }
        }

    }

    /**
     * 取消加载动画和请求
     */
    private void cancelAndStop() {
        // Cancels requests tagged with TAG and stops the spinner only while a refresh is showing;
        // otherwise it does nothing.
        if (refreshLayout != null && RefreshHelper.isRefreshing(refreshLayout)) {
            HttpManager.getInstance().cancel(TAG);
            RefreshHelper.endRefreshing(refreshLayout);
        }

    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        if (refreshLayout != null && RefreshHelper.isRefreshing(refreshLayout)) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
    }

    /**
     * Redraws the sort menu for the stored sortIndex, so the checked row matches the current sort.
     */
    private void applySort(List<String> sortNames) {
        updateSortViews(sortIndex, sortNames);
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Runs once per stub, during the inflate calls in initData. For the sort stub, the lists
        // must be built before the views are bound and the listeners added, because all three
        // steps use the same lists.
        switch (stub.getId()) {
            case R.id.goods_warehouse_view:
                initWarehouseList(inflated);
                break;
            case R.id.goods_sort_view:
                initSortLists();
                bindSortViews(inflated);
                bindSortListeners();
                break;
            case R.id.goods_shoppe_failed:
                inflated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContentLayout().setLayoutState(1);
                    }
                });
                break;
        }
    }

    /**
     * Attaches the shared warehouseAdapter, which may already hold cached rows or be filled later
     * by showStorageStock.
     */
    private void initWarehouseList(View inflated) {
        warehouseList = (RecyclerView) inflated.findViewById(R.id.rv_stub_warehouse);
        warehouseList.setNestedScrollingEnabled(false);
        warehouseList.setLayoutManager(new LinearLayoutManager(this));
        warehouseList.setAdapter(warehouseAdapter);
    }

    /**
     * 绑定排序方式点击事件
     */
    private void bindSortListeners() {
        for (LinearLayout layout : sortLayouts) {
            layout.setOnClickListener(sortClickListener);
        }
    }

    /**
     * Builds names and request values in step. The six entries match the six rows bound in
     * bindSortViews, and the empty value at index 0 is the default sortType.
     */
    private void initSortLists() {
        sortChecks = new ArrayList<>();
        sortTexts = new ArrayList<>();
        sortNames = new ArrayList<>();
        sortValues = new ArrayList<>();
        sortLayouts = new ArrayList<>();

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

    private void bindSortViews(View inflated) {
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_1));
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_2));
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_3));
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_4));
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_5));
        sortTexts.add((TextView) inflated.findViewById(R.id.tv_6));

        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_1));
        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_2));
        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_3));
        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_4));
        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_5));
        sortChecks.add((CheckBox) inflated.findViewById(R.id.check_6));

        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_1));
        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_2));
        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_3));
        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_4));
        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_5));
        sortLayouts.add((LinearLayout) inflated.findViewById(R.id.linear_6));
    }

    /**
     * Keeps sortIndex, the checked row and sortType in agreement; the new sortType goes out with
     * the next requestGoods.
     */
    private void selectSortItem(int which) {
        sortIndex = which;
        updateSortViews(which, sortNames);
        sortType = sortValues.get(which);
    }

    /**
     * Resets every row to the unchecked black style with its label, then highlights only the row
     * at which when it is in range; an out-of-range index leaves all rows unchecked.
     */
    private void updateSortViews(int which, List<String> sortNames) {
        for (int i = 0; i < sortChecks.size(); i++) {
            sortChecks.get(i).setChecked(false);
            TextView textView = sortTexts.get(i);
            textView.setTextColor(getColorById(R.color.black_333333));
            textView.setText(sortNames.get(i));
        }

        if (isValidSortIndex(which)) {
            sortChecks.get(which).setChecked(true);
            sortTexts.get(which).setTextColor(getColorById(R.color.blue_new));
        }
    }

    private boolean isValidSortIndex(int which) {
        return which >= 0 && which < sortLayouts.size();
    }

    /**
     * 排序方式 popup
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finds the tapped row by view id. On a match it stores the choice, updates the tab
            // text, cancels any running refresh, closes the menu and moves the content layout to
            // state 1.
            int viewId = view.getId();

            for (int i = 0; i < sortLayouts.size(); i++) {
                LinearLayout layout = sortLayouts.get(i);

                if (layout.getId() == viewId) {
                    warehouseChanged = true;
                    selectSortItem(i);
                    sortText.setText(sortNames.get(i));
                    cancelAndStop();
                    categorySlidingLayer.close(true);
                    getContentLayout().setLayoutState(1);
                }
            }
        }
    };

    /**
     * 网格/列表布局切换
     */
    private CompoundButton.OnCheckedChangeListener arrangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
            // While a switch is animating, further checkbox changes are ignored, and the box stays
            // unclickable until the grow animation ends.
            if (!layoutSwitchEnabled) return;

            layoutSwitchEnabled = false;
            arrangeCheckBox.setClickable(false);

            // The layout manager, decoration and adapter are swapped at once, before the shrink
            // starts; the shrink-then-grow sequence takes 600 ms in total.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(goodsGrid, "scaleX", 1f, 0f).setDuration(300);

            // Checked means grid and unchecked means list. The outgoing decoration is removed so
            // only one spacing decoration is attached.
            if (isChecked) {
                goodsGrid.setHasFixedSize(false);
                goodsGrid.setLayoutManager(gridLayoutManager);
                goodsGrid.removeItemDecoration(marginDecoration);
                goodsGrid.addItemDecoration(itemDecoration);
                goodsGrid.setAdapter(gridAdapter);
            } else {
                goodsGrid.setHasFixedSize(false);
                goodsGrid.setLayoutManager(linearLayoutManager);
                goodsGrid.removeItemDecoration(itemDecoration);
                goodsGrid.addItemDecoration(marginDecoration);
                goodsGrid.setAdapter(listAdapter);
            }


            anim1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(goodsGrid, "scaleX", 0f, 1f).setDuration(300);

                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            layoutSwitchEnabled = true;
                            arrangeCheckBox.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    anim.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim1.start();

        }
    };

    /**
     * Shared by the category and filter layers. Opening shows the shadow and turns the clear
     * background off; closing hides the shadow, puts both arrows back to the down icon in the
     * current theme's colour and turns the clear background back on.
     */
    private class SlidingInteractListener implements SlidingLayer.OnInteractListener {

        @Override
        public void onOpen() {
            shadowView.setVisibility(View.VISIBLE);
            setClearBackground(false);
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

        @Override
        public void onClosed() {
            shadowView.setVisibility(View.GONE);
            if (!halloweenTheme) {
                sortArrow.setImageResource(R.mipmap.ic_pul_down);
                categoryArrow.setImageResource(R.mipmap.ic_pul_down);
            } else {
                sortArrow.setImageResource(R.mipmap.ic_pul_down_red);
                categoryArrow.setImageResource(R.mipmap.ic_pul_down_red);
            }
            setClearBackground(true);
        }

    }

    /**
     * Network path for the warehouse menu, used when the local store was empty; the "all
     * warehouses" entry is added in front before the adapter's rows are replaced.
     */
    @Override
    public void showStorageStock(List<StorageEntityRes> data, String msg) {
        addAllWarehouseOption(data);
        warehouseAdapter.replaceAll(data);
    }

    @Override
    public void showBannerMap(InfoBaseJsonForNew2<ActProductRes> arrayBaseJson) {

    }

    /**
     * The maximum label has no currency symbol, while the minimum label carries US$. Both stored
     * values are used only when Apply is pressed.
     */
    @Override
    public void onMaxChanged(int newValue) {
        maxPriceText.setText(PriceFormatter.formatPriceNoCurrency(getContext(), newValue));
        maxPrice = newValue;
    }

    @Override
    public void onMinChanged(int newValue) {
        minPriceText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), newValue, "US$"));
        minPrice = newValue;
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Ends the spinner, shows the content and hides the failure view before reading the reply. Act
     * types 6 to 8 label the alert row as full-down, and 9 or 10 label it as full-gift; other
     * types leave the label as it was. A non-empty page records the server's page numbers, removes
     * the type-1 header and shows the goods.
     */
    @Override
    public void showActProducts(InfoBaseJsonForNew2<ActProductRes> data, String error) {
        stopRefreshing();
        getContentLayout().setLayoutState(2);
        failedStub.setVisibility(View.GONE);

        if (data != null) {
            if (warehouseChanged) {
                warehouseChanged = false;
            }

            int actType=data.getData().getActType();
            if(actType==6 || actType==7 || actType==8){
                //满减提示
                pullTypeText.setText(getResources().getString(R.string.full_down));
            }
            if(actType==9 || actType==10){
                //满赠提示
                pullTypeText.setText(getResources().getString(R.string.full_gift));
            }
            fullContentText.setText(data.getData().getBreadName());
            List<GoodsEntity> goodsList = data.getData().getPblist();
            if (goodsList!=null && goodsList.size()>0) {
                if (!CollectionUtils.isEmpty(goodsList)) {
                        itemDecoration.setHasBanner(false);
                        noMoreData = false;
                        currentPage = data.getPage().getCurrentPage();
                        totalPage = data.getPage().getTotalPage();

                        listAdapter.removeItemsOfType(1);
                        gridAdapter.removeItemsOfType(1);
                        showGoods(goodsList);
                    }
            } else {
                // The header is added directly here because showGoods returns at once for an empty
                // list and so never reaches addAllGoods.
                gridAdapter.addTypedHeader(1);
                listAdapter.addTypedHeader(1);
                noMoreData = true;
                itemDecoration.setHasBanner(true);
                showGoods(goodsList);
            }
        }
        // Cleared after every reply, so the next refresh is treated as a replace unless load-more
        // sets it again.
        loadingMore = false;

        // The hint preference defaults to true, so the first reply after a fresh install shows the
        // overlay and stores false.
        SharedPreferences sp = PreferenceUtils.getDefaultPrefs(this);
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp, "show_long_click_director", true);

        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_long_click_director", false);
            showLongClickDirector();
        }
    }

    /**
     * A failed next page only undoes its page increment: if load-more moved currentPage from 2 to
     * 3, it goes back to 2 and the next pull asks for 3 again. A failed first load shows the
     * tappable failure view instead.
     */
    @Override
    public void showActError(int error, String msg) {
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
    public String getRequestTag() {
        return TAG;
    }

    /**
     * Does nothing for an empty list. On each reply it sets up the refresh layout again, passing
     * false as the third argument for four or fewer goods and true for more, and installs the
     * delegate that serves load-more.
     */
    private void showGoods(List<GoodsEntity> mDataList) {
        if (!CollectionUtils.isEmpty(mDataList)) {
            if (mDataList.size() <= 4) {
                RefreshHelper.initRefreshLayout(refreshLayout, this, false);
                RefreshHelper.beginRefreshing(refreshLayout);
            } else {
                RefreshHelper.initRefreshLayout(refreshLayout, this, true);
                RefreshHelper.beginRefreshing(refreshLayout);
            }
            RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
                @Override
                public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

                }

                @Override
                public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                    // Requests the next page only while currentPage is below totalPage. At page 2
                    // of 3 it asks for page 3; at 3 of 3 it shows the no-data toast and returns
                    // false.
                    boolean accept = true;
                    // 还有下一页时加载下一页
                    if (currentPage < totalPage) {
                        loadingMore = true;
                        currentPage++;
                        requestGoods();
                    } else {
                        ToastUtil.show(R.string.no_data);
                        accept = false;
                    }
                    return accept;
                }
            });

            int scrollPosition = 0;
            // The branch follows whichever layout manager is attached. A first load replaces both
            // adapters' data and sets the visible adapter again; a next page is appended only to
            // the visible adapter.
            RecyclerView.LayoutManager lm = goodsGrid.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                if (!loadingMore) {
                    addAllGoods(mDataList);
                    goodsGrid.setAdapter(gridAdapter);
                } else {
                    // Example: with 20 items already shown, scrollPosition becomes 21, which is
                    // then passed to goodsGrid.smoothScrollToPosition. The replace branch leaves it at 0.
                    scrollPosition = gridAdapter.getItemCount() + 1;
                    gridAdapter.appendGoods(mDataList);
                }
            } else {
                if (!loadingMore) {
                    addAllGoods(mDataList);
                    goodsGrid.setAdapter(listAdapter);
                } else {
                    scrollPosition = listAdapter.getItemCount() + 1;
                    listAdapter.appendGoods(mDataList);
                }
            }
            goodsGrid.smoothScrollToPosition(scrollPosition);
        }
    }

    /**
     * Gives both adapters the same goods list so a layout switch shows it. The type-1 header is
     * added when noMoreData is set and removed otherwise, the same way in both adapters.
     */
    public void addAllGoods(List<GoodsEntity> mDataList) {
        gridAdapter.setGoodsList(mDataList);
        if (noMoreData) {
            gridAdapter.setTitle(categoryKey);
            gridAdapter.addTypedHeader(1);
        } else {
            gridAdapter.removeItemsOfType(1);
        }
        listAdapter.replaceGoods(mDataList);
        if (noMoreData) {
            listAdapter.setSearchKeyword(categoryKey);
            listAdapter.addTypedHeader(1);
        } else {
            listAdapter.removeItemsOfType(1);
        }
    }

    /**
     * On API 21 and above, the return transition is postponed until the grid's next pre-draw. The
     * listener removes itself so it runs once, then lays out the grid again and starts the
     * transition.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Contract to execute shared elements transition only when content view has been drawn over.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();

            goodsGrid.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            goodsGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (android.os.Build.VERSION.SDK_INT >= 21) {
                                goodsGrid.requestLayout();
                                startPostponedEnterTransition();
                            }
                            return true;
                        }
                    });
        }
    }
}
