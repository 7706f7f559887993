/*
 * Holds a promo code, the user's email, the numeric depot id and the priced items the code is
 * checked against. The items use the same PruductReqEntity that ConfirmOrderReqEntity sends.
 */
package com.cydavo.shop.base.entity.requestnew;

import java.util.List;

/**
 * Checks a promo code against the chosen goods of one depot.
 */
public class UseCouponsCodeEntityReq {
    private String code;
    private String email;
    private int depotId;
    private List<PruductReqEntity> productFilters;

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDepotId(int depotId) {
        this.depotId = depotId;
    }

    public void setProductFilters(List<PruductReqEntity> productFilters) {
        this.productFilters = productFilters;
    }
}
