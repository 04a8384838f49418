/*
 * Records one like: who gave it and when, with an optional id. It travels by Java serialization,
 * which is how MomentInf's list writing carries it.
 */
package com.selvoro.tlq.ui.entity;

import java.io.Serializable;

/**
 * 点赞信息
 */
public class LikeInf implements Serializable {
    private String likeInfId;
    private UsrBasicInf user;
    private String createTime;

    public LikeInf() {
    }

    /**
     * Only the user is set here; the id and time stay null until their setters run.
     */
    public LikeInf(UsrBasicInf user) {
        this.user = user;
    }

    public String getLikeInfId() {
        return likeInfId;
    }

    public void setLikeInfId(String likeInfId) {
        this.likeInfId = likeInfId;
    }

    public UsrBasicInf getUser() {
        return user;
    }

    public void setUser(UsrBasicInf user) {
        this.user = user;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
