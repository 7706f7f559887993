/*
 * Drives the shop's home screen: a grid RecyclerView whose first five rows are fixed section slots
 * (main banner, top ads, app-only and flash-deal images, center ads, bottom ads), followed by one
 * cell per goods entry, plus a special-offer image entry and a back-to-top button. On load the
 * views are bound and the feed is first built from the JSON snapshot in shared preferences.
 * HomePresenter and BannerPresenter are then asked for fresh data when that snapshot is missing,
 * has no banners or is stale. Each presenter callback writes its part into the shared homeData
 * model, patches the matching adapter rows by fixed index and ends the pull-to-refresh animation;
 * some also re-save homeData to the cache after a delay. Special-offer goods are reloaded on every
 * resume, filtered by the user's group when logged in, and banner taps are routed to other screens
 * by banner type.
 */
package com.cydavo.shop.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.online.UpdateAgent;
import com.cydavo.shop.R;
import com.cydavo.shop.account.CountDownManager;
import com.cydavo.shop.anim.FrameAnimController;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.shop.base.entity.request.NewUserPrivilegeReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.HomeEntity;
import com.cydavo.shop.base.entity.responsenew.HomeOthersEntity;
import com.cydavo.shop.contracts.BannerListView;
import com.cydavo.shop.contracts.FlashGoodsView;
import com.cydavo.shop.contracts.HomeGoodsView;
import com.cydavo.shop.contracts.HotKeywordView;
import com.cydavo.shop.pages.adapter.HomeCenterAdapter;
import com.cydavo.shop.pages.home.function.ParamFunction;
import com.cydavo.shop.presenter.BannerPresenter;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.presenter.HomePresenter;
import com.cydavo.shop.presenter.HotSearchPresenter;
import com.cydavo.shop.presenter.NewUserPrivilegePresenter;
import com.cydavo.shop.base.fragment.HomeBaseFragment;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.pages.activity.BlackFiveActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
import com.cydavo.shop.pages.goods.act.FullGiftGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.HomeImageCache;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.backtop.BackTopView;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for HomePresenter (HomeGoodsView) and as the adapter's banner click target; the
 * banner and special-offer presenters report through the two anonymous callbacks declared further
 * down.
 */
public class HomeFragment extends HomeBaseFragment implements View.OnClickListener, HomeGoodsView,
        HomeCenterAdapter.BannerClickCallback {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Set in onAttach and used as the Context for presenters, preferences and every screen launch.
     */
    private BaseActivity activity;
    private HomePresenter homePresenter;
    private int screenWidth;
    private BGARefreshLayout refreshLayout;
    private HomeCenterAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView specialOfferView;
    private BannerPresenter homeDataLoader;
    /**
     * True from the start of a pull-to-refresh until a callback ends it; HomePresenter reads it
     * back through isRefreshing.
     */
    private boolean refreshing;
    /**
     * Per-section wrappers handed to the adapter rows; each holds only the lists of its own slot.
     */
    private HomeOthersEntity bannerData;
    private HomeOthersEntity adTopData;
    private HomeOthersEntity adCenterData;
    private HomeOthersEntity appOnlyData;
    private HomeOthersEntity adBottomData;
    /**
     * The whole home model: it is filled by the presenter callbacks, serialized to the preference
     * cache and read by the row update methods.
     */
    private HomeOthersEntity homeData;
    private BackTopView backTopView;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomeFragment restoreState() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the special-offer entry reflects the current offer list and
        // login state each time the page comes back.
        loadFlashGoods();
    }

    @Override
    public void onPause() {
        // Stops a running refresh animation so it does not keep spinning while the page is hidden.
        if (refreshLayout != null) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, cancels UpdateAgent requests and stops the countdown registered
        // under this fragment's TAG.
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
        UpdateAgent.cancelRequests();
        CountDownManager.getInstance().cancelCountDown(TAG);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        bindViews();
        initPresenters();
        bindListeners();
        return false;
    }

    private void bindListeners() {
        findView(R.id.iv_rq_code).setOnClickListener(this);
        findView(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class, null);
            }
        });

        // Pull-to-refresh is set up with load-more off; the delegate reloads both data sources.
        RefreshHelper.initRefreshLayout(refreshLayout, activity, false);
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                // Starts from a fresh HomeOthersEntity, so the callbacks fill an empty entity
                // instead of merging into old sections. homeData is non-null before
                // requestHomeData runs, which showBannerMap relies on.
                refreshing = true;
                homeData = new HomeOthersEntity();
                homePresenter.loadHomeData();
                requestHomeData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Returning false means load-more is never handled here; goods cells are only
                // replaced, never paged.
                return false;
            }
        });
        // Registers the special-offer click handler.
        bindSpecialOffer();
    }

    private void initPresenters() {
        // Screen width is read first because setupRecyclerView hands it to the adapter as the
        // image width.
        screenWidth = DataControl.getInstance()
                .getDataCollection()
                .getOther()
                .getWidthPixels();
        // This presenter is given no view; only the storage load keyed by TAG is started.
        new GoodsSearchPresenter(null).loadStorage(TAG);
        // Hot keywords are requested, but every result callback here is empty, so this fragment
        // discards them.
        new HotSearchPresenter(new HotKeywordView() {
            @Override
            public void showEmpty() {

            }

            @Override
            public String getTag() {
                return TAG;
            }

            @Override
            public void showKeywordsError(int resultCode, String mKeywords, List<String> datas) {

            }

            @Override
            public void setRefreshing(boolean refreshEnd) {

            }

            @Override
            public void showHotKeywords(int result, List<HotKeywordEntityRes> datas) {

            }

            @Override
            public void showSearchHistory(List<String> data) {

            }
        }).loadHotKeywords();
        // homePresenter must exist before refreshHomeDataIfNeeded calls loadHomeData.
        homePresenter = new HomePresenter(this, activity);
        // setupRecyclerView runs first so the adapter already has its five fixed rows and the
        // cached homeData before any network callback patches rows by index.
        setupRecyclerView();
        refreshHomeDataIfNeeded();
        registerEvents();
    }

    private void registerEvents() {
        // Lets other components trigger a banner action through the registry under the name
        // "set_ad".
        functionRegistry.registerParamFunction(new ParamFunction("set_ad") {
            @Override
            protected void run(Object obj) {
                // Callers must pass a BannerEntityRes; any other object makes this cast throw.
                onBannerClick((BannerEntityRes) obj);
            }
        });
    }

    public void refreshHomeDataIfNeeded() {
        // With no stored time the default 0 makes the age huge, so a first launch always reloads.
        long homeTime = SharedPrefsUtil.getLong(activity, "app_share", "cache_home_time", 0);
        // reload when the cached home data is older than ten minutes
        int diffTime = 600000;
        // Example: with banners cached at time T, a check at T+300000 loads nothing, while one at
        // T+600000 or later starts both loaders; a null model or an empty banner list reloads
        // regardless of age.
        if (homeData == null || CollectionUtils.isEmpty(homeData.getBanner()) || System.currentTimeMillis() - homeTime >= diffTime) {
            if (homeData == null) {
                homeData = new HomeOthersEntity();
            }
            homePresenter.loadHomeData();
            requestHomeData();
        }
    }

    private void bindViews() {
        // All views come from the inflated fragment_home layout; the back-to-top button scrolls
        // recyclerView.
        refreshLayout = (BGARefreshLayout) findView(R.id.srl_home_refresh);
        recyclerView = (RecyclerView) findView(R.id.rv_home_center);
        specialOfferView = (ImageView) findView(R.id.iv_special_offer);
        backTopView = (BackTopView) findView(R.id.fab_backtop_home);
        backTopView.setBackTopHelper(new BackToTopHelper2(recyclerView));
        // Starts the frame animation on the special-offer image as soon as it is bound.
        FrameAnimController animForNew = new FrameAnimController(specialOfferView);
        animForNew.start();
    }

    @Override
    protected String createTag() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 特价商品
    ///////////////////////////////////////////////////////////////////////////
    private NewUserPrivilegePresenter newUserPrivilegeLoader;
    /**
     * flashGoods holds the last unfiltered offer list; accountFlashGoods holds the list the dialog
     * shows, filtered by user group when logged in.
     */
    private List<FlashGoodsEntity> flashGoods = new ArrayList<>();
    private List<FlashGoodsEntity> accountFlashGoods = new ArrayList<>();
    /**
     * Receives the special-offer goods from NewUserPrivilegePresenter and toggles specialOfferView
     * from them.
     */
    FlashGoodsView flashGoodsCallback = new FlashGoodsView() {
        @Override
        public String getRequestTag() {
            return TAG;
        }

        @Override
        public void onRefresh() {
            // Hides the entry while a reload is running; showFlashGoods or showEmpty decide
            // visibility again afterwards.
            specialOfferView.setVisibility(View.GONE);
        }

        @Override
        public NewUserPrivilegeReq getPrivilegeRequest() {
            NewUserPrivilegeReq newUserPrivilegeReq = new NewUserPrivilegeReq();
            // Every offer request is sent with status 1.
            newUserPrivilegeReq.setStatus(1);
            return newUserPrivilegeReq;
        }


        @Override
        public void showFlashGoods(List<FlashGoodsEntity> datas) {
            // Kept unfiltered so onDataChanged can filter it again after a login
            // change.
            flashGoods = datas;
            if (CollectionUtils.isEmpty(flashGoods)) {
                specialOfferView.setVisibility(View.GONE);
            } else {
                if (DataControl.getInstance()
                        .isLoggedIn()) {
                    List<FlashGoodsEntity> validData = filterAccountGoods(datas);
                    // When the filter leaves nothing, the entry is hidden and accountFlashGoods
                    // keeps its previous contents.
                    if (validData.size() > 0) {
                        specialOfferView.setVisibility(View.VISIBLE);
                        accountFlashGoods = validData;
                    } else {
                        specialOfferView.setVisibility(View.GONE);
                    }
                } else {
                    specialOfferView.setVisibility(View.VISIBLE);
                    accountFlashGoods = datas;
                }
            }
        }

        @Override
        public void appendFlashGoods(List<FlashGoodsEntity> datas) {

        }

        @Override
        public void refreshFlashGoods(List<FlashGoodsEntity> datas) {

        }


        @Override
        public void showEmpty() {
            specialOfferView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDataChanged() {
        // Same rules as showFlashGoods, applied to the last loaded list. Whenever the entry is
        // shown, accountFlashGoods is non-empty.
        if (!CollectionUtils.isEmpty(flashGoods)) {
            // 如果已登录，先判断当前账户是否为特价用户，如果不是则不显示入口
            if (DataControl.getInstance().isLoggedIn()) {
                List<FlashGoodsEntity> validData = filterAccountGoods(flashGoods);
                if (validData.size() > 0) {
                    specialOfferView.setVisibility(View.VISIBLE);
                    accountFlashGoods = validData;
                } else {
                    specialOfferView.setVisibility(View.GONE);
                }
            } else {
                specialOfferView.setVisibility(View.VISIBLE);
                accountFlashGoods = flashGoods;
            }
        } else {
            specialOfferView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvalidData() {

    }

    private void loadFlashGoods() {
        // The presenter is created once, on the first resume, and reused afterwards.
        if (newUserPrivilegeLoader == null) {
            newUserPrivilegeLoader = new NewUserPrivilegePresenter(flashGoodsCallback, activity);
        }
        // Always asks for the first page, so each resume replaces the offer list rather than
        // appending to it.
        newUserPrivilegeLoader.loadFirstPage();
    }

    private void requestHomeData() {
        // Created lazily with homeBannerCallback, so banner results always arrive in showBannerMap
        // or showBannerError.
        if (homeDataLoader == null) {
            homeDataLoader = new BannerPresenter(homeBannerCallback);
        }
        // Requests the banner groups for the "HOME" position under this fragment's TAG.
        homeDataLoader.loadHomeBanners(TAG, "HOME");
    }

    /**
     * Copies homeData's ad lists into the per-section wrappers that buildHomeList puts into the
     * adapter rows.
     */
    private void splitHomeBanners() {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }

        List<BannerEntityRes> homeBanners = homeData.getBanner();
        List<BannerEntityRes> mHomeBannerTop = homeData.getADTop();
        List<BannerEntityRes> mHomeBannerCenter = homeData.getADCenter();
        List<BannerEntityRes> mHomeBannerBottom = homeData.getADBottom();

        // The main banner and bottom wrappers are always replaced, even when their lists are null
        // or empty.
        bannerData = new HomeOthersEntity();
        bannerData.setBanner(homeBanners);

        // The top and center wrappers are replaced only when there are ads for them, so an empty
        // response keeps the previous wrapper.
        if (!CollectionUtils.isEmpty(mHomeBannerTop)) {
            adTopData = new HomeOthersEntity();
            adTopData.setADTop(mHomeBannerTop);
        }

        if (!CollectionUtils.isEmpty(mHomeBannerCenter)) {
            adCenterData = new HomeOthersEntity();
            adCenterData.setADCenter(mHomeBannerCenter);
        }

        adBottomData = new HomeOthersEntity();
        adBottomData.setADBottom(mHomeBannerBottom);
    }

    @Override
    public void onBannerClick(BannerEntityRes homeBannerEntity) {
        // Routes by banner type; the URL field carries the type-specific value (goods, page,
        // category, brand, keyword, gift or version target).
        switch (homeBannerEntity.getType()) {
            case 1://商品Banner type 1 详情
                GoodsDetailActivity.startWithTransition(activity, homeBannerEntity.getUrl(), "", 0, 60, false, null, 0);
                break;
            case 2://活动banner 跳转到一张图片界面（H5界面）
                Bundle bundle = new Bundle();
                bundle.putString("url", homeBannerEntity.getUrl());
                bundle.putString("title", homeBannerEntity.getTitle());
                openActivity(BrowseActivity.class, bundle);
                break;
            case 3://分组跳转到商品列表
                GoodsListActivity.launchCategory(activity, homeBannerEntity.getUrl(), "", "");
                break;
            case 4://品牌跳转
                reportEvent("top_brand");
                // The brand title is passed twice and the URL text is converted to the int
                // argument through NumberUtils.toInt.
                BrandGoodsListActivity.start(activity, homeBannerEntity.getTitle(), homeBannerEntity.getTitle(), NumberUtils.toInt(homeBannerEntity.getUrl()));
                break;
            case 5:
                GoodsListActivity.launchSearch(activity, homeBannerEntity.getUrl(), "");
                break;
            case 6://更新app跳转
                Bundle versionCheckExtras = new Bundle();
                versionCheckExtras.putString("url", homeBannerEntity.getUrl());
                openActivity(VersionCheckActivity.class, versionCheckExtras);
                break;
            case 7://新用户专享
                reportEvent("home_click_new_user_privilege");
                // Opens the offer dialog only when there are goods to show; otherwise the tap does
                // nothing.
                if (!CollectionUtils.isEmpty(accountFlashGoods)) {
                    FlashGoodsDialog specialOfferFragment = new FlashGoodsDialog();
                    specialOfferFragment.show(activity.getFragmentManager(), TAG);
                    specialOfferFragment.updateData(accountFlashGoods);
                }
                break;
            case 9:
                FullGiftGoodsActivity.start(activity, homeBannerEntity.getUrl(), homeBannerEntity.getTitle());
                break;
            case 10:
                // Type 10 opens the shoppe area with 5; the default branch further down uses 2,
                // the same target as scrolling to the bottom of the feed.
                ShoppeAreaActivity.launch(activity, 5);
                break;
            // Types 11 and 0 are deliberately left without an action.
            case 11:
                break;
            case 12:
                BlackFiveActivity.start(activity);
                break;
            case 0:
                break;
            default:
                // Types 8 and any type not listed above fall through to here.
                ShoppeAreaActivity.launch(activity, 2);
                break;
        }
    }

    /**
     * Keeps offers whose group id equals the logged-in user's group id, and skips null entries and
     * entries without group data; when logged out the result is always empty.
     */
    private List<FlashGoodsEntity> filterAccountGoods(List<FlashGoodsEntity> FlashGoodsEntitys) {
        List<FlashGoodsEntity> validData = new ArrayList<>();
        DataControl controlHelper = DataControl.getInstance();
        if (controlHelper.isLoggedIn()) {
            for (FlashGoodsEntity goodsEntity : FlashGoodsEntitys) {
                if (goodsEntity != null && goodsEntity.getPa() != null) {
                    if (goodsEntity.getPa().getGroupId() == controlHelper.getUser()
                            .getGroupId()) {
                        validData.add(goodsEntity);
                    }
                }
            }
        }
        return validData;
    }

    ///////////////////////////////////////////////////////////////////////////
    // General Banner Callback
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String getPageTag() {
        // Reports the host activity's tag as the page tag.
        return activity.getTag();
    }

    @Override
    public void requestData() {
        // Only ends the refresh state; no data is requested here.
        hideRefreshing();
    }

    /**
     * Receives home banner groups from BannerPresenter; an error only stops the refresh animation.
     */
    BannerListView homeBannerCallback = new BannerListView() {

        @Override
        public void showBannerError(int ret, String msg) {
            hideRefreshing();
        }

        @Override
        public void showBanners(List<BannerEntityRes> wishEntities) {

        }

        @Override
        public void showBannerMap(InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> homeAdBannerRes) {
            // Reads four groups by the keys "Banner", "ADTop", "ADCenter" and "ADBottom"; a
            // missing key stores a null list in homeData.
            Map<String, List<BannerEntityRes>> stringListMap = homeAdBannerRes.getData();
            List<BannerEntityRes> homeBanners = stringListMap.get("Banner");
            List<BannerEntityRes> mHomeBannerTop = stringListMap.get("ADTop");
            List<BannerEntityRes> mHomeBannerCenter = stringListMap.get("ADCenter");
            List<BannerEntityRes> mHomeBannerBottom = stringListMap.get("ADBottom");

            homeData.setBanner(homeBanners);
            homeData.setADTop(mHomeBannerTop);
            homeData.setADCenter(mHomeBannerCenter);
            homeData.setADBottom(mHomeBannerBottom);
            // The snapshot is serialized when the runnable runs, four seconds later, so it
            // includes any sections that arrived in the meantime, and the stored time restarts the
            // ten-minute window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPrefsUtil.putString(activity, "app_share", "cache_home", new Gson().toJson(homeData));
                    SharedPrefsUtil.putLong(activity, "app_share", "cache_home_time", System.currentTimeMillis());
                }
            }, 4000);

            // The wrappers are rebuilt first, then the adapter's existing rows are patched from
            // homeData and notified.
            splitHomeBanners();
            updateBannerItems();
            hideRefreshing();
        }

    };

    ///////////////////////////////////////////////////////////////////////////
    // Goods Callback
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void showTopBanners(List<HomeImageEntity> results) {
        // Stores the app-only images in homeData and refreshes row 2, which shows them together
        // with the flash deals.
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        homeData.setAppOnly(results);
        updateAppOnlyItem();
        hideRefreshing();
    }

    @Override
    public void showSideBanners(List<HomeImageEntity> results) {
        if (homeData == null) {

        }
        // Side banners are stored as the flash-deal images of row 2.
        homeData.setFlashDeals(results);
        updateFlashDealsItem();
        hideRefreshing();
    }

    @Override
    public void showHotGoods(List<GoodsEntity> results) {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        // Clears the refresh flag before the cache write and the row update.
        refreshing = false;
        homeData.setRecommend(results);
        // Saves the snapshot two seconds later, reading homeData at that time rather than now.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPrefsUtil.putString(activity, "app_share", "cache_home", new Gson().toJson(homeData));
                SharedPrefsUtil.putLong(activity, "app_share", "cache_home_time", System.currentTimeMillis());
            }
        }, 2000);

        updateNewArrivalsItems();
        hideRefreshing();
    }

    @Override
    public void showNewGoods(List<GoodsEntity> results) {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        // New goods and recommended goods both end up in the newArrivals list, so the later
        // callback overwrites the earlier one.
        homeData.setNewArrivals(results);
        updateNewArrivalsItems();
        hideRefreshing();
    }

    @Override
    public void showRecommendGoods(List<GoodsEntity> results) {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        homeData.setNewArrivals(results);
        updateNewArrivalsItems();
        hideRefreshing();
    }

    @Override
    public void showFlashGoods(List<GoodsEntity> results) {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        homeData.setRecommend(results);
        // Same delayed cache write as showHotGoods but after six seconds; the flash goods are
        // stored in the recommend list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPrefsUtil.putString(activity, "app_share", "cache_home", new Gson().toJson(homeData));
                SharedPrefsUtil.putLong(activity, "app_share", "cache_home_time", System.currentTimeMillis());
            }
        }, 6000);

        updateNewArrivalsItems();
        hideRefreshing();
    }

    @Override
    public void showBanners(List<HomeImageEntity> results) {
        // The images are also saved through HomeImageCache before row 2 is refreshed.
        HomeImageCache.cacheHomeBanners(activity, results);
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        homeData.setAppOnly(results);
        updateAppOnlyItem();
        hideRefreshing();
    }

    @Override
    public void showCategories(List<HomeImageEntity> results) {
        if (homeData == null) {
            homeData = new HomeOthersEntity();
        }
        // Categories share the flash-deal list with showSideBanners, so whichever arrives last is
        // shown.
        homeData.setFlashDeals(results);
        updateFlashDealsItem();
        hideRefreshing();
    }

    @Override
    public boolean isRefreshing() {
        // Lets HomePresenter ask whether a pull-to-refresh is in progress.
        return refreshing;
    }

    /**
     * Needs a non-null homeData, which loadCachedHome guarantees by calling splitHomeBanners
     * first; then rebuilds the whole adapter list.
     */
    private void prepareAppOnlyData() {
        appOnlyData = new HomeOthersEntity();
        appOnlyData.setFlashDeals(homeData.getFlashDeals());
        appOnlyData.setAppOnly(homeData.getAppOnly());
        buildHomeList();
    }

    private void hideRefreshing() {
        // Clears the flag and stops the animation; refreshLayout can be null only before
        // bindViews.
        if (refreshing) {
            refreshing = false;
        }

        if (refreshLayout != null) {
            RefreshHelper.endRefreshing(refreshLayout);
        }
    }

    /**
     * Builds the fixed row order the update methods index into: 0 banner (type 1), 1 top ads (type
     * 2), 2 app-only and flash deals (type 3), 3 center ads (type 4), 4 bottom ads (type 5), then
     * goods cells (type 6).
     */
    private void buildHomeList() {
        List<HomeEntity> homeList = new ArrayList<>();
        HomeEntity bannerEntity = new HomeEntity();
        if (bannerData == null) {
            bannerData = new HomeOthersEntity();
        }
        bannerEntity.setType(1);
        bannerEntity.setObj(bannerData);
        homeList.add(bannerEntity);

        HomeEntity bannerEntityTop = new HomeEntity();
        if (adTopData == null) {
            adTopData = new HomeOthersEntity();
        }
        bannerEntityTop.setType(2);
        bannerEntityTop.setObj(adTopData);
        homeList.add(bannerEntityTop);


        HomeEntity appOnlyEntity = new HomeEntity();
        if (appOnlyData == null) {
            appOnlyData = new HomeOthersEntity();
        }
        appOnlyEntity.setType(3);
        appOnlyEntity.setObj(appOnlyData);
        homeList.add(appOnlyEntity);

        HomeEntity bannerCenterEntity = new HomeEntity();
        if (adCenterData == null) {
            adCenterData = new HomeOthersEntity();
        }
        bannerCenterEntity.setType(4);
        bannerCenterEntity.setObj(adCenterData);
        homeList.add(bannerCenterEntity);

        HomeEntity otherEntity = new HomeEntity();
        if (adBottomData == null) {
            adBottomData = new HomeOthersEntity();
        }
        otherEntity.setType(5);
        otherEntity.setObj(adBottomData);
        homeList.add(otherEntity);

        // Goods cells always start at index 5, after the five section rows.
        List<HomeEntity> recommendList = buildRecommendItems();
        if (!CollectionUtils.isEmpty(recommendList)) {
            homeList.addAll(recommendList);
        }

        // The wrappers placed in the rows are the same objects the fields hold, so later setter
        // calls on them change what the rows show.
        adapter.replaceAll(homeList);
    }

    private void setupRecyclerView() {
        if (ThemeConfig.getInstance()
                .isDefaultTheme()) {
        }
        // The adapter starts with a single banner row; loadCachedHome at the end of this method
        // replaces it with the full five-row layout.
        List<HomeEntity> list = new ArrayList<>();
        HomeEntity footerEntity = new HomeEntity();
        footerEntity.setType(1);
        if (bannerData != null) {
            footerEntity.setObj(bannerData);
        }
        list.add(footerEntity);
        adapter = new HomeCenterAdapter(activity, list);
        adapter.setImageWidth(screenWidth);
        adapter.setBannerClickCallback(this);
        GridLayoutManager manager = GridUtils.createGridLayoutManager(activity);
        // Example: with 2 columns, goods cells take 1 span each, so two sit side by side, while
        // every section row takes both spans and fills the width.
        final int index = GridUtils.getColumnCount(activity);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                return itemViewType == 6 ? 1 : index;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "onScrollStateChanged: state = " + newState);

                // canScrollVertically(1) is false once the list cannot move further down.
                boolean slideToBottom = !recyclerView.canScrollVertically(1);
                // State 0 is the idle state, so the shoppe area opens only after a scroll has
                // settled at the bottom, not while flinging past it.
                if (slideToBottom && newState == 0) {
                    if (refreshLayout != null) {
                        reportEvent("home_goto_new");
                        ShoppeAreaActivity.launch((BaseActivity) getContext(), 2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Fills the feed from the preference cache before refreshHomeDataIfNeeded decides whether
        // to go to the network.
        loadCachedHome();
    }

    private void bindSpecialOffer() {
        // Unlike banner type 7, this opens the dialog without checking the list; the image is only
        // made visible when accountFlashGoods has been set to a non-empty list.
        specialOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("home_click_new_user_privilege");
                FlashGoodsDialog specialOfferFragment = new FlashGoodsDialog();
                specialOfferFragment.show(activity.getFragmentManager(), TAG);
                specialOfferFragment.updateData(accountFlashGoods);
            }
        });
    }

    private void loadCachedHome() {
        // Reads the JSON snapshot written by the delayed cache tasks.
        String homeDataStr = SharedPrefsUtil.getString(activity, "app_share", "cache_home", "");
        try {
            homeData = new Gson().fromJson(homeDataStr,
                    new TypeToken<HomeOthersEntity>() {
                    }.getType());
        } catch (Exception e) {
            // an unreadable cache is ignored
        }
        // Whatever Gson produced, splitHomeBanners replaces a null model with an empty one before
        // prepareAppOnlyData reads from it.
        splitHomeBanners();
        prepareAppOnlyData();
    }

    @Override
    public void onClick(View v) {
        // The QR-code button runs the "cmd_rq" function from the registry.
        switch (v.getId()) {
            case R.id.iv_rq_code:
                functionRegistry.invokeNoParamFunction("cmd_rq");
                break;
            default:
                break;
        }
    }

    private void updateBannerItems() {
        // Writes homeData's ad lists into the wrappers already held by rows 0, 1, 3 and 4; row 2
        // is untouched and the notify covers rows 0 to 4.
        List<HomeEntity> list = adapter.getData();
        ((HomeOthersEntity) list.get(0).getObj()).setBanner(homeData.getBanner());
        ((HomeOthersEntity) list.get(1).getObj()).setADTop(homeData.getADTop());
        ((HomeOthersEntity) list.get(3).getObj()).setADCenter(homeData.getADCenter());
        ((HomeOthersEntity) list.get(4).getObj()).setADBottom(homeData.getADBottom());
        adapter.notifyItemRangeChanged(0, 5);
    }

    /**
     * Row 2 must hold a HomeOthersEntity, which buildHomeList guarantees.
     */
    private void updateAppOnlyItem() {
        ((HomeOthersEntity) ((HomeEntity) adapter.getData()
                .get(2))
                .getObj()).setAppOnly(homeData.getAppOnly());
        adapter.notifyItemChanged(2);
    }

    private void updateFlashDealsItem() {
        ((HomeOthersEntity) ((HomeEntity) adapter.getData()
                .get(2))
                .getObj()).setFlashDeals(homeData.getFlashDeals());
        adapter.notifyItemChanged(2);
    }

    /**
     * Replaces every goods cell with a freshly built and reshuffled set while keeping the five
     * section rows.
     */
    private void updateNewArrivalsItems() {
        List<HomeEntity> list = adapter.getData();
        int size = list.size();

        // Walks backwards so a removal never shifts an index that has not been visited yet, and
        // stops above index 4 to keep the section rows.
        for (int i = size - 1; i > 4; i--) {
            if (list.get(i)
                    .getType() == 6) {
                list.remove(i);
            }
        }
        if (size > list.size()) {
            // Assumes the removed cells formed one block starting at index 5; example: 5 rows plus
            // 12 goods gives size 17, 12 removals and notifyItemRangeRemoved(5, 12).
            adapter.notifyItemRangeRemoved(5, size - list.size());
        }
        if (size > 4) {
            // After the removals only row 4 is left past index 3, so this refreshes the bottom ad
            // row.
            adapter.notifyItemRangeChanged(4, list.size() - 4);
        }

        List<HomeEntity> recommendList = buildRecommendItems();

        if (!CollectionUtils.isEmpty(recommendList)) {
            // The new goods cells are appended after the section rows.
            adapter.addList(recommendList);
        }
    }

    /**
     * Wraps recommend goods first and new arrivals second as type 6 cells; a null model or empty
     * lists give an empty result.
     */
    private List<HomeEntity> buildRecommendItems() {
        List<HomeEntity> homeList = new ArrayList<>();
        if (homeData != null) {
            List<GoodsEntity> list = homeData.getRecommend();
            if (!CollectionUtils.isEmpty(list)) {
                // Shuffles homeData's own lists in place, so the stored order and the cell order
                // change on every rebuild.
                Collections.shuffle(list);
                for (GoodsEntity event : list) {
                    HomeEntity homeEntity = new HomeEntity();
                    homeEntity.setType(6);
                    homeEntity.setObj(event);
                    homeList.add(homeEntity);
                }
            }
            List<GoodsEntity> newArrivals = homeData.getNewArrivals();
            if (!CollectionUtils.isEmpty(newArrivals)) {
                Collections.shuffle(newArrivals);
                for (GoodsEntity event : newArrivals) {
                    HomeEntity homeEntity = new HomeEntity();
                    homeEntity.setType(6);
                    homeEntity.setObj(event);
                    homeList.add(homeEntity);
                }
            }
        }
        return homeList;
    }

}
