/*
 * Lists saved search keywords, each with an edit icon that passes the row's keyword to the
 * OnEditListener. updateData replaces the list contents and redraws every row.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 搜索记录-项，可点击编辑
 */

public class SearchEditAdapter extends DataRecyclerAdapter {

    private OnEditListener listener;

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
    public SearchEditAdapter(List<String> mDataList, Context context) {
        super(context, mDataList);
    }

    //更新数据
    public void updateData(List<String> data) {
        // Clears and refills the list returned by getData. An empty argument leaves no rows,
        // unlike SearchHistoryAdapter.updateData.
        getData().clear();
        getData().addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新item数据
     *
     * @param holder
     * @param keywords
     * @param position
     */
    protected void bindKeyword(RecyclerViewHolder holder, final String keywords, int position) {
        TextView textView = (TextView) holder.findView(R.id.tv_search_content);
        ImageView ivEdit = (ImageView) holder.findView(R.id.iv_search_edit);
        textView.setText(keywords);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the icon is tapped; it receives the keyword
                // bound to this row.
                listener.onEditClick(keywords);
            }
        });
    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup viewParent, int position) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_history_data, viewParent, false);
        return new RecyclerViewHolder(convertView);
    }

    /**
     * Despite its name, this sets the edit listener that the edit icon calls.
     */
    public void setOnItemClickListener(OnEditListener listener) {
        this.listener = listener;
    }

    public interface OnEditListener {
        public void onEditClick(String keyword);
    }
}
