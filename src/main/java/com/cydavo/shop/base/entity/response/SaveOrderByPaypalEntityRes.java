/*
 * Carries the fields for a PayPal order submission: buyer name and address, contact details, the
 * price breakdown, currency, callback and pay URLs, merchant data and the line items. Every String
 * getter maps null to an empty string, so a field that was never set reads back as "" and can be
 * concatenated without a null check. The items list has no such fallback and may read back null.
 * Prices are kept as strings, so arithmetic on them needs parsing by the caller, and nothing here
 * ties grandtotalprice to the subtotal, shipping, tax and discount fields.
 */
package com.cydavo.shop.base.entity.response;

import java.util.List;

public class SaveOrderByPaypalEntityRes {
    /**
     * Under JavaBeans naming the getters expose properties spelled like these lowercase fields;
     * for example getGrandtotalprice yields the property grandtotalprice.
     */
    private String firstname;
    private String clientid;
    private String city;
    private String clientsecret;
    private String countrycode;
    private String shippingprice;
    private String grandtotalprice;
    private String lastname;
    private String taxprice;
    private String phone;
    private String postalcode;
    private String ordernumber;
    private String notifyurl;
    private String subtotalprice;
    private String currency;
    private String state;
    private String email;
    private String line1;
    private String payurl;

    private String merchantname;
    private String discountprice;
    /**
     * order_number is a separate field from ordernumber, each with its own getter and setter.
     * Setting one leaves the other null, which its getter then reports as "". Example: after
     * setOrdernumber("A1"), getOrder_number() still returns "".
     */
    private String order_number;

    /**
     * items is the one reference field without a null fallback, so getItems returns null until
     * setItems is called.
     */
    private List<OrderGoodsItemEntityRes> items;

    /**
     * The null check runs on every read and never writes back. Storing null after a value makes
     * the getter return "" again, while the field itself stays null.
     */
    public String getFirstname() {
        return firstname==null ? "" : firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getClientid() {
        return clientid==null ? "" : clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getCity() {
        return city==null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getClientsecret() {
        return clientsecret==null ? "" : clientsecret;
    }

    public void setClientsecret(String clientsecret) {
        this.clientsecret = clientsecret;
    }

    public String getCountrycode() {
        return countrycode==null ? "" : countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getShippingprice() {
        return shippingprice==null ? "" : shippingprice;
    }

    public void setShippingprice(String shippingprice) {
        this.shippingprice = shippingprice;
    }

    public String getGrandtotalprice() {
        return grandtotalprice==null ? "" : grandtotalprice;
    }

    public void setGrandtotalprice(String grandtotalprice) {
        this.grandtotalprice = grandtotalprice;
    }

    public String getLastname() {
        return lastname==null ? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getTaxprice() {
        return taxprice==null ? "" : taxprice;
    }

    public void setTaxprice(String taxprice) {
        this.taxprice = taxprice;
    }

    public String getPhone() {
        return phone==null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalcode() {
        return postalcode==null ? "" : postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getOrdernumber() {
        return ordernumber==null ? "" : ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getNotifyurl() {
        return notifyurl==null ? "" : notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getSubtotalprice() {
        return subtotalprice==null ? "" : subtotalprice;
    }

    public void setSubtotalprice(String subtotalprice) {
        this.subtotalprice = subtotalprice;
    }

    public String getCurrency() {
        return currency==null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getState() {
        return state==null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmail() {
        return email==null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLine1() {
        return line1==null ? "" : line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public List<OrderGoodsItemEntityRes> getItems() {
        return items;
    }

    public void setItems(List<OrderGoodsItemEntityRes> items) {
        this.items = items;
    }

    public String getPayurl() {
        return payurl==null ? "" : payurl;
    }

    public void setPayurl(String payurl) {
        this.payurl = payurl;
    }

    public String getMerchantname() {
        return merchantname==null ? "" : merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public String getDiscountprice() {
        return discountprice==null ? "" : discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getOrder_number() {
        return order_number==null ? "" : order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }
}
