/*
 * A warehouse the shopper can pick, with id and names from the server plus a selected flag for the
 * list.
 */
package com.cydavo.shop.base.entity.db;

/**
 * 仓库信息（服务器返回，并缓存在 t_storage 表中）
 */
public class StorageEntityRes {
    private int id;             //仓库 id
    private String name;        //仓库名
    private String shortName;   //仓库短名
    private boolean select;     //列表中是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Both name getters read null as an empty string, so text views need no null check.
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
