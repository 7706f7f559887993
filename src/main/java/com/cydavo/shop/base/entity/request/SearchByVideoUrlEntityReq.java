package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Goods shown in one video, paged.
 */
public class SearchByVideoUrlEntityReq extends BaseAttr {
    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
