package com.cydavo.shop.base.entity.responsenew;

/**
 * One row of the home feed: type is the row's view type and obj its data, a HomeOthersEntity
 * for the section rows or a GoodsEntity for a goods row.
 */
public class HomeEntity {
    private int type;
    private Object obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
