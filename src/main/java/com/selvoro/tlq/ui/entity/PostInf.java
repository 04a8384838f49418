/*
 * Carries one post's text, author, counters, up to five vote options with tallies, attached media,
 * comments and the viewer's like and favorite flags, and moves it between Android components as a
 * Parcel. writeToParcel writes twenty-six values in field order. The protected constructor,
 * reached through CREATOR, reads them back in exactly that order, using the read method that
 * matches each type. The author is nested as its own Parcelable, and the two lists are written
 * element by element, so their classes must be found through the class loaders passed when
 * reading. No method derives or checks any value, including the counters.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @ClassName: PostInf
 * @Description: 帖子表 类
 */
public class PostInf implements Parcelable {

    private String postId;          //帖子编号
    private String postTitle;       //帖子标题
    private String postDescription; //帖子概述
    private String postHeadImg;     //帖子首图
    /**
     * May be null: writeParcelable then writes a null marker and readParcelable returns null.
     */
    private UsrBasicInf usr;             //发帖用户
    private String postType;        //帖子类型  字典POST_TYPE
    private String createTime;      //发布时间
    private String visibleScope;    //可见范围 字典POST_PERMISSION
    /**
     * The counters are plain ints that default to 0 and are copied as they are; nothing here keeps
     * commentCnt equal to the size of commentList or rejects a negative value.
     */
    private int commentCnt;       //评论数
    private int likeCnt;          //点赞数
    private int favoriteCnt;      //收藏数
    private int shareCnt;         //转发数
    /**
     * The five vote slots are fixed pairs of option text and count. An unused slot keeps null text
     * and a count of 0 unless set, and each slot's text and count are written side by side.
     */
    private String voteItem1;       //投票选项1
    private int voteItem1Cnt;     //投票选项1票数
    private String voteItem2;       //投票选项2
    private int voteItem2Cnt;     //投票选项2票数
    private String voteItem3;       //投票选项3
    private int voteItem3Cnt;     //投票选项3票数
    private String voteItem4;       //投票选项4
    private int voteItem4Cnt;     //投票选项4票数
    private String voteItem5;       //投票选项5
    private int voteItem5Cnt;     //投票选项5票数
    /**
     * The setter and getter pass the same List reference without copying, so a change made through
     * either one is seen through the other.
     */
    private List<LocalMedia> mediaList;//帖子媒体清单
    private List<Comment> commentList; //评论清单
    /**
     * These viewer-specific flags are kept as text, and their accepted values are not defined in
     * this class.
     */
    private String currentUsrLikeFlag; //当前用户点赞标志
    private String currentUsrFavoriteFlag;  //当前用户是否收藏

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        // Returns 0: none of the written values is reported as a file descriptor.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postId);
        dest.writeString(this.postTitle);
        dest.writeString(this.postDescription);
        dest.writeString(this.postHeadImg);
        // The nested object's own writeToParcel receives PARCELABLE_WRITE_RETURN_VALUE as its
        // flags, not the flags passed into this method.
        dest.writeParcelable(this.usr, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.postType);
        dest.writeString(this.createTime);
        dest.writeString(this.visibleScope);
        // The counters and vote counts go out as ints between strings. The reader must call
        // readInt at exactly these positions; reading one as a string would misread the rest of
        // the parcel.
        dest.writeInt(this.commentCnt);
        dest.writeInt(this.likeCnt);
        dest.writeInt(this.favoriteCnt);
        dest.writeInt(this.shareCnt);
        dest.writeString(this.voteItem1);
        dest.writeInt(this.voteItem1Cnt);
        dest.writeString(this.voteItem2);
        dest.writeInt(this.voteItem2Cnt);
        dest.writeString(this.voteItem3);
        dest.writeInt(this.voteItem3Cnt);
        dest.writeString(this.voteItem4);
        dest.writeInt(this.voteItem4Cnt);
        dest.writeString(this.voteItem5);
        dest.writeInt(this.voteItem5Cnt);
        // writeList writes the size and then each element through writeValue, so every element
        // must be a type Parcel can write. A null list is written as a marker and read back as
        // null, while an empty list comes back as an empty ArrayList.
        dest.writeList(mediaList);
        dest.writeList(commentList);
        dest.writeString(this.currentUsrLikeFlag);
        dest.writeString(this.currentUsrFavoriteFlag);
    }

    public PostInf() {
    }

    /**
     * Each read mirrors the write at the same position. For example, commentCnt is the ninth value
     * both ways, after four strings, the author and three more strings.
     */
    protected PostInf(Parcel in) {
        this.postId = in.readString();
        this.postTitle = in.readString();
        this.postDescription = in.readString();
        this.postHeadImg = in.readString();
        // Uses UsrBasicInf's class loader so the nested object's class can be found when the
        // parcel is unpacked.
        this.usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        this.postType = in.readString();
        this.createTime = in.readString();
        this.visibleScope = in.readString();
        this.commentCnt = in.readInt();
        this.likeCnt = in.readInt();
        this.favoriteCnt = in.readInt();
        this.shareCnt = in.readInt();
        this.voteItem1 = in.readString();
        this.voteItem1Cnt = in.readInt();
        this.voteItem2 = in.readString();
        this.voteItem2Cnt = in.readInt();
        this.voteItem3 = in.readString();
        this.voteItem3Cnt = in.readInt();
        this.voteItem4 = in.readString();
        this.voteItem4Cnt = in.readInt();
        this.voteItem5 = in.readString();
        this.voteItem5Cnt = in.readInt();
        // Elements are resolved with LocalMedia's class loader. The list holds whatever writeList
        // wrote, and no element type is checked on this read.
        this.mediaList = in.readArrayList(LocalMedia.class.getClassLoader());
        // Comment elements are resolved with Comment's class loader. This read must stay after
        // mediaList to match the write order.
        this.commentList = in.readArrayList(Comment.class.getClassLoader());
        this.currentUsrLikeFlag = in.readString();
        this.currentUsrFavoriteFlag = in.readString();
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getPostHeadImg() {
        return postHeadImg;
    }

    public void setPostHeadImg(String postHeadImg) {
        this.postHeadImg = postHeadImg;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(String visibleScope) {
        this.visibleScope = visibleScope;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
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

    public String getVoteItem1() {
        return voteItem1;
    }

    public void setVoteItem1(String voteItem1) {
        this.voteItem1 = voteItem1;
    }

    public int getVoteItem1Cnt() {
        return voteItem1Cnt;
    }

    public void setVoteItem1Cnt(int voteItem1Cnt) {
        this.voteItem1Cnt = voteItem1Cnt;
    }

    public String getVoteItem2() {
        return voteItem2;
    }

    public void setVoteItem2(String voteItem2) {
        this.voteItem2 = voteItem2;
    }

    public int getVoteItem2Cnt() {
        return voteItem2Cnt;
    }

    public void setVoteItem2Cnt(int voteItem2Cnt) {
        this.voteItem2Cnt = voteItem2Cnt;
    }

    public String getVoteItem3() {
        return voteItem3;
    }

    public void setVoteItem3(String voteItem3) {
        this.voteItem3 = voteItem3;
    }

    public int getVoteItem3Cnt() {
        return voteItem3Cnt;
    }

    public void setVoteItem3Cnt(int voteItem3Cnt) {
        this.voteItem3Cnt = voteItem3Cnt;
    }

    public String getVoteItem4() {
        return voteItem4;
    }

    public void setVoteItem4(String voteItem4) {
        this.voteItem4 = voteItem4;
    }

    public int getVoteItem4Cnt() {
        return voteItem4Cnt;
    }

    public void setVoteItem4Cnt(int voteItem4Cnt) {
        this.voteItem4Cnt = voteItem4Cnt;
    }

    public String getVoteItem5() {
        return voteItem5;
    }

    public void setVoteItem5(String voteItem5) {
        this.voteItem5 = voteItem5;
    }

    public int getVoteItem5Cnt() {
        return voteItem5Cnt;
    }

    public void setVoteItem5Cnt(int voteItem5Cnt) {
        this.voteItem5Cnt = voteItem5Cnt;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getCurrentUsrLikeFlag() {
        return currentUsrLikeFlag;
    }

    public void setCurrentUsrLikeFlag(String currentUsrLikeFlag) {
        this.currentUsrLikeFlag = currentUsrLikeFlag;
    }

    public String getCurrentUsrFavoriteFlag() {
        return currentUsrFavoriteFlag;
    }

    public void setCurrentUsrFavoriteFlag(String currentUsrFavoriteFlag) {
        this.currentUsrFavoriteFlag = currentUsrFavoriteFlag;
    }

    /**
     * Android finds this public static field by name. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PostInf> CREATOR = new Creator<PostInf>() {
        @Override
        public PostInf createFromParcel(Parcel source) {
            return new PostInf(source);
        }

        @Override
        public PostInf[] newArray(int size) {
            return new PostInf[size];
        }
    };
}
