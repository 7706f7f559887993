/*
 * Shows a paged list of product video links and opens the player page for a tapped one. Each load
 * goes through presenter.loadVideos with the current page, and the answer comes back to showVideos
 * or showVideosError. There, loadMode decides whether the list is filled for the first time,
 * replaced after pull-to-refresh, or extended by load-more. Only URLs from which a YouTube video
 * id can be read are kept, without repeats within one response.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsVideoAdapter;
import com.cydavo.shop.presenter.AttributePresenter;
import com.cydavo.shop.contracts.KeywordListView;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品视频列表
 */
public class GoodsVideoActivity extends BaseToolbarActivity implements
        KeywordListView {
    private static final String TAG = GoodsVideoActivity.class.getSimpleName();
    /**
     * 下拉刷新 上拉加载
     */
    private BGARefreshLayout refreshLayout;

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    private GoodsVideoAdapter adapter;
    /**
     * 要加载的数据 第几页
     */
    private int page = 1;

    /**
     * 最近一次加载返回的条数
     */
    private int totalCount = 0;

    /**
     * 加载模式 0是初始加载  11:下拉刷新 12：加载更多
     */
    private int loadMode;

    private AttributePresenter presenter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_video);
    }

    @Override
    public void initPresenter() {
        presenter = new AttributePresenter(this);
        // The content layout's loading callback starts the first request.
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                showEmpty();
            }
        });
    }

    /**
     * Requests the current page; every load path ends here.
     */
    private void showEmpty() {
        presenter.loadVideos(page);
    }

    @Override
    protected void initView() {
        setTitle(R.string.goods_video_title);
        hideSearchIcon();
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_video_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_video);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //加载adapter
        adapter = new GoodsVideoAdapter(this, new ArrayList<String>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        getBackTopView().setBackTopHelper(new BackToTopHelper2(recyclerView));

        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
        RefreshHelper.beginRefreshing(refreshLayout);
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1. loadMode 11 tells showVideos to replace
                // the list rather than append to it.
                loadMode = 11;
                page = 1;

                showEmpty();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // A response shorter than 24 entries is taken as the last page. Example: 24
                // entries of which 20 are valid links still allows another page; 23 entries stops
                // with a no-data toast and returns false.
                if (totalCount < 24) {
                    ToastUtil.show(getStringById(R.string.no_data));
                    return false;
                }
                loadMode = 12;
                // page is 1-based and is bumped before the request; showVideosError takes it back
                // on failure.
                page++;
                showEmpty();
                return true;
            }
        });

        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(GoodsVideoActivity.this, GoodsVideoPlayActivity.class);
                // The stored entries are video URLs, passed under the key the player page reads.
                intent.putExtra("video_entity", adapter.getData().get(position));
                GoodsVideoActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void showVideos(List<String> videoEntityResList) {
        List<String> videoString = new ArrayList<>();
        if (!CollectionUtils.isEmpty(videoEntityResList)) {
            for (String videoUrl : videoEntityResList) {
                if (!TextUtils.isEmpty(UrlUtils.getYoutubeVideoId(videoUrl))) {
                    // contains scans only the list built so far, so repeats are removed within one
                    // response; a load-more page may still repeat earlier links.
                    if (!videoString.contains(videoUrl)) {
                        videoString.add(videoUrl);
                    }
                }
            }
        }

        // loadMode stays 0 until the first refresh or load-more, so the first answer takes the
        // default branch. It is not reset afterwards.
        switch (loadMode) {
            case 11:
                RefreshHelper.endRefreshing(refreshLayout);
                // An empty refresh leaves the current list and totalCount unchanged.
                if (!CollectionUtils.isEmpty(videoString)) {
                    // totalCount keeps the unfiltered size of the response, so links dropped above
                    // still count toward the load-more check.
                    totalCount = videoEntityResList.size();
                    adapter.setData(videoString);
                }
                break;
            case 12:
                RefreshHelper.endLoadingMore(refreshLayout);
                if (CollectionUtils.isEmpty(videoString)) {
                    ToastUtil.show(getStringById(R.string.no_data));
                } else {
                    totalCount = videoEntityResList.size();
                    adapter.addList(videoString);
                }
                break;
            default:
                // On the first load, the page's layout state depends on whether any valid link
                // arrived.
                if (!CollectionUtils.isEmpty(videoString)) {
                    totalCount = videoEntityResList.size();
                    adapter.setData(videoString);
                    getContentLayout().setLayoutState(2);
                } else {
                    getContentLayout().setLayoutState(4);
                }
                break;
        }
    }

    @Override
    public void showVideosError(int code, String errMsg) {
        switch (loadMode) {
            //下拉刷新加载失败处理
            case 11:
                RefreshHelper.endRefreshing(refreshLayout);
                break;
            //上拉加载更多失败
            case 12:
                // The failed page is taken back so the next load-more asks for the same page
                // again.
                page -= 1;
                RefreshHelper.endRefreshing(refreshLayout);
                break;
            default:
                getContentLayout().setLayoutState(3);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            // Releases the adapter's resources once the page is destroyed.
            adapter.release();
        }
    }
}
