/*
 * Share of reviews at one star level, parcelable so it can be passed between Android components.
 */
package com.cydavo.shop.base.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论星级统计实体
 * startNum 为星级（1-5），ptage 为该星级所占评论数的百分比
 */
public class CommentStarEntity implements Parcelable {
    private int startNum;   //星级
    private int ptage;      //百分比

    public CommentStarEntity() {
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getPtage() {
        return ptage;
    }

    public void setPtage(int ptage) {
        this.ptage = ptage;
    }

    /**
     * No file descriptors are written, so the flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // startNum is written before ptage, and the Parcel constructor must read them back in this
        // same order.
        dest.writeInt(this.startNum);
        dest.writeInt(this.ptage);
    }

    protected CommentStarEntity(Parcel in) {
        this.startNum = in.readInt();
        this.ptage = in.readInt();
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR and the protected constructor.
     */
    public static final Creator<CommentStarEntity> CREATOR = new Creator<CommentStarEntity>() {
        @Override
        public CommentStarEntity createFromParcel(Parcel source) {
            return new CommentStarEntity(source);
        }

        @Override
        public CommentStarEntity[] newArray(int size) {
            return new CommentStarEntity[size];
        }
    };
}
