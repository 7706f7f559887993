/*
 * Shows one brand's goods as a paged grid or list, with a floating sort tab and a sliding menu for
 * warehouse and sort filters. The views and both adapters are built first. Then the intent extras
 * are read, and a brand-detail request and a goods-page request are issued. Their callbacks record
 * loadSource and loadState, so showBannerMap and updateLoadState can pick the content layout state
 * from both results. Choosing a warehouse or a sort order stores warehouseCode or sortKey, which
 * loadGoods sends. Both adapters receive the same goods, so toggleListLayout can swap grid and
 * list behind a scale animation, and a snow overlay is added when a theme flag and the page title
 * both match.
 */
package com.cydavo.shop.pages.goods.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.http.HttpManager;
import com.cydavo.shop.R;
import com.cydavo.shop.anim.themeview.SnowAnim;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.RecommendDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.contracts.RecommendDetailView;
import com.cydavo.shop.contracts.SearchResultView;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.pages.adapter.StorageAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter2;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.presenter.brand.BrandDetailPresenter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.shop.widgets.slidinglayer.SlidingLayer;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌商品列表
 */
public class BrandGoodsListActivity extends BaseToolbarActivity implements ViewStub.OnInflateListener, RecommendDetailView, SearchResultView, StorageAdapter.OnItemSelectListener {
  /**
   * Used as the request tag for every goods and storage request, and as the tag that finishRefresh
   * cancels by, so all of this page's requests share one cancel group.
   */
  private static final String TAG = BrandGoodsListActivity.class.getSimpleName();
  /**
   * Read from the "brand_id" extra and sent with each brand-detail request; stays 0 when the extra
   * is absent.
   */
  private int brandId;
  private String brandName;
  /**
   * Mirrors the page title (empty when the title is null) and is only used to match theme
   * keywords.
   */
  private String searchKeyword = "";
  /**
   * Short name of the chosen warehouse, sent with each goods request. The empty default, like the
   * synthetic "all" entry, sends an empty code.
   */
  private String warehouseCode = "";
  /**
   * One of the sortValues entries, sent with each goods request; empty until a sort row is chosen.
   */
  private String sortKey = "";
  /**
   * Page sent with the next goods request. It is reset to 0 for a full load, incremented for
   * load-more, decremented again if that load fails, and overwritten from the page info of each
   * non-empty result.
   */
  private int currentPage;
  /**
   * Page count from the last non-empty goods result; load-more is refused once currentPage reaches
   * it.
   */
  private int totalPage;
  /**
   * True between a load-more request and its result. It stops showBannerMap from auto-opening a
   * single result and tells showSearchError to roll the page back.
   */
  private boolean loadingMore = false;
  /**
   * 是否选择了分类，从而导致重新加载列表数据
   */
  private boolean filterSelected = false;
  private BrandDetailPresenter brandInfoLoader;
  private GoodsSearchPresenter goodsPresenter;
  private RecommendDetailEntityRes brandInfo = null;
  /**
   * Created only when themeActive is true, so every use must check for null.
   */
  private SnowAnim snowAnim;
  /**
   * 特殊时间专辑满屏幕下雪
   */
  private boolean snowEnabled;
  /**
   * Filled in readIntentExtras and matched case-insensitively as substrings of searchKeyword.
   */
  private List<String> themeKeywords = new ArrayList<>();
  /**
   * True when the theme flag and a keyword both matched; it selects red arrows and text in place
   * of the default ones throughout the menu handlers.
   */
  private boolean themeActive;
  /**
   * 是否是网格布局
   */
  private boolean isGridLayout = true;
  /**
   * Each stub is inflated once in initData, and onInflate binds its content by stub id.
   */
  private ViewStub failedStub;
  private ViewStub warehouseStub;
  private ViewStub sortStub;
  private TextView categoryText;
  private TextView sortText;
  /**
   * 排序框
   */
  private List<TextView> sortTextViews;
  private List<CheckBox> sortCheckBoxes;
  private List<String> sortLabels;
  private List<String> sortValues;
  private List<LinearLayout> sortItemLayouts;
  /**
   * Index into sortLabels and sortValues of the highlighted sort row; 0 is the first (featured)
   * row.
   */
  private int sortType = 0;
  private BGARefreshLayout refreshLayout;
  private GoodsListAdapter gridAdapter;
  private StorageAdapter warehouseAdapter;
  private GoodsListAdapter2 listAdapter;
  private RecyclerView warehouseList;
  /**
   * The grid and list decorations are swapped along with the layout managers, so only one of them
   * is attached at a time.
   */
  private GridSpacingItemDecoration itemDecoration;
  private ListSpacingDecoration spaceDecoration;
  private GridLayoutManager gridLayoutManager;
  private LinearLayoutManager linearLayoutManager;
  private String pageTitle;
  /**
   * When true, showGoodsList adds a type-1 title header to both adapters; showBannerMap clears it
   * before every non-empty result.
   */
  private boolean needsTitle = false;
  private SlidingLayer categoryMenu;
  private LinearLayout sortTab;
  private RecyclerView goodsGrid;
  private View shadowView;
  private ImageView categoryArrow;
  private ImageView sortArrow;
  private ImageButton arrangeButton;

  @Override
  protected void onStop() {
    super.onStop();
    // snowAnim exists only when the theme matched; resetting it whenever the page stops keeps the
    // overlay from running off screen.
    showEmpty();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    showEmpty();
    // The presenters are null only if initPresenter never ran, hence the guards.
    if (goodsPresenter != null) {
      goodsPresenter.onDestroy();
    }
    if (brandInfoLoader != null) {
      brandInfoLoader.release();
    }
  }

  private void showEmpty() {
    if (null != snowAnim) {
      snowAnim.reset();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean hasBack = true;
    // When categoryMenu.isOpened() holds, the back key is consumed (returns true) and close(true) runs
    // instead of the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && categoryMenu.isOpened()) {
      categoryMenu.close(true);
    } else {
      hasBack = super.onKeyDown(keyCode, event);
    }
    return hasBack;
  }

  @Override
  public void initLayout() {
    setContentView(R.layout.activity_brand_goods_layout);
    getWindow().setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override
  protected void initView() {
    // bindSortTab must run before bindViews, which reassigns sortTab from the same id. Both must
    // finish before initPresenter, which reads categoryText, sortText and the adapters built in
    // setupGoodsList.
    getSearchIcon().setVisibility(View.GONE);
    bindSortTab();
    bindViews();
  }

  @Override
  public void initPresenter() {
    // Must run after initView, because it writes into the adapters and tab views built there.
    readIntentExtras();
    goodsPresenter = new GoodsSearchPresenter(this);
    brandInfoLoader = new BrandDetailPresenter(this);
    // Each full load resets paging to 0 before the goods request, so the first page is fetched;
    // loadBrandOrGoods reuses brand info that already arrived.
    getContentLayout().setCallback(new LoadingCallback() {
      @Override
      public void onLoading() {
        loadBrandOrGoods();
        currentPage = 0;
        loadGoods();
      }
    });
    // Creates warehouseAdapter, which the warehouse stub binds when inflated, so this must run
    // before initData.
    onRefresh();
  }

  private void onRefresh() {
    // The adapter starts empty and is filled from the local storage table, or from the server when
    // that table has nothing.
    warehouseAdapter = new StorageAdapter(this, new ArrayList<>());
    warehouseAdapter.setOnItemClickListener(this);
    StorageDao db = new StorageDao();
    List<StorageEntityRes> warehouses = db.findAll();
    if (!CollectionUtils.isEmpty(warehouses)) {
      addAllWarehouse(warehouses);
      warehouseAdapter.replaceAll(warehouses);
    } else {
      // The server path ends in showStorageStock, which adds the same "all" entry as the database
      // path.
      goodsPresenter.loadStorage(TAG);
    }
  }

  /**
   * Inserts a synthetic, pre-selected entry at index 0 with an empty short name, so picking it
   * sends an empty warehouse code. For example, [A, B] becomes [All, A, B]. The passed list is
   * modified in place and must accept an insertion.
   */
  private void addAllWarehouse(List<StorageEntityRes> warehouses) {
    StorageEntityRes all = new StorageEntityRes();
    all.setShortName("");
    all.setSelect(true);
    all.setName(getStringById(R.string.all_warehouse));
    warehouses.add(0, all);
  }

  @Override
  public void onSelected(StorageEntityRes tag) {
    // Marking the reload as filtered keeps showBannerMap from jumping to a detail page when the
    // filtered result has exactly one item.
    filterSelected = true;
    warehouseCode = tag.getShortName();
    categoryText.setText(tag.getName());
    gridAdapter.setWarehouse(tag.getName());
    listAdapter.setWareHouse(tag.getName());
    // Cancels any in-flight request tagged TAG before the new warehouse takes effect, so a stale
    // page cannot land after the filter change.
    finishRefresh();
    shadowView.setVisibility(View.GONE);
    categoryMenu.close(true);
    // State 1 is also what the failure view sets on click.
    getContentLayout().setLayoutState(1);
  }

  /**
   * Packs the three extras under the keys that readIntentExtras reads back.
   */
  public static void start(BaseActivity activity, String brandName, String title, int brandId) {
    Bundle bundle = new Bundle();
    bundle.putString("brand_name", brandName);
    bundle.putString("title", title);
    bundle.putInt("brand_id", brandId);
    activity.openActivity(BrandGoodsListActivity.class, bundle);
  }

  private void readIntentExtras() {
    Bundle extra = getIntent().getExtras();
    if (extra != null) {
      pageTitle = extra.getString("title");
      setTitle(pageTitle);
      // A null title is stored as empty, so toLowerCase in matchesThemeKeyword cannot fail.
      searchKeyword = pageTitle == null ? "" : pageTitle;
      brandName = extra.getString("brand_name");
      brandId = extra.getInt("brand_id");
      listAdapter.setTitle(pageTitle);
      gridAdapter.setKeyword(pageTitle);
      // sortKey is still empty here, so neither branch of updateSortText matches and sortType
      // stays 0.
      updateSortText();
      themeKeywords.add(getStringById(R.string.christmas_keyword));
      themeKeywords.add("Hallow");
      themeKeywords.add("gingerbread");
      themeKeywords.add("rudolph");
      themeKeywords.add("eggnog");
      themeKeywords.add("mull");
      themeKeywords.add("merry");
      themeKeywords.add("sweets");
      themeKeywords.add("sugar");
      themeKeywords.add("tinsel");
      themeKeywords.add("yule");
      themeKeywords.add("sleigh bells");
      themeKeywords.add("plum pudding");
      themeKeywords.add("icicle");
      themeKeywords.add("pumpkin pie");
      themeKeywords.add("cellophane");
      themeKeywords.add("candy");
      // Both conditions must hold. The keyword list only matters when the theme config flag is on.
      themeActive = ThemeConfig.getInstance().isHalloweenTheme() && matchesThemeKeyword();
      if (themeActive) {
        // The overlay is added to the decor view with MATCH_PARENT in both directions, so it
        // covers the whole window, toolbar included.
        FrameLayout root = (FrameLayout) getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        snowAnim = new SnowAnim(this);
        root.addView(snowAnim, params);
        snowEnabled = true;
        categoryText.setTextColor(getColorById(R.color.red_fc453f));
        sortText.setTextColor(getColorById(R.color.red_fc453f));
        categoryArrow.setImageResource(R.mipmap.ic_pul_down_red);
        sortArrow.setImageResource(R.mipmap.ic_pul_down_red);
        refreshLayout.setBackgroundColor(getColorById(R.color.yellow_ff9900));
      }
    } else {
      // Without extras no request is set up for a brand, and the content layout is put straight
      // into state 3.
      getContentLayout().setLayoutState(3);
    }
  }

  /**
   * Maps a known sortKey to its label and to the index of the same value in sortValues:
   * "releaseTime" is index 1 and "salesVolume" is index 2. Other keys leave the label and sortType
   * unchanged.
   */
  private void updateSortText() {
    if (sortKey.equals("salesVolume")) {
      sortText.setText(getString(R.string.most_popular));
      sortType = 2;
    } else if (sortKey.equals("releaseTime")) {
      sortText.setText(getString(R.string.newest));
      sortType = 1;
    }
  }

  /**
   * Returns on the first hit. For example, a title "Candy Corn Set" lowercases to "candy corn
   * set", which contains "candy", so the loop stops there.
   */
  private boolean matchesThemeKeyword() {
    boolean match = false;
    for (String keyword : themeKeywords) {
      if (searchKeyword.toLowerCase().contains(keyword.toLowerCase())) {
        match = true;
        break;
      }
    }
    return match;
  }

  private void bindViews() {
    sortTab = (LinearLayout) findViewById(R.id.top_goods_sort_tab);
    refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_grid_refresh);
    failedStub = (ViewStub) findViewById(R.id.goods_shoppe_failed);
    shadowView = findViewById(R.id.goods_grid_shadow_view);
    categoryMenu = (SlidingLayer) findViewById(R.id.goods_category_sliding_menu);
    goodsGrid = (RecyclerView) findViewById(R.id.goods_grid);
    warehouseStub = (ViewStub) findViewById(R.id.goods_warehouse_view);
    sortStub = (ViewStub) findViewById(R.id.goods_sort_view);

    // The refresh layout is configured before the menu and list, which do not depend on it.
    RefreshHelper.initRefreshLayout(refreshLayout, this, true);
    RefreshHelper.applyStyle(refreshLayout);
    setupCategoryMenu();
    setupGoodsList();
  }

  private void setupGoodsList() {
    // Both managers are created up front and kept, so toggling layouts reuses them and does not
    // rebuild them.
    linearLayoutManager = new LinearLayoutManager(this);
    gridLayoutManager = GridUtils.createGridLayoutManager(this);
    List<GoodsEntity> list = new ArrayList<>();
    // Both adapters start on the same empty list; later results are handed to each adapter
    // separately.
    gridAdapter = new GoodsListAdapter(this, list, new ArrayList<>());
    listAdapter = new GoodsListAdapter2(this, list, new ArrayList<>());
    // The column count comes from GridUtils, so the spacing decoration matches the grid manager's
    // span count, with 6 dp gaps.
    itemDecoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext()),
      DensityUtil.dpToPx(this, 6.0F), true);
    if (AppUtils.isRtlLayout()) {
      itemDecoration.setRtl(true);
    }
    spaceDecoration = new ListSpacingDecoration(this, R.dimen.mytomtop_margin_6);
    goodsGrid.addItemDecoration(itemDecoration);
    // The grid is the initial layout, matching isGridLayout's default of true.
    goodsGrid.setLayoutManager(gridLayoutManager);
    goodsGrid.setHasFixedSize(false);
    goodsGrid.setAdapter(gridAdapter);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int spanSize = 1;
        // these view types fill the whole row
        if (gridAdapter.getItemViewType(position) == 1) {
          spanSize = gridLayoutManager.getSpanCount();
        } else if (gridAdapter.getItemViewType(position) == 3) {
          spanSize = gridLayoutManager.getSpanCount();
        } else if (gridAdapter.getItemViewType(position) == 4) {
          spanSize = gridLayoutManager.getSpanCount();
        } else if (gridAdapter.getItemViewType(position) == 5) {
          spanSize = gridLayoutManager.getSpanCount();
        } else if (gridAdapter.getItemViewType(position) == 6) {
          spanSize = gridLayoutManager.getSpanCount();
        }
        return spanSize;
      }
    });
  }

  private void setupCategoryMenu() {
    if (categoryMenu != null) {
      // The menu has its shadow removed and reports open and close through
      // SlidingInteractListener, which toggles the dim view and the drawer.
      categoryMenu.setStickTo(-3);
      categoryMenu.setShadowSize(0);
      categoryMenu.setShadowDrawable(null);
      categoryMenu.setOnInteractListener(new SlidingInteractListener());
    }
  }

  private void bindSortTab() {
    sortTab = (LinearLayout) findViewById(R.id.top_goods_sort_tab);
    categoryText = (TextView) sortTab.findViewById(R.id.tv_category);
    sortText = (TextView) sortTab.findViewById(R.id.tv_sort);
    categoryArrow = (ImageView) sortTab.findViewById(R.id.goods_category_down);
    sortArrow = (ImageView) sortTab.findViewById(R.id.goods_sort_down);
    arrangeButton = (ImageButton) sortTab.findViewById(R.id.goods_arrange);
    // Records the tab's screen Y as the threshold the scroll listener compares the in-list sort
    // header against.
    int[] local = new int[2];
    sortTab.getLocationOnScreen(local);
    sortTabTop = local[1];
    // INVISIBLE keeps the tab's space in the layout, unlike the GONE used when scrolling hides it.
    sortTab.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void initData() {
    // Listeners are set before inflating, so onInflate runs for each stub.
    warehouseStub.setOnInflateListener(this);
    sortStub.setOnInflateListener(this);
    failedStub.setOnInflateListener(this);
    // Inflating the sort stub first builds the sort lists that showSortOptions later reads. The
    // warehouse stub needs warehouseAdapter, which initPresenter has already created.
    sortStub.inflate();
    warehouseStub.inflate();
    failedStub.inflate();
    getBackTopView().setBackTopHelper(new BackToTopHelper2(goodsGrid));
    RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
      @Override
      public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

      }

      @Override
      public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        boolean hasNext = false;
        if (currentPage < totalPage) {
          loadingMore = true;
          currentPage++;
          loadGoods();
          hasNext = true;
        } else {
          ToastUtil.show(R.string.no_data);
        }
        return hasNext;
      }
    });
    goodsGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int[] local = new int[2];
        sortTab.getLocationOnScreen(local);
        sortTabTop = local[1];
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = goodsGrid.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
          LinearLayout label = gridAdapter.getSortTabLayout();
          if (label == null) {
            //is empty or loading
            return;
          }
          int top = getScreenTop(label);
          Logger.debug("onScrolled", top + " ; " + sortTabTop + "  ;" + sortTabPinned);
          if (top <= sortTabTop) {
            sortTab.setVisibility(View.VISIBLE);
          } else if (!sortTabPinned) {
            sortTab.setY(0);
            sortTab.setVisibility(View.GONE);
          }
        } else {
          LinearLayout label = listAdapter.getSortTabLayout();
          if (label == null) {
            //is empty or loading
            return;
          }
          int top = getScreenTop(label);
          if (top <= sortTabTop) {
            sortTab.setVisibility(View.VISIBLE);
          } else if (!sortTabPinned) {
            sortTab.setY(0);
            sortTab.setVisibility(View.GONE);
          }
        }
      }
    });
  }
  /**
   * Set while a menu opened from the tab is showing, so scrolling does not hide the tab; cleared
   * when the menu closes.
   */
  private boolean sortTabPinned = false;
  int sortTabTop = 0;

  /**
   * Returns the view's Y on screen, or 0 for a null view.
   */
  public int getScreenTop(View view) {
    if (view == null) {
      return 0;
    }
    int[] local = new int[2];
    view.getLocationOnScreen(local);
    return local[1];
  }

  /**
   * Scrolls the list by the in-list sort header's top offset inside the RecyclerView, which brings
   * that header to the list's top edge. For example, a top of 420 scrolls down 420 px. It then
   * pins the floating tab so the scroll listener keeps it visible.
   */
  private void scrollToSortTab() {
    RecyclerView.LayoutManager layoutManager = goodsGrid.getLayoutManager();
    int labelTop;
    if (layoutManager instanceof GridLayoutManager) {
      LinearLayout label = gridAdapter.getSortTabLayout();
      if (label == null) {
        //is empty or loading
        return;
      }
      labelTop = label.getTop();
    } else {
      LinearLayout label = listAdapter.getSortTabLayout();
      if (label == null) {
        //is empty or loading
        return;
      }
      labelTop = label.getTop();
    }
    sortTabPinned = true;
    sortTab.setVisibility(View.VISIBLE);
    if (labelTop <= sortTabTop) {
      goodsGrid.scrollBy(0, labelTop);
    } else {
      goodsGrid.scrollBy(0, labelTop);
    }
  }

  private void loadBrandOrGoods() {
    // Brand info is requested again unless an earlier request succeeded and returned data.
    if (loadSource == LOAD_SUCCESS && brandInfo != null) {
      listAdapter.setBrandInfo(brandInfo);
    } else {
      brandInfoLoader.loadBrandDetail(brandId);
    }
  }

  private void loadGoods() {
    // currentPage must already be set: to 0 by onLoading, or incremented by the load-more
    // delegate.
    goodsPresenter.searchByBrand(TAG, brandName, sortKey, warehouseCode, currentPage);
  }

  private void stopRefresh() {
    if (RefreshHelper.isRefreshing(refreshLayout)) {
      RefreshHelper.endRefreshing(refreshLayout);
    }
  }

  @Override
  public void showBannerMap(InfoBaseJsonForNew2<ActProductRes> response) {
    stopRefresh();
    // The layout state follows the brand-detail outcome. While brand info is still pending
    // (loadSource -1 or 0), the state is left as it was.
    if (loadSource == LOAD_FAILED) {
      getContentLayout().setLayoutState(4);
    } else if (loadSource == LOAD_SUCCESS) {
      getContentLayout().setLayoutState(2);
    }
    failedStub.setVisibility(View.GONE);
    // Captured before loadingMore is cleared, so the single-result check still sees whether this
    // was a load-more or a filtered reload.
    boolean pagedOrFiltered = loadingMore || filterSelected;
    loadingMore = false;
    if (null != response) {
      if (null != response.getData()) {
        List<GoodsEntity> goodsList = response.getData().getPblist();
        if (!CollectionUtils.isEmpty(goodsList)) {
          // Exactly one result on a first, unfiltered load opens its detail page directly and
          // finishes this activity. The first depot's id and status choose the transition.
          if (!pagedOrFiltered && goodsList.size() == 1 && goodsList.get(0) != null) {
            GoodsEntity _404Entity = goodsList.get(0);
            List<DepotEntity> depotEntities = _404Entity.getDlist();
            int status = 0;
            int depotId = 0;
            if (!CollectionUtils.isEmpty(depotEntities) && depotEntities.get(0) != null) {
              DepotEntity depotEntity = depotEntities.get(0);
              depotId = depotEntity.getDepotId();
              status = depotEntity.getStatus();
            }
            if (status == 40) {
              GoodsDetailActivity.startWithTransitionSmall(this, _404Entity.getListingId(), _404Entity.getImageUrl(), _404Entity.getCollectNum(), 60, false, null, depotId);
            } else {
              GoodsDetailActivity.startWithTransition(this, _404Entity.getListingId(), _404Entity.getImageUrl(), _404Entity.getCollectNum(), 60, false, null, depotId);
            }
            finish();
          }
          itemDecoration.setHeaderCount(2);
          loadState = LOAD_SUCCESS;
          needsTitle = false;
          // Paging is taken from the server response instead of trusting the requested page.
          currentPage = response.getPage().getCurrentPage();
          totalPage = response.getPage().getTotalPage();
          listAdapter.removeItemsOfType(1);
          gridAdapter.removeItemsOfType(1);
          showGoods(goodsList);
        }
        // The filtered flag is cleared even when the filtered result is empty, so only one reload
        // counts as filtered.
        if (filterSelected) {
          filterSelected = false;
        }
      }
    }
  }

  @Override
  public void showSearchResults(InfoBaseJsonForNew2<SearchGoodsEntityRes> response) {

  }

  @Override
  public void showSearchError(int re, String msg, int httpCode) {
    stopRefresh();
    // An error code of 0 records loadState as failed (2); any other code records 0, which
    // updateLoadState maps to the error state 3 when brand info also failed.
    if (re == 0) {
      loadState = LOAD_FAILED;
    } else {
      loadState = 0;
    }
    // A failed load-more undoes its page increment. For example, if page 2 becomes 3 and the
    // request fails, it returns to 2, so the next load-more retries page 3.
    if (loadingMore) {
      currentPage--;
    } else if (loadSource == LOAD_SUCCESS) {
      getContentLayout().setLayoutState(2);
      failedStub.setVisibility(View.GONE);
    } else if (loadSource == LOAD_FAILED) {
      getContentLayout().setLayoutState(2);
      failedStub.setVisibility(View.VISIBLE);
    }
    loadingMore = false;
  }

  @Override
  public void showRecommendDetail(RecommendDetailEntityRes info) {
    // A null body counts as failed (2), unlike a request error, which showDetailError records as
    // 0.
    if (info != null) {
      loadSource = LOAD_SUCCESS;
      brandInfo = info;
      listAdapter.setBrandInfo(brandInfo);
      gridAdapter.setBrandInfo(brandInfo);
    } else {
      loadSource = LOAD_FAILED;
    }
    // Goods may have arrived first, so the layout state is settled here from both results.
    updateLoadState();
  }

  @Override
  public void showDetailError(int re, String msg) {
    // The error state 3 is shown only once goods have reported; before that, loadState is still
    // -1.
    loadSource = 0;
    if (loadState != -1) {
      getContentLayout().setLayoutState(3);
    }
  }

  /**
   * Combines both outcomes. Brand success with goods success or goods failure gives state 2. Brand
   * failure with goods 1 or 2 gives 4, and with goods 0 gives 3. A goods state of -1 leaves the
   * layout untouched.
   */
  private void updateLoadState() {
    if (loadSource == 1) {
      if (loadState == 1) {
        getContentLayout().setLayoutState(2);
      } else if (loadState == 2) {
        getContentLayout().setLayoutState(2);
      }
    } else {
      // Goods that loaded before the brand info failed get the state showBannerMap gives when the
      // brand info fails first.
      if (loadState == 1 || loadState == 2) {
        getContentLayout().setLayoutState(4);
      } else if (loadState == 0) {
        getContentLayout().setLayoutState(3);
      }
    }
  }

  private static final int LOAD_SUCCESS = 1;
  private static final int LOAD_FAILED = 2;
  /**
   * Brand-detail outcome: -1 not yet answered, 0 request error, 1 data received, 2 null data.
   */
  private int loadSource = -1;
  /**
   * Goods outcome: -1 not yet answered, 0 error with a non-zero code, 1 non-empty page shown, 2
   * error with code 0.
   */
  private int loadState = -1;
  @Override
  public void showStorageStock(List<StorageEntityRes> stockList, String msg) {
    // Server results get the same leading "all" entry as the database path in onRefresh.
    addAllWarehouse(stockList);
    warehouseAdapter.replaceAll(stockList);
  }

  @Override
  public void showFailure(int errorCode, String msg) {
  }

  @Override
  public String getPageTag() {
    return TAG;
  }

  @Override
  public String getRequestTag() {
    return TAG;
  }

  /**
   * When RefreshHelper reports that a refresh is running, the page is appended and the list
   * scrolls to the old item count plus one. For example, with 20 items it scrolls to 21. Otherwise
   * both adapters are refilled, the active one is re-set, and position 0 scrolls to the top.
   */
  private void showGoods(List<GoodsEntity> mDataList) {
    int position = 0;
    RecyclerView.LayoutManager layoutManager = goodsGrid.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      if (!RefreshHelper.isRefreshing(refreshLayout)) {
        showGoodsList(mDataList);
        goodsGrid.setAdapter(gridAdapter);
      } else {
        position = gridAdapter.getItemCount() + 1;
        gridAdapter.addGoods(mDataList);
      }
    } else {
      if (!RefreshHelper.isRefreshing(refreshLayout)) {
        showGoodsList(mDataList);
        goodsGrid.setAdapter(listAdapter);
      } else {
        position = listAdapter.getItemCount() + 1;
        listAdapter.appendGoods(mDataList);
      }
    }
    goodsGrid.smoothScrollToPosition(position);
  }

  /**
   * Both adapters get the same goods, so toggling layouts shows the same data. The title header of
   * type 1 is added or removed in each adapter to follow needsTitle.
   */
  public void showGoodsList(List<GoodsEntity> mDataList) {
    gridAdapter.setGoods(mDataList);
    if (needsTitle) {
      gridAdapter.setKeyword(pageTitle);
      gridAdapter.addHeader(1);
    } else {
      gridAdapter.removeItemsOfType(1);
    }
    listAdapter.setGoodsList(mDataList);
    if (needsTitle) {
      listAdapter.setTitle(pageTitle);
      listAdapter.addTypedHeader(1);
    } else {
      listAdapter.removeItemsOfType(1);
    }
  }

  public void onItemClick(View view) {
    int viewId = view.getId();
    switch (viewId) {
      case R.id.goods_warehouse: {
        // When categoryMenu.isOpened() holds, the click calls close(true) and unpins the tab. Otherwise it
        // collapses the brand intro, pins the tab and shows only the warehouse stub.
        if (categoryMenu.isOpened()) {
          categoryMenu.close(true);
          if (sortTabPinned) {
            sortTab.setVisibility(View.INVISIBLE);
            sortTabPinned = false;
          }
        } else {
          RecyclerView.LayoutManager layoutManager = goodsGrid.getLayoutManager();
          if (layoutManager instanceof GridLayoutManager) {
            // Each layout has its own adapter, so the brand intro is reset only in the one on
            // screen before scrolling to the sort header.
            gridAdapter.resetBrandDescription();
          } else {
            listAdapter.resetBrandIntro();
          }
          scrollToSortTab();
          categoryMenu.open(true);
          if (themeActive) {
            categoryArrow.setImageResource(R.mipmap.ic_pul_up_red);
          } else {
            categoryArrow.setImageResource(R.mipmap.ic_pul_up);
          }
          warehouseStub.setVisibility(View.VISIBLE);
          sortStub.setVisibility(View.GONE);
        }
        break;
      }
      case R.id.goods_sort: {
        // Works like the warehouse case but shows the sort stub instead, and redraws the sort rows
        // so the current sortType is highlighted.
        if (categoryMenu.isOpened()) {
          categoryMenu.close(true);
          if (sortTabPinned) {
            sortTab.setVisibility(View.INVISIBLE);
            sortTabPinned = false;
          }
        } else {
          RecyclerView.LayoutManager layoutManager = goodsGrid.getLayoutManager();
          if (layoutManager instanceof GridLayoutManager) {
            gridAdapter.resetBrandDescription();
          } else {
            listAdapter.resetBrandIntro();
          }
          scrollToSortTab();
          categoryMenu.open(true);
          sortStub.setVisibility(View.VISIBLE);
          warehouseStub.setVisibility(View.GONE);
          if (themeActive) {
            sortArrow.setImageResource(R.mipmap.ic_pul_up_red);
          } else {
            sortArrow.setImageResource(R.mipmap.ic_pul_up);
          }
          showSortOptions(sortLabels);
        }
        break;
      }
      case R.id.goods_arrange: {
        shadowView.setVisibility(View.GONE);
        // The dim view is hidden first, because closing the menu here and toggling the layout
        // leave nothing for it to cover.
        if (categoryMenu.isOpened()) {
          categoryMenu.close(true);
        }
        toggleListLayout();
        break;
      }
      case R.id.goods_grid_shadow_view: {
        // Tapping the dim area outside the menu closes it and unpins the tab, just as tapping the
        // same tab button again does.
        if (categoryMenu.isOpened()) {
          categoryMenu.close(true);
          if (sortTabPinned) {
            sortTab.setVisibility(View.INVISIBLE);
            sortTabPinned = false;
          }
        }
        break;
      }
      default: {
        break;
      }
    }
  }

  private void finishRefresh() {
    // Requests tagged TAG are cancelled only while a refresh is running.
    if (RefreshHelper.isRefreshing(refreshLayout)) {
      HttpManager.getInstance().cancel(TAG);
      RefreshHelper.endRefreshing(refreshLayout);
    }
  }

  /**
   * Needs the sort stub already inflated, since updateSortItems reads the lists built in
   * onInflate.
   */
  private void showSortOptions(List<String> sortNames) {
    updateSortItems(sortType, sortNames);
  }

  /**
   * Cleared while a layout switch animates and restored when the second animation ends, so
   * repeated taps cannot start overlapping switches.
   */
  private boolean layoutSwitchReady = true;

  /**
   * 切换列表与宫格布局
   */
  private void toggleListLayout() {
    if (layoutSwitchReady) {
      sortTab.setVisibility(View.GONE);
      layoutSwitchReady = false;
      arrangeButton.setClickable(false);
      // The adapters are told the new mode (the opposite of the current isGridLayout) before the
      // flag flips below.
      gridAdapter.setGridMode(!isGridLayout);
      listAdapter.setGridMode(!isGridLayout);
      // The manager, decoration and adapter are swapped synchronously before this shrink starts.
      // The animation then collapses the list horizontally over 300 ms and grows it back over
      // another 300 ms, 600 ms in all.
      ObjectAnimator animator = ObjectAnimator.ofFloat(goodsGrid, "scaleX", new float[]{1.0f, 0.0f}).setDuration(300L);
      if (isGridLayout) {
        //列表展示
        isGridLayout = false;
        arrangeButton.setImageResource(R.mipmap.ic_pinpu);
        goodsGrid.setHasFixedSize(false);
        goodsGrid.setLayoutManager(linearLayoutManager);
        goodsGrid.removeItemDecoration(itemDecoration);
        goodsGrid.addItemDecoration(spaceDecoration);
        goodsGrid.setAdapter(listAdapter);
      } else {
        //宫格展示
        isGridLayout = true;
        arrangeButton.setImageResource(R.mipmap.ic_list);
        goodsGrid.setHasFixedSize(false);
        goodsGrid.setLayoutManager(gridLayoutManager);
        goodsGrid.removeItemDecoration(spaceDecoration);
        goodsGrid.addItemDecoration(itemDecoration);
        goodsGrid.setAdapter(gridAdapter);
      }
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          ObjectAnimator restore = ObjectAnimator.ofFloat(goodsGrid, "scaleX", new float[]{0.0f, 1.0f}).setDuration(300L);
          restore.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
              // Only the end of the grow animation re-enables switching, so the button stays
              // disabled for the full 600 ms.
              layoutSwitchReady = true;
              arrangeButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
          });
          restore.start();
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

  @Override
  public void onInflate(ViewStub stub, View inflated) {
    // Runs once per stub during inflate in initData, dispatched by the stub's id.
    switch (stub.getId()) {
      case R.id.goods_warehouse_view: {
        bindWarehouseList(inflated);
        break;
      }
      case R.id.goods_sort_view: {
        // The lists must exist before bindSortViews adds to them and before bindSortItemClicks
        // iterates over them.
        initSortLists();
        bindSortViews(inflated);
        bindSortItemClicks();
        break;
      }
      case R.id.goods_shoppe_failed: {
        inflated.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the failure view puts the content layout back into state 1.
            getContentLayout().setLayoutState(1);
          }
        });
        break;
      }
      default: {
        break;
      }
    }
  }

  private void bindWarehouseList(View view) {
    warehouseList = (RecyclerView) view.findViewById(R.id.rv_stub_warehouse);
    // Nested scrolling is turned off so the warehouse list scrolls on its own inside the sliding
    // menu. It shows warehouseAdapter, which onRefresh has already created.
    warehouseList.setNestedScrollingEnabled(false);
    warehouseList.setLayoutManager(new LinearLayoutManager(this));
    warehouseList.setAdapter(warehouseAdapter);
  }

  private View.OnClickListener sortItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int viewId = view.getId();
      // The clicked row's id is matched against the bound rows; its index selects from both
      // sortLabels and sortValues. For example, tapping the third row (index 2) shows the "most
      // popular" label and sets sortKey to "salesVolume".
      for (int position = 0; position < sortItemLayouts.size(); position++) {
        LinearLayout item = sortItemLayouts.get(position);
        if (item.getId() == viewId) {
          filterSelected = true;
          selectSort(position);
          sortText.setText(sortLabels.get(position));
          sortTab.setVisibility(View.GONE);
          shadowView.setVisibility(View.GONE);
          gridAdapter.setFeatured(sortLabels.get(position));
          listAdapter.setSortName(sortLabels.get(position));
          // As with a warehouse pick, any running refresh and its tagged requests are stopped
          // before the new sort applies.
          finishRefresh();
          categoryMenu.close(true);
          getContentLayout().setLayoutState(1);
        }
      }
    }
  };

  private void bindSortItemClicks() {
    for (LinearLayout sortItemLayout : sortItemLayouts) {
      sortItemLayout.setOnClickListener(sortItemClickListener);
    }
  }

  /**
   * Parallel lists: label i pairs with value i and with row i bound in bindSortViews, so all three
   * must keep six entries in the same order. The first entry sends an empty sort key; the values
   * are sent as they stand.
   */
  private void initSortLists() {
    sortCheckBoxes = new ArrayList<>();
    sortTextViews = new ArrayList<>();
    sortLabels = new ArrayList<>();
    sortValues = new ArrayList<>();
    sortItemLayouts = new ArrayList<>();
    sortLabels.add(getString(R.string.featured));
    sortValues.add("");
    sortLabels.add(getString(R.string.newest));
    sortValues.add("releaseTime");
    sortLabels.add(getString(R.string.most_popular));
    sortValues.add("salesVolume");
    sortLabels.add(getString(R.string.most_reviews));
    sortValues.add("reviewCount");
    sortLabels.add(getString(R.string.price_low_to_high));
    sortValues.add("pirceAsc");
    sortLabels.add(getString(R.string.price_high_to_low));
    sortValues.add("pirceDesc");
  }

  /**
   * The adding order defines the row index: tv_1, check_1 and linear_1 form row 0, and so on
   * through row 5.
   */
  private void bindSortViews(View view) {
    sortTextViews.add((TextView) view.findViewById(R.id.tv_1));
    sortTextViews.add((TextView) view.findViewById(R.id.tv_2));
    sortTextViews.add((TextView) view.findViewById(R.id.tv_3));
    sortTextViews.add((TextView) view.findViewById(R.id.tv_4));
    sortTextViews.add((TextView) view.findViewById(R.id.tv_5));
    sortTextViews.add((TextView) view.findViewById(R.id.tv_6));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_1));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_2));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_3));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_4));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_5));
    sortCheckBoxes.add((CheckBox) view.findViewById(R.id.check_6));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_1));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_2));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_3));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_4));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_5));
    sortItemLayouts.add((LinearLayout) view.findViewById(R.id.linear_6));
  }

  /**
   * Stores the index used for highlighting and the key sent by the next loadGoods.
   */
  private void selectSort(int position) {
    sortType = position;
    updateSortItems(position, sortLabels);
    sortKey = sortValues.get(position);
  }

  /**
   * Each row is first reset to unchecked, the default color and its label from values, and only
   * the row at position is then highlighted. values must hold at least as many entries as there
   * are checkboxes. An out-of-range position such as -1 leaves every row unhighlighted.
   */
  private void updateSortItems(int position, List<String> values) {
    for (int i = 0; i < sortCheckBoxes.size(); i++) {
      sortCheckBoxes.get(i).setChecked(false);
      TextView textView = sortTextViews.get(i);
      textView.setTextColor(getColorById(R.color.black_333333));
      textView.setText(values.get(i));
    }
    if (isValidSortIndex(position)) {
      sortCheckBoxes.get(position).setChecked(true);
      sortTextViews.get(position).setTextColor(getColorById(R.color.blue_new));
    }
  }

  /**
   * Valid indexes run from 0 to one less than the number of bound rows, 0 to 5 here.
   */
  private boolean isValidSortIndex(int position) {
    return position >= 0 && position < sortItemLayouts.size();
  }

  @Override
  public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    // Postpones the return transition until the grid is about to draw again, so the returning
    // shared element finds its target view laid out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      //延迟动画执行
      postponeEnterTransition();
      goodsGrid.getViewTreeObserver()
        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // The listener removes itself on first use, so the transition resumes only once per
            // re-entry; returning true lets that frame draw.
            goodsGrid.getViewTreeObserver().removeOnPreDrawListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              goodsGrid.requestLayout();
              startPostponedEnterTransition();
            }
            return true;
          }
        });
    }
  }

  /**
   * onOpen() and onClosed() bracket the menu. onOpen shows the shadow and turns the drawer swipe
   * off. onClosed undoes that, unpins the sort tab and restores the down arrows in the theme or
   * default colour.
   */
  private class SlidingInteractListener implements SlidingLayer.OnInteractListener {

    @Override
    public void onOpen() {
      shadowView.setVisibility(View.VISIBLE);
      setDrawerEnabled(false);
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
      // Clearing the pin lets the scroll listener hide the floating tab again once the in-list
      // header scrolls back below it.
      if (sortTabPinned) {
        sortTab.setVisibility(View.INVISIBLE);
        sortTabPinned = false;
      }
      shadowView.setVisibility(View.GONE);
      if (!themeActive) {
        sortArrow.setImageResource(R.mipmap.ic_pul_down);
        categoryArrow.setImageResource(R.mipmap.ic_pul_down);
      } else {
        sortArrow.setImageResource(R.mipmap.ic_pul_down_red);
        categoryArrow.setImageResource(R.mipmap.ic_pul_down_red);
      }
      setDrawerEnabled(true);
    }

  }
}
