/*
 * Builds the tiles of a flow layout for review images: each non-null FormFileEntity shows its
 * local file with a delete icon, and a null entry shows a camera tile with the delete icon hidden.
 * Taps go to one ImageActionListener: taps on the camera tile pass the tapped view, and delete
 * taps pass the item's position. The caller owns the list and any changes to it.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class ImageFlowAdapter extends TagAdapter<FormFileEntity>{

    private List<FormFileEntity> files;
    private ImageActionListener deleteListener;
    private Context context;

    /**
     * The listener receives both image taps and delete taps despite its parameter name. It may be
     * null, in which case taps do nothing.
     */
    public ImageFlowAdapter(Context context, List<FormFileEntity> datas, ImageActionListener deleteListener) {
        super(datas);
        this.context = context;
        this.files = datas;
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(FlowLayout parent, final int position, FormFileEntity imgEntity) {

        // A fresh view is inflated on every call with no reuse, so each tile starts from the
        // layout's defaults.
        final View convertView = LayoutInflater.from(context).inflate(R.layout.item_write_review_uploadimg_img, parent, false);
        final SimpleDraweeView sv_img = (SimpleDraweeView) convertView.findViewById(R.id.sv_comment_img);
        ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_comment_img_delete);

        if (imgEntity != null) {
            ImageLoader.getInstance().displayLocalImage(sv_img, imgEntity.getFilePath());
        } else {
            // A null entry is the add-image slot. It gets a bordered background, scaling set to
            // CENTER_INSIDE so the camera icon is not cropped, and no delete icon.
            sv_img.setBackgroundResource(R.drawable.linearlayout_border_corner_black);
            GenericDraweeHierarchy hierarchy = ImageLoader.getInstance().configureHierarchy(sv_img.getHierarchy());
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            ImageLoader.getInstance().displayResImage(sv_img, R.mipmap.ic_review_camera);
            iv_delete.setVisibility(View.GONE);
            // Only the add slot forwards taps on the image itself; tapping a real image does
            // nothing here.
            sv_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onImageClick(v);
                    }
                }
            });
        }
        // This is attached to every tile, but on the add slot the icon is GONE and cannot be
        // tapped. The position is the index captured when this view was built.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * onImageClick gets the tapped view of the add slot; onDeleteClick gets the index of the tile
     * whose delete icon was tapped.
     */
    public interface ImageActionListener {
        void onImageClick(View v);
        void onDeleteClick(int index);
    }
}
