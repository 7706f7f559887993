/*
 * Hosts the flash-deal goods list in a ViewPager holding a single FlashGoodsListFragment. A tab
 * bar above it has category and sort buttons, each opening a sliding layer that shows one of two
 * lists. Both lists live in ViewStubs that are inflated in initData, and onInflate attaches the
 * category or sort adapter built earlier in initPresenter. Picking a category or a sort writes
 * into one shared GoodsListReqEntity, resets its page to 1, closes the layer and hands the request
 * to the first fragment. Category data can also arrive later through the FunctionRegistry command
 * "cmd_set_category".
 */
package com.cydavo.shop.pages.goods.act;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.info.GoodSortInfo;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.adapter.CategoryAdapter;
import com.cydavo.shop.pages.adapter.GoodSortAdapter;
import com.cydavo.shop.pages.goods.adapter.TabFragmentAdapter;
import com.cydavo.shop.pages.goods.fragment.FlashGoodsListFragment;
import com.cydavo.shop.pages.home.function.FunctionRegistry;
import com.cydavo.shop.pages.home.function.ParamFunction;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.slidinglayer.SlidingLayer;
import com.cydavo.ttshop.transformer.PageTransformer2;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Flash商品列表 Activity
 */

public class FlashGoodsActivity extends BaseToolbarActivity implements ViewStub.OnInflateListener {
    private List<String> titles;
    private ArrayList<BaseFragment> fragments;
    private ViewPager viewPager;
    /**
     * This is the page shown first. initViewPager sets it to the last index in right-to-left
     * layouts, which is still 0 because there is only one title.
     */
    private int currentIndex = 0;
    private String[] sortKeys = {"", "releaseTime", "salesVolume", "reviewCount", "pirceAsc", "pirceDesc"};
    /**
     * Its length (4) sets how many sort options buildSortInfos creates. Entry i is paired with
     * sortNames[i] and is the value sent as the request's sort.
     */
    private String[] sortShortNames = {"newest", "hottest", "price", "discount"};
    /**
     * Loaded from R.array.goods_sort_deal in initPresenter. It needs at least as many entries as
     * sortShortNames, or buildSortInfos throws ArrayIndexOutOfBoundsException.
     */
    private String[] sortNames;

    private View tabView;
    private LinearLayout sortLayout;
    private TextView categoryText;
    private TextView sortText;
    private ImageView categoryArrow;
    private ImageView sortArrow;
    private SlidingLayer slidingMenu;
    private ViewStub warehouseStub;
    private ViewStub sortStub;
    private View gridShadow;
    private GoodSortAdapter sortAdapter;
    private CategoryAdapter warehouseAdapter;
    /**
     * One request shared by the category and sort pickers. Each picker changes only its own field,
     * so a new sort keeps the category chosen earlier, and the reverse.
     */
    private GoodsListReqEntity listRequest;
    private FunctionRegistry categoryPresenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registry is null only if initPresenter never ran.
        if (categoryPresenter != null) {
            categoryPresenter.clear();
        }
    }

    @Override
    public void initPresenter() {
        // The order of these calls matters. sortNames must be loaded before initSortList calls
        // buildSortInfos, and listRequest must exist before any picker click writes to it. The
        // fragment checks in initWarehouse and initFunctionRegistry pass only if createFragments
        // has already filled fragments.
        sortNames = getResources().getStringArray(R.array.goods_sort_deal);
        listRequest = new GoodsListReqEntity();
        initWarehouse();
        initSortList();
        initFunctionRegistry();
    }

    /**
     * Creates the registry and registers "cmd_set_category". The command's argument is cast to a
     * list of categories; a non-empty list gets the all-categories entry prepended and then
     * replaces the picker's contents. The registry is handed to the first fragment only if
     * fragments is already filled at this point.
     */
    private void initFunctionRegistry() {
        categoryPresenter = new FunctionRegistry();
        if (!CollectionUtils.isEmpty(fragments)) {
            ((FlashGoodsListFragment) fragments.get(0)).setCategoryCallback(categoryPresenter);
        }
        categoryPresenter.registerParamFunction(new ParamFunction("cmd_set_category") {
            @Override
            protected void run(Object obj) {
                List<CategoryEntityRes> result = (List<CategoryEntityRes>) obj;
                if (!CollectionUtils.isEmpty(result)) {
                    addAllCategory(result);
                    warehouseAdapter.replaceAll(result);
                }
            }
        });
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_flash_good);
    }

    @Override
    protected void initView() {
        // No other layout state is set anywhere in this class.
        getContentLayout().setLayoutState(2);
        String[] t;

        t = getResources().getStringArray(R.array.flash_title);

        titles = new ArrayList<>();
        // Only the first flash title is used, so titles has one entry and createFragments builds
        // one page.
        titles.add(t[0]);
        showEmpty();
        onRefresh();
        setTitle(R.string.flash_deals_cap);

        //viewPage
        viewPager = (ViewPager) findViewById(R.id.vp_flash_good);
        viewPager.setPageTransformer(true, new PageTransformer2());
        initViewPager();
        // The offscreen limit equals the title count, so every page stays alive.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    private void showEmpty() {
        tabView = inflateTabLayout(R.layout.item_brandgoods_flash_tab);
        sortLayout = (LinearLayout) tabView.findViewById(R.id.goods_sort);
        categoryText = (TextView) tabView.findViewById(R.id.tv_category);
        sortText = (TextView) tabView.findViewById(R.id.tv_sort);
        categoryArrow = (ImageView) tabView.findViewById(R.id.goods_category_down);
        sortArrow = (ImageView) tabView.findViewById(R.id.goods_sort_down);

        categoryText.setText(getStringById(R.string.allcategories));
    }

    private void onRefresh() {
        slidingMenu = (SlidingLayer) findViewById(R.id.goods_category_sliding_menu);
        warehouseStub = (ViewStub) findViewById(R.id.goods_warehouse_view);
        sortStub = (ViewStub) findViewById(R.id.goods_sort_view);
        gridShadow = findViewById(R.id.goods_grid_shadow_view);
        setupSlidingMenu();
    }

    private void setupSlidingMenu() {
        if (slidingMenu != null) {
            slidingMenu.setStickTo(-3);
            slidingMenu.setShadowSize(0);
            slidingMenu.setShadowDrawable(null);
            slidingMenu.setOnInteractListener(new SlidingMenuListener());
        }
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        // Both stubs share this activity as their inflate listener (set in initData), so the stub
        // id decides which list is wired to its prebuilt adapter.
        switch (viewStub.getId()) {
            case R.id.goods_warehouse_view:
                initWarehouseList(view);
                break;
            case R.id.goods_sort_view:
                initSortRecycler(view);
                break;
        }
    }

    private void initWarehouseList(View view) {
        RecyclerView warehouseRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stub_warehouse);
        warehouseRecyclerView.setNestedScrollingEnabled(false);
        warehouseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        warehouseRecyclerView.setAdapter(warehouseAdapter);
    }

    private void initWarehouse() {
        // The adapter starts empty. It is filled here only if the first fragment already holds
        // categories; otherwise it waits for the "cmd_set_category" command.
        warehouseAdapter = new CategoryAdapter(this, new ArrayList<CategoryEntityRes>());
        List<CategoryEntityRes> result = null;
        if (!CollectionUtils.isEmpty(fragments)) {
            result = ((FlashGoodsListFragment) fragments.get(0)).getCategories();
        }

        if (!CollectionUtils.isEmpty(result)) {
            addAllCategory(result);
            warehouseAdapter.addList(result);

        }
        warehouseAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's data. Whenever addAllCategory filled that data,
                // it starts with the all-categories entry, so picking that entry sends category id
                // 0.
                CategoryEntityRes info = (CategoryEntityRes) warehouseAdapter.getData().get(position);
                warehouseAdapter.setSelectedId(info.getCategoryId());
                categoryText.setText(info.getCname());
                slidingMenu.close(true);
                listRequest.setCategoryId(info.getCategoryId());
                // Changing the filter restarts paging at page 1 before the fragment receives the
                // request.
                listRequest.setPage(1);
                FlashGoodsListFragment fragment = (FlashGoodsListFragment) fragments.get(0);
                if (fragment != null) {
                    fragment.setRequestEntity(listRequest);
                }
            }
        });
    }

    /**
     * Inserts at index 0 of the given list itself, so the caller's list also gains the entry,
     * including a list obtained from the fragment. The entry has category id 0 and the
     * all-categories string as its name.
     */
    private void addAllCategory(List<CategoryEntityRes> result) {
        CategoryEntityRes category = new CategoryEntityRes();
        category.setCname(getStringById(R.string.allcategories));
        category.setParentId(category.getParentId());
        category.setCategoryId(0);
        result.add(0, category);
    }

    /**
     * Builds one option per short name, with id equal to its index. For example, option 2 has id
     * 2, name sortNames[2] and short name "price". Every option starts unchecked.
     */
    private List<GoodSortInfo> buildSortInfos() {
        List<GoodSortInfo> infos = new ArrayList<>();
        for (int i = 0; i < sortShortNames.length; i++) {
            GoodSortInfo sortInfo = new GoodSortInfo();
            sortInfo.setId(i);
            sortInfo.setName(sortNames[i]);
            sortInfo.setShortName(sortShortNames[i]);
            sortInfo.setCheck(false);
            infos.add(sortInfo);
        }
        return infos;
    }

    private void initSortList() {
        sortAdapter = new GoodSortAdapter(this, buildSortInfos());
        sortAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodSortInfo info = (GoodSortInfo) sortAdapter.getData().get(position);
                sortAdapter.setSelectedId(info.getId());
                sortText.setText(info.getName());
                // The short name, not the display name, goes into the request as the sort value.
                listRequest.setSort(info.getShortName());
                listRequest.setPage(1);
                slidingMenu.close(true);
                FlashGoodsListFragment fragment = (FlashGoodsListFragment) fragments.get(0);
                if (fragment != null) {
                    fragment.setRequestEntity(listRequest);
                }
            }
        });
    }

    private void initSortRecycler(View view) {
        RecyclerView sortRecyclerView = (RecyclerView) view.findViewById(R.id.rv_stub_sort);
        sortRecyclerView.setNestedScrollingEnabled(false);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sortRecyclerView.setAdapter(sortAdapter);
    }

    /**
     * Tapping either tab button toggles the sliding layer. When it opens the layer, it flips that
     * button's arrow up and shows only the matching stub's view. Tapping the shadow view only
     * closes the layer. Both arrows are set back down in SlidingMenuListener.onClosed.
     */
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.goods_warehouse:
                if (slidingMenu.isOpened()) {
                    slidingMenu.close(true);
                } else {
                    slidingMenu.open(true);
                    categoryArrow.setImageResource(R.mipmap.ic_pul_up);
                    // After inflation, setVisibility on a ViewStub applies to the view it
                    // inflated, so these two calls swap which list is visible.
                    warehouseStub.setVisibility(View.VISIBLE);
                    sortStub.setVisibility(View.GONE);
                }
                break;
            case R.id.goods_sort:
                if (slidingMenu.isOpened()) {
                    slidingMenu.close(true);
                } else {
                    slidingMenu.open(true);
                    sortStub.setVisibility(View.VISIBLE);
                    warehouseStub.setVisibility(View.GONE);
                    sortArrow.setImageResource(R.mipmap.ic_pul_up);
                }
                break;
            case R.id.goods_grid_shadow_view:
                if (slidingMenu.isOpened()) {
                    slidingMenu.close(true);
                }
                break;
        }
    }

    //设置viewpage
    private void initViewPager() {
        // In right-to-left layouts, fragments and titles are reversed together so each title stays
        // paired with its page. The start page becomes the last index, which is 0 here because
        // there is one title.
        createFragments();
        if (AppUtils.isRtlLayout()) {
            Collections.reverse(fragments);
            Collections.reverse(titles);
            currentIndex = titles.size() - 1;
        }
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting any page expands the app bar again, with animation.
                FlashGoodsActivity.this.getAppBarLayout().setExpanded(true, true);
            }
        }
        );
        viewPager.setCurrentItem(currentIndex);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Tab position i maps to fragment argument i + 1 for positions 0 to 2, and to 0 for
            // any later position. With the single title, the only fragment gets 1.
            int index = 0;
            switch (i) {
                case 0:
                    index = 1;
                    break;
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 3;
                    break;
            }
            FlashGoodsListFragment tabOrderListFragment = FlashGoodsListFragment.newInstance(index);
            fragments.add(tabOrderListFragment);
        }
    }

    @Override
    protected void initData() {
        // The listeners are set before inflate so that onInflate runs for both stubs. Inflating
        // the same ViewStub a second time throws, so this must run only once.
        warehouseStub.setOnInflateListener(this);
        sortStub.setOnInflateListener(this);
        sortStub.inflate();
        warehouseStub.inflate();
    }

    /**
     * Keeps the shadow and the drawer in step with the layer. When the layer starts opening, the
     * shadow appears and the drawer is disabled. Once the layer is fully closed, the shadow is
     * hidden, both arrows point down again and the drawer is re-enabled.
     */
    private class SlidingMenuListener implements SlidingLayer.OnInteractListener {

        @Override
        public void onOpen() {
            gridShadow.setVisibility(View.VISIBLE);
            FlashGoodsActivity.this.setDrawerEnabled(false);
        }

        @Override
        public void onShowPreview() {
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpened() {

        }


        @Override
        public void onPreviewShowed() {

        }

        @Override
        public void onClosed() {
            gridShadow.setVisibility(View.GONE);
            sortArrow.setImageResource(R.mipmap.ic_pul_down);
            categoryArrow.setImageResource(R.mipmap.ic_pul_down);
            FlashGoodsActivity.this.setDrawerEnabled(true);
        }
    }
}
