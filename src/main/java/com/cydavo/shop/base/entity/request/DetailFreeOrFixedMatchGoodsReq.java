/*
 * Request for matching goods, keyed by a listing id and a numeric depot id on top of the BaseAttr
 * fields, and copyable through clone().
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

public class DetailFreeOrFixedMatchGoodsReq extends BaseAttr implements Cloneable {
    private String listingId;
    /**
     * An unset depot id stays 0.
     */
    private int depotId;

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public int getDepotId() {
        return depotId;
    }

    public void setDepotId(int depotId) {
        this.depotId = depotId;
    }

    /**
     * On CloneNotSupportedException the trace is printed and the method returns null instead of a
     * copy.
     */
    @Override
    public DetailFreeOrFixedMatchGoodsReq clone() {
        DetailFreeOrFixedMatchGoodsReq o = null;
        try {
            o = (DetailFreeOrFixedMatchGoodsReq) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
