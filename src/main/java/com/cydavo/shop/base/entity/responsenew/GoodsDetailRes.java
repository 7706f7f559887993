/*
 * Carries the detail data for one goods item, meaning attribute lists, review count and average,
 * description, sku, spu and a collect flag, and makes it Parcelable so it can move between Android
 * components. The three list fields are parcelled as typed lists, so GoodsDetailEntity,
 * CommentStarEntity and LabelEntity each have to provide a CREATOR for createTypedArrayList.
 * String getters turn null into "", while list getters return the field as it stands, which can be
 * null.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydavo.shop.base.entity.common.CommentStarEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;

import java.util.List;

/**
 * @desc 商品详情
 */
public class GoodsDetailRes implements Parcelable {

    /**
     * 属性值List
     */
    private List<GoodsDetailEntity> pdbList;

    /**
     * 评论条数
     */
    private int reviewCount;
    /**
     * 评论星级
     */
    private double reviewStart;
    /**
     * 描述
     */
    private String desc;

    /**
     * Read and written by two pairs of accessors, getStartNum/setStartNum and
     * getStartNumList/setStartNumList, so a change made through either pair is visible through the
     * other.
     */
    private List<CommentStarEntity> startNumList;

    private List<LabelEntity> labelsNumList;

    private String sku;

    private String spu;

    /**
     * 是否收藏
     */
    private boolean collect;

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSpu() {
        return spu == null ? "" : spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the same startNumList field as getStartNumList.
     */
    public List<CommentStarEntity> getStartNum() {
        return startNumList;
    }

    public void setStartNum(List<CommentStarEntity> startNum) {
        this.startNumList = startNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * Returns the stored list itself, null when nothing has been set, so a caller that changes the
     * list changes this object's state.
     */
    public List<CommentStarEntity> getStartNumList() {
        return startNumList;
    }

    public void setStartNumList(List<CommentStarEntity> startNumList) {
        this.startNumList = startNumList;
    }

    public List<GoodsDetailEntity> getPdbList() {
        return pdbList;
    }

    public void setPdbList(List<GoodsDetailEntity> pdbList) {
        this.pdbList = pdbList;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public double getReviewStart() {
        return reviewStart;
    }

    public void setReviewStart(double reviewStart) {
        this.reviewStart = reviewStart;
    }

    public List<LabelEntity> getLabelsNumList() {
        return labelsNumList;
    }

    public void setLabelsNumList(List<LabelEntity> labelsNumList) {
        this.labelsNumList = labelsNumList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (pdbList, reviewCount, reviewStart, desc, startNumList,
        // labelsNumList, sku, spu, collect) has to match the reads in the Parcel constructor
        // exactly; writeTypedList records a null list as a marker, and createTypedArrayList reads
        // that marker back as null.
        dest.writeTypedList(this.pdbList);
        dest.writeInt(this.reviewCount);
        dest.writeDouble(this.reviewStart);
        dest.writeString(this.desc);
        dest.writeTypedList(this.startNumList);
        dest.writeTypedList(this.labelsNumList);
        dest.writeString(this.sku);
        dest.writeString(this.spu);
        // Parcel has no boolean write here, so the flag is stored as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.collect ? (byte) 1 : (byte) 0);
    }

    public GoodsDetailRes() {
    }

    protected GoodsDetailRes(Parcel in) {
        // Each typed list is rebuilt with its element class's CREATOR, which has to match the
        // element type written by writeTypedList at the same position.
        this.pdbList = in.createTypedArrayList(GoodsDetailEntity.CREATOR);
        this.reviewCount = in.readInt();
        this.reviewStart = in.readDouble();
        this.desc = in.readString();
        this.startNumList = in.createTypedArrayList(CommentStarEntity.CREATOR);
        this.labelsNumList = in.createTypedArrayList(LabelEntity.CREATOR);
        this.sku = in.readString();
        this.spu = in.readString();
        // Any non-zero byte counts as true, which matches the 1 written for a true flag.
        this.collect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoodsDetailRes> CREATOR = new Parcelable.Creator<GoodsDetailRes>() {
        @Override
        public GoodsDetailRes createFromParcel(Parcel source) {
            return new GoodsDetailRes(source);
        }

        @Override
        public GoodsDetailRes[] newArray(int size) {
            return new GoodsDetailRes[size];
        }
    };
}
