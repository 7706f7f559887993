/*
 * Carries one shopping-cart line: product identity, chosen specs, buyer note, prices, quantity,
 * stock and a selection flag. String fields start as "", and each string getter maps null back to
 * "", so a line whose setter was given null still reads as empty. Numeric fields start at zero.
 * The checked flag starts true, so a newly built line counts as selected until setChecked(false)
 * is called.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 购物车商品信息
 */
public class CartInfo {
    private String iid = "";	//购物车 记录号
    private String attrs = "";	//规格json
    private String extra = "";	//留言
    private String gid = "";	//商品编码
    private String imgurl = "";	//图片地址
    private double pcs = 0; //一件代发价格
    private int qty = 0; //购买数量
    private double sale = 0; //销售价格
    private String sku = "";	//主sku
    private int stock = 0; //库存数
    private String title = "";	//商品标题

    /**
     * Kept as an int rather than a boolean; the class only stores it and prints it.
     */
    private int wish = 0; //是否是收藏夹

    //购物车选中标识 - 默认选中
    public boolean checked = true;

    public String getIid() {
        return iid != null ? iid : "";
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getAttrs() {
        return attrs != null ? attrs : "";
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getExtra() {
        return extra != null ? extra : "";
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGid() {
        return gid != null ? gid : "";
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getImgurl() {
        return imgurl != null ? imgurl : "";
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public double getPcs() {
        return pcs;
    }

    public void setPcs(double pcs) {
        this.pcs = pcs;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWish() {
        return wish;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Prints raw fields rather than getters, so a field that was set to null shows as "null"
        // here even though its getter returns "".
        return "CartInfo [iid=" + iid + ", atts=" + attrs + ", extra=" + extra + ", gid=" + gid+ ", imgurl=" + imgurl
                + ", pcs=" + pcs + ", qty=" + qty + ", sale=" + sale + ", sku=" + sku + ", stock=" + stock
                + ", title=" + title + ", wish=" + wish + ", checked=" + checked + "]";
    }

}
