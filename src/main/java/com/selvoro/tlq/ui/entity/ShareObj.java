/*
 * Describes something to be shared: its id, image, title, description, four URLs (normal and
 * low-bandwidth page and data variants) and its author. The eight strings are written in
 * declaration order, with the author last as a nested Parcelable. The protected constructor reads
 * them back in that same order. A Parcel keeps values by position, so swapping two string reads
 * would silently exchange their values rather than fail.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObj implements Parcelable {
    private String shareObjId;
    private String shareObjImgUrl;
    private String shareObjTitle;
    private String shareObjDesc;
    private String shareObjUrl;
    /**
     * The low-bandwidth variants sit beside their normal counterparts; this class only stores them
     * and never picks one over the other.
     */
    private String shareObjLowBandUrl;
    private String shareObjDataUrl;
    private String shareObjLowBandDataUrl;
    private UsrBasicInf shareObjAuthor;

    public ShareObj() {
    }

    protected ShareObj(Parcel in) {
        shareObjId = in.readString();
        shareObjImgUrl = in.readString();
        shareObjTitle = in.readString();
        shareObjDesc = in.readString();
        shareObjUrl = in.readString();
        shareObjLowBandUrl = in.readString();
        shareObjDataUrl = in.readString();
        shareObjLowBandDataUrl = in.readString();
        // The class loader resolves UsrBasicInf when the author's class name is read back; a null
        // author returns null.
        shareObjAuthor = in.readParcelable(UsrBasicInf.class.getClassLoader());
    }

    /**
     * Framework entry point for unparcelling: createFromParcel passes the Parcel to the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ShareObj> CREATOR = new Creator<ShareObj>() {
        @Override
        public ShareObj createFromParcel(Parcel in) {
            return new ShareObj(in);
        }

        @Override
        public ShareObj[] newArray(int size) {
            return new ShareObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the layout of the parcel, and the constructor above mirrors it line
     * for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareObjId);
        dest.writeString(shareObjImgUrl);
        dest.writeString(shareObjTitle);
        dest.writeString(shareObjDesc);
        dest.writeString(shareObjUrl);
        dest.writeString(shareObjLowBandUrl);
        dest.writeString(shareObjDataUrl);
        dest.writeString(shareObjLowBandDataUrl);
        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, passed on to the author's writeToParcel.
        dest.writeParcelable(shareObjAuthor, 1);
    }

    public String getShareObjId() {
        return shareObjId;
    }

    public void setShareObjId(String shareObjId) {
        this.shareObjId = shareObjId;
    }

    public String getShareObjImgUrl() {
        return shareObjImgUrl;
    }

    public void setShareObjImgUrl(String shareObjImgUrl) {
        this.shareObjImgUrl = shareObjImgUrl;
    }

    public String getShareObjTitle() {
        return shareObjTitle;
    }

    public void setShareObjTitle(String shareObjTitle) {
        this.shareObjTitle = shareObjTitle;
    }

    public String getShareObjDesc() {
        return shareObjDesc;
    }

    public void setShareObjDesc(String shareObjDesc) {
        this.shareObjDesc = shareObjDesc;
    }

    public String getShareObjUrl() {
        return shareObjUrl;
    }

    public void setShareObjUrl(String shareObjUrl) {
        this.shareObjUrl = shareObjUrl;
    }

    public String getShareObjLowBandUrl() {
        return shareObjLowBandUrl;
    }

    public void setShareObjLowBandUrl(String shareObjLowBandUrl) {
        this.shareObjLowBandUrl = shareObjLowBandUrl;
    }

    public String getShareObjDataUrl() {
        return shareObjDataUrl;
    }

    public void setShareObjDataUrl(String shareObjDataUrl) {
        this.shareObjDataUrl = shareObjDataUrl;
    }

    public String getShareObjLowBandDataUrl() {
        return shareObjLowBandDataUrl;
    }

    public void setShareObjLowBandDataUrl(String shareObjLowBandDataUrl) {
        this.shareObjLowBandDataUrl = shareObjLowBandDataUrl;
    }

    public UsrBasicInf getShareObjAuthor() {
        return shareObjAuthor;
    }

    public void setShareObjAuthor(UsrBasicInf shareObjAuthor) {
        this.shareObjAuthor = shareObjAuthor;
    }
}
