/*
 * A plain holder for a search word with a quantity and lid, where getWord turns a missing word
 * into an empty string.
 */
package com.cydavo.shop.base.entity.db;

/**
 * 搜索数据
 */

public class SearchEntity {
    private String word;
    private int qty;
    private int lid;

    public String getWord() {
        return word != null ? word : "";
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }
}
