/*
 * Carries one moment post and passes it between Android components as a Parcelable. The post holds
 * its author, text or media, likes, comments, date parts, visibility, repost source and counters.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must walk the eighteen fields
 * in the same order and use matching methods for each kind: strings, nested Parcelables, a typed
 * list of LocalMedia, plain lists of likes and comments, and two ints. canDelete compares the
 * author's id with the user id stored in shared preferences to decide whether the current user may
 * delete the post.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈信息
 */
public class MomentInf implements Parcelable {
    private String momentId;
    private UsrBasicInf author;
    private String momentText;  // 对朋友圈发 图片，视频 或者 文字
    private ArrayList<LocalMedia> mediaList; // 关联媒体资源对象，当创建类型为 图片 或 视频时调用
    /**
     * Written with writeList, so each LikeInf goes through Java serialization; the list read back
     * is a new ArrayList.
     */
    private List<LikeInf> likeList;
    /**
     * Read back with Comment's class loader. Its elements must be a kind that writeList can write,
     * such as a Parcelable or Serializable object.
     */
    private List<Comment> commentList;
    private String createTime;
    private String createY;     //创建时间的年份，eg 2019
    private String createYM;     //创建时间的年份月份，eg 2019-04
    private String createYMD;    //创建时间的年份月份day，eg 2019-04-14
    private String visibleScope;  // 谁可以看见信息的范围  对应 PersonalBizConstants 里的 MOMENT_VISIBLE_XXX
    private String createType;  // 对应 PersonalBizConstants 里的 MOMENT_TYPE_XXX
    private String originalId;  // 转发使用，对应原始的 momentId ,或者 recordSync的 syncId
    private String originalType;  //  转发使用，或者是 art/news/milestone
    private ShareObj shareObj;  // 原始内容，依据 createType
    /**
     * The counters are kept apart from commentList and likeList, and nothing here derives one from
     * the other.
     */
    private int commentCnt;
    private int likeCnt;
    private String currentUsrLikeFlag; // 当前用户是否点赞过 1--点过

    public MomentInf() {
    }

    /**
     * Reads in writeToParcel's order. Swapping two string reads would not fail; it would silently
     * place, say, createY into createYM. Null strings, lists and nested objects come back as null.
     */
    protected MomentInf(Parcel in) {
        momentId = in.readString();
        author = in.readParcelable(UsrBasicInf.class.getClassLoader());
        momentText = in.readString();
        // createTypedArrayList pairs with writeTypedList: it builds each element with
        // LocalMedia.CREATOR and needs no class names in the stream.
        mediaList = in.createTypedArrayList(LocalMedia.CREATOR);
        likeList = in.readArrayList(LikeInf.class.getClassLoader());
        commentList = in.readArrayList(Comment.class.getClassLoader());
        createTime = in.readString();
        createY = in.readString();
        createYM = in.readString();
        createYMD = in.readString();
        visibleScope = in.readString();
        createType = in.readString();
        originalId = in.readString();
        originalType = in.readString();
        // A null shareObj written below is read back as null. Otherwise the written class name
        // picks the CREATOR through ShareObj's class loader.
        shareObj = in.readParcelable(ShareObj.class.getClassLoader());
        commentCnt = in.readInt();
        likeCnt = in.readInt();
        currentUsrLikeFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(momentId);
        dest.writeParcelable(author, 1);
        dest.writeString(momentText);
        // Writes only each element's fields, not its class, so every entry must be a LocalMedia
        // for the typed read above to rebuild it.
        dest.writeTypedList(mediaList);
        dest.writeList(likeList);
        dest.writeList(commentList);
        dest.writeString(createTime);
        dest.writeString(createY);
        dest.writeString(createYM);
        dest.writeString(createYMD);
        dest.writeString(visibleScope);
        dest.writeString(createType);
        dest.writeString(originalId);
        dest.writeString(originalType);
        dest.writeParcelable(shareObj, 1);
        // As primitive ints, the counts default to 0 when never set and travel as 0.
        dest.writeInt(commentCnt);
        dest.writeInt(likeCnt);
        dest.writeString(currentUsrLikeFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentInf> CREATOR = new Creator<MomentInf>() {
        @Override
        public MomentInf createFromParcel(Parcel in) {
            return new MomentInf(in);
        }

        @Override
        public MomentInf[] newArray(int size) {
            return new MomentInf[size];
        }
    };

    /**
     * 当前用户是否可以删除这条朋友圈，只有自己发出的朋友圈才可以删除
     */
    public boolean canDelete() {
        // Without an author there is nobody to match, so the post counts as not deletable.
        if(author == null){
            return false;
        }
        // Looks up USER_ID with a null default. The cast requires the stored value to be a String.
        // TextUtils.equals also treats two null ids as equal. For example, author id "42" against
        // a stored "42" gives true, and against "7" gives false.
        return TextUtils.equals(author.getUserId(), (String)SharedPrefUtil.get("USER_ID",null));
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public UsrBasicInf getAuthor() {
        return author;
    }

    public void setAuthor(UsrBasicInf author) {
        this.author = author;
    }

    public String getMomentText() {
        return momentText;
    }

    public void setMomentText(String momentText) {
        this.momentText = momentText;
    }

    public ArrayList<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public List<LikeInf> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeInf> likeList) {
        this.likeList = likeList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateY() {
        return createY;
    }

    public void setCreateY(String createY) {
        this.createY = createY;
    }

    public String getCreateYM() {
        return createYM;
    }

    public void setCreateYM(String createYM) {
        this.createYM = createYM;
    }

    public String getCreateYMD() {
        return createYMD;
    }

    public void setCreateYMD(String createYMD) {
        this.createYMD = createYMD;
    }

    public String getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(String visibleScope) {
        this.visibleScope = visibleScope;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getOriginalType() {
        return originalType;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public ShareObj getShareObj() {
        return shareObj;
    }

    public void setShareObj(ShareObj shareObj) {
        this.shareObj = shareObj;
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

    public String getCurrentUsrLikeFlag() {
        return currentUsrLikeFlag;
    }

    public void setCurrentUsrLikeFlag(String currentUsrLikeFlag) {
        this.currentUsrLikeFlag = currentUsrLikeFlag;
    }
}
