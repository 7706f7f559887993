package com.cydavo.shop.base.entity.constants;

/**
 * Payment type strings. TYPE_PAY_PAY_PAL must stay equal to OrderEntity.getTypePaypal().
 */
public class OrderType {
    public final static String TYPE_PAY_OCEAN_PAY = "oceanpayment_credit";
    public final static String TYPE_PAY_PAY_PAL = "paypal";
    public final static String TYPE_PAY_H5 = "paypal-ec";

}
