/*
 * Groups cached cart entries under one warehouse id; items stays null until setItems is called,
 * and the list passed in is kept by reference, not copied.
 */
package com.cydavo.shop.base.entity.info;

import java.util.List;

/**
 * 本地缓存的购物车列表实体
 */
public class LocalCartListInfo {

    private int storageid; //仓库编号
    private List<LocalCartInfo> items; //购物车商品列表

    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }

    public List<LocalCartInfo> getItems() {
        return items;
    }

    public void setItems(List<LocalCartInfo> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "LocalCartListInfo{" +
                "storageid=" + storageid +
                ", items=" + items +
                '}';
    }
}
