/*
 * Declares what a wrapped map offers: UI and gesture switches, zoom limits, logo placement,
 * location display, overlays, camera control, conversion between map and screen coordinates,
 * screenshots and event listeners. No method takes or returns an untyped Object; inputs and
 * outputs use the Hw model types, Point, List and primitives.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Point;

import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;
import com.huawei.featurelayer.sharedfeature.map.model.HwCircleOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwMyLocationData;
import com.huawei.featurelayer.sharedfeature.map.model.HwMyLocationStyle;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolyline;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolylineOptions;

import java.util.List;

public interface IMap {
    void setEnlargeCenterWithDoubleClickEnable(boolean enabled);

    void setAllGesturesEnabled(boolean enabled);

    void setBaiduLocationEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    void setDoubleClickZoomEnabled(boolean enabled);

    void setMaxZoomLevel(float zoomLevel);

    void setMinZoomLevel(float zoomLevel);

    void setMyLocationButtonEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setScaleControlsEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setLogoPosition(int position);

    void setLogoBottomMargin(int margin);

    void setMapType(int mapType);

    void setLocationSource(HwLocationSource locationSource);

    /**
     * setLocationSource2 takes HwLocationSource2, a different type from the one setLocationSource
     * takes, so the two are not interchangeable overloads.
     */
    void setLocationSource2(HwLocationSource2 locationSource);

    void setMyLocationEnabled(boolean enabled);

    void setMyLocationStyle(HwMyLocationStyle myLocationStyle);

    /**
     * addMarker and addPolyline return handles for later changes, while addCircle returns void and
     * gives no handle back.
     */
    HwMarker addMarker(HwMarkerOptions markerOptions);

    void addCircle(HwCircleOptions circleOptions);

    HwPolyline addPolyline(HwPolylineOptions polylineOptions);

    boolean isInMapBounds(HwLatLng latLng);

    /**
     * The animateCamera overloads target a point and zoom, optionally with tilt or with a duration
     * and HwCancelableCallback, a full HwCameraPosition with duration, two corner points, or a
     * list of points fitted with int padding.
     */
    void animateCamera(HwLatLng latLng, float zoom);

    void animateCamera(HwCameraPosition cameraPosition, long durationMs);

    void animateCamera(HwLatLng latLng, float zoom, float tilt);

    void animateCamera(HwLatLng latLng, float zoom, long durationMs, HwCancelableCallback callback);

    void animateCamera(HwLatLng southwest, HwLatLng northeast, int padding);

    void animateCamera(List<HwLatLng> points, int padding);

    /**
     * The moveCamera overloads cover zoom alone, point with zoom, a camera position, or point
     * alone, and none take a duration or callback.
     */
    void moveCamera(float zoom);

    void moveCamera(HwLatLng latLng, float zoom);

    void moveCamera(HwCameraPosition cameraPosition);

    void moveCamera(HwLatLng latLng);

    void clear();

    void getMapScreenShot(HwOnMapScreenShotListener listener);

    /**
     * toScreenLocation and fromScreenLocation convert in opposite directions between HwLatLng and
     * android.graphics.Point.
     */
    Point toScreenLocation(HwLatLng latLng);

    HwLatLng fromScreenLocation(Point point);

    void runOnDrawFrame();

    void reloadMap();

    void setOnPoiClickListener(HwOnPoiClickListener listener);

    void setOnCameraChangeListener(HwOnCameraChangeListener listener);

    void setOnMapClickListener(HwOnMapClickListener listener);

    void setOnMapLongClickListener(HwOnMapLongClickListener listener);

    void setOnMarkerClickListener(HwOnMarkerClickListener listener);

    void setOnMapLoadedListener(HwOnMapLoadedListener listener);

    void setMyLocationData(HwMyLocationData myLocationData);

    HwCameraPosition getCameraPosition();
}
