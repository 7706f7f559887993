/*
 * Shows the signed-in user's points total and a paged history of point records, inside a
 * pull-to-refresh layout with a load-more footer and a back-to-top button. The LoadLayout's
 * loading callback asks PointsPresenter for the total and, when DataControl has a user, for that
 * user's history. The presenter reports back through showResult and showListResult. Load-more asks
 * the presenter again only while isHasMore() is true, so each further page arrives through the
 * same showListResult path.
 */
package com.cydavo.shop.pages.user;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.recyclerview.manager.FullyLinearLayoutManager;
import com.cydavo.shop.contracts.TagView;
import com.cydavo.shop.pages.user.adapter.PointAdapter;
import com.cydavo.shop.presenter2.PointsPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.CustomNestedView;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description:积分界面
 */
public class PointsActivity extends BaseToolbarActivity implements TagView {

    private TextView totalPointsView, totalView, availableView, pendingView;
    private BGARefreshLayout refreshLayout;
    private LoadLayout loadLayout;
    private RecyclerView historyRecyclerView;
    private PointsPresenter pointsPresenter;
    private PointAdapter historyAdapter;

    /**
     * initData and setupCallbacks dereference the fields set here, so they depend on this having
     * run.
     */
    private void findViews() {
        loadLayout = getContentLayout();
        totalPointsView = (TextView) findViewById(R.id.tv_total_points);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.swipy_refresh_layout);
        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
        RefreshHelper.applyStyle(refreshLayout);
        historyRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        totalView = (TextView) findViewById(R.id.tv_total);
        availableView = (TextView) findViewById(R.id.tv_available);
        pendingView = (TextView) findViewById(R.id.tv_pending);
    }

    @Override
    public void initData() {
        pointsPresenter = new PointsPresenter(this);
        // Nested scrolling is off so the list does not pass scroll events up to the outer
        // CustomNestedView, which is the view handed to the back-to-top helper below.
        historyRecyclerView.setNestedScrollingEnabled(false);
        //设置底部返回顶部布局
        getBackTopView().setBackTopHelper(new BackToTopHelper((CustomNestedView) findViewById(R.id.nestedview)));
        // The adapter starts empty and is attached to the list only once a non-empty page arrives
        // in showListResult.
        historyAdapter = new PointAdapter(this, new ArrayList());

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_points);
    }

    @Override
    protected void initView() {
        findViews();
        setTitle(R.string.points);
        hideSearchIcon();
    }

    @Override
    protected void initListener() {
        setupCallbacks();
    }

    private void setupCallbacks() {
        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                // The total is requested on every load, but history needs the user's UUID, so with
                // no user only the total loads.
                pointsPresenter.loadTotalPoints();
                UserEntity user = DataControl.getInstance().getUser();
                if (user != null) {
                    pointsPresenter.loadPointHistory(user.getUuid());
                }
            }
        });
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Returning false reports that no load-more started; returning true reports that
                // one did, and showListResult ends it through endRefreshing.
                if (!pointsPresenter.isHasMore()) {
                    return false;
                } else {
                    //加载更多
                    UserEntity user = DataControl.getInstance().getUser();
                    if (user != null) {
                        pointsPresenter.loadPointHistory(user.getUuid());
                    }
                    return true;
                }
            }
        });
    }


    //现在总积分显示
    @Override
    public void showResult(boolean flag, Integer totalPoints, String desc) {
        // A failed call or a null total leaves the number already shown unchanged.
        if (flag && totalPoints != null) {
            totalPointsView.setText(String.valueOf(totalPoints));
        }
    }

    //显示历史积分记录
    @Override
    public void showListResult(boolean flag, List pointEntities, String desc) {
        // Refreshing ends before the result is checked, so the indicator stops on success, empty
        // and failure alike.
        RefreshHelper.endRefreshing(refreshLayout);
        if (flag) {
            if (pointEntities != null && pointEntities.size() > 0) {
                // Each non-empty page goes to the adapter, and the adapter and a new
                // FullyLinearLayoutManager are set on the list each time.
                historyAdapter.addList(pointEntities);
                historyRecyclerView.setAdapter(historyAdapter);
                historyRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
                loadLayout.setLayoutState(2);
            } else if (historyAdapter.getItemCount() == 0) {
                loadLayout.setLayoutState(4);
            }
        } else {
            // A failure sets state 3 even if earlier pages are on screen.
            loadLayout.setLayoutState(3);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if the activity is destroyed before initData ran, so detach() is
        // called only when it exists.
        if (pointsPresenter != null) {
            pointsPresenter.detach();
        }
    }
}
