/*
 * Parcelable reply with text and author, written as a string then a nested Parcelable and read
 * back in that order; Comment stores these in its reply list.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论回复
 */
public class CommentReply implements Parcelable {

    private String replyContent; // 回复内容
    private UsrBasicInf usr; // 回复用户

    public CommentReply() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected CommentReply(Parcel in) {
        replyContent = in.readString();
        // A null author reads back as null because writeParcelable records null.
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
    }

    public static final Creator<CommentReply> CREATOR = new Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel in) {
            return new CommentReply(in);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeString(replyContent);
        dest.writeParcelable(usr, flags);
    }
}
