/*
 * Feeds a ViewPager from a list of fragments and a parallel list of tab titles, matched by index.
 * getPageTitle reads tabTitles at any position below fragments.size(), so the title list must be
 * at least as long as the fragment list.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavo.shop.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private List<String> tabTitles;

    public TabFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, List<String> tabTitles) {
        super(fm);
        this.fragments = fragments;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment stored at this position instead of creating one, so the caller owns
        // every page instance.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone; a shorter title list makes
        // getPageTitle throw IndexOutOfBoundsException.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
