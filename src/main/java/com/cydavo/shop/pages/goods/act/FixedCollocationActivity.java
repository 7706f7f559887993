/*
 * Shows the fixed bundles offered with a main product: one ViewPager tab per bundle, a price
 * summary and a buy button. start passes the bundle list and the main product as JSON strings.
 * parseIntentData decodes them with Gson, selects the first bundle and fills the prices. Page
 * changes update the selected bundle, its items and the prices, mapping the page index back to
 * list order when the layout is right-to-left. Buying leads to login when logged out; otherwise it
 * opens ConfirmOrderActivity with a cart built from the main product and the selected bundle's
 * items.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.TabPagerAdapter;
import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.base.entity.common.DetailFixedGoodsEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.goods.fragment.FixedCollocationFragment;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc: 固定搭配页面(顶部有多个tab可切换)
 */
public class FixedCollocationActivity extends BaseToolbarActivity {

    private static final String tag = FixedCollocationActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<DetailFixedGoodsEntity> fixedGoodsList;
    /**
     * 当前商品的原价
     */
    private TextView originalPriceView;
    /**
     * 当前优惠信息
     */
    private TextView offPriceView;
    /**
     * 当前价格
     */
    private TextView currentPriceView;


    /**
     * 立即购买按钮
     */
    private Button buyNowButton;
    /**
     * 主要商品属性实体
     */
    private GoodsDetailAttrEntity mainGoods;
    /**
     * 当前的总价格
     */
    private double totalPrice;
    /**
     * 用户选择固定搭配的进行支付
     */
    private DetailFixedGoodsEntity selectedFixedGoods;
    /**
     * 当前页签数
     */
    private int currentPage = 0;
    /**
     * Always the item list of selectedFixedGoods; the two fields are updated together. onRefresh
     * reads them to build the cart.
     */
    private List<DetailFixedGoodItemEntity> packageItems = new ArrayList<>();

    @Override
    public String getPageTag() {
        return tag;
    }

    /**
     * arrayEntity must be JSON for a list of DetailFixedGoodsEntity, and gadsEntity JSON for a
     * GoodsDetailAttrEntity; parseIntentData reads them back under the same keys.
     */
    public static void start(BaseActivity context, String arrayEntity, String gadsEntity) {
        Bundle bundle = new Bundle();
        bundle.putString("fixed", arrayEntity);
        bundle.putString("main_goods_entity", gadsEntity);
        context.openActivity(FixedCollocationActivity.class, bundle);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fixed_collocation);
        // The data comes from the extras rather than a request, so the content state is set
        // straight away.
        getContentLayout().setLayoutState(2);
    }

    @Override
    public void initData() {
        // Parsing comes first so the pager gets the list. updatePrice writes to the text views
        // bound in initView, so those views must exist before this runs. The tab layout is set up
        // after the adapter so it can read the page titles.
        parseIntentData();
        initViewPager();
        initTabLayout();
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.goods_detail_match_unbeatable));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        offPriceView = (TextView) findViewById(R.id.tv_off_price);
        currentPriceView = (TextView) findViewById(R.id.tv_current_price);
        buyNowButton = (Button) findViewById(R.id.btn_fixed_buy_now);
    }

    @Override
    protected void initListener() {
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button handler is showEmpty, which places the order.
                showEmpty();
            }
        });
    }

    /**
     * 解析传入的固定搭配与主商品数据
     */
    private void parseIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String ex = extras.getString("fixed");
            String ey = extras.getString("main_goods_entity");
            try {
                // Malformed JSON gives an empty list. A null or empty string makes Gson return
                // null, which the isEmpty checks below treat like an empty list, so no pages are
                // shown.
                fixedGoodsList = new Gson().fromJson(ex, new TypeToken<List<DetailFixedGoodsEntity>>() {
                }.getType());
            } catch (Exception e) {
                fixedGoodsList = new ArrayList<>();
                e.printStackTrace();
            }
            //商品信息
            try {
                mainGoods = new Gson().fromJson(ey, new TypeToken<GoodsDetailAttrEntity>() {
                }.getType());
            } catch (Exception e) {
                // With no main product, updatePrice does nothing, onRefresh returns an empty cart
                // and no main product id is sent.
                mainGoods = null;
                e.printStackTrace();
            }
            if (!CollectionUtils.isEmpty(fixedGoodsList)) {
                // The first bundle is selected by default. In right-to-left layout initViewPager
                // opens on the last page, which after reversal is this same bundle.
                selectedFixedGoods = fixedGoodsList.get(0);
                packageItems = selectedFixedGoods.getPpList();
                //初始化价格
                updatePrice(selectedFixedGoods);
            }
        }
    }

    /**
     * 确认固定商品提交订单
     */
    private void showEmpty() {
        // Logged-out users are only sent to login; nothing is submitted.
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
        } else {
            //封装model
            Bundle extras = new Bundle();
            // The cart is the JSON of onRefresh; "aid" is an empty coupon id, and the flag marks
            // the order as a fixed bundle.
            extras.putString("selected_carts_list", new Gson().toJson(onRefresh()));
            extras.putString("aid", "");//优惠券
            extras.putBoolean("fixed_match_order", true);//固定搭配
            if (mainGoods != null) {
                extras.putString("fixed_match_order_main_product_gid", mainGoods.getListingId());//主商品id
            }
            if (selectedFixedGoods != null) {
                extras.putString("fixed_match_order_package_id", selectedFixedGoods.getPackageSku());//packid
            }
            // The last total computed by updatePrice, still 0 if no bundle or main product was
            // available. The screen is opened with request code 1911.
            extras.putDouble("fixed_match_order_price", totalPrice);//固定价格
            openActivityForResult(ConfirmOrderActivity.class, extras, 1911);
        }
    }

    /**
     * 组装购物车
     */
    private List<CartGoodsEntity> onRefresh() {
        // The main product comes first with quantity 1, then one entry per bundle item, each
        // tagged with the main product's storage id and name. The list is empty when mainGoods is
        // null.
        List<CartGoodsEntity> cartGoodsEntities = new ArrayList<>();
        if (mainGoods != null) {
            CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
            cartGoodsEntity.setStorageName(mainGoods.getStorageName());
            cartGoodsEntity.setStorageId(mainGoods.getStorageid());
            cartGoodsEntity.setNowprice(mainGoods.getNowprice());
            cartGoodsEntity.setOrigprice(mainGoods.getOrigprice());
            cartGoodsEntity.setQty(1);
            cartGoodsEntity.setTitle(mainGoods.getTitle());
            cartGoodsEntity.setListingId(mainGoods.getListingId());
            cartGoodsEntity.setAttributeMap(mainGoods.getAttr());
            cartGoodsEntity.setImageUrl(mainGoods.getImageUrl());
            cartGoodsEntities.add(cartGoodsEntity);
            if (!CollectionUtils.isEmpty(packageItems)) {
                for (DetailFixedGoodItemEntity itemEntity : packageItems) {
                    cartGoodsEntities.add(itemEntity.converToCartGoodsEntity(itemEntity, mainGoods.getStorageid(), mainGoods.getStorageName()));
                }
            }
        }
        return cartGoodsEntities;
    }

    /**
     * 固定商品求和
     */
    private void updatePrice(DetailFixedGoodsEntity fixedGoodsEntity) {
        // Example: bundle old price 50 plus main original price 30 gives 80, and bundle price 40
        // plus main current price 20 gives a total of 60. The saving is 20, and 20 / 80 * 100 =
        // 25, which is shown as 25% off.
        if (fixedGoodsEntity != null && mainGoods != null) {
            double packageOldPrice = fixedGoodsEntity.getOldGroupPrice();
            double totalOldPrice = packageOldPrice + mainGoods.getOrigprice();
            totalPrice = fixedGoodsEntity.getPackagePrice() + mainGoods.getNowprice();

            originalPriceView.setText(TextFormatter.strikeThrough(getStringById(R.string.fixed_Regular_price) + " " + PriceFormatter.formatPriceWithSymbol(this, totalOldPrice)));
            double reduceDouble = totalOldPrice - totalPrice;
            reduceDouble = (reduceDouble / totalOldPrice) * 100;
            // The percentage is rounded to a whole number with MathUtils.roundToInt before
            // display.
            int reduce = MathUtils.roundToInt(reduceDouble, 0);
            offPriceView.setText(getStringById(R.string.save_money_tip) + ": "
                    + PriceFormatter.formatPriceWithSymbol(this, totalOldPrice - totalPrice) + " (" + reduce + "% "
                    + getStringById(R.string.offTip) + ")");
            currentPriceView.setText(" " + PriceFormatter.formatPriceWithSymbol(this, totalPrice));
        }
    }

    /**
     * 设置内容
     */
    private void initViewPager() {
        //设置各个商品ITEM
        List<BaseFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        //固定商品列表
        if (!CollectionUtils.isEmpty(fixedGoodsList)) {
            // One fragment and one title per bundle, in list order; titles are numbered from 1.
            // Each fragment also gets the main product so it can show it.
            for (int i = 0; i < fixedGoodsList.size(); i++) {
                //每一个固定商品
                DetailFixedGoodsEntity fixedGoodsEntity = fixedGoodsList.get(i);
                FixedCollocationFragment fragment = FixedCollocationFragment.newInstance();
                if (!CollectionUtils.isEmpty(fixedGoodsEntity.getPpList())) {
                    fragment.setFixedGoodItems(fixedGoodsEntity.getPpList());
                }
                //主商品item设置
                fragment.setAttrEntity(mainGoods);
                fragments.add(fragment);
                String title = getStringById(R.string.goods_detail_match_unbeatable) + " " + (i + 1);
                titles.add(title);
                String[] strings = titles.toArray(new String[titles.size()]);
            }
        }

        //判断并反转
        if (AppUtils.isRtlLayout()) {
            Collections.reverse(fragments);
            Collections.reverse(titles);
            currentPage = titles.size() - 1;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        // Keeps every bundle page alive, so swiping never recreates fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!CollectionUtils.isEmpty(fixedGoodsList) && position < fixedGoodsList.size()) {
                    // Maps the page back to the list index. With 3 bundles in right-to-left
                    // layout, page 0 becomes index 2.
                    int index = AppUtils.isRtlLayout() ? fixedGoodsList.size() - 1 - position : position;
                    selectedFixedGoods = fixedGoodsList.get(index);
                    updatePrice(selectedFixedGoods);
                    packageItems = selectedFixedGoods.getPpList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_fixed);
        tabLayout.setTabTextColors(getColorById(R.color.default_text_color), getColorById(R.color.default_bt_color));
        tabLayout.setSelectedTabIndicatorColor(getColorById(R.color.default_bt_color));
        // In TabLayout, 0 is GRAVITY_FILL for gravity and MODE_SCROLLABLE for mode.
        tabLayout.setTabGravity(0);
        tabLayout.setTabMode(0);
        // Tabs take their labels from the adapter's titles, so this must follow initViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // On API 21+ the returning transition waits until the pager is about to draw. The listener
        // then removes itself so it runs once, asks for a new layout and resumes the transition,
        // and returns true so the frame is drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

                    if (Build.VERSION.SDK_INT >= 21) {
                        viewPager.requestLayout();
                        startPostponedEnterTransition();
                    }
                    return true;
                }
            });
        }
    }
}
