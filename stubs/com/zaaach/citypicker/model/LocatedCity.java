package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker 2.x's LocatedCity: the city the device is in, shown first in the list.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
