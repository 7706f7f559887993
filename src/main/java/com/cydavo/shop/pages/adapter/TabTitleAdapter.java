/*
 * Shows a list of tab title strings as RecyclerView rows. A flag given to the constructor picks
 * one of two row layouts, hot or other, for every row, and each row shows its title text.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.List;

public class TabTitleAdapter extends DataRecyclerAdapter {
    /**
     * Fixed at construction, so every holder this adapter creates uses the same layout.
     */
    private boolean hotStyle = false;
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int pos) {
        // Every data element must be a String, or this cast throws ClassCastException.
        bindTab(holder, (String)data, pos);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateTab(parent,type);
    }

    public TabTitleAdapter(Context context, List<String> mDataList, boolean isSelected) {
        super(context, mDataList);
        hotStyle = isSelected;
    }
    protected void bindTab(RecyclerViewHolder holder, String tab,int pos) {
        // A null or empty title leaves a recycled row showing its previous text.
        if(!TextUtils.isEmpty(tab)) {
            TextView tvTab = holder.findView(R.id.tv_tab);
            tvTab.setText(tab);
        }
    }
    public RecyclerViewHolder inflateTab(ViewGroup parent, int viewType) {
        RecyclerViewHolder sortRecyclerViewHolder;
        // The hot layout is chosen when the flag is true, and the other layout otherwise. viewType
        // plays no part.
        if(hotStyle) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_picture_goods_hot, parent, false);
            sortRecyclerViewHolder = new RecyclerViewHolder(convertView);
        }else {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_picture_goods_other, parent, false);
            sortRecyclerViewHolder = new RecyclerViewHolder(convertView);
        }
        return sortRecyclerViewHolder;
    }

}
