/*
 * Runs a keyword POI search limited to a radius around a point and to a city code, and hands the
 * matches to a PoiQueryContract. The listener is static and holds only its contract, so each
 * search reports on its own. It forwards just the title and snippet of each POI. It does not
 * deduplicate, set coordinates, or check results against later searches.
 */
package com.huawei.meetime.location.mapfeature.map;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.featurelayer.sharedfeature.map.HwOnPoiSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwSearchBound;
import com.huawei.meetime.location.Constants;
import com.huawei.meetime.location.map.InBoundPoiQueryApi;
import com.huawei.meetime.location.model.MapLatLonPoint;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * InBoundPoiQuery
 */
public class InBoundPoiQuery implements InBoundPoiQueryApi {
    protected static final String TAG = "InBoundPoiQuery";

    /**
     * A null or empty city code becomes an empty string. Results are distance-sorted with
     * LOCATION_SHOW_NUMBER per page. The bound uses SEARCH_RADIUS around latLonPoint, which must
     * be non-null.
     */
    @Override
    public void queryPoiInbound(Context context,
                                final String cityCode,
                                final String keyword,
                                MapLatLonPoint latLonPoint,
                                PoiQueryContract smc) {
        String city = TextUtils.isEmpty(cityCode) ? "" : cityCode;
        HwQuery hwPoiQuery = new HwQuery(keyword, "", city);
        hwPoiQuery.setDistanceSort(true);
        hwPoiQuery.setPageSize(Constants.LocationSearch.LOCATION_SHOW_NUMBER);
        HwPoiSearch hwPoiSearch = new HwPoiSearch(context);
        hwPoiSearch.setQuery(hwPoiQuery);
        Double latitude = latLonPoint.getLatitude();
        Double longitude = latLonPoint.getLongitude();
        HwSearchBound hwSearchBound = new HwSearchBound(latitude, longitude, Constants.LocationSearch.SEARCH_RADIUS);
        hwPoiSearch.setBound(hwSearchBound);
        hwPoiSearch.setOnPoiSearchListener2(new InBoundPoiSearchListener(smc));
        hwPoiSearch.searchPOIAsyn();
    }

    /**
     * InBoundPoiSearchListener
     */
    public static class InBoundPoiSearchListener implements HwOnPoiSearchListener {
        private final PoiQueryContract hwPoiQueryContract;

        public InBoundPoiSearchListener(PoiQueryContract smc) {
            this.hwPoiQueryContract = smc;
        }

        /**
         * A non-success code, a null result or a null POI list ends with no callback, so the
         * contract keeps its earlier data; an empty POI list still calls updateLocationData with
         * an empty list.
         */
        @Override
        public void onPoiSearched(final HwPoiResult hwPoiResult, int rCode) {
            LogUtils.info(TAG, "onHwPoiSearched: rCode: " + rCode);
            if (rCode != Constants.LocationSearch.CODE_SUCCESS) {
                LogUtils.warn(TAG, "onPoiSearched: code is not success.");
                return;
            }
            if (hwPoiResult == null || hwPoiResult.getPois() == null) {
                LogUtils.warn(TAG, "onPoiSearched: params is null.");
                return;
            }
            final List<MapLocationData> mapLocationDataList = new ArrayList<>();
            for (HwPoiItem hwPoiItem : hwPoiResult.getPois()) {
                if (hwPoiItem == null) {
                    continue;
                }
                MapLocationData mapLocationData = new MapLocationData();
                mapLocationData.setTitle(hwPoiItem.getTitle());
                // Title and snippet are copied as returned, so either can be null or empty.
                mapLocationData.setSubTitle(hwPoiItem.getSnippet());
                mapLocationDataList.add(mapLocationData);
            }
            hwPoiQueryContract.updateLocationData(mapLocationDataList);
        }

        @Override
        public void onPoiItemSearched(final HwPoiItem hwPoiItem, int rCode) {
        }
    }
}
