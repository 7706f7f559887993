/*
 * A shipping option read through getters. check is the only field with a setter, so it carries the
 * selection while the other fields stay as received.
 */
package com.cydavo.shop.base.entity.response;

/**
 * 运输方式实体
 * type 为运输类型，例如 "SurfaceType"（无追踪）、"CODType"（货到付款）
 */
public class ShippingEntity {
    private String code;        //运输方式编码
    private String title;       //运输方式名称
    private String description; //运输时效描述
    private String type;        //运输类型
    private double price;       //运费
    private boolean isShow;     //是否显示
    private boolean check;      //是否选中

    /**
     * code, title, description and type all return an empty string for null, so string
     * comparisons, such as on type, cannot throw.
     */
    public String getCode() {
        return code != null ? code : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getType() {
        return type != null ? type : "";
    }

    public double getPrice() {
        return price;
    }

    /**
     * The getter name doubles the prefix because the field itself is named isShow.
     */
    public boolean isIsShow() {
        return isShow;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
