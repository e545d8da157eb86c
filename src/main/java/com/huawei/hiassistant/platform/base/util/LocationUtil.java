/*
 * Produces the device position as a "longitude,latitude" string from one shared instance.
 * getLngAndLat first checks that a provider is enabled. It then tries the network provider's last
 * known fix, then the GPS provider's, and when both are empty it falls back to an encrypted copy
 * kept in the session state; a fresh result is encrypted back into that store. Each provider
 * attempt also registers a listener (10 min, 1 km), and those listeners write later fixes into the
 * shared mLocationInfo field and the store before unregistering. getErrorCode lets a caller
 * explain an empty result.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

/**
 * 定位方式
 *
 */
public class LocationUtil {
    /**
     * Matches the two comma-separated parts, longitude then latitude, that this class writes.
     */
    public static final int LNG_AND_LAT_EXIST_SIZE = 2;
    private static final String COMMA = ",";
    private static final String TAG = "LocationUtils";
    /**
     * 10min
     */
    private static final int TIME_INTERVAL_OF_SCAN = 10 * 60 * 1000;
    /**
     * 1km
     */
    private static final int MIN_DISTANCE_OF_SCAN = 1000;
    /**
     * Latest result, shared by getLngAndLat and both listeners. A listener can overwrite it with a
     * newer fix or clear it when a provider is disabled, so its value can change between calls.
     */
    private String mLocationInfo = "";

    /**
     * One listener object per provider, so removeLocationUpdates can unregister both; they share
     * the InnerLocationListener behaviour.
     */
    private LocationListener mGpsLocationListener = new InnerLocationListener();
    private LocationListener mNetworkLocationListener = new InnerLocationListener();

    private LocationUtil() {
    }

    /**
     * The instance is built the first time SingletonHolder is loaded, and class loading guarantees
     * it is built only once.
     */
    public static LocationUtil getInstance() {
        return LocationUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Checks only the fine-location permission, while the network path requires fine and coarse.
     * The listener is registered before the last known fix is read, so a later GPS fix can still
     * reach mLocationInfo when the cached fix is null. Returns "" for a null context, missing
     * permission, missing manager or no fix.
     */
    @SuppressLint("MissingPermission")
    @NonNull
    private String getLngAndLatWithGps(Context context) {
        KitLog.debug(TAG, "getLngAndLatWithGps");
        String locationInfo = "";
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLatWithGps context is null.");
            return locationInfo;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                KitLog.error(TAG, "get locationManager fail");
                return locationInfo;
            }
            //取GPS定位(10min, 1000m listen once)
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_INTERVAL_OF_SCAN, MIN_DISTANCE_OF_SCAN,
                    mGpsLocationListener);
            //返回最后已知位置。可能是null
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Longitude comes first, e.g. latitude 31.2 and longitude 121.5 give "121.5,31.2".
                locationInfo = longitude + COMMA + latitude;
            } else {
                KitLog.warn(TAG, "get location info by GPS_PROVIDER is null.");
            }
        }
        return locationInfo;
    }

    /**
     * Same flow as the GPS path, but gated by hasPermission (fine and coarse) and using the
     * network provider and its own listener.
     */
    @SuppressLint("MissingPermission")
    @NonNull
    private String getLngAndLatWithNetwork(Context context) {
        KitLog.debug(TAG, "getLngAndLatWithNetwork");
        String locationInfo = "";
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLatWithNetwork context is null.");
            return locationInfo;
        }
        if (hasPermission(context)) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                KitLog.error(TAG, "get locationManager fail");
                return locationInfo;
            }
            //取网络定位(10min, 1000m listen once)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_INTERVAL_OF_SCAN, MIN_DISTANCE_OF_SCAN,
                    mNetworkLocationListener);
            //返回最后已知位置。可能是null
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                locationInfo = longitude + COMMA + latitude;
            } else {
                KitLog.warn(TAG, "get location info by NETWORK_PROVIDER is null.");
            }
        }
        return locationInfo;
    }

    /**
     * The stored value is AES-encrypted by setLocationToCache, so it is decrypted here. An empty
     * store yields "".
     */
    private String getLocationFromCache() {
        String locationInfo = ModuleInstanceFactory.State.platformState().getSessionState().getLocationInfo();
        if (!TextUtils.isEmpty(locationInfo)) {
            return WhiteboxCipher.decrypt4Aes(locationInfo);
        }
        return "";
    }

    /**
     * Both fine and coarse location must be granted; a null context counts as no permission.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(Context context) {
        KitLog.debug(TAG, "hasPermission");
        if (context == null) {
            KitLog.error(TAG, "context is null");
            return false;
        }
        int permission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        KitLog.debug(TAG, " ACCESS_FINE_LOCATION permission is : {}", permission);
        int coarsePermission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        KitLog.debug(TAG, " ACCESS_COARSE_LOCATION permission is : {}", coarsePermission);
        // 0 is PackageManager.PERMISSION_GRANTED, so if either permission is denied the result is
        // false.
        if (permission != 0 || coarsePermission != 0) {
            KitLog.warn(TAG, "please request ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    /**
     * Empty values are not stored, so an earlier good position survives a failed lookup.
     */
    private void setLocationToCache(String lngAndLat) {
        if (!TextUtils.isEmpty(lngAndLat)) {
            ModuleInstanceFactory.State.platformState().getSessionState().setLocationInfo(WhiteboxCipher.encrypt4Aes(lngAndLat));
        }
    }

    /**
     * Checks run in order: missing permission is reported before a disabled location service.
     * ERROR_PHONE is returned when both checks pass, so SUCCESS never comes from here.
     */
    public int getErrorCode(Context context) {
        if (!hasPermission(context)) {
            return LocationCode.ERROR_PERMISSION;
        } else if (!isLocationServiceOn(context)) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        } else {
            return LocationCode.ERROR_PHONE;
        }
    }

    /**
     * 获取经纬度
     *
     * @param context context
     * @return 经纬度，格式：经度,纬度（0,0）具体看 java doc
     */
    @NonNull
    public String getLngAndLat(Context context) {
        KitLog.debug(TAG, "getLngAndLat");
        String locationInfo = "";
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLat context is null.");
            return locationInfo;
        }
        // Returns "" without touching mLocationInfo when permission is missing or both providers
        // are off, so no listener is registered in that case.
        if (!isLocationServiceOn(context)) {
            return locationInfo;
        }
        //先通过网络方式定位,定位失败再通过GPS方式定位
        mLocationInfo = getLngAndLatWithNetwork(context);
        if (TextUtils.isEmpty(mLocationInfo)) {
            mLocationInfo = getLngAndLatWithGps(context);
        }
        //定位不成功，取上次定位结果（解决第一次定位就定位不上和定位信号无任何汇报的问题）
        if (TextUtils.isEmpty(mLocationInfo)) {
            // Falls back to the last stored position, which may be from an earlier session call.
            mLocationInfo = getLocationFromCache();
        } else {
            // Only a freshly read position is stored; a cached one is not written back.
            setLocationToCache(mLocationInfo);
        }
        // Listeners are removed once any result exists, fresh or cached. When nothing was found
        // they stay registered, so a later fix can still arrive through InnerLocationListener.
        if (!TextUtils.isEmpty(mLocationInfo)) {
            removeLocationUpdates(context);
        }
        return mLocationInfo;
    }

    /**
     * 查看系统设置中是否打开位置信息
     *
     * @param context context
     * @return true: 打开成功   false：未成功打开位置信息
     */
    public boolean isLocationServiceOn(Context context) {
        KitLog.debug(TAG, "isLocationServiceOn");
        // False without permission even when providers are on; true when either the GPS or the
        // network provider is enabled.
        if (hasPermission(context)) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                KitLog.error(TAG, "get locationManager fail");
                return false;
            }
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            //没有可用的位置信息提供者
            if (!isGpsProvider && !isNetworkProvider) {
                KitLog.warn(TAG, "location service is off.");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 只定位一次，到达目的后须调用此方法移除定位监听
     */
    @SuppressLint("MissingPermission")
    public void removeLocationUpdates(Context context) {
        KitLog.debug(TAG, "removeLocationUpdates");
        //移除位置监听
        if (context != null && hasPermission(context)) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager != null) {
                locationManager.removeUpdates(mGpsLocationListener);
                locationManager.removeUpdates(mNetworkLocationListener);
            }
        }
    }

    /**
     * Holder class for lazy, once-only creation of the shared instance.
     */
    public static class SingletonHolder {
        private static final LocationUtil INSTANCE = new LocationUtil();

        private SingletonHolder() {
        }
    }

    /**
     * 预留位置消息通知措施
     */
    public class InnerLocationListener implements LocationListener {
        private InnerLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Any fix from either provider overwrites the shared result and is stored encrypted.
            // It then removes both listeners, so one update is consumed per registration round.
            // The application context comes from IAssistantConfig because no context is passed to
            // this callback.
            if (location != null) {
                KitLog.debug(TAG, "onLocationChanged");
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                mLocationInfo = longitude + COMMA + latitude;
                setLocationToCache(mLocationInfo);
                removeLocationUpdates(IAssistantConfig.getInstance().getAppContext());
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            KitLog.debug(TAG, "onProviderDisabled, provider={}", provider);
            // Clears only the shared field. The encrypted copy in the session state is kept, so
            // getLngAndLat can still fall back to it.
            mLocationInfo = "";
        }

        @Override
        public void onProviderEnabled(String provider) {
            KitLog.debug(TAG, "onProviderEnabled, provider={}", provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            KitLog.debug(TAG, "onStatusChanged, provider=" + provider + ", status=" + status);
        }
    }

    /**
     * 返回码
     *
     */
    public static class LocationCode {
        public static final int SUCCESS = 0;
        public static final int ERROR_LOCATION_SERVICE = 1;
        public static final int ERROR_PERMISSION = 2;
        public static final int ERROR_PHONE = 3;
    }
}
