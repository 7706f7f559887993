/*
 * Shows a list of plain address strings, one per row, in a single title view.
 */
package com.cydavo.shop.pages.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 类描述: 地址逆解析适配器
 */

public class GeocodeAdapter extends DataRecyclerAdapter<String> {

    public GeocodeAdapter(Context context, List dataList) {
        super(context, dataList);
    }


    @Override
    protected void bindItem(RecyclerViewHolder viewHolder, String address, int position) {
        // Null or empty entries clear the title.
        if (!TextUtils.isEmpty(address)) {
            TextView tvTitle = viewHolder.findView(R.id.tv_title);
            tvTitle.setText(address);
        } else {
            TextView tvTitle = viewHolder.findView(R.id.tv_title);
            tvTitle.setText("");
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_geocode, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(convertView);
        return recyclerViewHolder;
    }


}
