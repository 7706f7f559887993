/*
 * Describes one coupon: its code, status flag, description, discount amount, minimum order amount,
 * validity timestamp and a usable flag. String getters return "" for null. The accessors for
 * minamt are spelled getMinAmt and setMinAmt, while the field name stays lowercase.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 优惠码的信息类
 */

public class CouponInfo {

    private String code = "";            //优惠券码
    private int flag = 0;                    //优惠卷状态
    private String descr = "";            //优惠券描述
    private double dis = 0.0;        //优惠券折扣力度
    private double minamt = 0.0;            //最小使用额度
    private long vdate = 0;                //有效日期时间戳
    /**
     * Starts false, and nothing here derives it from flag, vdate or minamt, so whoever builds the
     * coupon must set it through setUse.
     */
    private boolean isUse = false;        //优惠卷是否可用

    public String getCode() {
        return code != null ? code : "";
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean isUse) {
        this.isUse = isUse;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDescr() {
        return descr != null ? descr : "";
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public double getMinAmt() {
        return minamt;
    }

    public void setMinAmt(double minAmt) {
        this.minamt = minAmt;
    }

    public long getVdate() {
        return vdate;
    }

    public void setVdate(long vdate) {
        this.vdate = vdate;
    }

    /**
     * Prints raw fields, and the usable flag isUse is not part of the output.
     */
    @Override
    public String toString() {
        String desc = "";
        return "CouponInfo [code=" + code + ", desc=" + desc + ", flag=" + flag
                + ", descr=" + descr + ", dis=" + dis + ", minamt=" + minamt
                + ", vdate=" + vdate + "]";
    }

}
