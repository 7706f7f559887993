/*
 * Shows a paged list of flash goods for the new-user privilege screen, with pull-to-refresh and
 * load-more. A NewUserPrivilegePresenter created in initData loads the first page when the content
 * layout's loading callback fires, and reads the single NewUserPrivilegeReq through
 * getPrivilegeRequest. Results come back through showFlashGoods, appendFlashGoods and
 * refreshFlashGoods, which either build a new adapter or extend the current one.
 */
package com.cydavo.shop.pages.goods.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.request.NewUserPrivilegeReq;
import com.cydavo.shop.presenter.NewUserPrivilegePresenter;
import com.cydavo.shop.contracts.FlashGoodsView;
import com.cydavo.shop.pages.goods.adapter.FlashGoodsAdapter2;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

public class NewUserPrivilegeViewActivity extends BaseToolbarActivity implements FlashGoodsView {

    private static final String TAG = NewUserPrivilegeViewActivity.class.getSimpleName();
    private RecyclerView productRecycler;
    private FlashGoodsAdapter2 adapter;
    private BGARefreshLayout refreshLayout;
    private NewUserPrivilegeReq request;
    private NewUserPrivilegePresenter presenter;

    @Override
    protected void onStop() {

        // Both the refresh and load-more states are ended on stop, so neither is left running
        // while the screen is stopped.
        if (refreshLayout != null) {
            RefreshHelper.endRefreshing(refreshLayout);
        }

        if (refreshLayout != null) {
            RefreshHelper.endLoadingMore(refreshLayout);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        presenter = new NewUserPrivilegePresenter(this, this);

        // One request object is kept for the screen's lifetime and handed out by
        // getPrivilegeRequest.
        request = new NewUserPrivilegeReq();

        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                presenter.loadFirstPage();
            }
        });
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_new_user_privilege);
    }

    @Override
    protected void initView() {
        setTitle(R.string.new_user_privilege);
        productRecycler = (RecyclerView) findViewById(R.id.rv_new_user_privilege);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_new_user_privilege);
    }

    @Override
    protected void initListener() {

        productRecycler.setLayoutManager(new LinearLayoutManager(this));

        getBackTopView().setBackTopHelper(new BackToTopHelper2(productRecycler));

        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                presenter.refresh();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Returning true lets the layout enter its load-more state, which is ended later
                // in refreshFlashGoods or onStop.
                presenter.loadMore();
                return true;
            }
        });
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void showFlashGoods(List<FlashGoodsEntity> data) {
        // A first page sets the content layout to state 2 and replaces the adapter.
        getContentLayout().setLayoutState(2);
        bindAdapter(data);
    }

    private void bindAdapter(List<FlashGoodsEntity> data) {
        // Each bind builds a new adapter, calls addHeaderItem(2) and attaches it, so the adapter
        // previously on the list is replaced along with its rows.
        adapter = new FlashGoodsAdapter2(this, data);
        adapter.addHeaderItem(2);
        productRecycler.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        getContentLayout().setLayoutState(3);
    }

    @Override
    public void onRefresh() {
        getContentLayout().setLayoutState(4);
    }

    @Override
    public NewUserPrivilegeReq getPrivilegeRequest() {
        return request;
    }

    @Override
    public void appendFlashGoods(List<FlashGoodsEntity> data) {
        // Ends the refresh state first; an empty page then leaves the current adapter in place
        // instead of replacing it.
        RefreshHelper.endRefreshing(refreshLayout);

        if (!CollectionUtils.isEmpty(data)) {
            bindAdapter(data);
        }
    }

    @Override
    public void refreshFlashGoods(List<FlashGoodsEntity> data) {
        // Ends the load-more state and appends to the existing adapter; if no page has been bound
        // yet, the data is dropped.
        RefreshHelper.endLoadingMore(refreshLayout);
        if (adapter != null) {
            adapter.addList(data);
        }
    }


}
