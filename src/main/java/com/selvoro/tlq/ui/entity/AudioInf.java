/*
 * Holds one audio item's metadata as a mutable bean and lets it travel between Android components
 * as a Parcelable. writeToParcel flattens all twenty fields in a fixed sequence. The protected
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * must change together. equals and hashCode look only at id, type, name and author, so two
 * instances that differ only in URLs, counters or paths compare equal and hash alike.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 音频实体类
 *
 */
public class AudioInf implements Parcelable {
    private String audioId;//音频ID
    private String audioType;//音频类型
    private String audioName;//音频名称
    private String audioImgUrl;//音频图片
    private String audioAuthor;//音频作者
    private String audioUrl;//音频地址
    private String audioPageUrl;//音频页面地址
    private String audioFileSize;//文件大小
    /**
     * The only long field: it is written with writeLong and read with readLong, so changing its
     * type means changing both calls.
     */
    private long duration;//音频时长
    private int likeCnt;//点赞数
    private int favoriteCnt;//收藏数
    private int shareCnt;//分享数
    private String lrcPath;//歌词路径
    private String audioStatus;//状态
    private String usrId;//所属用户ID
    private String createTime;//创建时间
    /**
     * Album name and id play no part in equals or hashCode; like the fields after them, they only
     * ride along in the parcel.
     */
    private String albumName;
    private String albumId;
    private String fileName;
    private String audioCoverLocalPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The constructor reads each value back by position,
        // with no names or tags, so inserting, removing or reordering a line here without the
        // matching line there shifts every later field. The flags argument is not used.
        dest.writeString(this.audioId);
        dest.writeString(this.audioType);
        dest.writeString(this.audioName);
        dest.writeString(this.audioImgUrl);
        dest.writeString(this.audioAuthor);
        dest.writeString(this.audioUrl);
        dest.writeString(this.audioPageUrl);
        dest.writeString(this.audioFileSize);
        dest.writeLong(this.duration);
        dest.writeInt(this.likeCnt);
        dest.writeInt(this.favoriteCnt);
        dest.writeInt(this.shareCnt);
        dest.writeString(this.lrcPath);
        dest.writeString(this.audioStatus);
        dest.writeString(this.usrId);
        dest.writeString(this.createTime);
        dest.writeString(this.albumName);
        dest.writeString(this.albumId);
        dest.writeString(this.fileName);
        dest.writeString(this.audioCoverLocalPath);
    }

    /**
     * Leaves every String null and every number 0 until setters fill them.
     */
    public AudioInf() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote. A mismatch in order or in read type,
     * such as readInt for duration, misreads every later value.
     */
    protected AudioInf(Parcel in) {
        this.audioId = in.readString();
        this.audioType = in.readString();
        this.audioName = in.readString();
        this.audioImgUrl = in.readString();
        this.audioAuthor = in.readString();
        this.audioUrl = in.readString();
        this.audioPageUrl = in.readString();
        this.audioFileSize = in.readString();
        this.duration = in.readLong();
        this.likeCnt = in.readInt();
        this.favoriteCnt = in.readInt();
        this.shareCnt = in.readInt();
        this.lrcPath = in.readString();
        this.audioStatus = in.readString();
        this.usrId = in.readString();
        this.createTime = in.readString();
        this.albumName = in.readString();
        this.albumId = in.readString();
        this.fileName = in.readString();
        this.audioCoverLocalPath = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must keep that name
     * and stay public static final; createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<AudioInf> CREATOR = new Parcelable.Creator<AudioInf>() {
        @Override
        public AudioInf createFromParcel(Parcel source) {
            return new AudioInf(source);
        }

        @Override
        public AudioInf[] newArray(int size) {
            return new AudioInf[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false; instances of subclasses
        // pass this test.
        if (!(obj instanceof AudioInf)) {
            return false;
        }
        AudioInf other=(AudioInf)obj;
        // TextUtils.equals counts two nulls as equal, so two instances with all four key fields
        // null are equal. Two items with the same id, type, name and author but different audioUrl
        // values also return true.
        return TextUtils.equals(other.audioId,this.audioId)&&TextUtils.equals(other.audioType,
                this.audioType)&&TextUtils.equals(other.audioName,this.audioName)
                &&TextUtils.equals(other.audioAuthor,this.audioAuthor);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects hash alike; a null field adds 0.
        // Example: audioId "a" (hash 97) with the other three null gives 97, then 3007, 93217,
        // 2889727. Int overflow on long strings wraps without error.
        int result = audioId != null ? audioId.hashCode() : 0;
        result = 31 * result + (audioType != null ? audioType.hashCode() : 0);
        result = 31 * result + (audioName != null ? audioName.hashCode() : 0);
        result = 31 * result + (audioAuthor != null ? audioAuthor.hashCode() : 0);
        return result;
    }

    public String getAudioId() {
        return audioId;
    }

    /**
     * Changing id, type, name or author on an instance stored in a HashSet or used as a HashMap
     * key changes its hash, so it will no longer be found there.
     */
    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioImgUrl() {
        return audioImgUrl;
    }

    public void setAudioImgUrl(String audioImgUrl) {
        this.audioImgUrl = audioImgUrl;
    }

    public String getAudioAuthor() {
        return audioAuthor;
    }

    public void setAudioAuthor(String audioAuthor) {
        this.audioAuthor = audioAuthor;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioPageUrl() {
        return audioPageUrl;
    }

    public void setAudioPageUrl(String audioPageUrl) {
        this.audioPageUrl = audioPageUrl;
    }

    public String getAudioFileSize() {
        return audioFileSize;
    }

    public void setAudioFileSize(String audioFileSize) {
        this.audioFileSize = audioFileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getFavoriteCnt() {
        return favoriteCnt;
    }

    public void setFavoriteCnt(int favoriteCnt) {
        this.favoriteCnt = favoriteCnt;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public String getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(String audioStatus) {
        this.audioStatus = audioStatus;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAudioCoverLocalPath() {
        return audioCoverLocalPath;
    }

    /**
     * This field is parcelled last, so any new field added after it must be written after it and
     * read after it.
     */
    public void setAudioCoverLocalPath(String audioCoverLocalPath) {
        this.audioCoverLocalPath = audioCoverLocalPath;
    }
}
