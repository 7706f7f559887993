package com.cydavo.shop.base.entity.request;

public class AddCommentEntityReq {
}
