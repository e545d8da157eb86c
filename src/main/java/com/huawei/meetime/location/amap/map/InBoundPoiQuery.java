/*
 * Searches AMap points of interest by keyword inside a circle around a given point, optionally
 * limited to a city, and passes titles and addresses to the contract. The listener drops failed
 * results silently and otherwise maps every returned item without filtering.
 */
package com.huawei.meetime.location.amap.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.map.InBoundPoiQueryApi;
import com.huawei.meetime.location.model.MapLatLonPoint;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.ArrayList;
import java.util.List;

public class InBoundPoiQuery implements InBoundPoiQueryApi {

    protected static final String TAG = ByCityPoiQuery.class.getSimpleName();

    @Override
    public void queryPoiInbound(Context context, String city, String keyword, MapLatLonPoint mapLatLonPoint,
        PoiQueryContract contract) {
        PoiSearch.Query poiQuery = new PoiSearch.Query(keyword, "", city);
        // keyword 表示检索关键字， city 表示在哪个城市范围内检索
        PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        Double latitude = mapLatLonPoint.getLatitude();
        Double longitude = mapLatLonPoint.getLongitude();
        // Limits results to a circle of radius 3000 centred on the point; no page size or sort is
        // set, so the SDK defaults apply.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.setOnPoiSearchListener(new InboundPoiSearchListener(contract));
        poiSearch.searchPOIAsyn();
    }

    private static class InboundPoiSearchListener implements PoiSearch.OnPoiSearchListener {
        private final PoiQueryContract aMapPoiQueryContract;

        /**
         * InboundPoiSearchListener.
         *
         * @param aMapPoiQueryContract PoiQueryContract
         */
        public InboundPoiSearchListener(PoiQueryContract aMapPoiQueryContract) {
            this.aMapPoiQueryContract = aMapPoiQueryContract;
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            LogUtils.info(TAG, "onAMapPoiSearched: rCode: " + rCode);
            // A failed code, null result or null query ends here without calling the contract, so
            // earlier data stays shown.
            if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                return;
            }
            if (poiResult == null) {
                return;
            }
            if (poiResult.getQuery() == null) {
                return;
            }
            List<MapLocationData> locationData = new ArrayList<>();
            // Unlike the by-city search, items keep duplicates and empty titles, and no
            // coordinates are copied.
            for (PoiItem item: poiResult.getPois()) {
                MapLocationData locDataItem = new MapLocationData();
                locDataItem.setTitle(item.getTitle());
                // 地址
                locDataItem.setSubTitle(item.getSnippet());
                locationData.add(locDataItem);
            }
            // Delivered through updateLocationData, not the onLocationDataUpdated that the by-city
            // search uses.
            aMapPoiQueryContract.updateLocationData(locationData);
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    }

}
