/*
 * Shows one flash-sale item passed in through start: its image, title, activity price,
 * struck-through original price and a percentage-off badge, with a grid of up to six recommended
 * goods below it. initView binds the views. initData then fills them from the Serializable extra
 * and registers a loading callback that asks FlashDealsPresenter for recommendations keyed by the
 * item's listing id. The answer arrives through the FlashSaleView method showFlashGoods, which
 * sets the content layout state and builds the grid. Tapping the item block opens the goods detail
 * screen, with the image as the transition view.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Context;
import android.content.Intent;
import java.io.Serializable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.contracts.FlashSaleView;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.presenter.FlashDealsPresenter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;

import java.util.List;

public class FlashExpiredMoreActivity extends BaseToolbarActivity implements FlashSaleView {
    private FlashDealsPresenter presenter;
    private RelativeLayout offLayout;
    private TextView offText;
    private SimpleDraweeView goodsImage;
    private TextView goodsName;
    private TextView reducedPrice;
    private TextView originPrice;
    private RecyclerView moreRecycler;
    private FlashGoodsEntity flashGoods;

    /**
     * Puts the item under the key "flash_goods", the same key initData reads back. Because of the
     * cast, the entity's runtime class must be Serializable, or this call throws
     * ClassCastException.
     */
    public static void start(Context mContext, FlashGoodsEntity flashGoodsEntity) {
        Intent i = new Intent();
        i.putExtra("flash_goods", (Serializable) flashGoodsEntity);
        i.setClass(mContext, FlashExpiredMoreActivity.class);
        mContext.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        presenter = new FlashDealsPresenter(this);
        Intent i = getIntent();
        if (i != null) {
            flashGoods = (FlashGoodsEntity) i.getSerializableExtra("flash_goods");
        }
        if (flashGoods != null && flashGoods.getPa() != null) {
            final ProductRecommendReqEntity mayLikeEntity = new ProductRecommendReqEntity();
            mayLikeEntity.setListingId(flashGoods.getListingId());
            // This callback is the only place that requests recommendations. It always sends the
            // request built above and the screen name as the second argument.
            getContentLayout().setCallback(new LoadingCallback() {
                @Override
                public void onLoading() {
                    presenter.loadRecommendations(mayLikeEntity, "FlashExpiredMoreActivity");
                }
            });
            getContentLayout().setLayoutState(1);

            ImageLoader.getInstance().displayBigImage(flashGoods.getImageUrl(), goodsImage, 500);
            showDiscount(flashGoods, offLayout, offText);
            goodsName.setText(flashGoods.getTitle());
            // Each price is the currency symbol joined directly to the value's default string
            // form, with no further number formatting.
            reducedPrice.setText(flashGoods.getSymbol() + flashGoods.getPa().getActPrice());
            originPrice.setText(TextFormatter.strikeThrough(flashGoods.getSymbol() + flashGoods.getOrigprice()));

            //商品详情
            findViewById(R.id.ll_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getContext() is cast to BaseActivity, and goodsImage is passed as the view
                    // the transition starts from.
                    GoodsDetailActivity.startWithTransition(((BaseActivity) getContext()), flashGoods.getListingId(), flashGoods.getImageUrl(), 0, 500, true, goodsImage,flashGoods.getStorageId());
                }
            });
        } else {
            getContentLayout().setLayoutState(4);
        }
    }

    @Override
    public void initLayout() {
        setClearBackground(true);
        setContentView(R.layout.activity_flash_expired_more);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setTitle(getStringById(R.string.flash_deals_cap));
        offLayout = (RelativeLayout) findViewById(R.id.rl_off_layout);
        offText = (TextView) findViewById(R.id.tv_off);
        goodsImage = (SimpleDraweeView) findViewById(R.id.img_goodsImage);
        goodsName = (TextView) findViewById(R.id.tv_goodsName);
        reducedPrice = (TextView) findViewById(R.id.tv_reduced_price);
        originPrice = (TextView) findViewById(R.id.tv_origin_price);
        moreRecycler = (RecyclerView) findViewById(R.id.rv_flash_more);
        // The see-more block in this layout is always hidden on this screen.
        findViewById(R.id.ll_flash_expired_see_more).setVisibility(View.GONE);
    }

    /**
     * The badge shows the price drop as a share of the original price, rounded to a whole number.
     * Original 50 and activity price 35 give (50 − 35) / 50 × 100 = 30, shown as "30%". A result
     * of 0 or less (no drop, or a higher activity price) hides the badge, and so does a result of
     * 100 or more.
     */
    private void showDiscount(FlashGoodsEntity flashGoodsEntity, RelativeLayout rlOffLayout, TextView tvOff) {
        double orig = flashGoodsEntity.getOrigprice();
        double discount = (orig - flashGoodsEntity.getPa().getActPrice()) / orig * 100;
        int off = MathUtils.roundToInt(discount, 0);
        if (off > 0 && off < 100) {
            rlOffLayout.setVisibility(View.VISIBLE);
            tvOff.setText(off + "%");
        } else {
            rlOffLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示秒杀活动结果
     */
    @Override
    public void showFlashSale(boolean b, InfoBaseJsonForNew2<ActFlashGoodsRes> data) {
    }

    /**
     * 显示推荐商品结果
     */
    @Override
    public void showFlashGoods(boolean b, List<GoodsEntity> data) {
        // There are three outcomes. Failure sets state 3. Success with at least one item sets
        // state 2 and fills the grid. Success with a null or empty list sets state 4, the same
        // state initData uses when no item was passed.
        if (b) {
            if (data != null && data.size() > 0) {
                getContentLayout().setLayoutState(2);
                showRecommendGoods(data);
            } else {
                getContentLayout().setLayoutState(4);
            }
        } else {
            getContentLayout().setLayoutState(3);
        }
    }

    private void showRecommendGoods(List<GoodsEntity> data) {
        GoodsGridAdapter adapter;
        // At most six items are shown. With ten results the adapter gets subList(0, 6), which is a
        // view over the first six entries of the same list, not a copy.
        if (data.size() > 6) {
            adapter = new GoodsGridAdapter(FlashExpiredMoreActivity.this, data.subList(0, 6));
        } else {
            adapter = new GoodsGridAdapter(FlashExpiredMoreActivity.this, data);
        }
        GridLayoutManager manager = GridUtils.createGridLayoutManager(this);
        moreRecycler.setHasFixedSize(false);
        moreRecycler.setNestedScrollingEnabled(false);
        moreRecycler.setLayoutManager(manager);
        // Spacing is 6dp converted to pixels, using the column count from
        // GridUtils.getColumnCount. The decoration is switched to RTL when the app layout is
        // right-to-left.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(GridUtils.getColumnCount(getContext()), DensityUtil.dpToPx(getContext(), 6.0F), true);
        if (AppUtils.isRtlLayout()) {
            itemDecoration.setRtl(true);
        }
        moreRecycler.addItemDecoration(itemDecoration);
        if (AppUtils.isRtlLayout()) {
            itemDecoration.setRtl(true);
        }
        moreRecycler.setAdapter(adapter);
    }
}
