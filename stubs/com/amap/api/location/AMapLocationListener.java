/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.location;

/** Receives position fixes. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
