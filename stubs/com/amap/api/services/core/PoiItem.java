/*
 * Holds one place's fields, all set once by the eight-argument constructor and returned by
 * getters; toString gives the title.
 */
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.util.List;

/**
 * Stand-in for AMap search's PoiItem: one place found by PoiSearch (id, name, address, district,
 * phone, position, photos, opening hours).
 */
public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String adName;
    private final String tel;
    private final List<Photo> photos;
    private final PoiItemExtension poiExtension;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String adName,
                   String tel, List<Photo> photos, PoiItemExtension poiExtension) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.adName = adName;
        this.tel = tel;
        this.photos = photos;
        this.poiExtension = poiExtension;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** the address */
    public String getSnippet() {
        return snippet;
    }

    /** the district */
    public String getAdName() {
        return adName;
    }

    public String getTel() {
        return tel;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public PoiItemExtension getPoiExtension() {
        return poiExtension;
    }

    @Override
    public String toString() {
        return title;
    }
}
