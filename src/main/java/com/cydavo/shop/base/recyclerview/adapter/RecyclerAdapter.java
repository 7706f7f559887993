/*
 * Shows a list of character sequences, one android.R.layout.simple_list_item_1 row per item. Each
 * bound row gets its text put into that layout's text1 view, and the row count is the size of
 * items.
 */
package com.cydavo.shop.base.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.base.adapter.BaseRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain text list adapter: one simple row per item.
 */
public class RecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Binding and getItemCount both read this list, so its size decides how many rows exist.
     */
    private final List<CharSequence> items = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new RecyclerViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The base adapter's bind runs first, then the text is set.
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
