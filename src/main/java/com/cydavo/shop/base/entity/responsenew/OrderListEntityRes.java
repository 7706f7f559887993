/*
 * Holds one order as a mutable bean that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. Gson writes the fields directly, and callers then read them through
 * getters. Most String getters turn a missing value into an empty string, while nested objects and
 * lists come back as stored, possibly null. To cross an Intent or process boundary, writeToParcel
 * flattens every field in a fixed sequence, and the Parcel constructor, reached through CREATOR,
 * reads them back in exactly that sequence, so the two lists of calls must stay aligned.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Several amounts and dates come as a pair: a number such as grandTotal and a String such as
 * grandTotalStr. Nothing here derives one from the other, so code that changes one must set the
 * other itself.
 */
public class OrderListEntityRes implements Parcelable {

    /**
     * Gson accepts either the camel-case or the all-lower-case key for this field, but writes only
     * the first name when serializing. The same pattern is used on every annotated field below.
     */
    @SerializedName(value = "allowPay",alternate = "allowpay")
    private boolean allowPay;
    /**
     * Fields without an annotation, like this one, match only a JSON key spelled exactly like the
     * field name. This nested object must itself be Parcelable, because writeParcelable accepts
     * nothing else.
     */
    private BilAddressEntityRes bilAddress;
    private String cancelDateStr;
    /**
     * A primitive that is absent from the JSON keeps its default of 0, so a real 0 cannot be told
     * apart from a missing value.
     */
    private int cancelLimit;
    private double codCost;
    private String codCostStr;
    @SerializedName(value = "createDate",alternate = "createdate")
    private long createDate;
    @SerializedName(value = "createDateStr",alternate = "createdateStr")
    private String createDateStr;
    private String currency;
    private String email;
    private double extra;
    private String extraStr;
    @SerializedName(value = "grandTotal",alternate = "grandtotal")
    private double grandTotal;//总金额
    @SerializedName(value = "grandTotalStr",alternate = "grandtotalStr")
    private String grandTotalStr;//总金额
    /**
     * The int id stays 0 when the key is missing, and it is written and read with writeInt and
     * readInt.
     */
    private int id;
    private String ip;
    @SerializedName(value = "memberEmail",alternate = "memberemail")
    private String memberEmail;
    @SerializedName(value = "orderNumber",alternate = "ordernumber")
    private String orderNumber;//订单号
    @SerializedName(value = "orderPoint",alternate = "orderpoint")
    private int orderPoint;
    /**
     * channel, tag and interest carry no alternate keys, so the lower-case spellings that other
     * fields accept are not accepted for them.
     */
    private String channel;
    private String tag;
    private String interest;
    @SerializedName(value = "orderSubTotal",alternate = "ordersubtotal")
    private double orderSubTotal;//订单小计
    @SerializedName(value = "transactionId",alternate = "transactionid")
    private String transactionId;
    @SerializedName(value = "paymentDate",alternate = "paymentdate")
    private String paymentDate;
    private String origin;
    private String message;
    @SerializedName(value = "orderSubTotalStr",alternate = "ordersubtotalStr")
    private String orderSubTotalStr;
    @SerializedName(value = "orderType",alternate = "ordertype")
    private String orderType;
    private String extraParas;
    private String cancelDate;
    @SerializedName(value = "paymentDateStr",alternate = "paymentdateStr")
    private String paymentDateStr;
    @SerializedName(value = "paymentId",alternate = "paymentid")
    private String paymentId;
    @SerializedName(value = "paymentStatus",alternate = "paymentstatus")
    private int paymentStatus;
    @SerializedName(value = "paymentType",alternate = "paymenttype")
    private String paymentType;
    private String remark;
    private ShippingAddressEntityRes shippingAddress;
    private ShippingMethodInfoEntityRes shippingMethodInfo;//配送方式
    @SerializedName(value = "shippingCode",alternate = "shippingcode")
    private String shippingCode;
    @SerializedName(value = "shippingMethodId",alternate = "shippingmethodid")
    private int shippingMethodId;
    @SerializedName(value = "shippingPrice",alternate = "shippingprice")
    private double shippingPrice;//配送方式价格
    @SerializedName(value = "shippingPriceStr",alternate = "shippingpriceStr")
    private String shippingPriceStr;//配送方式价格
    /**
     * show and status are plain ints with no mapping defined here. Any meaning of their values
     * lies with the code that reads them.
     */
    private int show;
    private int status;//订单状态
    private String statusName;//订单状态值
    private String statusStr;//订单状态str
    @SerializedName(value = "storageId",alternate = "storageid")
    private int storageId;
    private String symbol;
    @SerializedName(value = "userId", alternate = "userid")
    private String userId;
    @SerializedName(value = "vHost", alternate = "vhost")
    private String vHost;
    @SerializedName(value = "websiteId",alternate = "websiteid")
    private int websiteId;

    /**
     * Each of the three lists must hold Parcelable elements so that writeTypedList can write them.
     * A missing JSON key leaves the list null.
     */
    private List<OrderListDetailEntityRes> details;//商品详情
    private List<ShippingMethodInfoEntityRes> shippingMethodInfos;
    private List<DiscountEntityRes> discounts;

    /**
     * Returns false when the key was absent, because the field keeps its boolean default.
     */
    public boolean isAllowPay() {
        return allowPay;
    }

    public void setAllowPay(boolean allowPay) {
        this.allowPay = allowPay;
    }

    /**
     * Object and list getters have no fallback value and may return null.
     */
    public BilAddressEntityRes getBilAddress() {
        return bilAddress;
    }

    public void setBilAddress(BilAddressEntityRes bilAddress) {
        this.bilAddress = bilAddress;
    }

    /**
     * Substitutes "" for null so callers can use the string without a check. The setter still
     * stores null as given, and writeToParcel writes the raw field.
     */
    public String getCancelDateStr() {
        return null == cancelDateStr ? "" : cancelDateStr;
    }

    public void setCancelDateStr(String cancelDateStr) {
        this.cancelDateStr = cancelDateStr;
    }

    public int getCancelLimit() {
        return cancelLimit;
    }

    public void setCancelLimit(int cancelLimit) {
        this.cancelLimit = cancelLimit;
    }

    public double getCodCost() {
        return codCost;
    }

    public void setCodCost(double codCost) {
        this.codCost = codCost;
    }

    public String getCodCostStr() {
        return null == codCostStr ? "" : codCostStr;
    }

    public void setCodCostStr(String codCostStr) {
        this.codCostStr = codCostStr;
    }

    /**
     * Holds the long value. createDateStr is a separate String, and neither is derived from the
     * other.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCreateDateStr() {
        return null == createDateStr ? "" : createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getCurrency() {
        return null == currency ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEmail() {
        return null == email ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getExtra() {
        return extra;
    }

    public void setExtra(double extra) {
        this.extra = extra;
    }

    public String getExtraStr() {
        return null == extraStr ? "" : extraStr;
    }

    public void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }

    /**
     * Returns the stored double as it is. No rounding happens here, so grandTotalStr should be
     * used when the text must match what the server sent.
     */
    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getGrandTotalStr() {
        return null == grandTotalStr ? "" : grandTotalStr;
    }

    public void setGrandTotalStr(String grandTotalStr) {
        this.grandTotalStr = grandTotalStr;
    }

    /**
     * Returns 0 when the id key was missing from the JSON.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return null == ip ? "" : ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMemberEmail() {
        return null == memberEmail ? "" : memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getOrderNumber() {
        return null == orderNumber ? "" : orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderPoint() {
        return orderPoint;
    }

    public void setOrderPoint(int orderPoint) {
        this.orderPoint = orderPoint;
    }

    public String getChannel() {
        return null == channel ? "" : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTag() {
        return null == tag ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInterest() {
        return null == interest ? "" : interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public double getOrderSubTotal() {
        return orderSubTotal;
    }

    public void setOrderSubTotal(double orderSubTotal) {
        this.orderSubTotal = orderSubTotal;
    }

    public String getTransactionId() {
        return null == transactionId ? "" : transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentDate() {
        return null == paymentDate ? "" : paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getOrigin() {
        return null == origin ? "" : origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getMessage() {
        return null == message ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderSubTotalStr() {
        return null == orderSubTotalStr ? "" : orderSubTotalStr;
    }

    public void setOrderSubTotalStr(String orderSubTotalStr) {
        this.orderSubTotalStr = orderSubTotalStr;
    }

    public String getOrderType() {
        return null == orderType ? "" : orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getExtraParas() {
        return null == extraParas ? "" : extraParas;
    }

    public void setExtraParas(String extraParas) {
        this.extraParas = extraParas;
    }

    public String getCancelDate() {
        return null == cancelDate ? "" : cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getPaymentDateStr() {
        return null == paymentDateStr ? "" : paymentDateStr;
    }

    public void setPaymentDateStr(String paymentDateStr) {
        this.paymentDateStr = paymentDateStr;
    }

    public String getPaymentId() {
        return null == paymentId ? "" : paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentType() {
        return null == paymentType ? "" : paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRemark() {
        return null == remark ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ShippingAddressEntityRes getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddressEntityRes shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public ShippingMethodInfoEntityRes getShippingMethodInfo() {
        return shippingMethodInfo;
    }

    public void setShippingMethodInfo(ShippingMethodInfoEntityRes shippingMethodInfo) {
        this.shippingMethodInfo = shippingMethodInfo;
    }

    /**
     * Returns the raw field, so unlike its String neighbours it can yield null.
     */
    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public int getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(int shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(double shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getShippingPriceStr() {
        return null == shippingPriceStr ? "" : shippingPriceStr;
    }

    public void setShippingPriceStr(String shippingPriceStr) {
        this.shippingPriceStr = shippingPriceStr;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    /**
     * status is a plain int. statusName and statusStr are set on their own and are never looked up
     * from it.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return null == statusName ? "" : statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusStr() {
        return null == statusStr ? "" : statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public String getSymbol() {
        return null == symbol ? "" : symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getUserId() {
        return null == userId ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getvHost() {
        return null == vHost ? "" : vHost;
    }

    public void setvHost(String vHost) {
        this.vHost = vHost;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object. After
     * unparceling, the list is an ArrayList.
     */
    public List<OrderListDetailEntityRes> getDetails() {
        return details;
    }

    /**
     * Stores the caller's reference, so later changes to that list show up here.
     */
    public void setDetails(List<OrderListDetailEntityRes> details) {
        this.details = details;
    }

    public List<ShippingMethodInfoEntityRes> getShippingMethodInfos() {
        return shippingMethodInfos;
    }

    public void setShippingMethodInfos(List<ShippingMethodInfoEntityRes> shippingMethodInfos) {
        this.shippingMethodInfos = shippingMethodInfos;
    }

    public List<DiscountEntityRes> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<DiscountEntityRes> discounts) {
        this.discounts = discounts;
    }


    /**
     * Reports no special contents such as file descriptors. Nested objects are not consulted for
     * their own flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the boolean as one byte, 1 or 0. The reader turns any non-zero byte back into
        // true, so true becomes 1 and reads back as true.
        dest.writeByte(this.allowPay ? (byte) 1 : (byte) 0);
        // Writes the object's class name before its contents, or a null marker. This is why the
        // read side needs a class loader that can resolve that name.
        dest.writeParcelable(this.bilAddress, flags);
        // writeString accepts null and marks it, so readString returns null for a field that was
        // null here.
        dest.writeString(this.cancelDateStr);
        dest.writeInt(this.cancelLimit);
        dest.writeDouble(this.codCost);
        dest.writeString(this.codCostStr);
        // createDate is the only long. The matching read at the same position must be readLong, or
        // every later field shifts.
        dest.writeLong(this.createDate);
        dest.writeString(this.createDateStr);
        dest.writeString(this.currency);
        dest.writeString(this.email);
        dest.writeDouble(this.extra);
        dest.writeString(this.extraStr);
        dest.writeDouble(this.grandTotal);
        dest.writeString(this.grandTotalStr);
        dest.writeInt(this.id);
        dest.writeString(this.ip);
        dest.writeString(this.memberEmail);
        dest.writeString(this.orderNumber);
        dest.writeInt(this.orderPoint);
        dest.writeString(this.channel);
        dest.writeString(this.tag);
        dest.writeString(this.interest);
        dest.writeDouble(this.orderSubTotal);
        dest.writeString(this.transactionId);
        dest.writeString(this.paymentDate);
        dest.writeString(this.origin);
        dest.writeString(this.message);
        dest.writeString(this.orderSubTotalStr);
        dest.writeString(this.orderType);
        dest.writeString(this.extraParas);
        dest.writeString(this.cancelDate);
        dest.writeString(this.paymentDateStr);
        dest.writeString(this.paymentId);
        dest.writeInt(this.paymentStatus);
        dest.writeString(this.paymentType);
        dest.writeString(this.remark);
        // The two nested objects are written in this order, shippingAddress and then
        // shippingMethodInfo. The constructor reads them in the same order.
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeParcelable(this.shippingMethodInfo, flags);
        dest.writeString(this.shippingCode);
        dest.writeInt(this.shippingMethodId);
        dest.writeDouble(this.shippingPrice);
        dest.writeString(this.shippingPriceStr);
        dest.writeInt(this.show);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeString(this.statusStr);
        dest.writeInt(this.storageId);
        dest.writeString(this.symbol);
        dest.writeString(this.userId);
        dest.writeString(this.vHost);
        dest.writeInt(this.websiteId);
        // Writes the size and then each element without class names, so the reader must supply the
        // element type's CREATOR. A null list is written as size -1.
        dest.writeTypedList(this.details);
        dest.writeTypedList(this.shippingMethodInfos);
        dest.writeTypedList(this.discounts);
    }

    /**
     * No-argument constructor used by Gson and by callers. It leaves every field at its default
     * until it is populated.
     */
    public OrderListEntityRes() {
    }

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. If one
     * side gained or lost a call, each later read would take bytes meant for another field. For
     * example, an extra string before cancelLimit would make readInt consume part of that string.
     */
    protected OrderListEntityRes(Parcel in) {
        this.allowPay = in.readByte() != 0;
        // Uses the nested type's class loader to resolve the class name written by
        // writeParcelable.
        this.bilAddress = in.readParcelable(BilAddressEntityRes.class.getClassLoader());
        this.cancelDateStr = in.readString();
        this.cancelLimit = in.readInt();
        this.codCost = in.readDouble();
        this.codCostStr = in.readString();
        this.createDate = in.readLong();
        this.createDateStr = in.readString();
        this.currency = in.readString();
        this.email = in.readString();
        this.extra = in.readDouble();
        this.extraStr = in.readString();
        this.grandTotal = in.readDouble();
        this.grandTotalStr = in.readString();
        this.id = in.readInt();
        this.ip = in.readString();
        this.memberEmail = in.readString();
        this.orderNumber = in.readString();
        this.orderPoint = in.readInt();
        this.channel = in.readString();
        this.tag = in.readString();
        this.interest = in.readString();
        this.orderSubTotal = in.readDouble();
        this.transactionId = in.readString();
        this.paymentDate = in.readString();
        this.origin = in.readString();
        this.message = in.readString();
        this.orderSubTotalStr = in.readString();
        this.orderType = in.readString();
        this.extraParas = in.readString();
        this.cancelDate = in.readString();
        this.paymentDateStr = in.readString();
        this.paymentId = in.readString();
        this.paymentStatus = in.readInt();
        this.paymentType = in.readString();
        this.remark = in.readString();
        this.shippingAddress = in.readParcelable(ShippingAddressEntityRes.class.getClassLoader());
        this.shippingMethodInfo = in.readParcelable(ShippingMethodInfoEntityRes.class.getClassLoader());
        this.shippingCode = in.readString();
        this.shippingMethodId = in.readInt();
        this.shippingPrice = in.readDouble();
        this.shippingPriceStr = in.readString();
        this.show = in.readInt();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.statusStr = in.readString();
        this.storageId = in.readInt();
        this.symbol = in.readString();
        this.userId = in.readString();
        this.vHost = in.readString();
        this.websiteId = in.readInt();
        // Reads the size written by writeTypedList and builds an ArrayList of that many elements
        // through each type's CREATOR. A stored size of -1 yields null, so a null list stays null.
        this.details = in.createTypedArrayList(OrderListDetailEntityRes.CREATOR);
        this.shippingMethodInfos = in.createTypedArrayList(ShippingMethodInfoEntityRes.CREATOR);
        this.discounts = in.createTypedArrayList(DiscountEntityRes.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR when it unparcels the class, and
     * renaming it would break reading.
     */
    public static final Creator<OrderListEntityRes> CREATOR = new Creator<OrderListEntityRes>() {
        @Override
        public OrderListEntityRes createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which owns the field order.
            return new OrderListEntityRes(source);
        }

        @Override
        public OrderListEntityRes[] newArray(int size) {
            return new OrderListEntityRes[size];
        }
    };
}
