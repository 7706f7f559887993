/*
 * Stand-in for the zhy flowlayout library (com.zhy.view.flowlayout), which is not served.
 * A small working replacement: a TagAdapter gives TagFlowLayout one view per item and tells it
 * when its data changed.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The view of the item at this position; null gives the item no view.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Makes the TagFlowLayout showing this adapter build its tags again.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
