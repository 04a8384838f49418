/*
 * Holds one article and passes it between components as a Parcelable. An article has an id, title,
 * description, links, an author as a UsrBasicInf, creation time, visibility scope, four counters,
 * a list of rich-text rows and the current user's like and favorite flags. The Parcel constructor
 * and writeToParcel must agree on order and types, including the nested author and the row list.
 * getShortDesc derives a plain preview from the description.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ArticleInf implements Parcelable {

    private String articleId;
    private String articleTitle;
    private String articleDescription;
    private String articleUrl;
    private String articleHeadImg;
    /**
     * Nested Parcelable written with writeParcelable, so the author's own class handles its fields
     * inside this parcel.
     */
    private UsrBasicInf usr;
    private String articleAuthorOrg;
    private String createTime;
    private String visibleScope;
    private int commentCnt;
    private int likeCnt;
    private int favoriteCnt;
    private int shareCnt;

    //content
    private List<RichTextContentRow> contentRowList;

    //当前用户是否点赞收藏
    private String currentUsrLikeFlag;
    /**
     * Unlike the Y/N strings in AppInf, no helper here interprets these two flags, so callers
     * compare the raw values themselves.
     */
    private String currentUsrFavoriteFlag;

    public ArticleInf() {
    }

    /**
     * Reads fields in writeToParcel's order. The author and each list element need a class loader
     * because the Parcel records their class name and must load that class to rebuild them.
     */
    protected ArticleInf(Parcel in) {
        articleId = in.readString();
        articleTitle = in.readString();
        articleDescription = in.readString();
        articleUrl = in.readString();
        articleHeadImg = in.readString();
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        articleAuthorOrg = in.readString();
        createTime = in.readString();
        visibleScope = in.readString();
        commentCnt = in.readInt();
        likeCnt = in.readInt();
        favoriteCnt = in.readInt();
        shareCnt = in.readInt();
        contentRowList = in.readArrayList(RichTextContentRow.class.getClassLoader());
        currentUsrLikeFlag = in.readString();
        currentUsrFavoriteFlag = in.readString();
    }

    /**
     * Factory the Parcelable mechanism finds by the name CREATOR; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<ArticleInf> CREATOR = new Creator<ArticleInf>() {
        @Override
        public ArticleInf createFromParcel(Parcel in) {
            return new ArticleInf(in);
        }

        @Override
        public ArticleInf[] newArray(int size) {
            return new ArticleInf[size];
        }
    };

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getArticleHeadImg() {
        return articleHeadImg;
    }

    public void setArticleHeadImg(String articleHeadImg) {
        this.articleHeadImg = articleHeadImg;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getArticleAuthorOrg() {
        return articleAuthorOrg;
    }

    public void setArticleAuthorOrg(String articleAuthorOrg) {
        this.articleAuthorOrg = articleAuthorOrg;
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

    public List<RichTextContentRow> getContentRowList() {
        return contentRowList;
    }

    public void setContentRowList(List<RichTextContentRow> contentRowList) {
        this.contentRowList = contentRowList;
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
     * Builds a preview by removing every "<image>" marker, newline and "<br>", trimming, then
     * keeping at most the first 45 characters, so a null or empty description gives "". For
     * example, "Hello<br>\nworld<image>" becomes "Helloworld", and a 60-character cleaned text
     * keeps characters 0 to 44. Trimming runs before truncation, so the cut can end on a space or
     * inside a word.
     */
    public String getShortDesc() {
        String desc = "";
        if (!TextUtils.isEmpty(this.articleDescription)) {
            desc = this.articleDescription.replaceAll("<image>", "").replaceAll("\n", "").replaceAll("<br>", "").trim();
            if (desc.length() > 45) {
                desc = desc.substring(0, 45);
            }
        }

        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(articleTitle);
        dest.writeString(articleDescription);
        dest.writeString(articleUrl);
        dest.writeString(articleHeadImg);
        // Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE. The constructor reads the author
        // back with readParcelable and the UsrBasicInf class loader, and a null author comes back
        // as null.
        dest.writeParcelable(usr, 1);
        dest.writeString(articleAuthorOrg);
        dest.writeString(createTime);
        dest.writeString(visibleScope);
        dest.writeInt(commentCnt);
        dest.writeInt(likeCnt);
        dest.writeInt(favoriteCnt);
        dest.writeInt(shareCnt);
        // writeList stores each row as a tagged value, so rows must be types Parcel can write,
        // such as Parcelable. The constructor reads them back with readArrayList.
        dest.writeList(contentRowList);
        dest.writeString(currentUsrLikeFlag);
        dest.writeString(currentUsrFavoriteFlag);
    }
}
