/*
 * Holds one question-and-answer entry: the asker's name, the question text and type, the answer
 * text and author, and two long timestamps. It implements Parcelable so entries can move between
 * Android components, which means writeToParcel and the Parcel constructor must handle the same
 * seven fields in the same order. Getters replace null strings with empty ones, but the parcel
 * carries the raw fields, so a null survives a round trip.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class QAListEntityRes implements Parcelable {

    private String answerCreatedBy;
    /**
     * The long fields stay at zero when never set; the class gives them no unit and does no
     * conversion.
     */
    private long createdOn;
    private String memberName;
    private String questionContent;
    private int questionType;
    private String answerContent;
    private long answerCreatedOn;

    public String getAnswerCreatedBy() {
        return answerCreatedBy != null ? answerCreatedBy:"";
    }

    public void setAnswerCreatedBy(String answerCreatedBy) {
        this.answerCreatedBy = answerCreatedBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getMemberName() {
        return memberName != null ? memberName:"";
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getQuestionContent() {
        return questionContent != null ? questionContent:"";
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getAnswerContent() {
        return answerContent != null ? answerContent:"";
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public long getAnswerCreatedOn() {
        return answerCreatedOn;
    }

    public void setAnswerCreatedOn(long answerCreatedOn) {
        this.answerCreatedOn = answerCreatedOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: String, long, String, String, int, String, long.
        // Inserting or reordering a field without making the same change in the constructor below
        // makes every later read take the wrong value.
        dest.writeString(this.answerCreatedBy);
        dest.writeLong(this.createdOn);
        dest.writeString(this.memberName);
        dest.writeString(this.questionContent);
        dest.writeInt(this.questionType);
        dest.writeString(this.answerContent);
        dest.writeLong(this.answerCreatedOn);
    }

    public QAListEntityRes() {
    }

    protected QAListEntityRes(Parcel in) {
        this.answerCreatedBy = in.readString();
        this.createdOn = in.readLong();
        this.memberName = in.readString();
        this.questionContent = in.readString();
        this.questionType = in.readInt();
        this.answerContent = in.readString();
        this.answerCreatedOn = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and final.
     */
    public static final Creator<QAListEntityRes> CREATOR = new Creator<QAListEntityRes>() {
        @Override
        public QAListEntityRes createFromParcel(Parcel source) {
            return new QAListEntityRes(source);
        }

        @Override
        public QAListEntityRes[] newArray(int size) {
            return new QAListEntityRes[size];
        }
    };
}
