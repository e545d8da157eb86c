package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLngBounds;

/**
 * Delegates reads to an ICameraPosition. The getters read only that delegate, never the mZoom,
 * mTarget, mBearing and mTilt fields, which only Builder.build writes.
 */
public class HwCameraPosition {
    private static final String TAG = "HwCameraPosition";
    private ICameraPosition mCameraPosition;

    /**
     * The zoom level of the map camera position
     */
    private float mZoom;

    /**
     * The current latlng of camera position
     */
    private HwLatLng mTarget;

    /**
     * The direction that the camera is pointing in, in degrees clockwise from
     * north.
     */
    private float mBearing;

    /**
     * Tilt configuration parameter
     */
    private float mTilt;

    /**
     * The delegate starts with whatever state the feature gives it; no position is set here.
     */
    public HwCameraPosition() {
        mCameraPosition = FeatureUtil.getFeature(ICameraPosition.class);
    }

    /**
     * Get an HwCameraPosition.Builder object for building new HwCameraPosition
     * objects
     *
     * @return obj Get the HwCameraPosition.Builder object
     */
    public static Builder build() {
        return new Builder();
    }

    /**
     * Get an HwCameraPosition.Builder object for building new HwCameraPosition
     * objects
     */
    public static Builder build(HwCameraPosition previous) {
        return new Builder(previous);
    }

    /**
     * The HwCameraPosition location api
     *
     * @param target        The current latlng of camera position
     * @param zoom          The zoom level of the map camera position
     * @param bearing       The direction that the camera is pointing in, in degrees clockwise from north
     * @param tilt          Tilt configuration parameter
     */
    public HwCameraPosition(HwLatLng target, float zoom, float bearing, float tilt) {
        // A missing ICameraPosition feature is logged and leaves the object inert, like the other
        // constructors.
        mCameraPosition = FeatureUtil.getFeature(ICameraPosition.class);
        if (mCameraPosition != null) {
            mCameraPosition.setCameraPosition(target, zoom, bearing, tilt);
        } else {
            HwLog.e(TAG, "error, HwCameraPosition mCameraPosition is null");
        }
    }

    /**
     * A null position is logged but still stored, so every getter afterwards logs and returns 0 or
     * null.
     */
    public HwCameraPosition(ICameraPosition position){
        if (position == null){
            HwLog.e(TAG, "error, HwCameraPosition position is null");
        }
        mCameraPosition = position;
    }

    /**
     * The direction that the camera is pointing in, in degrees clockwise from
     * north.
     *
     * @return obj HwCameraPosition bearing
     */
    public float getBearing() {
        if(mCameraPosition != null){
            return mCameraPosition.getBearing();
        } else {
            HwLog.e(TAG, "error, getBearing mCameraPosition is null");
            return 0;
        }
    }

    /**
     * Get the bounds of the camera
     *
     * @return obj HwCameraPosition bounds
     */
    public HwLatLngBounds getBounds() {
        if (mCameraPosition != null) {
            return mCameraPosition.getBounds();
        } else {
            HwLog.e(TAG, "error, getBounds mCameraPosition is null");
            return null;
        }
    }

    /**
     * Get the current latlng of camera position
     *
     * @return obj Current latlng
     */
    public HwLatLng getTarget() {
        if (mCameraPosition == null) {
            HwLog.e(TAG, "error, getTarget mCameraPosition is null");
            return null;
        }
        return mCameraPosition.getTarget();
    }

    /**
     * Get the camera tilt angle
     *
     * @return obj HwCameraPosition tilt
     */
    public float getTilt() {
        if(mCameraPosition != null){
            return mCameraPosition.getTilt();
        } else {
            HwLog.e(TAG, "error, getTilt mCameraPosition is null");
            return 0;
        }
    }

    /**
     * Get the zoom level of the map camera position
     *
     * @return obj HwCameraPosition zoom
     */
    public float getZoom() {
        if(mCameraPosition !=null){
            return mCameraPosition.getZoom();
        } else {
            HwLog.e(TAG, "error, getZoom mCameraPosition is null");
            return 0;
        }
    }

    /**
     * This class is used to construct an HwCameraPosition object.
     */
    public static final class Builder {
        /**
         * The current latlng of the camera position
         */
        private HwLatLng mTarget;

        /**
         * The zoom level of the map camera position
         */
        private float mZoom;

        /**
         * The direction that the camera is pointing in, in degrees clockwise from
         * north.
         */
        private float mBearing;

        /**
         * Tilt configuration parameter
         */
        private float mTilt;

        /**
         * Copies from a fresh HwCameraPosition, so the starting values are whatever that delegate
         * reports, or null and 0s when the feature is missing.
         */
        public Builder() {
            this(new HwCameraPosition());
        }

        /**
         * A null previous leaves every field at its default: a null target and 0 for zoom, bearing
         * and tilt.
         */
        public Builder(HwCameraPosition previous) {
            if (null == previous) {
                return;
            }
            target(previous.getTarget()).zoom(previous.getZoom()).bearing(previous.getBearing())
                    .tilt(previous.getTilt());
        }

        /**
         * Configure the direction that the camera is pointing
         */
        public Builder bearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        /**
         * Configure an HwCameraPosition object and return it
         */
        public HwCameraPosition build() {
            // The values go into the new object's fields and into its ICameraPosition delegate,
            // so getZoom, getTarget and the other getters on the result return the built values.
            HwCameraPosition cameraPosition = new HwCameraPosition(this.mTarget, this.mZoom, this.mBearing, this.mTilt);
            cameraPosition.mTarget = this.mTarget;
            cameraPosition.mZoom = this.mZoom;
            cameraPosition.mBearing = this.mBearing;
            cameraPosition.mTilt = this.mTilt;
            return cameraPosition;
        }

        /**
         * The current latlng of camera position
         */
        public Builder target(HwLatLng target) {
            mTarget = target;
            return this;
        }

        /**
         * Tilt configuration parameter
         */
        public Builder tilt(float tilt) {
            mTilt = tilt;
            return this;
        }

        /**
         * The zoom level of the map camera position
         */
        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

    }
}
