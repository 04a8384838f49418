/*
 * Parcelable merchant record with identity, descriptions, contact and address text, coordinates, a
 * comment count and four nested lists, so a whole merchant can go to another screen in one extra.
 * The Parcel constructor reads exactly what writeToParcel writes: thirteen strings, two boxed
 * doubles, one string, one int, then four lists. A Parcel has no field names, so any shift between
 * the two methods misreads every later value.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 商家信息
 */
public class MerchantInf implements Parcelable {

    private String usrId; // 商家用户编号
    private String poiId; // 高德地图 POI 编号
    private String name; // 商家名称
    private String avatar; // 商家头像
    private String shortDesc; // 简介
    private String fullDesc; // 详细介绍
    private String telephone; // 联系电话
    private String openTime; // 营业时间
    private String locProvince; // 省
    private String locCity; // 市
    private String locDistinct; // 区
    private String locAddress; // 详细地址
    private String locBuilding; // 楼宇/区域
    /**
     * Boxed Double so an unknown coordinate stays null instead of 0.0, which is a real position.
     */
    private Double locCoordinateLatitude; // 纬度
    private Double locCoordinateLongitude; // 经度
    /**
     * Kept as ready-made text; nothing here computes it from the coordinates.
     */
    private String distanceFromCurrentLocation; // 距当前位置的距离
    /**
     * Stored as given; nothing here keeps it in step with the size of commentList.
     */
    private int cntComment; // 评论数
    private List<LocalMedia> mediaList; // 商家媒体清单
    private List<Comment> commentList; // 评论清单
    private List<MerchantProductInf> productList; // 商品清单
    private List<MerchantCategoryInf> categoryInfList; // 商家分类清单

    public MerchantInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected MerchantInf(Parcel in) {
        usrId = in.readString();
        poiId = in.readString();
        name = in.readString();
        avatar = in.readString();
        shortDesc = in.readString();
        fullDesc = in.readString();
        telephone = in.readString();
        openTime = in.readString();
        locProvince = in.readString();
        locCity = in.readString();
        locDistinct = in.readString();
        locAddress = in.readString();
        locBuilding = in.readString();
        // readValue restores the typed value written by writeValue, so a null coordinate comes
        // back null and the cast to Double matches what was written.
        locCoordinateLatitude = (Double) in.readValue(Double.class.getClassLoader());
        locCoordinateLongitude = (Double) in.readValue(Double.class.getClassLoader());
        distanceFromCurrentLocation = in.readString();
        // Unset counts round-trip as 0.
        cntComment = in.readInt();
        // Each list is read with its element class's loader so those elements' CREATORs can be
        // found; a null list comes back null.
        mediaList = in.readArrayList(LocalMedia.class.getClassLoader());
        commentList = in.readArrayList(Comment.class.getClassLoader());
        productList = in.readArrayList(MerchantProductInf.class.getClassLoader());
        categoryInfList = in.readArrayList(MerchantCategoryInf.class.getClassLoader());
    }

    public static final Creator<MerchantInf> CREATOR = new Creator<MerchantInf>() {
        @Override
        public MerchantInf createFromParcel(Parcel in) {
            return new MerchantInf(in);
        }

        @Override
        public MerchantInf[] newArray(int size) {
            return new MerchantInf[size];
        }
    };

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getFullDesc() {
        return fullDesc;
    }

    public void setFullDesc(String fullDesc) {
        this.fullDesc = fullDesc;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getLocProvince() {
        return locProvince;
    }

    public void setLocProvince(String locProvince) {
        this.locProvince = locProvince;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public String getLocDistinct() {
        return locDistinct;
    }

    public void setLocDistinct(String locDistinct) {
        this.locDistinct = locDistinct;
    }

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
    }

    public String getLocBuilding() {
        return locBuilding;
    }

    public void setLocBuilding(String locBuilding) {
        this.locBuilding = locBuilding;
    }

    public Double getLocCoordinateLatitude() {
        return locCoordinateLatitude;
    }

    public void setLocCoordinateLatitude(Double locCoordinateLatitude) {
        this.locCoordinateLatitude = locCoordinateLatitude;
    }

    public Double getLocCoordinateLongitude() {
        return locCoordinateLongitude;
    }

    public void setLocCoordinateLongitude(Double locCoordinateLongitude) {
        this.locCoordinateLongitude = locCoordinateLongitude;
    }

    public String getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public void setDistanceFromCurrentLocation(String distanceFromCurrentLocation) {
        this.distanceFromCurrentLocation = distanceFromCurrentLocation;
    }

    public int getCntComment() {
        return cntComment;
    }

    public void setCntComment(int cntComment) {
        this.cntComment = cntComment;
    }

    /**
     * Returns the stored list itself; caller changes affect this merchant.
     */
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

    public List<MerchantProductInf> getProductList() {
        return productList;
    }

    public void setProductList(List<MerchantProductInf> productList) {
        this.productList = productList;
    }

    public List<MerchantCategoryInf> getCategoryInfList() {
        return categoryInfList;
    }

    public void setCategoryInfList(List<MerchantCategoryInf> categoryInfList) {
        this.categoryInfList = categoryInfList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the Parcel layout that the constructor reads back.
        dest.writeString(usrId);
        dest.writeString(poiId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(shortDesc);
        dest.writeString(fullDesc);
        dest.writeString(telephone);
        dest.writeString(openTime);
        dest.writeString(locProvince);
        dest.writeString(locCity);
        dest.writeString(locDistinct);
        dest.writeString(locAddress);
        dest.writeString(locBuilding);
        // writeValue, not writeDouble, so a null coordinate can be written and told apart from
        // 0.0.
        dest.writeValue(locCoordinateLatitude);
        dest.writeValue(locCoordinateLongitude);
        dest.writeString(distanceFromCurrentLocation);
        dest.writeInt(cntComment);
        // writeList writes each element with writeValue, so elements must be types a Parcel can
        // hold, such as Parcelable.
        dest.writeList(mediaList);
        dest.writeList(commentList);
        dest.writeList(productList);
        dest.writeList(categoryInfList);
    }
}
