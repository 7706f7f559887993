package com.cydavo.shop.base.entity.requestnew;

/**
 * All images of one product; key is its listing id.
 */
public class AllImagesReqEntity {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
