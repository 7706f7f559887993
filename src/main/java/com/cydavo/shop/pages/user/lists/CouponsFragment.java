/*
 * Shows one category of the user's coupons, chosen by the "type" argument, in a RecyclerView that
 * pages through a CouponsPresenter. onCreate reads the type and builds the presenter; loadData
 * then finds the views, attaches an empty adapter and registers a load-more delegate and a
 * LoadLayout callback, and both of those fetch through loadCoupons. Results come back in
 * showCoupons, which appends each non-empty batch to the adapter and reports the total to the host
 * CouponsActivity. The pull-to-refresh handler is registered but left empty.
 */
package com.cydavo.shop.pages.user.lists;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.contracts.CouponView;
import com.cydavo.shop.presenter2.CouponsPresenter;
import com.cydavo.shop.pages.user.CouponsActivity;
import com.cydavo.shop.pages.user.adapter.CouponAdapter;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment implements CouponView {
    private final static String TAG = CouponsFragment.class.getSimpleName();
    private LoadLayout loadLayout;
    private LinearLayout emptyLayout;
    private BGARefreshLayout refreshLayout;
    private CouponAdapter adapter;
    /**
     * Taken from getActivity in onAttach; showCoupons casts it to CouponsActivity.
     */
    private Activity activity;
    private CouponsPresenter presenter;

    /**
     * 0 and 1 load by expiry with that value passed as the flag, and any other value loads all
     * coupons; it stays 0 when there are no arguments.
     */
    private int couponType;// 优惠券类型

    public static CouponsFragment newInstance(int type) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            couponType = bundle.getInt("type", 0);
        }
        // Built in onCreate with the type, so it already exists when loadData registers the
        // callbacks that use it.
        presenter = new CouponsPresenter(this, couponType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupons;
    }

    @Override
    protected boolean loadData() {
        loadLayout = (LoadLayout) findView(R.id.load_layout);

        refreshLayout = (BGARefreshLayout) findView(R.id.swipy_refresh_layout);
        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), true);
        RefreshHelper.applyStyle(refreshLayout);

        //initViews
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        emptyLayout = (LinearLayout) findView(R.id.ll_nodata);
        adapter = new CouponAdapter(activity, new ArrayList<UserCouponsEntityRes>(), couponType);

        recyclerView.setAdapter(adapter);
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout mBgaSwipyRefreshLayout) {
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout mBgaSwipyRefreshLayout) {
                Logger.log(TAG, "onRefresh direction = 16843217");
                loadCoupons(true);
                // hasMore is read right after loadCoupons starts the request, so it reflects the
                // presenter's state at that moment.
                return presenter.hasMore();
            }
        });
        loadLayout.setCallback(new LoadingCallback() {

            @Override
            public void onLoading() {
                loadCoupons(false);
            }
        });
        return true;
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    @Override
    public void onDataChanged() {
        Logger.log(TAG, this + "onChange state " + loadLayout.getLayoutState());
    }

    /**
     * 获取优惠券信息
     *
     * @param mustLoad 是否为向上翻页必须加载下一页
     */
    private void loadCoupons(boolean mustLoad) {
        // With mustLoad true, a request goes out only while the layout is loading more, so a
        // load-more call made when isLoadingMore is false sends nothing; with mustLoad false, the
        // first load always proceeds and ends any refresh indicator.
        if (RefreshHelper.isLoadingMore(refreshLayout) || !mustLoad) {
            Logger.log(TAG, "load data");
            if (!mustLoad) {
                RefreshHelper.endRefreshing(refreshLayout);
            }
            // With no signed-in user, no request is sent and showCoupons is never called.
            UserEntity mUserEntity = DataControl.getInstance().getUser();
            if (couponType == 0) {
                if (mUserEntity != null) {
                    presenter.loadCouponsByExpiry(mUserEntity.getEmail(), 0);
                }
            } else if (couponType == 1) {
                if (mUserEntity != null) {
                    presenter.loadCouponsByExpiry(mUserEntity.getEmail(), 1);
                }
            } else {
                if (mUserEntity != null) {
                    presenter.loadAllCoupons(mUserEntity.getEmail());
                }
            }
        }
    }

    @Override
    public void onInvalidData() {
        Logger.log(TAG, "onInvalidated");
    }

    @Override
    public void showCoupons(boolean result, List<UserCouponsEntityRes> data, int total) {
        RefreshHelper.endRefreshing(refreshLayout);
        // The LoadLayout is touched only while the adapter is still empty, so only the first
        // result sets its state; on success it is also hidden.
        if (adapter.getItemCount() == 0) {
            if (result) {
                loadLayout.setLayoutState(2);
                loadLayout.setVisibility(View.GONE);
            } else {
                loadLayout.setLayoutState(3);
            }
        }
        if (result) {
            if (!CollectionUtils.isEmpty(data)) {
                adapter.addList(data);
                ((CouponsActivity) activity).buildMenuItems(couponType, total);
            } else {
                // The empty view appears only if nothing has been loaded so far; an empty later
                // page leaves the existing list in place.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached after the base class's onDestroy, and only if it was created.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
