/*
 * Lists the user's own product reviews, one row per review, with the product image, title and
 * attributes, star rating, date, text, labels and a strip of review images and videos. Each bind
 * rebuilds the label and media adapters from the entity, so recycled rows show only the current
 * review. Taps on the image or title open the goods detail, and a long press opens the image
 * browser. The add-review button reports the row position to the supplied listener and then starts
 * AddReviewActivity for a result. The context must be a BaseToolbarActivity, because the
 * constructor casts it.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.CommentImageEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.common.VideoEntity;
import com.cydavo.shop.base.entity.responsenew.UserCommentEntityRes;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.adapter.LabelTagAdapter;
import com.cydavo.shop.pages.goods.adapter.ImageVideoCommentAdapter;
import com.cydavo.shop.pages.user.AddReviewActivity;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DateUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCommentAdapter extends DataRecyclerAdapter<UserCommentEntityRes> {

    private BaseToolbarActivity activity;
    /**
     * Handed to every per-row media adapter so video taps reach the screen that owns this list.
     */
    private ImageVideoCommentAdapter.VideoPlayListener videoPlayListener;
    /**
     * May be null. It is checked before each call.
     */
    private OnAddReviewListener addReviewListener;


    public UserCommentAdapter(Context context, List<UserCommentEntityRes> mDataList, ImageVideoCommentAdapter.VideoPlayListener videoPlayListener,
                              OnAddReviewListener addReviewListener) {
        super(context, mDataList);
        activity = (BaseToolbarActivity) getContext();
        this.videoPlayListener = videoPlayListener;
        this.addReviewListener = addReviewListener;
    }

    /**
     * A null entry leaves the row as it was. The entity's product, images and videos are used
     * without null checks, so they must be present.
     */
    protected void bindItem(RecyclerViewHolder viewHolder, final UserCommentEntityRes userCommentEntity, final int position) {
        if (userCommentEntity != null) {
            final SimpleDraweeView sdvGoodsImage = viewHolder.findView(R.id.sdv_goods_image);
            TextView tvGoodsTitle = viewHolder.findView(R.id.tv_goods_title);
            ImageView ivAddReview = viewHolder.findView(R.id.iv_add_review);
            TextView tvGoodsAttr = viewHolder.findView(R.id.tv_goods_attr);
            RatingBar ratingBar = viewHolder.findView(R.id.rb_goods_average);
            TextView tvReviewTime = viewHolder.findView(R.id.tv_review_time);
            TagFlowLayout flReviewLabels = viewHolder.findView(R.id.fl_review_labels);
            TextView tvReviewContent = viewHolder.findView(R.id.tv_review_content);
            TagFlowLayout flReviewImgVideo = viewHolder.findView(R.id.fl_img_video);

            // The button stays hidden only when both append flags are 0, so either flag being
            // non-zero shows it.
            if (userCommentEntity.getAppendPhoto() == 0 && userCommentEntity.getAppendVideo() == 0) {
                ivAddReview.setVisibility(View.GONE);
            } else {
                ivAddReview.setVisibility(View.VISIBLE);
            }
            ivAddReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //goto AddReviewActivity
                    activity.trackEvent("user_center_adding_reviews_my_review");
                    if (addReviewListener != null)
                        addReviewListener.onAddReview(position);
                    Intent intent = new Intent(getContext(), AddReviewActivity.class);
                    intent.putExtra("orderId", userCommentEntity.getOrderId());
                    intent.putExtra("listingId", userCommentEntity.getListingId());
                    intent.putExtra("commentId", userCommentEntity.getCommentId());
                    intent.putExtra("appendImage", userCommentEntity.getAppendPhoto());
                    intent.putExtra("appendVideo", userCommentEntity.getAppendVideo());
                    // Started from the activity with request code 34, so the outcome arrives in
                    // that activity's onActivityResult, not in this adapter.
                    activity.startActivityForResult(intent, 34);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sdvGoodsImage.setTransitionName(userCommentEntity.getProduct().getImageUrl());
            }
            // The product image is requested at 265 by 265, the same size passed to the detail
            // transition and the browser below.
            ImageLoader.getInstance().displayImageAuto(UrlUtils.buildImageUrl(userCommentEntity.getProduct().getImageUrl(), 265, 265), sdvGoodsImage);
            sdvGoodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition((BaseActivity) getContext(), userCommentEntity.getListingId(),
                            userCommentEntity.getProduct().getImageUrl(), 0, 265, true, sdvGoodsImage, 0);
                }
            });
            sdvGoodsImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.trackEvent("long_click_large_image");
                    ArrayList<String> data = new ArrayList<String>();
                    data.add(userCommentEntity.getProduct().getImageUrl());
                    ImageBrowseActivity.launch(activity, data, 0, 265, 265, true, sdvGoodsImage, 30);
                    return true;
                }
            });
            tvGoodsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition((BaseActivity) getContext(), userCommentEntity.getListingId(),
                            userCommentEntity.getProduct().getImageUrl(), 0, 265, true, sdvGoodsImage, 0);
                }
            });

            tvGoodsTitle.setText(userCommentEntity.getProduct().getTitle());
            Map<String, String> map = userCommentEntity.getProduct().getAttributeMap();
            // An empty map makes the attribute line INVISIBLE, not GONE, so the row layout keeps
            // its height.
            if (CollectionUtils.isEmpty(map)) {
                tvGoodsAttr.setVisibility(View.INVISIBLE);
            } else {
                // Attribute values are joined with two spaces each, stripped of HTML markup and
                // upper-cased. For example, values "Red" and "xl" become "RED  XL  ", in the map's
                // key order.
                String attrs = "";
                for (String key : map.keySet()) {
                    attrs = attrs + map.get(key) + "  ";
                }
                tvGoodsAttr.setText(Html.fromHtml(attrs).toString().toUpperCase());
                tvGoodsAttr.setVisibility(View.VISIBLE);
            }
            ratingBar.setRating((float) userCommentEntity.getOverall());
            String time = DateUtil.formatTime(userCommentEntity.getCommentDate(), "yyyy-MM-dd HH:mm:ss");
            tvReviewTime.setText(time);
            tvReviewContent.setText(userCommentEntity.getComment());


            //labels
            if (userCommentEntity.getLabels() != null) {
                List<LabelEntity> listLabels = new ArrayList<>();
                for (String label : userCommentEntity.getLabels()) {
                    LabelEntity labelEntity = new LabelEntity();
                    labelEntity.setLabelName(label);
                    labelEntity.setLabelCount(0);
                    listLabels.add(labelEntity);
                }
                flReviewLabels.setAdapter(new LabelTagAdapter(listLabels));
            } else {
                flReviewLabels.setAdapter(new LabelTagAdapter(new ArrayList<LabelEntity>()));
            }

            // type 0: image, 1: video
            List<ImageVideoCommentAdapter.ImageVideoItem> list = new ArrayList<>();
            for (CommentImageEntity commentImageEntity : userCommentEntity.getImages()) {
                ImageVideoCommentAdapter.ImageVideoItem imageOrVideoEntity = new ImageVideoCommentAdapter.ImageVideoItem();
                imageOrVideoEntity.setImageUrl(commentImageEntity.getImageUrl());
                imageOrVideoEntity.setType(0);
                list.add(imageOrVideoEntity);
            }
            for (VideoEntity videoEntity : userCommentEntity.getVideos()) {
                ImageVideoCommentAdapter.ImageVideoItem imageOrVideoEntity = new ImageVideoCommentAdapter.ImageVideoItem();
                imageOrVideoEntity.setImageUrl(videoEntity.getThumbnailUrl());
                imageOrVideoEntity.setVideoUrl(videoEntity.getVideoUrl());
                imageOrVideoEntity.setType(1);
                list.add(imageOrVideoEntity);
            }
            ImageVideoCommentAdapter itemImageCommentAdapter = new ImageVideoCommentAdapter((BaseActivity) getContext(), list);
            itemImageCommentAdapter.setVideoListener(videoPlayListener);
            flReviewImgVideo.setAdapter(itemImageCommentAdapter);

        }

    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return newViewHolder(parent, i);
    }

    public RecyclerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_reviews, parent, false);
        return new RecyclerViewHolder(view);
    }


    public interface OnAddReviewListener {
        void onAddReview(int position);
    }

}
