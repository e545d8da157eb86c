/*
 * Contract for a keyword POI search limited to a city code; outcomes come back asynchronously
 * through PoiQueryContract, which can also be asked for a current city code.
 */
package com.huawei.meetime.location.map;

import android.content.Context;

import com.huawei.meetime.location.model.MapLocationData;

import java.util.List;

/**
 * ByCityPoiQueryApi
 */
public interface ByCityPoiQueryApi {
    void queryPoiByCity(Context context, String keyword, String cityCode, PoiQueryContract smc);

    /**
     * ByCityPoiQueryContract
     */
    interface PoiQueryContract {
        void onLocationDataUpdated(List<MapLocationData> mapLocationDataList);

        String getLatestCityCode();

        void clearLocationData();

        void onNoLocationData();
    }
}
