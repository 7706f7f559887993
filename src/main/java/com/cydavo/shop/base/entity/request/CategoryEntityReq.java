package com.cydavo.shop.base.entity.request;

/**
 * Category tree request. It carries no parameters of its own.
 */
public class CategoryEntityReq {
}
