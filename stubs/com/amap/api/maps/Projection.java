/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts between positions and screen pixels: a plain equirectangular projection around the
 * camera target, 256 pixels per degree at zoom 0, doubling with each zoom level.
 */
public class Projection {
    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    private double scale(CameraPosition camera) {
        return 256.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = mMap.getCameraPosition();
        double scale = scale(camera);
        int cx = mMap.getWidth() / 2;
        int cy = mMap.getHeight() / 2;
        int x = (int) Math.round(cx + (latLng.longitude - camera.target.longitude) * scale);
        int y = (int) Math.round(cy - (latLng.latitude - camera.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = mMap.getCameraPosition();
        double scale = scale(camera);
        double lng = camera.target.longitude + (point.x - mMap.getWidth() / 2) / scale;
        double lat = camera.target.latitude - (point.y - mMap.getHeight() / 2) / scale;
        return new LatLng(lat, lng);
    }
}
