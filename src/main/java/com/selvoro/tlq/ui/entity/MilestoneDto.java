/*
 * Summarises one top-level milestone category: the category itself, how many records it holds and
 * the first record to show.
 */
package com.selvoro.tlq.ui.entity;

/**
 * 里程碑分类（一级）以及下面的记录情况
 */
public class MilestoneDto {
    /**
     * With the no-argument default, recordCnt starts at 0, and category and firstRecord start as
     * null until they are set.
     */
    private CategoryInf category;
    private int recordCnt; // 该分类下记录的个数
    private MilestoneRecordInf firstRecord; // 该分类下的第一条记录，用于页面显示

    public CategoryInf getCategory() {
        return category;
    }

    public void setCategory(CategoryInf category) {
        this.category = category;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public MilestoneRecordInf getFirstRecord() {
        return firstRecord;
    }

    public void setFirstRecord(MilestoneRecordInf firstRecord) {
        this.firstRecord = firstRecord;
    }
}
