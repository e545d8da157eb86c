/*
 * Wraps HwMapLocationClient to feed device location updates to a LocationClientContract, and
 * converts GPS coordinates on request. Two fields carry the state. While the client field is set,
 * the start methods do nothing. The listener is built once and kept, so updates go to the contract
 * given with the first start. Lifecycle methods act only while a client exists, and onDestroy
 * drops the client but keeps the listener.
 */
package com.huawei.meetime.location.mapfeature.map;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.featurelayer.sharedfeature.map.HwCoordType;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocation;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClient;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClientOption;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationListener;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.services.HwCoordinateConverter;
import com.huawei.meetime.location.map.LocationClientApi;

/**
 * LocationClient
 */
public class LocationClient implements LocationClientApi {
    private static final String TAG = "LocationClient";

    /**
     * Length of the array getHwLatLng returns: index 0 is latitude, 1 is longitude.
     */
    private static final int PARAM_NUMBER = 2;

    /**
     * Null until a start method runs and again after onDestroy.
     */
    private HwMapLocationClient mLocationClient;

    /**
     * 位置信息监听
     */
    private HwMapLocationListener mHwMapLocationListener;

    public static String getTag() {
        return TAG;
    }

    /**
     * Builds a new client, registers the kept listener, applies the option and starts updates; the
     * contract argument is used only when the listener is first created.
     */
    private void startLocationInternal(Context context, HwMapLocationClientOption locationOption, LocationClientContract contract) {
        mLocationClient = new HwMapLocationClient(context);
        if (mHwMapLocationListener == null) {
            mHwMapLocationListener = new MyHwMapLocationListener(contract);
        }
        mLocationClient.setLocationListener(mHwMapLocationListener);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.startLocation();
    }

    /**
     * Needs no running client; converts from the GPS coordinate type, and a null conversion result
     * yields {0.0, 0.0}, so a failure reads as latitude 0, longitude 0.
     */
    @Override
    public double[] getHwLatLng(Context context, double latitude, double longitude) {
        double [] hwLatLong = new double[PARAM_NUMBER];
        // 坐标转换示例
        HwCoordinateConverter hwCoordinateConverter = new HwCoordinateConverter(context);
        // 源坐标系类型和待转换坐标
        hwCoordinateConverter.hwFrom(HwCoordType.GPS);
        hwCoordinateConverter.hwCoord(new HwLatLng(latitude, longitude));
        // 执行转换操作
        final HwLatLng hwLatLng = hwCoordinateConverter.hwConvert();
        if (hwLatLng != null) {
            hwLatLong[0] = hwLatLng.latitude;
            hwLatLong[1] = hwLatLng.longitude;
        } else {
            hwLatLong[0] = 0.0;
            hwLatLong[1] = 0.0;
            LogUtils.error(TAG, "converter error, hwLatLng is null");
        }
        return hwLatLong;
    }

    /**
     * Unregisters the listener before destroying the client, then nulls the client so a later
     * start builds a new one.
     */
    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            if (mHwMapLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mHwMapLocationListener);
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * onResume and onStart both restart an existing client and do nothing before a start or after
     * onDestroy.
     */
    @Override
    public void onResume() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStart() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops updates but keeps the client, so onStart or onResume can start it again.
     */
    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Builds a client with location mode 1 only when none exists; otherwise it just logs and
     * ignores the contract.
     */
    @Override
    public void startLocation(Context context, LocationClientContract contract) {
        LogUtils.info(TAG, "startMyLocationClient");
        if (context == null) {
            return;
        }
        if (mLocationClient == null) {
            HwMapLocationClientOption hwMapLocationClientOption = new HwMapLocationClientOption();
            hwMapLocationClientOption.setLocationMode(1);
            startLocationInternal(context, hwMapLocationClientOption, contract);
        } else {
            LogUtils.info(TAG, "mLocationClient is not null");
        }
    }

    /**
     * Like startLocation but with setOnceLocationLatest(true); an existing client keeps its old
     * option, so onDestroy must run first to switch.
     */
    @Override
    public void startLocationOnceLatest(Context context, LocationClientContract contract) {
        LogUtils.info(TAG, "startMyLocationClient");
        if (context == null) {
            return;
        }
        if (mLocationClient == null) {
            HwMapLocationClientOption hwMapLocationClientOption = new HwMapLocationClientOption();
            hwMapLocationClientOption.setLocationMode(1);
            hwMapLocationClientOption.setOnceLocationLatest(true);
            startLocationInternal(context, hwMapLocationClientOption, contract);
        } else {
            LogUtils.info(TAG, "mLocationClient is not null.");
        }
    }

    /**
     * Unlike the start methods, this also restarts an existing client; when none exists it builds
     * and starts one as startLocation does, and the final call runs in either case.
     */
    @Override
    public void updateCurrentLocation(Context context, LocationClientContract contract) {
        LogUtils.info(TAG, "startMyLocationClient");
        if (context == null) {
            return;
        }
        if (mLocationClient == null) {
            mLocationClient = new HwMapLocationClient(context);
            if (mHwMapLocationListener == null) {
                mHwMapLocationListener = new MyHwMapLocationListener(contract);
            }
            mLocationClient.setLocationListener(mHwMapLocationListener);
            HwMapLocationClientOption hwMapLocationClientOption = new HwMapLocationClientOption();
            hwMapLocationClientOption.setLocationMode(1);
            mLocationClient.setLocationOption(hwMapLocationClientOption);
            mLocationClient.startLocation();
        }
        mLocationClient.startLocation();
    }

    /**
     * MyHwMapLocationListener
     */
    public static class MyHwMapLocationListener implements HwMapLocationListener {
        private final LocationClientContract locationClientContract;

        public MyHwMapLocationListener(LocationClientContract locationClientContract) {
            this.locationClientContract = locationClientContract;
        }

        /**
         * Forwards latitude, longitude, city code and city only for a non-null location with error
         * code 0; other fixes are logged and dropped.
         */
        @Override
        public void onLocationChanged(HwMapLocation hwLocation) {
            LogUtils.info(getTag(), "onLocationChanged");
            if (hwLocation == null) {
                LogUtils.info(getTag(), "onLocationChanged: hwLocation is null");
                return;
            }
            int errorCode = hwLocation.getErrorCode();
            if (errorCode != 0) {
                LogUtils.info(getTag(), "onLocationChanged: the error code is " + errorCode
                    + ", the error code is " + hwLocation.getErrorCode());
                return;
            }
            locationClientContract.onLocationChanged(
                hwLocation.getLatitude(),
                hwLocation.getLongitude(),
                hwLocation.getCityCode(),
                hwLocation.getCity());
        }
    }
}
