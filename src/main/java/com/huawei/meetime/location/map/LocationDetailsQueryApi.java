/*
 * Contract for reverse-geocoding a latitude and longitude, reporting the city code and city name
 * through DetailsQueryContract.
 */
package com.huawei.meetime.location.map;

import android.content.Context;

/**
 * LocationDetailsQueryApi
 */
public interface LocationDetailsQueryApi {
    void queryLocationDetails(Context context, double latitude, double longitude, DetailsQueryContract contract);

    /**
     * DetailsQueryContract
     */
    interface DetailsQueryContract {
        void onLocationDetailsUpdated(String cityCode, String city);
    }
}
