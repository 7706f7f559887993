/*
 * Carries a storage id together with a goods count for that storage as two int fields with plain
 * accessors; both read as 0 until set.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 购物车仓库
 */
public class CartStorageEntity {
    int storageId;
    int storageGoodsSize;

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public int getStorageGoodsSize() {
        return storageGoodsSize;
    }

    public void setStorageGoodsSize(int storageGoodsSize) {
        this.storageGoodsSize = storageGoodsSize;
    }
}
