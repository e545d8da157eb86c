/*
 * Lets the user pick a point on an AMap map to send, or shows a received point, in one of three
 * modes chosen by the "extra_op" argument: picking (any value other than 2 or 3), preview (2) or
 * story preview (3). In picking mode, a finished camera move stores the new centre and reverse
 * geocodes it on a worker thread. The geocode listener posts an UpdateAddressTitleEvent on
 * EventBus, and a main-thread subscriber writes the title and subtitle and re-enables the send
 * button. Sending fills a result Intent, takes a map screenshot, saves it on a worker thread, then
 * passes the saved path back through a main-thread Handler, which sets the activity result and
 * finishes. A location client feeds fixes that update the current position, the saved last
 * location, a nearby POI list and, on the first fix or after GPS is switched back on, the camera.
 * GPS, network and permission checks in the lifecycle callbacks show error banners, restart the
 * client or finish the activity.
 */
package com.huawei.meetime.location.amap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.amap.tool.BrowserNavigator;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.meetime.location.ui.AbstractMapLocationFragment;
import com.huawei.meetime.location.ui.event.UpdateAddressTitleEvent;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Build instances through newInstance so the contract sink is set; the sink handles the revoke
 * check, network settings, location search and screenshot saving.
 */
public class MapLocationFragment extends AbstractMapLocationFragment {
    private static final String TAG = "MapLocationFragment";

    /**
     * 成功返回码
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * 百度地图包名
     */
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * 高德地图包名
     */
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * 经纬度小数点位数
     */
    private static final int LATLNG_MAX_DIGITS = 3;

    /**
     * 初始化地图缩放级别
     */
    private static final int MAP_ZOOM_SIZE = 15;

    /**
     * 定位间隔，单位毫秒
     */
    private static final int DOUBLE_INTERVA = 2000;

    /**
     * 两倍
     */
    private static final float NUMBER_TWO = 2.0f;

    /**
     * 默认锚点位置
     */
    private static final float ANCHOR_CENTER = 0.5f;

    /**
     * 最大值
     */
    private static final float FLOAT_ACCURACY_THREE = 1.5f;

    /**
     * 最小值
     */
    private static final float FLOAT_ACCURACY = 0.5f;

    /**
     * 地址标题最多两行
     */
    private static final int MAX_TEXT_LINE = 2;

    /**
     * 地址标题字号
     */
    private static final float TITLE_FONT_SIZE = 16.0f;

    /**
     * 地址内容字号
     */
    private static final float SUB_TITLE_FONT_SIZE = 14.0f;

    /**
     * 高德地图logo底边距
     */
    private static final int LOGO_BOTTOM_MARGIN = -60;

    /**
     * 采集周边poi的搜索半径
     */
    private static final int SEARCH_RADIUS = 3000;

    /**
     * 地址请求范围，单位米
     */
    private static final int REGEO_QUERY_RANGE = 1000;

    /**
     * marker 跳跃高度50dp
     */
    private static final float MARKER_JUMP_HEIGHT = 50;

    /**
     * 跳跃用时500ms
     */
    private static final long MARKER_JUMP_TIME = 500L;

    /**
     * 逗号
     */
    private static final String STRING_COMMA = ",";

    /**
     * 连接符
     */
    private static final String STRING_AND = "&";

    /**
     * 正常按钮Alpha
     */
    private static final float BUTTON_ENABLED_ALPHA = 1.0f;

    /**
     * 半透明 禁用按钮Alpha
     */
    private static final float BUTTON_UNENABLED_ALPHA = 0.4f;

    /**
     * 改变高德地图显示位置之后，需要重新addMarker到新的位置上
     */
    private static final int READD_CENTER_MARKER_DELAY_TIME = 150;

    /**
     * The hosting activity, captured in onCreate; used for resources, preferences, dimension
     * lookups and starting other activities.
     */
    private Context mContext;

    /**
     * True when the op type is 2. The search bar and send button are then hidden, the navigation
     * button is shown, and camera moves neither show loading nor geocode.
     */
    private boolean isPreviewMode;

    /**
     * True when the op type is 3. The centre point comes from the arguments and is geocoded on
     * view creation and again on location fixes, while the picking controls stay visible.
     */
    private boolean isStoryPreviewMode;

    /**
     * Read from "is_stealth_mode" and passed unchanged to the sink when the search bar is tapped.
     */
    private boolean isStealthMode;

    /**
     * Cleared in the first onStop. After that, onStart rebuilds the location style and
     * setAMapLocationStyle picks type 6 instead of 1.
     */
    private boolean isFirstLoad = true;

    /**
     * Assigned only in newInstance. Navigation, search, settings and screenshot saving all call
     * through it.
     */
    private AbstractMapLocationFragment.ContractSink aMapContractSink;

    /**
     * Receives the fragment lifecycle calls (onCreate, onResume, onPause, onLowMemory,
     * onSaveInstanceState, onDestroy) that the AMap MapView requires.
     */
    private MapView aMapMapView;

    /**
     * Obtained once from the MapView in initAMapView; when getMap returns null the activity is
     * finished instead.
     */
    private AMap aMap;

    /**
     * Root view returned by the superclass onCreateView; every findViewById in this class searches
     * it.
     */
    private View aMapView;

    /**
     * 在地图上的蓝点
     */
    private MyLocationStyle myAMapLocationStyle;

    /**
     * 我的位置按钮
     */
    private View aMapMyLocationButton;

    /**
     * 导航按钮
     */
    private Button aMapNavigationButton;

    /**
     * Latitude of the latest successful fix.
     */
    private double myAMapLatitude;

    /**
     * Longitude of the latest successful fix.
     */
    private double myAMapLongitude;

    /**
     * Address string of the latest fix, requested through setNeedAddress; it is the start address
     * in the navigation URI and stays null until a fix arrives.
     */
    private String myAMapAddress;

    /**
     * City name of the latest fix; used as the keyword of the nearby POI search.
     */
    private String myAMapCity;

    /**
     * City code of the latest fix; used as the city argument of the POI search.
     */
    private String myAMapCityCode;

    /**
     * 地址搜索
     */
    private GeocodeSearch aMapGeocodeSearch;

    private View aMapTopHeaderBack;

    private View aMapSearchLayout;

    private View aMapSearchBarView;

    private MeeTimeSearchView aMapSearchView;

    private EditText aMapSearchTextView;

    private View aMapTopHeaderSelect;

    private ImageView aMapTopHeaderSelectIcon;

    private TextView aMapTopHeaderTitle;

    private View aMapAddressContainer;

    private TextView aMapAddressTitle;

    private TextView aMapAddressSubTitle;

    private View aMapLocationAddress;

    /**
     * Pin placed at the screen centre or at the preview point. Each re-add replaces this
     * reference, and removeAMapCenterMarker removes only the marker it currently holds.
     */
    private Marker aMapCenterMarker;

    /**
     * System LocationManager, used only to ask whether the GPS provider is enabled.
     */
    private LocationManager aMapLocationManager;

    /**
     * Point of the latest fix, the centre of the 3000 m POI search bound.
     */
    private LatLonPoint myAMapLatLonPoint;

    /**
     * Current position. In non-preview modes it is seeded from the saved last location in
     * initAMapView, so the camera starts there before any fix; in preview mode it stays null until
     * the first fix.
     */
    private LatLng myAMapCurrentLatLng;

    /**
     * Destination in preview mode, read from the arguments. The navigation URIs use its
     * coordinates, or 0 when it is null.
     */
    private LatLng aMapPreviewLatLng;

    /**
     * Point that MyRunnable reverse geocodes and the jump animation starts from. It is set by
     * camera moves, search results, the story-preview arguments, the preview marker and the marker
     * re-add.
     */
    private LatLng aMapCenterLatLng;

    private View aMapBottomContainer;

    private View aMapAddressLoading;

    private TextView aMapAddressLoadingTextView;

    /**
     * Zoom written into file_note on send and used for camera moves. In the preview modes it comes
     * from the file_note "map_zoom" entry, in picking mode it starts at MAP_ZOOM_SIZE, and each
     * finished camera change overwrites it.
     */
    private float aMapCameraZoom;

    /**
     * Title read from file_note in the preview modes and shown in the address title.
     */
    private String aMapPreviewAddressTitle;

    /**
     * Subtitle read from file_note; it is also the destination address in the URI built by
     * openGaodeMapToGuide.
     */
    private String aMapPreviewAddressSubTitle;

    /**
     * Created lazily by setAMapLocationClient and reset to null by destroyAMapLocationClient, so
     * startMyAMapLocationClient always has a client to start.
     */
    private AMapLocationClient aMapLocationClient = null;

    private AMapLocationClientOption aMapLocationOption = null;

    /**
     * Read from "extra_op" with default 0; 2 selects preview mode and 3 selects story preview.
     */
    private int aMapOpType;

    /**
     * 周边poi数据
     */
    private List<MapLocationData> aMapLocationDatas = new ArrayList<>();

    /**
     * 用来记录地址
     */
    private MapLocationData aMapChooseLocationData = new MapLocationData();

    /**
     * Set when a search result is applied so that the next camera change neither shows loading nor
     * geocodes, because the search already supplied the title and subtitle. onCameraChangeFinish
     * clears it after one move.
     */
    private boolean isBackFromSearch = false;

    /**
     * 初始化handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 网络是否可用
     */
    private volatile boolean isNetworkAvailable;

    /**
     * 网络状态
     */
    private NetworkStatusManager aMapNetworkStatusManager;

    /**
     * 定位失败的view
     */
    private View aMapErrorLocationBanner;

    /**
     * 网络连接失败的view
     */
    private View aMapErrorNetworkBanner;

    /**
     * 网络提示语
     */
    private TextView aMapNetErrorTextView;

    /**
     * 定位失败的标记位
     */
    private boolean isLocationFailed = false;

    /**
     * 是否定位到了相关信息.默认是没有定位到的
     */
    private boolean isGetLocation;

    /**
     * 点击发送按钮，map相关的返回数据
     */
    private Intent aMapSendData = new Intent();

    /**
     * Passed to the sink's revoke check before navigation starts; 0 until setMsgId is called.
     */
    private long mMsgId = 0L;

    /**
     * Filled asynchronously by setMapAppExist after preview mode is entered. Until that finishes
     * it is false, so an early navigation tap takes the browser route.
     */
    private boolean isMapAppExist;

    /**
     * 上次记录的gps是否可用
     */
    private boolean isOldGpsEnabled = true;

    /**
     *位置是否由关闭到打开
     */
    private boolean isGpsProviderSwitchToOn = false;

    /**
     * 首次定位是否成功
     */
    private boolean isFirstLocationChangedSuccess = true;

    /**
     * Subclassing TypeToken captures the generic Map<String, String> type so JsonUtils can parse
     * file_note into a string map.
     */
    private static class MapTypeToken extends TypeToken<Map<String, String>> {
    }

    /**
     * Runs on ThreadExecutor and reads aMapCenterLatLng when it runs, not when it is queued, so a
     * newer centre set in between is the one geocoded. The answer arrives in
     * aMapGeocodeSearchListener.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // No centre is set yet in some paths, for example when networkChangeProcess queues
            // this before any camera move in picking mode.
            if (aMapCenterLatLng == null) {
                return;
            }

            // 把地图中心点的坐标转换成地址（逆地理编码)
            LatLonPoint point = new LatLonPoint(
                    aMapCenterLatLng.latitude,
                    aMapCenterLatLng.longitude);

            // 请求范围，单位米
            RegeocodeQuery query = new RegeocodeQuery(point, REGEO_QUERY_RANGE, GeocodeSearch.AMAP);
            // Asynchronous; the result or its error code comes back through onRegeocodeSearched.
            aMapGeocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Markers are added only here, after the map has loaded, because placing the centre pin uses
     * the map projection to turn the camera target into pixels.
     */
    private class MyOnMapLoadedListener implements AMap.OnMapLoadedListener {
        /**
         * 地图加载成功后回调
         */
        @Override
        public void onMapLoaded() {
            LogUtils.info(TAG, "onAMapMapLoaded");
            // The preview pin is fixed to the received coordinates. The picking pin is fixed to a
            // screen pixel, so the map pans beneath it and the camera target stays under the pin.
            if (isPreviewMode) {
                // 添加一个marker对象在地图上
                addAMapPreviewMarker(aMapPreviewLatLng);
            } else {
                addAMapMarkerToMapCenter();
            }
        }
    }

    /**
     * During a move the address area shows loading and send is disabled; when the move finishes
     * the new target is geocoded and the pin jumps.
     */
    private class MyOnCameraChangeListener implements AMap.OnCameraChangeListener {
        /**
         * 返回视图在移动时的CameraPosition
         *
         * @param cameraPosition cameraPosition
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            LogUtils.info(TAG, "onCameraChange");
            // Skipped just after a search result, because no geocode follows in that case to hide
            // the loading view again.
            if (!isPreviewMode && !isBackFromSearch) {
                showAddressLoading(true);
                showSelectButtonEnable(false);
            }
        }

        /**
         * 返回视图在移动结束后的CameraPosition
         *
         * @param cameraPosition cameraPosition
         */
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            LogUtils.info(TAG, "onCameraChangeFinish");
            // The zoom update below also depends on a non-null position.
            if (cameraPosition == null) {
                LogUtils.info(TAG, "onCameraChangeFinish: cameraPosition is null.");
                return;
            }
            if (!isPreviewMode) {
                // Story preview is not preview mode, so dragging in that mode also re-geocodes the
                // new target.
                if (cameraPosition.target != null && !isBackFromSearch) {
                    LogUtils.info(TAG, "onCameraChangeFinish");
                    handleAMapGeoRequest(cameraPosition.target);
                }
                // handleAMapGeoRequest has just stored the new target in aMapCenterLatLng. After a
                // search it is the searched point, so the pin jumps in both cases.
                startJumpAnimation(aMapCenterLatLng);
                // Cleared after one finished move so that later drags geocode again.
                isBackFromSearch = false;
            }
            // Recorded in every mode, so in preview a pinch also changes the zoom.
            aMapCameraZoom = cameraPosition.zoom;
            LogUtils.info(TAG, "onCameraChangeFinish: mMapCameraZoom is " + aMapCameraZoom);
        }
    }

    /**
     * Curve that rises and falls back to 0. t=0 gives 0.5-2*0.25=0, t=0.25 gives 0.375, t=0.5
     * gives 0.5, t=0.75 gives 0.5-sqrt(0.25*0.75)≈0.067 and t=1 gives 0.5-sqrt(0.5*0.5)=0. The pin
     * therefore reaches half the distance to the top point and ends where it started.
     */
    private static class MyInterpolator implements Interpolator {
        /**
         * marker跳跃动画的插值：先上升后回落
         *
         * @param t 动画进度
         * @return 插值结果
         */
        @Override
        public float getInterpolation(float t) {
            // Rising half: an inverted parabola from 0 at t=0 to 0.5 at t=0.5.
            if (t <= FLOAT_ACCURACY) {
                return FLOAT_ACCURACY - NUMBER_TWO * (FLOAT_ACCURACY - t) * (FLOAT_ACCURACY - t);
            } else {
                // Falling half: subtracts a square-root arc that is 0 at t=0.5 and reaches 0.5 at
                // t=1.
                return NumericUtils.convertDoubleToFloat(
                    FLOAT_ACCURACY - Math.sqrt((t - FLOAT_ACCURACY) * (FLOAT_ACCURACY_THREE - t)));
            }
        }
    }

    /**
     * Called only after a successful fix. The camera moves only on the first successful callback
     * in non-preview modes, or once after GPS was switched back on. A fix with the GPS provider
     * off, or with a location type not above 1, counts as a failure and tears the client down.
     */
    private void handleLocationChange(AMapLocation amapLocation) {
        try {
            // Returning here also skips clearing isFirstLocationChangedSuccess at the end, so the
            // first-fix flag stays set.
            if (aMapLocationManager == null) {
                return;
            }
            int locationType = amapLocation.getLocationType();
            boolean isGpsEnabled = aMapLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            LogUtils.info(TAG, "onAMapLocationChanged, isGpsEnabled is " + isGpsEnabled + ", locationType is : "
                    + locationType);
            if (isGpsEnabled && locationType > 1) {
                // On its first fix, preview mode does not move the camera, so the received point
                // stays in view. A switch-on detected in onWindowFocusChanged moves the camera in
                // any mode.
                if ((!isPreviewMode && isFirstLocationChangedSuccess) || isGpsProviderSwitchToOn) {
                    handleAMapLocation();
                    // Reset so that one switch-on causes only one camera move.
                    isGpsProviderSwitchToOn = false;
                } else {
                    LogUtils.info(TAG, "other provider type.");
                }
            } else {
                // The failure flag makes checkLocationAndNetError rebuild the style and restart
                // the client the next time GPS and network are both available.
                isLocationFailed = true;
                destroyAMapLocationClient();
            }
        } catch (AbstractMethodError error) {
            LogUtils.error(TAG, "onAMapLocationChanged, abstract method error");
            isLocationFailed = true;
            destroyAMapLocationClient();
        }

        // Cleared on every path that reaches here, so later fixes only refresh the stored data and
        // the POI list.
        isFirstLocationChangedSuccess = false;
    }
    /**
     * Story preview keeps its fixed centre and re-geocodes it instead of moving the camera to the
     * user's position.
     */
    private void handleAMapLocation() {
        if (isStoryPreviewMode) {
            handleAMapGeoRequest(aMapCenterLatLng);
        } else {
            handleToMyLocation();
        }
    }

    /**
     * Called when the window gains focus, which includes returning from the location settings
     * screen opened by setLocation.
     */
    private boolean checkGpsProviderSwitchToOn() {
        boolean isCurrentGpsEnable = aMapLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // When GPS has just turned from off to on, the switch-on state is reported once and the
        // recorded state is updated, so later focus checks report false until GPS is seen off
        // again.
        if (!isOldGpsEnabled && isCurrentGpsEnable) {
            isOldGpsEnabled = true;
            return true;
        } else {
            isOldGpsEnabled = isCurrentGpsEnable;
            return false;
        }
    }

    /**
     * Stores the point as both the centre and the chosen coordinates, then queues the geocode. The
     * title and subtitle in aMapChooseLocationData keep the previous point's text until
     * getDetailAddress replaces them.
     */
    private void handleAMapGeoRequest(LatLng aMapRequestLatLng) {
        if (aMapRequestLatLng == null) {
            LogUtils.warn(TAG, "handleAMapGeoRequest: mMyCurrentLatLng is null.");
            return;
        }

        aMapCenterLatLng = aMapRequestLatLng;
        aMapChooseLocationData.setLatitude(aMapCenterLatLng.latitude);
        aMapChooseLocationData.setLongitude(aMapCenterLatLng.longitude);
        // Geocoding runs off the main thread; its result returns through the listener and then
        // EventBus.
        ThreadExecutor.getInstance().execute(new MyRunnable());
    }

    /**
     * The sink cannot be passed through arguments, so it is set on the instance here.
     */
    public static MapLocationFragment newInstance(ContractSink aContractSink) {
        MapLocationFragment mapLocationFragment = new MapLocationFragment();
        mapLocationFragment.aMapContractSink = aContractSink;
        return mapLocationFragment;
    }

    /**
     * networkChangeProcess touches views and reads state shared with the main thread, so every
     * report is posted to the main looper.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener
            = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvail) {
            LogUtils.info(TAG, "onAvailableChange");
            mHandler.post(() -> networkChangeProcess(isAvail));
        }

        @Override
        public void onNetworkTypeChange(int type) {
        }
    };


    /**
     * 刷新poi列表中的数据
     *
     * @param poiResult pois
     */
    private void refreshMapLocationDatas(PoiResult poiResult) {
        // Each successful search replaces the whole list with one entry per POI holding its title
        // and snippet; an incomplete result leaves the old list in place.
        if (poiResult == null || poiResult.getQuery() == null || poiResult.getPois() == null) {
            return;
        }
        aMapLocationDatas.clear();
        ArrayList<PoiItem> pois = poiResult.getPois();
        for (PoiItem poiItem : pois) {
            MapLocationData locationData = new MapLocationData();
            locationData.setTitle(poiItem.getTitle());
            locationData.setSubTitle(poiItem.getSnippet());
            aMapLocationDatas.add(locationData);
        }
    }

    /**
     * Only success code 1000 updates the list; failures keep the previous entries.
     */
    private PoiSearch.OnPoiSearchListener aMapPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            LogUtils.info(TAG, "onAMapPoiSearched: rCode: " + rCode);
            if (rCode == CODE_SUCCESS) {
                refreshMapLocationDatas(result);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };

    /**
     * getDetailAddress posts through EventBus to a MAIN subscriber, so the views are updated on
     * the main thread whatever thread this callback runs on.
     */
    private GeocodeSearch.OnGeocodeSearchListener aMapGeocodeSearchListener
            = new GeocodeSearch.OnGeocodeSearchListener() {

        /**
         * 逆地理编码查询回调
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult aMapRegeocodeResult, int rCode) {
            LogUtils.info(TAG, "onRegeocodeSearched: result: " + rCode);
            // Any other code leaves the loading view and the disabled send button as they are
            // until another geocode succeeds.
            if (rCode == CODE_SUCCESS) {
                if (aMapRegeocodeResult == null) {
                    LogUtils.info(TAG, "onRegeocodeSearched: the aMapRegeocodeResult is null, return");
                    return;
                }
                RegeocodeAddress regeocodeAddress = aMapRegeocodeResult.getRegeocodeAddress();
                // A result without an address object changes nothing.
                if (regeocodeAddress != null) {
                    getDetailAddress(regeocodeAddress);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            LogUtils.info(TAG, "onGeocodeSearched");
        }
    };

    /**
     * 发送截图
     */
    private AMap.OnMapScreenShotListener aMapScreenShotListener = new AMap.OnMapScreenShotListener() {
        // Only logs; the overload with a status does the work.
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            LogUtils.info(TAG, "onAMapMapScreenShot");
        }

        // Writing the bitmap to storage goes to a worker thread so the main thread is not blocked.
        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
            LogUtils.info(TAG, "onMapScreenShot");
            // The status argument is not checked; every screenshot is passed on to be saved.
            ThreadExecutor.getInstance().execute(() -> saveAMapScreenShotBitMap(bitmap));
        }
    };

    /**
     * Brings the saved screenshot path back to the main thread, where the activity result can be
     * set and the activity finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 is the only message kind, sent by saveAMapScreenShotBitMap with the path
                // in obj.
                case 0:
                    handleAMapSendMessageWithScreenShot(msg);
                    break;
                default:
                    LogUtils.warn("default case.");
                    break;
            }
        }
    };

    /** 点击事件入口 */
    private NoDuplicateClickListener aMapListener = new NoDuplicateClickListener() {
        // Taps that NoDuplicateClickListener treats as repeats are ignored.
        @Override
        protected void onDuplicateClick() {
        }

        @Override
        protected void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            LogUtils.info(TAG, "onClick");
            int aMapViewId = view.getId();

            if (aMapViewId == R.id.map_top_header_back) {
                LogUtils.info(TAG, "onClick: map_top_header_back");
                HaHelper.onEvent("1045");
                // Back finishes without setting a result.
                ActivityHelper.finishActivity(mContext);
                return;
            }

            if (aMapViewId == R.id.map_top_header_select) {
                LogUtils.info(TAG, "onClick: map_top_header_select");
                HaHelper.onEvent("1039");
                // Fills the result extras and asks for a screenshot; the activity finishes only
                // after the screenshot has been saved.
                handleAMapLocationSelect();
                return;
            }

            if (aMapViewId == R.id.map_my_location) {
                LogUtils.info(TAG, "onClick: map_my_location");
                HaHelper.onEvent("1046");
                handleToMyLocation();

                return;
            }

            if (aMapViewId == R.id.map_location_navigation) {
                LogUtils.info(TAG, "onClick: map_location_navigation" + ":" + mMsgId);
                // When the sink reports that a dialog is needed for mMsgId, navigation is skipped
                // for this tap.
                if (aMapContractSink.needShowRevokeDialog(mMsgId, getActivity())) {
                    return;
                }
                HaHelper.onEvent("1047");
                // Chooses between the map app and the browser route using isMapAppExist.
                handleMapNavigation();


                return;
            }

            if (aMapViewId == R.id.map_top_header_search_bar_view) {
                LogUtils.info(TAG, "onClick: map_top_header_search_bar_view");
                HaHelper.onEvent("1040");
                // The search bar does not take keyboard input (TYPE_NULL), so a tap opens the
                // sink's search, whose result returns in onActivityResult.
                handleMapSearch();
                return;
            }
            LogUtils.info(TAG, "onClick: not find the view id : " + view.getId());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Null if the fragment is not yet attached; later calls such as getSystemService would
        // then fail.
        mContext = this.getActivity();
        this.aMapNetworkStatusManager = NetworkStatusManager.getInstance();
        aMapNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        aMapLocationManager = mContext.getSystemService(LocationManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // The base class inflates the layout that all later lookups search.
        aMapView = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initView, because the camera position, zoom and location style set up
        // there read the mode flags and points parsed here.
        getDataFromArgument();
        initView(savedInstanceState);
        // Shows the file_note texts at once. In preview mode addAMapPreviewMarker also geocodes
        // the point, and that result replaces these labels when it arrives.
        if (isPreviewMode) {
            changeToPreviewMode();
            aMapAddressTitle.setText(aMapPreviewAddressTitle);
            aMapAddressSubTitle.setText(aMapPreviewAddressSubTitle);
        }
        // Story preview geocodes its argument point immediately instead of waiting for a camera
        // move.
        if (isStoryPreviewMode) {
            handleAMapGeoRequest(aMapCenterLatLng);
        }
        // Runs after initView so every container it pads has been inflated.
        adjustCurveScreen();

        return aMapView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isPreviewMode) {
            removeAMapCenterMarker();
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-adding also resets aMapCenterLatLng to the camera target, so the next
                    // jump starts from the new centre.
                    reAddAMapMarkerToMapCenter();
                }
            }, READD_CENTER_MARKER_DELAY_TIME);
        }
    }

    /**
     * Pads six containers with the window's safe insets, which keeps controls clear of curved
     * screen edges.
     */
    private void adjustCurveScreen() {
        if (aMapView == null) {
            return;
        }
        View aMapTopContainer = aMapView.findViewById(R.id.map_top_header_container);
        View aMapSearchHeader = aMapView.findViewById(R.id.map_top_header);
        View aMapBottomContainer = aMapView.findViewById(R.id.map_bottom_container);
        View aMapNavigationContainer = aMapView.findViewById(R.id.map_location_address_container);
        View aMapStubContainer = aMapView.findViewById(R.id.map_location_view);
        View aMapContainer = aMapView.findViewById(R.id.map_my_location_container);

        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapTopContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapSearchHeader);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapBottomContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapNavigationContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapStubContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, aMapContainer);
    }

    /**
     * 是否可连接网络内部处理方法
     *
     * @param isAvailable 是否可用
     */
    private void networkChangeProcess(boolean isAvailable) {
        // 在没有网络的时候，定位失败，网络恢复后，需要重新定位
        if (isAvailable && !isNetworkAvailable) {
            // Reached only on an offline-to-online transition.
            LogUtils.info(TAG, "onAvailableChange : is available isGetLocation = " + isGetLocation);
            isNetworkAvailable = true;

            // isNetworkAvailable was just set to true, so this hides the network banner.
            aMapErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
            // isGetLocation is true between onResume and onStop, so the centre is re-geocoded and
            // location restarted only while the fragment is in the foreground.
            if (isGetLocation) {
                ThreadExecutor.getInstance().execute(new MyRunnable());
                startMyAMapLocationClient();
            }
        } else if (!isAvailable && isNetworkAvailable) {
            LogUtils.info(TAG, "onAvailableChange : is not available.");
            isNetworkAvailable = false;
            aMapErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
        } else {
            LogUtils.info(TAG, "onAvailableChange else branch");
        }
    }

    /**
     * Hides search and send and shows the title and navigation button. Loading is hidden because
     * the address comes from file_note.
     */
    private void changeToPreviewMode() {
        LogUtils.info(TAG, "changeToPreviewMode");
        aMapSearchLayout.setVisibility(View.GONE);
        aMapTopHeaderSelect.setVisibility(View.GONE);
        aMapTopHeaderTitle.setVisibility(View.VISIBLE);
        aMapNavigationButton.setVisibility(View.VISIBLE);
        showAddressLoading(false);
        showSelectButtonEnable(true);
        // The navigation button gets its listener only here, so in other modes tapping it does
        // nothing.
        aMapNavigationButton.setOnClickListener(aMapListener);
        // Checks off the main thread whether the package in GAODE_PACKAGE is installed.
        setMapAppExist(GAODE_PACKAGE);
    }

    /**
     * Loading and the address container are shown alternately; exactly one is visible after each
     * call.
     */
    private void showAddressLoading(boolean isShowLoading) {
        LogUtils.error("showAddressLoading: isShowLoading is " + isShowLoading);
        if (isShowLoading) {
            aMapAddressContainer.setVisibility(View.GONE);
            aMapAddressLoading.setVisibility(View.VISIBLE);
        } else {
            aMapAddressContainer.setVisibility(View.VISIBLE);
            aMapAddressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The select view and its icon are switched together, so the icon shows whether sending is
     * currently possible.
     */
    private void showSelectButtonEnable(boolean isEnable) {
        LogUtils.error("showSelectButtonEnable: isEnable is " + isEnable);
        if (isEnable) {
            aMapTopHeaderSelect.setEnabled(true);
            aMapTopHeaderSelectIcon.setImageResource(R.drawable.nova_ic_nav_send);
        } else {
            aMapTopHeaderSelect.setEnabled(false);
            aMapTopHeaderSelectIcon.setImageResource(R.drawable.nova_ic_nav_send_loading);
        }
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception;
     * the matching unregister is in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
        if (aMap != null) {
            aMap.setMyLocationEnabled(true);
            // After the first stop the style is rebuilt, which now selects type 6.
            if (!isFirstLoad) {
                setAMapLocationStyle();
            }
        }
        // A client that destroyAMapLocationClient has set to null is not restarted here;
        // checkLocationAndNetError or a network recovery starts a new one.
        if (aMapLocationClient != null) {
            aMapLocationClient.startLocation();
        }
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Allows networkChangeProcess to re-geocode and restart location when the network returns.
        isGetLocation = true;
        aMapMapView.onResume();
        // Without permission the activity finishes; with it, the banners are refreshed and
        // location is restarted when needed.
        checkAMapPermission();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
        aMapMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blocks the network-recovery restart while the fragment is not in the foreground.
        isGetLocation = false;
        LogUtils.info(TAG, "onStop");
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
        isFirstLoad = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        aMapMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.info(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        aMapMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        if (aMapMapView != null) {
            aMapMapView.onDestroy();
        }
        // Unregisters the listener and nulls the client, so a later start builds a new one.
        destroyAMapLocationClient();
        if (aMapLocationOption != null) {
            aMapLocationOption = null;
        }
        // Matches the registration in onActivityCreated; after this, address events no longer
        // reach the fragment.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        aMapNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
    }

    /**
     * 窗口焦点变更回调
     *
     * @param hasFocus true表示获取焦点.false表示失去焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged");
        if (hasFocus) {
            // Only gaining focus updates the switch-on state; checkGpsProviderSwitchToOn reports
            // true only once per off-to-on change.
            isGpsProviderSwitchToOn = checkGpsProviderSwitchToOn();
        }
        // Runs on both gain and loss of focus.
        checkAMapPermission();
    }

    /**
     * Permission is checked against PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS.
     */
    private void checkAMapPermission() {
        if (!PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "onResume: the location permission is false.");
            // Finishes only when an activity is present and still active.
            Optional.ofNullable(getActivity()).ifPresent((activity) -> {
                if (ActivityHelper.isActivityActive(activity)) {
                    ActivityHelper.finishActivity(mContext);
                }
            });
        } else {
            // With permission granted, refreshes the error banners and restarts location if
            // needed.
            checkLocationAndNetError();
        }
    }

    /**
     * Finds the views and wires the listeners, then sets up the banners, map, my-location button,
     * geocoder and location client in that order.
     */
    private void initView(Bundle savedInstanceState) {
        LogUtils.info(TAG, "initView");
        aMapTopHeaderBack = aMapView.findViewById(R.id.map_top_header_back);
        aMapSearchLayout = aMapView.findViewById(R.id.map_top_header_search_bar_style);
        aMapSearchBarView = aMapView.findViewById(R.id.map_top_header_search_bar_view);
        aMapSearchView = (MeeTimeSearchView) aMapView.findViewById(R.id.map_top_header_search_bar);
        // Must come before the hint and input type lines below, because it assigns
        // aMapSearchTextView.
        setAMapSearhView();
        aMapTopHeaderSelect = aMapView.findViewById(R.id.map_top_header_select);
        aMapTopHeaderSelectIcon = aMapView.findViewById(R.id.map_top_header_select_icon);
        aMapTopHeaderTitle = aMapView.findViewById(R.id.map_top_header_title);
        aMapAddressContainer = aMapView.findViewById(R.id.map_location_address_container);
        aMapAddressTitle = aMapView.findViewById(R.id.map_location_address_title);
        aMapAddressSubTitle = aMapView.findViewById(R.id.map_location_address_sub_title);
        aMapNavigationButton = aMapView.findViewById(R.id.map_location_navigation);
        aMapBottomContainer = aMapView.findViewById(R.id.map_bottom_container);
        aMapLocationAddress = aMapView.findViewById(R.id.map_location_address_container);
        aMapAddressLoading = aMapView.findViewById(R.id.map_location_address_loading_scope);
        aMapAddressLoadingTextView = aMapView.findViewById(R.id.map_location_address_loading);
        aMapSearchTextView.setHint(getResources().getString(R.string.hint_search));
        // TYPE_NULL keeps the keyboard from opening; taps go to aMapSearchBarView, which opens the
        // sink's search.
        aMapSearchTextView.setInputType(InputType.TYPE_NULL);

        aMapTopHeaderBack.setOnClickListener(aMapListener);
        aMapTopHeaderSelect.setOnClickListener(aMapListener);
        aMapSearchBarView.setOnClickListener(aMapListener);
        // Send stays disabled until a geocode result arrives through onUpdateAddressTitle.
        showSelectButtonEnable(false);
        // Navigation stays disabled and dimmed to 0.4 alpha until getAMapLocationData handles the
        // first successful fix.
        aMapNavigationButton.setEnabled(false);
        aMapNavigationButton.setAlpha(BUTTON_UNENABLED_ALPHA);

        aMapErrorLocationBanner = aMapView.findViewById(R.id.map_location_location_banner);
        aMapErrorNetworkBanner = aMapView.findViewById(R.id.map_location_network_banner);
        // At this point isLocationFailed and isGpsProviderSwitchToOn are still false, so the style
        // step in checkLocationAndNetError, which needs aMap, is not reached before initAMapView.
        initLocationNetworkError();

        // Must run before addMyAMapLocationButton and the camera work, and after the arguments are
        // parsed.
        initAMapView(savedInstanceState);
        // 我的位置按钮
        addMyAMapLocationButton(aMapView);
        initAMapGeocodeSearch();
        // If checkLocationAndNetError already created the client, setAMapLocationClient reuses it
        // and startLocation is called on it again.
        startMyAMapLocationClient();

        // Chooses between the large-font and normal layout sizing for the address texts.
        adapterOlderPersonFont();
    }

    /**
     * Sizes the platform SearchView inside MeeTimeSearchView, finds its text field and edit frame
     * by resource name, and after layout gives the tap overlay the same height.
     */
    private void setAMapSearhView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The platform SearchView inside MeeTimeSearchView; its inner views are reached through
        // it.
        SearchView realSearchView = aMapSearchView.getDelegateSearchView();
        realSearchView.setLayoutParams(layoutParams);
        realSearchView.setQueryHint(getResources().getString(R.string.hint_search));
        // getIdentifier with a full "android:id/..." name and null type and package resolves the
        // framework id of the query text field.
        aMapSearchTextView = realSearchView.findViewById(realSearchView.getContext().getResources().getIdentifier(
                "android:id/search_src_text", null, null));
        View searchEditFrame = realSearchView
                .findViewById(realSearchView.getContext().getResources().getIdentifier(
                "android:id/search_edit_frame", null, null));
        // Removes the frame's default padding so the text lines up inside the bar.
        searchEditFrame.setPadding(0, 0, 0, 0);
        // Posted so the SearchView has been measured; before layout getMeasuredHeight would return
        // 0.
        realSearchView.post(() -> {
            ViewGroup.LayoutParams param = aMapSearchBarView.getLayoutParams();
            param.height = realSearchView.getMeasuredHeight();
            aMapSearchBarView.setLayoutParams(param);
        });
    }

    /**
     * Font scale above 1.45 selects the large branch. For example, scale 1.5 gives a title of
     * 16*1.45=23.2 dp and a subtitle of 14*1.45=20.3 dp, each limited to two lines.
     */
    private void adapterOlderPersonFont() {
        float fontSizeScale = DensityUtils.getFontSizeScale();
        // Scale 1.45 itself still takes the single-line branch.
        if (fontSizeScale > 1.45f) {
            aMapAddressTitle.setMaxLines(MAX_TEXT_LINE);
            aMapAddressSubTitle.setMaxLines(MAX_TEXT_LINE);
            aMapAddressLoadingTextView.setMaxLines(MAX_TEXT_LINE);
            // COMPLEX_UNIT_DIP ignores the user's font scale, so text size is capped at 1.45 times
            // its base for every larger scale.
            aMapAddressTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * 1.45f);
            aMapAddressSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUB_TITLE_FONT_SIZE * 1.45f);
            aMapAddressLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * 1.45f);

            ViewGroup.LayoutParams layoutParams = aMapLocationAddress.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.setMargins(
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_18_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp));
                aMapLocationAddress.setLayoutParams(params);
            }

            ViewGroup.LayoutParams lp = aMapAddressLoading.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                params.setMargins(
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_18_dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_16_dp));
                aMapAddressLoading.setLayoutParams(params);
            }
        } else {
            // Normal fonts keep one line per text and a bottom container at least 100 dp tall.
            aMapBottomContainer.setMinimumHeight(
                    mContext.getResources().getDimensionPixelSize(R.dimen.space_100_dp));
            aMapAddressTitle.setSingleLine(true);
            aMapAddressSubTitle.setSingleLine(true);
            aMapAddressLoadingTextView.setSingleLine(true);
            // The float overload uses SP, so these sizes still follow the system font scale.
            aMapAddressTitle.setTextSize(TITLE_FONT_SIZE);
            aMapAddressSubTitle.setTextSize(SUB_TITLE_FONT_SIZE);
            aMapAddressLoadingTextView.setTextSize(TITLE_FONT_SIZE);
        }
    }

    /**
     * Reads the starting connectivity once and wires the two banner buttons; after this only
     * listener transitions change isNetworkAvailable.
     */
    private void initLocationNetworkError() {
        aMapNetErrorTextView = aMapView.findViewById(R.id.map_net_error);
        // Written on the main thread here and in networkChangeProcess; the field is volatile.
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        checkLocationAndNetError();
        LogUtils.info(TAG, "initLocationNetworkError: isNetworkAvailable:" + isNetworkAvailable);
        View locationSetButton = aMapView.findViewById(R.id.map_location_set_location);
        View networkSetButton = aMapView.findViewById(R.id.map_location_set_network);
        // The location banner button opens system location settings, and the network banner button
        // goes through the sink.
        locationSetButton.setOnClickListener(view -> setLocation());
        networkSetButton.setOnClickListener(view -> setNetwork());
    }

    /**
     * If GPS is off or the network is down, the matching banner is shown and the client is started
     * anyway. If both are fine, the banners are hidden, and the style and client are restarted
     * only after a failed fix or a GPS switch-on.
     */
    private void checkLocationAndNetError() {
        LogUtils.info(TAG, "checkLocationAndNetError: isLocationEnabled() is: " + isLocationEnabled() + ", is: "
                + isNetworkAvailable);
        // GPS off takes precedence: showLocationOrNetErrorView shows the location banner rather
        // than the network one.
        if (!isLocationEnabled() || !isNetworkAvailable) {
            showLocationOrNetErrorView(true, false);
            startMyAMapLocationClient();
        } else {
            showLocationOrNetErrorView(false, false);
            // Rebuilding the style also re-enables the my-location layer before location restarts.
            if (isLocationFailed || isGpsProviderSwitchToOn) {
                setAMapLocationStyle();
                startMyAMapLocationClient();
            }
        }
    }

    /**
     * Location counts as enabled only when the GPS provider is on; other providers are not
     * considered.
     */
    private boolean isLocationEnabled() {
        if (aMapLocationManager == null) {
            LogUtils.info(TAG, "isLocationEnabled: the aMapLocationManager is null, return.");
            return false;
        }

        // Also used by showLocationOrNetErrorView to choose which banner to show.
        return aMapLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * At most one banner is shown at a time. Both callers in this class pass isConnecting=false,
     * so the network text is network_anomaly.
     */
    private void showLocationOrNetErrorView(boolean isShowError, boolean isConnecting) {
        LogUtils.info(TAG, "showLocationOrNetErrorView: isShowError is :" + isShowError + ", isConnecting is: "
                + isConnecting);
        if (isShowError) {
            // Example: GPS off and offline shows only the location banner; GPS on and offline
            // shows only the network banner.
            if (!isLocationEnabled()) {
                aMapErrorLocationBanner.setVisibility(View.VISIBLE);
                aMapErrorNetworkBanner.setVisibility(View.GONE);
            } else {
                aMapErrorLocationBanner.setVisibility(View.GONE);
                aMapErrorNetworkBanner.setVisibility(View.VISIBLE);
            }

            // Sets the network text even when the location banner is the one shown.
            if (isConnecting) {
                aMapNetErrorTextView.setText(R.string.connecting);
            } else {
                aMapNetErrorTextView.setText(R.string.network_anomaly);
            }
        } else {
            aMapErrorLocationBanner.setVisibility(View.GONE);
            aMapErrorNetworkBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Applies type 6 to the existing style, and only when both the style and the map exist.
     */
    private void addMyLocationMarker() {
        if (myAMapLocationStyle != null && aMap != null) {
            myAMapLocationStyle.myLocationType(6);
            aMap.setMyLocationStyle(myAMapLocationStyle);
        }
    }

    /**
     * Opening network settings is left to the sink.
     */
    private void setNetwork() {
        aMapContractSink.navigateToNetworkSettings(mContext);
    }

    /**
     * Opens the system location source settings; regaining focus afterwards runs the GPS switch-on
     * check.
     */
    private void setLocation() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ActivityHelper.startActivity(mContext, intent);
        } catch (ActivityNotFoundException e) {
            // Without a settings screen to open, the tap only logs.
            LogUtils.error(TAG, "not found Setting location activity");
        }
    }

    /**
     * Creates the MapView with the saved state, gets the map, installs the listeners, style and UI
     * settings, then positions the camera for the current mode.
     */
    private void initAMapView(Bundle savedInstanceState) {
        LogUtils.info(TAG, "initAMapView");
        aMapMapView = aMapView.findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved state before getMap is used.
        aMapMapView.onCreate(savedInstanceState);
        // Keeps an existing map instance if one is already held.
        if (aMap == null) {
            LogUtils.info(TAG, "initAMapView : aMap is null, begin to get map.");
            aMap = aMapMapView.getMap();
            // Without a map nothing below can run, so the activity finishes instead.
            if (aMap == null) {
                LogUtils.info(TAG, "initAMapView : aMap is null after get map, finish.");
                ActivityHelper.finishActivity(mContext);
                return;
            }
        }
        aMap.setOnMapLoadedListener(new MyOnMapLoadedListener());
        aMap.setOnCameraChangeListener(new MyOnCameraChangeListener());
        setAMapLocationStyle();
        setUiSettings();
        LogUtils.info(TAG, "initAMapView: mMapCameraZoom is " + MAP_ZOOM_SIZE);
        // Preview mode centres on the received point; the other modes work from the user's
        // position or the story point.
        if (!isPreviewMode) {
            // Seeded from the last saved fix, so the camera opens near the user before any new fix
            // arrives.
            if (myAMapCurrentLatLng == null) {
                double latLatitude = HiSharedPreferencesUtils.getUserLastLocationLat(mContext);
                double latLongitude = HiSharedPreferencesUtils.getUserLastLocationLng(mContext);
                myAMapCurrentLatLng = new LatLng(latLatitude, latLongitude);
            }

            // Story preview centres on its argument point at its stored zoom, not on the user's
            // position.
            if (isStoryPreviewMode) {
                setAMapDisplayZoomByLatLng(aMapCenterLatLng, aMapCameraZoom);
            } else {
                // Picking mode always starts at zoom 15, whatever was stored.
                aMapCameraZoom = MAP_ZOOM_SIZE;
                setAMapDisplayZoomByLatLng(myAMapCurrentLatLng, aMapCameraZoom);
            }
        } else {
            // If file_note was empty or unparsable, aMapCameraZoom still has its default of 0
            // here.
            setAMapDisplayZoomByLatLng(aMapPreviewLatLng, aMapCameraZoom);
        }
    }

    /**
     * The map's own location button is turned off in setUiSettings; this layout button takes its
     * place.
     */
    private void addMyAMapLocationButton(View view) {
        aMapMyLocationButton = view.findViewById(R.id.map_my_location);
        aMapMyLocationButton.setOnClickListener(aMapListener);
    }

    /**
     * A single GeocodeSearch instance is shared by every MyRunnable.
     */
    private void initAMapGeocodeSearch() {
        aMapGeocodeSearch = new GeocodeSearch(mContext);
        aMapGeocodeSearch.setOnGeocodeSearchListener(aMapGeocodeSearchListener);
    }

    /**
     * Moves the camera at once without animation; this triggers the camera listener, so in
     * non-preview modes the target is geocoded unless isBackFromSearch is set.
     */
    private void setAMapDisplayZoomByLatLng(LatLng latLng, float zoom) {
        LogUtils.info(TAG, "setAMapDisplayZoomByLatLng");
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Builds a new style each time and applies it to the map.
     */
    private void setAMapLocationStyle() {
        myAMapLocationStyle = new MyLocationStyle();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(
                mContext.getResources().getDrawable(R.drawable.nova_map_location, mContext.getTheme())));
        myAMapLocationStyle.myLocationIcon(descriptor);
        // Type 1 only on the first load in picking mode; every other case uses type 6.
        if (isPreviewMode || !isFirstLoad || isStoryPreviewMode) {
            myAMapLocationStyle.myLocationType(6);
        } else {
            myAMapLocationStyle.myLocationType(1);
        }
        myAMapLocationStyle.interval(DOUBLE_INTERVA);
        // Fully transparent stroke and fill hide the accuracy circle around the icon.
        myAMapLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myAMapLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // Anchor (0.5, 0) is the top centre of the icon, unlike the centre anchor of the pin in
        // constructMarkerOptions.
        myAMapLocationStyle.anchor(ANCHOR_CENTER, 0f);
        aMap.setMyLocationStyle(myAMapLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Creates the client if needed, then starts it.
     */
    private void startMyAMapLocationClient() {
        LogUtils.info(TAG, "startMyAMapLocationClient");
        setAMapLocationClient();
        aMapLocationClient.startLocation();
    }

    /**
     * Options are applied only when the client is created; an existing client keeps the options it
     * already has.
     */
    private void setAMapLocationClient() {
        LogUtils.info(TAG, "setAMapLocationClient");
        // After destroyAMapLocationClient the field is null, so the next call builds a fresh
        // client and option.
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(this.getContext());
            aMapLocationClient.setLocationListener(aMapLocationListener);
            aMapLocationOption = new AMapLocationClientOption();
            // set location mode to hight accuracy
            aMapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With setOnceLocationLatest the SDK returns its most recent fix for a single request
            // instead of an early one.
            aMapLocationOption.setOnceLocationLatest(true);
            // 需要地址信息
            aMapLocationOption.setNeedAddress(true);
            // Mock locations are rejected and cached locations are not used.
            aMapLocationOption.setMockEnable(false);
            aMapLocationOption.setLocationCacheEnable(false);
            aMapLocationClient.setLocationOption(aMapLocationOption);
        } else {
            LogUtils.info(TAG, "AMapLocationClient is not null.");
        }
    }

    /**
     * The map's own controls are switched off; this fragment supplies its own my-location button.
     */
    private void setUiSettings() {
        UiSettings aMapSettings = aMap.getUiSettings();
        // 隐藏缩放按钮
        aMapSettings.setZoomControlsEnabled(false);
        // 禁用定位按钮
        aMapSettings.setMyLocationButtonEnabled(false);
        // 禁用旋转按钮
        aMapSettings.setRotateGesturesEnabled(false);
        // 设置高德地图底边距
        aMapSettings.setLogoBottomMargin(LOGO_BOTTOM_MARGIN);
    }

    /**
     * Unregisters, stops and destroys the client in that order.
     */
    private void destroyAMapLocationClient() {
        LogUtils.info(TAG, "destroyAMapLocationClient");
        if (aMapLocationClient != null) {
            aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        // Set to null even if it already was, so later starts always build a new client.
        aMapLocationClient = null;
    }

    /**
     * The result extras are filled first and the screenshot comes last. If saving returns an empty
     * path, the activity stays open and no result is set.
     */
    private void handleAMapLocationSelect() {
        LogUtils.info(TAG, "handleAMapLocationSelect");
        if (aMapChooseLocationData == null) {
            LogUtils.info(TAG, "mChooseLocationData is null, return.");
            return;
        }
        // The coordinates are the centre last stored by handleAMapGeoRequest or a search result.
        aMapSendData.putExtra("latitude", aMapChooseLocationData.getLatitude());
        aMapSendData.putExtra("longitude", aMapChooseLocationData.getLongitude());
        aMapSendData.putExtra("file_note", constructFileNote());
        // The result is completed later, in handleAMapSendMessageWithScreenShot on the main
        // thread.
        getAMapScreenShot(); // After get data
    }

    /**
     * Produces JSON such as {"title":"A","subtitle":"B","map_zoom":"15.0"}; getDataFromArgument
     * reads the same keys back.
     */
    private String constructFileNote() {
        Map<String, String> fileNote = new HashMap<>();
        fileNote.put("title", aMapChooseLocationData.getTitle());
        fileNote.put("subtitle", aMapChooseLocationData.getSubTitle());
        // In story preview, when the geocode text is empty, the visible labels are used instead,
        // but only labels that are shown and non-empty.
        if (isStoryPreviewMode && TextUtils.isEmpty(aMapChooseLocationData.getTitle())
                && TextUtils.isEmpty(aMapChooseLocationData.getSubTitle())) {
            if (aMapAddressTitle != null && aMapAddressTitle.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(aMapAddressTitle.getText())) {
                fileNote.put("title", aMapAddressTitle.getText().toString());
            }
            if (aMapAddressSubTitle != null && aMapAddressSubTitle.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(aMapAddressSubTitle.getText())) {
                fileNote.put("subtitle", aMapAddressSubTitle.getText().toString());
            }
        }
        // Float.toString(15f) gives "15.0"; getDataFromArgument parses it back into
        // aMapCameraZoom.
        fileNote.put("map_zoom", Float.toString(aMapCameraZoom));

        return JsonUtils.toJson(fileNote);
    }

    private void handleToMyLocation() {
        LogUtils.info(TAG, "handleToMyLocation: mMapCameraZoom is" + aMapCameraZoom);
        // Both calls move to the same point and zoom. In preview mode the current position stays
        // null until the first fix, so nothing moves then.
        if (myAMapCurrentLatLng == null) {
            LogUtils.info(TAG, "handleToMyLocation: myAMapCurrentLatLng is null.");
            return;
        }
        setAMapDisplayZoomByLatLng(myAMapCurrentLatLng, aMapCameraZoom);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myAMapCurrentLatLng,
                aMapCameraZoom);
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * The choice depends on the background check started by changeToPreviewMode.
     */
    private void handleMapNavigation() {
        LogUtils.info(TAG, "handleMapNavigation");
        // Set only by setMapAppExist, which only changeToPreviewMode calls.
        if (isMapAppExist) {
            openGaodeMapToGuide();
        } else {
            openBrowserToGuide();
        }
    }

    /**
     * The search result comes back through onActivityResult with request code 1001.
     */
    private void handleMapSearch() {
        LogUtils.info(TAG, "handleMapSearch");
        aMapContractSink.handleMapSearch(this, isStealthMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            LogUtils.info(TAG, "onActivityResult: REQUEST_CODE_LOCATION_SEARCH");
            handleAMapLocationSearchResult(data);
        }
    }

    /**
     * Applies the searched point without a geocode and moves the camera there.
     */
    private void handleAMapLocationSearchResult(Intent data) {
        // Must be set before the camera move below, so the camera callbacks skip loading and
        // geocoding.
        isBackFromSearch = true;
        LogUtils.info(TAG, "handleAMapLocationSearchResult");
        getDataFromResult(data);
        // Stops further fixes, so no location callback can move the camera away from the searched
        // point until something restarts the client.
        destroyAMapLocationClient();
        showAddressLoading(false);
        showSelectButtonEnable(true);
        // Uses the zoom from the last camera change, so the map jumps to the searched point at the
        // current zoom.
        setAMapDisplayZoomByLatLng(aMapCenterLatLng, aMapCameraZoom);
    }

    /**
     * Missing coordinates default to 0,0. An empty subtitle falls back to the title; for example,
     * title "X" with subtitle "" shows "X" on both lines and stores "X" as both.
     */
    private void getDataFromResult(Intent data) {
        if (data == null) {
            return;
        }

        // The coordinates become both the new centre and the chosen location that send will use.
        double locationLatitude = IntentHelper.getDoubleExtra(data, "latitude", 0d);
        double locationLongitude = IntentHelper.getDoubleExtra(data, "longitude", 0d);
        aMapCenterLatLng = new LatLng(locationLatitude, locationLongitude);
        aMapChooseLocationData.setLatitude(locationLatitude);
        aMapChooseLocationData.setLongitude(locationLongitude);

        String title = IntentHelper.getStringExtra(data, "title").orElse("");
        aMapChooseLocationData.setTitle(title);
        aMapAddressTitle.setText(title);

        String subTitle = IntentHelper.getStringExtra(data, "subtitle").orElse("");
        // An empty subtitle is replaced by the title in both the label and the stored data.
        if (TextUtils.isEmpty(subTitle)) {
            aMapChooseLocationData.setSubTitle(title);
            aMapAddressSubTitle.setText(title);
        } else {
            aMapChooseLocationData.setSubTitle(subTitle);
            aMapAddressSubTitle.setText(subTitle);
        }
    }

    /**
     * Parses the mode, the point and the file_note JSON; without arguments every flag keeps its
     * default and picking mode is used.
     */
    private void getDataFromArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        isStealthMode = BundleHelper.getBoolean(arguments, "is_stealth_mode", false);
        aMapOpType = BundleHelper.getInt(arguments, "extra_op", 0);
        // Must come after aMapOpType is read, because isPreviewMode() compares that field.
        isPreviewMode = isPreviewMode();
        isStoryPreviewMode = aMapOpType == 3;
        // Picking mode ignores any latitude, longitude and file_note in the arguments.
        if (isPreviewMode || isStoryPreviewMode) {
            double latitude = BundleHelper.getDouble(arguments, "latitude", 0d);
            double longitude = BundleHelper.getDouble(arguments, "longitude", 0d);
            // The same coordinates go to aMapCenterLatLng in story preview and to
            // aMapPreviewLatLng in preview.
            if (isStoryPreviewMode) {
                aMapCenterLatLng = new LatLng(latitude, longitude);
            } else {
                aMapPreviewLatLng = new LatLng(latitude, longitude);
            }
            String fileNote = BundleHelper.getString(arguments, "file_note", "");
            // Returning here leaves the preview texts null and the zoom at 0, so initAMapView then
            // moves the camera at zoom 0.
            if (TextUtils.isEmpty(fileNote)) {
                LogUtils.info(TAG, "getDataFromArgument: fileNote is empty.");
                return;
            }
            // The TypeToken subclass supplies the full generic type to the JSON parser.
            Type type = new MapTypeToken().getType();
            Map<String, String> fileMap = JsonUtils.fromJson(fileNote, type);
            if (fileMap == null) {
                LogUtils.info(TAG, "getDataFromArgument: fileNoteMap is null.");
                return;
            }

            aMapPreviewAddressTitle = fileMap.get("title");
            aMapPreviewAddressSubTitle = fileMap.get("subtitle");
            // The key written by constructFileNote; 1.0f is the default given to
            // NumericUtils.parseFloat.
            aMapCameraZoom = NumericUtils.parseFloat(fileMap.get("map_zoom"), 1.0f);
            LogUtils.info(TAG, "getDataFromArgument: mMapCameraZoom is " + aMapCameraZoom);
        }
    }

    /**
     * Op type 2 means preview; this reads aMapOpType, so it must be called after that field is
     * set.
     */
    private boolean isPreviewMode() {
        LogUtils.info(TAG, "isPreviewMode");
        return aMapOpType == 2;
    }

    /**
     * Stores the coordinates, address, city and city code of the fix, and enables the navigation
     * button.
     */
    private void getAMapLocationData(AMapLocation amapLocation) {
        LogUtils.info(TAG, "getAMapLocationData");
        myAMapLatitude = amapLocation.getLatitude();
        myAMapLongitude = amapLocation.getLongitude();
        myAMapLatLonPoint = new LatLonPoint(myAMapLatitude, myAMapLongitude);
        myAMapCurrentLatLng = new LatLng(myAMapLatitude, myAMapLongitude);
        myAMapAddress = amapLocation.getAddress();
        myAMapCity = amapLocation.getCity();
        myAMapCityCode = amapLocation.getCityCode();
        // This is the only place the navigation button is enabled, so navigation needs at least
        // one successful fix.
        aMapNavigationButton.setEnabled(true);
        aMapNavigationButton.setAlpha(BUTTON_ENABLED_ALPHA);
    }

    /**
     * Error code 0 counts as success and any other code as failure. On success the order is: store
     * the data, search POIs, clear the failure flag, save the last location, then the camera
     * logic.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        /**
         * 位置变化时更新经纬度的变量值
         *
         * @param amapLocation 地图信息
         */
        @SuppressLint("NewApi")
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtils.info(TAG, "onAMapLocationChanged");
            // A null location is ignored without changing the failure flag.
            if (amapLocation == null) {
                LogUtils.info(TAG, "onAMapLocationChanged: amapLocation is null.");
                return;
            }
            // 解析接收到的定位信息,获取精度
            if (amapLocation.getErrorCode() == 0) {
                // The POI search uses the city and point that getAMapLocationData has just stored.
                LogUtils.info(TAG, "onAMapLocationChanged: the error Code is success, isLocationFailed is : "
                        + isLocationFailed);
                // 保存地图信息
                getAMapLocationData(amapLocation);
                // Runs on every successful fix, so the POI list follows the user.
                handleAMapPoiSearch(myAMapCity, myAMapCityCode, myAMapLatLonPoint);
                isLocationFailed = false;
                // Saved for the next start, where initAMapView seeds the initial camera from these
                // values.
                HiSharedPreferencesUtils.setUserLastLocationLat(mContext,
                    myAMapCurrentLatLng.latitude);
                HiSharedPreferencesUtils.setUserLastLocationLng(mContext,
                    myAMapCurrentLatLng.longitude);
                // Runs last; it may still mark the fix as failed and tear the client down.
                handleLocationChange(amapLocation);
            } else {
                LogUtils.info(TAG, "onAMapLocationChanged: location Error, ErrorCode is "
                        + amapLocation.getErrorCode() + " , ErrorInfo is " + amapLocation.getErrorInfo());
                // A failed fix tears the client down; checkLocationAndNetError or a network
                // recovery starts a new one.
                isLocationFailed = true;
                // Location stops here and does not resume without one of those restarts.
                destroyAMapLocationClient();

                // This error code with permission granted is only logged; the client is already
                // torn down above.
                if (amapLocation.getErrorCode() == 12
                        && PermissionManager.getInstance(mContext).checkRelationPermission(
                                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
                    LogUtils.info(TAG,
                            "onAMapLocationChanged: the locaiton permission is true, but "
                                    + "the location server is close.");
                }
            }
        }
    };

    /**
     * The library's Query takes a keyword, a category and a city. Here the city name is the
     * keyword, the category is empty, and the search is bounded to SEARCH_RADIUS (3000 m) around
     * the fix.
     */
    private void handleAMapPoiSearch(String city, String cityCode, LatLonPoint aMapLatLonPoint) {
        LogUtils.info(TAG, "handleAMapPoiSearch");
        // Empty category means no category filter is applied.
        PoiSearch.Query query = new PoiSearch.Query(city, "", cityCode);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        // The bound is centred on the point of the latest fix.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(aMapLatLonPoint, SEARCH_RADIUS);
        poiSearch.setBound(searchBound);
        poiSearch.setOnPoiSearchListener(aMapPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 在地图上添加预览状态的marker
     *
     * @param previewMapLatlng 预览的经纬度
     */
    private void addAMapPreviewMarker(LatLng previewMapLatlng) {
        // Adds the pin at the received point and geocodes it; the result replaces the file_note
        // labels through onUpdateAddressTitle.
        LogUtils.info(TAG, "addAMapPreviewMarker");
        MarkerOptions options = constructMarkerOptions();
        // 调用addMarker会返回一个marker，同时将marker绘制添加到地图上
        aMapCenterMarker = aMap.addMarker(options);
        // 设置marker经纬度
        aMapCenterMarker.setPosition(previewMapLatlng);
        // Making the preview point the centre lets MyRunnable geocode it.
        aMapCenterLatLng = previewMapLatlng;
        // The geocode runs on a worker thread, like the other geocode requests.
        ThreadExecutor.getInstance().execute(new MyRunnable());
    }

    /**
     * Turns the camera target into a screen point and pins the marker to it, so the marker stays
     * at the centre of the view while the map moves.
     */
    private void addAMapMarkerToMapCenter() {
        LogUtils.info(TAG, "addAMapMarkerToMapCenter");
        // The target here is the camera position already set by initAMapView.
        LatLng aMapCenterTarget = aMap.getCameraPosition().target;
        // The projection turns the camera target into screen pixels for setPositionByPixels.
        Point point = aMap.getProjection().toScreenLocation(aMapCenterTarget);
        MarkerOptions options = constructMarkerOptions();
        aMapCenterMarker = aMap.addMarker(options);
        // Without a point the marker keeps the position in its options.
        if (point != null) {
            aMapCenterMarker.setPositionByPixels(point.x, point.y);
        }
    }

    /**
     * The field still refers to the removed marker until reAddAMapMarkerToMapCenter replaces it.
     */
    private void removeAMapCenterMarker() {
        LogUtils.info(TAG, "removeAMapCenterMarker");
        if (aMapCenterMarker != null) {
            aMapCenterMarker.remove();
        }
    }

    /**
     * Runs after a configuration change; it adds a new pin at the current centre and makes that
     * centre the point for later geocodes and jumps.
     */
    private void reAddAMapMarkerToMapCenter() {
        LogUtils.info(TAG, "reAddAMapMarkerToMapCenter");
        // Returns without adding a marker when the map or its camera position is missing.
        if (aMap == null || aMap.getCameraPosition() == null) {
            LogUtils.warn(TAG, "reAddAMapMarkerToMapCenter:map or cameraPosition is null.");
            return;
        }

        LatLng aMapCenterTarget = aMap.getCameraPosition().target;
        MarkerOptions options = constructMarkerOptions();
        aMapCenterMarker = aMap.addMarker(options);
        // Only the centre is updated; the coordinates and text in aMapChooseLocationData keep
        // their previous values.
        aMapCenterLatLng = aMapCenterTarget;

        Point point = aMap.getProjection().toScreenLocation(aMapCenterLatLng);
        if (point != null) {
            aMapCenterMarker.setPositionByPixels(point.x, point.y);
        }
    }

    /**
     * Builds the pin's options; each call decodes the drawable into a new bitmap.
     */
    private MarkerOptions constructMarkerOptions() {
        LogUtils.info(TAG, "constructMarkerOptions");
        MarkerOptions options = new MarkerOptions();
        Bitmap bitmap = drawableToBitmap(mContext.getResources().getDrawable(R.drawable.nova_map_position,
                mContext.getTheme()));
        // Centre anchor: the middle of the icon sits on the point.
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        return options;
    }

    /**
     * 开始一个跳跃的动画
     *
     * @param aMapLatLng 经纬信息
     */
    private void startJumpAnimation(LatLng aMapLatLng) {
        // Moves the pin toward a point MARKER_JUMP_HEIGHT dp above it on screen and back, over
        // MARKER_JUMP_TIME ms, shaped by MyInterpolator.
        LogUtils.error("startJumpAnimation");
        if (aMapLatLng != null) {
            // Works in screen space so that the jump height is the same at every zoom level.
            Point point = aMap.getProjection().toScreenLocation(aMapLatLng);
            // For example, on a screen with 3 pixels per dp the point moves up 150 px; the y axis
            // grows downward, so subtracting moves it up.
            point.y -= DensityUtils.dp2px(mContext, MARKER_JUMP_HEIGHT);
            // Converting back to LatLng gives TranslateAnimation a geographic target.
            LatLng aMapTopPoint = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(aMapTopPoint);
            // The interpolator ends at 0, so the pin finishes where it started.
            animation.setInterpolator(new MyInterpolator());
            // 整个移动所需要的时间,单位毫秒
            animation.setDuration(MARKER_JUMP_TIME);
            // Without a pin the animation is built but never started.
            if (aMapCenterMarker != null) {
                aMapCenterMarker.setAnimation(animation);
                aMapCenterMarker.startAnimation();
            }
        } else {
            LogUtils.error("startJumpAnimation: latLng is null");
        }
    }

    /**
     * 通过逆地理编码获取的结果address获得需要的address
     *
     * @param regeocodeAddress regeocodeAddress
     */
    private void getDetailAddress(RegeocodeAddress regeocodeAddress) {
        // An empty composed title means the address is not usable yet, so both lines show the
        // requesting_address text instead.
        LogUtils.info(TAG, "getDetailAddress");
        String title = getAddressTile(regeocodeAddress);
        String detailAddress = regeocodeAddress.getFormatAddress();
        // The formatted address from the geocoder is replaced as well in this case.
        if (TextUtils.isEmpty(title)) {
            title = mContext.getResources().getString(R.string.requesting_address);
            detailAddress = mContext.getResources().getString(R.string.requesting_address);
        }
        aMapChooseLocationData.setTitle(title);
        aMapChooseLocationData.setSubTitle(detailAddress);
        // Posted on the default EventBus and delivered on the main thread to onUpdateAddressTitle,
        // which updates the labels and re-enables send.
        EventBus.getDefault().post(new UpdateAddressTitleEvent(title, detailAddress));
    }

    /**
     * Joins the non-empty parts with no separator, in the order province, city, district,
     * township, first road, street number, building. For example P, P, D, T, R, N, B gives
     * "PDTRNB", with the city dropped because it equals the province.
     */
    private String getAddressTile(RegeocodeAddress regeocodeAddress) {
        StringBuffer cacheAddress = new StringBuffer();
        String province = regeocodeAddress.getProvince();
        if (!TextUtils.isEmpty(province)) {
            cacheAddress.append(province);
        }
        String city = regeocodeAddress.getCity();
        // A city equal to the province is skipped so the name is not repeated.
        if (!TextUtils.isEmpty(city) && !city.equals(province)) {
            cacheAddress.append(city);
        }
        String district = regeocodeAddress.getDistrict();
        if (!TextUtils.isEmpty(district)) {
            cacheAddress.append(district);
        }
        String township = regeocodeAddress.getTownship();
        if (!TextUtils.isEmpty(township)) {
            cacheAddress.append(township);
        }
        List<RegeocodeRoad> regeocodeRoads = regeocodeAddress.getRoads();
        String roadName = "";
        // Only the first road of the list is used.
        if (regeocodeRoads != null && regeocodeRoads.size() > 0) {
            RegeocodeRoad regeocodeRoad = regeocodeRoads.get(0);
            if (regeocodeRoad != null) {
                roadName = regeocodeRoad.getName();
            }
        }
        // A road entry with a null or empty name adds nothing.
        if (!TextUtils.isEmpty(roadName)) {
            cacheAddress.append(roadName);
        }
        // The street number is read from the StreetNumber object when one is present.
        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
        String streetNumberString = "";
        if (streetNumber != null) {
            streetNumberString = streetNumber.getNumber();
        }
        if (!TextUtils.isEmpty(streetNumberString)) {
            cacheAddress.append(streetNumberString);
        }
        String buildingName = regeocodeAddress.getBuilding();
        if (!TextUtils.isEmpty(buildingName)) {
            cacheAddress.append(buildingName);
        }

        // Returns "" when every part is empty, which getDetailAddress turns into the
        // requesting_address text.
        return cacheAddress.toString();
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; a null drawable gives
     * null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // 取drawable的长宽
        int width = drawable.getIntrinsicWidth();
        // The bitmap is created at the drawable's intrinsic size.
        int height = drawable.getIntrinsicHeight();
        // 建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 建立对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw would paint at the drawable's old bounds.
        drawable.setBounds(0, 0, width, height);
        // 把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Receives every UpdateAddressTitleEvent on the default bus, delivered on the main thread,
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAddressTitle(UpdateAddressTitleEvent event) {
        // Events that arrive before the views exist are dropped.
        if (event == null || aMapAddressTitle == null || aMapAddressSubTitle == null) {
            return;
        }
        aMapAddressTitle.setText(event.getAddressTitle());
        aMapAddressSubTitle.setText(event.getAddressSubTitle());
        // 隐藏动效
        showAddressLoading(false);
        // Sending becomes possible only after an address is shown.
        showSelectButtonEnable(true);
    }

    /**
     * Checks off the main thread whether the package is installed and stores the result on the
     * main thread.
     */
    private void setMapAppExist(String packageName) {
        (new AsyncTask<String, Void, Boolean>() {
            // The package check runs in the background.
            @Override
            protected Boolean doInBackground(String[] packageNames) {
                String applicationPackage = packageNames[0];
                return MapUtils.checkApkExist(mContext, applicationPackage);
            }

            @Override
            protected void onPostExecute(Boolean doInBackground) {
                // Written on the main thread in onPostExecute, where handleMapNavigation reads it.
                isMapAppExist = doInBackground;
            }
        }).execute(new String[]{packageName});
    }

    /**
     * 拉起高德
     */
    private void openGaodeMapToGuide() {
        // Builds a view URI from string resources for the package in GAODE_PACKAGE: start address,
        // start latitude and longitude, destination latitude and longitude, destination address
        // (the preview subtitle), then two fixed parts.
        LogUtils.info(TAG, "openGaodeMapToGuide");
        if (mContext == null) {
            LogUtils.info(TAG, "openGaodeMapToGuide: mContext is null, return.");
            return;
        }
        // Each piece is appended after STRING_AND; a missing point writes 0 for its coordinates.
        StringBuilder uriString = new StringBuilder(mContext.getResources().getString(R.string.gaode_map_scheme));
        uriString.append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_my_address))
                .append(myAMapAddress).append(STRING_AND).append(mContext.getResources()
                        .getString(R.string.goto_navigate_my_latitude))
                .append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.latitude)
                .append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_my_longitude))
                .append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.longitude)
                .append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_dest_latitude))
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.latitude)
                .append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_dest_longitude))
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.longitude)
                .append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_dest_address))
                .append(aMapPreviewAddressSubTitle).append(STRING_AND)
                .append(mContext.getResources().getString(R.string.goto_navigate_dest_source_app))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.goto_navigate_dest_dev));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 设置包名为高德
        intent.setPackage(GAODE_PACKAGE);
        // 设置fullUri
        intent.setData(Uri.parse(uriString.toString()));
        // The Intent names the package, so only that app can handle it.
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * 拉起浏览器
     */
    private void openBrowserToGuide() {
        // Builds a browser URI with longitude before latitude for each point, separated by commas,
        // and opens it through BrowserNavigator.
        LogUtils.info(TAG, "openBrowserToGuide");
        if (mContext == null) {
            LogUtils.info(TAG, "openBrowserToGuide: mContext is null, return.");
            return;
        }
        // The URI starts with the baidu_map_scheme resource.
        StringBuilder uriString = new StringBuilder(mContext.getResources().getString(R.string.baidu_map_scheme));
        uriString.append(mContext.getResources().getString(R.string.baidu_my_location))
                .append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.longitude).append(STRING_COMMA)
                .append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.latitude).append(STRING_COMMA)
                .append(mContext.getResources().getString(R.string.baidu_my_address))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.baidu_dest_location))
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.longitude).append(STRING_COMMA)
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.latitude)
                .append(STRING_COMMA).append(mContext.getResources().getString(R.string.baidu_dest_address))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.baidu_src_dev));
        // Opened through BrowserNavigator, which does not depend on a map app being installed.
        new BrowserNavigator().openBrowserActivity(uriString.toString(), mContext);

    }

    /**
     * 拉起百度地图，未使用
     */
    private void openBaiDuBrowserToGuide() {
        // Like openBrowserToGuide, but puts latitude before longitude and appends the navigator,
        // location type and guide type parts.
        LogUtils.info(TAG, "openBaiDuBrowserToGuide");
        if (mContext == null) {
            LogUtils.info(TAG, "openBaiDuBrowserToGuide: mContext is null, return.");
            return;
        }
        // The URI starts with the baidu_goto_navigate_my_location resource.
        StringBuilder uriString = new StringBuilder(
                mContext.getResources().getString(R.string.baidu_goto_navigate_my_location));
        // Missing points write 0 for their coordinates.
        uriString.append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.latitude).append(STRING_COMMA)
                .append(myAMapCurrentLatLng == null ? 0 : myAMapCurrentLatLng.longitude).append(STRING_AND)
                .append(mContext.getResources().getString(R.string.baidu_goto_navigate_dest_location))
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.latitude).append(STRING_COMMA)
                .append(aMapPreviewLatLng == null ? 0 : aMapPreviewLatLng.longitude).append(STRING_AND)
                .append(mContext.getResources().getString(R.string.baidu_dest_name))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.baidu_navigator))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.baidu_location_type))
                .append(STRING_AND).append(mContext.getResources().getString(R.string.baidu_guide_type));
        String uriStringRes = uriString.toString();
        LogUtils.info(TAG, "openBaiDuBrowserToGuide: uriString is " + uriStringRes);
        new BrowserNavigator().openBrowserActivity(uriStringRes, mContext);
    }

    /**
     * The bitmap arrives in aMapScreenShotListener, which hands it to a worker thread to be saved.
     */
    private void getAMapScreenShot() {
        LogUtils.error(TAG, "getAMapScreenShot");
        // The screenshot is asynchronous; the flow continues in the listener.
        aMap.getMapScreenShot(aMapScreenShotListener);
    }

    /**
     * 保存截图
     *
     * @param bitmap bitmap
     */
    private void saveAMapScreenShotBitMap(Bitmap bitmap) {
        // Runs on a worker thread; the sink writes the file and returns its path.
        LogUtils.info(TAG, "saveMapScreenShotBitMap");
        // The sink receives the bitmap, the context and TAG.
        String path = aMapContractSink.saveMapScreenShotBitmap(bitmap, mContext, TAG);
        // An empty path stops the send flow, and the activity stays open.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = path;
        // Sent to the main-thread handler, whose what 0 case completes the send.
        handler.sendMessage(message);

        LogUtils.info(TAG, "saveMapScreenShotBitMap finish.");
    }

    /**
     * Adds the screenshot path to the extras filled in handleAMapLocationSelect, then returns them
     * as the activity result.
     */
    private void handleAMapSendMessageWithScreenShot(Message msg) {
        LogUtils.info(TAG, "handleAMapSendMessageWithScreenShot");
        Object msgObj = msg.obj;
        if (!(msgObj instanceof String)) {
            return;
        }

        String path = (String) msgObj;
        // Stored under "location_path", next to the coordinates and file_note.
        aMapSendData.putExtra("location_path", path);
        // Applies the vendor flag returned by getFlagHwIntentToStringSafely to the result Intent.
        IntentExApi.create().addHwFlags(aMapSendData, IntentExApi.create().getFlagHwIntentToStringSafely());
        Activity activity = getActivity();
        // A finishing or detached activity gets no result, and the data is dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK, aMapSendData);
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    /**
     * Identifies the message for the revoke check made before navigation.
     */
    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }
}
