/*
 * Provides ViewPager pages for a list of media URLs. Each page inflates the same layout, which
 * holds a zoomable PhotoDraweeView and an overlay ImageView. When isVideo is set, one page is
 * treated as a YouTube link: it shows the video's thumbnail with the overlay visible, and a tap
 * reports only the position. Every other page hides the overlay, leaves image loading to the
 * listener's onPhotoLoad, and reports taps together with the drawee view.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.cydavo.shop.R;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.widgets.photoview.PhotoDraweeView;
import com.cydavo.ttshop.widgets.photoview.PhotoTapListener;

import java.util.List;

/**
 * 类{@link "com.cydavo.shop.pages.adapter.PhotoPagerAdapter"}
 * 功能描述: 图片Adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;
    private PhotoPagerListener listener;
    //是否有视频
    private boolean isVideo;

    /**
     * 回调
     */
    public interface PhotoPagerListener {
        /**
         * 图片单击
         *
         * @param currentPosition 当前图片位置
         */
        void onPhotoTap(int currentPosition);

        /**
         * 图片单击
         *
         * @param currentPosition 当前图片位置
         */
        void onPhotoViewTap(int currentPosition, PhotoDraweeView photoDraweeView);

        /**
         * 设置图片
         */
        void onPhotoLoad(String url, int currentPosition, PhotoDraweeView photoDraweeView);
    }

    /**
     * 初始化
     */
    public PhotoPagerAdapter(Context context, boolean isVideo, List<String> imageUrls, PhotoPagerListener listener) {
        this.context = context;
        this.isVideo = isVideo;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // imageUrls must be non-null, and the page count follows its current size.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String imageUrl = imageUrls.get(position);
        // Inflated with no parent because the page is added to the container by hand further down.
        final View view = LayoutInflater.from(context).inflate(R.layout.photo_goods_video, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_video);
        final PhotoDraweeView photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.photo_drawee_view);
        boolean isVideoPosition = false;
        // 视频位于首位，从右到左布局时位于末位
        if (AppUtils.isRtlLayout()) {
            isVideoPosition = isVideo && (position == getCount() - 1);
        } else {
            isVideoPosition = isVideo && (position == 0);
        }
        if (isVideoPosition) {
            // The URL at the video position is reduced to a YouTube video id and swapped for that
            // video's thumbnail URL.
            imageUrl = UrlUtils.getYoutubeThumbnailUrl(context, UrlUtils.getYoutubeVideoId(imageUrl));
            imageView.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = photoDraweeView.getHierarchy();
            hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            photoDraweeView.setImageURI(imageUrl);
            photoDraweeView.setOnViewTapListener(new PhotoTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    listener.onPhotoTap(position);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
            photoDraweeView.setOnViewTapListener(new PhotoTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    listener.onPhotoViewTap(position, photoDraweeView);
                }
            });
            // The raw URL is passed to the listener, which is responsible for loading the image
            // into the drawee.
            listener.onPhotoLoad(imageUrl, position, photoDraweeView);
        }
        // Tags the page with its position before adding it to the pager container, and the view is
        // returned as the page key.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view returned as the key by instantiateItem.
        View view = (View) object;
        container.removeView(view);
    }
}
