/*
 * Lighter product record for lists, with the core fields of GoodsBaseInfo: title, price, drop-ship
 * price, discount percentage, rank, image, sku and sale end time. It has none of that class's
 * clamping, so setters store negative or null values as given, and only the string getters turn
 * null into "". It is unrelated by inheritance to GoodsBaseInfo, so one cannot be cast to the
 * other.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 商品简单信息
 */
public class ProductLiteInfo {
    private long enddate = 0;	//闪购截至时间
    private String gid = "";
    private String imgurl = "";
    private double pcs = 0;	//一件代发价
    private int rank = 0; //排名
    private int reduce = 0;  //减价百分比
    private double sale = 0; //售价
    private String sku = "";
    private String title = "";

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getReduce() {
        return reduce;
    }

    public void setReduce(int reduce) {
        this.reduce = reduce;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        // For example, setSale(-1) keeps -1 here, whereas GoodsBaseInfo.setSale(-1) stores 0.
        this.sale = sale;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
