/*
 * Shows three coupon lists in a ViewPager linked to a TabLayout, where each tab has a custom title
 * view with a blue highlight and an optional count. initView builds the pages and titles,
 * reversing both for right-to-left layouts. It then calls showEmpty, which gives every tab its
 * custom view with a zero count. buildMenuItems maps a coupon type to a tab position and refreshes
 * that tab's count. The page-change listener from initListener stores selectedPosition and
 * recolours every tab through highlightTab, which, like updateTabItem, relies on the custom views
 * that showEmpty installs.
 */
package com.cydavo.shop.pages.user;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.TabPagerAdapter;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.user.lists.CouponsFragment;
import com.cydavo.shop.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CouponsActivity extends BaseToolbarActivity {
    private ViewPager viewPager;

    private TabLayout tabLayout;

    private int currentItem;

    /**
     * Holds the tab titles; after initView they are in display order, because in RTL the reverse
     * on their list view also reverses this array.
     */
    private String[] titles = null;
    /**
     * Index of the highlighted tab; updateTabItem paints only the tab at this index blue.
     */
    private int selectedPosition = 0;

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_viewpager);
    }

    @Override
    protected void initView() {
        inflateTabLayout(R.layout.include_tab_layout);
        findViews();
        getContentLayout().setLayoutState(2);
        setTitle(R.string.coupons);
        hideSearchIcon();
        removeBackTop();
        titles = getResources().getStringArray(R.array.coupons_titles);
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // Pages take the types 0, 2, 1 in that order, so in left-to-right buildMenuItems maps type
        // 0 to position 0, type 2 to position 1 and type 1 to position 2.
        fragments.add(CouponsFragment.newInstance(0));
        fragments.add(CouponsFragment.newInstance(2));
        fragments.add(CouponsFragment.newInstance(1));
        // Arrays.asList returns a list backed by titles, so reversing titleStr below also reverses
        // the titles array that updateTabItem indexes.
        List<String> titleStr = Arrays.asList(titles);
        // RTL layouts show the tabs in reverse order
        if (AppUtils.isRtlLayout()) {
            Collections.reverse(fragments);
            Collections.reverse(titleStr);
            // With three titles this is 3; ViewPager clamps an index past the end to the last
            // page, 2, which matches selectedPosition.
            currentItem = titleStr.size();
            selectedPosition = 2;
        }
        TabPagerAdapter fragmentPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titleStr);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getColorById(R.color.blue_new));
        viewPager.setCurrentItem(currentItem);
        // With three pages, a limit of 2 keeps every page alive whichever one is selected.
        viewPager.setOffscreenPageLimit(2);
        getContentLayout().setLayoutState(2);
        showEmpty();
    }

    private void showEmpty() {
        // The tabs are rebuilt from the adapter before the custom views are set, and each tab
        // starts with a zero count, so its number is hidden.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TabLayout.Tab curTab = tab.setCustomView(R.layout.item_tablayout_title);
                updateTabItem(curTab, 0, i);
            }
        }
    }

    private void updateTabItem(TabLayout.Tab tab, int num, int position) {
        View parent = tab.getCustomView();
        if (parent != null) {
            TextView title = (TextView) parent.findViewById(R.id.tv_tablayout_title);
            TextView mTvNum = (TextView) parent.findViewById((R.id.tv_tablayout_num));
            // Indexes titles by the tab's own position, which matches the display order because
            // titles was reversed along with the list.
            title.setText(titles[tab.getPosition()]);
            // Only sets the blue colour on the selected tab; highlightTab is what sets every other
            // tab to the default colour when the page changes.
            if (selectedPosition == position) {
                title.setTextColor(getColorById(R.color.blue_new));
                mTvNum.setTextColor(getColorById(R.color.blue_new));
            }
            if (num != 0) {
                mTvNum.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 shows as (99+) and 5 shows as (5); a count of
                // zero hides the number.
                if (num > 99) {
                    mTvNum.setText("(" + 99 + "+)");
                } else {
                    mTvNum.setText("(" + num + ")");
                }
            } else {
                mTvNum.setVisibility(View.GONE);
            }
        }
    }

    public void buildMenuItems(int type, int num) {
        int position;
        Log.i("updateTabView", "updateTabView:" + type + "--" + num);
        // Mirrors the page order from initView: in RTL the pages hold types 1, 2, 0, so type 0 is
        // at position 2 and type 1 is at position 0; any other type maps to the middle tab.
        if (AppUtils.isRtlLayout()) {
            if (type == 0) {
                position = 2;
            } else if (type == 1) {
                position = 0;
            } else {
                position = 1;
            }
        } else {
            if (type == 0) {
                position = 0;
            } else if (type == 1) {
                position = 2;
            } else {
                position = 1;
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        updateTabItem(tab, num, position);
    }

    public void highlightTab(int position) {
        Log.i("updateTabView", "updateTabView:" + position + "--");
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View parent = tab.getCustomView();
                if (parent != null) {
                    TextView title = (TextView) parent.findViewById(R.id.tv_tablayout_title);
                    TextView mTvNum = (TextView) parent.findViewById((R.id.tv_tablayout_num));
                    // Every tab is recoloured, so the previously selected tab returns to the
                    // default colour.
                    if (i == position) {
                        title.setTextColor(getColorById(R.color.blue_new));
                        mTvNum.setTextColor(getColorById(R.color.blue_new));
                    } else {
                        title.setTextColor(getColorById(R.color.default_text_color));
                        mTvNum.setTextColor((getColorById(R.color.default_text_color)));
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar, with animation, on every page change before the new
                // selection is recorded and highlighted.
                getAppBarLayout().setExpanded(true, true);
                selectedPosition = position;
                highlightTab(selectedPosition);
            }
        });
    }
}
