/*
 * Lists categories by name in a checkbox row and marks the one whose category id equals the stored
 * selected id by checking its box and colouring its text blue. setSelectedId stores a new id and
 * refreshes the list only when the id changes.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;

import java.util.List;

public class CategoryAdapter extends DataRecyclerAdapter {

    /**
     * Starts at 0, so before setSelectedId is called only a category whose id equals 0 is marked.
     */
    private double selectedId;

    /**
     * 构造方法传入集合数据
     */
    public CategoryAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_warehouse_change, parent, false);

        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);

        return holder;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Items must be CategoryEntityRes, or this cast throws ClassCastException.
        bindCategory(holder, ((CategoryEntityRes) item), position);
    }

    protected void bindCategory(final RecyclerViewHolder holder, final CategoryEntityRes storageEntityRes, final int position) {

        // A null entry is skipped, leaving the recycled row's earlier text and checkbox in place.
        if (storageEntityRes == null) return;
        final TextView textView = (TextView) holder.findView(R.id.tv_country);
        CheckBox checkBox = (CheckBox) holder.findView(R.id.check);

        RelativeLayout rl_relative=(RelativeLayout) holder.findView(R.id.rl_relative);

        textView.setText(storageEntityRes.getCname());
        checkBox.setChecked(selectedId==storageEntityRes.getCategoryId());

        if (selectedId==storageEntityRes.getCategoryId()) {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.blue_new, null));
        } else {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.default_text_color, null));
        }
    }



    public void setSelectedId(int id)
    {
        // For example, with 3 stored, setSelectedId(3) does nothing, while setSelectedId(7) stores
        // 7 and refreshes so the old and new rows redraw.
        if(selectedId!=id)
        {
            this.selectedId=id;

            refresh();
        }
    }

}
