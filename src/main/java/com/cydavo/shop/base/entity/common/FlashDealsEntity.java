/*
 * Carries one promotion for a listing: identity, price, title, limits, dates and flags, plus two
 * lists of time segments built from the nested ActDistanceBean. The int constants name promotion
 * kinds, split into flash-sale distance kinds and other activity kinds. Most string getters fall
 * back to an empty string for null, while the lists, appPrice and isShowUrl are returned as
 * stored. The class and the nested bean are both Serializable, so the segment beans can be
 * serialized along with the promotion.
 */
package com.cydavo.shop.base.entity.common;

import java.io.Serializable;
import java.util.List;

/**
 * 闪购数据实体
 */
public class FlashDealsEntity implements Serializable {

    //闪购活动距离各个活动时间的类型
    //闪购活动距离-进度条
    public static final int ACTIVITY_DISTANCE = 4;
    //闪购活动距离-计时
    public static final int COUNT_DISTANCE = 3;
    //闪购活动距离-闪购时效
    public static final int TIME_DISTANCE = 2;
    //闪购活动距离-闪购价格
    public static final int PRICE_DISTANCE = 1;

    //其他活动类型
    //新用户优惠
    public static final int NEW_USER_PRIVILEGE = 5;
    //阶梯满减
    public static final int LADDER_FULL_CUT = 6;
    //阶梯满折
    public static final int LADDER_FULL_DISCOUNT = 7;
    //每满立减
    public static final int EVERY_FULL_CUT = 8;
    //阶梯满赠
    public static final int LADDER_FULL_GIVE = 9;
    //每满赠送
    public static final int EVERY_FULL_GIVE = 10;

    /**
     * Numeric flags such as isStopCart and isSale are ints rather than booleans, so each reads as
     * 0 until set.
     */
    private int actId;// 活动id
    private String actCode;//活动编码
    /**
     * actPrice is a primitive double and reads 0.0 when unset, while appPrice below is a boxed
     * Double that stays null until set.
     */
    private double actPrice;//活动价,
    private String actTitle;//活动标题,
    private String actDesc;//活动描述,
    private int actQty;//活动售数,
    private int limitSale;//商品限购数,
    private String actUrl;//活动链接,
    private int actType;//活动类型
    private String startDate;//开始时间
    private String endDate;//结束时间
    /**
     * lastCount and the segment counts are plain ints; nothing here converts between them and the
     * date strings.
     */
    private int lastCount;//闪购开始时效
    private int isStopCart;//是否停止购物车
    private String isShowUrl;//是否展示链接
    private int isSale;//商品是否参与当前活动
    private int groupId;//闪购分组Id
    private String listingId;
    private int storageId;//所属仓库id
    private boolean isCollect;//是否收藏 true-已收藏 false-未收藏
    /**
     * Assigning getAppPrice() to a double throws NullPointerException while the field is still
     * null.
     */
    private Double appPrice;//app应用价格

    /**
     * Both lists start as null and their getters return them without a default, so callers check
     * for null before iterating.
     */
    private List<ActDistanceBean> actDateList; //日期进度
    private List<ActDistanceBean> actCountList; //时间进度

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActCode() {
        return actCode != null ? actCode : "";
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public double getActPrice() {
        return actPrice;
    }

    public void setActPrice(double actPrice) {
        this.actPrice = actPrice;
    }

    public String getActTitle() {
        return actTitle != null ? actTitle : "";
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActDesc() {
        return actDesc != null ? actDesc : "";
    }

    public void setActDesc(String actDesc) {
        this.actDesc = actDesc;
    }

    public int getActQty() {
        return actQty;
    }

    public void setActQty(int actQty) {
        this.actQty = actQty;
    }

    public String getActUrl() {
        return actUrl != null ? actUrl : "";
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getStartDate() {
        return startDate != null ? startDate : "";
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate != null ? endDate : "";
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getLimitSale() {
        return limitSale;
    }

    public void setLimitSale(int limitSale) {
        this.limitSale = limitSale;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    /**
     * The accessors use the name collect, so a bean-based mapper sees a property called collect,
     * not isCollect.
     */
    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public Double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(Double appPrice) {
        this.appPrice = appPrice;
    }

    public List<ActDistanceBean> getActDateList() {
        return actDateList;
    }

    public void setActDateList(List<ActDistanceBean> actDateList) {
        this.actDateList = actDateList;
    }

    public List<ActDistanceBean> getActCountList() {
        return actCountList;
    }

    public void setActCountList(List<ActDistanceBean> actCountList) {
        this.actCountList = actCountList;
    }

    public int getIsStopCart() {
        return isStopCart;
    }

    public void setIsStopCart(int isStopCart) {
        this.isStopCart = isStopCart;
    }

    /**
     * Unlike the other string getters, this returns null when unset rather than an empty string.
     */
    public String getIsShowUrl() {
        return isShowUrl;
    }

    public void setIsShowUrl(String isShowUrl) {
        this.isShowUrl = isShowUrl;
    }

    /**
     * 闪购或其他活动中的各时间区间对象
     */
    public static class ActDistanceBean implements Serializable, Cloneable {

        //0：已结束，1：未开始（当前时间小于开始时间），2正在进行中
        public static final int OVER = 0;
        /**
         * The three constants give type its states: OVER 0, NOT_REACH 1, CURRENT_CHECK 2; a
         * freshly built bean has type 0 and so reads as OVER.
         */
        public static final int NOT_REACH = 1;
        public static final int CURRENT_CHECK = 2;
        private int type;         //0：已结束，1：未开始（当前时间小于开始时间），2正在进行中
        private double price;      //此时段的闪购价
        /**
         * The time bounds are strings whose getters default to an empty string, while beginCount
         * and endCount are plain ints that default to 0.
         */
        private String beginTime;    //此时段的时间点
        private String endTime;
        private int beginCount;
        private int endCount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBeginTime() {
            return beginTime != null ? beginTime : "";
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime != null ? endTime : "";
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getBeginCount() {
            return beginCount;
        }

        public void setBeginCount(int beginCount) {
            this.beginCount = beginCount;
        }

        public int getEndCount() {
            return endCount;
        }

        public void setEndCount(int endCount) {
            this.endCount = endCount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Object.clone copies the fields one by one; since every field is a primitive or an
         * immutable String, the copy shares no mutable state with the original.
         */
        @Override
        public ActDistanceBean clone() {
            ActDistanceBean entity = null;
            try {
                entity = (ActDistanceBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return entity;
        }
    }
}
