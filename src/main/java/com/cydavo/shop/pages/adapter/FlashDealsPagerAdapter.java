/*
 * Pages through flash-sale goods, building one page per FlashGoodsEntity with an image, title,
 * sale price, struck-through original price and discount badge. Tapping the buy button or the
 * image records an analytics event and then routes the user. A logged-in user whose account is not
 * activated goes to email activation. Anyone else gets a one-item cart built from the entity and
 * opens order confirmation with it as JSON. instantiateItem returns the inflated page itself as
 * the key, which isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.user.ActivateEmailActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪购列表适配器
 */
public class FlashDealsPagerAdapter extends PagerAdapter {

    private static final String TAG = FlashDealsPagerAdapter.class.getSimpleName();
    private List<FlashGoodsEntity> flashDeals;
    /**
     * The constructor casts the given context, so it must be a BaseActivity; it is used for
     * inflation, price formatting and opening screens.
     */
    private BaseActivity activity;
    private ImageCycleViewListener listener;

    public FlashDealsPagerAdapter(Context context, List<FlashGoodsEntity> flashDealsRes,
                                  ImageCycleViewListener imageCycleViewListener) {
        this.activity = (BaseActivity) context;
        this.flashDeals = flashDealsRes;
        this.listener = imageCycleViewListener;
    }

    @Override
    public int getCount() {

        // The list given to the constructor is held by reference, and its current size is the page
        // count.
        return flashDeals.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FlashGoodsEntity flashGoodsEntity = flashDeals.get(position);

        // Inflated with no parent, and the page is attached by the addView call below.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_special_offer, null);
        SimpleDraweeView goodsImage = (SimpleDraweeView) view.findViewById(R.id.img_special_offer);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_goods_detail_overview_title);
        TextView mTvNowPrice = (TextView) view.findViewById(R.id.tv_goods_detail_now_price);
        TextView mTvOriginalPrice = (TextView) view.findViewById(R.id.tv_goods_detail_original_price);
        TextView mTvOffTip = (TextView) view.findViewById(R.id.tv_goods_detail_off_tip);
        TextView mTvBuyNow = (TextView) view.findViewById(R.id.tv_buy_now);

        if (flashGoodsEntity != null) {
            if (!TextUtils.isEmpty(flashGoodsEntity.getImageUrl()))
            ImageLoader.getInstance().displayBigImage(flashGoodsEntity.getImageUrl(), goodsImage,500);
            if (!TextUtils.isEmpty(flashGoodsEntity.getTitle())) {
                mTvTitle.setText(flashGoodsEntity.getTitle());
            }

            // When there is no activity price (getPa() is null) this is 0.
            double nowPrice = getNowPrice(flashGoodsEntity);
            double originalPrice = flashGoodsEntity.getOrigprice();
            // Gives the discount percent; for example, an original of 20.00 and a now price of
            // 15.00 give (20 - 15) / 20 * 100 = 25, shown as "-25%".
            double result = (originalPrice - nowPrice) / originalPrice * 100;
            int reduce = MathUtils.roundToInt(result, 0);

            mTvNowPrice.setText(PriceFormatter.formatPriceWithSymbol(activity, nowPrice));
            // The badge and struck original price appear only for a discount strictly between 0
            // and 100. A now price of 0 gives 100, and a now price at or above the original gives
            // 0 or less; both hide the badge and leave the original price text unset.
            if (reduce > 0 && reduce < 100) {
                mTvOriginalPrice.setText(TextFormatter.strikeThrough(PriceFormatter.formatPriceWithSymbol(activity, originalPrice)));
                mTvOffTip.setVisibility(View.VISIBLE);
                // %% prints a literal percent sign after the number.
                mTvOffTip.setText(String.format("-%d%%", reduce));
            } else {
                mTvOffTip.setVisibility(View.GONE);
            }

            mTvBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataControl controlHelper = DataControl.getInstance();
                    AppUtils.trackEvent(activity, "home_click_new_user_privilege_buy_now");
                    // A user who is not logged in skips this check and goes straight to order
                    // confirmation.
                    if (controlHelper.isLoggedIn() && !controlHelper.getUser().isBactivated()) {
                        activity.openActivity(ActivateEmailActivity.class, null);
                    } else {
                        goToConfirmOrder(flashGoodsEntity);
                    }
                }
            });

            // Uses the same routing as the buy button, and only the tracked event name differs.
            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataControl controlHelper = DataControl.getInstance();
                    AppUtils.trackEvent(activity, "home_click_new_user_privilege_buy_img");
                    if (controlHelper.isLoggedIn() && !controlHelper.getUser().isBactivated()) {
                        activity.openActivity(ActivateEmailActivity.class, null);
                    } else {
                        goToConfirmOrder(flashGoodsEntity);
                    }
                }
            });
        }

        // Tags the page with its adapter position.
        view.setTag(position);
        container.addView(view);

        return view;
    }

    /**
     * Both the page display and the cart entry use this method, so the page and the order show the
     * same price.
     */
    private double getNowPrice(FlashGoodsEntity flashGoodsEntity) {
        double nowPrice = 0;
        if (flashGoodsEntity.getPa() != null) {
            nowPrice = flashGoodsEntity.getPa().getActPrice();
        }
        return nowPrice;
    }

    private void goToConfirmOrder(FlashGoodsEntity flashGoodsEntity) {
        Bundle bundle = new Bundle();
        // The confirm screen receives the cart as a JSON string under "selected_carts_list",
        // together with an empty "aid".
        bundle.putString("selected_carts_list", new Gson().toJson(buildCartGoods(flashGoodsEntity)));
        bundle.putString("aid", "");
        activity.openActivity(ConfirmOrderActivity.class, bundle);
    }

    /**
     * 构建转换成购物车的数据
     */
    private List<CartGoodsEntity> buildCartGoods(FlashGoodsEntity flashGoodsEntity) {
        // Always returns a list: empty when the entity is null, otherwise holding one entry with
        // quantity 1.
        List<CartGoodsEntity> cartGoodsEntities = new ArrayList<>();

        if (flashGoodsEntity != null) {
            CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
            cartGoodsEntity.setStorageId(flashGoodsEntity.getStorageId());
            cartGoodsEntity.setNowprice(getNowPrice(flashGoodsEntity));
            cartGoodsEntity.setOrigprice(flashGoodsEntity.getOrigprice());
            cartGoodsEntity.setQty(1);
            cartGoodsEntity.setTitle(flashGoodsEntity.getTitle());
            cartGoodsEntity.setListingId(flashGoodsEntity.getListingId());
            cartGoodsEntity.setImageUrl(flashGoodsEntity.getImageUrl());

            cartGoodsEntities.add(cartGoodsEntity);
        }

        return cartGoodsEntities;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned.
        View view = (View) object;
        container.removeView(view);
    }

    public interface ImageCycleViewListener {

    }
}
