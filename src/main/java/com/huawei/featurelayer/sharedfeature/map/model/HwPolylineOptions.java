package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Polyline option settings.
 */
public class HwPolylineOptions {
    private static final String TAG = "HwPolylineOptions";
    /**
     * This stays null when no IPolylineOptions feature is available. The builder methods then
     * return null instead of this.
     */
    private IPolylineOptions mPolylineOptions;

    public HwPolylineOptions() {
        mPolylineOptions = FeatureUtil.getFeature(IPolylineOptions.class);
    }

    /**
     * Add a coordinate point to the polyline.
     *
     * @param point The geographic location of the polyline.
     * @return Polyline option settings.
     */
    public HwPolylineOptions add(HwLatLng point) {
        // Returning null breaks call chaining. A chained call such as add(p).color(c) throws
        // NullPointerException when the feature is missing.
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "add error, mPolylineOptions is null!");
            return null;
        }
        // The feature returns the builder, which may not be this wrapper instance, so callers
        // should keep using the returned object.
        return mPolylineOptions.add(point);
    }

    /**
     * Connect multiple coordinate points and add/modify the polyline.
     *
     * @param points Geographic location set of the polyline.
     * @return Polyline option settings.
     */
    public HwPolylineOptions addAll(Iterable<HwLatLng> points) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "addAll error, mPolylineOptions is null!");
            return null;
        }
        // The points are forwarded unchecked. A null or empty iterable is left for the feature to
        // handle.
        return mPolylineOptions.addAll(points);
    }

    /**
     * Set the color of the polyline.
     *
     * @param color The color value in 0xAARRGGBB format.
     *
     * @return Polyline option settings.
     */
    public HwPolylineOptions color(int color) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "color error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.color(color);
    }

    /**
     * Set the color values of each coordinate point to draw a polyline with a gradient change.
     *
     * @param colorValues The color values in 0xAARRGGBB format. Each entry corresponds to the color of each vertex drawn.
     *
     * @return Polyline option settings.
     */
    public HwPolylineOptions colorValues(List<Integer> colorValues) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "colorValues error, mPolylineOptions is null!");
            return null;
        }
        // The list is expected to hold one colour per vertex. Its size is not compared with the
        // point count here.
        return mPolylineOptions.colorValues(colorValues);
    }

    /**
     * Obtain the current coordinate point set.
     *
     * @return The coordinate point set of polyline, empty if unavailable.
     */
    public List<HwLatLng> getPoints() {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "getPoints error, mPolylineOptions is null!");
            // Unlike the builder methods, this returns a fresh empty list rather than null.
            // Changes made to it are not kept.
            return new ArrayList<>();
        }
        return mPolylineOptions.getPoints();
    }

    /**
     * Get the object of the PolylineOptions polyline in the base map, which is used to set up the operation
     * map of the base map (such as adding a polyline)
     *
     * @return Polyline option object.
     *
     * @hide
     */
    public Object getPolylineOptions() {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "getPolylineOptions error, mPolylineOptions is null!");
            return null;
        }
        // Returns null when no feature is present, so callers must check before passing it to the
        // base map.
        return mPolylineOptions.getPolylineOptions();
    }

    /**
     * Whether to use a dashed line to draw a polyline.
     *
     * @param isDottedLine true: use dashed lines to draw polylines; false: do not use dashed lines to draw polylines.
     *
     * @return Polyline option settings.
     */
    public HwPolylineOptions setDottedLine(boolean isDottedLine) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "setDottedLine error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.setDottedLine(isDottedLine);
    }

    /**
     * Reset the object based on the passed in polyline options object.
     *
     * @param polylineOptions The polyline options object.
     *
     * @hide
     */
    public void setPolylineOptions(Object polylineOptions) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "setPolylineOptions error, mPolylineOptions is null!");
            return;
        }
        // This replaces the backing options state with the given object. Nothing is returned, so
        // there is nothing to chain.
        mPolylineOptions.setPolylineOptions(polylineOptions);
    }

    /**
     * Sets the width of the polyline.
     *
     * @param width The width of the polyline.
     *
     * @return Polyline option settings.
     */
    public HwPolylineOptions width(float width) {
        if (mPolylineOptions == null) {
            HwLog.e(TAG, "width error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.width(width);
    }
}
