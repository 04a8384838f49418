/*
 * Represents one row of mixed content: a text string plus an optional media item from the picture
 * library. Both are parcelled in a fixed order, the text first and then the media as a nested
 * Parcelable. RecipeInf parcels a list of these rows.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 一行图文内容
 */
public class RichTextContentRow implements Parcelable {

    private String rowTextContent;
    /**
     * LocalMedia comes from the picture selector library and is itself Parcelable; a null value
     * round-trips as null.
     */
    private LocalMedia rowMedia;


    public RichTextContentRow() {
    }

    protected RichTextContentRow(Parcel in) {
        rowTextContent = in.readString();
        rowMedia = in.readParcelable(LocalMedia.class.getClassLoader());
    }

    public static final Creator<RichTextContentRow> CREATOR = new Creator<RichTextContentRow>() {
        @Override
        public RichTextContentRow createFromParcel(Parcel in) {
            return new RichTextContentRow(in);
        }

        @Override
        public RichTextContentRow[] newArray(int size) {
            return new RichTextContentRow[size];
        }
    };

    public String getRowTextContent() {
        return rowTextContent;
    }

    public void setRowTextContent(String rowTextContent) {
        this.rowTextContent = rowTextContent;
    }

    public LocalMedia getRowMedia() {
        return rowMedia;
    }

    public void setRowMedia(LocalMedia rowMedia) {
        this.rowMedia = rowMedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rowTextContent);
        // Must follow the text string, matching the order in which the constructor reads.
        dest.writeParcelable(rowMedia, 1);
    }
}
