/*
 * Holds the logged-in user: session token, user number, login type, email, nickname, counts of
 * orders in each state and unread messages. Token, uid, lid and email are public fields as well as
 * having accessors, so they can be changed without the setters; the remaining fields are private.
 * String getters return "" for null, and every count starts at zero.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 用户信息
 * 
 * token 用户标识
 * uid 用户序列号
 * lid 登陆方式
 * email 用户email
 * nick 用户昵称
 * nopayqty 用户未付款数量
 * dealqty 用户待处理数量
 * confirmqty 用户待确认数量
 * dispatqty 用户待派送数量
 * cancelledqty 用户已取消数量
 * refunqty 用户已退单数量
 * total 用户定单总量
 * msgqty 用户未读信息量
 */
public class UserInfoP {
	/**
	 * Readable directly or through getToken; only the getter maps null to "".
	 */
	public String token = "";
	public int uid = 0;
	public int lid = 0;
	public String email = "";
	private String nick = "";
	private int nopayqty = 0;
	private int dealqty = 0;
	private int confirmqty = 0;
	private int dispatqty = 0;
	private int cancelledqty = 0;
	private int refunqty = 0;
	/**
	 * Held separately from the per-state counts, and nothing here sums nopayqty, dealqty and the
	 * others into it, so the two can disagree.
	 */
	private int total = 0;
	private int msgqty = 0;

	public String getToken() {
		return token != null ? token : "";
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public String getEmail() {
		return email != null ? email : "";
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNick() {
		return nick != null ? nick : "";
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getNopayqty() {
		return nopayqty;
	}

	public void setNopayqty(int nopayqty) {
		this.nopayqty = nopayqty;
	}

	public int getDealqty() {
		return dealqty;
	}

	public void setDealqty(int dealqty) {
		this.dealqty = dealqty;
	}

	public int getConfirmqty() {
		return confirmqty;
	}

	public void setConfirmqty(int confirmqty) {
		this.confirmqty = confirmqty;
	}

	public int getDispatqty() {
		return dispatqty;
	}

	public void setDispatqty(int dispatqty) {
		this.dispatqty = dispatqty;
	}

	public int getCancelledqty() {
		return cancelledqty;
	}

	public void setCancelledqty(int cancelledqty) {
		this.cancelledqty = cancelledqty;
	}

	public int getRefunqty() {
		return refunqty;
	}

	public void setRefunqty(int refunqty) {
		this.refunqty = refunqty;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMsgqty() {
		return msgqty;
	}

	public void setMsgqty(int msgqty) {
		this.msgqty = msgqty;
	}

}
