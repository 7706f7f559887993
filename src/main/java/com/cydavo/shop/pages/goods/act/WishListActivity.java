/*
 * Shows the signed-in user's wish list as a paged grid, with an empty view when there are no items
 * and a separate list mode for removing entries. Loading goes through WishPresenter: the content
 * layout's loading callback and the refresh delegate build a page request from pageNum, and the
 * presenter answers through the WishView methods here. Three ViewStubs (grid, empty, delete) are
 * each inflated on first use and then switched by visibility. The grid adapter, the delete adapter
 * and the removal code all work over the one wishList. Loading sets each item's wish flag to 1,
 * and the removal steps treat 0 as marked; a removal passes through a confirm dialog, delWishReq
 * and onDeleteSuccess.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.requestnew.QueryWishListEntityRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.goods.adapter.WishDeleteAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class WishListActivity extends BaseToolbarActivity implements View.OnClickListener, WishView {
    private static final String TAG_NAME = WishListActivity.class.getSimpleName();

    private GoodsGridAdapter wishAdapter;
    private WishDeleteAdapter deleteAdapter;
    private WishPresenter wishPresenter;

    private BGARefreshLayout refreshLayout;

    private boolean isRefresh;

    /**
     * One-based page number sent with each request. Load-more raises it before requesting, and the
     * handlers for an empty or failed load-more lower it again.
     */
    private int pageNum = 1;
    private DelWishEntityReq delWishReq;
    private List<GoodsEntity> wishList = new ArrayList<>();
    /**
     * Listing ids of the items that were marked when Remove was pressed. The confirm dialog joins
     * them, and removeDeletedItems compares their count with the list size.
     */
    private List<String> selectedIds;
    private StringBuffer idsBuffer;
    private Button mBtnRemove;
    private Button mBtnCancel;
    private RecyclerView wishRecyclerView;
    private RecyclerView mWishDeleteRecyclerView;
    private ViewStub emptyStub;
    private ViewStub existStub;
    private ViewStub deleteStub;
    @Override
    public String getPageTag() {
        return TAG_NAME;
    }

    @Override
    protected void onDestroy() {
        if (wishPresenter != null) {
            wishPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        getContentLayout().setLayoutState(1);
    }

    /**
     * Puts the toolbar's edit button in place; tapping it enters delete mode. cancelDelete also
     * calls this to restore the button.
     */
    private void showEmpty(){
        View rightView = getLayoutInflater().inflate(R.layout.history_toolbar_layout, null);
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton mIBtnDelete = (ImageButton) rightView.findViewById(R.id.ibtn_delete_edit);
        setToolBarRightView(rightView);
        mIBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("basic_save_edit");
                enterDeleteMode();
            }
        });

    }

    /**
     * Replaces the toolbar's right view with a cancel item that leaves delete mode.
     */
    private void onRefresh(){
        View rightView = getLayoutInflater().inflate(R.layout.history_toolbar_del_layout, null);
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        TextView btnCancle = (TextView) rightView.findViewById(R.id.tv_delete_cancle);
        setToolBarRightView(rightView);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelete();
            }
        });
    }

    @Override
    public void appendWishList(List<GoodsEntity> result) {
        RefreshHelper.endRefreshing(refreshLayout);
        if(result == null || CollectionUtils.isEmpty(result)){
            wishList.clear();
            wishAdapter.notifyDataSetChanged();
            existStub.setVisibility(View.GONE);
            showEmptyView();
        }else{
            wishList.clear();
            wishList.addAll(result);
            for(GoodsEntity g: wishList){
                g.setWish(1);
            }
            setupAdapter();
        }
    }

    @Override
    public void showRefreshedWishList(List<GoodsEntity> result) {
        RefreshHelper.endRefreshing(refreshLayout);
        if(CollectionUtils.isEmpty(result)){
            pageNum--;
        }else{
            for (GoodsEntity l: result) {
                l.setWish(1);
            }
            wishAdapter.addList(result);
            wishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadMoreError(String message) {
        RefreshHelper.endRefreshing(refreshLayout);
        // Only load-more raises pageNum; pull-to-refresh sets it to 1, so nothing is rolled back
        // in that case.
        if(!isRefresh)
            pageNum--;
    }

    /**
     * Returns null when the user is not logged in, after opening the login screen and finishing.
     * Otherwise the request asks for page pageNum with 24 items.
     */
    public QueryWishListEntityRes buildQueryRequest() {
        QueryWishListEntityRes ret = new QueryWishListEntityRes();
        if(!DataControl.getInstance().isLoggedIn()){
            openActivity(LoginOrRegistActivity.class, null);
            this.finish();
            ret = null;
        }else{
            ret.setPage(pageNum);
            ret.setSize(24);
        }
        return ret;
    }

    /**
     * Each stub is inflated once. Later calls toggle visibility and refill wishList and the grid
     * adapter without inflating the views again.
     */
    @Override
    public void showWishList(List<GoodsEntity> result) {
        if(CollectionUtils.isEmpty(result)){
            wishList.clear();
            if (existStub != null) {
                existStub.setVisibility(View.GONE);
            }
            // The button here opens the cart, while showEmptyView's opens HomeTabActivity.
            // Whichever path inflates the stub first sets the button's target, because the other
            // path only makes the stub visible afterwards.
            if (emptyStub == null) {
                emptyStub = (ViewStub) findViewById(R.id.vs_wishlist_empty);
                emptyStub.inflate();
                TextView tv_isEnpty = (TextView) findViewById(R.id.tv_msg);
                tv_isEnpty.setText(getStringById(R.string.wishlist_null));
                Button bt_buy = (Button) findViewById(R.id.btn_buy);
                bt_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(ShoppingCartActivity.class, null);
                    }
                });
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }

        }else{
            wishList.clear();
            wishList.addAll(result);
            for (GoodsEntity g: wishList) {
                g.setWish(1);
            }
            // On first inflation, views, adapter and refresh delegate are set up in that order,
            // since setupAdapter needs the wishRecyclerView found in initExistViews.
            if (existStub == null) {
                existStub = (ViewStub) findViewById(R.id.vs_wishlist_exist);
                existStub.inflate();
                initExistViews();
                setupAdapter();
                setupRefresh();
            } else {
                existStub.setVisibility(View.VISIBLE);
                setupAdapter();
            }
            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
        }

        getContentLayout().setLayoutState(2);
    }

    private void initExistViews() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.srl_wish_list_refresh);
        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), true);
        wishRecyclerView = (RecyclerView) findViewById(R.id.rv_wishlist_exist);
        GridLayoutManager manager = GridUtils.createGridLayoutManager(this);
        wishRecyclerView.setHasFixedSize(false);
        wishRecyclerView.setLayoutManager(manager);
        // Spaces grid columns 6 dp apart, using the grid's column count. In right-to-left layouts
        // the decoration is set to RTL.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext()), DensityUtil.dpToPx(getContext(), 6.0F), true);
        if(AppUtils.isRtlLayout()){
            itemDecoration.setRtl(true);
        }
        wishRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void initData() {
        if(wishPresenter == null){
            wishPresenter = new WishPresenter(this);
        }
        // Every load started through the content layout begins again from page 1.
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                pageNum = 1;
                wishPresenter.loadWishList(buildQueryRequest());
            }
        });
    }

    @Override
    public void initLayout() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_wish_list);
        setTitle(getResources().getString(R.string.main_menuitem_wishList));
        //判断登录状态
        if(!DataControl.getInstance().isLoggedIn()){
            openActivity(LoginOrRegistActivity.class, null);
            this.finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        hideSearchIcon();
        hideCart();
        showEmpty();
    }

    /**
     * Makes a new adapter over the shared wishList on each call, so the grid shows the list's
     * current contents.
     */
    private void setupAdapter(){
        wishAdapter = new GoodsGridAdapter(this, wishList);
        wishAdapter.setShowWishLayout(false);
        wishRecyclerView.setAdapter(wishAdapter);
    }

    private void setupRefresh(){
        // Pull-to-refresh resets to page 1 and calls loadMoreWishList; load-more raises pageNum
        // and calls refreshWishList. isRefresh records which one ran, so showLoadMoreError knows
        // whether to roll pageNum back.
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                isRefresh = true;
                pageNum = 1;
                wishPresenter.loadMoreWishList(buildQueryRequest());
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                isRefresh = false;
                pageNum++;
                wishPresenter.refreshWishList(buildQueryRequest());
                return true;
            }
        });
    }

    private void enterDeleteMode(){
        // With an empty list, only a toast is shown and the screen stays in grid mode.
        if (CollectionUtils.isEmpty(wishList)) {
            ToastUtil.show(getStringById(R.string.wishlist_null));
        } else {
            onRefresh();
            existStub.setVisibility(View.GONE);
            // On later entries, the existing delete adapter, which shares wishList, is refreshed
            // rather than rebuilt.
            if (deleteStub != null) {
                deleteAdapter.notifyDataSetChanged();
                deleteStub.setVisibility(View.VISIBLE);
            } else {
                deleteStub = (ViewStub) findViewById(R.id.vs_wishlist_delete);
                deleteStub.inflate();
                initDeleteViews();
                setupDeleteAdapter();
                setDeleteButtonListeners();
            }
        }
    }

    private void initDeleteViews() {
        mWishDeleteRecyclerView = (RecyclerView) findViewById(R.id.rv_wish_delete);
        mBtnRemove = (Button) findViewById(R.id.btn_remove);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    }

    private void setDeleteButtonListeners(){
        mBtnCancel.setOnClickListener(this);
        mBtnRemove.setOnClickListener(this);
    }

    private void setupDeleteAdapter(){
        // With an empty list no adapter is made. enterDeleteMode reaches this point only when
        // there are items.
        if (!CollectionUtils.isEmpty(wishList)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mWishDeleteRecyclerView.setHasFixedSize(true);
            mWishDeleteRecyclerView.setLayoutManager(linearLayoutManager);
            deleteAdapter = new WishDeleteAdapter(this, wishList);
            mWishDeleteRecyclerView.setAdapter(deleteAdapter);
        }
    }


    @Override
    public void showLoginRequired(String message) {
        showEmptyView();
        getContentLayout().setLayoutState(4);
    }

    private void showEmptyView() {
        if (emptyStub == null) {
            emptyStub = (ViewStub) findViewById(R.id.vs_wishlist_empty);
            emptyStub.inflate();
            final TextView tv_isEnpty = (TextView) findViewById(R.id.tv_msg);
            tv_isEnpty.setText(getStringById(R.string.wishlist_null));
            Button btnBuy = (Button) findViewById(R.id.btn_buy);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(HomeTabActivity.class, null);
                }
            });
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadError(String message) {
        getContentLayout().setLayoutState(3);
    }

    @Override
    public String getTag() {
        return "WishAct";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelDelete();
                break;
            case R.id.btn_remove:
                removeSelected();
                break;
            default:
                break;
        }
    }

    private void cancelDelete(){
        // Restores the edit toolbar, resets any marked items back to 1 and returns to the grid. It
        // relies on delete mode having inflated deleteStub.
        showEmpty();
        deleteStub.setVisibility(View.GONE);
        for(GoodsEntity info: wishList){
            if(info.getWish() == 0){
                info.setWish(1);
            }
        }
        existStub.setVisibility(View.VISIBLE);
        wishAdapter.notifyDataSetChanged();
    }

    private void removeSelected(){
        // Items whose wish flag is 0 are the ones marked in delete mode. With none marked, only a
        // toast is shown.
        selectedIds = new ArrayList<>();
        for(GoodsEntity info: wishList){
            if(info.getWish() == 0){
                selectedIds.add(info.getListingId());
            }
        }

        if(selectedIds.size() == 0){
            ToastUtil.show(getResources().getString(R.string.wish_delete_no_item_selected));
        }else{
            showRemoveConfirmDialog();
        }
    }
    private void showRemoveConfirmDialog(){
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.remove_tip));
        dialog.setMessage(getResources().getString(R.string.msg_delete));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The request object is reused across removals; only the ids and email are set
                // each time.
                if(delWishReq == null){
                    delWishReq = new DelWishEntityReq();
                }
                idsBuffer = new StringBuffer();
                for(String s: selectedIds){
                    idsBuffer.append(s).append(",");
                }
                // Drops the trailing comma: ids "a" and "b" give "a,b," and then "a,b".
                // selectedIds is never empty here, because removeSelected opens the dialog only
                // when it has entries.
                idsBuffer.deleteCharAt(idsBuffer.length() - 1);
                delWishReq.setIds(idsBuffer.toString());
                delWishReq.setEmail(CartUtils.getUserEmail());
                if(wishPresenter == null){
                    wishPresenter = new WishPresenter(WishListActivity.this);
                }
                // deleteWishes takes no arguments; getDelWishRequest returns the delWishReq filled
                // in above.
                wishPresenter.deleteWishes();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveResult(boolean flag, int code, String errorMsg) {

    }

    @Override
    public DelWishEntityReq getDelWishRequest() {
        return delWishReq;
    }

    @Override
    public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> info) {
        hideLoading();
        removeDeletedItems();
    }

    private void removeDeletedItems() {
        int size = wishList.size();
        // Set when every item in the list was selected for removal; the empty view is shown
        // afterwards.
        boolean isEmpty = false;
        List<Integer> delList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (wishList.get(i).getWish() == 0) {
                delList.add(i);
            }
        }
        if(size == selectedIds.size()){
            isEmpty = true;
        }
        if(delList.size() > 0){
            int delSize = delList.size();
            // With marked indices 1, 3 and 4, the removals go to positions 1, 2 and 2.
            for(int i = 0; i < delSize; i++){
                Logger.debug("test", "del-" + String.valueOf(delList.get(i)));
                // 前面已删除的条目会使后面的位置前移
                int pos = delList.get(i) - i;
                deleteAdapter.removeAt(pos);
            }
        }
        if(isEmpty){
            showEmptyView();
        }
    }

    @Override
    public void showError(int code, String error) {
        // Dismisses the loading shown when the dialog was confirmed, then shows the error with its
        // code.
        hideLoading();
        Logger.debug("test", "RemoveFailure");
        showErrorMessage(code, error, 0);
    }
}
