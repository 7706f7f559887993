/*
 * Lists promotion banners with load-more paging. initData creates the presenter and makes the
 * content layout's loading callback request banners. Each load-more calls loadBanners again while
 * pageIndex is below totalPages. Responses arrive in showBanners, which ends any load-more in
 * progress, stores the page count, then replaces or appends adapter data and advances pageIndex.
 * showBannerError ends loading and switches the layout to state 3; the presenter is detached in
 * onDestroy.
 */
package com.cydavo.shop.pages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.PageEntity;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.contracts.BannerView;
import com.cydavo.shop.presenter.BannerPresenter2;
import com.cydavo.shop.pages.adapter.PromotionAdapter;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PromotionListActivity extends BaseToolbarActivity implements View.OnClickListener, BannerView {
    private final String tag = PromotionListActivity.class.getSimpleName();
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PromotionAdapter adapter;

    //分页中当前的页码
    private int pageIndex;

    /**
     * Comes from the last non-null PageEntity; it stays 0 until one arrives, so load-more is
     * refused before then.
     */
    private int totalPages;

    private int pageSize = 8;

    private BannerPresenter2 presenter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_promotion_list);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.promtion_title));
        refreshLayout = (BGARefreshLayout) findViewById(R.id.promotion_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rc_promotion_list);
        // Starts empty; showBanners fills it once data arrives.
        adapter = new PromotionAdapter(this, new ArrayList<BannerEntityRes>());

        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this) ;

        recyclerView.setHasFixedSize(false); //添加的时候不需要更新的大小

        recyclerView.setLayoutManager(linearLayoutManager);

        ListSpacingDecoration listSpacingDecoration = new ListSpacingDecoration(this, R.dimen.mytomtop_margin_6);
        recyclerView.addItemDecoration(listSpacingDecoration);

        recyclerView.setAdapter(adapter);

        RefreshHelper.initRefreshLayout(refreshLayout,this,true);
        RefreshHelper.applyStyle(refreshLayout);
    }

    @Override
    public void initData() {
        presenter = new BannerPresenter2(this);
        // The first request is made when the content layout calls onLoading, not directly during
        // setup.
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                presenter.loadBanners("");
            }
        });
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh does nothing here; only load-more starts a request.
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate(){
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                boolean totalPiont = false;
                // Example: with totalPages 3, after two responses pageIndex is 2, so another
                // request goes out. After the third response pageIndex is 3, and further attempts
                // only show the no_data toast. The return value tells the refresh layout whether a
                // request was started.
                if(pageIndex < totalPages){
                    presenter.loadBanners(""); //加载数据
                    totalPiont = true;
                }
                else{
                    ToastUtil.show(R.string.no_data);
                }

                return totalPiont;
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showBanners(List<BannerEntityRes> bannerEntityResList, PageEntity pageEntity) {
        // Ending load-more first means it stops on every response, whatever the data turns out to
        // be.
        showEmpty();

        if(bannerEntityResList != null){

            if(pageEntity != null){
                // A null PageEntity keeps the previous page count.
                totalPages = pageEntity.getTotalPage();
            }

            if(!CollectionUtils.isEmpty(bannerEntityResList)){
                getContentLayout().setLayoutState(2);

                // pageIndex 0 means this is the first response, so the adapter content is
                // replaced; later responses are appended.
                if(pageIndex == 0){//新建
                    adapter.replaceData(bannerEntityResList);
                }
                else{
                    adapter.addList(bannerEntityResList);
                }

            }else{
                //无数据
                if(pageIndex == 0){ //如果是请求第一页则设置 无数据状态
                    // An empty list on a later page leaves the current items and layout state as
                    // they are.
                    getContentLayout().setLayoutState(4);
                }
            }
        }
        else{
            // A null list sets the same state as an empty first page, even when it arrives for a
            // later page.
            getContentLayout().setLayoutState(4);
        }

        //当前页码 + 1
        pageIndex++;
    }

    @Override
    public void showBannerError(int re, String msg) {
        showEmpty();
        // pageIndex is not advanced here, so a failed response does not count as a page.
        getContentLayout().setLayoutState(3);

        if(!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public String getRequestTag() {
        return tag;
    }

    private void showEmpty(){
        // Load-more is ended only while it is in progress.
        if(RefreshHelper.isLoadingMore(refreshLayout))
            RefreshHelper.endLoadingMore(refreshLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if initData never ran.
        if(presenter != null) presenter.detachView();
    }
}
