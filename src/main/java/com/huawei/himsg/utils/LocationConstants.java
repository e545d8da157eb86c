/*
 * Shared location values: a regeo query range of 5000 and the bundle or map keys for title,
 * subtitle, longitude and latitude.
 */
package com.huawei.himsg.utils;

/**
 * location constants
 *
 */
public final class LocationConstants {
    /**
     * regeoQuery range.
     */
    public static final float LOCATION_REGEO_QUERY_RANGE = 5000f;

    /**
     * location title.
     */
    public static final String LOCATION_TITLE = "title";

    /**
     * location sub title.
     */
    public static final String LOCATION_SUB_TITLE = "subtitle";

    /**
     * longitude.
     */
    public static final String LONGITUDE = "longitude";

    /**
     * latitude.
     */
    public static final String LATITUDE = "latitude";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private LocationConstants() {
    }
}
