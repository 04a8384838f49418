/*
 * Models a tag that can contain child tags, with its image, category, content URL, parent and tab
 * ids, weight and last-search time, all held as Strings. subTagList makes the type a tree.
 * writeToParcel writes the nine strings and then the list, whose TagInf elements are parcelled by
 * this same method in turn. The constructor reads everything back in the same order, building each
 * child through CREATOR.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TagInf implements Parcelable {

    private String tagId;
    private String tagName;
    private String tagImgUrl;
    private String tagCategory;
    private String tagContentUrl;
    /**
     * Stored only as a String; nothing here checks that it names a tag in any subTagList.
     */
    private String parentId;
    private String tabId;
    /**
     * Held as a String, so sorting it as text would place "10" before "9".
     */
    private String tagWeight;
    private String lastSearchedTime;

    /**
     * May be null or empty, and a null list stays null through parcelling. Nesting depth is
     * bounded only by the data, since each level is parcelled recursively.
     */
    private List<TagInf> subTagList;//子标签

    public TagInf() {
    }

    protected TagInf(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
        tagImgUrl = in.readString();
        tagCategory = in.readString();
        tagContentUrl = in.readString();
        parentId = in.readString();
        tabId = in.readString();
        tagWeight = in.readString();
        lastSearchedTime = in.readString();
        // TagInf's own class loader lets readArrayList rebuild child tags of this same type.
        subTagList = in.readArrayList(TagInf.class.getClassLoader());
    }

    public static final Creator<TagInf> CREATOR = new Creator<TagInf>() {
        @Override
        public TagInf createFromParcel(Parcel in) {
            return new TagInf(in);
        }

        @Override
        public TagInf[] newArray(int size) {
            return new TagInf[size];
        }
    };

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagImgUrl() {
        return tagImgUrl;
    }

    public void setTagImgUrl(String tagImgUrl) {
        this.tagImgUrl = tagImgUrl;
    }

    public String getTagCategory() {
        return tagCategory;
    }

    public void setTagCategory(String tagCategory) {
        this.tagCategory = tagCategory;
    }

    public String getTagContentUrl() {
        return tagContentUrl;
    }

    public void setTagContentUrl(String tagContentUrl) {
        this.tagContentUrl = tagContentUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTagWeight() {
        return tagWeight;
    }

    public void setTagWeight(String tagWeight) {
        this.tagWeight = tagWeight;
    }

    public String getLastSearchedTime() {
        return lastSearchedTime;
    }

    public void setLastSearchedTime(String lastSearchedTime) {
        this.lastSearchedTime = lastSearchedTime;
    }

    public List<TagInf> getSubTagList() {
        return subTagList;
    }

    public void setSubTagList(List<TagInf> subTagList) {
        this.subTagList = subTagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeString(tagImgUrl);
        dest.writeString(tagCategory);
        dest.writeString(tagContentUrl);
        dest.writeString(parentId);
        dest.writeString(tabId);
        dest.writeString(tagWeight);
        dest.writeString(lastSearchedTime);
        // writeList passes each child to writeValue, which writes the child's class name and calls
        // its writeToParcel, so the whole subtree is nested in this one parcel.
        dest.writeList(subTagList);
    }
}
