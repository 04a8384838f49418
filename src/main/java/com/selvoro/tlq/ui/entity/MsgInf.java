/*
 * Holds one message record: its type, sender, receiver, optional baby, time, validity, content,
 * status, action flag and a type-dependent reference id. It is parcelled as ten strings plus the
 * sender as a nested Parcelable. writeToParcel writes them, and the Parcel constructor reads them
 * back in the same order through CREATOR. The getters and setters only read and replace fields.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息记录
 */
public class MsgInf implements Parcelable {
    private String msgId;  // 需要和服务器端的 msg的message_id值匹配
    private String msgType; // 对应 Config 里的 MSG_TYPE_XXX
    /**
     * The sender is a full user object, while the receiver below is kept only as an id string.
     */
    private UsrBasicInf fromUsr; //生成该消息的用户
    private String toUsrId; //接收消息的用户id
    private String babyId;  // 表示这个消息属于 哪个baby的 ，如果有的话
    private String createTime; //消息创建时间
    /**
     * isValid, msgStatus and actionFlag are strings, and this class never checks their values.
     */
    private String isValid; //是否有效
    private String msgContent; //该条消息内容
    private String msgStatus; //消息状态
    private String actionFlag; //消息动作状态
    private String referenceId;  // 参考id，不同的消息类型 参考id的含义可能不同

    public MsgInf() {
    }

    /**
     * Keep this sequence in step with writeToParcel. fromUsr is the third item, so moving it on
     * only one side would make readParcelable consume string data. A null sender comes back as
     * null.
     */
    protected MsgInf(Parcel in) {
        msgId = in.readString();
        msgType = in.readString();
        fromUsr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        toUsrId = in.readString();
        babyId = in.readString();
        createTime = in.readString();
        isValid = in.readString();
        msgContent = in.readString();
        msgStatus = in.readString();
        actionFlag = in.readString();
        referenceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(msgType);
        // Writes the sender's class name first so readParcelable can find UsrBasicInf's CREATOR.
        // The nested write gets the flag value 1 instead of this method's flags.
        dest.writeParcelable(fromUsr, 1);
        dest.writeString(toUsrId);
        dest.writeString(babyId);
        dest.writeString(createTime);
        dest.writeString(isValid);
        dest.writeString(msgContent);
        dest.writeString(msgStatus);
        dest.writeString(actionFlag);
        dest.writeString(referenceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild a MsgInf from a Parcel; it
     * just calls the Parcel constructor.
     */
    public static final Creator<MsgInf> CREATOR = new Creator<MsgInf>() {
        @Override
        public MsgInf createFromParcel(Parcel in) {
            return new MsgInf(in);
        }

        @Override
        public MsgInf[] newArray(int size) {
            return new MsgInf[size];
        }
    };

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public UsrBasicInf getFromUsr() {
        return fromUsr;
    }

    public void setFromUsr(UsrBasicInf fromUsr) {
        this.fromUsr = fromUsr;
    }

    public String getToUsrId() {
        return toUsrId;
    }

    public void setToUsrId(String toUsrId) {
        this.toUsrId = toUsrId;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
