/*
 * Shows goods found for keywords taken from a picture search. The selected and unselected keyword
 * lists come from the launch extras; the selected ones are joined into a query, and
 * GoodsSearchPresenter returns pages that fill a vertical goods list. Tapping a keyword moves it
 * to the other strip and restarts the search from page 0, while loading more requests the next
 * page and appends it. pageNo, totalPages and loadingMore are shared between the request side and
 * the reply callbacks. The searched picture is decoded into the header image on the first window
 * focus.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.pages.adapter.TabTitleAdapter;
import com.cydavo.shop.pages.goods.adapter.GoodsAdapter;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.contracts.SearchResultView;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图搜商品列表
 */
public class PictureGoodsListActivity extends BaseToolbarActivity implements SearchResultView {

    /**
     * Sent as the tag of every search request.
     */
    private static final String PICTUREGOODSLISTACTIVITY = "PictureGoodsListActivity";
    private TextView noDataText;
    private ImageView picImage;
    private RecyclerView selectedRecycler;
    private RecyclerView unselectedRecycler;
    private RecyclerView goodsRecycler;
    private List<String> selectedKeywords;
    private List<String> unselectedKeywords;
    private TabTitleAdapter selectedAdapter;
    private TabTitleAdapter unselectedAdapter;
    private GoodsSearchPresenter searchPresenter;
    private GoodsAdapter goodsAdapter;
    private BGARefreshLayout refreshLayout;
    private Uri imageUri;
    private String imagePath;
    private String keywords;
    /**
     * Page sent with each search: reset to 0 by keyword taps, advanced by load-more, overwritten
     * by the reply's current page and decremented on a failed load-more.
     */
    private int pageNo;
    /**
     * Comes from the last non-empty reply and stays 0 until one arrives, so loading more before
     * that shows the no_data toast.
     */
    private int totalPages;
    /**
     * True between a load-more request and its reply or error; showGoods uses it to choose between
     * appending and replacing.
     */
    private boolean loadingMore = false;
    /**
     * Lets onWindowFocusChanged decode the picture only on the first focus change.
     */
    private boolean firstFocus = true;
    private Bitmap picBitmap;

    @Override
    public void initData() {

        // 统计：图搜成功次数
        trackEvent("search_picture_success");

        setTitle(R.string.camera_search);

        searchPresenter = new GoodsSearchPresenter(this);
        Intent intent = getIntent();
        // Without the "has_data" flag, no search runs and the no-data text is shown; with the flag
        // but no extras, nothing further happens here.
        boolean hasData = intent.getBooleanExtra("has_data", false);
        imageUri = intent.getData();
        imagePath = intent.getStringExtra("file_path");
        if (hasData) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both strips are filled from the extras, but the query is built only from the
                // selected adapter.
                selectedKeywords = bundle.getStringArrayList("selected");
                unselectedKeywords = bundle.getStringArrayList("unselected");
                fillKeywords();
                buildKeywords();
                searchGoods();
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            getContentLayout().setLayoutState(2);
        }
    }

    /**
     * Joins the selected adapter's items with single spaces, so ["red", "dress"] gives "red
     * dress"; an empty list gives "", and searchGoods then sends nothing.
     */
    private void buildKeywords() {
        String keywordss = "";
        List<String> list = selectedAdapter.getData();
        if (!CollectionUtils.isEmpty(list)) {
            for (String str : list) {
                if (TextUtils.isEmpty(keywordss)) {
                    keywordss += str;
                } else {
                    keywordss += " " + str;
                }
            }
        }
        keywords = keywordss;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the first focus change picImage has been laid out, so its width and height can size
        // the decoded bitmap.
        if (firstFocus) {
            firstFocus = false;
            // A content URI is preferred over a file path; a failed URI read is only logged and
            // leaves the image empty.
            if (imageUri != null) {
                try {
                    picBitmap = ImageUtils.getBitmapFromUri(this, imageUri, picImage.getWidth(), picImage.getHeight());
                    picImage.setImageBitmap(picBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(imagePath)) {
                picBitmap = ImageSaver.decodeSampledBitmap(imagePath, picImage.getWidth(), picImage.getHeight());
                picImage.setImageBitmap(picBitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.onDestroy();
        }
    }

    private void fillKeywords() {
        // Relies on onRefresh, called from initView, having created both adapters.
        selectedAdapter.addList(selectedKeywords);
        unselectedAdapter.addList(unselectedKeywords);
    }

    private void onRefresh() {

        // Each RecyclerView needs its own layout manager, so two horizontal ones are made.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        selectedRecycler.setLayoutManager(linearLayoutManager1);
        unselectedRecycler.setLayoutManager(linearLayoutManager2);

        // Both adapters start empty; the boolean marks the selected strip (true) apart from the
        // unselected one (false).
        selectedAdapter = new TabTitleAdapter(this, new ArrayList<String>(), true);
        unselectedAdapter = new TabTitleAdapter(this, new ArrayList<String>(), false);

        selectedRecycler.setAdapter(selectedAdapter);
        unselectedRecycler.setAdapter(unselectedAdapter);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_picture_goods_list);
    }

    @Override
    protected void initView() {
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        picImage = (ImageView) findViewById(R.id.iv_pic);
        selectedRecycler = (RecyclerView) findViewById(R.id.rv_selected);
        unselectedRecycler = (RecyclerView) findViewById(R.id.rv_unselected);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_goods);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.goods_grid_refresh);

        RefreshHelper.initRefreshLayout(refreshLayout, this, true);
        RefreshHelper.applyStyle(refreshLayout);

        // Creates the adapters that fillKeywords in initData and the click listeners in
        // initListener use.
        onRefresh();
        initGoodsList();
    }

    private void initGoodsList() {
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(this, new ArrayList<GoodsEntity>());
        goodsRecycler.setAdapter(goodsAdapter);
    }

    @Override
    protected void initListener() {
        selectedAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped keyword moves to the unselected strip. If keywords remain, paging
                // restarts at 0 with loadingMore false, so the reply replaces the list; if the
                // last one was removed, no search runs and the current list stays.
                String keyword = (String) selectedAdapter.getData().get(position);
                selectedAdapter.removeAt(position);
                unselectedAdapter.add(keyword);
                buildKeywords();
                if (!TextUtils.isEmpty(keywords)) {
                    pageNo = 0;
                    searchGoods();
                    showLoading();
                }
            }
        });

        unselectedAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The reverse move: the keyword joins the selected strip and the search restarts
                // from page 0.
                String keyword = (String) unselectedAdapter.getData().get(position);
                unselectedAdapter.removeAt(position);
                selectedAdapter.add(keyword);
                buildKeywords();
                if (!TextUtils.isEmpty(keywords)) {
                    pageNo = 0;
                    searchGoods();
                    showLoading();
                }
            }
        });

        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // loadingMore is set before the page check so that the next page's reply is
                // appended by showGoods. pageNo is advanced before the request, and showSearchError
                // takes it back.
                boolean result = true;
                loadingMore = true;
                // With pageNo 2 and totalPages 3, page 3 is requested; at pageNo 3 the toast
                // shows, and returning false ends the load-more.
                if (pageNo < totalPages) {
                    pageNo++;
                    searchGoods();
                } else {
                    ToastUtil.show(R.string.no_data);
                    loadingMore = false;
                    result = false;
                }

                return result;
            }
        });

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PictureGoodsListActivity.this, SearchActivity.class);
                // Rebuilds the query from the current selection and hands it to SearchActivity
                // under "search"; the toolbar search icon below does the same.
                buildKeywords();
                intent.putExtra("search", keywords);
                startActivity(intent);
            }
        });

        getSearchIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PictureGoodsListActivity.this, SearchActivity.class);
                buildKeywords();
                intent.putExtra("search", keywords);
                startActivity(intent);
            }
        });
    }

    private void searchGoods() {
        // Nothing is sent for an empty query. Spaces become %20, so "red dress" is sent as
        // "red%20dress"; the other arguments are fixed empty strings and zeros.
        if (!TextUtils.isEmpty(keywords)) {
            searchPresenter.searchByKeyword(PICTUREGOODSLISTACTIVITY, keywords.replace(" ", "%20"), "", "",
                    pageNo, 0.0, 0.0, "");
        }
    }

    @Override
    public void showBannerMap(InfoBaseJsonForNew2<ActProductRes> response) {
        // A null reply or null data only clears the loading state and leaves the current views.
        getContentLayout().setLayoutState(2);
        hideLoading();
        if (response != null && response.getData() != null) {
            List<GoodsEntity> list = response.getData().getPblist();
            if (!CollectionUtils.isEmpty(list)) {
                refreshLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);

                // Paging comes from the server reply, which overrides the pageNo sent with the
                // request.
                totalPages = response.getPage().getTotalPage();
                pageNo = response.getPage().getCurrentPage();
                showGoods(list);
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        // Reset only after showGoods, so an appended page is still treated as load-more there.
        loadingMore = false;
    }

    @Override
    public void showSearchResults(InfoBaseJsonForNew2<SearchGoodsEntityRes> response) {
        // Same steps as showBannerMap for keyword search replies; an empty page hides the whole
        // list and shows the no-data text, including during load-more.
        getContentLayout().setLayoutState(2);
        hideLoading();
        if (response != null && response.getData() != null) {
            List<GoodsEntity> list = response.getData().getPblist();
            if (!CollectionUtils.isEmpty(list)) {
                refreshLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);

                totalPages = response.getPage().getTotalPage();
                pageNo = response.getPage().getCurrentPage();
                showGoods(list);
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        loadingMore = false;
    }

    /**
     * 显示商品
     *
     * @param mDataList 商品集合
     */
    private void showGoods(List<GoodsEntity> mDataList) {
        int position = 0;
        // A fresh search swaps in a new adapter and scrolls to position 0; load-more appends
        // instead. With 20 items shown and 10 added, position is 21, computed before the add.
        if (!loadingMore) {
            goodsAdapter = new GoodsAdapter(this, mDataList);
            goodsRecycler.setAdapter(goodsAdapter);
        } else {
            position = goodsAdapter.getItemCount() + 1;
            goodsAdapter.addList(mDataList);
        }
        goodsRecycler.smoothScrollToPosition(position);
    }

    @Override
    public void showStorageStock(List<StorageEntityRes> entityList, String type) {
        //do nothing
    }

    @Override
    public void showSearchError(int re, String msg, int httpCode) {
        hideLoading();
        // A failed load-more only undoes the page step (pageNo 3 back to 2), so the next pull
        // retries page 3 and the shown list stays; a failed fresh search shows the no-data text.
        if (loadingMore) {
            pageNo--;
        } else {
            getContentLayout().setLayoutState(2);
            refreshLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        loadingMore = false;
    }

    @Override
    public void showFailure(int re, String msg) {
        //do nothing
    }

}
