/*
 * Wraps one lazily created AMap location client and reports fixes to a LocationClientContract. The
 * start and update methods build the client with high-accuracy options when none exists and then
 * start it; the lifecycle methods start, stop or tear it down and do nothing while it is null.
 * Client and listener are fields shared by all these calls, and onDestroy releases the client so
 * the next start builds a new one.
 */
package com.huawei.meetime.location.amap.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.map.LocationClientApi;

public class LocationClient implements LocationClientApi {

    private static final String TAG = LocationClient.class.getSimpleName();

    private AMapLocationClient mAmapLocationClient;

    /**
     * Built once and kept after onDestroy, so it keeps reporting to the contract given when it was
     * first built, even if later calls pass another.
     */
    private AMapLocationListener mAMapLocationListener;

    private static class MyAMapLocationListener implements AMapLocationListener {
        private final LocationClientContract locationClientContract;

        public MyAMapLocationListener(LocationClientContract locationClientContract) {
            this.locationClientContract = locationClientContract;
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtils.info(TAG, "onLocationChanged");
            if (amapLocation == null) {
                LogUtils.info(TAG, "onLocationChanged: amapLocation is null");
                return;
            }
            int errorCode = amapLocation.getErrorCode();
            // Any non-zero error code drops the fix without telling the contract.
            if (errorCode != 0) {
                LogUtils.info(TAG, "onLocationChanged: the error code is " + errorCode
                        + ", the error code is " + amapLocation.getErrorCode());
                return;
            }
            // Passes latitude, longitude, city code and city name from a successful fix.
            locationClientContract.onLocationChanged(amapLocation.getLatitude(),
                    amapLocation.getLongitude(), amapLocation.getCityCode(), amapLocation.getCity());
        }
    }

    @Override
    public void onStart() {
        // onStart and onResume both just start an existing client.
        if (mAmapLocationClient != null) {
            mAmapLocationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        if (mAmapLocationClient != null) {
            mAmapLocationClient.stopLocation();
        }
    }

    @Override
    public void onResume() {
        if (mAmapLocationClient != null) {
            mAmapLocationClient.startLocation();
        }
    }

    @Override
    public void onDestroy() {
        if (mAmapLocationClient != null) {
            // Unregisters before destroying so the kept listener is detached from the old client.
            if (mAMapLocationListener != null) {
                mAmapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            }
            mAmapLocationClient.onDestroy();
            // Clearing the field makes the next start method build a fresh client with fresh
            // options.
            mAmapLocationClient = null;
        }
    }

    @Override
    public void startLocationOnceLatest(Context context, LocationClientContract locationClientContract) {
        LogUtils.info(TAG, "startMyAmapLocationClient");
        if (context == null) {
            return;
        }
        if (mAmapLocationClient == null) {
            AMapLocationClientOption amapLocationOption;
            amapLocationOption = new AMapLocationClientOption();
            amapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for the latest fix once rather than repeated updates. These options apply only
            // when the client is built here; an existing client keeps the options it was built
            // with.
            amapLocationOption.setOnceLocationLatest(true);
            // startLocationInternal swallows IllegalArgumentException, so the client can still be
            // null after this call.
            startLocationInternal(context, amapLocationOption, locationClientContract);
        } else {
            LogUtils.info(TAG, "mAmapLocationClient is not null.");
        }
        // Runs whether or not the client already existed, so a repeated call restarts location.
        if (mAmapLocationClient != null) {
            mAmapLocationClient.startLocation();
        }
    }

    @Override
    public void startLocation(Context context, LocationClientContract locationClientContract) {
        LogUtils.info(TAG, "startMyAmapLocationClient");
        if (context == null) {
            return;
        }
        if (mAmapLocationClient == null) {
            AMapLocationClientOption mAmapLocationOption;
            mAmapLocationOption = new AMapLocationClientOption();
            mAmapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            startLocationInternal(context, mAmapLocationOption, locationClientContract);
            if (mAmapLocationClient != null) {
                mAmapLocationClient.startLocation();
            }
        } else {
            // Unlike startLocationOnceLatest, an existing client is left as is and not started
            // again.
            LogUtils.info(TAG, "mLocationClient is not null.");
        }
    }

    /**
     * Builds the client, attaches the shared listener and applies the options; an
     * IllegalArgumentException is only logged.
     */
    protected void startLocationInternal(Context context, AMapLocationClientOption amapLocationOption,
        LocationClientContract locationClientContract) {
        try {
            mAmapLocationClient = new AMapLocationClient(context);
            // The listener is reused if present, so the contract argument is ignored after the
            // first call.
            if (mAMapLocationListener == null) {
                mAMapLocationListener = new MyAMapLocationListener(locationClientContract);
            }
            mAmapLocationClient.setLocationListener(mAMapLocationListener);
            mAmapLocationClient.setLocationOption(amapLocationOption);
        } catch (IllegalArgumentException e) {
            LogUtils.error("init amap client error");
        }
    }

    @Override
    public void updateCurrentLocation(Context context, LocationClientContract locationClientContract) {
        /**
         * 更新定位，先单次定位，可以扩展为连续定位
         */
        LogUtils.info(TAG, "startMyAmapLocationClient");
        if (context == null) {
            return;
        }
        // Same set-up as startLocationInternal with high-accuracy options, written inline.
        if (mAmapLocationClient == null) {
            try {
                AMapLocationClientOption mAmapLocationOption;
                mAmapLocationClient = new AMapLocationClient(context);
                if (mAMapLocationListener == null) {
                    mAMapLocationListener = new MyAMapLocationListener(locationClientContract);
                }
                mAmapLocationClient.setLocationListener(mAMapLocationListener);
                mAmapLocationOption = new AMapLocationClientOption();
                mAmapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mAmapLocationClient.setLocationOption(mAmapLocationOption);
            } catch (IllegalArgumentException e) {
                LogUtils.error("init amap client error");
            }
        }
        // Starts the client whether it was just built or already existed.
        if (mAmapLocationClient != null) {
            mAmapLocationClient.startLocation();
        }
    }

    @Override
    public double[] getHwLatLng(Context context, double lat, double lng) {
        // Returns the coordinates unchanged in a new two-element array, latitude then longitude;
        // the context is not used.
        return new double[]{lat, lng};
    }
}
