/*
 * Shows a user's orders for one status flag in a pull-to-refresh list. The first load runs when
 * onDataChanged finds no list. It shows the loading state, writes the status from the flag and the
 * email from CartUtils into the shared request, and hands the request to an OrderPresenter. That
 * presenter's showOrder result fills the list and creates the adapter. Pull-down and load-more
 * results come back through the ListPresenterView callbacks, which pass them to
 * handleRefreshResult or handleLoadMoreResult. The page number in that one request object is the
 * only paging state: it moves forward before each load-more and back after an empty or failed one.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.requestnew.OrderListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderListEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.goods.adapter.OrderListAdapter;
import com.cydavo.shop.presenter.base.ItemMarker;
import com.cydavo.shop.presenter.cart.OrderListPresenter;
import com.cydavo.shop.contracts.ListPresenterView;
import com.cydavo.shop.contracts.OrderDetailView;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.order.presenter.OrderPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttshop.widgets.backtop.BackTopView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * Order list for one status flag. The first load goes through OrderPresenter in onDataChanged, and
 * refresh and paging go through OrderListPresenter. isRefresh records which of the two ran last.
 */
public class GoodsOrderListFragment extends BaseFragment implements OrderDetailView, ListPresenterView {

    /**
     * Created only by setupAdapter once a non-empty first page arrives. The refresh and load-more
     * handlers and onActivityResult use it afterwards, so they depend on that first load having
     * produced rows.
     */
    private OrderListAdapter orderAdapter;
    private RecyclerView orderRecyclerView;

    /**
     * Shared by the first load, pull-down and load-more. Status and email are written into it
     * before a load, and its page field is the paging cursor.
     */
    private OrderListReqEntity requestEntity = new OrderListReqEntity();

    /**
     * Stays null until a load returns data. onDataChanged takes null as the sign that the first
     * load is still needed.
     */
    private List<OrderListEntityRes> orderList;
    private OrderDetailsPresenter presenter;
    private OrderPresenter listPresenter;
    /**
     * Kept from onAttach for the SharedPrefsUtil write in showOrder.
     */
    private Context appContext;
    private BackTopView backTopView;
    private BGARefreshLayout refreshLayout;
    private LoadLayout loadLayout;
    /**
     * Set to true by a pull-down and to false by a load-more.
     */
    private boolean isRefresh;

    @Override
    public void appendData(Object o) {
        // ListPresenterView callback for a next page. The Object must be an InfoBaseJsonForNew, or
        // the cast throws ClassCastException.
        handleLoadMoreResult((InfoBaseJsonForNew) o);
    }

    @Override
    public void showData(Object o) {
        // Same cast as appendData, for a fresh first page after a pull-down.
        handleRefreshResult((InfoBaseJsonForNew) o);
    }

    @Override
    public Object getRequest() {
        return buildRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
    }

    @Override
    public void onDestroy() {
        // Stops the first-load presenter and the adapter's timers before the fragment goes. The
        // refresh presenter is held only by the delegate built in initViews.
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
        if (orderAdapter != null) {
            orderAdapter.releaseTimers();
        }
        super.onDestroy();
    }

    /**
     * Flag 0 sends no status. Any other value is sent as its decimal string, so 3 becomes "3".
     */
    public static GoodsOrderListFragment newInstance(int flag) {
        GoodsOrderListFragment goodsReviewFragment = new GoodsOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        goodsReviewFragment.setArguments(args);
        return goodsReviewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orderlist;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        initViews();
        return false;
    }

    @Override
    protected String createTag() {
        return "order_list";
    }

    @Override
    public void onDataChanged() {
        // Loads only while no list is held, so a call after showOrder has filled orderList does
        // not reload or reset the page. An empty or missing first result leaves orderList null, so
        // the next call tries again.
        if (orderList == null) {
            if (isAdded()) {
                refreshLayout.setVisibility(View.GONE);
                // 1: loading
                loadLayout.setLayoutState(1);
            }

            // Any earlier OrderPresenter is destroyed before a new one replaces it, so the
            // fragment holds one at a time.
            if (listPresenter != null) {
                listPresenter.onDestroy();
            }
            listPresenter = new OrderPresenter(this);
            int mOrderType = getArguments().getInt("flag");
            // Flag 0 leaves the status field as it already is in the request.
            if (mOrderType != 0) {
                requestEntity.setStatus("" + mOrderType);
            }
            requestEntity.setEmail(CartUtils.getUserEmail());
            listPresenter.loadOrderList(requestEntity);
        }

        // Tapping the toolbar scrolls the list back to the top. The host must be an
        // OrderListActivity for the cast, and the listener is set again on every call.
        if (isAdded() && getActivity() != null) {
            ((OrderListActivity) getActivity()).getToolbar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderRecyclerView.scrollToPosition(0);
                }
            });
        }

    }

    @Override
    public void onInvalidData() {

    }

    /**
     * Finds the views and wires pull-down and load-more. It runs from loadData; the adapter is
     * built later in setupAdapter, not here.
     */
    private void initViews() {
        backTopView = (BackTopView) findView(R.id.fab_backtop);
        loadLayout = (LoadLayout) findView(R.id.loadlayout);
        orderRecyclerView = (RecyclerView) findView(R.id.rv_order);
        refreshLayout = (BGARefreshLayout) findView(R.id.rec_order_refresh);
        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), true);

        backTopView.setBackTopHelper(new BackToTopHelper2(orderRecyclerView));

        // Local to this method and kept alive by the delegate below.
        final OrderListPresenter refreshPresenter = new OrderListPresenter(this);

        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // 在这里加载最新数据
                isRefresh = true;
                // A pull-down always restarts at page 1.
                requestEntity.setPage(1);
                refreshPresenter.loadFirstPage();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The page moves before the request, and an empty result or showNoData moves it
                // back. A page of 2 becomes 3 here and returns to 2 on failure.
                isRefresh = false;
                // 在这里加载更多数据
                requestEntity.setPage(requestEntity.getPage() + 1);
                refreshPresenter.loadNextPage();
                return true;
            }
        });
    }

    public void setPresenter(OrderDetailsPresenter present) {
        presenter = present;
    }

    private void setupAdapter() {
        // An empty or missing list sets nothing up and leaves orderAdapter null.
        if (orderList == null || orderList.size() <= 0) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        orderRecyclerView.setHasFixedSize(false);
        orderRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        orderRecyclerView.setItemAnimator(animator);
        if (getContext() == null) {
            return;
        }
        // The adapter wraps orderList itself and gets the presenter given through setPresenter,
        // which is null if setPresenter was not called first.
        orderAdapter = new OrderListAdapter(getContext(), orderList, presenter);
        orderRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setPayCallback(new ItemMarker() {

        });

    }

    /**
     * Repeats the status and email steps of onDataChanged but leaves the page alone, so paging
     * state survives.
     */
    public OrderListReqEntity buildRequest() {

        int mOrderType = getArguments().getInt("flag");
        if (mOrderType != 0) {
            requestEntity.setStatus("" + mOrderType);
        }
        requestEntity.setEmail(CartUtils.getUserEmail());
        return requestEntity;
    }

    @Override
    public String getListTag() {
        return "order_list";
    }

    @Override
    public void showOrderDetail(InfoBaseJsonForNew<OrderDetailEntityRes> data) {

    }

    @Override
    public void showReward(RewardFromOrderEntityRes data) {

    }

    public void handleRefreshResult(InfoBaseJsonForNew<OrderEntityRes> result) {
        Logger.info("onrefresh", "refreshRecommend:success");
        stopRefresh();
        // A result without data keeps the previous orderList, and the adapter is refilled with it.
        if (result.getData() != null) {
            orderList = result.getData().getList();
        }

        orderAdapter.replaceAll(orderList);
        orderAdapter.refresh();
    }

    @Override
    public void showNoData() {
        Logger.info("", "refreshOrloadMore:failure");
        stopRefresh();
        // A failed pull-down only ends the indicator. A failed page load also shows a toast and
        // moves the page back by one.
        if (!isRefresh) {
            ToastUtil.show(getStringRes(R.string.loadingFail));
            requestEntity.setPage(requestEntity.getPage() - 1);
        }
    }

    public void handleLoadMoreResult(InfoBaseJsonForNew<OrderEntityRes> result) {
        Logger.info("", "loadMore:success");
        stopRefresh();
        // The old count is the position of the first new row: with 10 rows and 5 new ones, the
        // list scrolls to position 10.
        int oldCount = orderAdapter.getItemCount();
        List<OrderListEntityRes> tempData = null;
        if (result.getData() != null) {
            tempData = result.getData().getList();
        }
        // An empty page undoes the increment from load-more, so page 3 goes back to 2 and the next
        // load-more asks for 3 again.
        if (CollectionUtils.isEmpty(tempData)) {
            ToastUtil.show(R.string.no_data);
            requestEntity.setPage(requestEntity.getPage() - 1);
        } else {
            orderAdapter.addList(tempData);
            orderRecyclerView.scrollToPosition(oldCount);
        }
    }

    private void stopRefresh() {
        BaseActivity context = (BaseActivity) getContext();
        // Called on success and on failure alike, so the indicator always stops.
        RefreshHelper.endRefreshing(refreshLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("fragment --onActivityResult", "onActivityResult ");
        // Results carrying an Intent go to the adapter. Results without one only hide the loading
        // indicator.
        if (data != null) {
            orderAdapter.onActivityResult(requestCode, resultCode, data);
        }else {
            hideLoading();
        }
    }

    @Override
    public String getRequestTag() {
        return "order_list";
    }

    @Override
    public void showOrder(OrderEntityRes data) {
        // layout states: 2 normal, 4 empty data
        if (data != null) {
            // A non-empty first page switches to state 2, shows the list, builds the adapter and
            // stores true for show_star_save under setting.
            if (data.getList() != null && data.getList().size() > 0) {
                loadLayout.setLayoutState(2);
                orderList = data.getList();
                refreshLayout.setVisibility(View.VISIBLE);
                setupAdapter();
                SharedPrefsUtil.putBoolean(appContext, "setting", "show_star_save", true);
            } else if (CollectionUtils.isEmpty(data.getList())) {
                loadLayout.setLayoutState(4);
            }
        } else {
            // No data object at all also shows state 4 and hides the list.
            loadLayout.setLayoutState(4);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String errMsg) {
        // An error switches to state 2 but keeps the list hidden. errMsg itself is not displayed.
        loadLayout.setLayoutState(2);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errMsg) {

    }


    @Override
    public void showEmpty() {

    }
}
