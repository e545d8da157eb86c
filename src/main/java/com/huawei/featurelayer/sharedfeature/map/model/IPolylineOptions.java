package com.huawei.featurelayer.sharedfeature.map.model;

import java.util.List;

/**
 * This is the feature backing HwPolylineOptions. Builder methods return an HwPolylineOptions, and
 * the options wrapper passes these results straight through to its callers.
 */
public interface IPolylineOptions {
    /**
     * Add a coordinate point to the polyline.
     *
     * @param point The geographic location of the polyline.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions add(HwLatLng point);

    /**
     * Connect multiple coordinate points and add/modify the polyline.
     *
     * @param points Geographic location set of the polyline.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions addAll(Iterable<HwLatLng> points);

    /**
     * Set the color of the polyline.
     *
     * @param color The color value in 0xAARRGGBB format.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions color(int color);

    /**
     * Set the color values of each coordinate point to draw a polyline with a gradient change.
     *
     * @param colorValues The color values in 0xAARRGGBB format. Each entry corresponds to the color
     * of each vertex drawn.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions colorValues(List<Integer> colorValues);

    /**
     * Obtain the current coordinate point set.
     *
     * @return The coordinate point set of polyline.
     */
    List<HwLatLng> getPoints();

    /**
     * Get the object of the PolylineOptions polyline in the base map, which is used to set up the operation
     * map of the base map (such as adding a polyline)
     *
     * @return Polyline option object.
     *
     * @hide
     */
    Object getPolylineOptions();

    /**
     * Whether to use a dashed line to draw a polyline.
     *
     * @param isDottedLine true: use dashed lines to draw polylines; false: do not use dashed lines to draw polylines.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions setDottedLine(boolean isDottedLine);

    /**
     * Reset the object based on the passed in polyline options object.
     *
     * @param polylineOptions The polyline options object.
     *
     * @hide
     */
    void setPolylineOptions(Object polylineOptions);

    /**
     * Set the width of the polyline.
     *
     * @param width The width of the polyline.
     *
     * @return Polyline option settings.
     */
    HwPolylineOptions width(float width);
}
