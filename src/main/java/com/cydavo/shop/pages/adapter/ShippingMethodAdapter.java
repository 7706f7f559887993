/*
 * Shows shipping options as a single-choice list. Each row has a title, a formatted price, a
 * description, a check box that mirrors the entity's check flag, a hot badge for the
 * cash-on-delivery type, and a tracking icon. The selection lives in the entities themselves:
 * tapping a row sets check on that entity, clears it on all others, rebinds every row and then
 * calls the ShippingSelectListener. That listener is registered through setOnItemClickListener.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.utils.PriceFormatter;

import java.util.List;

public class ShippingMethodAdapter extends DataRecyclerAdapter<ShippingEntity>{
    /**
     * Optional; when it is null, a tap still changes the selection but nobody is notified.
     */
    private ShippingSelectListener listener;
    public ShippingMethodAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, ShippingEntity entity, final int position) {
        LinearLayout llShippingMethodItemShipping = (LinearLayout) holder.findView(R.id.ll_shipping_method_item_shipping);
        CheckBox cbShippingMethodItem = (CheckBox) holder.findView(R.id.cb_shipping_method_item);
        TextView tvShippingMethodItemShippingName = (TextView) holder.findView(R.id.tv_shipping_method_item_shipping_name);
        TextView tvShippingMethodItemShippingPrice = (TextView) holder.findView(R.id.tv_shipping_method_item_shipping_price);
        TextView tvShippingMethodSelectShippingDay = (TextView) holder.findView(R.id.tv_shipping_method_select_shipping_day);
        ImageView ivTrack = (ImageView) holder.findView(R.id.iv_track);
        ImageView ivHot = (ImageView) holder.findView(R.id.iv_dev_hot);
        // For a null entity, the recycled row's views and click handler keep whatever they had
        // from the previous bind.
        if (entity != null) {
            // Both sides are lowercased, so the match ignores case: a type of codtype or CODTYPE
            // also shows the hot badge.
            if(entity.getType().toLowerCase().equals("CODType".toLowerCase())){
                ivHot.setVisibility(View.VISIBLE);
            }else{
                ivHot.setVisibility(View.GONE);
            }

            tvShippingMethodItemShippingName.setText(entity.getTitle());
            tvShippingMethodItemShippingPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(),entity.getPrice()));
            tvShippingMethodSelectShippingDay.setText(entity.getDescription());
            // The box only reflects entity.isCheck(); the selection changes through the row click
            // below.
            cbShippingMethodItem.setChecked(entity.isCheck());
            llShippingMethodItemShipping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example with three options and position 1: the loop leaves the flags false,
                    // true, false, so exactly one entity is checked before the refresh redraws the
                    // boxes.
                    int size = getData().size();

                    for (int i = 0; i < size; i++) {
                        if (i == position) {
                            getData().get(i).setCheck(true);
                        } else {
                            getData().get(i).setCheck(false);
                        }
                    }
                    // Rows are redrawn before the listener is called, and the listener receives
                    // the entity and position bound to this row.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onShippingSelected(entity, position);
                    }

                }
            });

            // Unlike the COD check, this comparison is case-sensitive. Only a type of exactly
            // SurfaceType gets the untracked icon; every other type, including a differently cased
            // one, gets the tracking icon.
            if (!"SurfaceType".equals(entity.getType())) {
                ivTrack.setImageResource(R.mipmap.ic_tracking);
            }else {
                ivTrack.setImageResource(R.mipmap.ic_untracking);
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_shipping_method, parent, false);
        return new RecyclerViewHolder(convertView);
    }
    /**
     * Despite its name, this registers the selection callback, and calling it again replaces the
     * earlier listener.
     */
    public void setOnItemClickListener(ShippingSelectListener listener) {
        this.listener = listener;
    }

    public interface ShippingSelectListener {
        void onShippingSelected(ShippingEntity entity, int position);
    }
}
