/*
 * Binds image entities to ImageItem grid cells; each holder wraps a new ImageItem, whatever the
 * parent or view type.
 */
package com.cydavo.shop.pages.image.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.cydavo.shop.pages.image.view.ImageItem;

import java.util.List;

public class ImageAdapter extends DataRecyclerAdapter {

    public ImageAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindImageEntity(holder, (ImageEntity) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createImageHolder(group, viewType);
    }

    protected void bindImageEntity(RecyclerViewHolder holder, ImageEntity imageEntity, int position) {
        // A null entity leaves the cell as it was. The cast holds because createImageHolder makes
        // every cell an ImageItem.
        if (imageEntity != null) {
            ImageItem view = (ImageItem) holder.itemView;
            view.setImageEntity(imageEntity);
        }
    }

    /**
     * Neither parent nor viewType changes the result, because all cells share one type.
     */
    public RecyclerViewHolder createImageHolder(ViewGroup parent, int viewType) {
        ImageItem view = new ImageItem(getContext());
        return new RecyclerViewHolder(view);
    }

}
