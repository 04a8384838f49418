package com.amap.api.services.poisearch;

/**
 * Stand-in for AMap search's PoiItemExtension: a POI's opening hours.
 */
public class PoiItemExtension {
    private final String opentime;

    public PoiItemExtension(String opentime) {
        this.opentime = opentime;
    }

    public String getOpentime() {
        return opentime;
    }
}
