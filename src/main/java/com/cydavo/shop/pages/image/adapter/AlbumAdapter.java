/*
 * Binds album entities to AlbumItem rows and ticks the row whose position equals selectedPosition,
 * which the activity sets before each refresh.
 */
package com.cydavo.shop.pages.image.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.cydavo.shop.pages.image.view.AlbumItem;

import java.util.List;

public class AlbumAdapter extends DataRecyclerAdapter {

    private int selectedPosition;

    public AlbumAdapter(Context context, List data) {
        super(context, data);
    }

    /**
     * Takes effect only on the next bind, so callers refresh afterwards, as toggleAlbumList does.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindAlbumEntity(holder, (AlbumEntity) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createAlbumHolder(group, viewType);
    }

    protected void bindAlbumEntity(RecyclerViewHolder holder, AlbumEntity albumEntity, int position) {
        // A null entity leaves the row untouched. The cast holds because createAlbumHolder makes
        // every row an AlbumItem.
        if (albumEntity != null) {
            AlbumItem view = (AlbumItem) holder.itemView;
            view.setAlbumEntity(albumEntity);
            view.setCheck(position == selectedPosition);
        }
    }

    public RecyclerViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
        AlbumItem view = new AlbumItem(getContext());
        return new RecyclerViewHolder(view);
    }

}
