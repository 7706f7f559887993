/*
 * Plays one YouTube video, whose URL arrives under the "video_entity" extra, above a paged list of
 * goods related to that video. The URL is read into videoUrl in initView, copied into
 * searchRequest in initPresenter, and loaded by the player once its fragment finishes
 * initializing. The list loads through VideoSearchPresenter: load-more advances searchRequest's
 * page number, a failure rolls it back, and loadMode selects how showGoods and showGoodsError
 * treat each answer. The player's fullscreen state is tracked so the back key leaves fullscreen
 * before leaving the page.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.SearchByVideoUrlEntityReq;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.pages.goods.adapter.GoodsAdapter;
import com.cydavo.shop.presenter.VideoSearchPresenter;
import com.cydavo.shop.contracts.GoodsListView;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品视频播放
 */
public class GoodsVideoPlayActivity extends BaseToolbarActivity implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener, GoodsListView {

    private static final String TAG = GoodsVideoPlayActivity.class.getSimpleName();
    /**
     * youtube Player
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Kept so onActivityResult can start initialization again after the error dialog.
     */
    private YouTubePlayerFragment playerFragment;

    /**
     * youtube播放全屏标识
     */
    private boolean fullscreen;

    /**
     * 加载模式 0是初始加载  11:下拉刷新 12：加载更多
     */
    private int loadMode;
    /**
     * 下拉刷新 上拉加载
     */
    private BGARefreshLayout refreshLayout;

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    private GoodsAdapter adapter;
    /**
     * 相关商品的搜索数据
     */
    private SearchByVideoUrlEntityReq searchRequest;

    /**
     * 视频url
     */
    private String videoUrl;

    private VideoSearchPresenter presenter;

    /**
     * 页面加载状态
     */
    private LoadLayout loadLayout;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_video_paly);
        getContentLayout().setLayoutState(2);
    }

    @Override
    public void initPresenter() {
        //初始化搜索Video数据
        searchRequest = new SearchByVideoUrlEntityReq();
        // videoUrl is read from the intent by showEmpty in initView, so this depends on initView
        // having run first.
        searchRequest.setPage(1);
        // Every list load reuses this one request object, and its page number is the list's paging
        // state.
        searchRequest.setVideoUrl(videoUrl);
        onRefresh();
    }


    @Override
    protected void initView() {
        setTitle(R.string.goods_play_video_title);
        hideSearchIcon();
        // Reads the URL before the player is initialized, so onInitializationSuccess has it to
        // load.
        showEmpty();
        playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        loadLayout = (LoadLayout) findViewById(R.id.loadlayout);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_goods);
        ListSpacingDecoration listSpacingDecoration = new ListSpacingDecoration(this, R.dimen.mytomtop_margin_6);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(listSpacingDecoration);
        //加载adapter
        adapter = new GoodsAdapter(this, new ArrayList<GoodsEntity>());
        adapter.setMode(100);
        recyclerView.setAdapter(adapter);
    }

    private void showEmpty() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("video_entity");
        }
    }

    private void onRefresh() {
        // Created on first use and reused; every list request sends the same searchRequest object.
        if (presenter == null) {
            presenter = new VideoSearchPresenter(this);
        }
        presenter.searchByVideoUrl(searchRequest);
    }


    @Override
    protected void initListener() {
        RefreshHelper.initRefreshLayout(refreshLayout, this, true);

        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                loadMode = 11;
                searchRequest.setPage(1);
                GoodsVideoPlayActivity.this.onRefresh();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                loadMode = 12;
                // There is no end-of-data check here; an empty answer is handled in showGoods with
                // a no-data toast.
                searchRequest.setPage(searchRequest.getPage() + 1);
                GoodsVideoPlayActivity.this.onRefresh();
                return true;
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Kept for release, back handling and fullscreen changes. When wasRestored is true the
        // player has restored its own state, so the video is loaded only on a fresh start and only
        // when a URL is present.
        this.youTubePlayer = youTubePlayer;
        youTubePlayer.setOnFullscreenListener(this);
        if (!wasRestored) {
            if (!TextUtils.isEmpty(videoUrl)) {
                try {
                    youTubePlayer.loadVideo(UrlUtils.getYoutubeVideoId(videoUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        youTubePlayer = null;
        // For a recoverable error, the library's error dialog is shown with request code 1, which
        // onActivityResult answers by initializing again. The dialog is skipped when the app's
        // channel meta-data equals one specific value. Other errors only show a toast.
        if (errorReason.isUserRecoverableError()) {
            // Stays empty when the meta-data cannot be read, and the dialog is then shown.
            String name = "";
            try {
                ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    if (appInfo.metaData != null) {
                        name = appInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!name.equals("Huawei")) {
                errorReason.getErrorDialog(this, 1).show();
            }
        } else {
            ToastUtil.show(getString(R.string.error_player));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the error dialog started above; initialization is retried
        // whatever the result code.
        if (requestCode == 1) {
            playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
    }

    @Override
    public void onFullscreen(boolean b) {
        // Recorded so onBackPressed knows whether the player is fullscreen.
        this.fullscreen = b;
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back leaves fullscreen instead of closing the page.
        if (youTubePlayer != null && fullscreen) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void showGoods(List<GoodsEntity> dataList) {
        switch (loadMode) {
            case 11:
                // An empty refresh result leaves the list as it was.
                RefreshHelper.endRefreshing(refreshLayout);
                if (!CollectionUtils.isEmpty(dataList)) {
                    adapter.setData(dataList);
                }
                break;
            case 12:
                RefreshHelper.endLoadingMore(refreshLayout);
                if (CollectionUtils.isEmpty(dataList)) {
                    ToastUtil.show(getStringById(R.string.no_data));
                } else {
                    // The item count before appending is the index of the first new item. Example:
                    // 10 items plus 5 new gives count 10 and count2 15, so the list scrolls to
                    // position 10.
                    int count = adapter.getItemCount();
                    adapter.addList(dataList);
                    int count2 = adapter.getItemCount();

                    if ((count2 - count) >=1) {
                        recyclerView.smoothScrollToPosition(count);
                    }
                }
                break;
            default:
                // The first load shows the content state and sets the list even when it is empty.
                loadLayout.setLayoutState(2);
                adapter.setData(dataList);
                break;
        }

    }

    @Override
    public void showGoodsError(int code, String errMsg) {
        switch (loadMode) {
            case 11:
                RefreshHelper.endRefreshing(refreshLayout);
                break;
            case 12:
                RefreshHelper.endRefreshing(refreshLayout);
                // The failed page is taken back so the next load-more requests it again.
                searchRequest.setPage(searchRequest.getPage() - 1);
                break;
            default:
                loadLayout.setLayoutState(3);
                break;
        }
    }
}
