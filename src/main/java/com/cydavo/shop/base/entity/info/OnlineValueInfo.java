/*
 * Holds remote switches and a notice text for the app, with each switch kept as a string flag. The
 * defaults are "0" for maintenance and for the alternate payment channel, "1" for comments, and
 * null for the notice. The notice getter returns "" while it is null.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 在线参数的信息类
 */
public class OnlineValueInfo {
    private String isSystemMaintaining = "0";	//是否系统维护，默认否
    private String isUseBraintreePay = "0";	//是否使用braintree支付通道，默认否
    private String isOpenCommentApp="1";	//是否开启评论，默认开
    private String appNotification;	//客户端通知

    /**
     * Explicit no-argument constructor; every field keeps its declared default.
     */
    public OnlineValueInfo(){

    }

    public String getIsSystemMaintaining() {
        return isSystemMaintaining != null ? isSystemMaintaining : "";
    }

    public void setIsSystemMaintaining(String isSystemMaintaining) {
        this.isSystemMaintaining = isSystemMaintaining;
    }

    public String getIsUseBraintreePay() {
        return isUseBraintreePay != null ? isUseBraintreePay : "";
    }

    public void setIsUseBraintreePay(String isUseBraintreePay) {
        this.isUseBraintreePay = isUseBraintreePay;
    }

    public String getIsOpenCommentApp() {
        return isOpenCommentApp != null ? isOpenCommentApp : "";
    }

    public void setIsOpenCommentApp(String isOpenCommentApp) {
        this.isOpenCommentApp = isOpenCommentApp;
    }

    public String getAppNotification() {
        return appNotification != null ? appNotification : "";
    }

    public void setAppNotification(String appNotification) {
        this.appNotification = appNotification;
    }

    @Override
    public String toString() {
        // Prints raw fields, so an unset notice shows as "null" even though its getter returns "".
        return "OnlineValueInfo{" +
                "isSystemMaintaining='" + isSystemMaintaining + '\'' +
                ", isUseBraintreePay='" + isUseBraintreePay + '\'' +
                ", isOpenCommentApp='" + isOpenCommentApp + '\'' +
                ", appNotification='" + appNotification + '\'' +
                '}';
    }
}
