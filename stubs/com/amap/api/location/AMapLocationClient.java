/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Locates through the platform LocationManager: startLocation hands the newest last known fix of
 * the GPS or network provider to the listener, or an error fix (code 12, no location) when there
 * is none or the app may not locate.
 */
public class AMapLocationClient {
    /** Error code of a fix that could not be made. */
    public static final int ERROR_NO_LOCATION = 12;

    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mIsStarted;

    public AMapLocationClient(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        mIsStarted = true;
        AMapLocationListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    public void stopLocation() {
        mIsStarted = false;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void onDestroy() {
        mIsStarted = false;
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = mContext == null ? null : mContext.getSystemService(LocationManager.class);
        Location best = null;
        if (manager != null) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // this provider cannot be asked; try the next
                }
            }
        }
        if (best == null) {
            AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER);
            error.setErrorCode(ERROR_NO_LOCATION);
            error.setErrorInfo("no location");
            return error;
        }
        return new AMapLocation(best);
    }
}
