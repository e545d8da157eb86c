/*
 * Wraps an IMap implementation and exposes camera moves, overlay creation, coordinate conversion,
 * gesture and control switches, location display and event listeners through one facade. Each
 * public method follows the same pattern. If the held IMap is null, it passes its own message to
 * HwLog.e and returns without effect, giving null for object results and false for isInMapBounds.
 * Otherwise it forwards its arguments unchanged to the IMap method of the same name and returns
 * that result. The IMap is fixed at construction, so a HwMap built around null stays inert for its
 * whole life, and only the list-based animateCamera checks its arguments before forwarding.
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

public class HwMap {
    /**
     * 普通地图模式
     */
    public static final int MAP_TYPE_NORMAL = 1;
    /**
     * 卫星地图模式
     */
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * 黑夜地图模式
     */
    public static final int MAP_TYPE_NIGHT = 3;
    /**
     * 导航地图模式
     */
    public static final int MAP_TYPE_NAVI = 4;
    /**
     * 公交地图模式
     */
    public static final int MAP_TYPE_BUS = 5;

    /**
     * 华为地图logo显示在地图左下方位置。
     */
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;

    /**
     * 华为地图logo显示在地图中间下方位置。
     */
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;

    /**
     * 华为地图logo显示在地图右下方位置。
     */
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    /**
     * All six animateCamera overloads use this as their null-map message, while moveCamera and the
     * other methods each pass their own literal text.
     */
    private static final String MAP_IS_NULL_LOG = "error, animateCamera mMap is null";
    /**
     * Tag given as the first argument to every HwLog.e call in this class.
     */
    private static final String TAG = "HwMap";
    /**
     * Delegate that receives every call; it is assigned only in the constructor and never
     * replaced, so a null here turns every method below into a no-op.
     */
    private IMap mMap;

    /**
     * 根据地图坐标列表批量移动相机</br>
     * <p>
     * 根据地图坐标与相机查看地图范围的边框间的距离设定相机移动位置，改变当前相机状态。
     * 改变相机状态的表现形式可以分为两种，瞬时移动与匀速移动……
     * </p>
     *
     * @param latLngLists
     *            地图坐标列表
     * @param paddingPixels
     *            边框位置与边缘距离
     */
    public void animateCamera(List<HwLatLng> latLngLists, int paddingPixels) {
        // The map check comes first, so with no IMap even a valid list is rejected with the
        // null-map message rather than the list message.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        // This is the only overload here that validates its input: a null list and an empty one
        // (size 0) are both rejected, so IMap never receives an empty list to fit the camera to,
        // while paddingPixels is passed on with no range check.
        if ((latLngLists == null) || (latLngLists.size() == 0)) {
            HwLog.e(TAG, "error, animateCamera latLngLists is null");
            return;
        }
        mMap.animateCamera(latLngLists, paddingPixels);
    }

    /**
     * 分别为地图设定地图坐标和缩放等级来移动相机</br>
     * <p>
     * 根据用户输入的地图坐标与地图缩放距离设定相机移动位置，瞬时改变当前相机状态。
     * </p>
     *
     * @param latLng
     *            地图坐标
     * @param zoom
     *            地图缩放距离
     */
    public void moveCamera(HwLatLng latLng, float zoom) {
        // latLng and zoom go to IMap unchecked, so whatever IMap does with a null coordinate or
        // any zoom value applies unchanged.
        if (mMap == null) {
            HwLog.e(TAG, "error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(latLng, zoom);
    }

    /**
     * 根据地图坐标来移动相机</br>
     * <p>
     * 根据用户输入的地图坐标设定相机移动位置。按照当前相机的状态展现为瞬间移动效果。
     * </p>
     *
     * @param latLng
     *            地图坐标
     */
    public void moveCamera(HwLatLng latLng) {
        // Sends only the coordinate; Java picks this single-argument overload by the static type
        // HwLatLng, not the float or HwCameraPosition forms.
        if (mMap == null) {
            HwLog.e(TAG, "error, moveCamera changeLatLng mMap is null");
            return;
        }
        mMap.moveCamera(latLng);
    }

    /**
     * 根据地图坐标和缩放等级来移动相机</br>
     * <p>
     * 根据用户输入的地图坐标与地图缩放距离设定相机移动位置。按照当前相机的状态展现为从当前位置移动移动到新设定位置的动画效果。
     * </p>
     *
     * @param latLng
     *            地图坐标
     * @param zoom
     *            地图缩放距离
     */
    public void animateCamera(HwLatLng latLng, float zoom) {
        // Same shape as moveCamera(HwLatLng, float), but forwarded to IMap.animateCamera instead
        // of moveCamera.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(latLng, zoom);
    }

    /**
     * 根据缩放等级来移动相机</br>
     * <p>
     * 根据用户输入的缩放距离来设定相机移动位置。按照当前相机的状态展现为瞬间移动效果。
     * </p>
     *
     * @param zoom
     *            地图缩放距离
     */
    public void moveCamera(float zoom) {
        // No int overload exists, so a call such as moveCamera(15) with an int literal widens to
        // this float version.
        if (mMap == null) {
            HwLog.e(TAG, "error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(zoom);
    }

    /**
     * 根据地图坐标、缩放等级和地图倾角度数来移动相机</br>
     * <p>
     * 根据用户输入的地图坐标、缩放距离与地图倾角度数设定相机移动位置。按照当前相机的状态展现为从当前位置移动到新设定位置的动画效果。
     * </p>
     *
     * @param latLng
     *            地图坐标
     * @param zoom
     *            地图缩放距离
     * @param tilt
     *            地图倾角度数
     */
    public void animateCamera(HwLatLng latLng, float zoom, float tilt) {
        // zoom and tilt are both floats and are passed in the order (latLng, zoom, tilt); swapping
        // them still compiles and is not detected here.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(latLng, zoom, tilt);
    }

    /**
     * 根据地图坐标、缩放等级、地图倾角度数、旋转角度和移动时间来移动相机</br>
     * <p>
     * 根据用户输入的地图坐标、缩放距离、地图倾角度数、旋转角度和移动时间设定相机移动位置。按照当前相机的状态展现为瞬间移动效果。
     * </p>
     *
     * @param position
     *            {@link HwCameraPosition}
     */
    public void moveCamera(HwCameraPosition position) {
        // The whole camera state arrives in one HwCameraPosition object and is forwarded
        // unchanged; a null position is not filtered here.
        if (mMap == null) {
            HwLog.e(TAG, "error, setCompassEnabled mMap is null");
            return;
        }
        mMap.moveCamera(position);
    }

    /**
     * 根据相机状态属性和移动时间来移动相机
     * <p>
     * 根据用户输入的地图坐标、缩放距离、地图倾角度数、旋转角度和移动时间设定相机移动位置。按照当前相机的状态展现为从当前位置移动移动到新设定位置的动画效果。
     * </p>
     *
     * @param position
     *            {@link HwCameraPosition}
     * @param durationMs
     *            移动时间
     */
    public void animateCamera(HwCameraPosition position, long durationMs) {
        // durationMs is a long, so an int literal such as 500 widens to it; nothing here stops a
        // zero or negative duration from reaching IMap.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(position, durationMs);
    }

    /**
     * 根据西南角与东北角的地理位置来移动相机
     * <p>
     * 设定相机在西南角与东北角的地理位置移动位置。按照当前相机的状态展现为从当前位置移动移动到新设定位置的动画效果。
     * </p>
     *
     * @param southwest
     *            西南角地理位置
     * @param northeast
     *            东北角地理位置
     * @param paddingPixels
     *            位置与边缘的距离
     */
    public void animateCamera(HwLatLng southwest, HwLatLng northeast, int paddingPixels) {
        // The two corners are forwarded without checking that southwest lies south and west of
        // northeast, so this class leaves their ordering to the caller.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(southwest, northeast, paddingPixels);
    }

    /**
     * 相机状态变化后改变当前相机位置，接口中包含了匀速移动到目的地后的回调方法。
     * </br>
     * <p>
     * 根据经纬度大小和缩放距离设定相机移动位置。按照当前相机的状态展现为从当前位置移动移动到新设定位置的动画效果。
     * </p>
     *
     *
     * @param latLng
     *            地图坐标
     * @param zoom
     *            地图缩放距离
     * @param duration
     *            移动用时(毫秒)
     * @param callback
     *            移动界面变化回调接口{@link HwCancelableCallback} 可设置 null
     */
    public void animateCamera(HwLatLng latLng, float zoom, long duration, HwCancelableCallback callback) {
        // callback may be null and is forwarded without wrapping; when mMap is null the method
        // returns early and the callback is never invoked.
        if (mMap == null) {
            HwLog.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(latLng, zoom, duration, callback);
    }

    /**
     * 使用地图实现创建HwMap，也可通过{@link HwMapFragment#getMap()}获取
     *
     * @param map
     *            {@link IMap}
     */
    public HwMap(IMap map) {
        // A null map gets only an HwLog.e message, not an exception, so construction always
        // succeeds and the problem shows up later as silent no-ops and null returns.
        if (map == null) {
            HwLog.e(TAG, "error, HwMap map is null");
        }
        mMap = map;
    }

    /**
     * 设置圆形图形的覆盖物
     *
     * @param options
     *            创建圆形图形覆盖物的参数配置
     */
    public final void addCircle(HwCircleOptions options) {
        // This method is void, so any value IMap.addCircle produces is not passed back; unlike
        // addMarker and addPolyline, callers get no handle to the circle.
        if (mMap == null) {
            HwLog.e(TAG, "error, getUiSettings mMap is null");
            return;
        }
        mMap.addCircle(options);
    }

    /**
     * 设置标记的覆盖物
     *
     * @param markerOptions
     *            创建标记覆盖物的参数配置
     * @return 创建完成的标记覆盖物对象
     */
    public HwMarker addMarker(HwMarkerOptions markerOptions) {
        // Returns null when no IMap is present, so callers must null-check the marker before using
        // it.
        if (mMap == null) {
            HwLog.e(TAG, "error, addMarker mMap is null");
            return null;
        }
        return mMap.addMarker(markerOptions);
    }

    /**
     * 设置线的覆盖物
     *
     * @param options
     *            创建线覆盖物的参数配置
     * @return 创建完成的线覆盖物对象
     */
    public final HwPolyline addPolyline(HwPolylineOptions options) {
        // final, like addCircle, so subclasses cannot override it; returns null without an IMap.
        if (mMap == null) {
            HwLog.e(TAG, "error, addPolyline mMap is null");
            return null;
        }
        return mMap.addPolyline(options);
    }

    /**
     * Forwards the clear request; this class caches no overlays, so it has no local state to reset
     * alongside it.
     */
    public void clear() {
        if (mMap == null) {
            HwLog.e(TAG, "error, clear mMap is null");
            return;
        }
        mMap.clear();
    }

    /**
     * 将屏幕的像素坐标转换为地理位置
     *
     * @param point
     *            屏幕的像素坐标
     * @return 屏幕像素坐标对应的地图坐标
     */
    public HwLatLng fromScreenLocation(Point point) {
        // A null result can mean either that there is no IMap or that IMap itself returned null;
        // the caller cannot tell these apart here.
        if (mMap == null) {
            HwLog.e(TAG, "error, fromScreenLocation mMap is null");
            return null;
        }
        return mMap.fromScreenLocation(point);
    }

    /**
     * 获取当前的相机状态属性
     *
     * @return 当前的相机状态属性 {@link HwCameraPosition}
     */
    public HwCameraPosition getCameraPosition() {
        // Returns null without an IMap, so code that reads fields of the camera position needs a
        // null check.
        if (mMap == null) {
            HwLog.e(TAG, "error, getCameraPosition mMap is null");
            return null;
        }
        return mMap.getCameraPosition();
    }

    /**
     * The screenshot is delivered through listener rather than returned; with no IMap the listener
     * is simply never called.
     */
    public void getMapScreenShot(final HwOnMapScreenShotListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, getMapScreenShot mMap is null");
            return;
        }
        mMap.getMapScreenShot(listener);
    }

    /**
     * false is the fallback without an IMap, which looks the same to the caller as a coordinate
     * outside the bounds.
     */
    public boolean isInMapBounds(HwLatLng latLng) {
        if (mMap == null) {
            HwLog.e(TAG, "error, inMapBounds mMap is null");
            return false;
        }
        return mMap.isInMapBounds(latLng);
    }

    public void reloadMap() {
        if (mMap == null) {
            HwLog.e(TAG, "error, reloadMap mMap is null");
            return;
        }
        mMap.reloadMap();
    }

    public void runOnDrawFrame() {
        if (mMap == null) {
            HwLog.e(TAG, "error, runOnDrawFrame mMap is null");
            return;
        }
        mMap.runOnDrawFrame();
    }

    /**
     * isAll is one switch forwarded to IMap; the per-gesture setters below (rotate, scroll, tilt,
     * zoom) are separate calls, and this class does not track how they combine.
     */
    public void setAllGesturesEnabled(boolean isAll) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setAllGesturesEnabled mMap is null");
            return;
        }
        mMap.setAllGesturesEnabled(isAll);
    }

    public void setBaiduLocationEnabled(boolean isEnable) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setBaiduLocationEnabled mMap is null");
            return;
        }
        mMap.setBaiduLocationEnabled(isEnable);
    }

    /**
     * 设置是否显示指南针
     *
     * @param isEnable
     *            是否显示指南针
     */
    public void setCompassEnabled(boolean isEnable) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setCompassEnabled mMap is null");
            return;
        }
        mMap.setCompassEnabled(isEnable);
    }

    public void setDoubleClickZoomEnabled(boolean isEnable) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setDoubleClickZoomEnabled mMap is null");
            return;
        }
        mMap.setDoubleClickZoomEnabled(isEnable);
    }

    /**
     * This double-tap setting and setDoubleClickZoomEnabled are forwarded independently; this
     * class does not reconcile them.
     */
    public void setEnlargeCenterWithDoubleClickEnable(boolean isEnable) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setEnlargeCenterWithDoubleClickEnable mMap is null");
            return;
        }
        mMap.setEnlargeCenterWithDoubleClickEnable(isEnable);
    }

    public void setLocationSource(HwLocationSource locationSource) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setLocationSource mMap is null");
            return;
        }
        mMap.setLocationSource(locationSource);
    }

    /**
     * HwLocationSource and HwLocationSource2 each go to their own IMap setter, and neither call
     * clears the other here.
     */
    public void setLocationSource2(final HwLocationSource2 locationSource2) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setLocationSource mMap is null");
            return;
        }
        mMap.setLocationSource2(locationSource2);
    }

    /**
     * 设置logo距离底部的位置</br>
     * <p>
     * 与 {@link #setLogoPosition(int)} 一同使用设置底部Logo的位置
     * </p>
     *
     * @param distanceFromBottom
     *            logo距离底部的位置
     */
    public void setLogoBottomMargin(int distanceFromBottom) {
        // Pairs with setLogoPosition; the two calls may come in either order, because this class
        // stores neither value.
        if (mMap == null) {
            HwLog.e(TAG, "error, setHwLogoBottomMargin mMap is null");
            return;
        }
        mMap.setLogoBottomMargin(distanceFromBottom);
    }

    /**
     * 设置logo的位置  </br>
     * <p>
     * 与 {@link #setLogoBottomMargin(int)} 搭配设置logo的位置
     * </p>
     *
     * @param logoGravity
     *            logo的位置，如 {@link #LOGO_POSITION_BOTTOM_LEFT}
     */
    public void setLogoPosition(int logoGravity) {
        // Expects one of the LOGO_POSITION_* constants (0, 1 or 2), but any int is forwarded
        // without a range check.
        if (mMap == null) {
            HwLog.e(TAG, "error, setHwLogoPosition mMap is null");
            return;
        }
        mMap.setLogoPosition(logoGravity);
    }

    /**
     * 设置地图的图形样式</br>
     * <p>
     * 设置地图的图形样式以优化道路，水系等实体景观的展现样式。
     * </p>
     *
     * @param mapType
     *            地图类型，如 {@link #MAP_TYPE_NORMAL}
     */
    public void setMapType(int mapType) {
        // Expects one of the MAP_TYPE_* constants, 1 through 5; other values, including 0, are
        // forwarded unchanged.
        if (mMap == null) {
            HwLog.e(TAG, "error, setMapType mMap is null");
            return;
        }
        mMap.setMapType(mapType);
    }

    /**
     * 设置地图支持的最大缩放级别
     *
     * @param max
     *            最大缩放级别
     */
    public void setMaxZoomLevel(float max) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setMaxZoomLevel mMap is null");
            return;
        }
        mMap.setMaxZoomLevel(max);
    }

    /**
     * Minimum and maximum zoom are forwarded independently, and no check keeps min at or below
     * max; setMinZoomLevel(18) after setMaxZoomLevel(10) reaches IMap as given.
     */
    public void setMinZoomLevel(float min) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setMinZoomLevel mMap is null");
            return;
        }
        mMap.setMinZoomLevel(min);
    }

    public void setMyLocationButtonEnabled(boolean enable) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setMyLocationButtonEnabled mMap is null");
            return;
        }
        mMap.setMyLocationButtonEnabled(enable);
    }

    /**
     * 设置定位数据
     *
     * @param locationData
     *            定位数据{@link HwMyLocationData}
     */
    public void setMyLocationData(HwMyLocationData locationData) {
        // With no IMap the location data is dropped, not queued for a later call.
        if (mMap == null) {
            HwLog.e(TAG, "error, setMyLocationData mMap is null");
            return;
        }
        mMap.setMyLocationData(locationData);
    }

    /**
     * Enabling the location layer is separate from supplying data through setMyLocationData and
     * from the button switch; each is its own forwarded call.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setMyLocationEnabled mMap is null");
            return;
        }
        mMap.setMyLocationEnabled(enabled);
    }

    public void setMyLocationStyle(final HwMyLocationStyle style) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setMyLocationStyle mMap is null");
            return;
        }
        mMap.setMyLocationStyle(style);
    }

    /**
     * Each listener setter below forwards the listener object to IMap and keeps no reference here,
     * so this class cannot later detach or inspect it.
     */
    public void setOnCameraChangeListener(HwOnCameraChangeListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnCameraChangeListener mMap is null");
            return;
        }
        mMap.setOnCameraChangeListener(listener);
    }

    public void setOnMapClickListener(final HwOnMapClickListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnMapClickListener mMap is null");
            return;
        }
        mMap.setOnMapClickListener(listener);
    }

    public void setOnMapLoadedListener(final HwOnMapLoadedListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnMapLoadedListener mMap is null");
            return;
        }
        mMap.setOnMapLoadedListener(listener);
    }

    public void setOnMapLongClickListener(final HwOnMapLongClickListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setOnMapLongClickListener(listener);
    }

    public void setOnMarkerClickListener(final HwOnMarkerClickListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnMarkerClickListener mMap is null");
            return;
        }
        mMap.setOnMarkerClickListener(listener);
    }

    public void setOnPoiClickListener(final HwOnPoiClickListener listener) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnPoiClickListener mMap is null");
            return;
        }
        mMap.setOnPoiClickListener(listener);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setRotateGesturesEnabled(enabled);
    }

    public void setScaleControlsEnabled(boolean isShow) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setScaleControlsEnabled mMap is null");
            return;
        }
        mMap.setScaleControlsEnabled(isShow);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setScrollGesturesEnabled mMap is null");
            return;
        }
        mMap.setScrollGesturesEnabled(enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setTiltGesturesEnabled mMap is null");
            return;
        }
        mMap.setTiltGesturesEnabled(enabled);
    }

    public void setZoomControlsEnabled(boolean isShow) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setZoomControlsEnabled mMap is null");
            return;
        }
        mMap.setZoomControlsEnabled(isShow);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            HwLog.e(TAG, "error, setZoomGesturesEnabled mMap is null");
            return;
        }
        mMap.setZoomGesturesEnabled(enabled);
    }

    /**
     * Inverse of fromScreenLocation; returns null without an IMap, so the Point must be
     * null-checked before reading x and y.
     */
    public Point toScreenLocation(HwLatLng hwLatLng) {
        if (mMap == null) {
            HwLog.e(TAG, "error, toScreenLocation mMap is null");
            return null;
        }
        return mMap.toScreenLocation(hwLatLng);
    }
}
