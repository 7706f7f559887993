/*
 * Carries eleven integer counters, an all value plus one count per order state name, and moves
 * them between Android components as a Parcelable. Values enter through setters and leave through
 * plain getters. writeToParcel writes the ints in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so a counter added to one side must
 * be added to the other at the same position.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderQuantityEntityRes implements Parcelable {

    /**
     * all is stored, not computed, and nothing checks it against the sum of the other counters.
     * Every counter reads 0 until it is set.
     */
    private int all;
    private int pending;
    private int confirmed;
    private int onHold;
    private int processing;
    private int dispatched;
    private int cancelled;
    private int refunded;
    private int recycle;
    private int completed;
    private int paymentProcessing;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getOnHold() {
        return onHold;
    }

    public void setOnHold(int onHold) {
        this.onHold = onHold;
    }

    public int getProcessing() {
        return processing;
    }

    public void setProcessing(int processing) {
        this.processing = processing;
    }

    public int getDispatched() {
        return dispatched;
    }

    public void setDispatched(int dispatched) {
        this.dispatched = dispatched;
    }

    public int getCancelled() {
        return cancelled;
    }

    public void setCancelled(int cancelled) {
        this.cancelled = cancelled;
    }

    public int getRefunded() {
        return refunded;
    }

    public void setRefunded(int refunded) {
        this.refunded = refunded;
    }

    public int getRecycle() {
        return recycle;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getPaymentProcessing() {
        return paymentProcessing;
    }

    public void setPaymentProcessing(int paymentProcessing) {
        this.paymentProcessing = paymentProcessing;
    }

    /**
     * Reports no file descriptors, since the class holds only ints.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven writeInt calls. Because every field is an int, a mismatch in order would not
        // fail, but would silently swap counts between states.
        dest.writeInt(this.all);
        dest.writeInt(this.pending);
        dest.writeInt(this.confirmed);
        dest.writeInt(this.onHold);
        dest.writeInt(this.processing);
        dest.writeInt(this.dispatched);
        dest.writeInt(this.cancelled);
        dest.writeInt(this.refunded);
        dest.writeInt(this.recycle);
        dest.writeInt(this.completed);
        dest.writeInt(this.paymentProcessing);
    }

    public OrderQuantityEntityRes() {
    }

    /**
     * Reads the counters in write order. For example, the fourth int read becomes onHold, exactly
     * as the fourth int was written from onHold.
     */
    protected OrderQuantityEntityRes(Parcel in) {
        this.all = in.readInt();
        this.pending = in.readInt();
        this.confirmed = in.readInt();
        this.onHold = in.readInt();
        this.processing = in.readInt();
        this.dispatched = in.readInt();
        this.cancelled = in.readInt();
        this.refunded = in.readInt();
        this.recycle = in.readInt();
        this.completed = in.readInt();
        this.paymentProcessing = in.readInt();
    }

    /**
     * Android finds this field by its name when unparceling, and newArray serves arrays of
     * counters.
     */
    public static final Parcelable.Creator<OrderQuantityEntityRes> CREATOR = new Parcelable.Creator<OrderQuantityEntityRes>() {
        @Override
        public OrderQuantityEntityRes createFromParcel(Parcel source) {
            return new OrderQuantityEntityRes(source);
        }

        @Override
        public OrderQuantityEntityRes[] newArray(int size) {
            return new OrderQuantityEntityRes[size];
        }
    };
}
