/*
 * Settings the phone sends to the watch: language and its id, currency code and symbol, and the
 * user's email; it has only setters, because Gson reads the fields directly.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 手机发送给手表的设置信息（以 Gson 序列化后发送）
 */
public class PhoneInfoEntity {
    private String language;    //语言
    private int languageId;     //语言 id
    private String ccode;       //币种 code
    private String csymbol;     //币种 symbol
    private String email;       //用户邮箱

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setCsymbol(String csymbol) {
        this.csymbol = csymbol;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
