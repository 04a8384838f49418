/*
 * Parcelable comment holding text, times, the author, an optional reply target, two counts and a
 * list of replies. Nested users go through writeParcelable and come back with readParcelable using
 * UsrBasicInf's class loader; replies go through writeList and come back with readArrayList using
 * CommentReply's loader. The Parcel constructor mirrors writeToParcel step for step.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论
 */
public class Comment implements Parcelable {

    private String commentId; // 评论编号
    private String commentContent; // 评论内容
    private String createTime; // 评论时间
    private String createTimeDesc; // 评论时间描述
    private UsrBasicInf usr; // 评论用户
    private UsrBasicInf replyTo; // 被回复的用户，可为空
    /**
     * Both counts are stored as given; nothing here keeps replyCnt in step with the size of
     * replyList.
     */
    private int likeCnt; // 点赞数
    private int replyCnt; // 回复数
    private List<CommentReply> replyList; // 回复清单

    public Comment() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected Comment(Parcel in) {
        commentId = in.readString();
        commentContent = in.readString();
        createTime = in.readString();
        createTimeDesc = in.readString();
        // The class loader lets unmarshalling find UsrBasicInf's CREATOR; writeParcelable records
        // null, so a missing user or reply target reads back as null.
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        replyTo = in.readParcelable(UsrBasicInf.class.getClassLoader());
        // ints read back exactly; unset counts round-trip as 0.
        likeCnt = in.readInt();
        replyCnt = in.readInt();
        // A null list round-trips as null and an empty list as an empty ArrayList.
        replyList = in.readArrayList(CommentReply.class.getClassLoader());
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeDesc() {
        return createTimeDesc;
    }

    public void setCreateTimeDesc(String createTimeDesc) {
        this.createTimeDesc = createTimeDesc;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public UsrBasicInf getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(UsrBasicInf replyTo) {
        this.replyTo = replyTo;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this comment.
     */
    public List<CommentReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentReply> replyList) {
        this.replyList = replyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(commentContent);
        dest.writeString(createTime);
        dest.writeString(createTimeDesc);
        // flags are passed on so nested objects are written with the same flags as this one.
        dest.writeParcelable(usr, flags);
        dest.writeParcelable(replyTo, flags);
        dest.writeInt(likeCnt);
        dest.writeInt(replyCnt);
        dest.writeList(replyList);
    }
}
