/*
 * Base RecyclerView adapter that keeps a context and inflater for subclasses and attaches optional
 * click and long-click listeners to each bound row. Subclasses supply the item count and view
 * holders. If they override onBindViewHolder, they must call super to keep the listeners.
 */
package com.cydavo.shop.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected LayoutInflater inflater;
    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Captures the adapter position at bind time, so a click reports that value even if the
        // row has moved since without being rebound.
        final int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, pos);
                }
            });
        }
        // A listener registered after rows were bound takes effect only once those rows are bound
        // again.
        if (null != itemLongClickListener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false lets the normal click fire after a long press too.
                    itemLongClickListener.onItemLongClick(v, pos);
                    //如果长按事件想要影响短按事件就返回true , 不然 都会执行.
                    return false;
                }
            });
        }
    }

    //******我定义的 点击事件**************************************
    // 点击事件.
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    //长点击 事件
    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

}
