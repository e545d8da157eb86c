/*
 * Searches AMap points of interest by keyword within a city and hands the results to a
 * PoiQueryContract. queryPoiByCity builds a distance-sorted first-page query, stores it in a
 * shared field and starts an asynchronous search whose listener checks each result against that
 * stored query. A usable result is filtered into MapLocationData items. An empty one triggers one
 * retry with the contract's latest city code before the contract is told there is no data. A
 * result missing itself or its query clears the contract's data, and failed searches are only
 * logged.
 */
package com.huawei.meetime.location.amap.map;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.map.ByCityPoiQueryApi;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.ArrayList;
import java.util.List;

public class ByCityPoiQuery implements ByCityPoiQueryApi {

    protected static final String TAG =  ByCityPoiQuery.class.getSimpleName();

    /**
     * The most recent query; callbacks whose keyword differs from it are ignored, so a newer call
     * supersedes earlier ones.
     */
    private PoiSearch.Query aMapPoiQuery;
    /**
     * Counts retries after an empty result; 0 means the single retry is still available.
     */
    private int mTryByCitySearchedTimes = 0;

    public void queryPoiByCity(Context context, String keyword, String cityCode,
            PoiQueryContract aMapPoiQueryContract) {
        if (context == null) {
            LogUtils.i(TAG, "null context");
            return;
        }
        // A null or empty city code becomes an empty city string.
        String city = TextUtils.isEmpty(cityCode) ? "" : cityCode;
        // Every new search, the retry included, starts with the counter at zero.
        mTryByCitySearchedTimes = 0;
        aMapPoiQuery = new PoiSearch.Query(keyword, "", city);
        // Up to 20 items per page, nearest first.
        int pageSize = 20;
        aMapPoiQuery.setPageSize(pageSize);
        aMapPoiQuery.setDistanceSort(true);
        // 从第 0 页开始，也就是到第一页
        aMapPoiQuery.setPageNum(0);
        PoiSearch aMapPoiSearch = new PoiSearch(context, aMapPoiQuery);
        aMapPoiSearch.setQuery(aMapPoiQuery);
        // The listener keeps the context and contract so it can reissue the search itself.
        ByCityPoiSearchListener listener = new ByCityPoiSearchListener(context, aMapPoiQueryContract);
        aMapPoiSearch.setOnPoiSearchListener(listener);
        aMapPoiSearch.searchPOIAsyn();
    }

    private class ByCityPoiSearchListener implements PoiSearch.OnPoiSearchListener {

        private final PoiQueryContract aMapPoiQueryContract;
        private final Context context;

        /**
         * 这是一个对应于 ByCityPoiQuery.this.queryPoiByCity 的内部类。
         * Store a PoiQueryContract object which is used in the handle method.
         * @param context the context used when the search is retried
         * @param aMapPoiQueryContract a PoiQueryContract object, It is used in
         *                             a callback function of the inner class.
         */
        public ByCityPoiSearchListener(Context context, PoiQueryContract aMapPoiQueryContract) {
            this.aMapPoiQueryContract = aMapPoiQueryContract;
            this.context = context;
        }

        @Override
        public void onPoiSearched(PoiResult aMapPoiResult, int code) {
            // A failed search is logged only; the contract is not called, so any earlier data
            // stays.
            if (code != AMapException.CODE_AMAP_SUCCESS) {
                LogUtils.info(TAG, "onAMapPoiSearched: code is " + code);
                return;
            }
            if (checkInputParams(aMapPoiResult)) {
                // A result counts only when its keyword matches the current query; a stale result
                // for another keyword is dropped silently.
                if (isEqualPoiQuery(aMapPoiResult.getQuery(), aMapPoiQuery)) {
                    handlePoiSearch(aMapPoiResult, aMapPoiQueryContract);
                }
            } else if (checkNotNull(aMapPoiResult)) {
                LogUtils.info(TAG, "onAMapPoiSearched: try to search.");
                if (mTryByCitySearchedTimes == 0) {
                    if (isEqualPoiQuery(aMapPoiResult.getQuery(), aMapPoiQuery)) {
                        // Retries the same keyword with the contract's latest city code, which may
                        // differ from the code first given. That call resets the counter to 0 and
                        // the increment below sets it to 1, so a second empty result for this
                        // keyword goes to onNoLocationData.
                        queryPoiByCity(context, aMapPoiResult.getQuery().getQueryString(),
                                aMapPoiQueryContract.getLatestCityCode(), aMapPoiQueryContract);
                        mTryByCitySearchedTimes++;
                    }
                } else {
                    LogUtils.info(TAG, "onAMapPoiSearched: the number of the search result is zero.");
                    aMapPoiQueryContract.onNoLocationData();
                }
            } else {
                // A null result or null query clears whatever the contract holds.
                aMapPoiQueryContract.clearLocationData();
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int code) {
        }
    }

    /**
     * The method is for checking the input data is null or not
     * @param aMapPoiResult - The returned PoiResult object
     * @return - True for valid data, while false for invalid
     */
    private static boolean checkInputParams(PoiResult aMapPoiResult) {
        if (aMapPoiResult == null) {
            LogUtils.i(TAG, "checkInputParams: aMapPoiResult is null.");
            return false;
        }
        if (aMapPoiResult.getQuery() == null) {
            LogUtils.info(TAG, "checkInputParams: aMapPoiResult.getQuery() is null.");
            return false;
        }
        if (aMapPoiResult.getPois() == null) {
            LogUtils.info(TAG, "checkInputParams: aMapPoiResult.getPois() is null.");
            return false;
        }
        if (aMapPoiResult.getPois().size() == 0) {
            LogUtils.info(TAG, "checkInputParams: aMapPoiResult.getPois().size() is equal to zero.");
            return false;
        }
        return true;
    }

    /**
     * True when result and query exist, whatever the POI list holds.
     */
    private static boolean checkNotNull(PoiResult aMapPoiResult) {
        return aMapPoiResult != null && aMapPoiResult.getQuery() != null;
    }

    /**
     * Compares keyword strings only, not city or page, so a result for the same keyword in another
     * city still matches; a null keyword on the result never matches.
     */
    private static boolean isEqualPoiQuery(PoiSearch.Query taskQuery, PoiSearch.Query currentTaskQuery) {
        return taskQuery.getQueryString() != null
                && taskQuery.getQueryString().equals(currentTaskQuery.getQueryString());
    }

    /**
     * To get the PoiSearchResult obtained by AMap, the LatLng List, Name List and Address List is reproduced,
     * and the final list is invoked for display.
     * @param aMapPoiResult the PoiSearchResult obtained by AMap service
     * @param aMapPoiQueryContract  the contract object which is used for displaying the locations
     */
    private static void handlePoiSearch(PoiResult aMapPoiResult, PoiQueryContract aMapPoiQueryContract) {
        List<PoiItem> itemList = aMapPoiResult.getPois();
        if (itemList == null) {
            return;
        }
        LogUtils.info(TAG, "handle aMapPoiSearch: itemList size is " + itemList.size());
        List<MapLocationData> locationDataList = new ArrayList<>();
        List<String> deviatedTitleList = new ArrayList<>();
        LatLonPoint latLonPoint;
        for (PoiItem poiItem : itemList) {
            String title = poiItem.getTitle();
            // Keeps the first item per title, which with distance sort is the nearest. For items
            // titled A, B, A and an empty title, the output is A then B.
            if (TextUtils.isEmpty(poiItem.getTitle()) || deviatedTitleList.contains(title)) {
                continue;
            }
            latLonPoint = poiItem.getLatLonPoint();
            if (latLonPoint == null) {
                continue;
            }
            // A title is recorded only once its point is known, so an item without coordinates
            // does not block a later one with the same title.
            deviatedTitleList.add(title);
            // A missing snippet becomes an empty subtitle.
            String snippet = poiItem.getSnippet() == null ? "" : poiItem.getSnippet();
            MapLocationData mapPoiData = new MapLocationData();
            mapPoiData.setTitle(title);
            mapPoiData.setSubTitle(snippet);
            mapPoiData.setLatitude(latLonPoint.getLatitude());
            mapPoiData.setLongitude(latLonPoint.getLongitude());
            locationDataList.add(mapPoiData);
        }
        // Called even when every item was filtered out, with an empty list.
        aMapPoiQueryContract.onLocationDataUpdated(locationDataList);
    }

}
