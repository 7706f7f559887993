/*
 * Shows a paged product list whose title, sort options and request depend on an integer type
 * passed in through launch. Two request objects, goodsRequest and appOnlyRequest, are kept in step
 * by every filter, sort, category and paging change, and requestGoods sends only the one that
 * matches currentType. The presenter reports back through showActProducts or showActError, and
 * requestType decides whether the reply replaces the list, appends to it or drives the load
 * layout. The category list is rebuilt from each reply's aggregation map. A category/sort sliding
 * layer and a filter sliding layer share one shadow view, and a checkbox swaps the list between
 * grid and linear layouts.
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
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.info.GoodSortInfo;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.requestnew.AppOnlyReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.entity.responsenew.ProductTypeId;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.pages.adapter.CategoryAdapter;
import com.cydavo.shop.pages.adapter.GoodSortAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.presenter.ProductListPresenter;
import com.cydavo.shop.contracts.ActProductView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.widgets.MaterialRangeSlider;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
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
import java.util.Map;

public class ShoppeAreaActivity extends BaseToolbarActivity implements ViewStub.OnInflateListener, ActProductView,
        MaterialRangeSlider.RangeSliderListener {
    private static final String TAG = ShoppeAreaActivity.class.getSimpleName();

    private RecyclerView goodsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Both the grid and the linear adapter are built on the same goodsList, so swapping adapters
     * keeps the loaded items without copying.
     */
    private GoodsGridAdapter goodsGridAdapter;
    private GoodsAdapter goodsLinearAdapter;
    private CategoryAdapter categoryAdapter;
    private ProductListPresenter goodsListLoader;
    private CheckBox arrangeCheckBox;
    private LoadLayout loadLayout;
    private BGARefreshLayout refreshLayout;
    /**
     * Used for every type except 5. Each change is mirrored into appOnlyRequest so the two stay
     * equal whichever one requestGoods sends.
     */
    private GoodsListReqEntity goodsRequest;
    //专属请求字段的封装
    private AppOnlyReqEntity appOnlyRequest;

    private String pageTitle;
    private GridLayoutManager gridLayoutManager;

    private TextView categoryNameText;
    private TextView sortNameText;
    private ImageView categoryDownArrow;
    private ImageView sortDownArrow;

    private ViewStub sortStub;
    private ViewStub warehouseStub;
    private LinearLayout sortLayout;
    private View sortTabView;

    private GoodSortAdapter sortAdapter;
    private View shadowView;
    private SlidingLayer categorySlidingLayer;
    private SlidingLayer filterSlidingLayer;
    private ListSpacingDecoration dimenDecoration;
    private GridSpacingItemDecoration colorDecoration;
    /**
     * Both are copied from the page info of the last successful reply. Load-more asks for another
     * page only while currentPage is below totalPage.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Cleared while the grid/list swap animation runs, so a second toggle cannot start a new
     * animation on top of the first.
     */
    private boolean arrangeReady = true;
    private int currentType = 2;// 0预售，1销售前十，2新品列表,3免邮,4Deals,5专属
    private int requestType = 10;// 默认是10,当顶部刷新的时候是11,当底部刷新的时候接口是12

    /**
     * This list is cleared and refilled in place, never replaced, because both adapters hold a
     * reference to it.
     */
    private List<GoodsEntity> goodsList = new ArrayList<>();
    /**
     * Stays null until the first reply reaches updateCategories, so initCategoryAdapter normally
     * starts with an empty adapter.
     */
    private List<CategoryEntityRes> categoryList;
    /**
     * These two arrays are parallel: buildSortList pairs sortNames[i] with sortKeys[i] for every
     * index of sortKeys, so the names array must be at least as long as the keys array in use.
     */
    private String[] sortNames;
    private String[] sortKeys;
    private String[] sortKeyValues = {
            "",
            "releaseTime",
            "salesVolume",
            "reviewCount",
            "pirceAsc",
            "pirceDesc",
    };


    private String[] dealSortKeys = {
            "newest",
            "hottest",
            "price",
            "discount",
    };

    private TextView minPriceText;
    private TextView maxPriceText;
    private MaterialRangeSlider priceSlider;
    private RadioGroup filterRadioGroup;
    private RadioButton freeShippingRadio;
    private RadioButton onSaleRadio;
    /**
     * Set from the slider's integer callbacks and joined into the price range string only when
     * Apply is pressed.
     */
    private double minPrice = 0;
    private double maxPrice = 0;


    /**
     * The type is stored under "currentType", the key that both showEmpty and initGoodsList read
     * back from the intent extras.
     */
    public static void launch(BaseActivity context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentType", type);
        context.openActivity(ShoppeAreaActivity.class, bundle);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_shoppe);
        // The content layout starts in state 2, the same state showActProducts sets after a
        // first-page reply.
        getContentLayout().setLayoutState(2);
    }

    @Override
    protected void initView() {
        showSearchIcon();
        initSortTab();
        findViews();
    }


    @Override
    public void initPresenter() {
        goodsListLoader = new ProductListPresenter(this);
        // Pan mode keeps the window from resizing when a keyboard opens over the filter panel.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        goodsRequest = new GoodsListReqEntity();
        // isAgg is also set again in requestGoods before each request, so the reply keeps carrying
        // the aggregation map that updateCategories reads.
        goodsRequest.setIsAgg(1);

        //专属请求字段的封装
        appOnlyRequest = new AppOnlyReqEntity();
        appOnlyRequest.setIsAgg(1);

        // Page size 24 is set only on goodsRequest.
        goodsRequest.setSize(24);
        // Whenever the load layout enters its loading callback, the request for the current type
        // is sent.
        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                requestGoods();
            }
        });
        // This must run before initSortAdapter: showEmpty calls onRefresh, which fills sortKeys
        // and sortNames, and buildSortList reads them. Without that order, sortKeys is still null
        // and buildSortList fails.
        showEmpty();
        initCategoryAdapter();
        initSortAdapter();
        // Sets up the pull-to-refresh layout. The callbacks for pull and load-more are attached
        // later in initRefresh.
        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
    }

    /**
     * Each inflate listener is set before its inflate() call because onInflate fires during
     * inflate() and attaches the adapters there. initPresenter must already have built categoryAdapter
     * and sortAdapter, or the stub lists get null adapters.
     */
    @Override
    protected void initData() {
        warehouseStub.setOnInflateListener(this);
        sortStub.setOnInflateListener(this);
        sortStub.inflate();
        warehouseStub.inflate();
        initRefresh();
        // The back-to-top button scrolls goodsRecyclerView, the list that shows the products.
        getBackTopView().setBackTopHelper(new BackToTopHelper2(goodsRecyclerView));
    }

    private void showEmpty() {
        Intent mainIntent = getIntent();
        Bundle bundle = mainIntent.getExtras();
        if (bundle != null) {
            // When extras exist but hold no "currentType", getInt returns 0, so the screen is
            // treated as type 0.
            currentType = bundle.getInt("currentType");
        } else {
            // With no extras, currentType keeps its default of 2 and the load layout is put into
            // state 3.
            loadLayout.setLayoutState(3);
        }
        onRefresh();
    }

    private void onRefresh() {
        sortNames = getResources().getStringArray(R.array.goods_sort);
        // Every type starts from the standard six sort keys. Only types 4 and 5 replace them with
        // the four deal keys below.
        sortKeys = sortKeyValues;
        if (currentType == 0) {
            pageTitle = getStringById(R.string.presale);
            // Type 0 hides the whole sort tab bar. Type 1 hides only the sort control inside it,
            // so the category and filter controls stay visible.
            if (sortTabView != null) {
                sortTabView.setVisibility(View.GONE);
            }
        } else if (currentType == 1) {
            pageTitle = getStringById(R.string.home_top_sellers);
            if (sortLayout != null)
                sortLayout.setVisibility(View.GONE);
        } else if (currentType == 2) {
            pageTitle = getStringById(R.string.new_arrivals);
        } else if (currentType == 3) {
            pageTitle = getStringById(R.string.freeShipping);
        } else if (currentType == 4) {
            pageTitle = getStringById(R.string.deals);
            sortNames = getResources().getStringArray(R.array.goods_sort_deal);
            sortKeys = dealSortKeys;
            // Only type 4 shows its first sort name on the sort label at once. sortNameText must
            // already exist here, so initSortTab has to have run.
            sortNameText.setText(sortNames[0]);
        } else if (currentType == 5) {
            pageTitle = getStringById(R.string.app_only);
            sortNames = getResources().getStringArray(R.array.goods_sort_deal);
            sortKeys = dealSortKeys;
        }
        setTitle(pageTitle);

    }

    private void findViews() {
        loadLayout = (LoadLayout) findViewById(R.id.loadlayout);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_grid_refresh);
        shadowView = findViewById(R.id.goods_grid_shadow_view);
        categorySlidingLayer = (SlidingLayer) findViewById(R.id.goods_category_sliding_menu);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.goods_grid);
        warehouseStub = (ViewStub) findViewById(R.id.goods_warehouse_view);
        sortStub = (ViewStub) findViewById(R.id.goods_sort_view);

        // Both helpers need the views found above: initGoodsList uses goodsRecyclerView and
        // initCategoryMenu uses categorySlidingLayer.
        initCategoryMenu();
        initGoodsList();
    }

    /**
     * Builds the filter panel lazily. Every path that needs filterSlidingLayer first checks for
     * null and calls this, so the panel's views and listeners are wired only once.
     */
    private void initFilterPanel() {
        filterSlidingLayer = (SlidingLayer) findViewById(R.id.filter_sliding_layer);
        filterSlidingLayer.setStickTo(-1);
        filterSlidingLayer.setShadowSize(0);
        filterSlidingLayer.setShadowDrawable(null);
        filterSlidingLayer.setOnInteractListener(new PanelListener(true));
        // With dragging off, the filter layer opens and closes only through the filter button, the
        // Apply button, the shadow view and the back key.
        filterSlidingLayer.setSlidingEnabled(false);

        priceSlider = (MaterialRangeSlider) findViewById(R.id.price_slider);
        minPriceText = (TextView) findViewById(R.id.tv_min_price);
        maxPriceText = (TextView) findViewById(R.id.tv_max_price);
        filterRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        freeShippingRadio = (RadioButton) findViewById(R.id.rbtn_free_shipping);
        onSaleRadio = (RadioButton) findViewById(R.id.rbtn_on_sale);
        priceSlider.setMin(0);
        // The slider covers whole values from 0 to 9999. onMinChanged and onMaxChanged copy its
        // ends into minPrice and maxPrice.
        priceSlider.setMax(9999);
        priceSlider.setRangeSliderListener(this);
        // Picking a radio button sets the same keyword on both requests. Any other id, such as the
        // -1 that clearCheck reports, changes nothing here, which is why Reset also clears the
        // keyword by hand.
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == freeShippingRadio.getId()) {
                    goodsRequest.setKeyword("freeShipping");
                    appOnlyRequest.setKeyword("freeShipping");
                } else if (checkedId == onSaleRadio.getId()) {
                    goodsRequest.setKeyword("onSale");
                    appOnlyRequest.setKeyword("onSale");
                }
            }
        });

        // Reset only clears the price and keyword on both requests and puts the slider back. It
        // sends no request, so the list changes on the next Apply or refresh.
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("click_filter_search");
                filterRadioGroup.clearCheck();
                goodsRequest.setYjPrice("");
                goodsRequest.setKeyword("");
                appOnlyRequest.setYjPrice("");
                appOnlyRequest.setKeyword("");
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
                // The doubles are joined with a dash. For example, minPrice 0 and maxPrice 500
                // give "0.0-500.0".
                goodsRequest.setYjPrice(minPrice+ "-" + maxPrice);
                appOnlyRequest.setYjPrice(minPrice+ "-" + maxPrice);
                // requestType 10 with page 1 makes the next reply replace the list and update the
                // load layout, not append to it.
                requestType = 10;
                goodsRequest.setPage(1);
                appOnlyRequest.setPage(1);
                // Cancels any in-flight request and ends the refresh indicator, so an older reply
                // cannot land after the filtered one.
                stopLoading();

                // State 1 is the same state the category and sort clicks set after resetting to
                // page 1 to reload the list.
                loadLayout.setLayoutState(1);

            }
        });


    }

    private void initGoodsList() {
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = GridUtils.createGridLayoutManager(this);
        goodsGridAdapter = new GoodsGridAdapter(this, goodsList);
        goodsLinearAdapter = new GoodsAdapter(this, goodsList);
        // The adapters get the currentType value at this moment. The extras below then give them
        // the launched type directly.
        goodsGridAdapter.setListType(currentType);
        goodsLinearAdapter.setMode(currentType);

        Intent mainIntent = getIntent();
        Bundle bundle = mainIntent.getExtras();
        if (bundle != null) {
            goodsGridAdapter.setFromGoodsDetail(bundle.getInt("currentType"));
            goodsLinearAdapter.setDetailMode(bundle.getInt("currentType"));
        }
        colorDecoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext()),
                DensityUtil.dpToPx(this, 6.0F), true);
        // In right-to-left layouts the grid spacing decoration is told to mirror its offsets.
        if (AppUtils.isRtlLayout()) {
            colorDecoration.setRtl(true);
        }
        dimenDecoration = new ListSpacingDecoration(this,
                R.dimen.list_item_divider);
        // The grid setup is the starting state. The arrange checkbox listener swaps in the linear
        // manager and dimenDecoration when it is unchecked.
        goodsRecyclerView.addItemDecoration(colorDecoration);
        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setHasFixedSize(false);
        goodsRecyclerView.setAdapter(goodsGridAdapter);
        // Items whose adapterItemType is 1 fill a whole row, and all others take one column. For
        // example, with a span count of 2 a type-1 item uses both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (((GoodsEntity) goodsGridAdapter.getItem(position)).getAdapterItemType() == 1) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

    }

    private void initCategoryMenu() {
        // Opens from the side given by stick value -3. Its listener carries false, so its onClosed
        // also resets both arrow icons.
        if (categorySlidingLayer != null) {
            categorySlidingLayer.setStickTo(-3);
            categorySlidingLayer.setShadowSize(0);
            categorySlidingLayer.setShadowDrawable(null);
            categorySlidingLayer.setOnInteractListener(new PanelListener(false));
        }
    }

    private void initSortTab() {
        sortTabView = inflateTabLayout(R.layout.item_goods_act_sort_tab);
        sortLayout = (LinearLayout) sortTabView.findViewById(R.id.goods_sort);
        categoryNameText = (TextView) sortTabView.findViewById(R.id.tv_category);
        sortNameText = (TextView) sortTabView.findViewById(R.id.tv_sort);
        categoryDownArrow = (ImageView) sortTabView.findViewById(R.id.goods_category_down);
        sortDownArrow = (ImageView) sortTabView.findViewById(R.id.goods_sort_down);
        arrangeCheckBox = (CheckBox) sortTabView.findViewById(R.id.goods_arrange);
        categoryNameText.setText(getStringById(R.string.allcategories));
        // The listener runs the two-phase scale animation and swaps layout manager, decoration and
        // adapter together.
        arrangeCheckBox.setOnCheckedChangeListener(arrangeListener);

        TextView mTvFilterBtn = (TextView) sortTabView.findViewById(R.id.tv_filter_btn);
        mTvFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the filter panel also hides the back-to-top button.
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

    private CompoundButton.OnCheckedChangeListener arrangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The layout is swapped at once. The ObjectAnimator is only created here, and it
            // starts after its listener is attached.
            if (arrangeReady) {
                arrangeReady = false;
                arrangeCheckBox.setClickable(false);
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(goodsRecyclerView, "scaleX", 1,
                                0).setDuration(300);
                // Checked means grid and unchecked means list. Each branch removes the other
                // mode's decoration before adding its own, so only one spacing decoration is ever
                // attached.
                if (isChecked) {
                    goodsRecyclerView.setHasFixedSize(false);
                    goodsRecyclerView.setLayoutManager(gridLayoutManager);
                    goodsRecyclerView.removeItemDecoration(dimenDecoration);
                    goodsRecyclerView.addItemDecoration(colorDecoration);
                    goodsRecyclerView.setAdapter(goodsGridAdapter);
                } else {
                    goodsRecyclerView.setHasFixedSize(false);
                    goodsRecyclerView.setLayoutManager(linearLayoutManager);
                    goodsRecyclerView.removeItemDecoration(colorDecoration);
                    goodsRecyclerView.addItemDecoration(dimenDecoration);
                    goodsRecyclerView.setAdapter(goodsLinearAdapter);
                }
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(
                            Animator animation) {
                        // Once the list has shrunk to zero width, a second 300 ms animation scales
                        // it back to full width, so a toggle takes about 600 ms in all.
                        ObjectAnimator animator = ObjectAnimator
                                .ofFloat(goodsRecyclerView,
                                        "scaleX", 0, 1).setDuration(
                                        300);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only after the grow animation ends are toggles allowed again and
                                // the checkbox made clickable.
                                arrangeReady = true;
                                arrangeCheckBox
                                        .setClickable(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources once the screen is gone.
        if (goodsListLoader != null)
            goodsListLoader.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the filter layer first, then the category layer, and consumes the key. The
        // activity handles back as usual only when both are closed or not yet built.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterSlidingLayer != null && filterSlidingLayer.isOpened()) {
                filterSlidingLayer.close(true);
                return true;
            } else if (categorySlidingLayer != null && categorySlidingLayer.isOpened()) {
                categorySlidingLayer.close(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCategoryAdapter() {
        categoryAdapter = new CategoryAdapter(this, new ArrayList<CategoryEntityRes>());
        // categoryList is normally still null here, so this branch fills the adapter only if
        // categories were loaded before the adapter was built.
        if (!CollectionUtils.isEmpty(categoryList)) {
            addAllCategory(categoryList);
            categoryAdapter.addList(categoryList);
        }
        categoryAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                requestType = 10;
                // The item comes from the adapter's own data, so position 0 is the "all
                // categories" entry that addAllCategory inserts with id 0.
                CategoryEntityRes info = (CategoryEntityRes) categoryAdapter.getData().get(position);
                categoryAdapter.setSelectedId(info.getCategoryId());
                categoryNameText.setText(info.getCname());
                // Stops any pending request before the new category is applied, so a reply for the
                // old category cannot replace the new one.
                stopLoading();
                categorySlidingLayer.close(true);
                // The category and page 1 go into both requests. requestType 10 makes the reply
                // replace the list.
                goodsRequest.setCategoryId(info.getCategoryId());
                goodsRequest.setPage(1);
                //专属请求字段的封装
                appOnlyRequest.setCategoryId(info.getCategoryId());
                appOnlyRequest.setPage(1);

                goodsListLoader.refresh();
                loadLayout.setLayoutState(1);
            }

        });
    }

    private void initSortAdapter() {
        sortAdapter = new GoodSortAdapter(this, buildSortList());
        sortAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                requestType = 10;
                GoodSortInfo info = (GoodSortInfo) sortAdapter.getData().get(position);
                sortAdapter.setSelectedId(info.getId());
                sortNameText.setText(info.getName());
                // The short name sent to the server is the sort key at the same index as the name
                // shown, as paired in buildSortList.
                goodsRequest.setSort(info.getShortName());
                goodsRequest.setPage(1);
                //专属请求字段的封装
                appOnlyRequest.setSort(info.getShortName());
                appOnlyRequest.setPage(1);

                stopLoading();
                goodsListLoader.refresh();
                // Sort and category lists share categorySlidingLayer, so choosing a sort closes
                // that layer.
                categorySlidingLayer.close(true);
                loadLayout.setLayoutState(1);
            }
        });
    }

    /**
     * 去新增全部分类的目录
     *
     * @param categoryList
     */
    private void addAllCategory(List<CategoryEntityRes> categoryList) {
        CategoryEntityRes categoryInfo = new CategoryEntityRes();
        categoryInfo.setCname(getStringById(R.string.allcategories));
        categoryInfo.setParentId(categoryInfo.getParentId());
        // The entry is inserted at index 0 with category id 0, and the list passed in is changed
        // in place.
        categoryInfo.setCategoryId(0);
        categoryList.add(0, categoryInfo);
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull refresh restarts both requests at page 1. requestType 11 makes the reply
                // replace the list without touching the load layout.
                requestType = 11;
                goodsRequest.setPage(1);
                //专属请求字段的封装
                appOnlyRequest.setPage(1);

                requestGoods();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                requestType = 12;
                // The page is raised only while more pages remain. For example, with currentPage 2
                // and totalPage 3, page 3 is requested. showActError lowers the page again if that
                // request fails.
                if (currentPage < totalPage) {
                    goodsRequest.setPage(goodsRequest.getPage() + 1);
                    //专属请求字段的封装
                    appOnlyRequest.setPage(appOnlyRequest.getPage() + 1);
                    requestGoods();
                    return true;
                }
                // At the last page only a toast is shown, and false is returned so the layout does
                // not stay in its loading-more state.
                ToastUtil.show(R.string.no_data);
                return false;
            }
        });
    }

    private void requestGoods() {
        // Type 5 uses the separate app-only call and request. Every other type goes through
        // loadGoodsList with the type passed along.
        if (currentType == 5) {
            //专属请求字段的封装
            appOnlyRequest.setIsAgg(1);
            goodsListLoader.loadAppOnlyList(appOnlyRequest);
        } else {
            goodsRequest.setIsAgg(1);
            goodsListLoader.loadGoodsList(goodsRequest, currentType, false);
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public String getRequestTag() {
        return getTag();
    }

    @Override
    public void showActProducts(InfoBaseJsonForNew2<ActProductRes> data, String msg) {
        // Categories are rebuilt from every reply, including load-more pages, before the products
        // are handled.
        updateCategories(data.getData().getAggsMap());
        List<GoodsEntity> goodsEntities = data.getData().getPblist();
        currentPage = data.getPage().getCurrentPage();
        totalPage = data.getPage().getTotalPage();
        // requestType says which action sent the request: 11 pull refresh, 12 load more, and
        // anything else the first load or a filter, sort or category change.
        switch (requestType) {
            // A pull refresh with an empty page keeps the current list.
            case 11:
                stopLoading();
                if (!CollectionUtils.isEmpty(goodsEntities)) {
                    goodsList.clear();
                    goodsList.addAll(goodsEntities);
                    goodsRecyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case 12:
                stopLoading();
                if (!CollectionUtils.isEmpty(goodsEntities)) {
                    // Both adapters share goodsList, so the grid adapter's count is the list size
                    // before appending. For example, 24 items plus a page of 24 scrolls to
                    // position 24, the first new item.
                    int size = goodsGridAdapter.getItemCount();
                    goodsList.addAll(goodsEntities);
                    goodsRecyclerView.getAdapter().notifyDataSetChanged();
                    if (goodsGridAdapter.getItemCount() - size >= 1) {
                        goodsRecyclerView.smoothScrollToPosition(size);
                    }
                } else {
                    ToastUtil.show(getStringById(R.string.no_data));
                    // An empty load-more page shows a toast and returns early, which also skips
                    // the long-press hint check below.
                    return;
                }
                break;
            // The default case replaces the list even with an empty page and sets the load layout
            // to state 2.
            default:
                loadLayout.setLayoutState(2);
                goodsList.clear();
                goodsList.addAll(goodsEntities);
                goodsRecyclerView.getAdapter().notifyDataSetChanged();
                break;
        }

        //显示长按提示
        SharedPreferences sp = PreferenceUtils.getDefaultPrefs(this);
        // The flag is written false before the hint is shown, so the long-press hint appears once
        // per stored preferences, on the first reply that gets this far.
        boolean flagShowDirector
                = PreferenceUtils.getBoolean(sp, "show_long_click_director", true);
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "show_long_click_director", false);
            showDirectorHint();
        }
    }

    private void updateCategories(Map<String, List<ProductTypeId>> aggsMap) {
        // Only the list stored under this aggregation key is used to build categories.
        List<ProductTypeId> list = aggsMap.get("mutil.productTypes.productTypeId");
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        } else {
            // The same list object is reused. It is cleared and refilled here, and its contents
            // are then handed to the adapter through replaceAll.
            categoryList.clear();
        }
        if (!CollectionUtils.isEmpty(list)) {
            for (ProductTypeId productTypeId : list) {
                CategoryEntityRes entityRes = new CategoryEntityRes();
                entityRes.setCategoryId(productTypeId.getId());
                // The parent id is stored as the text form of the type id itself.
                entityRes.setParentId(String.valueOf(productTypeId.getId()));
                entityRes.setCname(productTypeId.getName());
                categoryList.add(entityRes);
            }
        }
        // When the reply has no types, the list stays empty, the "all categories" entry is not
        // added and the adapter keeps its previous entries.
        if (!CollectionUtils.isEmpty(categoryList)) {
            addAllCategory(categoryList);
            categoryAdapter.replaceAll(categoryList);
        }
    }

    @Override
    public void showActError(int errorCode, String msg) {
        switch (requestType) {
            case 11:
                stopLoading();
                break;
            case 12:
                stopLoading();
                // A failed load-more undoes the page increment from
                // onBGARefreshLayoutBeginLoadingMore, so the next attempt asks for the same page
                // again.
                goodsRequest.setPage(goodsRequest.getPage() - 1);
                appOnlyRequest.setPage(appOnlyRequest.getPage() - 1);
                break;
            default:
                // Only first loads change the load layout on error: errorCode -1 gives state 4 and
                // any other code gives state 3.
                if (errorCode == -1) {
                    loadLayout.setLayoutState(4);
                } else {
                    loadLayout.setLayoutState(3);
                }
                break;
        }
    }

    /**
     * Holds the window's decor view while the long-press hint overlay is attached, and
     * directorShowing records whether the overlay is still there.
     */
    private FrameLayout directorContainer;
    private boolean directorShowing;

    private void showDirectorHint() {
        final View llDirector = LayoutInflater.from(this).inflate(
                R.layout.page_directer_long_click, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The overlay is added over the whole window's decor view as a full-size child, so it
        // covers the toolbar too.
        directorContainer = (FrameLayout) getWindow().getDecorView();
        directorContainer.addView(llDirector, lp);
        directorShowing = true;
        llDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a tap or the 4000 ms timer removes the overlay. Whichever runs second
                // finds directorShowing false and does not remove it again.
                if (directorShowing) {
                    directorContainer.removeView(llDirector);
                }
                directorShowing = false;
            }
        });
        // The Handler is created on the thread that shows the hint, so the removal runs on that
        // thread about 4 seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (directorShowing) {
                    directorContainer.removeView(llDirector);
                }
                directorShowing = false;
            }
        }, 4000);
    }

    /**
     * Cancels requests registered with HttpManager under TAG and ends the refresh or load-more
     * indicator.
     */
    private void stopLoading() {
        HttpManager.getInstance().cancel(TAG);
        RefreshHelper.endRefreshing(refreshLayout);
    }

    public void onItemClick(View v) {
        switch (v.getId()) {
            // The shadow is made visible only in PanelListener.onOpen, which builds the filter
            // panel first if it is missing, so both layers exist when the shadow is tapped.
            case R.id.goods_grid_shadow_view:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                }
                if (filterSlidingLayer.isOpened()) {
                    filterSlidingLayer.close(true);
                }
                break;
            // The category and sort lists share one sliding layer. This case shows the category
            // stub and hides the sort stub before opening, and turns the category arrow up.
            case R.id.goods_warehouse:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                } else {
                    categorySlidingLayer.open(true);
                    categoryDownArrow.setImageResource(R.mipmap.ic_pul_up);
                    warehouseStub.setVisibility(View.VISIBLE);
                    sortStub.setVisibility(View.GONE);
                }
                break;
            // Same as the category case but shows the sort stub. PanelListener.onClosed turns both
            // arrows back down.
            case R.id.goods_sort:
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                } else {
                    categorySlidingLayer.open(true);
                    sortStub.setVisibility(View.VISIBLE);
                    warehouseStub.setVisibility(View.GONE);
                    sortDownArrow.setImageResource(R.mipmap.ic_pul_up);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs inside each ViewStub.inflate call and attaches the matching adapter to the stub's list.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        switch (stub.getId()) {
            case R.id.goods_warehouse_view:
                setupWarehouseList(inflated);
                break;
            case R.id.goods_sort_view:
                setupSortList(inflated);
                break;
            default:
                break;
        }
    }

    private void setupWarehouseList(View view) {
        RecyclerView warehouseRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stub_warehouse);
        // Nested scrolling is turned off on each stub list so it scrolls on its own inside the
        // sliding layer.
        warehouseRecyclerView.setNestedScrollingEnabled(false);
        warehouseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        warehouseRecyclerView.setAdapter(categoryAdapter);
    }

    private void setupSortList(View view) {
        RecyclerView sortRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stub_sort);
        sortRecyclerView.setNestedScrollingEnabled(false);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sortRecyclerView.setAdapter(sortAdapter);
    }

    private List<GoodSortInfo> buildSortList() {
        List<GoodSortInfo> goodSortInfo = new ArrayList<>();
        // The item id is the index. For example, for type 4 there are four entries with ids 0 to 3
        // and the deal sort keys in order.
        for (int i = 0; i < sortKeys.length; i++) {
            GoodSortInfo sortInfo = new GoodSortInfo();
            sortInfo.setId(i);
            sortInfo.setName(sortNames[i]);
            sortInfo.setShortName(sortKeys[i]);
            sortInfo.setCheck(false);
            goodSortInfo.add(sortInfo);
        }
        return goodSortInfo;
    }

    /**
     * The flag is true for the listener on filterSlidingLayer and false for the one on
     * categorySlidingLayer. In onOpen(), each listener calls close(true) on the layer the flag
     * selects when that layer's isOpened() is true.
     */
    private class PanelListener implements SlidingLayer.OnInteractListener {

        private final boolean isCategoryPanel;


        public PanelListener(boolean isCategoryPanel) {
            this.isCategoryPanel = isCategoryPanel;
        }

        @Override
        public void onOpen() {
            // Any panel opening shows the shared shadow and turns off the drawer until onClosed
            // turns it back on.
            shadowView.setVisibility(View.VISIBLE);
            setDrawerEnabled(false);

            // Builds the filter panel here if it is missing, so the close checks below and the
            // shadow click never meet a null filter layer.
            if (filterSlidingLayer == null) {
                initFilterPanel();
            }
            if (isCategoryPanel) {
                if (categorySlidingLayer.isOpened()) {
                    categorySlidingLayer.close(true);
                }
            } else {
                if (filterSlidingLayer.isOpened()) {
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

        @Override
        public void onClosed() {

            if (filterSlidingLayer == null) {
                initFilterPanel();
            }

            // The shadow is hidden only when both layers report isClosed() as true.
            if (categorySlidingLayer.isClosed() && filterSlidingLayer.isClosed()) {
                shadowView.setVisibility(View.GONE);
            }
            // Only the listener built with false, the one on categorySlidingLayer, puts the
            // category and sort arrows back to pointing down.
            if (!isCategoryPanel) {
                sortDownArrow.setImageResource(R.mipmap.ic_pul_down);
                categoryDownArrow.setImageResource(R.mipmap.ic_pul_down);
            }
            setDrawerEnabled(true);
        }
    }

    @Override
    public void onMaxChanged(int newValue) {
        // The upper bound is shown without currency, while onMinChanged formats the lower bound
        // with the "US$" label.
        maxPriceText.setText(PriceFormatter.formatPriceNoCurrency(getContext(), newValue));
        maxPrice = newValue;
    }

    /**
     * Stores the slider's lower end. It reaches the requests only when Apply is pressed.
     */
    @Override
    public void onMinChanged(int newValue) {
        minPriceText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), newValue, "US$"));
        minPrice = newValue;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The returning shared-element transition is held until the product list has been laid
            // out again, so the transition can find the target view.
            postponeEnterTransition();
            goodsRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself on the first pre-draw, so the postponed
                    // transition is started once per re-entry.
                    goodsRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goodsRecyclerView.requestLayout();
                        startPostponedEnterTransition();
                    }
                    // Returning true lets this frame draw normally.
                    return true;
                }
            });
        }
    }

}
