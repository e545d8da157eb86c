/*
 * Collects marker settings into an IMarkerOptions feature looked up once at construction:
 * position, icon, anchor, title, snippet and visibility. getMarkerOptions then hands out the
 * platform options object. The setters return void, so each setting is a separate call rather than
 * a chain. Without a feature, every setter logs and does nothing, and both getters return null.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IMarkerOptions;

/**
 * marker options class
 */
public class HwMarkerOptions {
    private static final String TAG = "HwMarkerOptions";
    /**
     * This message is shared by anchor, icon and getPosition, so those three log the same text.
     */
    private static final String ICON_ERROR_MESSAGE = "error, icon mMarkerOptions is null.";
    private IMarkerOptions mMarkerOptions;
    public HwMarkerOptions() {
        mMarkerOptions = FeatureUtil.getFeature(IMarkerOptions.class);
    }

    /**
     * The anchor values are forwarded unchanged; no range check is made here.
     */
    public void anchor(float anchor_x, float anchor_y){
        if (mMarkerOptions == null) {
            HwLog.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }
        mMarkerOptions.anchor(anchor_x, anchor_y);
    }

    public Object getMarkerOptions() {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, "error, getMarkerOptions mMarkerOptions is null.");
            return null;
        }
        return mMarkerOptions.getMarkerOptions();
    }

    /**
     * This class caches no position, so the value always comes from the delegate.
     */
    public HwLatLng getPosition(){
        if (mMarkerOptions == null) {
            HwLog.e(TAG, ICON_ERROR_MESSAGE);
            return null;
        }
        return mMarkerOptions.getPosition();
    }

    /**
     * marker pic
     */
    public void icon(Bitmap bitmap) {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }
        mMarkerOptions.icon(bitmap);
    }

    /**
     * latLng is forwarded without a null check.
     */
    public void position(HwLatLng latLng) {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, "error, position mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.position(latLng);
    }

    public void snippet(String snippet) {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, "error, snippet mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.snippet(snippet);
    }

    public void title(String title) {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, "error, title mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.title(title);
    }

    public void visible(boolean isVisible) {
        if (mMarkerOptions == null) {
            HwLog.e(TAG, "error, visible mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.visible(isVisible);
    }
}
