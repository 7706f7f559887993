package com.cydavo.shop.base.entity.responsenew;

/**
 * One product type of a listing's aggregation (key "mutil.productTypes.productTypeId").
 */
public class ProductTypeId {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
