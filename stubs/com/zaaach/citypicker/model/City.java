package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker 2.x's City (not served): a city in the picker's list.
 */
public class City {
    private String name;
    private String province;
    private String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
