package com.cydavo.shop.base.entity.base;

/**
 * 空返回实体类
 */
public class EmptyEntity extends BaseJson {
}
