package com.amap.api.services.core;

/**
 * Stand-in for AMap search's AMapException (AMap's search server can't be had here): the result
 * code of a successful search.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
