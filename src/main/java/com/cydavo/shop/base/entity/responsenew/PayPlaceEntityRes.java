/*
 * Holds the full set of text values needed to place a payment: merchant account and terminal,
 * redirect and notification addresses, order number, amount and currency, product details,
 * separate billing and shipping contact blocks, and a signature value. Every field is a String
 * with a plain getter and setter. Nothing is computed, checked or derived between fields, so
 * whoever fills the object must keep related values such as amount, currency and signature
 * consistent. Unlike the sibling response classes, its getters return null for any field never set
 * rather than an empty string.
 */
package com.cydavo.shop.base.entity.responsenew;

/**
 * The class implements neither Serializable nor Parcelable, so an instance cannot be put into a
 * Bundle or Intent as is. It also carries no serialization annotations, so a reflective mapper
 * reads and writes each field under its exact Java name.
 */
public class PayPlaceEntityRes {

    /**
     * Field names mix camelCase and snake_case and must keep their spelling as is: with no
     * annotations, the field name itself is the key a reflective mapper matches, and renaming one
     * silently drops that value.
     */
    private String account;
    private String accountName;
    private String actionUrl;
    private String backUrl;
    /**
     * The billing block holds address, city, country, email, first and last name, phone, state and
     * zip, each stored independently with no format checks.
     */
    private String billing_address;
    private String billing_city;
    private String billing_country;
    private String billing_email;
    private String billing_firstName;
    private String billing_lastName;
    private String billing_phone;
    private String billing_state;
    private String billing_zip;
    private String cart_api;
    private String logoUrl;
    private String methods;
    private String noticeUrl;
    /**
     * The amount is kept as text rather than a number, so no rounding or parsing happens here. A
     * caller that needs arithmetic must parse it itself and handle an absent or malformed value.
     */
    private String order_amount;
    private String order_currency;
    private String order_number;
    private String pages;
    private String productName;
    private String productNum;
    private String productSku;
    private String secureCode;
    /**
     * The shipping block mirrors the billing one, but it uses ship_addr where billing uses
     * billing_address and has no email field. Copying one block to the other is therefore not a
     * simple prefix swap.
     */
    private String ship_addr;
    private String ship_city;
    private String ship_country;
    private String ship_firstName;
    private String ship_lastName;
    private String ship_phone;
    private String ship_state;
    private String ship_zip;
    /**
     * Stored exactly as supplied; nothing here computes it or checks it against the other fields.
     */
    private String signValue;
    private String terminal;

    /**
     * Getters in this class return the raw field, so each one yields null until its setter has
     * been called or a mapper has filled it.
     */
    public String getBilling_phone() {
        return billing_phone;
    }

    public void setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
    }

    public String getBilling_lastName() {
        return billing_lastName;
    }

    public void setBilling_lastName(String billing_lastName) {
        this.billing_lastName = billing_lastName;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public void setSecureCode(String secureCode) {
        this.secureCode = secureCode;
    }

    /**
     * Returned as stored text, so an order number made only of digits keeps any leading zeros.
     */
    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getShip_state() {
        return ship_state;
    }

    public void setShip_state(String ship_state) {
        this.ship_state = ship_state;
    }

    public String getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getCart_api() {
        return cart_api;
    }

    public void setCart_api(String cart_api) {
        this.cart_api = cart_api;
    }

    public String getBilling_state() {
        return billing_state;
    }

    public void setBilling_state(String billing_state) {
        this.billing_state = billing_state;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getBilling_email() {
        return billing_email;
    }

    public void setBilling_email(String billing_email) {
        this.billing_email = billing_email;
    }

    public String getBilling_zip() {
        return billing_zip;
    }

    public void setBilling_zip(String billing_zip) {
        this.billing_zip = billing_zip;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getShip_city() {
        return ship_city;
    }

    public void setShip_city(String ship_city) {
        this.ship_city = ship_city;
    }

    public String getOrder_currency() {
        return order_currency;
    }

    public void setOrder_currency(String order_currency) {
        this.order_currency = order_currency;
    }

    public String getBilling_firstName() {
        return billing_firstName;
    }

    public void setBilling_firstName(String billing_firstName) {
        this.billing_firstName = billing_firstName;
    }

    public String getBilling_country() {
        return billing_country;
    }

    public void setBilling_country(String billing_country) {
        this.billing_country = billing_country;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getShip_firstName() {
        return ship_firstName;
    }

    public void setShip_firstName(String ship_firstName) {
        this.ship_firstName = ship_firstName;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getShip_zip() {
        return ship_zip;
    }

    public void setShip_zip(String ship_zip) {
        this.ship_zip = ship_zip;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBilling_city() {
        return billing_city;
    }

    public void setBilling_city(String billing_city) {
        this.billing_city = billing_city;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getShip_phone() {
        return ship_phone;
    }

    public void setShip_phone(String ship_phone) {
        this.ship_phone = ship_phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShip_lastName() {
        return ship_lastName;
    }

    public void setShip_lastName(String ship_lastName) {
        this.ship_lastName = ship_lastName;
    }

    public String getShip_country() {
        return ship_country;
    }

    public void setShip_country(String ship_country) {
        this.ship_country = ship_country;
    }
}
