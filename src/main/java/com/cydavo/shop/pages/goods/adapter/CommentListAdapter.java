/*
 * Binds each DetailCommentEntityRes of a comment list into an item_comment_list row: date, overall
 * rating, account, comment text, label tags and a combined image and video grid. bindItem hands
 * each row to bindComment, which looks the views up through the holder, fills them, and calls
 * setExapdView to decide whether labels, text and media are shown or folded behind a checkbox. The
 * label grid gets a LabelTagAdapter. The media grid gets a new ImageVideoCommentAdapter on each
 * bind, carrying the listener given to the constructor so video taps reach the caller.
 * canExpandView is read on every bind, so changing it affects only rows bound afterwards.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.CommentImageEntity;
import com.cydavo.shop.base.entity.common.VideoEntity;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DateUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情列表适配器
 * @file CommentListAdapter.java
 */
public class CommentListAdapter extends DataRecyclerAdapter<DetailCommentEntityRes>  {

    private static final  String TAG = CommentListAdapter.class.getSimpleName();
    /**视频播放回调接口*/
    private ImageVideoCommentAdapter.VideoPlayListener videoPlayListener;
    /**是否可展开*/
    private boolean canExpandView;
    /**
     * When true, setExapdView forces the expand box checked on rows that can expand and unchecked
     * on rows that cannot.
     */
    private boolean defaultExpanded;

    /**
     * Read on each bind rather than stored per row, so rows already on screen keep their old
     * expand state until they are bound again.
     */
    public void setCanExpandView(boolean canExpandView) {
        this.canExpandView = canExpandView;
    }

    /**
     * The listener is kept and handed to each media grid adapter created while binding.
     */
    public CommentListAdapter(Context context,List<DetailCommentEntityRes> datas,ImageVideoCommentAdapter.VideoPlayListener videoPlayListener) {
        super(context,datas);
        this.videoPlayListener = videoPlayListener;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, DetailCommentEntityRes item, int position) {
        bindComment(holder, item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * The views are looked up before the null check, and a null entity leaves every view showing
     * whatever the recycled row last held.
     */
    protected void bindComment(RecyclerViewHolder holder, DetailCommentEntityRes entity, int position) {
        SimpleDraweeView sdvCommentHead = (SimpleDraweeView) holder.findView(R.id.sdv_comment_user_head_img);
        TextView tvCommentData = (TextView) holder.findView(R.id.tv_comment_date);
        RatingBar rbScore = (RatingBar) holder.findView(R.id.rb_detail_quality_score);
        CheckBox cbCommentExpand = (CheckBox) holder.findView(R.id.cb_detail_comment_expand);
        TextView tvAccount = (TextView) holder.findView(R.id.tv_comment_account);
        TagFlowLayout tflFlowLabel = (TagFlowLayout) holder.findView(R.id.tfl_flow_item_comment_label);
        TextView tvCommentContent = (TextView) holder.findView(R.id.tv_detail_comment_content);
        TagFlowLayout tflImg = (TagFlowLayout) holder.findView(R.id.tfl_flow_comment_img_list);
        Space spaceFlowLabel = (Space) holder.findView(R.id.space_detail_comment_label);
        if (entity != null) {
            // A null or empty formatted date is replaced with an empty string before it is set.
            String commentDate = DateUtil.formatTime(entity.getCommentDate(), "yyyy-MM-dd");
            if (TextUtils.isEmpty(commentDate)) {
                commentDate = "";
            }
            tvCommentData.setText(commentDate);
            // The overall score is narrowed to float for the RatingBar.
            rbScore.setRating((float) entity.getOverall());
            //设置是否隐藏子视图
            setExapdView(cbCommentExpand, tflFlowLabel, tvCommentContent, tflImg);

            tvAccount.setText(entity.getAccount());
            tvCommentContent.setText(entity.getComment());
            // The label spacer is shown only when the comment has labels. The label grid gets a
            // new adapter in that case, and is cleared otherwise.
            if (!CollectionUtils.isEmpty(entity.getLabels())) {
                spaceFlowLabel.setVisibility(View.VISIBLE);
                tflFlowLabel.setAdapter(new LabelTagAdapter(entity.getLabels()));
            } else {
                spaceFlowLabel.setVisibility(View.GONE);
                tflFlowLabel.removeAllViews();
            }
            if (!CollectionUtils.isEmpty(entity.getImages()) || !CollectionUtils.isEmpty(entity.getVideos())) {
                // Images go in first as type 0, then videos as type 1. For example, 2 images and 1
                // video give 3 items: positions 0 and 1 are images and 2 is the video. This branch
                // runs when the comment has at least one image or video.
                List<ImageVideoCommentAdapter.ImageVideoItem> totalList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(entity.getImages())) {
                    for (CommentImageEntity item : entity.getImages()) {
                        ImageVideoCommentAdapter.ImageVideoItem iEntity = new ImageVideoCommentAdapter.ImageVideoItem();
                        iEntity.setImageUrl(item.getImageUrl());
                        iEntity.setType(0);
                        totalList.add(iEntity);
                    }
                }
                // Videos are appended after all images, each using its thumbnail as the image URL
                // and keeping the play URL, so the grid can draw the thumbnail and pass the video
                // URL on.
                for (VideoEntity item : entity.getVideos()) {
                    ImageVideoCommentAdapter.ImageVideoItem vEntity = new ImageVideoCommentAdapter.ImageVideoItem();
                    vEntity.setImageUrl(item.getThumbnailUrl());
                    vEntity.setVideoUrl(item.getVideoUrl());
                    vEntity.setType(1);
                    totalList.add(vEntity);
                }
                // The context is cast to BaseActivity, so binding a comment with media throws
                // ClassCastException unless the adapter was built with a BaseActivity context.
                ImageVideoCommentAdapter itemImageCommentAdapter = new ImageVideoCommentAdapter((BaseActivity) getContext(), totalList);
                itemImageCommentAdapter.setVideoListener(videoPlayListener);
                tflImg.setAdapter(itemImageCommentAdapter);
            } else {
                // Clearing the grid keeps a recycled row from showing the previous comment's
                // media.
                tflImg.removeAllViews();
            }
        }
    }

    /**
     * When expanding is allowed, the box is shown and its checked state alone decides whether
     * labels, text and media are visible: the three views are hidden first and shown again only if
     * the box is checked. The listener is replaced on every bind, so a recycled checkbox toggles
     * only the views of the row it now shows. When expanding is not allowed, only the box is
     * hidden and the three views keep their current visibility.
     */
    private void setExapdView(CheckBox cbCommentExpand, final TagFlowLayout tflFlowLabel, final TextView tvCommentContent, final TagFlowLayout tflImg) {
        if (canExpandView) {
            cbCommentExpand.setVisibility(View.VISIBLE);
            if (defaultExpanded) {
                cbCommentExpand.setChecked(true);
            }
            tflFlowLabel.setVisibility(View.GONE);
            tvCommentContent.setVisibility(View.GONE);
            tflImg.setVisibility(View.GONE);

            if (cbCommentExpand.isChecked()) {
                tflFlowLabel.setVisibility(View.VISIBLE);
                tvCommentContent.setVisibility(View.VISIBLE);
                tflImg.setVisibility(View.VISIBLE);
            } else {
                tflFlowLabel.setVisibility(View.GONE);
                tvCommentContent.setVisibility(View.GONE);
                tflImg.setVisibility(View.GONE);
            }

            cbCommentExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tflFlowLabel.setVisibility(View.VISIBLE);
                        tvCommentContent.setVisibility(View.VISIBLE);
                        tflImg.setVisibility(View.VISIBLE);
                    } else {
                        tflFlowLabel.setVisibility(View.GONE);
                        tvCommentContent.setVisibility(View.GONE);
                        tflImg.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            cbCommentExpand.setVisibility(View.GONE);
            if (defaultExpanded) {
                cbCommentExpand.setChecked(false);
            }
        }

    }

    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }

}
