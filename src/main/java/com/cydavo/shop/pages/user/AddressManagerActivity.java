/*
 * Shows the shipping and billing address lists as tabs in a ViewPager, or only one of them when
 * opened through launch or launchWithRefresh, and returns a selected address to the caller.
 * showType, read from the intent, decides which AddressListFragment instances exist. addType
 * tracks which list is active, so the toolbar add button and the reload after adding act on that
 * list. Toolbar navigation and the back key both go through finishWithAddress, which sets the
 * result from the matching fragment's addressChanged flag and its selection.
 */
package com.cydavo.shop.pages.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.DrawerActivity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.goods.adapter.TabFragmentAdapter;
import com.cydavo.shop.pages.user.lists.AddressListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressManagerActivity extends BaseToolbarActivity {
    private final static String TAG = AddressManagerActivity.class.getSimpleName();

    private List<String> tabTitles;
    private ViewPager addressPager;
    private ArrayList<BaseFragment> pageList;

    private int showType; //1--只展示送货地址；2--只展示选择账单地址；0--同时开放
    private boolean backToRefresh; //返回时是否带回所选账单地址
    private int addType; //定义当前活跃的列表类型(1:送货地址;2:账单地址)
    private AddressListFragment shippingFragment;
    private AddressListFragment billingFragment;

    private View tabContainer;

    /**
     * Opens a shipping-only list (show_type 1) for a result; aid is passed on to the fragment as
     * the address id.
     */
    public static void launch(BaseActivity context, int aid, int requestId) {
        Bundle bundle = new Bundle();
        bundle.putInt("show_type", 1);
        bundle.putInt("aid", aid);
        context.openActivityForResult(AddressManagerActivity.class, bundle, requestId);
    }

    /**
     * Opens a billing-only list (show_type 2); the selected address comes back only when
     * backToRefresh is true.
     */
    public static void launchWithRefresh(BaseActivity context, int aid, boolean backToRefresh, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("show_type", 2);
        bundle.putInt("aid", aid);
        bundle.putBoolean("back_to_refresh", backToRefresh);
        context.openActivityForResult(AddressManagerActivity.class, bundle, requestCode);
    }

    @Override
    public String getPageTag() {
        return "AddressAct";
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_address_manager_for_new);
        getContentLayout().setLayoutState(2);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView() {
        String[] titles = {getString(R.string.shippingAddress), getString(R.string.billing_address)};
        tabTitles = Arrays.asList(titles);
        setTitle(getResources().getString(R.string.addressManagerActivityTitle));
        hideCart();
        hideSearchIcon();

        //初始化TabLayout
        tabContainer = inflateTabLayout(R.layout.base_table_layout);
        TabLayout tab_title = tabContainer.findViewById(R.id.tab_layout);
        tab_title.setTabMode(TabLayout.MODE_FIXED);
        tab_title.setTabTextColors(getResources().getColor(R.color.default_text_color), getResources().getColor(R.color.default_bt_color));
        tab_title.setSelectedTabIndicatorColor(getColorById(R.color.default_bt_color));

        addressPager = findViewById(R.id.vp_address);
        // Order matters here: tabTitles and tabContainer must exist before this call, because
        // initFragments reads the titles and hides the tab bar in single-list modes.
        setupViewPager();

        tab_title.setupWithViewPager(addressPager);

        initAddButton();

        bindNavigationListeners();
    }

    @Override
    protected void initListener() {

    }

    private void bindNavigationListeners() {
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAddress();
            }
        });

        setOnKeyClickListener(new DrawerActivity.KeyClickListener() {
            @Override
            public void onBackPressed() {
                finishWithAddress();
            }

            @Override
            public void onMenuPressed() {

            }
        });
    }

    /**
     * In shipping-only mode, the selected shipping address is returned as address_info when the
     * list reports a change; billing-only mode also needs backToRefresh. Tabbed mode and unchanged
     * lists give RESULT_CANCELED, and every branch finishes the screen.
     */
    private void finishWithAddress() {
        switch (showType) {
            case 1:
                if (shippingFragment.addressChanged) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address_info", shippingFragment.findSelectedAddress());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else setResult(RESULT_CANCELED);
                finish();
                break;
            case 2:
                if (billingFragment.addressChanged && backToRefresh) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address_info", billingFragment.findSelectedAddress());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void initAddButton() {
        View view = getLayoutInflater().inflate(
                R.layout.toobar_right_view_adress_add, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageButton iBtnAdd = view.findViewById(R.id.ibtn_adress_add);

        setToolBarRightView(view);

        iBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Tells the new-address screen which list it adds to, and allows setting a default
                // based on hasAddresses of the active list. Its result comes back through
                // onActivityResult under request code 5.
                bundle.putInt("add_type", addType);
                if (addType == 1)
                    bundle.putBoolean("is_allow_set_default", shippingFragment.hasAddresses);
                else
                    bundle.putBoolean("is_allow_set_default", billingFragment.hasAddresses);
                openActivityForResult(AddNewAddressActivity.class, bundle, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads whichever list addType marks as active, regardless of the request
        // code; the null checks cover the modes where only one fragment exists.
        if (resultCode == RESULT_OK) {  //新增地址返回
            switch (addType) {
                case 1:
                    if (shippingFragment != null) shippingFragment.reload();
                    break;
                case 2:
                    if (billingFragment != null) billingFragment.reload();
                    break;
                default:
                    break;
            }
        }
    }

    private void setupViewPager() {
        initFragments();

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), pageList, tabTitles);
        addressPager.setAdapter(adapter);
        addressPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the shipping list and any other page is billing, matching the fragment
                // order in tabbed mode.
                if (position == 0) addType = 1;
                else addType = 2;

                getAppBarLayout().setExpanded(true, true);
            }
        });
    }

    /**
     * Reads the mode, address id and backToRefresh from the intent and creates only the fragments
     * that mode needs. Modes 1 and 2 hide the tab bar and use the matching tab title as the screen
     * title. Any other mode leaves pageList empty and both fragments null.
     */
    private void initFragments() {
        pageList = new ArrayList<>();
        showType = getIntent().getIntExtra("show_type", 0);
        int addressId = getIntent().getIntExtra("aid", 0);
        backToRefresh = getIntent().getBooleanExtra("back_to_refresh", false);

        switch (showType) {
            case 0:
                addType = 1;

                // Both lists receive the same address id from the intent.
                shippingFragment = AddressListFragment.newInstance(1, addressId);
                billingFragment = AddressListFragment.newInstance(2, addressId);

                pageList.add(shippingFragment);
                pageList.add(billingFragment);
                break;
            case 1:
                addType = 1;
                setTitle(tabTitles.get(0));
                tabContainer.setVisibility(View.GONE);

                shippingFragment = AddressListFragment.newInstance(1, addressId);
                pageList.add(shippingFragment);
                break;
            case 2:
                addType = 2;
                setTitle(tabTitles.get(1));
                tabContainer.setVisibility(View.GONE);

                billingFragment = AddressListFragment.newInstance(2, addressId);
                pageList.add(billingFragment);
                break;
            default:
                break;
        }
    }
}
