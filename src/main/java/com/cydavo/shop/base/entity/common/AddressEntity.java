/*
 * Address record that Android components pass to each other as a Parcelable. String getters turn
 * null into an empty string, so views can show any field without a null check. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.cydavo.shop.base.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货/账单地址实体
 */
public class AddressEntity implements Parcelable {
    private int id;             //地址 id
    private int atype;          //地址类型
    private String email;
    private String fname;
    private String lname;
    private String tel;
    private int country;        //国家 id
    private String countryName;
    private String shortName;   //国家简称
    private String province;
    private String city;
    private String street;
    private String postalcode;
    private boolean isDef;      //是否默认地址

    /**
     * Empty constructor; the fields are then filled through the setters.
     */
    public AddressEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public String getEmail() {
        // Null comes back as an empty string; every other String getter in this class follows the
        // same rule.
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFname() {
        return fname == null ? "" : fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname == null ? "" : lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName == null ? "" : countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getShortName() {
        return shortName == null ? "" : shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalcode() {
        return postalcode == null ? "" : postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    /**
     * isIsDef and isDef read the same flag, so either name gives the same result.
     */
    public boolean isIsDef() {
        return isDef;
    }

    public boolean isDef() {
        return isDef;
    }

    public void setIsDef(boolean isDef) {
        this.isDef = isDef;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: the Parcel constructor reads the fields back in
        // exactly this order, so adding or moving a field means changing both places.
        dest.writeInt(this.id);
        dest.writeInt(this.atype);
        // writeString accepts null, so a null field comes back as null after the round trip, not
        // as an empty string.
        dest.writeString(this.email);
        dest.writeString(this.fname);
        dest.writeString(this.lname);
        dest.writeString(this.tel);
        dest.writeInt(this.country);
        dest.writeString(this.countryName);
        dest.writeString(this.shortName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.street);
        dest.writeString(this.postalcode);
        // isDef is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isDef ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a mismatch would shift every later
     * value into the wrong field.
     */
    protected AddressEntity(Parcel in) {
        this.id = in.readInt();
        this.atype = in.readInt();
        this.email = in.readString();
        this.fname = in.readString();
        this.lname = in.readString();
        this.tel = in.readString();
        this.country = in.readInt();
        this.countryName = in.readString();
        this.shortName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.street = in.readString();
        this.postalcode = in.readString();
        // Any nonzero byte reads back as true.
        this.isDef = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild addresses from a Parcel and to make typed arrays of them.
     */
    public static final Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {
        @Override
        public AddressEntity createFromParcel(Parcel source) {
            return new AddressEntity(source);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            return new AddressEntity[size];
        }
    };
}
