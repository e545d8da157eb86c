/*
 * Contract for a keyword POI search near a given point within a city code; matches come back
 * asynchronously as MapLocationData through updateLocationData.
 */
package com.huawei.meetime.location.map;

import android.content.Context;

import com.huawei.meetime.location.model.MapLatLonPoint;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.List;

/**
 * InBoundPoiQueryApi
 */
public interface InBoundPoiQueryApi {
    void queryPoiInbound(
        Context context, final String cityCode, final String keyword, MapLatLonPoint latLonPoint,
        PoiQueryContract contract);

    /**
     * PoiQueryContract
     */
    interface PoiQueryContract {
        void updateLocationData(List<MapLocationData> mapLocationDataList);
    }
}
