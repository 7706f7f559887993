package com.cydavo.shop.base.entity.common;

/**
 * Status entry tied to an order id. All fields are primitives, so unset values read as 0 rather
 * than "".
 */
public class OrderStatusEntity {
    private int iorderid;
    private int istatus;
    private long dcreatedate;

    public int getIorderid() {
        return iorderid;
    }

    public void setIorderid(int iorderid) {
        this.iorderid = iorderid;
    }

    public int getIstatus() {
        return istatus;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    public long getDcreatedate() {
        return dcreatedate;
    }

    public void setDcreatedate(long dcreatedate) {
        this.dcreatedate = dcreatedate;
    }
}
