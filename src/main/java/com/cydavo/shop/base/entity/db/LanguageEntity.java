/*
 * Holds one language entry with its name, numeric id and currency, plus the key strings cname,
 * currency and iid gathered in columns.
 */
package com.cydavo.shop.base.entity.db;

/**
 * Language
 *
 */

public class LanguageEntity {

    public static final String CNAME = "cname";
    public static final String CURRENCY = "currency";
    public static final String IID = "iid";
    /**
     * columns lists the keys in the order iid, cname, currency; I_LID is kept apart and is not in
     * it.
     */
    public static final String[] columns = new String[]{IID, CNAME, CURRENCY};
    public static final String I_LID = "i_lid";

    /**
     * Name
     */
    private String cname;
    /**
     * Identification
     */
    private int iid;
    /**
     * Currency
     */
    private String currency;

    public String getCname() {
        return cname != null ? cname : "";
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * An unset id of 0 is reported as 1, so a fresh entity gives getIid() == 1, while toString
     * prints the raw field and would show 0.
     */
    public int getIid() {
        return iid == 0 ? 1 : iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "LanguageEntity{" +
                "iid=" + iid +
                ", cname='" + cname + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
