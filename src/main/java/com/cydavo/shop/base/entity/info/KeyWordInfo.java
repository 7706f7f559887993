/*
 * Holds one popular search keyword with a count and a cid number; keywds starts as "", and its
 * getter also returns "" after a null was set.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 热门搜索关键字的信息类
 */
public class KeyWordInfo {

	private String keywds = ""; //关键字
	private int qty = 0; //数量
	private int cid = 0; //品牌编号

	public void setKeywds(String keywds) {
		this.keywds = keywds;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getKeywds() {
		return keywds != null ? keywds : "";
	}

	public int getQty() {
		return qty;
	}

	public int getCid() {
		return cid;
	}

}
