/*
 * Shows a list of nearby places to pick as a post's location. A location client sends each
 * position fix to updateCurrentLocation, which starts a details query that may supply the city and
 * a POI query whose results rebuild the list as the default entry, then the city, then each place.
 * Picking an entry, or a title returned from the search screen, puts it into the result intent
 * under "location_address_choose" and finishes the host. The lifecycle callbacks and a network
 * listener share isNetworkAvailable and isGetLocation, which decide the error banners and whether
 * location restarts when the network comes back.
 */
package com.huawei.moments.publish.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.locationsearch.MapLocationSearchActivity;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.location.map.InBoundPoiQueryApi;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;
import com.huawei.meetime.location.map.SdkFactoryApi;
import com.huawei.meetime.location.model.MapLatLonPoint;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class LocationFragment extends Fragment {
    /**
     * Passed when the search screen is launched and matched again in onActivityResult, so that
     * only a result from that screen is used as a chosen place.
     */
    private static final int REQUEST_CODE_LOCATION_SEARCH = 1001;
    private static final String TAG = "LocationFragment";
    private Context mContext;
    private RecyclerView mLocationListView;
    private LocationAdapter mAdapter;
    /**
     * The adapter receives this list, and updatePoiLocationDataList clears and refills it for each
     * POI result.
     */
    private List<Locations> mDatas = new ArrayList<>();

    // 是否已经开启定位
    private boolean isGetLocation;
    /**
     * Filled in onCreate from the arguments, or the default address string if none is given, so
     * the adapter can mark the current choice.
     */
    private String mSelectedAddress = null;
    private Activity mAttachedActivity = null;

    /**
     * networkChangeProcess changes this only when the availability actually changes, and the value
     * is read again from connectivity in onCreate and initLocationNetworkError.
     */
    private volatile boolean isNetworkAvailable;

    private NetworkStatusManager mNetworkStatusManager;
    /**
     * Keeps the last fix so that MyRunnable can query its details again after the network returns.
     */
    private double currentLat;
    private double currentLon;

    // 获取城市
    private String mCity;
    /**
     * Bound to the main looper, so the network callbacks posted through it run on the UI thread
     * where the banners are changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 标记当前定位未开启状态下的不可用Layout
    private View mErrorLocationBanner;

    // 标记当前网络未连接状态下的不可用Layout
    private View mErrorNetworkBanner;
    private final LocationClientApi locationClient;
    private final LocationClientApi.LocationClientContract locationClientContract;
    private final LocationDetailsQueryApi locationDetailsQuery;
    private final LocationDetailsQueryApi.DetailsQueryContract locationDetailsQueryContract;
    private final InBoundPoiQueryApi poiQuery;
    private final InBoundPoiQueryApi.PoiQueryContract poiQueryContract;

    private final LocationAdapter.OnItemClickListener mItemClickListener = address -> processLocationChoose(address);

    /**
     * The clients and their callbacks are final and are created here, so they exist before any
     * lifecycle method uses them.
     */
    public LocationFragment() {
        SdkFactoryApi instance = SdkFactoryApi.create();
        locationClient = instance.createLocationClient();
        // The four values are passed in order to updateCurrentLocation(lat, lon, region, city), so
        // the third becomes region and the fourth becomes city.
        locationClientContract = (lat, lon, address, region) ->
                updateCurrentLocation(
                        lat,
                        lon,
                        address,
                        region);
        locationDetailsQuery = instance.createLocationDetailsQuery();
        // The place name from the details result is ignored; only its city reaches updateCity.
        locationDetailsQueryContract = (name, city) -> updateCity(city);
        poiQuery = instance.createInBoundPoiQuery();
        poiQueryContract = list->
                updatePoiLocationDataList(list);
    }

    private final NetworkStatusManager.NetworkStatusListener mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            // Both calls run on the main thread, and networkChangeProcess updates the flag before
            // the banners are checked against it.
            mHandler.post(() -> {
                networkChangeProcess(isAvailable);
                checkLocationAndNetError();
            });
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
        }
    };

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSelectedAddress = BundleHelper.getString(getArguments(), "location_address_choose",
            getResources().getString(R.string.msg_publish_default_address));
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        // The listener stays registered until onDestroy removes it.
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_location_fragment, container, false);

        MeeTimeToolBar meeTimeToolBar = view.findViewById(R.id.mt_hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
        } else {
            Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolbar.");
            } else {
                // The title bar and search menu are set up only when the host is LocationActivity;
                // any other host gets the list without them.
                if (mAttachedActivity instanceof LocationActivity) {
                    UiUtils.initActionBar(R.string.msg_publish_location, toolbar, (LocationActivity) mAttachedActivity, true);

                    toolbar.inflateMenu(R.menu.mt_menu_search_location);
                    MenuItem item = toolbar.getMenu().findItem(R.id.search_location);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setOnMenuItemClickListener(item1 -> {
                        LogUtils.info(TAG, "Goto search location.");
                        Intent intent = new Intent(mContext, MapLocationSearchActivity.class);
                        LocationFeatureInstallUtils.startActivityForResult(LocationFragment.this, intent, REQUEST_CODE_LOCATION_SEARCH);
                        return false;
                    });
                }
            }
        }

        mLocationListView = view.findViewById(R.id.location_list);
        mAdapter = new LocationAdapter(mContext, mItemClickListener, mSelectedAddress);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mLocationListView.setLayoutManager(linearLayoutManager);
        mLocationListView.setAdapter(mAdapter);

        // Shows the default entry before the first POI result arrives and replaces the list.
        mDatas.add(new Locations(getResources().getString(R.string.msg_publish_default_address), ""));
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();

        initMap(view);
        initLocationNetworkError(view);

        RingUtil.adjustMargin(getActivity(), view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays true from onResume until onStop, so a network that returns while the screen is
        // hidden does not restart location.
        isGetLocation = true;
        locationClient.onResume();
        checkLocationAndNetError();
    }

    @Override
    public void onStart() {
        super.onStart();
        locationClient.onStart();
        // Finishes the host right away if location permission is missing; otherwise it refreshes
        // the banners.
        checkPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        isGetLocation = false;
        locationClient.onStop();
    }

    private void checkPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(mContext);
        if (!permissionManager.checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "onResume: the location permission is false.");
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                if (ActivityHelper.isActivityActive(activity)) {
                    ActivityHelper.finishActivityNotAnimate(activity);
                }
            });
        } else {
            checkLocationAndNetError();
        }
    }

    private void initMap(View view) {
        // Every fix reaches updateCurrentLocation through the contract.
        locationClient.startLocation(getContext(), locationClientContract);
    }

    private void updateCity(String city) {
        // The first non-empty city is kept: if mCity is "A", a later "B" is ignored, while a null
        // or empty value leaves it unset.
        if (TextUtils.isEmpty(mCity)) {
            mCity = city;
        }
    }

    private void updateCurrentLocation(double lat, double lon, String region, String city) {
        currentLat = lat;
        currentLon = lon;
        // The POI query below reads mCity, so the city comes from whichever supplies a non-empty
        // one first, this details callback or updateCity(city).
        locationDetailsQuery.queryLocationDetails(getContext(), lat, lon, locationDetailsQueryContract);
        updateCity(city);
        MapLatLonPoint point = new MapLatLonPoint(lat, lon);
        poiQuery.queryPoiInbound(mContext, region, mCity, point, poiQueryContract);
    }

    private void updatePoiLocationDataList(List<MapLocationData> list) {
        // The list is cleared first, so each new POI result replaces the earlier entries instead
        // of adding to them.
        mDatas.clear();
        // getContext() is used only while the fragment is added; when it is detached, the default
        // entry is left out.
        if (isAdded()) {
            mDatas.add(new Locations(getContext().getResources().getString(R.string.msg_publish_default_address), ""));
        }
        if (!TextUtils.isEmpty(mCity)) {
            mDatas.add(new Locations(mCity, ""));
        }
        // Each place becomes an entry of its title and subtitle, in the order the query returned
        // them.
        list.stream().map(mapLocationData ->
                new Locations(mapLocationData.getTitle(), mapLocationData.getSubTitle()))
                .forEach(locations -> mDatas.add(locations));
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    private void networkChangeProcess(boolean isAvailable) {
        // Only changes of state act: for example, going from unavailable to available sets the
        // flag and may restart location, and a repeated true or false only logs.
        if (isAvailable && !isNetworkAvailable) {
            isNetworkAvailable = true;
            if (isGetLocation) {
                // Runs the details query again on a worker thread with the stored coordinates and
                // also starts a new location request.
                ThreadExecutor.getInstance().execute(new MyRunnable());
                locationClient.startLocation(getContext(), locationClientContract);
            }
        } else if (!isAvailable && isNetworkAvailable) {
            isNetworkAvailable = false;
        } else {
            LogUtils.info(TAG, "onAvailableChange else branch");
        }
    }

    private void initLocationNetworkError(View view) {
        mErrorLocationBanner = view.findViewById(R.id.mt_location_error_no_location);
        mErrorNetworkBanner = view.findViewById(R.id.mt_location_error_no_network);
        // Reads connectivity again when the view is built, because the flag may have changed since
        // onCreate.
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(mContext);
        checkLocationAndNetError();
        // Tapping a banner calls the helper for location or network settings, so the user can fix
        // the problem shown.
        mErrorLocationBanner.setOnClickListener(v -> MsgAndMtUtils.setLocation(mContext));
        mErrorNetworkBanner.setOnClickListener(v -> MsgAndMtUtils.setNetwork(mContext));
    }

    /**
     * Runs on the executor from networkChangeProcess and uses the last stored currentLat and
     * currentLon.
     */
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            locationDetailsQuery.queryLocationDetails(getContext(), currentLat, currentLon, locationDetailsQueryContract);
        }
    }

    private void processLocationChoose(String address) {
        Intent intent = new Intent();
        // Uses the same key that onCreate reads, so the host gets back the chosen place in the
        // form it passed in.
        intent.putExtra("location_address_choose", address);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (ActivityHelper.isActivityActive(activity)) {
                activity.setResult(Activity.RESULT_OK, intent);
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        });
    }

    // 根据网络与GPS的状态动态显示错误界面
    private void checkLocationAndNetError() {
        // The banners are hidden only when location is enabled and the network is available.
        if (MsgAndMtUtils.isLocationEnabled(mContext) && isNetworkAvailable) {
            showLocationOrNetErrorView(false);
        } else {
            showLocationOrNetErrorView(true);
        }
    }

    // 显示layout or 隐藏layout
    private void showLocationOrNetErrorView(boolean flag) {
        if (flag) {
            // If both location and network are unavailable, only the location banner shows,
            // because that check comes first.
            if (!MsgAndMtUtils.isLocationEnabled(mContext)) {
                mErrorNetworkBanner.setVisibility(View.GONE);
                mErrorLocationBanner.setVisibility(View.VISIBLE);
            } else {
                mErrorLocationBanner.setVisibility(View.GONE);
                mErrorNetworkBanner.setVisibility(View.VISIBLE);
            }
        } else {
            mErrorLocationBanner.setVisibility(View.GONE);
            mErrorNetworkBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes and request codes are only logged; a successful search result with a
        // "title" extra is handled as a choice from the list, and one without it is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCATION_SEARCH) {
                LogUtils.info(TAG, "onActivityResult: REQUEST_CODE_LOCATION_SEARCH");
                IntentHelper.getStringExtra(data, "title").ifPresent(title -> processLocationChoose(title));
            }
        }
    }
}
