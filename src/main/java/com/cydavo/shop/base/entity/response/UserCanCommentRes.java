/*
 * Wraps a single UserCanCommentEntity as the data of a BaseJson response; getData returns null
 * until setData is called.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.UserCanCommentEntity;

public class UserCanCommentRes extends BaseJson {
    private UserCanCommentEntity data;

    public UserCanCommentEntity getData() {
        return data;
    }

    public void setData(UserCanCommentEntity data) {
        this.data = data;
    }
}
