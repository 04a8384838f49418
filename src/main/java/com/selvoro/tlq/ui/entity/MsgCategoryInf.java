/*
 * Describes one message category row: its id, icon and icon background, name, the latest message's
 * label, time and count, and two targets for opening it, a class name and a content URL. All nine
 * fields are strings. The class is parcelled as nine writeString calls, which the Parcel
 * constructor reads back in the same order through CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息分类简要情况
 */
public class MsgCategoryInf implements Parcelable {
    private String msgCategoryId;
    private String msgCategoryIcon;
    /**
     * Kept as a string; any parsing into a color happens outside this class.
     */
    private String msgCategoryIconBgColor;
    private String msgCategoryName;
    private String latestMsgLabel; // 最近一条信息
    private String latestMsgTime;
    /**
     * Also a string, so a caller that needs the number must parse it and handle null or
     * non-numeric text.
     */
    private String latestMsgCnt;
    private String className;  // 用于跳转到对应的具体的类显示
    private String contentUrl;  // 用于跳转到浏览页面显示

    public MsgCategoryInf() {
    }

    /**
     * Reads strings by position. Since every field has the same type, a read out of order is not
     * detected and simply assigns the wrong value, so keep this list matching writeToParcel. Null
     * fields come back as null.
     */
    protected MsgCategoryInf(Parcel in) {
        msgCategoryId = in.readString();
        msgCategoryIcon = in.readString();
        msgCategoryIconBgColor = in.readString();
        msgCategoryName = in.readString();
        latestMsgLabel = in.readString();
        latestMsgTime = in.readString();
        latestMsgCnt = in.readString();
        className = in.readString();
        contentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only strings are written and there are no nested objects, so flags go unused.
        dest.writeString(msgCategoryId);
        dest.writeString(msgCategoryIcon);
        dest.writeString(msgCategoryIconBgColor);
        dest.writeString(msgCategoryName);
        dest.writeString(latestMsgLabel);
        dest.writeString(latestMsgTime);
        dest.writeString(latestMsgCnt);
        dest.writeString(className);
        dest.writeString(contentUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable. newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<MsgCategoryInf> CREATOR = new Creator<MsgCategoryInf>() {
        @Override
        public MsgCategoryInf createFromParcel(Parcel in) {
            return new MsgCategoryInf(in);
        }

        @Override
        public MsgCategoryInf[] newArray(int size) {
            return new MsgCategoryInf[size];
        }
    };

    public String getMsgCategoryId() {
        return msgCategoryId;
    }

    public void setMsgCategoryId(String msgCategoryId) {
        this.msgCategoryId = msgCategoryId;
    }

    public String getMsgCategoryIcon() {
        return msgCategoryIcon;
    }

    public void setMsgCategoryIcon(String msgCategoryIcon) {
        this.msgCategoryIcon = msgCategoryIcon;
    }

    public String getMsgCategoryIconBgColor() {
        return msgCategoryIconBgColor;
    }

    public void setMsgCategoryIconBgColor(String msgCategoryIconBgColor) {
        this.msgCategoryIconBgColor = msgCategoryIconBgColor;
    }

    public String getMsgCategoryName() {
        return msgCategoryName;
    }

    public void setMsgCategoryName(String msgCategoryName) {
        this.msgCategoryName = msgCategoryName;
    }

    public String getLatestMsgLabel() {
        return latestMsgLabel;
    }

    public void setLatestMsgLabel(String latestMsgLabel) {
        this.latestMsgLabel = latestMsgLabel;
    }

    public String getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setLatestMsgTime(String latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public String getLatestMsgCnt() {
        return latestMsgCnt;
    }

    public void setLatestMsgCnt(String latestMsgCnt) {
        this.latestMsgCnt = latestMsgCnt;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
