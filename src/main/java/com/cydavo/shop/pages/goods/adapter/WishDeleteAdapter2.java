/*
 * Lists goods for multi-select deletion. Tapping a row flips its checkbox and adds that entity to,
 * or removes it from, a selection list kept by the adapter. Binding re-checks each box from that
 * list so recycled rows show the right state. Callers read the selection with getSelectedItems and
 * reset it with clearSelection.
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
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.api.ApiUrls;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.ArrayList;
import java.util.List;

public class WishDeleteAdapter2 extends DataRecyclerAdapter<GoodsEntity> {
    /**
     * add, contains and remove all use the entity's equals, so entities that are equal share one
     * selected state.
     */
    private List<GoodsEntity> selectedItems;
    private int halfWidth;

    public WishDeleteAdapter2(Context context, List<GoodsEntity> mDataList) {
        super(context, mDataList);
        selectedItems = new ArrayList<>();
        // Half of the screen width in pixels, computed once when the adapter is built.
        halfWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels() / 2;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap handler toggles the clicked row's box first, then brings the selection
                // into line with the new state using the constructor's list at that position.
                CheckBox cbDelete = (CheckBox) view.findViewById(R.id.cb_wish_delete);
                cbDelete.setChecked(!cbDelete.isChecked());
                if (cbDelete.isChecked()) {
                    selectedItems.add(mDataList.get(position));
                } else {
                    selectedItems.remove(mDataList.get(position));
                }
            }
        });
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, GoodsEntity item, int position) {
        bindGoods(holder, item, position);
    }

    protected void bindGoods(RecyclerViewHolder holder, final GoodsEntity goodsEntity, final int position) {
        SimpleDraweeView wishIamge = holder.findView(R.id.sdv_wish_delete_iamge);
        TextView tvName = holder.findView(R.id.tv_wish_delete_name);
        TextView tvPrice = holder.findView(R.id.tv_wish_delete_price);
        CheckBox cbDelete = holder.findView(R.id.cb_wish_delete);
        if (goodsEntity != null) {
            if (!TextUtils.isEmpty(goodsEntity.getImageUrl())) {
                // The image path is prefixed with ApiUrls.productImage500Url before it is loaded.
                ImageLoader.getInstance().displayImageResized(ApiUrls.productImage500Url + goodsEntity.getImageUrl(), wishIamge, false);
            }
            tvName.setText(goodsEntity.getTitle());
            tvPrice.setText(PriceFormatter.formatPrice(getContext(), goodsEntity.getNowprice()));
            // The checkbox state comes from the selection list on every bind, because the row view
            // may be recycled from another item.
            if (selectedItems.contains(goodsEntity)) {
                cbDelete.setChecked(true);
            } else {
                cbDelete.setChecked(false);
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_wish_delete, parent, false);
        return new RecyclerViewHolder(convertView);
    }

    public List<GoodsEntity> getSelectedItems() {
        // Returns the live list rather than a copy, so later taps and any changes the caller makes
        // show through.
        return selectedItems;
    }

    public void clearSelection() {
        // Does not redraw rows, so visible checkboxes keep their old state until they are bound
        // again.
        selectedItems.clear();
    }

}
