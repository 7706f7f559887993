package com.cydavo.shop.base.entity.requestnew;

import com.google.gson.Gson;

/**
 * Pays an existing order; it goes out as query parameters. extraParas carries the fields some
 * payment types need, as JSON text like PayPlaceReqEntity's, and billid the bill address id when
 * one is chosen.
 */
public class PayDoPayReqEntity {
    private String ordernumber;
    private String paymenttype;
    private String billid;
    private String extraParas;

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    /**
     * Stores the fields as their JSON text, so they survive conversion into a query parameter.
     * null clears them.
     */
    public void setExtraParas(ExtraParasReq extraParas) {
        this.extraParas = extraParas == null ? null : new Gson().toJson(extraParas);
    }
}
