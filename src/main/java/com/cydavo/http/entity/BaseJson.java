package com.cydavo.http.entity;

/**
 * 接口返回的基础结构: ret 为 1 表示成功, msg 为接口给出的提示信息
 */
public class BaseJson {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
