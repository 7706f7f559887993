package com.cydavo.shop.base.entity.responsenew;

import java.util.List;

/**
 * One page of the order list.
 */
public class OrderEntityRes {
    private List<OrderListEntityRes> list;

    public List<OrderListEntityRes> getList() {
        return list;
    }
}
