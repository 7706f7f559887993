/*
 * Holds one advertisement entry with an image address, a position number, a type string and a jump
 * link; each string getter turns null into "", so callers need no null checks.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 广告的信息类
 *
 */
public class ADInfo {

	private String imgurl;	//图片地址
	private int sit;	//位置
	private String type;	//广告标识
	private String skip;	//跳转连接

	public String getImgurl() {
		return imgurl != null ? imgurl : "";
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getSit() {
		return sit;
	}

	public void setSit(int sit) {
		this.sit = sit;
	}

	public String getType() {
		return type != null ? type : "";
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSkip() {
		return skip != null ? skip : "";
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

}
