package com.cydavo.shop.base.entity.common;

/**
 * 用户可评论信息（UserCanCommentRes 的 data 部分）
 */
public class UserCanCommentEntity {
}
