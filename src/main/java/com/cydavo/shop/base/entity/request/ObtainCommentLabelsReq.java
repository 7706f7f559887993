/*
 * Request holding one listing id, on top of the BaseAttr fields, whose getter turns null into "".
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

public class ObtainCommentLabelsReq extends BaseAttr {
    private String listingId;

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }
}
