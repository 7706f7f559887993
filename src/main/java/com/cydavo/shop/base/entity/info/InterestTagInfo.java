/*
 * Holds one selectable interest tag with its id, name and image address, plus a checked flag that
 * starts false and is read through getChecked rather than isChecked.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 兴趣标签
 */
public class InterestTagInfo {
	private int tagid;
	private String tagname;
	private String imgurl;
	private boolean checked;// 是否勾中

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname != null ? tagname : "";
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getImgurl() {
		return imgurl != null ? imgurl : "";
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean check) {
		this.checked = check;
	}

}
