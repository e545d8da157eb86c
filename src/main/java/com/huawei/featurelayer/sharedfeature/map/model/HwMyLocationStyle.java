package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IMyLocationStyle;

/**
 * Location style configuration used to customize the location blue dot effect.
 */
public class HwMyLocationStyle {
    /**
     * The simple class name serves as the log tag for every error logged in this class.
     */
    private static final String TAG = HwMyLocationStyle.class.getSimpleName();

    /**
     * Show the location without locating.
     */
    public static final int LOCATION_TYPE_SHOW = 0;

    /**
     * Locate the position.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    /**
     * Follow the position.
     */
    public static final int LOCATION_TYPE_FOLLOW = 2;

    /**
     * Rotate the map.
     */
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    /**
     * Rotate the location.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    /**
     * Rotate the location without moving it to the center of the map.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    /**
     * Follow the position without moving it to the center of the map.
     */
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    /**
     * Rotate the map without moving the position to the center of the map.
     */
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    /**
     * This stays null when no IMyLocationStyle feature is available. Every method then logs an
     * error and does nothing, so callers get no exception.
     */
    private IMyLocationStyle mMyLocationStyle;

    public HwMyLocationStyle() {
        // The style is looked up once at construction. A feature that becomes available later is
        // not picked up by this instance.
        mMyLocationStyle = FeatureUtil.getFeature(IMyLocationStyle.class);
    }

    /**
     * Get IMyLocationStyle object.
     *
     * @return IMyLocationStyle object.
     *
     * @hide
     */
    public Object getMyLocationStyle() {
        // Returns null rather than throwing when no feature is present, so callers must handle a
        // null style object.
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, getMyLocationStyle my location style is null");
            return null;
        }
        return mMyLocationStyle.getMyLocationStyle();
    }

    /**
     * Sets the anchor of the location icon during location.
     *
     * @param anchorU Horizontal offset.
     * @param anchorV Vertical offset.
     */
    public void setAnchor(float anchorU, float anchorV) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setAnchor my location style is null");
            return;
        }
        // The anchor values are forwarded unchanged without any range check.
        mMyLocationStyle.setAnchor(anchorU, anchorV);
    }

    /**
     * Set the minimum interval of location updates.
     *
     * @param interval Minimum interval of location updates.
     */
    public void setInterval(long interval) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setInterval my location style is null");
            return;
        }
        // The interval is forwarded as given. Zero and negative values are not checked here.
        mMyLocationStyle.setInterval(interval);
    }

    /**
     * Set the icon of the location.
     *
     * @param bitmapDescriptor HwBitmapDescriptor object; a null value is ignored.
     */
    public void setMyLocationIcon(HwBitmapDescriptor bitmapDescriptor) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setMyLocationIcon my location style is null");
            return;
        }
        // A null icon is logged and dropped, and the previously set icon stays in effect.
        if (bitmapDescriptor == null) {
            HwLog.e(TAG, "error, setMyLocationIcon bitmapDescriptor is null");
            return;
        }
        mMyLocationStyle.setMyLocationIcon(bitmapDescriptor);
    }

    /**
     * Set the mode of the location.
     *
     * @param myLocationType Location mode.
     */
    public void setMyLocationType(int myLocationType) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setMyLocationType my location style is null");
            return;
        }
        // The value is passed through unchecked. Only 0 to 7 match the LOCATION_TYPE constants
        // above.
        mMyLocationStyle.setMyLocationType(myLocationType);
    }

    /**
     * Set the fill color of the uncertainty circle of the location.
     *
     * @param color Uncertainty circle fill color.
     */
    public void setRadiusFillColor(int color) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setRadiusFillColor my location style is null");
            return;
        }
        mMyLocationStyle.setRadiusFillColor(color);
    }

    /**
     * Set the border color of the uncertainty circle of the location.
     *
     * @param color The border color of the uncertainty circle.
     */
    public void setStrokeColor(int color) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setStrokeColor my location style is null");
            return;
        }
        mMyLocationStyle.setStrokeColor(color);
    }

    /**
     * Set the width of the border of the uncertainty circle of the location.
     *
     * @param width The width of the border.
     */
    public void setStrokeWidth(float width) {
        if (mMyLocationStyle == null) {
            HwLog.e(TAG, "error, setStrokeWidth my location style is null");
            return;
        }
        mMyLocationStyle.setStrokeWidth(width);
    }
}
