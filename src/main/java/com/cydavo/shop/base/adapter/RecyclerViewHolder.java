/*
 * View holder that caches child views by id in a SparseArray, so lookups repeated on each rebind
 * skip findViewById.
 */
package com.cydavo.shop.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.cydavo.ttutil.log.Logger;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = RecyclerViewHolder.class.getSimpleName();
    private SparseArray<View> views = null;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * The cast to T is unchecked, so a wrong type fails at the caller; a missing id is logged and
     * returns null without being cached, so it is searched again on the next call.
     */
    public <T extends View> T findView(int id) {
        View childView = views.get(id);
        if (null == childView) {
            childView = itemView.findViewById(id);
            if (null == childView) {
                Logger.debug(TAG, "no view that id is " + id);
                childView = null;
            } else {
                views.put(id, childView);
            }
        }
        return (T) childView;
    }

}
