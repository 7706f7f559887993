package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;

import java.util.List;

/**
 * Receives coupon lists with a load-more flag and an int type, and supplies a tag.
 */
public interface CouponView {

    void showCoupons(boolean isLoadMore,List<UserCouponsEntityRes> dataObjects,int type);

    String getTag();
}
