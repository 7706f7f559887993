package com.cydavo.shop.base.entity.response;

/**
 * PayPal 下单返回中的订单商品项（SaveOrderByPaypalEntityRes.items）
 */
public class OrderGoodsItemEntityRes {
}
