package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @ClassName: QuestionInf
 * @Description: Q&A 问题信息 类
 */
public class QuestionInf implements Parcelable {

    private String questionId;      //问题编号
    private String questionContent; //问题内容
    private UsrBasicInf usr;             //发问用户
    private String createTime;      //创建时间
    /**
     * answerCnt is parcelled on its own and is not kept equal to the size of answerInfList here.
     */
    private int answerCnt;        //回答数
    /**
     * goodAnswerInf and answerInfList are parcelled separately. If the same AnswerInf object is in
     * both, unparcelling yields two distinct copies, so changing one is not seen in the other.
     */
    private AnswerInf goodAnswerInf;   //优质答案
    private List<LocalMedia> mediaList;//问题媒体清单
    private List<AnswerInf> answerInfList; //回答列表
    private String currentUsrFollowFlag;   //当前用户是否关注

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these nine values in this exact order; a mixed int and Parcelable
        // sequence misreads every later field if one line moves.
        dest.writeString(this.questionId);
        dest.writeString(this.questionContent);
        // A null user is allowed; writeParcelable writes a null marker, and the constructor reads
        // it back as null.
        dest.writeParcelable(this.usr, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.createTime);
        dest.writeInt(this.answerCnt);
        dest.writeParcelable(this.goodAnswerInf, PARCELABLE_WRITE_RETURN_VALUE);
        // written with writeList so that readArrayList in the constructor can read them back
        dest.writeList(this.mediaList);
        dest.writeList(this.answerInfList);
        dest.writeString(this.currentUsrFollowFlag);
    }

    public QuestionInf() {
    }

    protected QuestionInf(Parcel in) {
        this.questionId = in.readString();
        this.questionContent = in.readString();
        this.usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        this.createTime = in.readString();
        this.answerCnt = in.readInt();
        // The loader must resolve AnswerInf for the class name writeParcelable stored. This gives
        // null when no good answer was set.
        this.goodAnswerInf = in.readParcelable(AnswerInf.class.getClassLoader());
        this.mediaList = in.readArrayList(LocalMedia.class.getClassLoader());
        // A raw ArrayList comes back, so the AnswerInf element type is not checked until an
        // element is used.
        this.answerInfList = in.readArrayList(AnswerInf.class.getClassLoader());
        this.currentUsrFollowFlag = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR, since Android looks it up by reflection.
     */
    public static final Parcelable.Creator<QuestionInf> CREATOR = new Parcelable.Creator<QuestionInf>() {
        @Override
        public QuestionInf createFromParcel(Parcel source) {
            return new QuestionInf(source);
        }

        @Override
        public QuestionInf[] newArray(int size) {
            return new QuestionInf[size];
        }
    };

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAnswerCnt() {
        return answerCnt;
    }

    public void setAnswerCnt(int answerCnt) {
        this.answerCnt = answerCnt;
    }

    public AnswerInf getGoodAnswerInf() {
        return goodAnswerInf;
    }

    public void setGoodAnswerInf(AnswerInf goodAnswerInf) {
        this.goodAnswerInf = goodAnswerInf;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public List<AnswerInf> getAnswerInfList() {
        return answerInfList;
    }

    public void setAnswerInfList(List<AnswerInf> answerInfList) {
        this.answerInfList = answerInfList;
    }

    public String getCurrentUsrFollowFlag() {
        return currentUsrFollowFlag;
    }

    public void setCurrentUsrFollowFlag(String currentUsrFollowFlag) {
        this.currentUsrFollowFlag = currentUsrFollowFlag;
    }
}
