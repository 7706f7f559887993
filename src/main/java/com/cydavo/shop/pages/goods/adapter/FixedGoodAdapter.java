/*
 * Binds a list of fixed goods into item_fixed_list rows that show an image, a title and a group
 * price with currency. Tapping a row opens the goods detail screen with a shared-element
 * transition. bindItem casts each raw item to DetailFixedGoodItemEntity and passes it to
 * bindFixedGoodItem. The constructor also runs initWidth. The activity field is reassigned from
 * the context on every bind and read by the click listeners, so the context must be a
 * BaseActivity.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.List;

/**
 * 商品详情配套商品适配器
 *
 */

public class FixedGoodAdapter extends DataRecyclerAdapter {

    private static final String TAG = FixedGoodAdapter.class.getSimpleName();

    /**
     * Reads the screen width in pixels from DataControl and halves it into a local; for example,
     * 1080 gives 540.
     */
    private void initWidth() {
        int width = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int ll_with = width / 2;
    }

    /**
     * Raw adapter: every item must be a DetailFixedGoodItemEntity, or the cast in bindItem
     * throws.
     */
    public FixedGoodAdapter(Context context, List datas) {
        super(context, datas);
        initWidth();
    }
    /**
     * Assigned from getContext() in each bind; the cast there throws unless the context is a
     * BaseActivity.
     */
    private BaseActivity activity;

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindFixedGoodItem(holder, (DetailFixedGoodItemEntity) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    protected void bindFixedGoodItem(RecyclerViewHolder holder, final DetailFixedGoodItemEntity detailFixedGoodItemEntity, int position) {
        if (detailFixedGoodItemEntity != null) {
            RelativeLayout rlFixed = (RelativeLayout) holder.findView(R.id.rl_fixed);
            final SimpleDraweeView imgFixed = (SimpleDraweeView) holder.findView(R.id.img_fixed);
            TextView tvGoodsName = (TextView) holder.findView(R.id.tv_goodsName);
            TextView tvPrice = (TextView) holder.findView(R.id.tv_goods_price);
            TextView tvColor = (TextView) holder.findView(R.id.tv_goods_color);
            TextView tvSize = (TextView) holder.findView(R.id.tv_goods_size);



            activity = (BaseActivity) getContext();
            // With an image URL, the picture is loaded at size 500 and the URL doubles as the
            // shared-element transition name, which exists only on API 21 and up. Without a URL,
            // both are cleared so a recycled row does not keep the previous item's picture or
            // transition name.
            if (!TextUtils.isEmpty(detailFixedGoodItemEntity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(detailFixedGoodItemEntity.getImageUrl(), imgFixed, 500);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgFixed.setTransitionName(detailFixedGoodItemEntity.getImageUrl());
                }
            } else {
                // The Uri cast picks one overload, since a bare null would match both the Uri and
                // the String versions of setImageURI.
                imgFixed.setImageURI((Uri) null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgFixed.setTransitionName(null);
                }
            }
            tvGoodsName.setText(detailFixedGoodItemEntity.getTitle());
            // The group price is formatted with the currency symbol carried by the entity itself.
            tvPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), detailFixedGoodItemEntity.getGroupPrice(), detailFixedGoodItemEntity.getSymbol()));

            // The listener captures this row's entity and image view, and it is replaced on every
            // bind so a recycled row never opens the previous item.
            rlFixed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the listing id and image URL, with imgFixed as the shared element
                    // whose transition name was set above.
                    GoodsDetailActivity.startWithTransition(activity, detailFixedGoodItemEntity.getListingId(), detailFixedGoodItemEntity.getImageUrl(), 0, 500, true, imgFixed, 0);
                }
            });

        }
    }


    /**
     * viewType is ignored; every row inflates item_fixed_list against the parent without attaching
     * it.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_fixed_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }


}
