/*
 * A review video: its url and a thumbnail image, both read as empty strings when null; the review
 * request bodies carry lists of these.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 评论视频实体
 */
public class VideoEntity {
    private String videoUrl;        //视频地址
    private String thumbnailUrl;    //视频缩略图

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
