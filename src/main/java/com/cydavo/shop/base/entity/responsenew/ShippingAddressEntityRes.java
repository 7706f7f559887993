/*
 * A shipping address that can cross a Parcel. writeToParcel writes six strings in a fixed order
 * and the Parcel constructor reads them back in that same order, with CREATOR handing out the
 * rebuilt object. Getters only read, and nothing outside the Parcel constructor sets a field.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shipping address of an order. Parcelable, as it travels inside the order entities.
 */
public class ShippingAddressEntityRes implements Parcelable {
    private String firstName;
    private String lastName;
    private String telephone;
    private String country;
    private String city;
    private String address;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order firstName, lastName, telephone, country, city, address must match the Parcel
        // constructor; a field added on one side only would shift every later value into the wrong
        // field.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.telephone);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.address);
    }

    /**
     * Leaves every field null.
     */
    public ShippingAddressEntityRes() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote.
     */
    protected ShippingAddressEntityRes(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.telephone = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.address = in.readString();
    }

    /**
     * The static field Parcelable requires to rebuild instances and to size arrays.
     */
    public static final Parcelable.Creator<ShippingAddressEntityRes> CREATOR = new Parcelable.Creator<ShippingAddressEntityRes>() {
        @Override
        public ShippingAddressEntityRes createFromParcel(Parcel source) {
            return new ShippingAddressEntityRes(source);
        }

        @Override
        public ShippingAddressEntityRes[] newArray(int size) {
            return new ShippingAddressEntityRes[size];
        }
    };
}
