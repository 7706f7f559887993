package com.cydavo.shop.base.entity.responsenew;

/**
 * A review label offered for one listing.
 */
public class LabelEntityRes {
    private String labelId;
    private String labelName;

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }
}
