/*
 * Pairs one user with the list of babies linked to that user, as a plain holder with no Parcel or
 * serialization support.
 */
package com.selvoro.tlq.ui.entity;

import java.util.List;

/**
 * 用户 和 用户 关联的宝宝，一个用户可以有多个 baby
 */
public class LinkBabyDto {

    private UsrBasicInf usr;

    private List<BabyDto> babyDtoList;

    public LinkBabyDto() {
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through here.
     */
    public LinkBabyDto(UsrBasicInf usr, List<BabyDto> babyDtoList) {
        this.usr = usr;
        this.babyDtoList = babyDtoList;
    }

    public UsrBasicInf getUsr() {
        return usr;
    }

    public void setUsr(UsrBasicInf usr) {
        this.usr = usr;
    }

    public List<BabyDto> getBabyDtoList() {
        return babyDtoList;
    }

    public void setBabyDtoList(List<BabyDto> babyDtoList) {
        this.babyDtoList = babyDtoList;
    }
}
