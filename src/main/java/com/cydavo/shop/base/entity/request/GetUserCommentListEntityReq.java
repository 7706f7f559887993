package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * The user's own reviews. status -1 asks for every status; dateType narrows by date.
 */
public class GetUserCommentListEntityReq extends BaseAttr {
    private int status;
    private int dateType;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }
}
