/*
 * Parcelable record of one answer to a question: ids, the author's basic info, text, creation
 * time, like and comment counts, and whether the current user liked it. The author is nested as a
 * Parcelable, so UsrBasicInf must also be Parcelable and is rebuilt with its own class loader.
 * writeToParcel and the Parcel constructor must stay in the same order: two strings, the nested
 * user, two strings, two ints, one string.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerInf implements Parcelable {
    private String answerId;
    private String questionId;
    /**
     * Nested Parcelable; a null value is written as a null marker and read back as null.
     */
    private UsrBasicInf usr;
    private String answerContent;
    private String createTime;
    /**
     * Both counts are plain ints that default to 0 when not set.
     */
    private int likeCnt;
    private int commentCnt;
    /**
     * Kept as a String, not a boolean; this class does not interpret its value.
     */
    private String currentUsrLikeFlag;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answerId);
        dest.writeString(this.questionId);
        // PARCELABLE_WRITE_RETURN_VALUE is passed on to the nested object's writeToParcel as its
        // flags.
        dest.writeParcelable(this.usr, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.answerContent);
        dest.writeString(this.createTime);
        dest.writeInt(this.likeCnt);
        dest.writeInt(this.commentCnt);
        dest.writeString(this.currentUsrLikeFlag);
    }

    public AnswerInf() {
    }

    protected AnswerInf(Parcel in) {
        this.answerId = in.readString();
        this.questionId = in.readString();
        // The class loader lets the Parcel find the UsrBasicInf class when it rebuilds the nested
        // author.
        this.usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        this.answerContent = in.readString();
        this.createTime = in.readString();
        this.likeCnt = in.readInt();
        this.commentCnt = in.readInt();
        // Last field read, matching the last field written; a change to either side must be made
        // in both.
        this.currentUsrLikeFlag = in.readString();
    }

    public static final Parcelable.Creator<AnswerInf> CREATOR = new Parcelable.Creator<AnswerInf>() {
        @Override
        public AnswerInf createFromParcel(Parcel source) {
            return new AnswerInf(source);
        }

        @Override
        public AnswerInf[] newArray(int size) {
            return new AnswerInf[size];
        }
    };

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getCurrentUsrLikeFlag() {
        return currentUsrLikeFlag;
    }

    public void setCurrentUsrLikeFlag(String currentUsrLikeFlag) {
        this.currentUsrLikeFlag = currentUsrLikeFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
