/*
 * Holds three levels of option lists, each level nested one ArrayList deeper than the last, and
 * moves them through an Android Parcel. The lists are written and read in the fixed order one,
 * two, three. Because T is erased at runtime, unparcelling rebuilds whatever element values were
 * written, and the typed fields receive them unchecked.
 */
package com.selvoro.tlq.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ViewPickerDto<T> implements Parcelable {
    private ArrayList<T> levelOneOptionList;
    private ArrayList<ArrayList<T>> levelTwoOptionList;
    private ArrayList<ArrayList<ArrayList<T>>> levelThreeOptionList;

    public ViewPickerDto() {
    }

    /**
     * writeList stores each element through Parcel.writeValue, so T must be a type that method
     * supports. Nested lists are read back as ArrayList instances, which matches the declared
     * field types.
     */
    protected ViewPickerDto(Parcel in) {
        this.levelOneOptionList = new ArrayList<>();
        in.readList(this.levelOneOptionList, String.class.getClassLoader());
        this.levelTwoOptionList = new ArrayList<>();
        in.readList(this.levelTwoOptionList, ArrayList.class.getClassLoader());
        this.levelThreeOptionList = new ArrayList<>();
        in.readList(this.levelThreeOptionList, ArrayList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(levelOneOptionList);
        dest.writeList(levelTwoOptionList);
        dest.writeList(levelThreeOptionList);
    }

    /**
     * CREATOR uses the raw ViewPickerDto type because a static field cannot name T;
     * createFromParcel yields an instance whose element type is whatever was parcelled.
     */
    public static final Parcelable.Creator<ViewPickerDto> CREATOR = new Parcelable.Creator<ViewPickerDto>() {
        public ViewPickerDto createFromParcel(
                Parcel in) {
            return new ViewPickerDto<>(in);

        }

        public ViewPickerDto[] newArray(int size) {
            return new ViewPickerDto[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<T> getLevelOneOptionList() {
        return levelOneOptionList;
    }

    public void setLevelOneOptionList(ArrayList<T> levelOneOptionList) {
        this.levelOneOptionList = levelOneOptionList;
    }

    public ArrayList<ArrayList<T>> getLevelTwoOptionList() {
        return levelTwoOptionList;
    }

    public void setLevelTwoOptionList(ArrayList<ArrayList<T>> levelTwoOptionList) {
        this.levelTwoOptionList = levelTwoOptionList;
    }

    public ArrayList<ArrayList<ArrayList<T>>> getLevelThreeOptionList() {
        return levelThreeOptionList;
    }

    public void setLevelThreeOptionList(ArrayList<ArrayList<ArrayList<T>>> levelThreeOptionList) {
        this.levelThreeOptionList = levelThreeOptionList;
    }

}
