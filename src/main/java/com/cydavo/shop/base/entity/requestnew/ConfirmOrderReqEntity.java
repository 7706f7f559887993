/*
 * Carries the order to confirm: the user's email, the cart id, one storage id for the whole order,
 * the total and the priced item list. storageId is an int here, while AddCartReqEntity keeps its
 * storage id as a string.
 */
package com.cydavo.shop.base.entity.requestnew;

import java.util.List;

/**
 * Order confirmation: the chosen goods with their prices, and the cart id in userid.
 */
public class ConfirmOrderReqEntity {
    private String email;
    private String userid;
    private int storageId;
    private double totalPrice;
    private List<PruductReqEntity> productFilter;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setProductFilter(List<PruductReqEntity> productFilter) {
        this.productFilter = productFilter;
    }
}
