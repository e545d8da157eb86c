/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/** The map of a MapView: camera, markers and own-position display. */
public class AMap {
    /** Told when the map is ready. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Told when the camera moves. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    /** Receives a picture of the map. */
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10f);
    private OnCameraChangeListener mCameraListener;
    private MyLocationStyle mMyLocationStyle;
    private boolean mIsMyLocationEnabled;

    AMap(MapView view) {
        mView = view;
    }

    int getWidth() {
        return mView.getWidth();
    }

    int getHeight() {
        return mView.getHeight();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Moves the camera at once and tells the camera listener. */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        mCamera = update.position;
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(mCamera);
            mCameraListener.onCameraChangeFinish(mCamera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mIsMyLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    /** Tells the listener at once: the plain map has nothing left to load. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        if (listener != null) {
            mView.post(listener::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    /** Draws the map view into a bitmap for the listener. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        int width = Math.max(1, mView.getWidth());
        int height = Math.max(1, mView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mView.draw(new android.graphics.Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 0);
    }
}
