package com.cydavo.shop.base.entity.requestnew;

/**
 * Removes gifts from the cart. giftId and activityCode hold comma-terminated lists.
 */
public class DelGiftReqEntity {
    private String userid;
    private String activityCode;
    private String giftId;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
