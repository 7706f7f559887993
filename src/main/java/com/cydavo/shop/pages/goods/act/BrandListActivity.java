/*
 * Shows a list of brands in a RecyclerView, with a side index bar and section decorations. The
 * adapter and the decoration are both built on one shared indexEntities list. initView wires the
 * views, and initData sets a loading callback that asks the presenter for brands. The presenter
 * answers through showRecommends or showRecommendError, which set the content layout state. On
 * success, showRecommends rebuilds indexEntities from the brands and pushes it to the index bar,
 * adapter and decoration.
 */
package com.cydavo.shop.pages.goods.act;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.shop.pages.goods.adapter.BrandAdapter;
import com.cydavo.shop.presenter.brand.BrandListPresenter;
import com.cydavo.shop.contracts.RecommendListView;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.sortindexview.BrandInfo;
import com.cydavo.shop.widgets.sortindexview.IndexBar;
import com.cydavo.shop.widgets.sortindexview.IndexDecoration;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends BaseToolbarActivity implements RecommendListView {

    private static final String tag = BrandListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BrandAdapter brandAdapter;
    private IndexDecoration indexDecoration;
    private IndexBar indexBar;
    private TextView sideBarHint;
    private BrandListPresenter presenter;
    private List<RecommendEntityRes> brands = new ArrayList<>();
    /**
     * Handed to the adapter and the decoration in initView. showRecommends clears and refills this
     * list in place rather than assigning a new one, so both holders keep the same reference.
     */
    private List<BrandInfo> indexEntities = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_brand_list);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.brand_title));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        brandAdapter =new BrandAdapter(this,indexEntities);
        recyclerView.setAdapter(brandAdapter);
        indexDecoration =new IndexDecoration(this,indexEntities);
        recyclerView.addItemDecoration(indexDecoration);

        // View.LAYOUT_DIRECTION_* exist from API 17. A stored direction of 0 gives left-to-right,
        // and any other value gives right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == 0 ) {
                indexDecoration.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                indexDecoration.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

    }

    @Override
    public void initData() {
        // The presenter must exist before the loading callback fires, because onLoading calls it
        // directly.
        presenter =new BrandListPresenter(this);
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                presenter.loadBrandList();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Despite its name, this pushes the current, filled indexEntities to the index bar (with
     * sideBarHint as the overlay), then to the adapter, then to the decoration. showRecommends
     * calls it only after the list has been rebuilt.
     */
    private void showEmpty() {
        //设置数据
        indexBar.setOverlayView(sideBarHint)
                .setNeedRealIndex(false)
                .setLayoutManager(layoutManager)
                .setSourceData(indexEntities)
                .invalidate();

        brandAdapter.replaceAll(indexEntities);
        brandAdapter.notifyDataSetChanged();
        indexDecoration.setData(indexEntities);
    }

    @Override
    public void showRecommends(List<RecommendEntityRes> data) {
        // A non-empty result sets state 2 and rebuilds the index list. A null or empty result sets
        // state 4 and leaves the old list untouched.
        if(!CollectionUtils.isEmpty(data)){
            getContentLayout().setLayoutState(2);
            brands =data;
            indexEntities.clear();
            indexEntities.addAll(BrandInfo.fromRecommends(brands));
            showEmpty();
        }else {
            getContentLayout().setLayoutState(4);
        }
    }

    @Override
    public void showRecommendError(int code, String msg) {
        // Errors set state 3; a toast appears only when the message is non-empty, and the code is
        // not used.
        getContentLayout().setLayoutState(3);
        if(!TextUtils.isEmpty(msg)){
            ToastUtil.show(msg);
        }
    }

    @Override
    public String getPageTag() {
        return tag;
    }

    /**
     * The page tag and the request tag share the simple class name.
     */
    @Override
    public String getRequestTag() {
        return tag;
    }
}
