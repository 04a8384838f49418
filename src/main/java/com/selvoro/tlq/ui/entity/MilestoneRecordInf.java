/*
 * Plain holder for one milestone record: its author as a UsrBasicInf, creation and record times as
 * strings, the text, and an optional list of picked media. It implements neither Parcelable nor
 * Serializable, so it can't be put into an Intent extra as it is.
 */
package com.selvoro.tlq.ui.entity;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 里程碑记录
 */
public class MilestoneRecordInf {

    private UsrBasicInf author; // 记录人
    private String createTime; // 创建时间
    private String recordDesc; // 记录内容
    private String recordTime; // 记录时间
    private List<LocalMedia> mediaList; // 记录媒体清单，可为空

    public MilestoneRecordInf() {
    }

    public UsrBasicInf getAuthor() {
        return author;
    }

    public void setAuthor(UsrBasicInf author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordDesc() {
        return recordDesc;
    }

    public void setRecordDesc(String recordDesc) {
        this.recordDesc = recordDesc;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getMediaList.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }
}
