/*
 * Lists an order's shipping tracking links, one TextView per entry, and opens a tapped link in
 * BrowseActivity. OrderListAdapter passes it the full shipping list once any entry has an http
 * URL, so entries without one still get a row, shown blank and not clickable.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.ShippingMethodInfoEntityRes;
import com.cydavo.shop.pages.browsers.BrowseActivity;

import java.util.List;

/**
 * 物流信息列表adapter
 */

public class ShippingMethodAdapter extends DataRecyclerAdapter {


    //构造函数
    public ShippingMethodAdapter(Context context, List mDataList) {
        // The list must hold ShippingMethodInfoEntityRes items, or the cast in bindItem throws.
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindShippingMethod(holder, (ShippingMethodInfoEntityRes) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {
        return inflateViewHolder(viewParent, viewType);
    }

    /**
     * 物流信息
     * @param holder
     * @param goodsEntity
     * @param position
     */
    protected void bindShippingMethod(RecyclerViewHolder holder, final ShippingMethodInfoEntityRes goodsEntity, int position ) {
        TextView tv = (TextView) holder.findView(R.id.tv_url);

        // Only a URL containing "http" sets the text and the click. Other entries clear both.
        if(null != goodsEntity && goodsEntity.getUrl() != null && goodsEntity.getUrl().contains("http") ){
            tv.setText(goodsEntity.getUrl());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the link with an empty first string argument and the entry's URL.
                    BrowseActivity.start(getContext(), "", goodsEntity.getUrl());
                }
            });
        } else {
            // Clearing is needed because a recycled row may still hold the text and listener of an
            // earlier link entry.
            tv.setText("");
            tv.setOnClickListener(null);
        }


    }


    /**
     * 创建item布局
     * @param viewParent
     * @param viewType
     * @return
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup viewParent, int viewType) {
        // Every row uses the item_shipping_method layout; viewType is ignored.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shipping_method, viewParent, false);
        return new RecyclerViewHolder(convertView);
    }


}
