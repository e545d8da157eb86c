/*
 * Holds a place attached to a story: a title and subtitle for display, plus coordinates and a map
 * zoom level, each read and written directly.
 */
package com.huawei.himsg.story.model;

/**
 * A place attached to a story.
 */
public class StoryLocationEntity {
    private String title;

    private String subTitle;

    /**
     * No range is enforced on latitude, longitude or zoom, so unset values read 0.0 and any value
     * passed to a setter is kept as given.
     */
    private double latitude;

    private double longitude;

    private float mapZoom;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(float mapZoom) {
        this.mapZoom = mapZoom;
    }
}
