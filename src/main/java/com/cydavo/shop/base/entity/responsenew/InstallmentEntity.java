/*
 * Holds one instalment option, an interestRate float and an installmentNum int, and makes it
 * Parcelable. writeToParcel writes the float first and then the int, and the Parcel constructor
 * reads them back in that same order.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallmentEntity implements Parcelable {

    /**
     * interestRate : 1.5
     * installmentNum : 3
     */

    private float interestRate;
    private int installmentNum;

    public float getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public int getInstallmentNum() {
        return installmentNum;
    }

    public void setInstallmentNum(int installmentNum) {
        this.installmentNum = installmentNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // interestRate is written as a float, so the Parcel constructor has to read it with
        // readFloat at the same position; a value such as 1.5 comes back as 1.5.
        dest.writeFloat(this.interestRate);
        dest.writeInt(this.installmentNum);
    }

    public InstallmentEntity() {
    }

    /**
     * Reads the float, then the int; switching the two reads would place the raw bits of one value
     * into the other field.
     */
    protected InstallmentEntity(Parcel in) {
        this.interestRate = in.readFloat();
        this.installmentNum = in.readInt();
    }

    public static final Parcelable.Creator<InstallmentEntity> CREATOR = new Parcelable.Creator<InstallmentEntity>() {
        @Override
        public InstallmentEntity createFromParcel(Parcel source) {
            return new InstallmentEntity(source);
        }

        @Override
        public InstallmentEntity[] newArray(int size) {
            return new InstallmentEntity[size];
        }
    };
}
