/*
 * Shows a paged list of flash-sale goods and acts as the FlashSaleView for FlashDealsPresenter.
 * loadData looks up the widgets, installs the refresh delegate and builds the recycler, then sets
 * the load layout to state 1; its onLoading callback sends requestPage with the shared
 * requestEntity and currentPage. Pull-to-refresh resets the page to 1, and load-more advances it
 * while it is below totalPage. Each reply arrives in showFlashSale, which takes paging from the
 * server, rebuilds the category list for categoryCallback, and either replaces or appends the
 * goods. viewType comes from the "view_type" argument, and the value 2 also loads reminder listing
 * ids from RemindDao for the adapter.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.entity.responsenew.ProductTypeId;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.pages.goods.adapter.FlashGoodsAdapter;
import com.cydavo.shop.pages.home.function.FunctionRegistry;
import com.cydavo.shop.presenter.FlashDealsPresenter;
import com.cydavo.shop.contracts.FlashSaleView;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.widgets.backtop.BackTopView;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：闪购列表
 */
public class FlashGoodsListFragment extends BaseFragment implements FlashSaleView {

    /**
     * Defaults to 3 and is replaced by the "view_type" argument in onCreate; 2 selects the adapter
     * that also receives remindListingIds.
     */
    private int viewType = 3;
    private RecyclerView recyclerView;
    private LoadLayout loadLayout;
    private BackTopView backTopView;
    private BGARefreshLayout refreshLayout;
    /**
     * Starts at 0, is set to 1 by pull-to-refresh, and after each successful reply it takes the
     * server's page number; the first request from onLoading uses whatever value it holds at that
     * moment.
     */
    private int currentPage;
    private FlashGoodsAdapter adapter;
    private Context context;
    private FlashDealsPresenter presenter;
    private GoodsListReqEntity requestEntity;
    /**
     * Set only from a successful reply, so load-more shows the no-data toast until one has arrived
     * (0 < 0 is false).
     */
    private int totalPage;
    private List<CategoryEntityRes> categories;
    private FunctionRegistry categoryCallback;
    /**
     * Lets showFlashSale tell a failed load-more from a failed first load.
     */
    private boolean loadingMore = false;//是否正在上拉加载更多
    private boolean loadPending = false;
    /**
     * The position scrolled to after goods are shown: 0 for a fresh list, or the old item count
     * when a page is appended.
     */
    private int scrollPosition;
    /**
     * Each listing id maps to itself, so the map serves as a set; it is built only when viewType
     * is 2.
     */
    private Map<String, String> remindListingIds;

    public FlashGoodsListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        presenter = new FlashDealsPresenter(this);
        if (bundle != null) {
            viewType = bundle.getInt("view_type", 3);
        }
    }

    /**
     * Stops the presenter and cancels the adapter's running countdowns before the fragment goes
     * away.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (adapter != null) {
            adapter.cancelAllCountDowns();
        }
        super.onDestroy();
    }

    public static FlashGoodsListFragment newInstance(int flag) {
        FlashGoodsListFragment fgf = new FlashGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("view_type", flag);
        fgf.setArguments(bundle);
        return fgf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flash_list;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        initWidgets();
        initRefresh();
        initRecycler();
        return true;
    }

    /**
     * init recycler view element
     */
    private void initRecycler() {
        // Creates a fresh request entity, so one set through setRequestEntity before loadData is
        // replaced here.
        requestEntity = new GoodsListReqEntity();
        List<FlashGoodsEntity> dataList = new ArrayList<>();
        final LinearLayoutManager manager = new LinearLayoutManager(context);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (viewType == 2) {
            // Reads every stored reminder once; the adapter gets the ids to mark listings the user
            // asked to be reminded about.
            List<RemindEntity> remindEntities = new RemindDao().listAll();
            remindListingIds = new HashMap<>();

            if (remindEntities != null) {
                for (RemindEntity entity : remindEntities) {
                    String listingId = entity.getListingId();
                    remindListingIds.put(listingId, listingId);
                }
            }

            adapter = new FlashGoodsAdapter(context, dataList, viewType, remindListingIds);
        } else {
            adapter = new FlashGoodsAdapter(context, dataList, viewType);

        }
        recyclerView.setAdapter(adapter);

        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                requestPage();
            }
        });
        // Starts in state 1, the same state setRequestEntity sets again; requests are sent through
        // the onLoading callback installed just above.
        loadLayout.setLayoutState(1);
    }

    /**
     * load data when refresh or load more
     */
    private void initRefresh() {
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A refresh always restarts from page 1; the server's reply then sets currentPage
                // and totalPage.
                currentPage = 1;
                requestPage();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The flag is set only when a page is requested. It decides whether a failed
                // response rolls currentPage back or shows the error state.

                if (currentPage < totalPage) {
                    loadingMore = true;
                    currentPage++;
                    requestPage();
                    return true;
                } else {
                    ToastUtil.show(R.string.no_data);
                    return false;
                }
            }
        });
    }

    private void requestPage() {
        // The first argument is a fixed tag string; the filter and page come from the fields
        // shared with the refresh and load-more paths.
        presenter.loadFlashDeals("FlashGoodsListFragment", requestEntity, currentPage);
    }

    @Override
    protected String createTag() {
        return "order_list";
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    /**
     * init widgets element
     */
    private void initWidgets() {
        backTopView = (BackTopView) findView(R.id.fab_backtop);
        loadLayout = (LoadLayout) findView(R.id.loadlayout);
        recyclerView = (RecyclerView) findView(R.id.rv_flash);
        refreshLayout = (BGARefreshLayout) findView(R.id.rec_flash_refresh);
        backTopView.setBackTopHelper(new BackToTopHelper2(recyclerView));
        RefreshHelper.initRefreshLayout(refreshLayout, context, true);
    }

    /**
     * A null or empty list leaves the adapter and scroll position untouched.
     */
    private void showGoods(List<FlashGoodsEntity> list) {
        if (list != null && list.size() > 0) {
            // When the refresh layout is not refreshing, a new adapter replaces the old one and
            // the view goes to the top; otherwise the page is appended and the view scrolls to the
            // first new row, e.g. 20 existing rows plus 20 new ones scroll to position 20.
            if (!RefreshHelper.isRefreshing(refreshLayout)) {
                scrollPosition = 0;
                if (viewType == 2) {
                    adapter = new FlashGoodsAdapter(context, list, viewType, remindListingIds);
                } else {
                    adapter = new FlashGoodsAdapter(context, list, viewType);
                }
                recyclerView.setAdapter(adapter);
            } else {
                scrollPosition = adapter.getItemCount();
                adapter.addList(list);
            }
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * Returns the same list object each time once it exists, because handleAggs clears and refills
     * it instead of replacing it.
     */
    public List<CategoryEntityRes> getCategories() {
        return categories;
    }

    public void setCategoryCallback(FunctionRegistry manager) {
        this.categoryCallback = manager;
    }

    private void handleAggs(Map<String, List<ProductTypeId>> aggsMap) {
        // Reads the product-type aggregation under its fixed key; when the key is missing, list is
        // null and an empty category list is still sent to the callback.
        List<ProductTypeId> list = aggsMap.get("mutil.productTypes.productTypeId");
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        if (!CollectionUtils.isEmpty(list)) {
            CategoryEntityRes entityRes = null;
            for (ProductTypeId productTypeId : list) {
                entityRes = new CategoryEntityRes();
                // Each product type becomes one category whose id is used both as the category id
                // and, as a string, as the parent id.
                entityRes.setCategoryId(productTypeId.getId());
                entityRes.setParentId(String.valueOf(productTypeId.getId()));
                entityRes.setCname(productTypeId.getName());
                categories.add(entityRes);
            }
        }
        if (categoryCallback != null) {
            // Pushes the rebuilt categories to the registered callback under the
            // "cmd_set_category" command; without a callback they are only kept for getCategories.
            categoryCallback.invokeParamFunction("cmd_set_category", categories);
        }
    }

    @Override
    public void showFlashGoods(boolean result, List<GoodsEntity> data) {

    }

    @Override
    public void showFlashSale(boolean result, InfoBaseJsonForNew2<ActFlashGoodsRes> entity) {
        // The refresh indicator is closed first, so it stops whatever the outcome is.
        RefreshHelper.endRefreshing(refreshLayout);
        if (result) {
            if (entity != null && entity.getData() != null) {
                handleAggs(entity.getData().getAggsMap());
                loadLayout.setLayoutState(2);
                refreshLayout.setVisibility(View.VISIBLE);
                // The server's page numbers override the local counter, so the next load-more
                // continues from what the server reports.
                currentPage = entity.getPage().getCurrentPage();
                totalPage = entity.getPage().getTotalPage();
                showGoods(entity.getData().getPblist());
            } else {
                // State 4 is used when the call succeeded but carried no data; state 3 is used
                // when a first load fails.
                loadLayout.setLayoutState(4);
            }
        } else {
            if (loadingMore) {
                // Rolls back the increment made by load-more, e.g. page 3 fails and returns to 2,
                // so the next pull retries the same page.
                currentPage--;
            } else {
                loadLayout.setLayoutState(3);
            }
        }
        // Cleared after every reply, so only the request that follows a load-more counts as one.
        loadingMore = false;
    }

    public void setRequestEntity(GoodsListReqEntity entity) {
        this.requestEntity = entity;
        // Before loadData runs, loadLayout is still null, so only the field is set; after that,
        // state 1 is set again, as in initRecycler.
        if (loadLayout != null) {
            loadLayout.setLayoutState(1);
        }
    }

}
