/*
 * Shows the user's orders as a row of scrollable tabs, with each tab a GoodsOrderListFragment page
 * in a ViewPager. The tabs come from the OrdersType string array. initData sends logged-out users
 * to the login screen. initView reads the requested tab and builds the titles. setupViewPager then
 * has createFragments build one fragment per title, reorders some titles to match each page's
 * order type, reverses both lists under right-to-left layout, and picks the starting page. A
 * page-change listener keeps the toolbar title in step with tabTitles. All fragments share one
 * OrderDetailsPresenter, which is released in onDestroy.
 */
package com.cydavo.shop.pages.goods.act;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.pages.goods.adapter.TabFragmentAdapter;
import com.cydavo.shop.pages.goods.fragment.GoodsOrderListFragment;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttshop.transformer.PageTransformer2;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrderListActivity extends BaseToolbarActivity {

    /**
     * 跳转到第几个订单页
     */
    private int orderType = 0;
    /**
     * The page actually selected: equal to orderType, or its mirror under right-to-left layout.
     */
    private int selectedIndex = 0;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private ArrayList<BaseFragment> fragments;
    private OrderDetailsPresenter orderPresenter;

    /**
     * 读取要跳转的订单页信息
     */
    private void readOrderType() {
        // Without extras the field keeps 0, so the first tab opens.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderType = bundle.getInt("orderType", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderPresenter != null) {
            orderPresenter.onDestroy();
        }
    }

    @Override
    public String getPageTag() {
        return "order_list";
    }

    /**
     * 检查登录状态
     */
    @Override
    public void initData() {
        // A logged-out user goes to the login screen and this activity finishes instead of showing
        // orders.
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
            finish();
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_orderlist);
    }

    @Override
    protected void initView() {
        readOrderType();
        getContentLayout().setLayoutState(2);
        removeBackTop();
        // One presenter is shared by every page fragment and released in onDestroy.
        orderPresenter = new OrderDetailsPresenter(this, null);
        //订单页面Tab数据
        String[] ordersType = getResources().getStringArray(R.array.OrdersType);
        // tabTitles is a mutable copy because createFragments rewrites its entries and
        // setupViewPager may reverse it. list stays a fixed view of the original array, so those
        // rewrites always read untouched titles.
        tabTitles = new ArrayList<>(Arrays.asList(ordersType));
        List<String> list = Arrays.asList(ordersType);
        View inflate = inflateTabLayout(R.layout.base_table_layout);
        TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.default_text_color), getResources().getColor(R.color.default_bt_color));
        // Set again after setCurrentItem below, because setupViewPager reorders the titles.
        setTitle(tabTitles.get(0));
        hideSearchIcon();
        viewPager = (ViewPager) findViewById(R.id.vp_order);
        viewPager.setPageTransformer(true, new PageTransformer2());
        setupViewPager(list);
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the tab count keeps every created page fragment alive.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setCurrentItem(selectedIndex);
        setTitle(tabTitles.get(viewPager.getCurrentItem()));
    }

    @Override
    protected void initListener() {

    }

    /**
     * 初始化viewpager
     */
    private void setupViewPager(List<String> list) {
        // Fragments and titles are built in array order first and then reversed together, so page
        // i and title i still match.
        createFragments(list);
        if (AppUtils.isRtlLayout()) {
            Collections.reverse(fragments);
            Collections.reverse(tabTitles);
            // Example with 10 tabs: orderType 2 selects page 10 - 1 - 2 = 7, the same tab counted
            // from the other end.
            selectedIndex = tabTitles.size() - 1 - orderType;
        } else {
            selectedIndex = orderType;
        }
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            /**
             * 页面获得来一个新的位置
             */
            @Override
            public void onPageSelected(int i) {
                // The title is looked up in the possibly reversed list, which matches the
                // adapter's order.
                setTitle(tabTitles.get(i));
                getAppBarLayout().setExpanded(true, true);
            }
        });
    }

    /**
     * Positions 2, 3, 4, 5, 7 and 9 load an order type that differs from the position, and the
     * title moved into tabTitles makes the title at each position equal to list at that page's
     * type. Example: position 2 loads type 9, and position 9 calls replaceTabTitle(2,
     * list.get(9)), so tab 2 reads list[9].
     */
    private void createFragments(List<String> list) {
        fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // This local shadows the field. Positions outside 0 to 9 fall through the switch and
            // load type 0.
            int orderType = 0;
            GoodsOrderListFragment goodsOrderListFragment;
            switch (i) {
                case 0:
                    orderType = 0;
                    break;
                case 1:
                    orderType = 1;
                    break;
                case 5:
                    orderType = 4;
                    // Each of these calls writes an index other than i, so the title list needs an
                    // entry at that index. remove throws IndexOutOfBoundsException otherwise.
                    replaceTabTitle(4, list.get(i));
                    break;
                case 4:
                    orderType = 5;
                    replaceTabTitle(5, list.get(i));
                    break;
                case 7:
                    orderType = 3;
                    replaceTabTitle(9, list.get(i));

                    break;
                case 3:
                    orderType = 2;
                    replaceTabTitle(7, list.get(i));
                    break;
                case 2:
                    orderType = 9;
                    replaceTabTitle(3, list.get(i));
                    break;
                case 9:
                    orderType = 7;
                    replaceTabTitle(2, list.get(i));
                    break;
                case 6:
                    orderType = 6;
                    break;
                case 8:
                    orderType = 8;
                    break;
            }
            goodsOrderListFragment = GoodsOrderListFragment.newInstance(orderType);
            goodsOrderListFragment.setPresenter(orderPresenter);
            fragments.add(goodsOrderListFragment);
        }
    }

    /**
     * Removing and then adding at the same index swaps one title and keeps the list size and all
     * other positions unchanged.
     */
    private void replaceTabTitle(int to, String fromContent) {
        tabTitles.remove(to);
        tabTitles.add(to, fromContent);
    }
}
