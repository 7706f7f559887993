/*
 * Shows cart items in a RecyclerView, one row per CartGoodsEntity with image, name, prices,
 * quantity, attribute text and a check box. The constructor turns every item into a detail entity
 * and packs them into one GoodsDetailRes, which the shared attribute dialog receives each time a
 * row's options area is tapped. When the dialog reports a chosen variant, that row's cart item is
 * updated in place, the listener is told and the whole list is redrawn. Check box clicks write the
 * new state into the item and report it. Both callbacks go through the listener given to
 * setOnItemClickListener, so it needs to be set before rows are clicked.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.goods.dialog.GoodsAttrDialog;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.GoodsSkuSelector;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.widgets.MoreTouchCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreeGoodsAdapter extends DataRecyclerAdapter {
    private static final String TAG = FreeGoodsAdapter.class.getSimpleName();

    /**
     * Both views are reassigned on every bindEntity call, so they hold the views of the row bound
     * most recently.
     */
    private TextView goodsCountView;
    private TextView goodsOptionsView;
    private FreeGoodsListener listener;
    /**
     * One dialog serves all rows; setupOptionDialog reconfigures it each time it is opened.
     */
    private GoodsAttrDialog goodsDetailHelper;
    /**
     * Built once from the list as passed to the constructor and reused for every dialog opening.
     */
    private final GoodsDetailRes goodsDetailRes;


    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Every data item is cast to CartGoodsEntity; any other type throws ClassCastException.
        bindEntity(holder, (CartGoodsEntity) item, position);
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * mDataList must hold only CartGoodsEntity objects, or the cast in the loop fails.
     */
    public FreeGoodsAdapter(Context context, List mDataList) {
        super(context, mDataList);
        List<GoodsDetailEntity> pdbList = new ArrayList<>();

        //用购物车数据生成 GoodsDetailEntity 和商详对接
        for (CartGoodsEntity cartGoodsEntity : (List<CartGoodsEntity>) mDataList) {
            pdbList.add(cartGoodsEntity.converToDetailEntity(cartGoodsEntity));
        }
        goodsDetailRes = new GoodsDetailRes();
        goodsDetailRes.setPdbList(pdbList);
        // The context is cast to BaseActivity, so another Context type throws here.
        goodsDetailHelper = new GoodsAttrDialog((BaseActivity) context); //属性弹窗
    }

    /**
     * 展示商品
     */
    protected void bindEntity(final RecyclerViewHolder holder, final CartGoodsEntity entity, final int position) {

        // A null item leaves the row's views as they were from any earlier binding.
        if (entity != null) {
            RelativeLayout rlFree = (RelativeLayout) holder.findView(R.id.rl_free);
            final MoreTouchCheckBox checkFree = (MoreTouchCheckBox) holder.findView(R.id.cb_free_check);

            final SimpleDraweeView imgGoods = (SimpleDraweeView) holder.findView(R.id.img_free_product);
            TextView tvGoodsName = (TextView) holder.findView(R.id.tv_goods_name);
            TextView tvOriginalPrice = (TextView) holder.findView(R.id.tv_original_price);
            TextView tvCurrentPrice = (TextView) holder.findView(R.id.tv_goods_price);
            goodsCountView = (TextView) holder.findView(R.id.tv_goods_count);
            goodsOptionsView = (TextView) holder.findView(R.id.tv_goods_options);
            LinearLayout llGoodsOptions = (LinearLayout) holder.findView(R.id.ll_goods_options);

            // With a null or empty URL no image is loaded and no transition name is set.
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), imgGoods, 500); //展示图片
                // setTransitionName exists only from API 21; the image URL is used as the name,
                // the same value passed to the detail screen on click.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    imgGoods.setTransitionName(entity.getImageUrl());
                }
            }

            tvGoodsName.setText("" + entity.getTitle()); //商品名称
            // The struck-through original price appears only when the current price is lower, e.g.
            // now 8.5 and original 10 gives -1.5, so it is shown; equal prices hide it, and
            // INVISIBLE keeps its space in the layout.
            if (entity.getNowprice() - entity.getOrigprice() >= 0) {
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalPrice.setVisibility(View.VISIBLE);
                String originalPriceFormat = PriceFormatter.formatPriceWithSymbol(getContext(), entity.getOrigprice());
                tvOriginalPrice.setText(TextFormatter.strikeThrough(originalPriceFormat)); //商品价格
            }
            String price = PriceFormatter.formatPriceWithSymbol(getContext(), entity.getNowprice());
            tvCurrentPrice.setText(price);
            // A quantity of 3 is shown as "x3".
            goodsCountView.setText("x" + entity.getQty());  //商品数量
            goodsOptionsView.setText(formatAttributes(entity.getAttributeMap()));

            // Only the value "1" checks the box; any other value unchecks it.
            if (entity.getDefaultBuy().equals("1")) {  //判断是否选中
                checkFree.setChecked(true);
            } else {
                checkFree.setChecked(false);
            }

            /**
             * 选中商品的监听
             */
            checkFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing the state back into the entity keeps it when the row is rebound,
                    // then the same state is reported with the bound position.
                    entity.setDefaultBuy(checkFree.isChecked() ? "1" : "0");
                    listener.onCheckChanged(position, checkFree.isChecked());
                }
            });

            /**
             * 修改品类的监听
             */
            llGoodsOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOptionDialog(entity, position, 4098);
                }
            });

            //商品跟多详情的监听
            rlFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition((BaseActivity) getContext(), entity.getListingId(), entity.getImageUrl(), 0, 500, true, imgGoods, entity.getStorageId());
                }
            });
        }
    }

    /**
     * Appends each map value followed by two spaces, in the map's iteration order, then passes the
     * text through Html.fromHtml to turn markup into plain text and upper-cases it; an empty map
     * yields an empty string.
     */
    private String formatAttributes(Map<String, String> attributes) {
        String attrStr = "";
        for (String key : attributes.keySet()) {
            attrStr += attributes.get(key) + "  ";
        }

        return Html.fromHtml(attrStr).toString().toUpperCase();
    }

    /**
     * 打开属性选择框
     */
    private void openOptionDialog(final CartGoodsEntity itemEntity, int position, int productType) {
        // The dialog is configured first so the selection callback belongs to this row before it
        // is shown.
        setupOptionDialog(itemEntity, position);
        goodsDetailHelper.showDetail(itemEntity.getListingId(), productType);
    }

    /**
     * 设置属性选择框
     */
    private void setupOptionDialog(final CartGoodsEntity itemEntity, final int position) {
        // All settings are reapplied every time because the one dialog instance is shared by every
        // row.
        goodsDetailHelper.setFreeMatchMode(true);
        goodsDetailHelper.setGoodsDetailRes(goodsDetailRes);
        goodsDetailHelper.setBuyCount(itemEntity.getQty());
        goodsDetailHelper.setSelectGoodsListener(new GoodsSkuSelector.OnSelectGoodsListener() {
            @Override
            public void onSelectGoods(GoodsDetailAttrEntity detailAttrEntity, int buyCount) {
                // A null selection leaves the cart item unchanged and sends no callback.
                if (detailAttrEntity != null) {
                    itemEntity.setQty(buyCount);
                    itemEntity.setAttributeMap(detailAttrEntity.getAttr());
                    itemEntity.setListingId(detailAttrEntity.getListingId());
                    itemEntity.setOrigprice(detailAttrEntity.getOrigprice());
                    itemEntity.setNowprice(detailAttrEntity.getNowprice());
                    itemEntity.setImageUrl(detailAttrEntity.getImageUrl());
                    listener.onItemChanged(itemEntity, position);

                    // The whole list is redrawn because quantity, attributes, prices and image of
                    // the row may all have changed.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_free_list,
                parent, false);
        return new RecyclerViewHolder(convertView);
    }

    /**
     * 修改完数量等的回调
     */
    public interface FreeGoodsListener {
        /**
         * Called after the dialog has written a new variant and quantity into the entity.
         */
        void onItemChanged(CartGoodsEntity entity, int position);

        void onCheckChanged(int positon, boolean check);
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(FreeGoodsListener listener) {
        this.listener = listener;
    }
}
