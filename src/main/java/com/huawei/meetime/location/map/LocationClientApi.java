/*
 * Contract for a device location client: start methods begin updates delivered to
 * LocationClientContract, lifecycle methods mirror the host's start, resume, stop and destroy, and
 * getHwLatLng converts one coordinate pair.
 */
package com.huawei.meetime.location.map;

import android.content.Context;

/**
 * LocationClientApi
 */
public interface LocationClientApi {
    void startLocation(Context context, LocationClientContract contract);

    void startLocationOnceLatest(Context context, LocationClientContract contract);

    void updateCurrentLocation(Context context, LocationClientContract contract);

    double[] getHwLatLng(Context context, double latitude, double longitude);

    void onDestroy();

    void onResume();

    void onStart();

    void onStop();

    /**
     * LocationClientContract
     */
    interface LocationClientContract {
        void onLocationChanged(double latitude, double longitude, String cityCode, String city);
    }
}
