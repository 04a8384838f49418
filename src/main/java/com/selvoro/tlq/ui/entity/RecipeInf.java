/*
 * Holds one recipe for passing between Android components: its text and URL fields, the posting
 * user, four engagement counters, rich-text content rows and two per-viewer flags. A Parcel stores
 * values by position, not by field name. The Parcel constructor and writeToParcel must therefore
 * read and write the same fields, in the same order, with matching calls. A new field has to go
 * into both methods at the same position. getShortDesc builds a preview from recipeDesc and leaves
 * the stored state unchanged.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class RecipeInf implements Parcelable {

    private String recipeId;
    private String recipeName;
    private String recipeImgUrl;
    private String recipeDesc;
    private String recipeUrl;
    /**
     * Nested Parcelable that may be null; writeParcelable records a null marker, and
     * readParcelable returns null for it.
     */
    private UsrBasicInf usr;
    private String recipeFlag;
    private String createTime;

    private int commentCnt;//评论数
    private int likeCnt;//点赞数
    private int favoriteCnt;//收藏数
    private int shareCnt;// 分享数

    /**
     * Written element by element with writeList and read back with readArrayList, so a null list
     * is still null after the round trip.
     */
    private List<RichTextContentRow> contentRowList;

    private String currentUsrLikeFlag;
    private String currentUsrFavoriteFlag;


    public RecipeInf() {
    }

    protected RecipeInf(Parcel in) {
        recipeId = in.readString();
        recipeName = in.readString();
        recipeImgUrl = in.readString();
        recipeDesc = in.readString();
        recipeUrl = in.readString();
        // The class loader lets the Parcel resolve UsrBasicInf from the class name written with
        // the nested object.
        usr = in.readParcelable(UsrBasicInf.class.getClassLoader());
        recipeFlag = in.readString();
        createTime = in.readString();
        commentCnt = in.readInt();
        likeCnt = in.readInt();
        favoriteCnt = in.readInt();
        shareCnt = in.readInt();
        // readArrayList is unchecked and returns an ArrayList. Its elements come back as whatever
        // types were written, resolved with the RichTextContentRow class loader.
        contentRowList = in.readArrayList(RichTextContentRow.class.getClassLoader());
        currentUsrLikeFlag = in.readString();
        currentUsrFavoriteFlag = in.readString();
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeImgUrl() {
        return recipeImgUrl;
    }

    public void setRecipeImgUrl(String recipeImgUrl) {
        this.recipeImgUrl = recipeImgUrl;
    }

    public String getRecipeDesc() {
        return recipeDesc;
    }

    public void setRecipeDesc(String recipeDesc) {
        this.recipeDesc = recipeDesc;
    }

    public String getRecipeUrl() {
        return recipeUrl;
    }

    public void setRecipeUrl(String recipeUrl) {
        this.recipeUrl = recipeUrl;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getRecipeFlag() {
        return recipeFlag;
    }

    public void setRecipeFlag(String recipeFlag) {
        this.recipeFlag = recipeFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
     * Returns a preview of at most 45 characters. A null or empty recipeDesc gives an empty
     * string. Otherwise each "<image>" marker, newline and "<br>" is removed, the rest is trimmed,
     * and it is cut to its first 45 characters. Example: "Mix flour<br>\n<image>Bake" becomes "Mix
     * flourBake", 13 characters, which is returned whole. A 60-character stripped text keeps
     * characters 0 to 44. Trimming happens before the cut, so the result can still end in a space.
     */
    public String getShortDesc() {
        String shortDesc = "";
        if (!TextUtils.isEmpty(recipeDesc)) {
             // replaceAll takes regular expressions, but these three patterns contain no special
             // characters, so each matches literally.
             shortDesc = recipeDesc.replaceAll("<image>", "").replaceAll("\n", "").replaceAll("<br>", "").trim();
            if (shortDesc.length() > 45) {
                shortDesc = shortDesc.substring(0, 45);
            }
        }
        return shortDesc;
    }

    /**
     * Android uses this to rebuild instances: createFromParcel hands the Parcel to the protected
     * constructor, and newArray allocates an array of nulls of the requested size.
     */
    public static final Creator<RecipeInf> CREATOR = new Creator<RecipeInf>() {
        @Override
        public RecipeInf createFromParcel(Parcel in) {
            return new RecipeInf(in);
        }

        @Override
        public RecipeInf[] newArray(int size) {
            return new RecipeInf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recipeId);
        dest.writeString(recipeName);
        dest.writeString(recipeImgUrl);
        dest.writeString(recipeDesc);
        dest.writeString(recipeUrl);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which is forwarded to the user
        // object's own writeToParcel.
        dest.writeParcelable(usr, 1);
        dest.writeString(recipeFlag);
        dest.writeString(createTime);
        dest.writeInt(commentCnt);
        dest.writeInt(likeCnt);
        dest.writeInt(favoriteCnt);
        dest.writeInt(shareCnt);
        // Must stay between the four counters and the two flags to match the readArrayList call in
        // the constructor.
        dest.writeList(contentRowList);
        dest.writeString(currentUsrLikeFlag);
        dest.writeString(currentUsrFavoriteFlag);
    }
}
