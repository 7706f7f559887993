/*
 * Lists storage entries in a checkbox row, with the selection held in each entry's own select flag
 * rather than in the adapter. Clicking a row sets that entry's flag, clears all the others,
 * redraws the list and then tells the registered listener which entry was picked.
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
import com.cydavo.shop.base.entity.db.StorageEntityRes;

import java.util.List;

public class StorageAdapter extends DataRecyclerAdapter {

    /**
     * 构造方法传入集合数据
     */
    public StorageAdapter(Context context, List mDataList) {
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
        // Every item must be a StorageEntityRes; the click handler casts each list item the same
        // way.
        bindStorage(holder, ((StorageEntityRes) item), position);
    }

    protected void bindStorage(final RecyclerViewHolder holder, final StorageEntityRes storageEntityRes, final int position) {

        final TextView textView = (TextView) holder.findView(R.id.tv_country);
        CheckBox checkBox = (CheckBox) holder.findView(R.id.check);

        RelativeLayout rl_relative=(RelativeLayout) holder.findView(R.id.rl_relative);

        // The view lookups above run before this check; a null entry leaves the row's text,
        // checkbox and click listener as they were last bound.
        if (storageEntityRes == null) return;

        textView.setText(storageEntityRes.getName());
        checkBox.setChecked(storageEntityRes.isSelect());

        if (storageEntityRes.isSelect()) {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.blue_new, null));
        } else {
            textView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.default_text_color, null));
        }
        rl_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked entry stays selected
                int dataCount = getData().size();
                for (int i = 0; i < dataCount; i++) {
                    // position is the one captured at bind time; for example, clicking the row
                    // bound at 2 in a list of 4 sets entry 2 and clears entries 0, 1 and 3.
                    if (i == position) {
                        ((StorageEntityRes) getData().get(i)).setSelect(true);
                    } else {
                        ((StorageEntityRes) getData().get(i)).setSelect(false);
                    }
                }
                // A full redraw is needed because the row selected before, anywhere in the list,
                // must lose its check and blue text.
                notifyDataSetChanged();
                // Called after the redraw with the entry bound to the clicked row; without a
                // listener nothing is called.
                if (listener != null) {
                    listener.onSelected(storageEntityRes);
                }
            }
        });
    }

    private OnItemSelectListener listener;

    /**
     * Stores the single selection callback and replaces any earlier one; null turns callbacks off.
     */
    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onSelected(StorageEntityRes entity);
    }


}
