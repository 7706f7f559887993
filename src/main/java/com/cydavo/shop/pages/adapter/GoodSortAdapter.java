/*
 * Lists goods sorts by name in the same checkbox row layout as the category list, and marks the
 * sort whose id equals the stored selected id with a checked box and blue text. The selection is
 * kept only in this adapter; setSelectedId changes it and refreshes only when it differs.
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
import com.cydavo.shop.base.entity.info.GoodSortInfo;

import java.util.List;

public class GoodSortAdapter extends DataRecyclerAdapter {

    /**
     * A double, so an int id from setSelectedId is widened and compared numerically with getId();
     * it is 0 until first set.
     */
    private double selectedId;

    /**
     * 构造方法传入集合数据
     */
    public GoodSortAdapter(Context context, List mDataList) {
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
        // Every item must be a GoodSortInfo, or this cast throws.
        bindGoodSort(holder, ((GoodSortInfo) item), position);
    }

    protected void bindGoodSort(final RecyclerViewHolder holder, final GoodSortInfo storageEntityRes, final int position) {

        if (storageEntityRes == null) return;
        final TextView textView = (TextView) holder.findView(R.id.tv_country);
        CheckBox checkBox = (CheckBox) holder.findView(R.id.check);

        RelativeLayout rl_relative=(RelativeLayout) holder.findView(R.id.rl_relative);

        textView.setText(storageEntityRes.getName());
        // The same equality test drives both the checkbox and the text colour below, so within one
        // bind the two agree.
        checkBox.setChecked(selectedId==storageEntityRes.getId());

        if (selectedId==storageEntityRes.getId()) {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.blue_new, null));
        } else {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.default_text_color, null));
        }
    }



    public void setSelectedId(int id)
    {
        // Equal ids are skipped to avoid a needless refresh; for example, calling with 4 twice
        // refreshes once.
        if(selectedId!=id)
        {
            this.selectedId=id;

            refresh();
        }
    }

}
