/*
 * Collects what an order confirmation needs: the cash-on-delivery surcharge, price lines, usable
 * coupons, shipping methods, gift activities, two addresses, installment terms, the user's points
 * and an aggregated discount. Getters for the cost and installment strings map null to "", so
 * callers parsing them as numbers must handle an empty string. Lists and addresses are returned as
 * stored and may be null.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;

import java.util.List;

public class ConfirmOrderEntityRes {
    /**
     * codCost is text, not a number. An unset value reads back as "", and passing that to
     * Double.parseDouble throws NumberFormatException.
     */
    private String codCost;//货到付款的额外费用
    private List<ConfirmOrderPriceEntityRes> prices;//订单的费用
    private List<UserCouponsEntityRes> coupons;//可用优惠券
    private List<ShippingEntity> logistics;//运输方式
    private List<GiftsEntityRes> gifs;//赠品活动

    private AddressEntity address;//地址
    /**
     * orderAddress is held apart from address, each with its own accessors, so setting one leaves
     * the other unchanged.
     */
    private AddressEntity orderAddress;//地址
    private String maxInstallments;//最大分期数量
    private String installmentLimit;//最低分期金额
    private String interestRate;//利率
    private int point;//用户当前积分
    /**
     * gatherDiscount is a primitive double here and reads 0.0 when unset, whereas CartEntityRes
     * keeps the same name as a nullable Double.
     */
    private double gatherDiscount;

    public AddressEntity getAddress() {
        return address;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public String getCodCost() {
        return codCost != null ? codCost : "";
    }

    public void setCodCost(String codCost) {
        this.codCost = codCost;
    }

    public String getInstallmentLimit() {
        return installmentLimit != null ? installmentLimit : "";
    }

    public void setInstallmentLimit(String installmentLimit) {
        this.installmentLimit = installmentLimit;
    }

    public String getInterestRate() {
        return interestRate != null ? interestRate : "";
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getMaxInstallments() {
        return maxInstallments != null ? maxInstallments : "";
    }

    public void setMaxInstallments(String maxInstallments) {
        this.maxInstallments = maxInstallments;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public AddressEntity getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(AddressEntity orderAddress) {
        this.orderAddress = orderAddress;
    }

    public List<ConfirmOrderPriceEntityRes> getPrices() {
        return prices;
    }

    public void setPrices(List<ConfirmOrderPriceEntityRes> prices) {
        this.prices = prices;
    }

    public List<UserCouponsEntityRes> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserCouponsEntityRes> coupons) {
        this.coupons = coupons;
    }

    public List<ShippingEntity> getLogistics() {
        return logistics;
    }

    public void setLogistics(List<ShippingEntity> logistics) {
        this.logistics = logistics;
    }

    public double getGatherDiscount() {
        return gatherDiscount;
    }

    public void setGatherDiscount(double gatherDiscount) {
        this.gatherDiscount = gatherDiscount;
    }

    public List<GiftsEntityRes> getGifs() {
        return gifs;
    }

    public void setGifs(List<GiftsEntityRes> gifs) {
        this.gifs = gifs;
    }
}
