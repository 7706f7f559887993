/*
 * Generic list adapter that binds each row by looking up its item and calling bindItem, with
 * optional click listeners and a lazily built loading dialog. It changes the List<T> passed to the
 * constructor in place and sends the matching RecyclerView notifications, so callers holding that
 * list see the changes. With a null list the item count is zero, and insert, insertList,
 * replaceAll, removeAt and clear return without doing anything.
 */
package com.cydavo.shop.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.base.dialog.LoadingDialog;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

public abstract class DataRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final String TAG = DataRecyclerAdapter.class.getSimpleName();

    //******我定义的 点击事件**************************************

    // 点击事件.
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private DataRecyclerAdapter.OnItemClickListener itemClickListener;

    //长点击 事件
    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    private DataRecyclerAdapter.OnItemLongClickListener itemLongClickListener;

    private List<T> data;
    private Context context;

    /**
     * Built on the first startLoading or stopLoading call from the adapter's context, then reused.
     */
    private LoadingDialog loader;

    public void startLoading() {
        if (loader == null) {
            loader = new LoadingDialog(getContext());
        }
        loader.show();
    }

    public void stopLoading() {
        if (loader == null) {
            loader = new LoadingDialog(getContext());
        }
        loader.dismiss();
    }

    /**
     * 提供一个保护的构造方法, 子类曾在必须要传递一个context与数据集合来创建一个adapter
     *
     * @param context     上下文对象
     * @param mData 适配器要显示在列表中的数据源, 泛型的
     */
    protected DataRecyclerAdapter(Context context, List<T> mData) {
        // The context is required because getContext supplies the loading dialog; the data list
        // may be null.
        if (null == context)
            throw new NullPointerException("context is not allow null!");

        this.data = mData;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Uses the layout position at bind time, and both listeners report that captured value.
        final int pos = holder.getLayoutPosition();
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, pos);
                }
            });
        }
        if (null != itemLongClickListener) {
            // Returning true consumes the long press, so the click listener does not also fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, pos);
                    //如果长按事件想要影响短按事件就返回true , 不然 都会执行.
                    return true;
                }
            });

        }

        T item = null;
        // Empty data or an out-of-range position gives bindItem a null item.
        if (null != data && !data.isEmpty() && data.size() > pos)
            item = data.get(pos);

        bindItem(holder, item, pos);
    }

    /**
     * Subclasses fill the row here and must accept a null item.
     */
    protected abstract void bindItem(RecyclerViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 返回上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取一个数据对象
     *
     * @param position 数据的索引
     * @return 一个数据对象 T
     */
    public T getItem(int position) {
        // Gives null for negative positions and for positions at or past the end.
        return (position > -1 && position < data.size() && !CollectionUtils.isEmpty(data)) ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * 向指定的位置插入一个列表
     *
     * @param list  要插入的列表
     * @param index 要插入的位置
     */
    public void insertList(List<T> list, int index) {
        if (null == data)
            return;
        if (null == list || list.isEmpty()) {
            Logger.debug(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }

        // Skipped only when every element is already present by equals; a partly new list is
        // inserted whole, so data [a,b] plus addList([b,c]) gives [a,b,b,c].
        if (!data.containsAll(list)) {
            notifyItemRangeInserted(index, list.size());

            data.addAll(index, list);

            notifyItemRangeChanged(index, data.size());
        }
    }

    /**
     * 添加到集合的最后
     *
     * @param list 要添加的数据集
     */
    public void addList(List<T> list) {
        // Appends at the current size.
        insertList(list, null == data ? 0 : data.size());
    }

    /**
     * 向一个位置插入一个数据
     *
     * @param data  要插入的数据
     * @param index 要插入的位置
     */
    public void insert(T data, int index) {
        if (null == this.data)
            return;

        if (null == data) {
            Logger.debug(TAG, "插入的数据为空, 请检查你的数据!");
            return;
        }
        // A single item already present by equals is ignored.
        if (!this.data.contains(data)) {
            notifyItemInserted(index);

            this.data.add(index, data);

            notifyItemRangeChanged(index, this.data.size());

        }
    }

    /**
     * 添加到集合的最后
     *
     * @param data 要添加的数据集
     */
    public void add(T data) {
        insert(data, null == this.data ? 0 : this.data.size());
    }


    /**
     * compare the input list with the local data list, if ocourrs any difference is new, then update the data list
     *
     * @param list
     */
    public void replaceAll(List<T> list) {

        if (null == data)
            return;
        if (null == list || list.isEmpty()) {
            Logger.debug(TAG, "插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }

        // Replaces only when sizes differ or an element is missing, so a reordering such as [a,b]
        // against [b,a] is not applied; an empty list is rejected, so this cannot clear the
        // adapter.
        if (data.size() != list.size() || !data.containsAll(list)) {
            clear();
            addList(list);
        }

    }

    /**
     * @param positionStart 要增加的开始的索引
     * @param count         要更新的数量
     */
    public void notifyRangeInserted(int positionStart, int count) {
        // Reports the range as changed, so those rows are rebound rather than shown as inserted.
        notifyItemRangeChanged(positionStart, count);
    }

    /**
     * 刷新
     */
    public void refresh() {
        notifyRangeInserted(0, data.size());
    }


    /**
     * 移除一个索引的数据
     *
     * @param index 位置
     */
    public void removeAt(int index) {
        // Ignored for empty data or an index outside 0 to size-1.
        if (CollectionUtils.isEmpty(data) || index < 0 || index >= data.size())
            return;

        notifyItemRemoved(index);
        data.remove(index);
        notifyItemRangeChanged(index, data.size());

    }

    /**
     * 清空适配器
     */
    public void clear() {
        // Returns early for null or empty data.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        notifyItemRangeRemoved(0, data.size());
        data.clear();
        notifyItemRangeChanged(0, data.size());

    }
}
