/*
 * Parcelable group of local media items under one date string, so a whole album section can be
 * passed between components. The list is written with writeList and read back with readArrayList,
 * which uses LocalMedia's class loader to rebuild each element.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AlbumItemDto implements Parcelable {
    private String itemDate;
    private List<LocalMedia> mediaList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemDate);
        // writeList records each element's type, so the list elements must be types a Parcel can
        // write, such as the Parcelable LocalMedia; a null list is written as a marker and comes
        // back as null.
        dest.writeList(this.mediaList);
    }

    public AlbumItemDto() {
    }

    protected AlbumItemDto(Parcel in) {
        this.itemDate = in.readString();
        // Produces an ArrayList no matter which List type was written.
        this.mediaList = in.readArrayList(LocalMedia.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlbumItemDto> CREATOR = new Parcelable.Creator<AlbumItemDto>() {
        @Override
        public AlbumItemDto createFromParcel(Parcel source) {
            return new AlbumItemDto(source);
        }

        @Override
        public AlbumItemDto[] newArray(int size) {
            return new AlbumItemDto[size];
        }
    };

    public String getItemDate() {
        return itemDate;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
