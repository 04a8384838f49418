/*
 * Carries one message entry (sender nickname, content and time, all strings) and makes it
 * Parcelable so it can travel in Intents or Bundles. writeToParcel writes the three fields in the
 * order nickname, content, time, and the protected Parcel constructor reads them back in that
 * order; CREATOR links the two.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @我的消息条目
 */
public class MsgUsrDto implements Parcelable {

    private String usrNick; // 发送用户昵称
    private String msgContent; // 消息内容
    private String msgCreateTime; // 消息时间

    public MsgUsrDto() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected MsgUsrDto(Parcel in) {
        // A null field is written by writeString and comes back from readString as null, so unset
        // fields survive the round trip.
        usrNick = in.readString();
        msgContent = in.readString();
        msgCreateTime = in.readString();
    }

    public static final Creator<MsgUsrDto> CREATOR = new Creator<MsgUsrDto>() {
        @Override
        public MsgUsrDto createFromParcel(Parcel in) {
            return new MsgUsrDto(in);
        }

        @Override
        public MsgUsrDto[] newArray(int size) {
            return new MsgUsrDto[size];
        }
    };

    public String getUsrNick() {
        return usrNick;
    }

    public void setUsrNick(String usrNick) {
        this.usrNick = usrNick;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(String msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    @Override
    public int describeContents() {
        // Zero: nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(usrNick);
        dest.writeString(msgContent);
        dest.writeString(msgCreateTime);
    }
}
