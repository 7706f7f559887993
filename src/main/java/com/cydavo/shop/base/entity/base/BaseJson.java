package com.cydavo.shop.base.entity.base;

/**
 * 接口返回的公共字段: ret 为 1 表示成功, errCode 和 errMsg 为后台给出的错误码和提示
 */
public class BaseJson {
    private int ret;
    private int errCode;
    private String errMsg;

    public int getRet() {
        return ret;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
