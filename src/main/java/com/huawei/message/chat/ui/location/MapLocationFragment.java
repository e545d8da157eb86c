/*
 * Shows a map for picking a location to send, or for previewing a received one with navigation. In
 * pick mode, each finished camera move stores the centre in mChooseLocationData and
 * reverse-geocodes it, and the address comes back to the address views through an EventBus event.
 * Select fills mSendData with coordinates and a JSON note, asks the map for a screenshot, saves it
 * on a worker thread and posts the path to handler, which sets the activity result and finishes.
 * Preview mode ("extra_op" equal to 2) reads coordinates and the note from the arguments and
 * offers navigation. GPS and network banners are refreshed on resume, focus, permission grant and
 * network change.
 */
package com.huawei.message.chat.ui.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.huawei.android.content.IntentExEx;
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
import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.HwMapUtils;
import com.huawei.featurelayer.sharedfeature.map.HwOnCameraChangeListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnMapLoadedListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnMapScreenShotListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnPoiSearchListener;
import com.huawei.featurelayer.sharedfeature.map.HwTextureMapView;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocation;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClient;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClientOption;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationListener;
import com.huawei.featurelayer.sharedfeature.map.model.HwBitmapDescriptor;
import com.huawei.featurelayer.sharedfeature.map.model.HwBitmapDescriptorFactory;
import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwMyLocationStyle;
import com.huawei.featurelayer.sharedfeature.map.model.HwTranslateAnimation;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwSearchBound;
import com.huawei.himsg.locationsearch.MapLocationSearchActivity;
import com.huawei.himsg.model.MapLocationData;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.location.event.UpdateAddressTitleEvent;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图页面
 */
public class MapLocationFragment extends Fragment {
    private static final String TAG = MapLocationFragment.class.getSimpleName();

    /**
     * Interval handed to mLocationOption.setInterval in setLocationClient; it is separate from
     * DOUBLE_INTERVA, which goes to the my-location style.
     */
    private static final int NORMAL_INTERVAL = 1000;

    /**
     * A click on any view sharing mListener that arrives within this interval of the previous
     * click goes to onDuplicateClick, which does nothing.
     */
    private static final int DUPLICATE_CLICK_INTERVAL = 500;

    /**
     * Interval given to the my-location style in setMapLocationStyle, not to the location client.
     */
    private static final int DOUBLE_INTERVA = 2000;

    /**
     * 逆地理编码的搜索范围
     */
    private static final int REGEO_QUERY_RANGE = 1000;

    // 默认地图缩放级别
    private static final int MAP_ZOOM_SIZE = 15;

    /**
     * Result code that the POI and reverse-geocode callbacks require before they read a result;
     * any other rCode is logged and dropped.
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * Page size of the POI query, so one search yields at most 20 items.
     */
    private static final int LOCATION_SHOW_NUMBER = 20;

    /**
     * Radius of the HwSearchBound built around the current fix in handlePoiSearch.
     */
    private static final int LOCATION_SHOW_RADIUS = 5000;

    /**
     * Request code that onActivityResult matches to send the search activity's chosen place to
     * handleLocationSearchResult.
     */
    private static final int REQUEST_CODE_LOCATION_SEARCH = 1001;

    /**
     * Negative bottom margin passed to setLogoBottomMargin in setUiSettings.
     */
    private static final int LOGO_BOTTOM_MARGIN = -60;

    /**
     * Package whose presence setMapAppExist checks in the background; it decides whether
     * navigation uses HwMapUtils.openMapNavi or the browser URL.
     */
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * Lift in dp that startJumpAnimation converts to pixels and subtracts from the marker's screen
     * y to get the animation target.
     */
    private static final float MARKER_JUMP_HEIGHT = 50.0f;

    /**
     * Duration given to the translate animation; MyInterpolator shapes its progress over this
     * time.
     */
    private static final long MARKER_JUMP_TIME = 600L;

    /**
     * Separators placed between the parts of the web navigation URL in openBrowserToGuide:
     * STRING_COMMA joins longitude, latitude and label, STRING_AND joins the whole segments.
     */
    private static final String STRING_AND = "&";

    private static final String STRING_COMMA = ",";

    /**
     * Message.what that saveMapScreenShotBitMap sends and handler dispatches to
     * handleSendMessageWithScreenShot.
     */
    private static final int IM_SEND_LOCATION = 0;

    private View mView;

    private Context mContext;

    /**
     * True until the first onStop. It picks the location type in setMapLocationStyle (1 on the
     * first pick-mode load, 6 otherwise) and makes onStart skip rebuilding the style on the first
     * start.
     */
    private boolean isFirstLoad = true;

    /**
     * Set in getDataFromArgument before initView runs, so initMapView and the map listeners see
     * the final mode from the start.
     */
    private boolean isPreviewMode;

    /**
     * Seeded by initLocationNetworkError and afterwards only changed inside mHandler posts on the
     * main looper. mNetworkListener compares each report with it, so repeated reports of the same
     * state do nothing.
     */
    private volatile boolean isNetworkAvailable;

    /**
     * Written only by the AsyncTask in setMapAppExist; it stays false until that task finishes, so
     * a navigation tap before then goes to the browser.
     */
    private boolean isMapAppExist;

    /**
     * Raw "extra_op" argument, 0 when absent; isPreviewMode treats 2 as preview and every other
     * value as pick mode.
     */
    private int mOpType;

    // 地图对象
    private HwMap mMap;

    // 地图控件
    private HwTextureMapView mMapView;

    // 当前我的定位
    private HwLatLng mMyCurrentLatLng;

    /**
     * Copied from each successful fix by getLocationData; mMyLatLonPoint bounds the POI search,
     * mMyCity and mMyCityCode build its query, and mMyCurrentLatLng is the start point of
     * navigation and recentring.
     */
    private HwLatLonPoint mMyLatLonPoint;

    private double mMyLatitude;

    private double mMyLongitude;

    private String mMyCity;

    private String mMyCityCode;

    private String mMyAddress;

    /**
     * Preview-only values from the arguments. Title and subtitle come from the file_note JSON and
     * stay null when the note is empty or cannot be parsed.
     */
    private String mPreviewAddressTitle;

    private String mPreviewAddressSubTitle;

    private HwLatLng mPreviewLatLng;

    /**
     * Updated by every onCameraChangeFinish and, in preview, first read from file_note. It is
     * written into the outgoing note and reused when the camera is moved back to a point.
     */
    private float mMapCameraZoom;

    /**
     * City code taken from the latest reverse-geocode result.
     */
    private String mCityCode;

    private View mTopHeaderContainer;

    private View mTopHeaderBack;

    private View mTopHeaderSelect;

    private View mSearchLayout;

    private View mSearchBarView;

    private HwSearchView mSearchView;

    private EditText mSearchTextView;

    private View mBottomContainer;

    /**
     * mAddressContainer and mAddressLoading are swapped by showAddressLoading while the camera
     * moves and the address is resolved.
     */
    private View mAddressContainer;

    private View mAddressLoading;

    private TextView mAddressTitle;

    private TextView mAddressSubTitle;

    private ImageView mTopHeaderSelectIcon;

    private TextView mTopHeaderTitle;

    private Button mNavigationButton;

    /**
     * Created lazily by setLocationClient and set back to null by destroyLocationClient, so the
     * next startMyLocationClient builds a new client with a new option.
     */
    private HwMapLocationClient mLocationClient = null;

    private HwMapLocationClientOption mLocationOption = null;

    /**
     * Holds the titles and snippets of the latest POI search only; each successful search clears
     * it first.
     */
    private List<MapLocationData> mLocationDatas = new ArrayList<>();

    /**
     * The location that select sends. Its coordinates come from the camera centre or a search
     * result, and its title and subtitle from reverse-geocoding or the search result.
     */
    private MapLocationData mChooseLocationData = new MapLocationData();

    private HwPoiSearch mPoiSearch;

    private HwQuery mPoiQuery;

    private HwGeocodeSearch mGeocodeSearch;

    /**
     * Added once the map loads. In pick mode it is pinned to a screen pixel at the centre, so it
     * stays still while the map pans beneath it.
     */
    private HwMarker mMapCenterMarker;

    /**
     * Map centre used by reverse-geocoding and by the jump animation; it is set by finished camera
     * moves and by search results.
     */
    private HwLatLng mMapCenterLatLng;

    /**
     * Set when a search result arrives, so the camera move that follows shows no loading and keeps
     * the searched place; the next pick-mode onCameraChangeFinish clears it.
     */
    private boolean isBackFromSearch = false;

    private View mMyLocationButton;

    private View mMyLocationContainer;

    /**
     * Runs network callbacks on the main looper, so views and isNetworkAvailable are touched only
     * from the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 这里默认是定位成功的，为了进一步判断是否是真正的定位成功。
    private boolean isLocationFailed = false;

    /**
     * GPS provider state from this manager drives isLocationEnabled and the fix check in
     * mLocationListener; both places handle a null manager.
     */
    private LocationManager mLocationManager;

    private NetworkStatusManager mNetworkStatusManager;

    private View mErrorLocationBanner;

    private View mErrorNetworkBanner;

    private TextView mNetErrorTextView;

    /**
     * Result intent filled in two steps: coordinates and note in handleMapLocationSelect, then the
     * screenshot path in handleSendMessageWithScreenShot.
     */
    private Intent mSendData = new Intent();

    /**
     * 第一层：监听定位是否完成
     */
    private HwMapLocationListener mLocationListener = new HwMapLocationListener() {
        @Override
        public void onLocationChanged(HwMapLocation amapLocation) {
            LogUtils.i(TAG, "onLocationChanged");
            if (amapLocation == null) {
                LogUtils.i(TAG, "onLocationChanged: amapLocation is null.");
                return;
            }
            // Error code 0 means success. The fix is stored, a POI search starts around it, and
            // its coordinates are saved as the last known location that initMapView reads on a
            // later launch.
            if (amapLocation.getErrorCode() == 0) {
                LogUtils.i(TAG,
                    "onLocationChanged: the error Code is success, isLocationFailed is : " + isLocationFailed);
                getLocationData(amapLocation);
                // 检索Poi
                handlePoiSearch(mMyCity, mMyCityCode, mMyLatLonPoint);
                isLocationFailed = false;
                HiSharedPreferencesUtils.setUserLastLocationLat(mContext, mMyCurrentLatLng.latitude);
                HiSharedPreferencesUtils.setUserLastLocationLng(mContext, mMyCurrentLatLng.longitude);
                try {
                    // Without a LocationManager the fix stays counted as successful and the client
                    // keeps running.
                    if (mLocationManager == null) {
                        return;
                    }
                    int locationType = amapLocation.getLocationType();
                    boolean isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    LogUtils.i(TAG, "onLocationChanged, isGpsEnabled is " + isGpsEnabled + ", locationType is : "
                        + locationType);
                    // A successful fix is kept only when GPS is on and the location type is above
                    // 1. Otherwise it is marked failed and the client is destroyed, to be
                    // restarted by checkLocationAndNetError.
                    if (!isGpsEnabled || locationType <= 1) {
                        isLocationFailed = true;
                        destroyLocationClient();
                    }
                } catch (AbstractMethodError e) {
                    // An AbstractMethodError stops the client but leaves isLocationFailed false,
                    // so checkLocationAndNetError will not re-add the marker style for it.
                    LogUtils.e(TAG, "onLocationChanged, abstract method error");
                    destroyLocationClient();
                }
            } else {
                LogUtils.i(TAG, "onLocationChanged: location Error, ErrorCode is " + amapLocation.getErrorCode()
                    + " , ErrorInfo is " + amapLocation.getErrorInfo());
                // Any non-zero error code marks the fix failed and destroys the client; a later
                // checkLocationAndNetError restarts it.
                isLocationFailed = true;
                destroyLocationClient();
                // 已有定位权限但定位服务关闭时记录日志
                if (amapLocation.getErrorCode() == 12
                    && PermissionManager.getInstance(mContext).checkRelationPermission(
                    PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
                    // Error code 12 with location permission already granted is only logged;
                    // otherwise it is handled like every other error.
                    LogUtils.i(TAG, "onLocationChanged: the locaiton permission is true, "
                        + "but the location server is close.");
                }
            }
        }
    };

    /**
     * 初始化poi搜索的监听
     */
    private HwOnPoiSearchListener mPoiSearchListener = new HwOnPoiSearchListener() {
        @Override
        public void onPoiSearched(HwPoiResult result, int rCode) {
            LogUtils.i(TAG, "onPoiSearched: rCode: " + rCode);
            // A failed code, a null result, a null query or a null POI list leaves the previous
            // mLocationDatas untouched.
            if (rCode != CODE_SUCCESS || result == null) {
                return;
            }
            if (result.getQuery() == null || result.getPois() == null) {
                return;
            }
            // Cleared before filling, so the list holds only this search; null POI items are
            // skipped rather than stored.
            mLocationDatas.clear();
            for (HwPoiItem poi : result.getPois()) {
                if (poi == null) {
                    continue;
                }
                MapLocationData locationData = new MapLocationData();
                locationData.setTitle(poi.getTitle());
                locationData.setSubTitle(poi.getSnippet());
                mLocationDatas.add(locationData);
            }
        }

        @Override
        public void onPoiItemSearched(HwPoiItem poiItem, int i) {
        }
    };

    /**
     * 逆地理编码的搜索回调
     */
    private HwOnGeocodeSearchListener mGeocodeSearchListener = new HwOnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(HwRegeocodeResult result, int rCode) {
            LogUtils.i(TAG, "onRegeocodeSearched: result: " + rCode);
            // Only a success code with a non-null result reaches getDetailAddress; otherwise the
            // address views keep their current state, including a visible loading view.
            if (rCode != CODE_SUCCESS) {
                return;
            }
            if (result == null) {
                LogUtils.i(TAG, "onRegeocodeSearched: the regeocodeResult is null, return");
                return;
            }
            getDetailAddress(result);
        }

        @Override
        public void onGeocodeSearched(HwGeocodeResult geocodeResult, int i) {
            LogUtils.i(TAG, "onGeocodeSearched");
        }
    };

    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
        new NetworkStatusManager.NetworkStatusListener() {
            @Override
            public void onAvailableChange(boolean isAvailable) {
                LogUtils.i(TAG, "onAvailableChange");
                // Acts only on a real change of state. Regaining network hides the banner,
                // reverse-geocodes the current centre on a worker thread and restarts location;
                // losing it shows the banner.
                mHandler.post(() -> {
                    if (isAvailable && !isNetworkAvailable) {
                        LogUtils.i(TAG, "onAvailableChange : is available.");
                        isNetworkAvailable = true;
                        mErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);

                        ThreadExecutor.getInstance().execute(new MyRunnable());
                        startMyLocationClient();
                    } else if (!isAvailable && isNetworkAvailable) {
                        LogUtils.i(TAG, "onAvailableChange : is not available.");
                        isNetworkAvailable = false;
                        mErrorNetworkBanner.setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
                    } else {
                        LogUtils.i(TAG, "onAvailableChange else branch");
                    }
                });
            }

            @Override
            public void onNetworkTypeChange(int type) {
            }
        };

    private HwOnMapScreenShotListener mMapScreenShotListener = new HwOnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            // The one-argument variant only logs; the screenshot is saved by the variant that also
            // takes a status code.
            LogUtils.i(TAG, "onMapScreenShot");
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int statusCode) {
            // Saving goes to ThreadExecutor, off the main thread. statusCode is not checked, so
            // the bitmap is saved whatever status is reported.
            LogUtils.i(TAG, "onMapScreenShot");
            // 保存子线程中执行
            ThreadExecutor.getInstance().execute(() -> saveMapScreenShotBitMap(bitmap));
        }
    };

    /**
     * One listener serves back, select, my-location, navigation and the search bar. Each branch
     * first sends its own event id through HaHelper.onEvent and then acts.
     */
    private NoDuplicateClickListener mListener = new NoDuplicateClickListener(DUPLICATE_CLICK_INTERVAL) {
        @Override
        protected void onDuplicateClick() {
        }

        @Override
        protected void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            LogUtils.i(TAG, "onClick");
            int viewId = view.getId();
            if (viewId == R.id.map_top_header_back) {
                LogUtils.i(TAG, "onClick: map_top_header_back");
                HaHelper.onEvent("1045");
                ActivityHelper.finishActivity(mContext);
            } else if (viewId == R.id.map_top_header_select) {
                LogUtils.i(TAG, "onClick: map_top_header_select");
                HaHelper.onEvent("1039");
                handleMapLocationSelect();
            } else if (viewId == R.id.map_my_location) {
                LogUtils.i(TAG, "onClick: map_my_location");
                HaHelper.onEvent("1046");
                handleToMyLocation();
            } else if (viewId == R.id.map_location_navigation) {
                LogUtils.i(TAG, "onClick: map_location_navigation");
                HaHelper.onEvent("1047");
                handleMapNavigation();
            } else if (viewId == R.id.map_top_header_search_bar_view) {
                LogUtils.i(TAG, "onClick: map_top_header_search_bar_view");
                HaHelper.onEvent("1040");
                handleMapSearch();
            } else {
                LogUtils.i(TAG, "onClick: not find the view id : " + view.getId());
            }
        }
    };

    /**
     * Bound to the main looper, so the screenshot path sent from the worker thread is applied to
     * the result and the activity is finished on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息需要的逻辑
            switch (msg.what) {
                case IM_SEND_LOCATION:
                    handleSendMessageWithScreenShot(msg);
                    break;
                default:
                    LogUtils.w("default case.");
                    break;
            }
        }
    };

    /**
     * Rebuilt by every setMapLocationStyle call; addMyLocationMarker later sets its type to 6 and
     * re-applies it to the map.
     */
    private HwMyLocationStyle myLocationStyle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The hosting activity becomes mContext for every later helper. The network listener
        // registered here is removed in onDestroy.
        mContext = getActivity();
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        mLocationManager = mContext.getSystemService(LocationManager.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.im_message_map_location_fragment, container, false);
        // Arguments must be read before initView, because initMapView picks the camera target and
        // the listeners pick their behaviour from isPreviewMode.
        getDataFromArgument();
        initView(savedInstanceState);
        if (isPreviewMode) {
            // Preview swaps search and select for a title and a navigation button, and shows the
            // address from the arguments right away.
            changeToPreviewMode();
            mAddressTitle.setText(mPreviewAddressTitle);
            mAddressSubTitle.setText(mPreviewAddressSubTitle);
        }
        // 计算安全区
        adjustCurveScreen();
        return mView;
    }

    /**
     * 调整安全区
     */
    private void adjustCurveScreen() {
        if (mView == null) {
            return;
        }
        // 顶部搜索框
        View topContainer = mView.findViewById(R.id.map_top_header_container);
        // 右侧定位按钮
        View rightContainer = mView.findViewById(R.id.map_my_location_container);
        // 底部弹窗
        View bottomContainer = mView.findViewById(R.id.map_location_Bottom_container);
        // 省市区
        View addressContainer = mView.findViewById(R.id.map_location_address);
        // 错误文案
        View errorMessageView = mView.findViewById(R.id.im_msg_error_warning);
        View sendButton = mView.findViewById(R.id.im_thread_btn_detail_normal);

        // Applies BaseWindow safe padding to the header, the my-location button, the bottom panel,
        // the address, the error text and the send button.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, topContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, rightContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, bottomContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, addressContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, errorMessageView);
        BaseWindow.Companion.setWholeViewSafePadding(mContext, sendButton);
    }

    /**
     * 切换到预览模式
     */
    private void changeToPreviewMode() {
        LogUtils.i(TAG, "changeToPreviewMode");
        mSearchLayout.setVisibility(View.GONE);
        mTopHeaderSelect.setVisibility(View.GONE);
        mTopHeaderTitle.setVisibility(View.VISIBLE);
        mNavigationButton.setVisibility(View.VISIBLE);
        // The preview address is already known, so loading is hidden and select is enabled at
        // once.
        showAddressLoading(false);
        showSelectButtonEnable(true);
        // 为导航按钮设置监听
        mNavigationButton.setOnClickListener(mListener);
        // 判断地图App是否存在
        setMapAppExist(GAODE_PACKAGE);
    }

    /**
     * After each call exactly one of the address container and the loading view is visible.
     */
    private void showAddressLoading(boolean isShowLoading) {
        LogUtils.e("showAddressLoading: isShowLoading is " + isShowLoading);
        if (isShowLoading) {
            mAddressContainer.setVisibility(View.GONE);
            mAddressLoading.setVisibility(View.VISIBLE);
        } else {
            mAddressContainer.setVisibility(View.VISIBLE);
            mAddressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Select is disabled with a grey icon while the address loads, and enabled with the default
     * icon once an address is shown.
     */
    private void showSelectButtonEnable(boolean isEnable) {
        LogUtils.e("showSelectButtonEnable: isEnable is " + isEnable);
        if (isEnable) {
            mTopHeaderSelect.setEnabled(true);
            mTopHeaderSelectIcon.setImageResource(R.drawable.ic_im_location_select_default);
        } else {
            mTopHeaderSelect.setEnabled(false);
            mTopHeaderSelectIcon.setImageResource(R.drawable.ic_im_location_select_disable);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check comes first;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart");
        // Re-enables the my-location layer that onStop turned off. After the first stop the style
        // is rebuilt, so it uses type 6 instead of 1.
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            if (isFirstLoad) {
                // 首次设置过，这里不需要再次设置
            } else {
                setMapLocationStyle();
            }
        }

        // Resumes a client stopped in onStop. A client destroyed after a failed fix is null here
        // and is recreated by checkLocationAndNetError.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        // The map view receives resume, pause, low memory, state saving and destroy from this
        // fragment's matching callbacks. checkPermission then requests permission or refreshes the
        // banners.
        mMapView.onResume();
        checkPermission();

        // The map app may have been installed or removed while the screen was hidden, so its
        // presence is checked again.
        if (isPreviewMode) {
            setMapAppExist(GAODE_PACKAGE);
        }
        if (mMap != null) {
            mMap.runOnDrawFrame();
        }
    }

    @Override
    public void onPause() {
        LogUtils.i(TAG, "onPause");
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
        if (mMap != null) {
            mMap.setMyLocationEnabled(false);
        }
        // Location stops while the fragment is not visible. Clearing isFirstLoad here makes the
        // next onStart rebuild the style.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        isFirstLoad = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtils.i(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.i(TAG, "onDestroyView");
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The client and its option go away with the view, and the EventBus registration from
        // onActivityCreated ends here as well.
        destroyLocationClient();
        if (mLocationOption != null) {
            mLocationOption = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        super.onDestroy();
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
    }

    /**
     * Package-private entry point for window focus changes; each call runs checkPermission again.
     */
    void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged");
        checkPermission();
    }

    private void checkPermission() {
        // Without location permission the answer arrives in MyCheckPermissionCallback: a grant
        // refreshes the banners and a denial finishes the activity.
        if (!PermissionManager.getInstance(mContext)
            .checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            LogUtils.i(TAG, "onResume: the location permission is false.");
            PermissionManager.getInstance(mContext).requestRelatedPermissions(
                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS, new MyCheckPermissionCallback());
        } else {
            checkLocationAndNetError();
        }
    }

    private void initView(Bundle bundle) {
        LogUtils.i(TAG, "initView");
        mTopHeaderContainer = mView.findViewById(R.id.map_top_header_container);
        mTopHeaderBack = mView.findViewById(R.id.map_top_header_back);
        mSearchLayout = mView.findViewById(R.id.map_top_header_search_bar_layout);
        mSearchBarView = mView.findViewById(R.id.map_top_header_search_bar_view);
        mSearchView = mView.findViewById(R.id.map_top_header_search_bar);
        mSearchTextView = mSearchView.findViewById(R.id.search_src_text);
        mTopHeaderSelect = mView.findViewById(R.id.map_top_header_select);
        mTopHeaderSelectIcon = mView.findViewById(R.id.map_top_header_select_icon);
        mTopHeaderTitle = mView.findViewById(R.id.map_top_header_title);
        mBottomContainer = mView.findViewById(R.id.map_location_Bottom_container);
        mAddressContainer = mView.findViewById(R.id.map_location_address);
        mAddressTitle = mView.findViewById(R.id.address_title);
        mAddressSubTitle = mView.findViewById(R.id.address_subtitle);
        mNavigationButton = mView.findViewById(R.id.map_location_navigation);
        mAddressLoading = mView.findViewById(R.id.map_location_address_loading);
        // 初始化不可输入
        mSearchTextView.setInputType(InputType.TYPE_NULL);
        mTopHeaderBack.setOnClickListener(mListener);
        mTopHeaderSelect.setOnClickListener(mListener);
        mSearchBarView.setOnClickListener(mListener);
        showSelectButtonEnable(false);
        // The banner views must be found before initLocationNetworkError, which shows or hides
        // them straight away.
        mErrorLocationBanner = mView.findViewById(R.id.map_error_no_location_banner);
        mErrorNetworkBanner = mView.findViewById(R.id.map_error_no_network_banner);
        initLocationNetworkError();
        initMapView(bundle);
        addMyLocationButton(mView);
        initPoiSearch();
        initGeocodeSearch();
        startMyLocationClient();
    }

    private void initLocationNetworkError() {
        mNetErrorTextView = mView.findViewById(R.id.network_error_text);
        // Initial state is read directly; later changes arrive through mNetworkListener.
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        checkLocationAndNetError();

        LogUtils.i(TAG, "initLocationNetworkError: isNetworkAvailable:" + isNetworkAvailable);
        mView.findViewById(R.id.map_no_location_banner_layout).setOnClickListener(v -> {
            setLocation();
        });

        mView.findViewById(R.id.map_no_network_banner_layout).setOnClickListener(v -> {
            setNetwork();
        });
    }

    private void checkLocationAndNetError() {
        LogUtils.i(TAG, "checkLocationAndNetError: isLocationEnabled() is: " + isLocationEnabled() + ",  is: "
            + isNetworkAvailable);
        // With GPS and network both available the banners are hidden, and after a failed fix the
        // my-location style is re-applied and the client restarted. Otherwise a banner is shown
        // and the client restarts anyway.
        if (isLocationEnabled() && isNetworkAvailable) {
            showLocationOrNetErrorView(false, false);
            if (isLocationFailed) {
                // 定位失败，需要添加定位标记
                addMyLocationMarker();
                startMyLocationClient();
            }
        } else {
            showLocationOrNetErrorView(true, false);
            // 定位结果是失败的情况下，已经销毁了，需要重新启动定位，但是没有定位的icon标记。
            startMyLocationClient();
        }
    }

    /**
     * Only the GPS provider counts, so GPS off reports disabled even when other providers are on.
     */
    private boolean isLocationEnabled() {
        if (mLocationManager == null) {
            LogUtils.i(TAG, "isLocationEnabled: the mLocationManager is null, return.");
            return false;
        }
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showLocationOrNetErrorView(boolean isShowError, boolean isConnecting) {
        LogUtils.i(TAG, "showLocationOrNetErrorView: isShowError is :" + isShowError + ", isConnecting is: "
            + isConnecting);
        // GPS off takes priority and shows only the location banner; with GPS on, the network
        // banner is shown instead. isConnecting picks the network text, and both callers pass
        // false.
        if (isShowError) {
            if (!isLocationEnabled()) {
                mErrorLocationBanner.setVisibility(View.VISIBLE);
                mErrorNetworkBanner.setVisibility(View.GONE);
            } else {
                mErrorLocationBanner.setVisibility(View.GONE);
                mErrorNetworkBanner.setVisibility(View.VISIBLE);
            }
            if (isConnecting) {
                mNetErrorTextView.setText(R.string.im_message_network_is_connecting);
            } else {
                mNetErrorTextView.setText(R.string.im_message_no_network_warning);
            }
        } else {
            mErrorLocationBanner.setVisibility(View.GONE);
            mErrorNetworkBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 当前没有定位的icon标记，需要加上标记
     */
    private void addMyLocationMarker() {
        // Does nothing until setMapLocationStyle has built the style and the map exists.
        if (myLocationStyle == null || mMap == null) {
            return;
        }
        myLocationStyle.setMyLocationType(6);
        mMap.setMyLocationStyle(myLocationStyle);
    }

    private void setNetwork() {
        // Starts the wireless settings screen. The runnable given to ActivityHelper turns the same
        // intent toward the top-level Settings activity and starts that.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
        intent.putExtra("use_emui_ui", true);
        ActivityHelper.startActivity(mContext, intent, () -> {
            intent.setClassName("com.android.settings", "com.android.settings.Settings");
            ActivityHelper.startActivity(mContext, intent);
        });
    }

    private void setLocation() {
        // A missing location settings activity is only logged.
        try {
            ActivityHelper.startActivity(mContext, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "not found Setting location activity");
        }
    }

    private void initMapView(Bundle bundle) {
        LogUtils.i(TAG, "initMapView");
        mMapView = mView.findViewById(R.id.map_view);
        // The map view's onCreate must run before getMap. If no map comes back the activity is
        // finished, and no listeners or camera are set.
        mMapView.onCreate(bundle);

        if (mMap == null) {
            LogUtils.i(TAG, "initMapView : mMap is null, begin to get map.");
            mMap = mMapView.getMap();
            if (mMap == null) {
                LogUtils.i(TAG, "initMapView : mMap is null after get map, finish.");
                ActivityHelper.finishActivity(mContext);
                return;
            }
        }
        // 设置地图回调监听
        mMap.setOnMapLoadedListener(new MyOnMapLoadedListener());
        mMap.setOnCameraChangeListener(new MyOnCameraChangeListener());

        setMapLocationStyle();
        // 设置地图UI属性
        setUiSettings();
        // 展示地图位置
        if (!isPreviewMode) {
            // 如果当前位置为空的话，读取之前保存的最后一次的位置信息
            if (mMyCurrentLatLng == null) {
                // In pick mode with no fix yet, the camera starts at the coordinates saved by the
                // last successful fix. Preview centres on the shared point at the zoom from its
                // note.
                double latitude = HiSharedPreferencesUtils.getUserLastLocationLat(mContext);
                double longitude = HiSharedPreferencesUtils.getUserLastLocationLng(mContext);
                mMyCurrentLatLng = new HwLatLng(latitude, longitude);
            }
            // 首次进入地图，使用默认缩放级别
            setMapDisplayZoomByLatLng(mMyCurrentLatLng, MAP_ZOOM_SIZE);
        } else {
            setMapDisplayZoomByLatLng(mPreviewLatLng, mMapCameraZoom);
        }
    }

    private void addMyLocationButton(View view) {
        mMyLocationContainer = view.findViewById(R.id.map_my_location_container);
        mMyLocationButton = view.findViewById(R.id.map_my_location);
        mMyLocationButton.setOnClickListener(mListener);
    }

    private void initPoiSearch() {
        mPoiSearch = new HwPoiSearch(mContext);
        mPoiSearch.setOnPoiSearchListener2(mPoiSearchListener);
    }

    private void initGeocodeSearch() {
        mGeocodeSearch = new HwGeocodeSearch(mContext);
        mGeocodeSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);
    }

    /**
     * 设置地图的默认显示级别
     */
    private void setMapDisplayZoom(float displayZoomSize) {
        LogUtils.i(TAG, "setMapDisplayZoom");
        mMap.moveCamera(displayZoomSize);
    }

    /**
     * 通过具体的经纬度，设置地图的默认显示级别
     */
    private void setMapDisplayZoomByLatLng(HwLatLng latlng, float displayZoomSize) {
        LogUtils.i(TAG, "setMapDisplayZoomByLatLng");
        mMap.moveCamera(latlng, displayZoomSize);
    }

    /**
     * 初始化定位样式设置
     */
    private void setMapLocationStyle() {
        // Builds a new style on each call: the point drawable as icon, the interval, a transparent
        // accuracy circle and an anchor of (0.5, 0.0). It then applies the style and enables the
        // layer.
        myLocationStyle = new HwMyLocationStyle();
        Bitmap bitmap = drawableToBitmap(
            mContext.getResources().getDrawable(R.drawable.ic_im_location_point, mContext.getTheme()));
        HwBitmapDescriptor descriptor = new HwBitmapDescriptorFactory().fromBitmap(bitmap);
        myLocationStyle.setMyLocationIcon(descriptor);
        // 只有非预览模式下首次加载地图时使用不同的定位类型
        if (isPreviewMode || !isFirstLoad) {
            myLocationStyle.setMyLocationType(6);
        } else {
            myLocationStyle.setMyLocationType(1);
        }
        myLocationStyle.setInterval(DOUBLE_INTERVA);
        // 设置定位图标圆形区域的样式
        myLocationStyle.setStrokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.setRadiusFillColor(Color.argb(0, 0, 0, 0));
        // 设置定位图标的对齐方式
        myLocationStyle.setAnchor(0.5f, 0.0f);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setMyLocationEnabled(true);
    }

    private void startMyLocationClient() {
        LogUtils.i(TAG, "startMyLocationClient");
        // An existing client is reused, so repeated calls only restart location on it.
        setLocationClient();
        mLocationClient.startLocation();
    }

    /**
     * 设置定位参数
     */
    private void setLocationClient() {
        LogUtils.i(TAG, "setLocationClient");
        // Client and option are built only when no client exists: location mode 1, addresses
        // included, GPS first, cache disabled, and NORMAL_INTERVAL as the interval.
        if (mLocationClient == null) {
            mLocationClient = new HwMapLocationClient(getContext());
            mLocationClient.setLocationListener(mLocationListener);
            // 设置定位类型
            mLocationOption = new HwMapLocationClientOption();
            mLocationOption.setLocationMode(1);
            mLocationOption.setOnceLocationLatest(true);
            // 设置是否可以返回地址名称
            mLocationOption.setNeedAddress(true);
            mLocationOption.setInterval(NORMAL_INTERVAL);
            // 设置以 GPS 定位为主
            mLocationOption.setGpsFirst(true);
            // 禁用定位缓存
            mLocationOption.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
        } else {
            LogUtils.i(TAG, "mLocationClient is not null.");
        }
    }

    private void destroyLocationClient() {
        LogUtils.i(TAG, "destroyLocationClient");
        // Nulling the field lets setLocationClient build a new client next time, and makes onStart
        // and onStop skip it until then.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 设置地图一些属性
     */
    private void setUiSettings() {
        // 地图放大缩小按钮
        mMap.setZoomControlsEnabled(false);

        // 地图我的位置按钮设置
        mMap.setMyLocationButtonEnabled(false);

        // 手势设置
        mMap.setRotateGesturesEnabled(false);

        // Logo底部的margin值
        mMap.setLogoBottomMargin(LOGO_BOTTOM_MARGIN);
    }

    /**
     * 完成地点的选择操作
     */
    private void handleMapLocationSelect() {
        LogUtils.i(TAG, "handleMapLocationSelect");
        if (mChooseLocationData == null) {
            LogUtils.i(TAG, "mChooseLocationData is null, return.");
            return;
        }
        // 构建Intent
        mSendData.putExtra("latitude", mChooseLocationData.getLatitude());
        mSendData.putExtra("longitude", mChooseLocationData.getLongitude());
        String fileNoteInfo = constructFileNote();
        mSendData.putExtra("file_note", fileNoteInfo);

        // 获取地图快照
        getMapScreenShot();
    }

    private String constructFileNote() {
        // Produces JSON with the keys title, subtitle and map_zoom, the same keys
        // getDataFromArgument reads in preview. For example, zoom 15.0f is stored as the string
        // "15.0".
        Map<String, String> map = new HashMap<>();
        map.put("title", mChooseLocationData.getTitle());
        map.put("subtitle", mChooseLocationData.getSubTitle());
        map.put("map_zoom", Float.toString(mMapCameraZoom));
        return JsonUtils.toJson(map);
    }

    /**
     * 返回到定位地址处
     */
    private void handleToMyLocation() {
        LogUtils.i(TAG, "handleToMyLocation");
        // In preview mode the current position stays null until the first fix.
        if (mMyCurrentLatLng == null) {
            return;
        }
        // Uses the current zoom rather than MAP_ZOOM_SIZE, so the user's zoom level is kept when
        // the camera goes back to the fix.
        setMapDisplayZoomByLatLng(mMyCurrentLatLng, mMapCameraZoom);
        mMap.moveCamera(mMyCurrentLatLng, mMapCameraZoom);
    }

    /**
     * 点击地图导航
     */
    private void handleMapNavigation() {
        LogUtils.i(TAG, "handleMapNavigation");
        // 判断是否可以唤起高德地图
        if (isMapAppExist) {
            // 构造目的地
            HwMapUtils.openMapNavi(
                new HwLatLng(mPreviewLatLng == null ? 0 : mPreviewLatLng.latitude,
                    mPreviewLatLng == null ? 0 : mPreviewLatLng.longitude), mContext);
        } else {
            // Without the map app, or before setMapAppExist has finished, the route opens in a
            // browser. A missing preview point becomes 0, 0 in either path.
            openBrowserToGuide();
        }
    }

    /**
     * 点击搜索框
     */
    private void handleMapSearch() {
        LogUtils.i(TAG, "handleMapSearch");
        // The search activity's answer comes back to onActivityResult under
        // REQUEST_CODE_LOCATION_SEARCH.
        ActivityHelper.startActivityForResult(this, new Intent(getContext(), MapLocationSearchActivity.class),
            REQUEST_CODE_LOCATION_SEARCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        LogUtils.i(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled or failed search is ignored, leaving the map and the chosen location
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SEARCH:
                LogUtils.i(TAG, "onActivityResult: REQUEST_CODE_LOCATION_SEARCH");
                handleLocationSearchResult(result);
                break;
            default:
                break;
        }
    }

    private void handleLocationSearchResult(Intent result) {
        // Set before the camera moves, so the camera callbacks that follow keep the searched title
        // and coordinates instead of showing loading and reverse-geocoding the new centre.
        isBackFromSearch = true;
        LogUtils.i(TAG, "handleLocationSearchResult");
        getDataFromResult(result);
        // 需要将定位客户端终止
        destroyLocationClient();
        // Because the client is destroyed, later fixes cannot start another POI search. The
        // address is final, so loading is hidden and select is enabled.
        showAddressLoading(false);
        showSelectButtonEnable(true);
        // 地图定位到当前位置
        setMapDisplayZoomByLatLng(mMapCenterLatLng, mMapCameraZoom);
    }

    private void getDataFromResult(Intent result) {
        if (result == null) {
            return;
        }
        // Missing coordinates default to 0. Title and subtitle change only when present, so an
        // absent subtitle keeps the previous text.
        double latitude = IntentHelper.getDoubleExtra(result, "latitude", 0);
        double longitude = IntentHelper.getDoubleExtra(result, "longitude", 0);
        mMapCenterLatLng = new HwLatLng(latitude, longitude);
        mChooseLocationData.setLatitude(latitude);
        mChooseLocationData.setLongitude(longitude);
        IntentHelper.getStringExtra(result, "title").ifPresent(title -> {
            mChooseLocationData.setTitle(title);
            mAddressTitle.setText(title);
        });
        IntentHelper.getStringExtra(result, "subtitle").ifPresent(subTitle -> {
            mChooseLocationData.setSubTitle(subTitle);
            mAddressSubTitle.setText(subTitle);
        });
    }

    private void getDataFromArgument() {
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }
        // 获取地图Op类型
        mOpType = BundleHelper.getInt(argument, "extra_op", 0);
        // 获取是否为预览模式
        isPreviewMode = isPreviewMode();
        // An empty or unparsable note still leaves preview mode on with its coordinates. Title and
        // subtitle then stay null and the zoom keeps the field's default of 0.0f.
        if (isPreviewMode) {
            // 获取预览地点的经纬度
            double latitude = BundleHelper.getDouble(argument, "latitude", 0);
            double longitude = BundleHelper.getDouble(argument, "longitude", 0);
            mPreviewLatLng = new HwLatLng(latitude, longitude);

            String fileNoteStr = BundleHelper.getString(argument, "file_note", "");
            // 对fileNoteStr的判断
            if (TextUtils.isEmpty(fileNoteStr)) {
                LogUtils.i(TAG, "getDataFromArgument: fileNote is empty.");
                return;
            }
            Map<String, String> fileNoteMap = JsonUtils.fromJson(fileNoteStr, new MapTypeToken().getType());
            // 对fileNoteMap的判断
            if (fileNoteMap == null) {
                LogUtils.i(TAG, "getDataFromArgument: fileNoteMap is null.");
                return;
            }
            mPreviewAddressTitle = fileNoteMap.get("title");
            mPreviewAddressSubTitle = fileNoteMap.get("subtitle");
            // The value passed when map_zoom cannot be used is 1.0f; a note holding "15.0" gives
            // 15.0f.
            mMapCameraZoom = NumericUtils.parseFloat(fileNoteMap.get("map_zoom"), 1.0f);
        }
    }

    /**
     * 判断当前是否展示预览模式
     */
    private boolean isPreviewMode() {
        LogUtils.i(TAG, "isPreviewMode");
        // Op type 2 is the only value that selects preview.
        return mOpType == 2;
    }

    private void getLocationData(HwMapLocation amapLocation) {
        LogUtils.i(TAG, "getLocationData");
        mMyLatitude = amapLocation.getLatitude();
        mMyLongitude = amapLocation.getLongitude();
        mMyLatLonPoint = new HwLatLonPoint(mMyLatitude, mMyLongitude);
        mMyCurrentLatLng = new HwLatLng(mMyLatitude, mMyLongitude);
        mMyAddress = amapLocation.getAddress();
        mMyCity = amapLocation.getCity();
        mMyCityCode = amapLocation.getCityCode();
    }

    /**
     * 检索Poi
     */
    private void handlePoiSearch(String city, String cityCode, HwLatLonPoint latLonPoint) {
        LogUtils.i(TAG, "handlePoiSearch");
        if (latLonPoint == null) {
            LogUtils.i(TAG, "handlePoiSearch: latLonPoint is null");
            return;
        }
        // Empty keyword with the city and city code from the fix. Results are sorted by distance,
        // limited to LOCATION_SHOW_NUMBER within LOCATION_SHOW_RADIUS, and come back in
        // mPoiSearchListener.
        mPoiQuery = new HwQuery(city, "", cityCode);
        mPoiQuery.setDistanceSort(true);
        // 限制POI的显示数目
        mPoiQuery.setPageSize(LOCATION_SHOW_NUMBER);
        mPoiSearch.setQuery(mPoiQuery);
        // 参数1是纬度，参数2是经度，参数3是搜索半径
        HwSearchBound searchBound =
            new HwSearchBound(latLonPoint.getLatitude(), latLonPoint.getLongitude(), LOCATION_SHOW_RADIUS);
        mPoiSearch.setBound(searchBound);
        // 异步搜索
        mPoiSearch.searchPOIAsyn();
    }

    private void addPreviewMarker(HwLatLng latlng) {
        LogUtils.i(TAG, "addPreviewMarker");
        // 创建标记点
        HwMarkerOptions options = constructMarkerOptions();
        // 添加标记点
        mMapCenterMarker = mMap.addMarker(options);
        // In preview the marker is placed at the shared coordinates, so it moves with the map.
        mMapCenterMarker.setPosition(latlng);
    }

    private void addMarkerToMapCenter() {
        LogUtils.i(TAG, "addMarkerToMapCenter");
        // 获取地图中心点
        HwLatLng mapCenter = mMap.getCameraPosition().getTarget();
        // The centre is turned into screen pixels once, when the map loads. Pinning the marker by
        // pixels keeps it in the middle of the screen while the camera target under it becomes the
        // picked point.
        Point screenPosition = mMap.toScreenLocation(mapCenter);

        // 创建并添加标记点
        HwMarkerOptions options = constructMarkerOptions();
        mMapCenterMarker = mMap.addMarker(options);
        // 标记点始终显示在屏幕中央
        mMapCenterMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    private HwMarkerOptions constructMarkerOptions() {
        LogUtils.i(TAG, "constructMarkerOptions");
        HwMarkerOptions options = new HwMarkerOptions();
        Bitmap bitmap = drawableToBitmap(
            mContext.getResources().getDrawable(R.drawable.ic_im_location_marker, mContext.getTheme()));
        // 设置标记点的锚点为图标中心
        options.anchor(0.5f, 0.5f);
        options.icon(bitmap);
        return options;
    }

    private void startJumpAnimation(HwLatLng latlng) {
        LogUtils.i("startJumpAnimation");
        if (latlng != null) {
            // The target is the marker's screen point moved up by MARKER_JUMP_HEIGHT in pixels,
            // then converted back to coordinates.
            Point point = mMap.toScreenLocation(latlng);
            point.y -= DensityUtils.dp2px(mContext, MARKER_JUMP_HEIGHT);
            HwLatLng upPoint = mMap.fromScreenLocation(point);
            HwTranslateAnimation translateUpAnimation = new HwTranslateAnimation(upPoint);
            // 设置一个插值发生器
            translateUpAnimation.setInterpolator(new MyInterpolator());
            translateUpAnimation.setDuration(MARKER_JUMP_TIME);
            // Nothing animates until onMapLoaded has created the marker.
            if (mMapCenterMarker != null) {
                mMapCenterMarker.setAnimation(translateUpAnimation);
                mMapCenterMarker.startAnimation();
            }
        } else {
            LogUtils.e("startJumpAnimation: latLng is null");
        }
    }

    private void getDetailAddress(HwRegeocodeResult regeocodeResult) {
        LogUtils.i(TAG, "getDetailAddress");
        // An empty title turns both lines into the unknown-location text. The views are updated
        // through an EventBus post, which onUpdateAddressTitle receives on the main thread because
        // of ThreadMode.MAIN.
        mCityCode = regeocodeResult.getCityCode();
        String title = getAddressTile(regeocodeResult);
        String subTitle = regeocodeResult.getFormatAddress();
        if (TextUtils.isEmpty(title)) {
            title = mContext.getResources().getString(R.string.im_chat_location_unknown_location);
            subTitle = mContext.getResources().getString(R.string.im_chat_location_unknown_location);
        }
        mChooseLocationData.setTitle(title);
        mChooseLocationData.setSubTitle(subTitle);
        // 设置地址文本
        EventBus.getDefault().post(new UpdateAddressTitleEvent(title, subTitle));
    }

    private String getAddressTile(HwRegeocodeResult regeocodeResult) {
        // Joins the parts with no separators: province "A", city "B" and district "C" give "ABC".
        return regeocodeResult.getProvince() + regeocodeResult.getCity() + regeocodeResult.getDistrict();
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap; a null drawable
        // gives null. The drawable needs a positive intrinsic width and height for createBitmap.
        if (drawable == null) {
            return null;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, drawableWidth, drawableHeight);
        drawable.setBounds(rect);
        drawable.draw(canvas);
        return bitmap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAddressTitle(UpdateAddressTitleEvent event) {
        // A null event or missing views skip the update. Showing the text also ends loading and
        // enables select.
        if (event == null || mAddressTitle == null || mAddressSubTitle == null) {
            return;
        }
        mAddressTitle.setText(event.getAddressTitle());
        mAddressSubTitle.setText(event.getAddressSubTitle());

        showAddressLoading(false);
        showSelectButtonEnable(true);
    }

    /**
     * 判断地图App是否存在
     */
    private void setMapAppExist(String packageName) {
        // The package check runs in the background; only onPostExecute, on the main thread, writes
        // isMapAppExist.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... packageName) {
                String mapPackageName = packageName[0];
                return MessageUtils.checkApkExist(mContext, mapPackageName);
            }

            @Override
            protected void onPostExecute(Boolean isApkExisted) {
                isMapAppExist = isApkExisted;
            }
        }.execute(packageName);
    }

    /**
     * 调用系统自带的浏览器到达导航界面
     */
    private void openBrowserToGuide() {
        LogUtils.i(TAG, "openBrowserToGuide");
        if (mContext == null) {
            LogUtils.i(TAG, "openBrowserToGuide: mContext is null, return.");
            return;
        }
        // The route runs from the current fix to the preview point, each written as longitude,
        // latitude and a label. A missing point becomes 0, and STRING_AND joins the from, to and
        // mode segments.
        String uriString =
            mContext.getResources().getString(R.string.im_location_web_navigation_url_begin) + mContext.getResources()
                .getString(R.string.im_location_web_navigation_url_from) + (mMyCurrentLatLng == null ? 0
                : mMyCurrentLatLng.longitude) + STRING_COMMA + (mMyCurrentLatLng == null ? 0
                : mMyCurrentLatLng.latitude) + STRING_COMMA + mContext.getResources()
                .getString(R.string.im_location_web_navigation_starting_point) + STRING_AND + mContext.getResources()
                .getString(R.string.im_location_web_navigation_url_to) + (mPreviewLatLng == null ? 0
                : mPreviewLatLng.longitude) + STRING_COMMA + (mPreviewLatLng == null ? 0
                : mPreviewLatLng.latitude) + STRING_COMMA + mContext.getResources()
                .getString(R.string.im_location_web_navigation_end_point) + STRING_AND + mContext.getResources()
                .getString(R.string.im_location_web_navigation_mode_car);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        IntentExEx.addHwFlags(intent, 16);
        // The view intent is routed through MessageUtils toward the default browser package before
        // it is started.
        Intent webNavigationIntent =
            MessageUtils.getDefaultHuweiPackageIntent(mContext, intent, MessageUtils.getDefaultBrowserPackageName(mContext));
        ActivityHelper.startActivity(mContext, webNavigationIntent);
    }

    private void getMapScreenShot() {
        LogUtils.e(TAG, "getMapScreenShot");
        // 获取屏幕快照
        mMap.getMapScreenShot(mMapScreenShotListener);
    }

    private void saveMapScreenShotBitMap(Bitmap bitmap) {
        LogUtils.i(TAG, "saveMapScreenShotBitMap");
        // Runs on a ThreadExecutor thread. An empty path stops the save, so no message is sent and
        // the screen stays open without a result.
        String mapScreenShotPath = FileHelper.generateFilePath(mContext, "mapScreenShot_", ".jpg");
        if (TextUtils.isEmpty(mapScreenShotPath)) {
            LogUtils.i(TAG, "saveMapScreenShotBitMap: mapScreenShotPath is null.");
            return;
        }
        FileUtils.saveFile(mapScreenShotPath, CaptureUtils.getBytesFromBitmap(bitmap));
        // The path goes to handler, which runs on the main looper, so the result is set and the
        // activity finished on the UI thread.
        Message message = Message.obtain();
        message.what = IM_SEND_LOCATION;
        message.obj = mapScreenShotPath;
        // 决定是否关闭页面
        handler.sendMessage(message);
        LogUtils.i(TAG, "saveMapScreenShotBitMap finish.");
    }

    private void handleSendMessageWithScreenShot(Message msg) {
        LogUtils.i(TAG, "handleSendMessageWithScreenShot");
        // Only a String payload is accepted. If the activity is gone or already finishing, no
        // result is set.
        if (!(msg.obj instanceof String)) {
            return;
        }
        String path = (String) msg.obj;
        mSendData.putExtra("location_path", path);
        IntentExEx.addHwFlags(mSendData, 16);
        // 设置结果并退出地图页面
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, mSendData);
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    /**
     * Gives Gson the generic Map<String, String> type it needs to parse file_note.
     */
    private static class MapTypeToken extends TypeToken<Map<String, String>> {
    }

    /**
     * A grant rechecks GPS and network and may restart location; a denial finishes the hosting
     * activity.
     */
    private class MyCheckPermissionCallback implements CheckPermissionCallback {
        @Override
        public void onGranted() {
            LogUtils.i(TAG, "checkPermission: onGranted");
            checkLocationAndNetError();
        }

        @Override
        public void onDenied(List<String> list) {
            LogUtils.i(TAG, "checkPermission: onDenied");
            ActivityHelper.finishActivity(mContext);
        }
    }

    /**
     * Adds the marker once the map has loaded: at the preview point in preview, otherwise pinned
     * to the screen centre.
     */
    private class MyOnMapLoadedListener implements HwOnMapLoadedListener {
        @Override
        public void onMapLoaded() {
            // 首次进入之后，需要添加地点标志点
            LogUtils.i(TAG, "onMapLoaded");
            if (isPreviewMode) {
                addPreviewMarker(mPreviewLatLng);
            } else {
                addMarkerToMapCenter();
            }
        }
    }

    private class MyOnCameraChangeListener implements HwOnCameraChangeListener {
        @Override
        public void onCameraChange(HwCameraPosition cameraPosition) {
            LogUtils.i(TAG, "onCameraChange");
            // In pick mode, a camera move not caused by a search result shows loading and disables
            // select until the new address arrives.
            if (!isPreviewMode && !isBackFromSearch) {
                showAddressLoading(true);
                showSelectButtonEnable(false);
            }
        }

        @Override
        public void onCameraChangeFinish(HwCameraPosition cameraPosition) {
            LogUtils.i(TAG, "onCameraChangeFinish");
            if (cameraPosition == null) {
                LogUtils.i(TAG, "onCameraChangeFinish: cameraPosition is null.");
                return;
            }
            // A normal move stores the new centre as the chosen coordinates and reverse-geocodes
            // it on a worker thread, while a search-driven move keeps the searched point. Either
            // way the marker jumps and the flag is cleared, so only the first finish after a
            // search is exempt.
            if (!isPreviewMode) {
                if (cameraPosition.getTarget() != null && !isBackFromSearch) {
                    LogUtils.i(TAG, "onCameraChangeFinish");
                    mMapCenterLatLng = cameraPosition.getTarget();
                    mChooseLocationData.setLatitude(mMapCenterLatLng.latitude);
                    mChooseLocationData.setLongitude(mMapCenterLatLng.longitude);
                    ThreadExecutor.getInstance().execute(new MyRunnable());
                }
                // 显示跳动动画
                startJumpAnimation(mMapCenterLatLng);
                isBackFromSearch = false;
            }
            // 获取目前的缩放倍率
            mMapCameraZoom = cameraPosition.getZoom();
            // Zoom is tracked in both modes, so the note and the recentring use the latest zoom.
            LogUtils.i(TAG, "onCameraChangeFinish: mMapCameraZoom is " + mMapCameraZoom);
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Reads mMapCenterLatLng when it runs on the worker thread and requests its address
            // within REGEO_QUERY_RANGE; the result comes back through mGeocodeSearchListener.
            if (mMapCenterLatLng == null) {
                return;
            }
            HwLatLonPoint latLonPoint =
                new HwLatLonPoint(mMapCenterLatLng.latitude, mMapCenterLatLng.longitude);
            mGeocodeSearch.getFromLocationAsyn(latLonPoint, REGEO_QUERY_RANGE, 1);
        }
    }

    /**
     * Maps progress to a fraction that rises to 0.5 and falls back to 0. Input 0 gives 0, 0.25
     * gives 0.5-2*0.0625=0.375, 0.5 gives 0.5, 0.75 gives 0.5-sqrt(0.25*0.75)≈0.067, and 1 gives
     * 0.5-sqrt(0.5*0.5)=0, so the animation ends where it started.
     */
    private static class MyInterpolator implements Interpolator {
        private static final float NUMBER_TWO = 2.0f;

        private static final float FLOAT_ACCURACY = 0.5f;

        private static final float FLOAT_ACCURACY_THREE = 1.5f;

        @Override
        public float getInterpolation(float input) {
            // 反弹效果
            if (input <= FLOAT_ACCURACY) {
                // First half: a parabola from 0 at input 0 up to 0.5 at input 0.5.
                return FLOAT_ACCURACY - NUMBER_TWO * (FLOAT_ACCURACY - input) * (FLOAT_ACCURACY - input);
            }
            // Second half: 0.5 minus the arc sqrt((x-0.5)(1.5-x)), which grows from 0 to 0.5
            // between x=0.5 and x=1. Math.sqrt returns a double, hence the conversion to float.
            return NumericUtils.convertDoubleToFloat(FLOAT_ACCURACY
                - Math.sqrt(((input - FLOAT_ACCURACY) * (FLOAT_ACCURACY_THREE - input))));
        }
    }
}
