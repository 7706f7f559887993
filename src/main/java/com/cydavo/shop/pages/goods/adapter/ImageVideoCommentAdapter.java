/*
 * Supplies the views for a flow layout of review thumbnails, where each item is an image (type 0)
 * or a video (type 1). Tapping an image opens an image browser over all image items in the list.
 * Tapping a video extracts a video id from the item's video URL and hands it to the registered
 * listener, or shows an error toast when no id is found.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttutil.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论图片以及视频列表
 */
public class ImageVideoCommentAdapter extends TagAdapter<ImageVideoCommentAdapter.ImageVideoItem> {

    /**
     * Same list passed to the superclass, kept so an image tap can build the gallery from every
     * item.
     */
    private List<ImageVideoItem> entities;
    private BaseActivity activity;
    private VideoPlayListener videoListener;

    public ImageVideoCommentAdapter(BaseActivity context, List<ImageVideoItem> datas) {
        super(datas);
        activity = context;
        this.entities = datas;
    }

    public void setVideoListener(VideoPlayListener listener) {
        this.videoListener = listener;
    }

    @Override
    public View getView(FlowLayout parent, int position, final ImageVideoItem entity) {
        if (null == entity) {
            return null;
        }
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_img, parent, false);
        SimpleDraweeView tvTag = (SimpleDraweeView) convertView.findViewById(R.id.sdv_review_img);
        final ImageView ivVideoLogo = (ImageView) convertView.findViewById(R.id.iv_video_logo);
        if (Build.VERSION.SDK_INT >= 21) {
            tvTag.setTransitionName(entity.getImageUrl());
        }

        // Thumbnails are requested at 120 x 120, and the URL is resolved the same way as in the
        // gallery list below.
        ImageLoader.getInstance().displayImage(UrlUtils.resolveImageUrl(entity.getImageUrl(), 0, 0), tvTag, 120, 120);
        final int finalPosition = position;
        if (entity.getType() == 1) {
            ivVideoLogo.setVisibility(View.VISIBLE);
            ivVideoLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(entity);
                }
            });
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(entity);
                }
            });
        } else {
            ivVideoLogo.setVisibility(View.GONE);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imagesUrl = new ArrayList<>();
                    // Only type-0 items go into the gallery, so video items are left out.
                    for (ImageVideoItem imageOrVideoEntity : entities) {
                        if (imageOrVideoEntity.getType() == 0) {
                            imagesUrl.add(UrlUtils.resolveImageUrl(imageOrVideoEntity.getImageUrl(), 0, 0));
                        }
                    }
                    ImageBrowseActivity.launch(activity, imagesUrl, finalPosition, 0, 0, false, tvTag, 20);
                }
            });
        }
        return convertView;
    }

    /**
     * An empty id shows the player error toast; when no listener is registered, a valid id is
     * dropped without any action.
     */
    private void playVideo(ImageVideoItem entity) {
        final String videoId = extractVideoId(entity.getVideoUrl());
        if (!"".equals(videoId)) {
            if (videoListener != null) videoListener.onVideoPlay(videoId);
        } else {
            ToastUtil.show(activity.getString(R.string.error_player));
        }
    }

    /**
     * 提取视频ID
     */
    private String extractVideoId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
            final String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            final CharSequence input = youtubeUrl;

            final Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            final Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String str_id = matcher.group(7);
                if (str_id != null && str_id.length() == 11) {
                    video_id = str_id;
                }
            }
        }
        return video_id;
    }

    /**
     * Both URL getters return an empty string instead of null, so callers can use them without
     * null checks.
     */
    public static class ImageVideoItem {
        private String imageUrl;
        private String videoUrl;
        private int type;//1.视频  0.图片

        public String getImageUrl() {
            return imageUrl == null ? "" : imageUrl;
        }

        public void setImageUrl(String imageShowUrl) {
            this.imageUrl = imageShowUrl;
        }

        public String getVideoUrl() {
            return videoUrl == null ? "" : videoUrl;
        }

        public void setVideoUrl(String videoPlayUrl) {
            this.videoUrl = videoPlayUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public interface VideoPlayListener {
        void onVideoPlay(String videoId);
    }
}
