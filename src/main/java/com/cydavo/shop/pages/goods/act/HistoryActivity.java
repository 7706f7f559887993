/*
 * Shows the user's browsing history as a goods grid and offers a delete mode that lists the same
 * entries for multi-selection and removal. A BrowserHistoryPresenter is created in initData and
 * asked for history each time the LoadLayout fires its loading callback, with results arriving in
 * showGoods. Confirming a removal sends the selection to presenter.saveHistory, and a true result
 * passed to showState then prunes the list. goodsList is the one list reference handed to both
 * adapters, and selectedGoods carries the picked items from confirmRemove through to
 * refreshAfterRemove. The toolbar's right view switches between an edit icon and a cancel label as
 * delete mode opens and closes.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.presenter.BrowserHistoryPresenter;
import com.cydavo.shop.contracts.GoodsLoadView;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.pages.goods.adapter.WishDeleteAdapter2;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseToolbarActivity implements View.OnClickListener, GoodsLoadView {
    @Override
    public String getPageTag() {
        return HistoryActivity.class.getSimpleName();
    }

    private LoadLayout loadLayout;
    private BrowserHistoryPresenter presenter;
    private RecyclerView goodsRecycler;
    /**
     * Same list reference given to historyAdapter and, on the first entry to delete mode, to
     * deleteAdapter; its size decides whether delete mode may open and whether the empty layout
     * comes back after a removal.
     */
    private List<GoodsEntity> goodsList;
    private RelativeLayout emptyLayout;
    private GoodsGridAdapter historyAdapter;
    private RelativeLayout listContainer;
    /**
     * Null until delete mode is first entered; enterDeleteMode uses that null to choose between
     * inflating the stub once and just showing it again.
     */
    private ViewStub deleteStub;
    private RecyclerView deleteRecycler;
    private Button removeButton;
    private Button cancelButton;
    private WishDeleteAdapter2 deleteAdapter;
    /**
     * Filled by confirmRemove and read later by the dialog's confirm button and by
     * refreshAfterRemove, so it holds the items picked when the dialog opened.
     */
    private List<GoodsEntity> selectedGoods;

    @Override
    public void initData() {
        presenter = new BrowserHistoryPresenter(this);
    }

    @Override
    public void initLayout() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_browser_history);
    }

    @Override
    protected void initView() {
        hideSearchIcon();
        hideCart();
        inflateToolbar();
        setTitle(getString(R.string.history));
        loadLayout = getContentLayout();
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_msg);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_products);
        listContainer = (RelativeLayout) findViewById(R.id.rl_browser_history_container);
        //创建列表布局
        goodsRecycler.setLayoutManager(GridUtils.createGridLayoutManager(this));
        // Created empty before either adapter is built, so both adapters receive a non-null list.
        goodsList = new ArrayList<>();

        //添加分割线
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext()), DensityUtil.dpToPx(getContext(), 6.0f), true);
        if (AppUtils.isRtlLayout()) {
            itemDecoration.setRtl(true);
        }
        goodsRecycler.addItemDecoration(itemDecoration);

        historyAdapter = new GoodsGridAdapter(this, goodsList);
        historyAdapter.setShowWishLayout(false);

        // Each time the LoadLayout invokes onLoading, history is requested again from the
        // presenter.
        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                presenter.loadHistory();
            }
        });

        loadLayout.setLayoutState(2);
    }


    /**
     * Puts the edit icon into the toolbar's right slot and routes its click to onClick; it runs at
     * startup and whenever delete mode ends, inflating a fresh view each time.
     */
    private void inflateToolbar() {
        View view = getLayoutInflater().inflate(R.layout.history_toolbar_layout, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageButton iBtnAdd = (ImageButton) view.findViewById(R.id.ibtn_delete_edit);
        setToolBarRightView(view);
        iBtnAdd.setOnClickListener(this);
    }

    /**
     * Replaces the toolbar's right view with the delete-mode cancel label, whose click also lands
     * in onClick.
     */
    private void showEmpty() {
        View view = getLayoutInflater().inflate(R.layout.history_toolbar_del_layout, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TextView btnCancle = (TextView) view.findViewById(R.id.tv_delete_cancle);
        setToolBarRightView(view);
        btnCancle.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // Only wires the toolbar's scroll-to-top click and the empty layout's click; no data is
        // loaded here.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the toolbar views, the empty layout and both delete buttons all share this
        // dispatcher, keyed by view id.
        switch (v.getId()) {
            case R.id.rl_empty_msg:
                // Tapping the empty message opens the home tabs and closes this screen.
                openActivity(HomeTabActivity.class, null);
                finish();
                break;
            case R.id.btn_cancel:
                exitDeleteMode();
                inflateToolbar();
                break;
            case R.id.btn_remove:
                confirmRemove();
                break;
            case R.id.tv_delete_cancle:
                exitDeleteMode();
                inflateToolbar();
                break;
            case R.id.ibtn_delete_edit:
                // An empty list refuses delete mode, which also guarantees that initDeleteList
                // builds the deleteAdapter that later entries to delete mode call.
                if (goodsList == null || goodsList.size() == 0) {
                    ToastUtil.show(getStringById(R.string.history_null));
                } else {
                    enterDeleteMode();
                    showEmpty();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent only sets the LoadLayout to state 1; the lists are left as they
        // are.
        loadLayout.setLayoutState(1);
    }

    private void onRefresh() {
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsRecycler.smoothScrollToPosition(0);
            }
        });
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void showGoods(ArrayList<GoodsEntity> goodsBaseInfos) {
        // A non-empty result is added through the grid adapter and the adapter is attached again;
        // an empty result hides the list and shows the empty layout. Either way the LoadLayout
        // ends in state 2.
        if (!CollectionUtils.isEmpty(goodsBaseInfos)) {
            historyAdapter.addList(goodsBaseInfos);
            goodsRecycler.setAdapter(historyAdapter);
            listContainer.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        loadLayout.setLayoutState(2);
    }


    @Override
    public void showState(boolean result) {
        // Only a true result hides the loading indicator and prunes the list; a false result
        // changes nothing here.
        if (result) {
            hideLoading();
            refreshAfterRemove();
        }
    }

    /**
     * Builds the vertical delete list over goodsList only when it has entries; otherwise
     * deleteAdapter stays null.
     */
    private void initDeleteList() {
        if (!CollectionUtils.isEmpty(goodsList)) {

            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            deleteRecycler.setHasFixedSize(true);
            deleteRecycler.setLayoutManager(manager);

            deleteAdapter = new WishDeleteAdapter2(this, goodsList);
            deleteRecycler.setAdapter(deleteAdapter);
        }
    }

    /**
     * The first entry inflates the stub, finds its views, builds the list and binds listeners, in
     * that order because each step needs the views found before it. Later entries only refresh the
     * existing adapter and show the stub again.
     */
    private void enterDeleteMode() {
        listContainer.setVisibility(View.GONE);
        if (deleteStub != null) {
            deleteAdapter.notifyDataSetChanged();
            deleteStub.setVisibility(View.VISIBLE);
        } else {
            deleteStub = (ViewStub) findViewById(R.id.vs_wishlist_delete);
            deleteStub.inflate();
            findDeleteViews();
            initDeleteList();
            bindDeleteListeners();
        }
    }

    private void findDeleteViews() {
        deleteRecycler = (RecyclerView) findViewById(R.id.rv_wish_delete);
        removeButton = (Button) findViewById(R.id.btn_remove);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    private void bindDeleteListeners() {
        cancelButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    private void exitDeleteMode() {
        // Every item whose wish value is 0 is set back to 1 before the grid is refreshed; other
        // values are left unchanged.
        deleteStub.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(goodsList)) {
            for (GoodsEntity info : goodsList) {
                if (info.getWish() == 0) {
                    info.setWish(1);
                }
            }
        }
        listContainer.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
    }

    private void confirmRemove() {
        // Takes the delete adapter's current selection; an empty selection only shows a toast and
        // opens no dialog.
        selectedGoods = deleteAdapter.getSelectedItems();

        if (selectedGoods.size() == 0) {
            ToastUtil.show(getResources().getString(R.string.msg_null_history));
        } else {
            showRemoveDialog();
        }
    }

    /**
     * 展示删除confirm对话框
     */
    private void showRemoveDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.remove_tip));
        dialog.setMessage(getResources().getString(R.string.msg_delete));
        dialog.setNegativeButton(getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming shows the loading indicator and sends the selection to
                        // saveHistory; the list itself changes only once showState receives true.
                        showLoading();
                        presenter.saveHistory(selectedGoods);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * 刷新列表
     */
    private void refreshAfterRemove() {
        // removeAll matches entries by GoodsEntity.equals; the delete list is then redrawn and its
        // selection cleared for the next round.
        goodsList.removeAll(selectedGoods);
        deleteAdapter.notifyDataSetChanged();
        deleteAdapter.clearSelection();
        // When nothing remains, the edit icon returns and the empty layout replaces both lists;
        // otherwise delete mode stays open.
        if (goodsList.size() == 0) {
            inflateToolbar();
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            deleteStub.setVisibility(View.GONE);
        }
    }
}
