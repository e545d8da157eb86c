package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * Wraps an ICircleOptions. When the feature is missing, the chainable setters return null, so a
 * chained call such as center(c).radius(r) throws on the second call.
 */
public class HwCircleOptions {
    private static final String TAG = "HwCircleOptions";
    private ICircleOptions mCircleOptions;

    public HwCircleOptions() {
        mCircleOptions = FeatureUtil.getFeature(ICircleOptions.class);
    }

    /**
     * Configure the circle center location
     *
     * @params center Current circle center location parameters
     * @return obj The circle center location after configuration
     */
    public HwCircleOptions center(HwLatLng center) {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "center error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.center(center);
    }

    /**
     * Configure the inner fill color of the circle
     *
     * @params color Inner fill color of the circle currently to be configured
     * @return obj Inner color of the circle after configuration
     */
    public HwCircleOptions fillColor(int color) {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "fillColor error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.fillColor(color);
    }

    /**
     * Get the drawing circle
     *
     * @return obj HwCircle
     */
    public Object getCircleOptions() {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "getCircleOptions error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.getCircleOptions();
    }

    /**
     * Configure circle radius
     *
     * @params radius Radius of circle
     * @return obj HwCircle radius
     */
    public HwCircleOptions radius(double radius) {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "radius error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.radius(radius);
    }

    /**
     * Set the underlying circle options object
     *
     * @params object Circle options object
     */
    public void setCircleOptions(Object object) {
        if (mCircleOptions != null) {
            mCircleOptions.setCircleOptions(object);
        }
    }

    /**
     * Configure the stroke color parameter of a drawing circle
     *
     * @params color The stroke color,setting parameter of a drawing circle
     * @return obj Configured HwCircleOption object
     */
    public HwCircleOptions strokeColor(int color) {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "strokeColor error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.strokeColor(color);
    }

    /**
     * Configure the stroke width parameter of a drawing circle
     *
     * @params width Current stroke width parameters for a drawing circle to be configured
     * @return obj Configured HwCircleOptions object
     */
    public HwCircleOptions strokeWidth(float width) {
        if (mCircleOptions == null) {
            HwLog.e(TAG, "strokeWidth error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.strokeWidth(width);
    }
}
