/*
 * Holds the profile and counters of one user and moves them between Android components as a
 * Parcelable. writeToParcel emits seventeen strings, then six ints, then two nested Parcelables,
 * and the protected Parcel constructor reads them back in exactly that sequence; CREATOR calls
 * that constructor. A Parcel carries no field names, so adding, removing or reordering a field on
 * only one side shifts every later read and yields a corrupted object. The nested UsrAuthInf and
 * BabyInf are written together with their class names, and either one may be null.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户基本信息
 */
public class UsrBasicInf implements Parcelable {

    private String userId; // 用户编号
    private String loginName; // 登录名
    private String loginPsw; // 登录密码
    private String loginType; // 登录方式 01:默认 02:微信 03:QQ 04:微博
    private String thirdId; // 第三方账号编号
    private String nickname; // 昵称
    private String shortDesc; // 个人简介
    private String imgAvatar; // 头像
    private String usrRole; // 用户角色
    private String mobile; // 手机号
    /**
     * This flag and currentUsrFollowFlag are strings, so callers compare them with "Y" or "N"
     * rather than test a boolean; a null value matches neither.
     */
    private String mobileSavedFlag; // 是否已绑定手机号 Y/N
    private String email; // 邮箱
    private String status; // 状态
    private String level; // 等级
    private String regisTime; // 注册时间
    private String validationLevel; // 认证级别
    private String currentUsrFollowFlag; // 当前用户是否已关注 Y/N
    /**
     * The counters are primitives: an object from the no-arg constructor has 0 in each, never
     * null.
     */
    private int cntArticle; // 文章数
    private int cntQuestion; // 问题数
    private int cntPost; // 帖子数
    private int cntFollow; // 关注数
    private int cntFollowedBy; // 粉丝数
    private int unreadMsgCnt; // 未读消息数
    /**
     * Both object fields may be null; a null written by writeParcelable is read back as null.
     */
    private UsrAuthInf usrAuthInf; // 会员认证信息
    private BabyInf refBaby; // 参照宝宝

    public UsrBasicInf() {
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected UsrBasicInf(Parcel in) {
        // Strings come first, in declaration order; each readString must pair with the writeString
        // at the same position in writeToParcel.
        userId = in.readString();
        loginName = in.readString();
        loginPsw = in.readString();
        loginType = in.readString();
        thirdId = in.readString();
        nickname = in.readString();
        shortDesc = in.readString();
        imgAvatar = in.readString();
        usrRole = in.readString();
        mobile = in.readString();
        mobileSavedFlag = in.readString();
        email = in.readString();
        status = in.readString();
        level = in.readString();
        regisTime = in.readString();
        validationLevel = in.readString();
        currentUsrFollowFlag = in.readString();
        // The six ints follow all seventeen strings, as in writeToParcel.
        cntArticle = in.readInt();
        cntQuestion = in.readInt();
        cntPost = in.readInt();
        cntFollow = in.readInt();
        cntFollowedBy = in.readInt();
        unreadMsgCnt = in.readInt();
        // The class loader lets the framework resolve the class name stored in the Parcel; the
        // nested object is then built through that class's own CREATOR.
        usrAuthInf = in.readParcelable(UsrAuthInf.class.getClassLoader());
        refBaby = in.readParcelable(BabyInf.class.getClassLoader());
    }

    /**
     * Android finds this field by name; createFromParcel delegates to the Parcel constructor
     * above.
     */
    public static final Creator<UsrBasicInf> CREATOR = new Creator<UsrBasicInf>() {
        @Override
        public UsrBasicInf createFromParcel(Parcel in) {
            return new UsrBasicInf(in);
        }

        @Override
        public UsrBasicInf[] newArray(int size) {
            return new UsrBasicInf[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPsw() {
        return loginPsw;
    }

    public void setLoginPsw(String loginPsw) {
        this.loginPsw = loginPsw;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getImgAvatar() {
        return imgAvatar;
    }

    public void setImgAvatar(String imgAvatar) {
        this.imgAvatar = imgAvatar;
    }

    public String getUsrRole() {
        return usrRole;
    }

    public void setUsrRole(String usrRole) {
        this.usrRole = usrRole;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileSavedFlag() {
        return mobileSavedFlag;
    }

    public void setMobileSavedFlag(String mobileSavedFlag) {
        this.mobileSavedFlag = mobileSavedFlag;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRegisTime() {
        return regisTime;
    }

    public void setRegisTime(String regisTime) {
        this.regisTime = regisTime;
    }

    public String getValidationLevel() {
        return validationLevel;
    }

    public void setValidationLevel(String validationLevel) {
        this.validationLevel = validationLevel;
    }

    public String getCurrentUsrFollowFlag() {
        return currentUsrFollowFlag;
    }

    public void setCurrentUsrFollowFlag(String currentUsrFollowFlag) {
        this.currentUsrFollowFlag = currentUsrFollowFlag;
    }

    public int getCntArticle() {
        return cntArticle;
    }

    public void setCntArticle(int cntArticle) {
        this.cntArticle = cntArticle;
    }

    public int getCntQuestion() {
        return cntQuestion;
    }

    public void setCntQuestion(int cntQuestion) {
        this.cntQuestion = cntQuestion;
    }

    public int getCntPost() {
        return cntPost;
    }

    public void setCntPost(int cntPost) {
        this.cntPost = cntPost;
    }

    public int getCntFollow() {
        return cntFollow;
    }

    public void setCntFollow(int cntFollow) {
        this.cntFollow = cntFollow;
    }

    public int getCntFollowedBy() {
        return cntFollowedBy;
    }

    public void setCntFollowedBy(int cntFollowedBy) {
        this.cntFollowedBy = cntFollowedBy;
    }

    public int getUnreadMsgCnt() {
        return unreadMsgCnt;
    }

    public void setUnreadMsgCnt(int unreadMsgCnt) {
        this.unreadMsgCnt = unreadMsgCnt;
    }

    public UsrAuthInf getUsrAuthInf() {
        return usrAuthInf;
    }

    public void setUsrAuthInf(UsrAuthInf usrAuthInf) {
        this.usrAuthInf = usrAuthInf;
    }

    public BabyInf getRefBaby() {
        return refBaby;
    }

    public void setRefBaby(BabyInf refBaby) {
        this.refBaby = refBaby;
    }

    @Override
    public int describeContents() {
        // Zero: no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same sequence as the Parcel constructor: 17 strings, then 6 ints, then 2 Parcelables.
        dest.writeString(userId);
        dest.writeString(loginName);
        dest.writeString(loginPsw);
        dest.writeString(loginType);
        dest.writeString(thirdId);
        dest.writeString(nickname);
        dest.writeString(shortDesc);
        dest.writeString(imgAvatar);
        dest.writeString(usrRole);
        dest.writeString(mobile);
        dest.writeString(mobileSavedFlag);
        dest.writeString(email);
        dest.writeString(status);
        dest.writeString(level);
        dest.writeString(regisTime);
        dest.writeString(validationLevel);
        dest.writeString(currentUsrFollowFlag);
        dest.writeInt(cntArticle);
        dest.writeInt(cntQuestion);
        dest.writeInt(cntPost);
        dest.writeInt(cntFollow);
        dest.writeInt(cntFollowedBy);
        dest.writeInt(unreadMsgCnt);
        // flags is passed on so the nested objects are written with the same write flags as this
        // one.
        dest.writeParcelable(usrAuthInf, flags);
        dest.writeParcelable(refBaby, flags);
    }
}
