/*
 * Plain bean for one news item: a type string, a title, a head image and a link, set and read
 * through getters and setters with no checks. itemType is free text, and nothing here compares it
 * with known values.
 */
package com.selvoro.tlq.ui.entity;

/**
 * 资讯条目
 */
public class NewsletterItemInf {

    private String itemType; // 条目类型
    private String itemTitle; // 标题
    private String itemHeadImg; // 首图
    private String itemUrl; // 链接

    public NewsletterItemInf() {
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemHeadImg() {
        return itemHeadImg;
    }

    public void setItemHeadImg(String itemHeadImg) {
        this.itemHeadImg = itemHeadImg;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }
}
