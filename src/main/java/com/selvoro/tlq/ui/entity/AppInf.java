/*
 * Carries one app release's metadata and passes it between Android components as a Parcelable. The
 * metadata covers version code and name, release dates, update log, package size, checksum,
 * download URL and one availability string per app store. Strings are stored raw as set, and the
 * isMandatoryUpdate and isStoreAvailable* methods turn them into booleans by exact match with "Y".
 * The Parcel constructor must read fields in exactly the order and types writeToParcel writes
 * them. The four download-behaviour booleans live only in memory and are not part of the parcel.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field starts at its Java default: zero for the two ints, null for the strings and false
 * for the four flags. The no-argument constructor leaves them so until setters fill them.
 */
public class AppInf implements Parcelable {

    private int appId;
    private String appName;

    private int androidVersionCode;
    private String androidVersionName;
    private String androidReleaseDate;
    private String iosVersion;
    private String iosReleaseDate;
    private String updateLog;
    private String isMandatoryUpdateFlag; //Y or N
    private String androidFileSize;
    /**
     * Checksum string passed through untouched; nothing in this class computes or verifies it.
     */
    private String androidFileMD5;
    private String androidDownloadUrl;
    /**
     * Each storeAvailable* string is read by its matching isStoreAvailable* method, which treats
     * only the exact value "Y" as available.
     */
    private String storeAvailableHuawei;
    private String storeAvailableXiaomi;
    private String storeAvailableVivo;
    private String storeAvailableOppo;
    private String storeAvailableSamsung;
    private String storeAvailableMeizu;
    private String storeAvailableTencent;
    private String storeAvailableBaidu;
    private String storeAvailable360;
    private String storeAvailableWandoujia;
    private String targetPath;

    private boolean isHideDialog; // 是否隐藏对话框(后台下载)
    private boolean isShowIgnoreVersion; // 是否显示忽略按钮
    private boolean isDismissNotificationProgress; // 是否隐藏通知栏进度
    private boolean isOnlyWifi; // 是否只是在wifi的情况下进行下载

    public AppInf() {
    }

    /**
     * Rebuilds an instance by reading values in the exact order and types writeToParcel writes
     * them: appId as int, appName, androidVersionCode as int, then the twenty remaining strings
     * from androidVersionName to targetPath. Reading any field out of step shifts every later
     * value into the wrong field.
     */
    protected AppInf(Parcel in) {
        appId = in.readInt();
        appName = in.readString();
        androidVersionCode = in.readInt();
        androidVersionName = in.readString();
        androidReleaseDate = in.readString();
        iosVersion = in.readString();
        iosReleaseDate = in.readString();
        updateLog = in.readString();
        isMandatoryUpdateFlag = in.readString();
        androidFileSize = in.readString();
        androidFileMD5 = in.readString();
        androidDownloadUrl = in.readString();
        storeAvailableHuawei = in.readString();
        storeAvailableXiaomi = in.readString();
        storeAvailableVivo = in.readString();
        storeAvailableOppo = in.readString();
        storeAvailableSamsung = in.readString();
        storeAvailableMeizu = in.readString();
        storeAvailableTencent = in.readString();
        storeAvailableBaidu = in.readString();
        storeAvailable360 = in.readString();
        storeAvailableWandoujia = in.readString();
        targetPath = in.readString();
    }

    /**
     * Factory the Parcelable mechanism looks up by the name CREATOR to rebuild instances and typed
     * arrays; createFromParcel delegates to the Parcel constructor above.
     */
    public static final Creator<AppInf> CREATOR = new Creator<AppInf>() {
        @Override
        public AppInf createFromParcel(Parcel in) {
            return new AppInf(in);
        }

        @Override
        public AppInf[] newArray(int size) {
            return new AppInf[size];
        }
    };

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAndroidVersionCode() {
        return androidVersionCode;
    }

    public void setAndroidVersionCode(int androidVersionCode) {
        this.androidVersionCode = androidVersionCode;
    }

    public String getAndroidVersionName() {
        return androidVersionName;
    }

    public void setAndroidVersionName(String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }

    public String getAndroidReleaseDate() {
        return androidReleaseDate;
    }

    public void setAndroidReleaseDate(String androidReleaseDate) {
        this.androidReleaseDate = androidReleaseDate;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getIosReleaseDate() {
        return iosReleaseDate;
    }

    public void setIosReleaseDate(String iosReleaseDate) {
        this.iosReleaseDate = iosReleaseDate;
    }

    /**
     * Converts the stored "<br>" markers into newlines and trims surrounding whitespace on every
     * call, leaving the stored value unchanged. For example, "Fix crash<br>New icons<br>" returns
     * "Fix crash\nNew icons". A null updateLog makes this throw NullPointerException, so it must
     * be set before this is called.
     */
    public String getUpdateLog() {
        return updateLog.replaceAll("<br>", "\n").trim();
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * Returns the raw flag exactly as stored, which may be null or any text; isMandatoryUpdate
     * gives the yes/no reading.
     */
    public String getIsMandatoryUpdateFlag() {
        return isMandatoryUpdateFlag;
    }

    public void setIsMandatoryUpdateFlag(String isMandatoryUpdateFlag) {
        this.isMandatoryUpdateFlag = isMandatoryUpdateFlag;
    }

    public String getAndroidFileSize() {
        return androidFileSize;
    }

    public void setAndroidFileSize(String androidFileSize) {
        this.androidFileSize = androidFileSize;
    }

    public String getAndroidFileMD5() {
        return androidFileMD5;
    }

    public void setAndroidFileMD5(String androidFileMD5) {
        this.androidFileMD5 = androidFileMD5;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public String getStoreAvailableHuawei() {
        return storeAvailableHuawei;
    }

    public void setStoreAvailableHuawei(String storeAvailableHuawei) {
        this.storeAvailableHuawei = storeAvailableHuawei;
    }

    public String getStoreAvailableXiaomi() {
        return storeAvailableXiaomi;
    }

    public void setStoreAvailableXiaomi(String storeAvailableXiaomi) {
        this.storeAvailableXiaomi = storeAvailableXiaomi;
    }

    public String getStoreAvailableVivo() {
        return storeAvailableVivo;
    }

    public void setStoreAvailableVivo(String storeAvailableVivo) {
        this.storeAvailableVivo = storeAvailableVivo;
    }

    public String getStoreAvailableOppo() {
        return storeAvailableOppo;
    }

    public void setStoreAvailableOppo(String storeAvailableOppo) {
        this.storeAvailableOppo = storeAvailableOppo;
    }

    public String getStoreAvailableSamsung() {
        return storeAvailableSamsung;
    }

    public void setStoreAvailableSamsung(String storeAvailableSamsung) {
        this.storeAvailableSamsung = storeAvailableSamsung;
    }

    public String getStoreAvailableMeizu() {
        return storeAvailableMeizu;
    }

    public void setStoreAvailableMeizu(String storeAvailableMeizu) {
        this.storeAvailableMeizu = storeAvailableMeizu;
    }

    public String getStoreAvailableTencent() {
        return storeAvailableTencent;
    }

    public void setStoreAvailableTencent(String storeAvailableTencent) {
        this.storeAvailableTencent = storeAvailableTencent;
    }

    public String getStoreAvailableBaidu() {
        return storeAvailableBaidu;
    }

    public void setStoreAvailableBaidu(String storeAvailableBaidu) {
        this.storeAvailableBaidu = storeAvailableBaidu;
    }

    public String getStoreAvailable360() {
        return storeAvailable360;
    }

    public void setStoreAvailable360(String storeAvailable360) {
        this.storeAvailable360 = storeAvailable360;
    }

    public String getStoreAvailableWandoujia() {
        return storeAvailableWandoujia;
    }

    public void setStoreAvailableWandoujia(String storeAvailableWandoujia) {
        this.storeAvailableWandoujia = storeAvailableWandoujia;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public boolean isHideDialog() {
        return isHideDialog;
    }

    public void setHideDialog(boolean hideDialog) {
        isHideDialog = hideDialog;
    }

    public boolean isShowIgnoreVersion() {
        return isShowIgnoreVersion;
    }

    public void setShowIgnoreVersion(boolean showIgnoreVersion) {
        isShowIgnoreVersion = showIgnoreVersion;
    }

    public boolean isDismissNotificationProgress() {
        return isDismissNotificationProgress;
    }

    public void setDismissNotificationProgress(boolean dismissNotificationProgress) {
        isDismissNotificationProgress = dismissNotificationProgress;
    }

    public boolean isOnlyWifi() {
        return isOnlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        isOnlyWifi = onlyWifi;
    }

    /**
     * True only when the flag is exactly "Y". Null, "N", lowercase "y" or " Y" all give false,
     * because equals is case-sensitive and nothing is trimmed. The null check comes first, so a
     * missing flag does not throw.
     */
    public boolean isMandatoryUpdate() {
        return (this.isMandatoryUpdateFlag != null && this.isMandatoryUpdateFlag.equals("Y")) ? true : false;
    }

    /**
     * Applies the same exact-"Y" rule as isMandatoryUpdate to this store's string, and each
     * following isStoreAvailable* method repeats it for its own field, so an unset store reads as
     * unavailable.
     */
    public boolean isStoreAvailableHuawei() {
        return (this.storeAvailableHuawei != null && this.storeAvailableHuawei.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableXiaomi() {
        return (this.storeAvailableXiaomi != null && this.storeAvailableXiaomi.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableVivo() {
        return (this.storeAvailableVivo != null && this.storeAvailableVivo.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableOppo() {
        return (this.storeAvailableOppo != null && this.storeAvailableOppo.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableSamsung() {
        return (this.storeAvailableSamsung != null && this.storeAvailableSamsung.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableMeizu() {
        return (this.storeAvailableMeizu != null && this.storeAvailableMeizu.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableTencent() {
        return (this.storeAvailableTencent != null && this.storeAvailableTencent.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableBaidu() {
        return (this.storeAvailableBaidu != null && this.storeAvailableBaidu.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailable360() {
        return (this.storeAvailable360 != null && this.storeAvailable360.equals("Y")) ? true : false;
    }

    public boolean isStoreAvailableWandoujia() {
        return (this.storeAvailableWandoujia != null && this.storeAvailableWandoujia.equals("Y")) ? true : false;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes appId, appName and androidVersionCode, then the twenty strings in declaration order,
     * and the Parcel constructor reads them back in that same sequence. A new field therefore has
     * to go at the same position in both methods. The flags argument is not used, and the four
     * boolean options are not written, so they come back false after a round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(appId);
        parcel.writeString(appName);
        parcel.writeInt(androidVersionCode);
        parcel.writeString(androidVersionName);
        parcel.writeString(androidReleaseDate);
        parcel.writeString(iosVersion);
        parcel.writeString(iosReleaseDate);
        // The raw updateLog is written, not the converted text from getUpdateLog, so the "<br>"
        // markers survive the round trip.
        parcel.writeString(updateLog);
        parcel.writeString(isMandatoryUpdateFlag);
        parcel.writeString(androidFileSize);
        parcel.writeString(androidFileMD5);
        parcel.writeString(androidDownloadUrl);
        parcel.writeString(storeAvailableHuawei);
        parcel.writeString(storeAvailableXiaomi);
        parcel.writeString(storeAvailableVivo);
        parcel.writeString(storeAvailableOppo);
        parcel.writeString(storeAvailableSamsung);
        parcel.writeString(storeAvailableMeizu);
        parcel.writeString(storeAvailableTencent);
        parcel.writeString(storeAvailableBaidu);
        parcel.writeString(storeAvailable360);
        parcel.writeString(storeAvailableWandoujia);
        parcel.writeString(targetPath);
    }
}
