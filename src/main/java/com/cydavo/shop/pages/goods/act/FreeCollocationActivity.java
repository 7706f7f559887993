/*
 * Shows a main product with companion products offered alongside it, lets the user tick
 * companions, and keeps a combined price up to date. The two JSON strings passed by start are
 * parsed once in parseArguments into goodsDetail and freeCartGoods, and onRefresh fills the
 * main-item views. The adapter edits that same freeCartGoods list, so updatePrice, sumPrices and
 * buildCartGoods all read the user's current selection. Add-to-cart uploads the built list for a
 * logged-in user or saves it locally, and buy-now hands the same list as JSON to the order
 * confirmation page.
 */
package com.cydavo.shop.pages.goods.act;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.goods.adapter.FreeGoodsAdapter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 免费搭配
 */
public class FreeCollocationActivity extends BaseToolbarActivity {
    /**
     * Static, so the value is shared by every instance of this page. It is set while an upload for
     * a logged-in user is in flight, and the success callback reads it to pick its branch.
     */
    private static boolean pendingCheckout = false;
    /**
     * Static like pendingCheckout. It is set after an upload succeeds and cleared by a later
     * success callback, which then also writes the built list to the local cart through CartUtils.
     */
    private static boolean checkoutDone = false;
    private static final String TAG = FreeCollocationActivity.class.getSimpleName();//获取 TAG
    private SimpleDraweeView imgFree;
    private TextView tvGoodsName;
    private TextView tvMainOriginalPrice;
    private TextView tvGoodsPrice, tvGoodsOptions, tvCurrentPrice, tvOriginalPrice;
    private RecyclerView recyclerFree;
    private FreeGoodsAdapter adapter;
    /**
     * Main item's prices, cached by onRefresh so updatePrice can add them to the companion totals
     * without reading goodsDetail again.
     */
    private double mainNowPrice = 0.0;
    private double mainOrigPrice = 0.0;
    private Button btnAddToCart, btnBuyNow;
    private GoodsDetailAttrEntity goodsDetail;
    /**
     * Companion items in cart form. The adapter is built over this same list, so ticks and
     * quantity changes made in the list are what sumPrices and buildCartGoods see.
     */
    private List<CartGoodsEntity> freeCartGoods = new ArrayList<>();

    private CartPresenter addCartTask;

    /**
     * Both arguments are JSON: the first is a list of companion items, the second the main
     * product. parseArguments reads them back under the same bundle keys.
     */
    public static void start(BaseActivity activity, String vouchersListEntityList, String arr) {
        Bundle bundle = new Bundle();
        bundle.putString("free", vouchersListEntityList);
        bundle.putString("main_goods_entity", arr);
        activity.openActivity(FreeCollocationActivity.class, bundle);
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_free_collocation);
        getContentLayout().setLayoutState(2);
    }

    @Override
    public void initPresenter() {
        // Must run before the adapter is created, since the adapter is handed freeCartGoods and
        // onRefresh needs goodsDetail.
        parseArguments();
        recyclerFree.setHasFixedSize(false);
        recyclerFree.setLayoutManager(new LinearLayoutManager(this));
        // initData (the listeners) dereferences adapter, so it relies on this method having run before it.
        adapter = new FreeGoodsAdapter(this, freeCartGoods);
        recyclerFree.setAdapter(adapter);
        onRefresh();
    }

    /**
     * Fills only the main-item views and shows the main item's prices as the starting totals;
     * companions are added to the totals by updatePrice when the adapter reports a change. Does
     * nothing when the main product could not be parsed.
     */
    private void onRefresh() {
        if (null != goodsDetail) {
            if (!TextUtils.isEmpty(goodsDetail.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(goodsDetail.getImageUrl(), imgFree, 500);
                if (Build.VERSION.SDK_INT >= 21) {
                    imgFree.setTransitionName(goodsDetail.getImageUrl());
                }
            }
            tvGoodsName.setText(goodsDetail.getTitle() + "");

            mainNowPrice = goodsDetail.getNowprice();
            mainOrigPrice = goodsDetail.getOrigprice();

            String originalPriceFormat = PriceFormatter.formatPriceWithSymbol(getContext(), mainOrigPrice);
            String currentPrice = PriceFormatter.formatPriceWithSymbol(getContext(), mainNowPrice);
            // When the current price is not below the original, for example 12.00 against 12.00,
            // there is no discount to show, so the struck-through original price is hidden.
            if (mainNowPrice - mainOrigPrice >= 0) {
                tvMainOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                tvMainOriginalPrice.setText(TextFormatter.strikeThrough(originalPriceFormat));
            }
            tvGoodsPrice.setText(currentPrice);

            HashMap<String, String> copyAttr = goodsDetail.getAttr();
            String s = "";
            // Joins each attribute value followed by two spaces. HashMap order is not defined, so
            // the order of the options shown may vary.
            for (String key : copyAttr.keySet()) {
                s += copyAttr.get(key) + "  ";
            }
            // Html.fromHtml turns markup and entities in the values into plain text before
            // upper-casing.
            s = Html.fromHtml(s).toString().toUpperCase();
            tvGoodsOptions.setText(s);
            tvCurrentPrice.setText(getStringById(R.string.total_price) + currentPrice);
            tvOriginalPrice.setText(originalPriceFormat);
        }
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.goods_detail_match_frequently_buy_together));
        imgFree = (SimpleDraweeView) findViewById(R.id.img_free);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvMainOriginalPrice = (TextView) findViewById(R.id.tv_main_original_price);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvGoodsOptions = (TextView) findViewById(R.id.tv_goods_options);
        recyclerFree = (RecyclerView) findViewById(R.id.recycler_free);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        btnAddToCart = (Button) findViewById(R.id.btn_goods_detail_add_to_cart);
        btnBuyNow = (Button) findViewById(R.id.btn_goods_detail_buy_now);
    }

    @Override
    protected void initData() {
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });

        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyNow();
            }
        });
        adapter.setOnItemClickListener(new FreeGoodsAdapter.FreeGoodsListener() {
            @Override
            public void onCheckChanged(int position, boolean status) {
                // Any tick change alters which companions count, so the totals are recomputed.
                FreeCollocationActivity.this.updatePrice();
            }

            @Override
            public void onItemChanged(CartGoodsEntity item, int position) {
                // A change to an unticked item does not affect the totals, so only ticked items
                // trigger a recompute.
                if (item.getDefaultBuy().equals("1")) {
                    FreeCollocationActivity.this.updatePrice();
                }
            }
        });
    }

    /**
     * 更新价格
     */
    private void updatePrice() {
        // With no companions, the totals set by onRefresh stay as they are. Example: main item at
        // 10.00 now and 15.00 original, plus one ticked companion at 3.00 now and 5.00 original
        // with qty 2, gives 16.00 and 25.00.
        if (!CollectionUtils.isEmpty(freeCartGoods)) {
            double[] priceCount = sumPrices(freeCartGoods);
            String nowPriceCountStr = PriceFormatter.formatPriceDefault(getContext(), (priceCount[0] + mainNowPrice));
            String originPriceCountStr = PriceFormatter.formatPriceDefault(getContext(), priceCount[1] + mainOrigPrice);
            tvCurrentPrice.setText(getStringById(R.string.total_price) + nowPriceCountStr);
            tvOriginalPrice.setText(TextFormatter.strikeThrough(originPriceCountStr));
        }
    }

    /**
     * 对搭配商品集合进行现价与原价的求和的运算
     *
     * @param carts
     * @return double[]{nowPrice,originPrice}
     */
    private double[] sumPrices(List<CartGoodsEntity> carts) {
        double[] priceCount = new double[]{0.0, 0.0};
        // Only ticked items (defaultBuy "1") count, each weighted by its quantity; null entries
        // are skipped.
        for (CartGoodsEntity info : carts) {
            if (null != info && info.getDefaultBuy().equals("1")) {
                priceCount[0] += info.getNowprice() * info.getQty();
                priceCount[1] += info.getOrigprice() * info.getQty();
            }
        }
        return priceCount;
    }

    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String json1 = bundle.getString("free");
            String json2 = bundle.getString("main_goods_entity");
            List<DetailFreeMatchGoodsItemEntity> mFreeGoodsEntities = null;
            // A malformed list leaves mFreeGoodsEntities null, which the check below treats as no
            // companions.
            try {
                mFreeGoodsEntities = new Gson().fromJson(json1, new TypeToken<List<DetailFreeMatchGoodsItemEntity>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                goodsDetail = new Gson().fromJson(json2, new TypeToken<GoodsDetailAttrEntity>() {
                }.getType());
            } catch (Exception e) {
                goodsDetail = null;
                e.printStackTrace();
            }
            // Companions are converted only when the main product parsed, because each conversion
            // takes the main product's storage id and storage name.
            if (goodsDetail != null && !CollectionUtils.isEmpty(mFreeGoodsEntities)) {
                for (DetailFreeMatchGoodsItemEntity freeMatchGoodsItemEntity : mFreeGoodsEntities) {
                    freeCartGoods.add(freeMatchGoodsItemEntity.converToCartGoodsEntity(freeMatchGoodsItemEntity,
                            goodsDetail.getStorageid(), goodsDetail.getStorageName()));
                }
            }
        }
    }

    /**
     * 添加多个商品进入购物车
     */
    private void addToCart() {
        final List<CartGoodsEntity> cartGoodsEntityList = buildCartGoods();
        // The callback's branch depends on pendingCheckout, which addToCart sets below before
        // starting the request.
        addCartTask = new CartPresenter(cartGoodsEntityList, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object entity) {
                //加入购物车成功
                ToastUtil.show(R.string.addCartSuccess);

                // An upload for a logged-in user succeeded: the loading indicator is hidden, the
                // flags are switched, and the entities are also saved locally through the
                // presenter.
                if (pendingCheckout) {
                    hideLoading();
                    checkoutDone = true;
                    pendingCheckout = false;
                    addCartTask.saveEntitiesLocally(FreeCollocationActivity.this);
                } else {
                    // Reached when pendingCheckout is false, as on the not-logged-in path. If an
                    // earlier upload left checkoutDone set, it is cleared and this list is also
                    // written to the local cart.
                    if (checkoutDone && !pendingCheckout) {
                        checkoutDone = false;
                        CartUtils.saveLocalCart(cartGoodsEntityList);
                    }

                    trackEvent("tt_buy_cart");
                    //更新用户购物车数量缓存并更新操作栏中的购物车数量
                    UserEntity cacheUser = DataControl.getInstance().getUser();
                    // The cached user's cart count is recounted from the local cart table for the
                    // current email and saved, so cart views can refresh from it.
                    cacheUser.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                    cacheUser.saveCacheValue(TTApplication.getInstance());
                    //购物车缓存刷新
                    DataControl.getInstance().getDataCollection().notifyCartChange();
                    animateCartCount();
                }
            }

            @Override
            public void showError(int code, String msg) {
                // Hides the loading indicator shown for the upload; a server message is shown only
                // when it is non-empty.
                hideLoading();

                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });

        UserEntity cacheUser = DataControl.getInstance().getUser();
        // Logged-in users upload to their server cart id behind a loading indicator. Others go
        // straight to local saving, with pendingCheckout cleared so the callback takes the local
        // branch.
        if (DataControl.getInstance().isLoggedIn()) {
            showLoading();
            pendingCheckout = true;
            addCartTask.uploadEntities(cacheUser.getCartId());
        } else {
            pendingCheckout = false;
            addCartTask.saveEntitiesLocally(FreeCollocationActivity.this);
        }
    }

    /**
     * Returns the main product as a one-quantity cart item, followed by the ticked companions,
     * which are the same objects held in freeCartGoods. Returns an empty list when the main
     * product could not be parsed.
     */
    private List<CartGoodsEntity> buildCartGoods() {
        List<CartGoodsEntity> cartGoodsEntities = new ArrayList<>();
        if (null != goodsDetail) {
            CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
            cartGoodsEntity.setStorageName(goodsDetail.getStorageName());
            cartGoodsEntity.setStorageId(goodsDetail.getStorageid());
            cartGoodsEntity.setNowprice(goodsDetail.getNowprice());
            cartGoodsEntity.setOrigprice(goodsDetail.getOrigprice());
            cartGoodsEntity.setQty(1);//一次只能加一个
            cartGoodsEntity.setTitle(goodsDetail.getTitle());
            cartGoodsEntity.setListingId(goodsDetail.getListingId());
            cartGoodsEntity.setAttributeMap(goodsDetail.getAttr());
            cartGoodsEntity.setImageUrl(goodsDetail.getImageUrl());
            cartGoodsEntities.add(cartGoodsEntity);

            if (!CollectionUtils.isEmpty(freeCartGoods)) {
                for (CartGoodsEntity entity : freeCartGoods) {
                    if (entity.getDefaultBuy().equals("1")) {
                        cartGoodsEntities.add(entity);
                    }
                }
            }
        }
        return cartGoodsEntities;
    }

    /**
     * Guests are sent to login instead. Logged-in users go to order confirmation with the list
     * buildCartGoods produces, as JSON, plus an empty aid value.
     */
    private void buyNow() {
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
        } else {
            Bundle b = new Bundle();
            b.putString("selected_carts_list", new Gson().toJson(buildCartGoods()));
            b.putString("aid", "");
            openActivityForResult(ConfirmOrderActivity.class, b, 1911);
        }
    }
}
