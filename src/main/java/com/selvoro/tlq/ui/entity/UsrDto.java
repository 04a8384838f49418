/*
 * Pairs a user with a list of that user's latest media items and parcels the user first, then the
 * list. The only constructor reads from a Parcel, so new instances come from CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UsrDto implements Parcelable {
    private UsrBasicInf usr;
    /**
     * readArrayList returns null if null was written; otherwise it returns an ArrayList of
     * LocalMedia resolved with that class's loader.
     */
    private List<LocalMedia> latestTlqMedia;

    protected UsrDto(Parcel in) {
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        latestTlqMedia = in.readArrayList(LocalMedia.class.getClassLoader());
    }

    public static final Creator<UsrDto> CREATOR = new Creator<UsrDto>() {
        @Override
        public UsrDto createFromParcel(Parcel in) {
            return new UsrDto(in);
        }

        @Override
        public UsrDto[] newArray(int size) {
            return new UsrDto[size];
        }
    };

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public List<LocalMedia> getLatestTlqMedia() {
        return latestTlqMedia;
    }

    public void setLatestTlqMedia(List<LocalMedia> latestTlqMedia) {
        this.latestTlqMedia = latestTlqMedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(usr, 1);
        // Must follow the user, matching the read order in the constructor.
        dest.writeList(latestTlqMedia);
    }
}
