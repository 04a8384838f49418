/*
 * Carries one reply notification: a parent item's id, category, name and short content, the
 * replying user, the time and the comment text. The Parcel constructor reads the seven fields in
 * exactly the order writeToParcel writes them, with usr as a nested Parcelable in fifth place.
 * Both methods must change together, or unparceling shifts every later field.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyMeMsgDto implements Parcelable {

    private String parentId;
    /**
     * Kept as a String; nothing here parses or checks its value.
     */
    private String parentCategory;//类型
    private String parentName;
    private String parentContentShort;
    private UsrBasicInf usr;
    private String createTime;
    private String commentContent;

    public ReplyMeMsgDto() {
    }

    protected ReplyMeMsgDto(Parcel in) {
        parentId = in.readString();
        parentCategory = in.readString();
        parentName = in.readString();
        parentContentShort = in.readString();
        // Reads the user written by writeParcelable, and a null user comes back as null. The class
        // loader lets the Parcel find UsrBasicInf.
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        createTime = in.readString();
        commentContent = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates an array of
     * nulls for the framework to fill.
     */
    public static final Creator<ReplyMeMsgDto> CREATOR = new Creator<ReplyMeMsgDto>() {
        @Override
        public ReplyMeMsgDto createFromParcel(Parcel in) {
            return new ReplyMeMsgDto(in);
        }

        @Override
        public ReplyMeMsgDto[] newArray(int size) {
            return new ReplyMeMsgDto[size];
        }
    };

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(String parentCategory) {
        this.parentCategory = parentCategory;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentContentShort() {
        return parentContentShort;
    }

    public void setParentContentShort(String parentContentShort) {
        this.parentContentShort = parentContentShort;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentId);
        dest.writeString(parentCategory);
        dest.writeString(parentName);
        dest.writeString(parentContentShort);
        // Flag 1 (PARCELABLE_WRITE_RETURN_VALUE) is forwarded to the user object's writeToParcel.
        dest.writeParcelable(usr, 1);
        dest.writeString(createTime);
        dest.writeString(commentContent);
    }

}
