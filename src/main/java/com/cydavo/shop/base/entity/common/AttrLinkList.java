/*
 * Holds an ordered list of AttrEntity items in a LinkedList, exposed through a plain getter and
 * setter pair.
 */
package com.cydavo.shop.base.entity.common;

import java.util.LinkedList;

/**
 * 保持顺序的链表结构数据
 */
public class AttrLinkList {
    private LinkedList<AttrEntity> attr;


    public LinkedList<AttrEntity> getAttr() {
        return attr;
    }

    public void setAttr(LinkedList<AttrEntity> attr) {
        this.attr = attr;
    }
}
