/*
 * Groups order totals by status into one object: an overall count plus one int per state (pending,
 * confirmed, on hold, processing, dispatched, cancelled, refunded, recycle). Each field starts at
 * 0, so a status the caller never sets reads as zero orders rather than as absent.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 各种订单状态总数
 */
public class CountOrderNumEntity {

    /**
     * Nothing here ties all to the other fields; it is set on its own and is not computed as their
     * sum.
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
}
