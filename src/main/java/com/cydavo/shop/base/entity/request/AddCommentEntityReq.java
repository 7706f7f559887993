/*
 * Review request body, filled through setters; only the four sub-ratings have getters, so they can
 * be read back to work out overall, e.g. price 5, quality 4, usefulness 4 and shipping 3 add up to
 * 16, which gives overall 4.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.common.VideoEntity;

import java.util.List;

/**
 * Body of a new product review. overall is the whole-star average of the four sub-ratings;
 * isAccount is 1 for a named review and 0 for an anonymous one.
 */
public class AddCommentEntityReq {
    /**
     * Product and order the review belongs to.
     */
    private String listingId;
    private int orderId;
    /**
     * Reviewer details: email, account name, head image and country.
     */
    private String email;
    private String account;
    private String headImage;
    private String country;
    private String comment;
    private int isAccount;
    private int overall;
    private int price;
    private int quality;
    private int usefulness;
    private int shipping;
    /**
     * Image addresses for the review; each video carries its own url and thumbnail.
     */
    private List<String> images;
    private List<VideoEntity> videos;
    private List<Integer> labels;

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIsAccount(int isAccount) {
        this.isAccount = isAccount;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getUsefulness() {
        return usefulness;
    }

    public void setUsefulness(int usefulness) {
        this.usefulness = usefulness;
    }

    public int getShipping() {
        return shipping;
    }

    public void setShipping(int shipping) {
        this.shipping = shipping;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setVideos(List<VideoEntity> videos) {
        this.videos = videos;
    }

    public void setLabels(List<Integer> labels) {
        this.labels = labels;
    }
}
