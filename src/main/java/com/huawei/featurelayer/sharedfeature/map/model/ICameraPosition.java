package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLngBounds;

/**
 * This is a read view of the camera state. setCameraPosition sets all four values together, so a
 * single field cannot be changed without restating the others.
 */
public interface ICameraPosition {
    /**
     * Obtain the horizontal bearing of the camera.
     *
     * @return The horizontal bearing of the camera.
     */
    float getBearing();

    /**
     * Get the border of the current screen area on the map.
     *
     * @return The rectangular area of the screen in the map.
     */
    HwLatLngBounds getBounds();

    /**
     * Obtain the geographic location of the camera target point.
     *
     * @return Geographic location of camera target point.
     */
    HwLatLng getTarget();

    /**
     * Obtain the vertical viewing angle (overlook angle) of the camera.
     *
     * @return Vertical viewing angle.
     */
    float getTilt();

    /**
     * Get the zoom level of the camera.
     *
     * @return The zoom level of the camera.
     */
    float getZoom();

    /**
     * Set the camera position information.
     *
     * @param target The geographic location of the camera target point.
     * @param zoom The zoom level of the camera.
     * @param tilt Vertical viewing angle (top viewing angle).
     * @param bearing The horizontal viewing angle of the camera.
     */
    void setCameraPosition(HwLatLng target, float zoom, float tilt, float bearing);
}
