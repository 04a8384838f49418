/*
 * Carries an app key and an access token as two strings and makes them Parcelable so they can be
 * passed between screens. The key is written first and the token second, and the protected
 * constructor, reached through CREATOR, reads them in that order.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 萤石云应用信息
 */
public class YSAppInf implements Parcelable {

    private String appKey; // 应用 AppKey
    private String accessToken; // 访问令牌

    public YSAppInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected YSAppInf(Parcel in) {
        appKey = in.readString();
        // Reading out of order would silently swap key and token, since both are plain strings.
        accessToken = in.readString();
    }

    public static final Creator<YSAppInf> CREATOR = new Creator<YSAppInf>() {
        @Override
        public YSAppInf createFromParcel(Parcel in) {
            return new YSAppInf(in);
        }

        @Override
        public YSAppInf[] newArray(int size) {
            return new YSAppInf[size];
        }
    };

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(accessToken);
    }
}
