/*
 * Checkout request that gathers what an order needs: storage id, payment and shipping choices,
 * contact email, message, client ip, the shipping address object, a bill address id, a user id,
 * loyalty entries and the list of items. Every getter returns its field exactly as stored, so
 * unset strings, the nested address and both lists come back as null, and the two int ids come
 * back as 0.
 */
package com.cydavo.shop.base.entity.requestnew;

import java.util.List;

public class PayPlaceReqEntity {
    private int storageid;
    private String vhost;//国家的域名
    private String paymentId;//支付方式id
    private String shippingcode;//物流code
    private String email;//邮箱
    private String message;
    private String ip;
    /**
     * Full address object nested in the request, while the billing address travels only as an id.
     */
    private ShippingAddressReqEntity shippingAddres;
    /**
     * Extra payment data is one string, not an object, so any structured data has to be serialized
     * to text before it is set.
     */
    private String extraParas;
    private List<LoyaltyTypeReqEntity> loyaltys;
    /**
     * Int field, so an unset bill address id reads as 0.
     */
    private int billAddresId;
    private String userid;

    /**
     * The lines bought in this order; the list is stored by reference, so changing it after
     * setItemPlaces also changes what the request holds.
     */
    private List<ProductReqEntity> itemPlaces;


    public int getBillAddresId() {
        return billAddresId;
    }

    public void setBillAddresId(int billAddresId) {
        this.billAddresId = billAddresId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public ShippingAddressReqEntity getShippingAddres() {
        return shippingAddres;
    }

    public void setShippingAddres(ShippingAddressReqEntity shippingAddres) {
        this.shippingAddres = shippingAddres;
    }

    public String getShippingcode() {
        return shippingcode;
    }

    public void setShippingcode(String shippingcode) {
        this.shippingcode = shippingcode;
    }

    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }

    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public List<ProductReqEntity> getItemPlaces() {
        return itemPlaces;
    }

    public void setItemPlaces(List<ProductReqEntity> itemPlaces) {
        this.itemPlaces = itemPlaces;
    }

    public List<LoyaltyTypeReqEntity> getLoyaltys() {
        return loyaltys;
    }

    public void setLoyaltys(List<LoyaltyTypeReqEntity> loyaltys) {
        this.loyaltys = loyaltys;
    }

    public String getExtraParas() {
        return extraParas;
    }

    public void setExtraParas(String extraParas) {
        this.extraParas = extraParas;
    }
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
