/*
 * Lists wish-list goods with a checkbox on each that marks the goods as picked. The GoodsEntity's
 * wish field holds the pick: 0 means checked and 1 unchecked. The item click writes it and bind
 * reads it back, so the choice survives view recycling.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;

import java.util.List;

/**
 * 心愿单 删除 商品 adapter
 */
public class WishDeleteAdapter extends DataRecyclerAdapter {

    public WishDeleteAdapter(Context context, List dataList) {
        super(context, dataList);
        // A tap anywhere on the row flips its checkbox and stores the result in the entity at that
        // position of the constructor's list, so that list must be the one the adapter shows.
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                CheckBox cbWishDelete=(CheckBox) v.findViewById(R.id.cb_wish_delete);
                cbWishDelete.setChecked(!cbWishDelete.isChecked());
                ((GoodsEntity) dataList.get(position)).setWish(cbWishDelete.isChecked()?0:1);
            }
        });
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object model, int position) {
        bindGoods(holder, (GoodsEntity) model, position);
    }

    protected void bindGoods(RecyclerViewHolder holder, final GoodsEntity goods, final int position) {
        SimpleDraweeView sdvWishDeleteImage=(SimpleDraweeView) holder.findView(R.id.sdv_wish_delete_iamge);
        TextView tvWishDeleteName=(TextView) holder.findView(R.id.tv_wish_delete_name);
        TextView tvWishDeletePrice=(TextView) holder.findView(R.id.tv_wish_delete_price);
        CheckBox cbWishDelete=(CheckBox) holder.findView(R.id.cb_wish_delete);
        // Null entries leave all four views unbound.
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.getImageUrl())) {
                // An image is loaded only when its URL is not empty, and it is requested at 265 by
                // 265.
                ImageLoader.getInstance().displayImageResized(UrlUtils.buildImageUrl(goods.getImageUrl(),265,265), sdvWishDeleteImage, false);
            }

            tvWishDeleteName.setText(goods.getTitle());
            // wish 0 shows as checked, which matches the value the click listener writes.
            cbWishDelete.setChecked(goods.getWish()==0?true:false);
            tvWishDeletePrice.setText(PriceFormatter.formatPrice(getContext(), goods.getNowprice()));
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wish_delete, parent, false);
        return new RecyclerViewHolder(view);
    }
}
