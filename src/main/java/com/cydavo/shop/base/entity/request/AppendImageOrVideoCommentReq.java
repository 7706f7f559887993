/*
 * Request body that adds media to a review already posted, found by order, listing and comment id
 * together with the user's email; it has only setters.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.common.VideoEntity;

import java.util.List;

/**
 * Images or videos appended to an existing review.
 */
public class AppendImageOrVideoCommentReq {
    private int orderId;
    private String listingId;
    private int commentId;
    private String email;
    /**
     * Image addresses and VideoEntity entries to add to the review.
     */
    private List<String> images;
    private List<VideoEntity> videos;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setVideos(List<VideoEntity> videos) {
        this.videos = videos;
    }
}
