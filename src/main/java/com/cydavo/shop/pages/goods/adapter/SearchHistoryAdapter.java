/*
 * Lists search history keywords as plain text rows that share one layout. updateData swaps in new
 * keywords but keeps the current ones when given null or an empty list.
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
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

/**
 * 搜索历史-项
 */

public class SearchHistoryAdapter extends DataRecyclerAdapter {

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Each item is cast to String, so the list must hold only keywords.
        bindKeyword(holder, (String) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewParent, int position) {
        return inflateViewHolder(viewParent, position);
    }

    //构造函数
    public SearchHistoryAdapter(List<String> mDataList, Context context) {
        super(context, mDataList);
    }

    /**
     * 刷新数据，传入空列表时不更新
     *
     * @param data
     */
    public void updateData(List<String> data) {
        // A null or empty list is ignored, so this method cannot clear the history; passing an
        // empty list keeps the old rows.
        if (!CollectionUtils.isEmpty(data)) {
            getData().clear();
            getData().addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新item数据
     *
     * @param holder
     * @param item
     * @param position
     */
    protected void bindKeyword(RecyclerViewHolder holder, String item, int position) {
        final TextView textView = (TextView) holder.findView(R.id.tv_search_content);
        // Rows set only their text and attach no click listener here.
        textView.setText(item);
    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup viewParent, int position) {
        // Every row uses the item_search_history layout; the second parameter is not used.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, viewParent, false);
        return new RecyclerViewHolder(convertView);
    }
}
