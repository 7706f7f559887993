/*
 * Shows a list of video URL strings as thumbnails. Each row inflates a single-image layout, sets a
 * placeholder and scaling on the image view, and loads the thumbnail URL that UrlUtils builds from
 * the video id it extracts from the item's URL.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.utils.UrlUtils;

import java.util.List;

public class GoodsVideoAdapter extends DataRecyclerAdapter<String> {
    private static final String TAG = GoodsVideoAdapter.class.getSimpleName();

    public GoodsVideoAdapter(Context context, List<String> mDataList) {
        super(context, mDataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, String item, int position) {
        bindUrl(holder, item, position);
    }

    public void setData(List<String> dataList) {
        getData().clear();
        getData().addAll(dataList);
        notifyDataSetChanged();
    }

    protected void bindUrl(RecyclerViewHolder holder, String item, int position) {
        SimpleDraweeView img = holder.findView(R.id.thumbnail);
        // The placeholder is fit-centred while the loaded thumbnail is stretched with FIT_XY, so a
        // thumbnail whose aspect ratio differs from the view's is distorted.
        GenericDraweeHierarchy hierarchy = img.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        String youtubeUrl = UrlUtils.getYoutubeThumbnailUrl(getContext(), UrlUtils.getYoutubeVideoId(item));
        img.setImageURI(youtubeUrl);
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params declared on the XML root are not
        // applied to the row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_video, null);
        return new RecyclerViewHolder(view);
    }

    public void release() {
    }

}
