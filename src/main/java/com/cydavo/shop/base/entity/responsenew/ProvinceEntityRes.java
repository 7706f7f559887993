/*
 * Holds one province name from a response; only a getter reads it, and nothing here sets it.
 */
package com.cydavo.shop.base.entity.responsenew;

public class ProvinceEntityRes {
    private String name;

    public String getName() {
        return name;
    }
}
