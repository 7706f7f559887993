/*
 * One selectable value in a product's attribute tree, with its level, image and checked and shown
 * flags; clone gives a field-by-field copy.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 商品属性值实体（属性树中的一个值）
 */
public class AttrEntity implements Cloneable {
    @Override
    public Object clone() {
        // super.clone copies each field, so the copy shares the key, value, floor and imgUrl
        // objects, which are immutable String and Integer values.
        AttrEntity entity = null;
        try {
            entity = (AttrEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }

    private String key;         //属性名
    private String value;       //属性值
    private Integer floor;      //层级
    private String imgUrl;      //属性图片
    private boolean check;      //是否选中
    private boolean show;       //是否可选（显示）

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
