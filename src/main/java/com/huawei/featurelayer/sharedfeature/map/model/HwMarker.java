package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IMarker;

/**
 * Wraps an IMarker. Each call forwards to it; with no marker held, the call logs and returns null,
 * false or nothing.
 */
public class HwMarker {
    private static final String TAG = "HwMarker";
    private IMarker mMarker;

    public HwMarker() {
        mMarker = FeatureUtil.getFeature(IMarker.class);
    }

    /**
     * Adopts the given marker as is; a null argument makes every later call a logged no-op.
     */
    public HwMarker(IMarker marker) {
        mMarker = marker;
    }

    /**
     * Get the underlying marker
     *
     * @return obj Marker
     */
    public Object getMarker() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, getMarker: mMarker is null");
            return null;
        }
        return mMarker.getMarker();
    }

    /**
     * Get the current location of the marker
     *
     * @return obj Location of marker at present
     */
    public HwLatLng getPosition() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, getPosition: mMarker is null");
            return null;
        }
        return mMarker.getPosition();
    }

    /**
     * Hide the marker information window of current marker
     */
    public void hideInfoWindow() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, hideInfoWindow: mMarker is null");
            return;
        }
        mMarker.hideInfoWindow();
    }

    /**
     * Return whether the information window of the current marker pops up
     *
     * @return obj true or false
     */
    public boolean isInfoWindowShown() {
        // Reports false when no marker is held, the same as a hidden info window.
        if (mMarker == null) {
            HwLog.e(TAG, "error, isInfoWindowShown: mMarker is null");
            return false;
        }
        return mMarker.isInfoWindowShown();
    }

    /**
     * Remove the current marker
     */
    public void remove() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, remove: mMarker is null");
            return;
        }
        mMarker.remove();
    }

    /**
     * Sets the alpha animation parameters for this marker
     */
    public void setAlphaAnimation(HwAlphaAnimation alphaAnimation) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setAlphaAnimation: mMarker is null");
            return;
        }
        // The wrapper is passed as is; the delegate is responsible for reading its underlying
        // animation.
        mMarker.setAlphaAnimation(alphaAnimation);
    }

    /**
     * Set the anchor position of current marker in the map
     *
     * @param anchorX The decimal parameters of the X-axis position of the marker in floating point
     * @param anchorY The decimal parameters of the y-axis position of the marker in floating point
     */
    public void setAnchor(float anchorX, float anchorY) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setAnchor: mMarker is null");
            return;
        }
        mMarker.setAnchor(anchorX, anchorY);
    }

    /**
     * Set the animation parameters of the current marker
     *
     * @param translateAnimation Transformation Animation Parameters
     */
    public void setAnimation(HwTranslateAnimation translateAnimation) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setAnimation: mMarker is null");
            return;
        }
        mMarker.setAnimation(translateAnimation);
    }

    /**
     * Set the default available drawing resource for the current tag
     *
     * @param bitmap Resource parameters for drawing icons
     */
    public void setIcon(Bitmap bitmap) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setIcon: mMarker is null");
            return;
        }
        mMarker.setIcon(bitmap);
    }

    /**
     * Set the position of mark point in map
     *
     * @param position Current marker location parameters
     */
    public void setPosition(HwLatLng position) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setPosition: mMarker is null");
            return;
        }
        mMarker.setPosition(position);
    }

    /**
     * Set the position of mark point in screen
     *
     * @param x X of screen-axis value parameter
     * @param y Y of screen-axis value parameter
     */
    public void setPositionByPixels(int x, int y) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setPositionByPixels: mMarker is null");
            return;
        }
        mMarker.setPositionByPixels(x, y);

    }

    /**
     * Whether the current marker is displayed
     *
     * @param isVisible true(visible),false(not visible)
     */
    public void setVisible(boolean isVisible) {
        if (mMarker == null) {
            HwLog.e(TAG, "error, setVisible: mMarker is null");
            return;
        }
        mMarker.setVisible(isVisible);
    }

    /**
     * Display the information window of the current mark point
     */
    public void showInfoWindow() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, showInfoWindow: mMarker is null");
            return;
        }
        mMarker.showInfoWindow();
    }

    /**
     * Start the marker display animation
     */
    public void startAnimation() {
        if (mMarker == null) {
            HwLog.e(TAG, "error, startAnimation: mMarker is null");
            return;
        }
        mMarker.startAnimation();
    }

}
