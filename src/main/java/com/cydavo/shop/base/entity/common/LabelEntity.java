/*
 * A review tag and how many reviews carry it, parcelable for passing between Android components.
 */
package com.cydavo.shop.base.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论标签实体
 */
public class LabelEntity implements Parcelable {
    private String labelName;   //标签名称
    private int labelCount;     //标签数量

    public LabelEntity() {
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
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
        // labelName is written first and labelCount second, and the Parcel constructor reads them
        // back in that order.
        dest.writeString(this.labelName);
        dest.writeInt(this.labelCount);
    }

    protected LabelEntity(Parcel in) {
        this.labelName = in.readString();
        this.labelCount = in.readInt();
    }

    /**
     * Android recreates labels from a Parcel through CREATOR and the protected constructor.
     */
    public static final Creator<LabelEntity> CREATOR = new Creator<LabelEntity>() {
        @Override
        public LabelEntity createFromParcel(Parcel source) {
            return new LabelEntity(source);
        }

        @Override
        public LabelEntity[] newArray(int size) {
            return new LabelEntity[size];
        }
    };
}
