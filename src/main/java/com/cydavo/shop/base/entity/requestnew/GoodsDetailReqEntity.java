package com.cydavo.shop.base.entity.requestnew;

/**
 * Product detail. key is looked up as keyType says, "listingid" unless the caller chose another.
 */
public class GoodsDetailReqEntity {
    private String key;
    private String keyType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}
