/*
 * A reminder record that Android can pass between components as a Parcelable. writeToParcel writes
 * id, remindTime, listingId, reminderMessage, ring, shake and flag in that order, and the Parcel
 * constructor reads them back in the same order, so any new field must be added at the same
 * position in both. Ring and shake are stored as ints but are also exposed as booleans, with 0
 * meaning off.
 */
package com.cydavo.shop.base.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒数据
 */

public class RemindEntity implements Parcelable {
    /**
     * CREATOR is the static hook that Android's Parcel machinery looks up to rebuild instances;
     * newArray only allocates the array.
     */
    public static final Creator<RemindEntity> CREATOR = new Creator<RemindEntity>() {
        @Override
        public RemindEntity createFromParcel(Parcel in) {
            return new RemindEntity(in);
        }

        @Override
        public RemindEntity[] newArray(int size) {
            return new RemindEntity[size];
        }
    };
    private static final int OFF = 0;
    /**
     * 唯一id
     */
    private int id = -1;
    /**
     * 提醒时间
     */
    private long remindTime;
    /**
     * 商品id
     */
    private String listingId;
    /**
     * 提醒内容
     */
    private String reminderMessage;
    /**
     * 响铃
     */
    private int ring = 1;
    /**
     * 震动
     */
    private int shake = 1;
    /**
     * flag starts at 1 like ring and shake, but it has no boolean view or OFF check here.
     */
    private int flag = 1;

    public RemindEntity() {
    }

    protected RemindEntity(Parcel in) {
        id = in.readInt();
        remindTime = in.readLong();
        listingId = in.readString();
        reminderMessage = in.readString();
        ring = in.readInt();
        shake = in.readInt();
        flag = in.readInt();
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRing() {
        return ring;
    }

    /**
     * Any value other than OFF counts as on: after setRing(2), isRing() is true and getRing()
     * still returns 2.
     */
    public boolean isRing() {
        return this.ring != OFF;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    /**
     * The boolean overload writes only 1 or 0, so it replaces any other stored value.
     */
    public void setRing(boolean ring) {
        if (ring) {
            this.ring = 1;
        } else {
            this.ring = OFF;
        }
    }

    public int getShake() {
        return shake;
    }

    public boolean isShake() {
        return this.shake != OFF;
    }

    public void setShake(int shake) {
        this.shake = shake;
    }

    public void setShake(boolean shake) {
        if (shake) {
            this.shake = 1;
        } else {
            this.shake = OFF;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(remindTime);
        dest.writeString(listingId);
        dest.writeString(reminderMessage);
        dest.writeInt(ring);
        dest.writeInt(shake);
        dest.writeInt(flag);
    }

    public String getReminderMessage() {
        return reminderMessage == null ? "" : reminderMessage;
    }

    public void setReminderMessage(String reminderMessage) {
        this.reminderMessage = reminderMessage;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
