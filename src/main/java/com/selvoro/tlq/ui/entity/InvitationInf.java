/*
 * Holds one invitation a user received and moves it between Android components as a Parcelable.
 * The Parcel constructor, reached through CREATOR, reads the seven fields in exactly the order
 * writeToParcel writes them. The sending user is nested inside as its own Parcelable. The setters
 * and getters only fill and read the same fields. Adding a field means adding it at the same
 * position in both the write sequence and the read sequence.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邀请实体
 */
public class InvitationInf implements Parcelable {
    private String itemId;
    private UsrBasicInf usr;  // 发出邀请的用户
    private String itemType;  // 邀请类型 对应 PersonalBizConstants 里的 INVITATION_TYPE_XXX
    private String itemAuthorId; // 对于屋签，表示创建这个屋签的用户id
    private String createTime;
    private String invitationStatus;  // 邀请状态, 收到邀请时，为0：未领取/接受, 对于屋签邀请，对此邀请同意后，为1表示已接受
    private String itemContent;

    public InvitationInf() {
    }

    /**
     * Only CREATOR calls this. A read out of step with writeToParcel would shift every later
     * string into the wrong field, so keep the two sequences identical. Null strings and a null
     * usr come back through the round trip as null.
     */
    protected InvitationInf(Parcel in) {
        itemId = in.readString();
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        itemType = in.readString();
        itemAuthorId = in.readString();
        createTime = in.readString();
        invitationStatus = in.readString();
        itemContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        // Writes the user's class name before its data, so readParcelable above can find its
        // CREATOR through UsrBasicInf's class loader. The nested writeToParcel receives the flag
        // value 1, not this method's flags.
        dest.writeParcelable(usr, 1);
        dest.writeString(itemType);
        dest.writeString(itemAuthorId);
        dest.writeString(createTime);
        dest.writeString(invitationStatus);
        dest.writeString(itemContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvitationInf> CREATOR = new Creator<InvitationInf>() {
        @Override
        public InvitationInf createFromParcel(Parcel in) {
            return new InvitationInf(in);
        }

        @Override
        public InvitationInf[] newArray(int size) {
            return new InvitationInf[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemAuthorId() {
        return itemAuthorId;
    }

    public void setItemAuthorId(String itemAuthorId) {
        this.itemAuthorId = itemAuthorId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getInvitationStatus() {
        return invitationStatus;
    }

    public void setInvitationStatus(String invitationStatus) {
        this.invitationStatus = invitationStatus;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }
}
