/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and a
 * three-column grid of sub-entries on the right, both filled by CategoryPresenter through the
 * CategoryView callbacks. loadData first finds the views, then builds the presenter and adapters
 * on them, then binds click listeners to the left adapter. The load layout starts in state 1, and
 * its loading callback asks the presenter for categories. showCategories fills the left list and
 * requests sub-categories for the selected entry. The sub-category callbacks apply a result only
 * when its pid matches the selected left entry, so replies for an earlier selection are dropped.
 */
package com.cydavo.shop.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.base.recyclerview.adapter.RecyclerAdapter;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.goods.adapter.CategoryLeftAdapter;
import com.cydavo.shop.pages.goods.adapter.CategoryRightAdapter;
import com.cydavo.shop.presenter.category.CategoryPresenter;
import com.cydavo.shop.contracts.CategoryView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类fragment
 */

public class CategoryFragment extends BaseFragment implements CategoryView {
    private static final String TAG = CategoryFragment.class.getSimpleName();


    /**
     * Set in onAttach and used as the Context for the adapters and layout managers built in
     * initAdapters.
     */
    private BaseActivity hostActivity;

    /**
     * Backing list for the left adapter; it is created in initAdapters, so it is null before
     * loadData runs.
     */
    List<CategoryEntityRes> categories;
    List<CategoryEntityRes> subCategories;


    private CategoryPresenter presenter;

    private RecyclerView leftRecycler;
    private CategoryLeftAdapter categoryAdapter;
    private RecyclerView rightRecycler;
    private RecyclerAdapter recyclerAdapter;
    private LoadLayout loadLayout;
    private CategoryRightAdapter subCategoryAdapter;

    /**
     * Returns a new instance with an empty arguments bundle.
     */
    public static CategoryFragment restoreState() {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        hostActivity = (BaseActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected boolean loadData() {
        // The order matters: initAdapters sets up leftRecycler and rightRecycler, which findViews
        // assigns, and bindListeners attaches to categoryAdapter, which initAdapters creates.
        findViews();
        initAdapters();
        bindListeners();
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取控件
     */
    protected void findViews() {
        leftRecycler = (RecyclerView) findView(R.id.rv_catrgory_left);
        rightRecycler = (RecyclerView) findView(R.id.rv_catrgory_right);
        loadLayout = (LoadLayout) findView(R.id.base_content_layout);
        findView(R.id.iv_rq_code).setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findView(R.id.root);
        AppUtils.applyLayoutDirection(root);
    }

    /**
     * 初始化数据
     */
    public void initAdapters() {
        presenter = new CategoryPresenter(this);
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        categoryAdapter = new CategoryLeftAdapter(hostActivity, categories);
        leftRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        leftRecycler.setAdapter(categoryAdapter);

        recyclerAdapter = new RecyclerAdapter(hostActivity);
        subCategoryAdapter = new CategoryRightAdapter(hostActivity, subCategories);
        // Three spans per row, so an entry with span 3 fills a whole row and an entry with span 1
        // takes one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Entries with level -1, 2 or 4 span the full row, and every other level takes one
                // cell. A position beyond the list falls back to 1. For example, levels [-1, 3, 3,
                // 3, 3] give one full-width row, then a row of three cells, then one cell.
                return (subCategories == null || subCategories.size() <= position ? 1 :
                        ((subCategories.get(position).getLevel() == -1 || subCategories.get(position).getLevel() == 2 || subCategories.get(position).getLevel() == 4) ? 3 : 1));
            }
        });
        rightRecycler.setLayoutManager(gridLayoutManager);
        rightRecycler.setAdapter(subCategoryAdapter);
        // A load triggered by the layout goes to the presenter, which is null-checked because
        // onDestroy clears it.
        getLoadLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                if (presenter != null)
                    presenter.loadCategories();
            }
        });
        // State 1 is set before any data arrives; showCategories later sets 2 and
        // showCategoryError sets 3.
        if (getLoadLayout() != null)
            getLoadLayout().setLayoutState(1);
    }


    protected void bindListeners() {
        if (categoryAdapter != null) {
            categoryAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (categoryAdapter != null) {
                        // The full refresh redraws the highlight on both the old and the new
                        // selected row.
                        categoryAdapter.setSelectedPosition(position);
                        categoryAdapter.notifyDataSetChanged();
                        // The bounds check keeps a click position outside the current list from
                        // reaching categories.get.
                        if (categories != null && categories.size() > 0 && categories.size() > position && presenter != null) {
                            presenter.loadSubCategories(categories.get(position).getCategoryId());
                        }
                    }
                }
            });
        }
        // Tapping the search bar opens SearchActivity without extras.
        findView(R.id.ll_serarch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class, null);
            }
        });
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }


    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    @Override
    public void showCategories(List<CategoryEntityRes> result) {
        // When the adapter exists, the result goes to it; otherwise it is copied into categories
        // and a new adapter is built.
        if (categoryAdapter != null)
            categoryAdapter.replaceData(result);
        else {
            if (categories != null) {
                categories.clear();
                categories.addAll(result);
                categoryAdapter = new CategoryLeftAdapter(hostActivity, categories);
            }
        }
        // Sub-categories are requested for the entry at the adapter's selected position, looked up
        // in categories.
        if (categories != null && categories.size() > 0 && presenter != null && presenter != null) {
            presenter.loadSubCategories(categories.get(categoryAdapter.getSelectedPosition()).getCategoryId());
        }
        if (getLoadLayout() != null)
            getLoadLayout().setLayoutState(2);
    }

    @Override
    public void showCategoriesWithSelection(List<CategoryEntityRes> result, int pid) {

        // The reply is ignored unless pid equals the id of the selected left entry.
        if (categoryAdapter != null && ((CategoryEntityRes) categoryAdapter.getData().get(categoryAdapter.getSelectedPosition())).getCategoryId() == pid) {
            if (subCategoryAdapter != null && rightRecycler != null) {
                // The adapter's own list is changed in place and then refreshed, and the grid
                // scrolls back to the top for the new category.
                subCategoryAdapter.getData().clear();
                subCategoryAdapter.getData().addAll(result);
                subCategoryAdapter.notifyDataSetChanged();
                rightRecycler.scrollToPosition(0);
            } else {
                if (subCategories != null) {
                    subCategories.clear();
                    subCategories.addAll(result);
                    subCategoryAdapter = new CategoryRightAdapter(hostActivity, subCategories);
                }
            }
            // Banner and brand loads for pid start only after its sub-category list has been
            // accepted.
            if(presenter!=null){
                presenter.loadBanner(pid);
                presenter.loadBrands(pid);
            }

        }
    }

    @Override
    public void appendCategories(List<CategoryEntityRes> result, int pid) {
        // The same pid check as in showCategoriesWithSelection applies, and the sub-category list
        // is handed to replaceCategories.
        if (categoryAdapter != null && ((CategoryEntityRes) categoryAdapter.getData().get(categoryAdapter.getSelectedPosition())).getCategoryId() == pid) {
            if (subCategoryAdapter != null) {
                subCategoryAdapter.replaceCategories(result);
            }
        }
    }

    @Override
    public void showCategory(CategoryEntityRes result, int pid) {
        if (categoryAdapter != null && ((CategoryEntityRes) categoryAdapter.getData().get(categoryAdapter.getSelectedPosition())).getCategoryId() == pid) {
            if (subCategoryAdapter != null) {
                if (categoryAdapter != null && categoryAdapter.getData().size() > 1) {
                    // When the first grid entry has level -1, that entry is replaced by result;
                    // otherwise result is added. This happens only when the left list has more
                    // than one entry.
                    if (subCategoryAdapter.getData().size() > 0 && ((CategoryEntityRes) subCategoryAdapter.getData().get(0)).getLevel() == -1) {
                        subCategoryAdapter.updateFirstCategory(result);
                    } else {
                        subCategoryAdapter.addCategory(result);
                    }
                }
            }
        }
    }

    @Override
    public void showCategoryError(String msg, int code) {
        // The error state is shown only when nothing has loaded yet (no adapter, or an empty left
        // list), so an error after a good load keeps the existing content.
        if ((getLoadLayout() != null && categoryAdapter != null && categoryAdapter.getData().size() <= 0) || categoryAdapter == null)
            getLoadLayout().setLayoutState(3);
    }

    @Override
    public void onDestroy() {

        // The presenter is nulled after detach so that later loading callbacks and item clicks
        // skip it.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        super.onDestroy();
    }
}
