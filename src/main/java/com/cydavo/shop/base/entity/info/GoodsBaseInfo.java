/*
 * Base product record, extended by LocalCartInfo. Its string setters turn null into "", and its
 * setters for sale price, discount percentage, drop-ship price and rank store zero or negative
 * input as 0. Values set through those setters are therefore never negative. The end date,
 * free-shipping flag, star score, review count and wish flag are stored exactly as passed.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 商品基础信息
 */
public class GoodsBaseInfo {
	private String title = "";	//标题
	/**
	 * Public, so a direct assignment skips the clamp in setSale and can leave a negative price.
	 */
	public double sale = 0.0;	//售价
	private String imgurl = "";	//图片地址
	private String gid = "";	//商品编码
	private int reduce = 0;	//减价百分比
	private double pcs = 0.0;//一件代发价格
	private int rank = 0;	//排名
	private long enddate = 0;	//闪购截至时间
	private String sku = "";	//sku
	private int wish = 0;//是否是收藏夹
	private int freeship; //是否免邮
	private double star; //商品的总体评分
	private int qty; //商品评论总数

	public int getFreeship() {
		return freeship;
	}

	public void setFreeship(int freeship) {
		this.freeship = freeship;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public double getStar() {
		return star;
	}

	public int getQty() {
		return qty;
	}

	public String getTitle() {
		return title != null ? title : "";
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public double getSale() {
		return sale;
	}

	public void setSale(double sale) {
		// Any value at or below zero is stored as 0; for example, -5.0 becomes 0 and 12.5 is kept.
		this.sale = sale <= 0 ? 0 : sale;
	}

	public String getImgurl() {
		return imgurl != null ? imgurl : "";
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl == null ? "" : imgurl;
	}

	public String getGid() {
		return gid != null ? gid : "";
	}

	public void setGid(String gid) {
		this.gid = gid == null ? "": gid;
	}

	public int getReduce() {
		return reduce;
	}

	public void setReduce(int reduce) {
		// Same clamp for the percentage, so -10 becomes 0; there is no upper bound, so 150 is kept
		// as given.
		this.reduce = reduce <= 0 ? 0 : reduce;
	}

	public double getPcs() {
		return pcs;
	}

	public void setPcs(double pcs) {
		this.pcs = pcs <= 0 ? 0 : pcs;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank <= 0 ? 0 : rank;
	}

	public long getEndDate() {
		return enddate;
	}

	/**
	 * Stored as passed, with no clamp, unlike the price setters; the accessor names use EndDate
	 * while the field is enddate.
	 */
	public void setEndDate(long endDate) {
		this.enddate = endDate;
	}

	public String getSku() {
		return sku != null ? sku : "";
	}

	public void setSku(String sku) {
		this.sku = sku == null ? "" : sku;
	}

	public void setWish(int wish) {
		this.wish = wish;
	}

	public int getWish() {
		return wish;
	}


	@Override
	public String toString() {
		return "GoodsBaseInfo{" +
				"title='" + title + '\'' +
				", sale=" + sale +
				", imgurl='" + imgurl + '\'' +
				", gid='" + gid + '\'' +
				", reduce=" + reduce +
				", pcs=" + pcs +
				", rank=" + rank +
				", enddate=" + enddate +
				", sku='" + sku + '\'' +
				", wish=" + wish +
				", freeship=" + freeship +
				", star=" + star +
				", qty=" + qty +
				'}';
	}
}
