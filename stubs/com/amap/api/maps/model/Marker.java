/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

/** A marker on the map. */
public class Marker {
    private LatLng mPosition;
    private int mPixelX;
    private int mPixelY;
    private Animation mAnimation;
    private boolean mIsRemoved;

    public Marker(MarkerOptions options) {
        mPosition = options == null ? null : options.position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng latLng) {
        mPosition = latLng;
    }

    public void setPositionByPixels(int x, int y) {
        mPixelX = x;
        mPixelY = y;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    /** Runs the animation set before; without a map view nothing moves. */
    public boolean startAnimation() {
        return mAnimation != null && !mIsRemoved;
    }

    public void remove() {
        mIsRemoved = true;
    }
}
