/*
 * Holds the full detail of one order, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The plain fields are read and written through getters and setters,
 * and every String getter turns a null field into "". Nested objects and lists are returned as
 * stored and may be null. writeToParcel and the Parcel constructor flatten and rebuild the same
 * fields in one fixed order, and CREATOR hands the constructor to the Parcelable framework. Any
 * field added here must go into both of those lists at the same position.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailEntityRes implements Parcelable {
    /**
     * Primitive fields that are missing from the JSON keep their Java defaults (0, 0.0, 0L or
     * false). A caller cannot tell a missing value from a real zero.
     */
    private int id;
    private String email;
    @SerializedName(value = "websiteId", alternate = "websiteid")
    private int websiteId;
    @SerializedName(value = "storageId", alternate = "storageid")
    private int storageId;
    @SerializedName(value = "shippingMethodId", alternate = "shippingmethodid")
    private int shippingMethodId;
    @SerializedName(value = "shippingPrice", alternate = "shippingprice")
    private double shippingPrice;
    /**
     * codCost has no annotation, so only the key "codCost" fills it. A lowercase "codcost" is
     * ignored and leaves 0.0.
     */
    private double codCost;
    @SerializedName(value = "orderSubTotal", alternate = "ordersubtotal")
    private double orderSubTotal;
    private double extra;
    @SerializedName(value = "grandTotal", alternate = "grandtotal")
    private double grandTotal;
    @SerializedName(value = "cartId", alternate = "cartid")
    private String cartId;
    private int status;
    @SerializedName(value = "paymentId", alternate = "paymentid")
    private String paymentId;
    private String currency;
    private String origin;
    @SerializedName(value = "memberEmail", alternate = "memberemail")
    private String memberEmail;
    private String ip;
    private String message;
    @SerializedName(value = "createDate", alternate = "createdate")
    private long createDate;
    @SerializedName(value = "paymentDate", alternate = "paymentdate")
    private String paymentDate;
    private int show;
    @SerializedName(value = "transactionId", alternate = "transactionid")
    private String transactionId;
    private String remark;
    @SerializedName(value = "receiverAccount", alternate = "receiveraccount")
    private String receiverAccount;
    @SerializedName(value = "shippingCode", alternate = "shippingcode")
    private String shippingCode;
    @SerializedName(value = "orderNumber", alternate = "ordernumber")
    private String orderNumber;
    @SerializedName(value = "vHost", alternate = "vhost")
    private String vHost;
    @SerializedName(value = "paymentStatus", alternate = "paymentstatus")
    private int paymentStatus;
    @SerializedName(value = "paymentType", alternate = "paymenttype")
    private String paymentType;
    /**
     * The field is spelled ordertype, but the JSON value name is "orderType". Its alternate
     * matches the field spelling, so either key fills it, and serialization writes "orderType".
     */
    @SerializedName(value = "orderType", alternate = "ordertype")
    private String ordertype;
    @SerializedName(value = "userId", alternate = "userid")
    private String userId;
    @SerializedName(value = "orderPoint", alternate = "orderpoint")
    private int orderPoint;
    private String channel;
    private String tag;
    private double interest;
    /**
     * Lists and nested objects have no null fallback in their getters. They stay null when the
     * JSON omits them, and that null survives a parcel round trip.
     */
    private List<DiscountEntityRes> discounts;


    private ShippingAddressEntityRes shippingAddress;
    private BilAddressEntityRes bilAddress;
    private ShippingMethodInfoEntityRes shippingMethodInfo;
    private String statusStr;
    private String symbol;
    private String extraParas;
    private long cancelDate;
    /**
     * Here the alternate keeps the lowercase stem but capitalises the suffix, "ordersubtotalStr".
     * A key like "ordersubtotalstr" matches neither name and leaves the field null.
     */
    @SerializedName(value = "orderSubTotalStr", alternate = "ordersubtotalStr")
    private String orderSubTotalStr;
    @SerializedName(value = "shippingPriceStr", alternate = "shippingpriceStr")
    private String shippingPriceStr;
    @SerializedName(value = "paymentDateStr", alternate = "paymentdateStr")
    private String paymentDateStr;
    private String statusName;
    /**
     * allowPay is false when the key is absent. A missing flag therefore reads the same as an
     * explicit false.
     */
    @SerializedName(value = "allowPay", alternate = "allowpay")
    private boolean allowPay;
    @SerializedName(value = "grandTotalStr", alternate = "grandtotalStr")
    private String grandTotalStr;
    private String extraStr;
    private String codCostStr;
    @SerializedName(value = "createDateStr", alternate = "createdateStr")
    private String createDateStr;
    private String cancelDateStr;
    private int cancelLimit;
    private List<OrderListDetailEntityRes> details;
    private List<ShippingMethodInfoEntityRes> shippingMethodInfos;
    private List<OrderStatusHistorysEntityRes> statusHistorys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The "" fallback happens only on read, and the field itself keeps null. For example,
     * setEmail(null) followed by getEmail() gives "", and writeToParcel still writes a null string
     * for it.
     */
    public String getEmail() {
        return email != null ? email : "";
    }

    /**
     * The setter stores null unchanged, so the getter's fallback covers values set in code as well
     * as values from Gson.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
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

    public double getCodCost() {
        return codCost;
    }

    public void setCodCost(double codCost) {
        this.codCost = codCost;
    }

    public double getOrderSubTotal() {
        return orderSubTotal;
    }

    public void setOrderSubTotal(double orderSubTotal) {
        this.orderSubTotal = orderSubTotal;
    }

    public double getExtra() {
        return extra;
    }

    public void setExtra(double extra) {
        this.extra = extra;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getCartId() {
        return cartId != null ? cartId : "";
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaymentId() {
        return paymentId != null ? paymentId : "";
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrigin() {
        return origin != null ? origin : "";
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getMemberEmail() {
        return memberEmail != null ? memberEmail : "";
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getIp() {
        return ip != null ? ip : "";
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getPaymentDate() {
        return paymentDate != null ? paymentDate : "";
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getTransactionId() {
        return transactionId != null ? transactionId : "";
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRemark() {
        return remark != null ? remark : "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceiverAccount() {
        return receiverAccount != null ? receiverAccount : "";
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public String getShippingCode() {
        return shippingCode != null ? shippingCode : "";
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getOrderNumber() {
        return orderNumber != null ? orderNumber : "";
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * The lowercase v after "get" follows the field name vHost. Gson reads the field directly, so
     * the accessor names do not affect JSON mapping.
     */
    public String getvHost() {
        return vHost != null ? vHost : "";
    }

    public void setvHost(String vHost) {
        this.vHost = vHost;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentType() {
        return paymentType != null ? paymentType : "";
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * The getter follows the field spelling ordertype, not the JSON name orderType.
     */
    public String getOrdertype() {
        return ordertype != null ? ordertype : "";
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOrderPoint() {
        return orderPoint;
    }

    public void setOrderPoint(int orderPoint) {
        this.orderPoint = orderPoint;
    }

    public String getChannel() {
        return channel != null ? channel : "";
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTag() {
        return tag != null ? tag : "";
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    /**
     * The stored list reference is returned directly, so adding or removing items through it
     * changes this object's discounts. A null here must be checked before iterating.
     */
    public List<DiscountEntityRes> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<DiscountEntityRes> discounts) {
        this.discounts = discounts;
    }

    /**
     * This may be null when the response carries no shipping address, and a null is also written
     * and read back as null by the parcel code.
     */
    public ShippingAddressEntityRes getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddressEntityRes shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public BilAddressEntityRes getBilAddress() {
        return bilAddress;
    }

    public void setBilAddress(BilAddressEntityRes bilAddress) {
        this.bilAddress = bilAddress;
    }

    public ShippingMethodInfoEntityRes getShippingMethodInfo() {
        return shippingMethodInfo;
    }

    public void setShippingMethodInfo(ShippingMethodInfoEntityRes shippingMethodInfo) {
        this.shippingMethodInfo = shippingMethodInfo;
    }

    public String getStatusStr() {
        return statusStr != null ? statusStr : "";
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getExtraParas() {
        return extraParas != null ? extraParas : "";
    }

    public void setExtraParas(String extraParas) {
        this.extraParas = extraParas;
    }

    public long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(long cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getOrderSubTotalStr() {
        return orderSubTotalStr != null ? orderSubTotalStr : "";
    }

    public void setOrderSubTotalStr(String orderSubTotalStr) {
        this.orderSubTotalStr = orderSubTotalStr;
    }

    public String getShippingPriceStr() {
        return shippingPriceStr != null ? shippingPriceStr : "";
    }

    public void setShippingPriceStr(String shippingPriceStr) {
        this.shippingPriceStr = shippingPriceStr;
    }

    public String getPaymentDateStr() {
        return paymentDateStr != null ? paymentDateStr : "";
    }

    public void setPaymentDateStr(String paymentDateStr) {
        this.paymentDateStr = paymentDateStr;
    }

    public String getStatusName() {
        return statusName != null ? statusName : "";
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Uses the is prefix because the field is boolean. The value comes from allowPay or allowpay
     * in JSON, or from the byte written by writeToParcel.
     */
    public boolean isAllowPay() {
        return allowPay;
    }

    public void setAllowPay(boolean allowPay) {
        this.allowPay = allowPay;
    }

    public String getGrandTotalStr() {
        return grandTotalStr != null ? grandTotalStr : "";
    }

    public void setGrandTotalStr(String grandTotalStr) {
        this.grandTotalStr = grandTotalStr;
    }

    public String getExtraStr() {
        return extraStr != null ? extraStr : "";
    }

    public void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }

    public String getCodCostStr() {
        return codCostStr != null ? codCostStr : "";
    }

    public void setCodCostStr(String codCostStr) {
        this.codCostStr = codCostStr;
    }

    public String getCreateDateStr() {
        return createDateStr != null ? createDateStr : "";
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getCancelDateStr() {
        return cancelDateStr != null ? cancelDateStr : "";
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

    /**
     * The order's line items. This may be null, and the parcel code writes and reads it with
     * OrderListDetailEntityRes.CREATOR.
     */
    public List<OrderListDetailEntityRes> getDetails() {
        return details;
    }

    public void setDetails(List<OrderListDetailEntityRes> details) {
        this.details = details;
    }

    public List<ShippingMethodInfoEntityRes> getShippingMethodInfos() {
        return shippingMethodInfos;
    }

    public void setShippingMethodInfos(List<ShippingMethodInfoEntityRes> shippingMethodInfos) {
        this.shippingMethodInfos = shippingMethodInfos;
    }

    /**
     * The status history list, returned as stored. It is null unless JSON or a setter supplied it.
     */
    public List<OrderStatusHistorysEntityRes> getStatusHistorys() {
        return statusHistorys;
    }

    public void setStatusHistorys(List<OrderStatusHistorysEntityRes> statusHistorys) {
        this.statusHistorys = statusHistorys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes below is the parcel layout. The constructor that takes a Parcel
        // must read the same types in the same order, or every later field is read from the wrong
        // bytes.
        dest.writeInt(this.id);
        // writeString accepts null, and readString returns null for it. Null strings therefore
        // round-trip as null rather than "".
        dest.writeString(this.email);
        dest.writeInt(this.websiteId);
        dest.writeInt(this.storageId);
        dest.writeInt(this.shippingMethodId);
        dest.writeDouble(this.shippingPrice);
        dest.writeDouble(this.codCost);
        dest.writeDouble(this.orderSubTotal);
        dest.writeDouble(this.extra);
        dest.writeDouble(this.grandTotal);
        dest.writeString(this.cartId);
        dest.writeInt(this.status);
        dest.writeString(this.paymentId);
        dest.writeString(this.currency);
        dest.writeString(this.origin);
        dest.writeString(this.memberEmail);
        dest.writeString(this.ip);
        dest.writeString(this.message);
        dest.writeLong(this.createDate);
        dest.writeString(this.paymentDate);
        dest.writeInt(this.show);
        dest.writeString(this.transactionId);
        dest.writeString(this.remark);
        dest.writeString(this.receiverAccount);
        dest.writeString(this.shippingCode);
        dest.writeString(this.orderNumber);
        dest.writeString(this.vHost);
        dest.writeInt(this.paymentStatus);
        dest.writeString(this.paymentType);
        dest.writeString(this.ordertype);
        dest.writeString(this.userId);
        dest.writeInt(this.orderPoint);
        dest.writeString(this.channel);
        dest.writeString(this.tag);
        dest.writeDouble(this.interest);
        // writeTypedList writes a count and then each element's own writeToParcel output, so
        // DiscountEntityRes must be Parcelable. A null list is written as a marker, and the reader
        // turns it back into null.
        dest.writeTypedList(this.discounts);
        // writeParcelable records the nested object's class name before its contents, which is why
        // the reader needs a class loader. The flags are passed through unchanged to the nested
        // objects.
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeParcelable(this.bilAddress, flags);
        dest.writeParcelable(this.shippingMethodInfo, flags);
        dest.writeString(this.statusStr);
        dest.writeString(this.symbol);
        dest.writeString(this.extraParas);
        dest.writeLong(this.cancelDate);
        dest.writeString(this.orderSubTotalStr);
        dest.writeString(this.shippingPriceStr);
        dest.writeString(this.paymentDateStr);
        dest.writeString(this.statusName);
        // Parcel has no boolean write here, so allowPay is stored as one byte. For example, true
        // becomes 1 and is read back at the matching step as 1 != 0, which is true.
        dest.writeByte(this.allowPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.grandTotalStr);
        dest.writeString(this.extraStr);
        dest.writeString(this.codCostStr);
        dest.writeString(this.createDateStr);
        dest.writeString(this.cancelDateStr);
        dest.writeInt(this.cancelLimit);
        // The three typed lists come last in the layout, in the order details,
        // shippingMethodInfos, statusHistorys. The reader uses the same order with each element
        // type's CREATOR.
        dest.writeTypedList(this.details);
        dest.writeTypedList(this.shippingMethodInfos);
        dest.writeTypedList(this.statusHistorys);
    }

    /**
     * A no-argument constructor, used by Gson and by callers that build an order in code. All
     * fields start at their defaults until JSON or setters fill them.
     */
    public OrderDetailEntityRes() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel by reading field after field in
     * the writer's order. It is protected, so outside the package and subclasses it is reached
     * through CREATOR.
     */
    protected OrderDetailEntityRes(Parcel in) {
        this.id = in.readInt();
        this.email = in.readString();
        this.websiteId = in.readInt();
        this.storageId = in.readInt();
        this.shippingMethodId = in.readInt();
        this.shippingPrice = in.readDouble();
        this.codCost = in.readDouble();
        this.orderSubTotal = in.readDouble();
        this.extra = in.readDouble();
        this.grandTotal = in.readDouble();
        this.cartId = in.readString();
        // status is read as an int between cartId and paymentId, mirroring the writer. Moving this
        // line alone would make paymentId read bytes that belong to a different field.
        this.status = in.readInt();
        this.paymentId = in.readString();
        this.currency = in.readString();
        this.origin = in.readString();
        this.memberEmail = in.readString();
        this.ip = in.readString();
        this.message = in.readString();
        this.createDate = in.readLong();
        this.paymentDate = in.readString();
        this.show = in.readInt();
        this.transactionId = in.readString();
        this.remark = in.readString();
        this.receiverAccount = in.readString();
        this.shippingCode = in.readString();
        this.orderNumber = in.readString();
        this.vHost = in.readString();
        this.paymentStatus = in.readInt();
        this.paymentType = in.readString();
        this.ordertype = in.readString();
        this.userId = in.readString();
        this.orderPoint = in.readInt();
        this.channel = in.readString();
        this.tag = in.readString();
        this.interest = in.readDouble();
        // createTypedArrayList uses DiscountEntityRes.CREATOR to rebuild each element and returns
        // null when the writer stored a null list.
        this.discounts = in.createTypedArrayList(DiscountEntityRes.CREATOR);
        // Each nested object is read with the class loader of its expected class, so the class
        // name written by writeParcelable can be resolved. The result is null if null was written.
        this.shippingAddress = in.readParcelable(ShippingAddressEntityRes.class.getClassLoader());
        this.bilAddress = in.readParcelable(BilAddressEntityRes.class.getClassLoader());
        this.shippingMethodInfo = in.readParcelable(ShippingMethodInfoEntityRes.class.getClassLoader());
        this.statusStr = in.readString();
        this.symbol = in.readString();
        this.extraParas = in.readString();
        this.cancelDate = in.readLong();
        this.orderSubTotalStr = in.readString();
        this.shippingPriceStr = in.readString();
        this.paymentDateStr = in.readString();
        this.statusName = in.readString();
        // Any nonzero byte gives true. Only the writer's 1 or 0 is expected here.
        this.allowPay = in.readByte() != 0;
        this.grandTotalStr = in.readString();
        this.extraStr = in.readString();
        this.codCostStr = in.readString();
        this.createDateStr = in.readString();
        this.cancelDateStr = in.readString();
        this.cancelLimit = in.readInt();
        // These list reads must stay in the same order as the three writeTypedList calls at the
        // end of writeToParcel.
        this.details = in.createTypedArrayList(OrderListDetailEntityRes.CREATOR);
        this.shippingMethodInfos = in.createTypedArrayList(ShippingMethodInfoEntityRes.CREATOR);
        this.statusHistorys = in.createTypedArrayList(OrderStatusHistorysEntityRes.CREATOR);
    }

    /**
     * The Parcelable framework looks up a public static field named CREATOR to rebuild objects of
     * this class. Renaming or removing it breaks unparcelling, including nested use from other
     * classes.
     */
    public static final Creator<OrderDetailEntityRes> CREATOR = new Creator<OrderDetailEntityRes>() {
        @Override
        public OrderDetailEntityRes createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes exactly the bytes one
            // writeToParcel call produced.
            return new OrderDetailEntityRes(source);
        }

        @Override
        public OrderDetailEntityRes[] newArray(int size) {
            // Allocates an array of the requested size with every slot null. The framework fills
            // the slots when it unparcels arrays of orders.
            return new OrderDetailEntityRes[size];
        }
    };
}
