/*
 * Holds one review as read from a response; nothing here sets or checks the fields. The list
 * getters return the lists themselves, which stay null unless the parser filled them.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.common.CommentImageEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.common.VideoEntity;

import java.util.List;

/**
 * One review on the product detail page. commentDate is a timestamp in milliseconds.
 */
public class DetailCommentEntityRes {
    private String account;
    private String comment;
    private long commentDate;
    /**
     * Kept as sent; no rounding or range check is done here.
     */
    private double overall;
    /**
     * Labels here are LabelEntity objects, while UserCommentEntityRes keeps its labels as plain
     * strings.
     */
    private List<LabelEntity> labels;
    private List<CommentImageEntity> images;
    private List<VideoEntity> videos;

    public String getAccount() {
        return account;
    }

    public String getComment() {
        return comment;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public double getOverall() {
        return overall;
    }

    public List<LabelEntity> getLabels() {
        return labels;
    }

    public List<CommentImageEntity> getImages() {
        return images;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }
}
