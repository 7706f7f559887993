/*
 * Holds one line item of an order response: Gson fills it from JSON, and it travels between
 * Android components as a Parcelable. Gson matches fields by name, and the SerializedName
 * alternates also accept keys with a lowercase inner word, such as "createdate" for "createDate".
 * The String getters turn null into "" so callers can skip null checks. Numeric fields stay zero
 * when the JSON omits them. writeToParcel and the Parcel constructor handle the same fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OrderListDetailEntityRes implements Parcelable {
    /**
     * May be null if the JSON has no such object. Its getter, unlike the String getters, has no
     * fallback. When parcelled it is written as a count followed by key/value pairs.
     */
    private Map<String,String> attributeMap;
    private int categoryId;
    private String commentState;
    /**
     * Gson accepts either "createDate" or "createdate" for this field. A missing key leaves it at
     * 0.
     */
    @SerializedName(value = "createDate",alternate = "createdate") private long createdate;
    private String id;
    private String imageUrl;
    @SerializedName(value = "listingId",alternate = "listingid") private String listingId;
    @SerializedName(value = "orderId",alternate = "orderid") private int orderId;
    @SerializedName(value = "originalPrice",alternate = "originalprice") private double originalPrice;
    /**
     * The alternate lowercases only the middle word. A key spelled "originalpricestr" matches
     * neither name, so the field stays null and getOriginalPriceStr returns "".
     */
    @SerializedName(value = "originalPriceStr",alternate = "originalpriceStr") private String originalPriceStr;
    @SerializedName(value = "parentId",alternate = "parentid") private String parentId;
    private double price;
    private String priceStr;
    private int qty;
    private String sku;
    private String spu;
    private int status;
    private int stock;
    private String title;
    @SerializedName(value = "totalPrices" ,alternate = "totalprices") private double totalPrices;
    @SerializedName(value = "totalPricesStr" ,alternate = "totalpricesStr") private String totalPricesStr;
    private String url;
    private double weight;
    @SerializedName(value = "commentId" ,alternate = "commentid") private String commentId;
    @SerializedName(value = "activityId" ,alternate = "activityid") private String activityId;
    private String activityCode;

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes show up in this object.
     * The result is null when no map was set or parsed.
     */
    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCommentState() {
        // A missing value reads as "", but the field itself stays null. writeToParcel writes that
        // null as is, so a copy rebuilt from a Parcel also reports "".
        return commentState!=null?commentState:"";
    }

    public void setCommentState(String commentState) {
        this.commentState = commentState;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public String getId() {
        return id!=null?id:"";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl!=null?imageUrl:"";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListingId() {
        return listingId!=null?listingId:"";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOriginalPriceStr() {
        return originalPriceStr!=null?originalPriceStr:"";
    }

    public void setOriginalPriceStr(String originalPriceStr) {
        this.originalPriceStr = originalPriceStr;
    }

    public String getParentId() {
        return parentId!=null?parentId:"";
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceStr() {
        return priceStr!=null?priceStr:"";
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getSku() {
        return sku!=null?sku:"";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSpu() {
        return spu!=null?spu:"";
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title!=null?title:"";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalPrices() {
        return totalPrices;
    }

    public void setTotalPrices(double totalPrices) {
        this.totalPrices = totalPrices;
    }

    public String getTotalPricesStr() {
        return totalPricesStr!=null?totalPricesStr:"";
    }

    public void setTotalPricesStr(String totalPricesStr) {
        this.totalPricesStr = totalPricesStr;
    }

    public String getUrl() {
        return url!=null?url:"";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getCommentId() {
        return commentId!=null?commentId:"";
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getActivityId() {
        return activityId!=null?activityId:"";
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityCode() {
        return activityCode!=null?activityCode:"";
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    @Override
    public int describeContents() {
        // None of the fields hold file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.attributeMap != null) {
            // The count goes first so the reader knows how many pairs follow. For example,
            // {"color":"red","size":"M"} writes 2, then "color", "red", "size", "M".
            dest.writeInt(this.attributeMap.size());
            // Pairs follow the map's own iteration order. The reader puts them into a HashMap, so
            // a different original order is not kept.
            for (Map.Entry<String, String> entry : this.attributeMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // -1 marks a missing map for the reading constructor
            dest.writeInt(-1);
        }
        // From here each field is written in a fixed sequence that the Parcel constructor reads
        // back one for one. A new field must be added at the same position in both methods.
        dest.writeInt(this.categoryId);
        dest.writeString(this.commentState);
        dest.writeLong(this.createdate);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.listingId);
        dest.writeInt(this.orderId);
        dest.writeDouble(this.originalPrice);
        dest.writeString(this.originalPriceStr);
        dest.writeString(this.parentId);
        dest.writeDouble(this.price);
        dest.writeString(this.priceStr);
        dest.writeInt(this.qty);
        dest.writeString(this.sku);
        dest.writeString(this.spu);
        dest.writeInt(this.status);
        dest.writeInt(this.stock);
        dest.writeString(this.title);
        dest.writeDouble(this.totalPrices);
        dest.writeString(this.totalPricesStr);
        dest.writeString(this.url);
        dest.writeDouble(this.weight);
        dest.writeString(this.commentId);
        dest.writeString(this.activityId);
        dest.writeString(this.activityCode);
    }

    /**
     * Gson uses this no-argument constructor, when present, before it sets fields by reflection.
     * Fields missing from the JSON keep their defaults.
     */
    public OrderListDetailEntityRes() {
    }

    protected OrderListDetailEntityRes(Parcel in) {
        // Reads the count that writeToParcel put first. Any other starting read would misalign the
        // whole stream.
        int attributeMapSize = in.readInt();
        if (attributeMapSize != -1) {
            // A count of 0 gives an empty map rather than null, so an empty map and a missing one
            // stay different after the round trip. The count also sets the map's initial capacity.
            this.attributeMap = new HashMap<String,String>(attributeMapSize);
            for (int i = 0; i < attributeMapSize; i++) {
                String key = in.readString();
                String value = in.readString();
                // readString returns null for a null that was written, so null keys or values come
                // back as null. Keys cannot repeat because they came from a Map.
                this.attributeMap.put(key, value);
            }
        }
        // These reads match the writes in writeToParcel type for type and in the same order.
        // Reading an int where a long was written, or skipping one field, would shift every later
        // value.
        this.categoryId = in.readInt();
        this.commentState = in.readString();
        // The long read here pairs with the writeLong of createdate. Using readInt would leave
        // four bytes unread and corrupt every later field.
        this.createdate = in.readLong();
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.listingId = in.readString();
        this.orderId = in.readInt();
        this.originalPrice = in.readDouble();
        this.originalPriceStr = in.readString();
        this.parentId = in.readString();
        this.price = in.readDouble();
        this.priceStr = in.readString();
        this.qty = in.readInt();
        this.sku = in.readString();
        this.spu = in.readString();
        this.status = in.readInt();
        this.stock = in.readInt();
        this.title = in.readString();
        this.totalPrices = in.readDouble();
        this.totalPricesStr = in.readString();
        this.url = in.readString();
        this.weight = in.readDouble();
        this.commentId = in.readString();
        this.activityId = in.readString();
        // This is the last value written, so after this read the Parcel position sits just past
        // this object's data. That lets a caller read objects packed next to each other.
        this.activityCode = in.readString();
    }

    /**
     * The Parcelable contract needs a public static CREATOR field. Android reflects on it to
     * rebuild the object from a Parcel.
     */
    public static final Creator<OrderListDetailEntityRes> CREATOR = new Creator<OrderListDetailEntityRes>() {
        @Override
        public OrderListDetailEntityRes createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads the fields in order.
            return new OrderListDetailEntityRes(source);
        }

        @Override
        public OrderListDetailEntityRes[] newArray(int size) {
            // Gives back an array of the requested size with every slot null. Android fills it
            // when it unpacks an array of these items.
            return new OrderListDetailEntityRes[size];
        }
    };
}
