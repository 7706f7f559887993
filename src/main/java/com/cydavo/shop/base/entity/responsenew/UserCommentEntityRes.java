/*
 * One of the user's own reviews with its product, read from a response. Fields are private and
 * only getters read them; list getters return the lists themselves, so changes through them alter
 * this object.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.common.CommentImageEntity;
import com.cydavo.shop.base.entity.common.VideoEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.List;

/**
 * One of the user's own reviews with the reviewed product. appendPhoto and appendVideo are
 * nonzero while images or videos may still be added. commentDate is a timestamp in milliseconds.
 */
public class UserCommentEntityRes {
    private int commentId;
    private String orderId;
    private String listingId;
    /**
     * The whole reviewed product is nested here as a GoodsEntity, beside the plain orderId and
     * listingId strings.
     */
    private GoodsEntity product;
    private double overall;
    private long commentDate;
    private String comment;
    /**
     * Labels arrive as plain strings here, unlike the LabelEntity list of DetailCommentEntityRes.
     */
    private List<String> labels;
    private List<CommentImageEntity> images;
    private List<VideoEntity> videos;
    /**
     * These flags are ints rather than booleans, so callers test them against zero.
     */
    private int appendPhoto;
    private int appendVideo;

    public int getCommentId() {
        return commentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getListingId() {
        return listingId;
    }

    public GoodsEntity getProduct() {
        return product;
    }

    public double getOverall() {
        return overall;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<CommentImageEntity> getImages() {
        return images;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }

    public int getAppendPhoto() {
        return appendPhoto;
    }

    public int getAppendVideo() {
        return appendVideo;
    }
}
