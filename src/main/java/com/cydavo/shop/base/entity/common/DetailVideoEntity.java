/*
 * Video of a product page, Serializable; getVideoUrl reads a null url as an empty string.
 */
package com.cydavo.shop.base.entity.common;

import java.io.Serializable;

/**
 * 商品详情视频数据实体
 */
public class DetailVideoEntity implements Serializable {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl != null ? videoUrl : "";
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
