/*
 * One sort option in a product list: the label shown, the key sent in the request, and whether it
 * is chosen.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 商品排序方式的信息类
 */
public class GoodSortInfo {
    private int id;             //序号
    private String name;        //显示名称
    private String shortName;   //排序关键字（请求参数）
    private boolean check;      //是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * name and shortName both read null as empty strings.
     */
    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName != null ? shortName : "";
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * This class does not keep only one option checked, so callers must clear the other options
     * themselves.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
