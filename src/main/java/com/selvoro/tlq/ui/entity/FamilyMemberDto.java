/*
 * Plain data holder for one family member entry, pairing a baby and a user with member type and
 * role strings; it has no logic and is not Parcelable.
 */
package com.selvoro.tlq.ui.entity;

/**
 * 家庭成员
 */
public class FamilyMemberDto {

    /**
     * Both baby and usr exist side by side; nothing here requires either to be set or ties the
     * choice to memberType.
     */
    private BabyInf baby; // 宝宝
    private UsrBasicInf usr; // 用户
    private String memberType; // 成员类型
    private String memberRole; // 成员角色

    public FamilyMemberDto() {
    }

    public BabyInf getBaby() {
        return baby;
    }

    public void setBaby(BabyInf baby) {
        this.baby = baby;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }
}
