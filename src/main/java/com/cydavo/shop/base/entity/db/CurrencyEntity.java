package com.cydavo.shop.base.entity.db;

import android.text.TextUtils;


/**
 * Currency row. The code getter falls back to "USD", while the symbol getter falls back to "".
 */
public class CurrencyEntity {
    private int iid;
    private String ccode;
    private String csymbol;

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getCcode() {
        // Both null and empty map to "USD", so callers always get a non-empty code.
        return TextUtils.isEmpty(ccode) ? "USD" : ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getCsymbol() {
        return csymbol != null ? csymbol : "";
    }

    public void setCsymbol(String csymbol) {
        this.csymbol = csymbol;
    }

    public final static String IID = "iid";
    public final static String C_CODE = "c_code";
    public final static String C_SYMBOL = "c_symbol";
    /**
     * Not part of columns, so it is not read from this table through that list.
     */
    public final static String CURRENCY_ID="currencyId";
    public final static String[] columns = {IID, C_CODE, C_SYMBOL};

    @Override
    public String toString() {
        return "CurrencyEntity{" +
                "iid=" + iid +
                ", ccode='" + ccode + '\'' +
                ", csymbol='" + csymbol + '\'' +
                '}';
    }
}
