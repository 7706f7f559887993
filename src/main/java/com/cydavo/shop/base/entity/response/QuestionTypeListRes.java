/*
 * Read-only question type. id, name and value are exposed through getters only, and none falls
 * back when null.
 */
package com.cydavo.shop.base.entity.response;

/**
 * 提问类型
 * value 为提交提问时使用的类型值
 */
public class QuestionTypeListRes {
    private int id;
    private String name;    //类型名称
    private String value;   //类型值

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
