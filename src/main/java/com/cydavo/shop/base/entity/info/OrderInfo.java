/*
 * Describes a placed order: recipient address and phone, shipping method and cost, payment method
 * and logo, status, and currency code and symbol. It also holds creation and payment timestamps,
 * the discount amount, the discounted total and the ordered goods as GoodsBaseInfo items. Strings
 * start as "" and string getters return "" for null. Nothing is computed here, so odtotal, shippcs
 * and extra are stored exactly as set and never checked against each other.
 */
package com.cydavo.shop.base.entity.info;

import java.util.List;

/**
 * 订单信息
 * 
 * oid 订单编码
 * shippcs 订单运费
 * currency 币种
 * csymbol 货币符号，用于ui展示
 * shipdescr 运送描述
 * pay 支付方式说明
 * purl 支付方式logo 图片地址
 * status 订单状态
 * cdate 定单生成时间戳
 * paydate 支付时间戳
 * addr 地址
 * tel 电话
 * fname 收件人姓名
 * cartid 购物车编码
 * extra 订单优惠抵现金额
 * shipid 运送方式编码
 * oglist 订单的物品列表
 * odtotal 订单折扣后的成交
 */
public class OrderInfo {
    private String oid = "";//订单编码
    private String addr = "";
    private String tel = "";
    private String fname = "";
    private double shippcs = 0.0;
    private double extra = 0.0;
    private long paydate = 0;
    private String shipdescr = "";
    /**
     * An int record number, unlike the string iid in CartInfo.
     */
    private int iid = 0;
    private double odtotal = 0.0;
    private String shipid = "";
    private String cartid = "";
    /**
     * Stored as a raw int; this class gives the values no meaning.
     */
    private int status = 0;
    private String pay = "";
    /**
     * Public, so it can be read or assigned directly as well as through the getter, and only the
     * getter maps null to "".
     */
    public String currency = "";//币种code
    private String csymbol = "";//币种symbol
    private String purl = "";
    private long cdate = 0;

    /**
     * Null until setOglist is called, and getOglist returns it as is, so callers must check for
     * null before iterating; the list is held by reference.
     */
    private List<GoodsBaseInfo> oglist;

    /**
     * Leaves every field at its declared default.
     */
    public OrderInfo() {
    }

    public List<GoodsBaseInfo> getOglist() {
        return oglist;
    }

    public void setOglist(List<GoodsBaseInfo> oglist) {
        this.oglist = oglist;
    }

    public String getCsymbol() {
        return csymbol != null ? csymbol : "";
    }

    public void setCsymbol(String csymbol) {
        this.csymbol = csymbol;
    }

    public String getPurl() {
        return purl != null ? purl : "";
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public double getOdtotal() {
        return odtotal;
    }

    public void setOdtotal(double odtotal) {
        this.odtotal = odtotal;
    }

    public String getCartid() {
        return cartid != null ? cartid : "";
    }

    public void setCartid(String cartid) {
        this.cartid = cartid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPay() {
        return pay != null ? pay : "";
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getCdate() {
        return cdate;
    }

    public void setCdate(long cdate) {
        this.cdate = cdate;
    }

    public String getAddr() {
        return addr != null ? addr : "";
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel() {
        return tel != null ? tel : "";
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFname() {
        return fname != null ? fname : "";
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public double getShippcs() {
        return shippcs;
    }

    public void setShippcs(double shippcs) {
        this.shippcs = shippcs;
    }

    public double getExtra() {
        return extra;
    }

    public void setExtra(double extra) {
        this.extra = extra;
    }

    /**
     * Widens the stored long to double; millisecond timestamps stay far below 2^53, so the value
     * is exact.
     */
    public double getPaydate() {
        return paydate;
    }

    public String getOid() {
        return oid != null ? oid : "";
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getShipdescr() {
        return shipdescr != null ? shipdescr : "";
    }

    public void setShipdescr(String shipdescr) {
        this.shipdescr = shipdescr;
    }

    public String getShipid() {
        return shipid != null ? shipid : "";
    }

    public void setShipid(String shipid) {
        this.shipid = shipid;
    }

    /**
     * Takes a long, matching the field type.
     */
    public void setPaydate(long paydate) {
        this.paydate = paydate;
    }

    @Override
    public String toString() {
        // Prints raw fields, and prints oglist through each item's GoodsBaseInfo toString, so a
        // long goods list yields a long string.
        return "OrderInfo [oid=" + oid + ", addr=" + addr + ", tel=" + tel
                + ", fname=" + fname + ", odsubtotal=" + ", shippcs="
                + shippcs + ", extra=" + extra + ", paydate=" + paydate
                + ", shipdescr=" + shipdescr + ", iid=" + iid
                + ", odtotal=" + odtotal + ", shipid=" + shipid + ", cartid="
                + cartid + ", status=" + status + ", pay=" + pay + ", currency=" + currency + ", symbol="
                + ", cdate=" + cdate + ", oglist=" + oglist + "]";
    }

}
