/*
 * Hosts the shopping cart as the single page of a ViewPager. initView builds a one-element
 * fragment list holding a ShoppingCartFragment and a matching list with one empty title. Both go
 * to TabPagerAdapter, and page 0 is selected. The layout is set in initLayout, and getContentView
 * returns null. Activity results are handled by the superclass and then only logged.
 */
package com.cydavo.shop.pages;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.TabPagerAdapter;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.home.ShoppingCartFragment;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;

    private static final String tag = ShoppingCartActivity.class.getSimpleName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; this override only adds a log entry.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(tag, "act result");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shoppingcart);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initialize();
    }

    private void initialize() {
        //设置转场动画
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        // fragments and titles are built side by side with one entry each, so every page has a
        // title, even an empty one.
        fragments = new ArrayList<BaseFragment>();
        List<String> titles = new ArrayList<String>();
        titles.add("");

        ShoppingCartFragment cartFragment = new ShoppingCartFragment();
        fragments.add(cartFragment);

        TabPagerAdapter fragmentAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        //ViewPager缓存页的个数
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(fragmentAdapter);
        //设置页码
        viewPager.setCurrentItem(0);
    }


    @Override
    protected void initListener() {

    }

    @Override
    public String getPageTag() {
        return tag;
    }

    @Override
    protected View getContentView() {
        // Null here; the layout comes from initLayout instead.
        return null;
    }

}
