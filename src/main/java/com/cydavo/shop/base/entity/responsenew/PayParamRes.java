/*
 * Holds four payment parameters, an interest rate, a COD cost, a maximum number of installments
 * and an installment limit, all kept as strings, and carries them between Android components as a
 * Parcelable. No annotations are present, so a JSON mapper must use keys spelled exactly like the
 * fields. Each getter replaces null with "". writeToParcel and the Parcel constructor handle the
 * strings in one shared order.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class PayParamRes implements Parcelable {

    /**
     * The numeric-looking values are stored as text. Code that computes installments must parse
     * them and handle the "" returned for a missing value.
     */
    private String interestRate;
    private String codCost;
    private String maxInstallments;
    private String installmentLimit;

    public String getInterestRate() {
        return null == interestRate ? "" : interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getCodCost() {
        return null == codCost ? "" : codCost;
    }

    public void setCodCost(String codCost) {
        this.codCost = codCost;
    }

    public String getMaxInstallments() {
        return null == maxInstallments ? "" : maxInstallments;
    }

    public void setMaxInstallments(String maxInstallments) {
        this.maxInstallments = maxInstallments;
    }

    public String getInstallmentLimit() {
        return null == installmentLimit ? "" : installmentLimit;
    }

    public void setInstallmentLimit(String installmentLimit) {
        this.installmentLimit = installmentLimit;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in declaration order, and the constructor below must keep the
        // same order.
        dest.writeString(this.interestRate);
        dest.writeString(this.codCost);
        dest.writeString(this.maxInstallments);
        dest.writeString(this.installmentLimit);
    }

    public PayParamRes() {
    }

    /**
     * Restores each string from the position it was written to. A null written by writeString
     * comes back as null, and the getters then turn it into "".
     */
    protected PayParamRes(Parcel in) {
        this.interestRate = in.readString();
        this.codCost = in.readString();
        this.maxInstallments = in.readString();
        this.installmentLimit = in.readString();
    }

    public static final Parcelable.Creator<PayParamRes> CREATOR = new Parcelable.Creator<PayParamRes>() {
        @Override
        public PayParamRes createFromParcel(Parcel source) {
            return new PayParamRes(source);
        }

        @Override
        public PayParamRes[] newArray(int size) {
            return new PayParamRes[size];
        }
    };
}
