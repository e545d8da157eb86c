/*
 * Runs keyword POI searches within a city through HwPoiSearch and turns the results into
 * MapLocationData for a PoiQueryContract. queryPoiByCity stores the latest HwQuery and resets a
 * retry counter. The inner listener reads both through the outer instance and drops results whose
 * query string no longer matches. For a current query that finds no POIs, it searches once more
 * with the contract's latest city code before reporting no data.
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
import com.huawei.meetime.location.Constants;
import com.huawei.meetime.location.map.ByCityPoiQueryApi;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * ByCityPoiQuery
 */
public class ByCityPoiQuery implements ByCityPoiQueryApi {
    protected static final String TAG = "ByCityPoiQuery";

    /**
     * The latest query sent; each result's query string is compared with it so results of
     * superseded searches are dropped.
     */
    private HwQuery hwPoiQuery;

    /**
     * Value 0 allows one retry on an empty result; at 1 the next empty result calls
     * onNoLocationData instead.
     */
    private int mTryByCitySearchedTimes = 0;

    /**
     * Static accessors over an instance's fields; the inner listener uses them through
     * ByCityPoiQuery.this.
     */
    public static HwQuery getHwPoiQuery(ByCityPoiQuery byCityPoiQuery) {
        return byCityPoiQuery.hwPoiQuery;
    }

    public static int getTryByCitySearchedTimes(ByCityPoiQuery byCityPoiQuery) {
        return byCityPoiQuery.mTryByCitySearchedTimes;
    }

    public static void setTryByCitySearchedTimes(ByCityPoiQuery byCityPoiQuery, int tryByCitySearchedTimes) {
        byCityPoiQuery.mTryByCitySearchedTimes = tryByCitySearchedTimes;
    }

    /**
     * Matches on the query string only; a null new string never matches, and oldQuery must be
     * non-null.
     */
    private static boolean isEqualPoiQuery(HwQuery newQuery, HwQuery oldQuery) {
        String keyStr1 = newQuery.getQueryString();

        return keyStr1 != null && keyStr1.equals(oldQuery.getQueryString());
    }

    /**
     * Skips null items, empty titles and titles already seen, so titles A, A, empty, B yield two
     * entries. onLocationDataUpdated is called even with an empty list; a null POI list returns
     * with no callback.
     */
    private static void handlePoiSearch(HwPoiResult hwPoiResult, PoiQueryContract hwPoiQueryContract) {
        List<HwPoiItem> itemList = hwPoiResult.getPois();
        if (itemList == null) {
            return;
        }
        LogUtils.info(TAG, "handle HwPoiSearch: itemList size is " + itemList.size());

        List<MapLocationData> mapLocationDataList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (HwPoiItem hwPoiItem : itemList) {
            if (hwPoiItem == null) {
                continue;
            }
            String title = hwPoiItem.getTitle();
            if (TextUtils.isEmpty(hwPoiItem.getTitle()) || titleList.contains(title)) {
                continue;
            }
            titleList.add(title);
            String subTitle = hwPoiItem.getSnippet() == null ? "" : hwPoiItem.getSnippet();
            final MapLocationData mapLocationData = new MapLocationData();
            mapLocationData.setTitle(title);
            mapLocationData.setSubTitle(subTitle);
            mapLocationData.setLatitude(hwPoiItem.getLatitude());
            mapLocationData.setLongitude(hwPoiItem.getLongitude());
            mapLocationDataList.add(mapLocationData);
        }
        hwPoiQueryContract.onLocationDataUpdated(mapLocationDataList);
    }

    /**
     * True only for a non-null result that has a query and at least one POI.
     */
    private static boolean checkInputParams(HwPoiResult hwPoiResult) {
        if (hwPoiResult == null) {
            LogUtils.i(TAG, "checkInputParams: hwPoiResult is null.");
            return false;
        } else if (hwPoiResult.getQuery() == null) {
            LogUtils.info(TAG, "checkInputParams: hwPoiResult.getQuery() is null.");
            return false;
        } else if (hwPoiResult.getPois() == null) {
            LogUtils.info(TAG, "checkInputParams: hwPoiResult.getPois() is null.");
            return false;
        } else if (hwPoiResult.getPois().size() == 0) {
            LogUtils.info(TAG, "checkInputParams: hwPoiResult.getPois().size() is equal to zero.");
            return false;
        }
        return true;
    }

    /**
     * Looser than checkInputParams: it also accepts a null or empty POI list, which is the case
     * that leads to a retry.
     */
    private static boolean checkNotNull(HwPoiResult hwPoiResult) {
        return hwPoiResult != null && hwPoiResult.getQuery() != null;
    }

    public static boolean isPoiResultValid(HwPoiResult hwPoiResult) {
        return checkInputParams(hwPoiResult);
    }

    public static boolean hasPoiQuery(HwPoiResult hwPoiResult) {
        return checkNotNull(hwPoiResult);
    }

    public static void deliverPoiResult(final HwPoiResult hwPoiResult, PoiQueryContract hwPoiQueryContract) {
        handlePoiSearch(hwPoiResult, hwPoiQueryContract);
    }

    public static boolean isSamePoiQuery(HwQuery newQuery, HwQuery oldQuery) {
        return isEqualPoiQuery(newQuery, oldQuery);
    }

    /**
     * A null context returns without any callback. A null or empty city becomes an empty string.
     * The new HwQuery (20 per page, distance-sorted, first page) replaces the one results are
     * matched against.
     */
    @Override
    public void queryPoiByCity(Context context, String keyWord, String city, PoiQueryContract smc) {
        if (context == null) {
            LogUtils.i(TAG, "null context");
            return;
        }
        String newCity = city;
        if (TextUtils.isEmpty(newCity)) {
            newCity = "";
        }
        mTryByCitySearchedTimes = 0;
        hwPoiQuery = new HwQuery(keyWord, "", newCity);
        hwPoiQuery.setPageSize(Constants.LocationSearch.LOCATION_SHOW_NUMBER);
        hwPoiQuery.setDistanceSort(true);
        hwPoiQuery.setPageNum(0);
        HwPoiSearch hwPoiSearch = new HwPoiSearch(context, hwPoiQuery);
        hwPoiSearch.setQuery(hwPoiQuery);
        // Each search gets its own listener for this contract, but every listener reads this
        // instance's shared query and counter.
        hwPoiSearch.setOnPoiSearchListener2(new ByCityPoiSearchListener(context, smc));
        hwPoiSearch.searchPOIAsyn();
    }

    /**
     * ByCityPoiSearchListener
     */
    public class ByCityPoiSearchListener implements HwOnPoiSearchListener {
        private final PoiQueryContract hwPoiQueryContract;

        private final Context context;

        public ByCityPoiSearchListener(Context context, PoiQueryContract smc) {
            this.hwPoiQueryContract = smc;
            this.context = context;
        }

        /**
         * A code other than CODE_SUCCESS is only logged, so the contract hears nothing.
         */
        @Override
        public void onPoiSearched(HwPoiResult hwPoiResult, int rCode) {
            if (rCode != Constants.LocationSearch.CODE_SUCCESS) {
                LogUtils.info(TAG, "onHwPoiSearched: code is " + rCode);
                return;
            }
            // POIs are delivered only when their query string matches the latest query; stale
            // results are dropped silently.
            if (isPoiResultValid(hwPoiResult)) {
                if (isSamePoiQuery(hwPoiResult.getQuery(), getHwPoiQuery(ByCityPoiQuery.this))) {
                    deliverPoiResult(hwPoiResult, hwPoiQueryContract);
                }
            } else if (hasPoiQuery(hwPoiResult)) {
                LogUtils.info(TAG, "onHwPoiSearched: try to search.");
                // First empty result of the current query: repeat the keyword with the contract's
                // latest city code.
                if (getTryByCitySearchedTimes(ByCityPoiQuery.this) == 0) {
                    if (isSamePoiQuery(hwPoiResult.getQuery(), getHwPoiQuery(ByCityPoiQuery.this))) {
                        queryPoiByCity(context, hwPoiResult.getQuery().getQueryString(),
                            hwPoiQueryContract.getLatestCityCode(), hwPoiQueryContract);
                        // The increment comes after the call, because queryPoiByCity resets the
                        // counter to 0. Trace: empty result at count 0, retry resets to 0, this
                        // sets 1, and a second empty result goes to onNoLocationData.
                        setTryByCitySearchedTimes(ByCityPoiQuery.this, getTryByCitySearchedTimes(ByCityPoiQuery.this)
                            + 1);
                    }
                } else {
                    LogUtils.info(TAG, "onHwPoiSearched: the number of the search result is zero.");
                    hwPoiQueryContract.onNoLocationData();
                }
            } else {
                // A null result, or one without a query, clears the contract's data.
                hwPoiQueryContract.clearLocationData();
            }
        }

        @Override
        public void onPoiItemSearched(HwPoiItem hwPoiItem, int i) {
        }
    }
}
