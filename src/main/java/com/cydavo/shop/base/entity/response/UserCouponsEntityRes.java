/*
 * A user coupon read through getters. select is the only field with a setter, so the list's
 * selection is the one value that can be changed.
 */
package com.cydavo.shop.base.entity.response;

import java.util.Date;

/**
 * 用户优惠券实体
 * cash 为 true 时 value 是固定金额（币种 currencyCode），否则 value 是折扣百分比，例如 "15%"
 */
public class UserCouponsEntityRes {
    private String code;            //优惠券码
    private String value;           //优惠值
    private boolean cash;           //是否现金券
    private String currencyCode;    //币种 code
    private String desc;            //描述
    private Date validEndDate;      //有效截止日期
    private boolean select;         //列表中是否选中

    /**
     * The string getters return an empty string for null, so callers need not check before using
     * them.
     */
    public String getCode() {
        return code != null ? code : "";
    }

    public String getValue() {
        return value != null ? value : "";
    }

    public boolean isCash() {
        return cash;
    }

    public String getCurrencyCode() {
        return currencyCode != null ? currencyCode : "";
    }

    public String getDesc() {
        return desc != null ? desc : "";
    }

    /**
     * Unlike the string getters, this one has no fallback, so validEndDate may come back null.
     */
    public Date getValidEndDate() {
        return validEndDate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
