package com.amap.api.services.poisearch;

/**
 * Stand-in for AMap search's Photo: a picture of a POI.
 */
public class Photo {
    private final String url;

    public Photo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
