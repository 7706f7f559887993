package com.cydavo.shop.base.entity.common;


/**
 * Listing id and quantity pair. getClistingid returns "" when the id is unset.
 */
public class SimpleGoodItemEntity {
    private String clistingid;
    private int iqty;

    public String getClistingid() {
        return clistingid==null?"":clistingid;
    }

    public void setClistingid(String clistingid) {
        this.clistingid = clistingid;
    }

    public int getIqty() {
        return iqty;
    }

    public void setIqty(int iqty) {
        this.iqty = iqty;
    }
}
