/*
 * Binds the free-match goods of a combo into item_match_package_layout cells, each showing an
 * image, a plus sign between cells and the current price. bindItem casts each raw item to
 * DetailFreeMatchGoodsItemEntity for bindFreeGood. Tapping an image opens the goods detail screen
 * with a shared-element transition, so the context must be a BaseActivity. MatchFixedGoodAdapter
 * uses the same layout but hides the price.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttutil.NumberUtils;

import java.util.List;

/**
 * 配套组合的搭配商品适配器
 *
 */

public class MatchFreeGoodAdapter extends DataRecyclerAdapter {

    /**
     * Raw adapter: every item must be a DetailFreeMatchGoodsItemEntity, or the cast in
     * bindItem throws.
     */
    public MatchFreeGoodAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindFreeGood(holder, (DetailFreeMatchGoodsItemEntity) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    protected void bindFreeGood(RecyclerViewHolder holder, final DetailFreeMatchGoodsItemEntity freeMatchGoodsItemEntity, int position) {
        if (freeMatchGoodsItemEntity != null) {
            final SimpleDraweeView sdvGoodsImg = (SimpleDraweeView) holder.findView(R.id.sdv_goods_detail_match_goods_img);
            ImageView ivAdd = (ImageView) holder.findView(R.id.iv_detail_match_add);
            TextView tvPrice = (TextView) holder.findView(R.id.tv_detail_match_package_price);
            // The plus sign follows every cell except the last: when getItemCount is 2, only
            // position 0 shows it.
            if (position != getItemCount() - 1) {
                ivAdd.setVisibility(View.VISIBLE);
            } else {
                ivAdd.setVisibility(View.GONE);
            }
            // A null URL becomes an empty string before the 500 by 500 image URL is built, and the
            // click passes that same string on.
            String imgUrl = freeMatchGoodsItemEntity.getImageUrl() == null ? "" : freeMatchGoodsItemEntity.getImageUrl();
            ImageLoader.getInstance().displayImageAuto(UrlUtils.buildImageUrl(imgUrl, 500, 500), sdvGoodsImg);
            tvPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), NumberUtils.toDouble(freeMatchGoodsItemEntity.getNowprice())));
            // When a URL exists, the image is also loaded through displayBigImage at size 500, and
            // on API 21 and up the URL becomes the transition name for the detail screen.
            if (!TextUtils.isEmpty(freeMatchGoodsItemEntity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(freeMatchGoodsItemEntity.getImageUrl(), sdvGoodsImg, 500);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sdvGoodsImg.setTransitionName(freeMatchGoodsItemEntity.getImageUrl());
                }
            }
            // Copied into a final local so the anonymous listener can capture it.
            final String imgurl=imgUrl;
            //点击图片跳转商品详情
            sdvGoodsImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition((BaseActivity) getContext(), freeMatchGoodsItemEntity.getListingId(), imgurl, 0, 500, true, sdvGoodsImg, 0);
                }
            });
        }
    }

    /**
     * viewType is ignored; every cell inflates the shared match package layout.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_match_package_layout, parent, false);
        return new RecyclerViewHolder(itemView);
    }


}
