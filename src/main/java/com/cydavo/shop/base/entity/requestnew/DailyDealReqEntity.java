/*
 * Request holding a depot name and a date, both as plain strings; no format is checked, and null
 * is returned when unset.
 */
package com.cydavo.shop.base.entity.requestnew;

public class DailyDealReqEntity {
    private String deportName;
    private String date;

    public String getDeportName() {
        return deportName;
    }

    public void setDeportName(String deportName) {
        this.deportName = deportName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
