/*
 * One image of a review; getImageUrl turns a null url into an empty string.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 评论图片实体
 */
public class CommentImageEntity {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
