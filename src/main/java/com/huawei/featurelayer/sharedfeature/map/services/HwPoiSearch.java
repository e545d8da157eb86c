package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.HwOnPoiSearchListener;
import com.huawei.featurelayer.sharedfeature.map.IPoiSearch;

/**
 * Correspondence of poiSearch
 *
 */
public class HwPoiSearch {
    private static final String TAG = "HwPoiSearch";

    private IPoiSearch mPoiSearch = null;

    /**
     * Facade over the IPoiSearch feature; when the feature cannot be loaded every method only logs
     * and no search or callback ever happens.
     */
    public HwPoiSearch(Context context) {
        mPoiSearch = FeatureUtil.getFeature(IPoiSearch.class);
        if (null != mPoiSearch) {
            mPoiSearch.init(context);
        } else {
            HwLog.e(TAG, "default construct error, mPoiSearch is null");
        }
    }

    /**
     * Sets the query parameter.
     *
     * @param keyword Keyword for search
     * @param poiType poi type
     * @param cityCode city code
     */
    public void setQuery(String keyword, String poiType, String cityCode) {
        if (null != mPoiSearch) {
            mPoiSearch.setQuery(keyword, poiType, cityCode);
        } else {
            HwLog.e(TAG, "setQuery error, mPoiSearch is null");
        }
    }

    /**
     * Two-argument form passes no POI type; the feature decides what that means.
     */
    public void setQuery(String keyword, String cityCode) {
        if (null != mPoiSearch) {
            mPoiSearch.setQuery(keyword, cityCode);
        } else {
            HwLog.e(TAG, "setQuery with two params error, mPoiSearch is null");
        }
    }

    /**
     * The query is handed to init unchecked, so a null query reaches the feature, unlike
     * setQuery(HwQuery).
     */
    public HwPoiSearch(Context context, HwQuery query) {
        mPoiSearch = FeatureUtil.getFeature(IPoiSearch.class);
        if (null != mPoiSearch) {
            mPoiSearch.init(context, query);
        } else {
            HwLog.e(TAG, "construct with HwQuery error, mPoiSearch is null");
        }
    }

    /**
     * A null query is refused here and logged together with the missing-feature case under one
     * message.
     */
    public void setQuery(HwQuery query) {
        if (null != mPoiSearch && null != query) {
            mPoiSearch.setQuery(query);
        } else {
            HwLog.e(TAG, "setQuery with query param error, mPoiSearch or query is null");
        }
    }

    /**
     * Enables keyword search.
     */
    public void searchPOIAsyn() {
        // Searches with whatever query and bound were set earlier; results come back only through
        // a registered listener, so set the listener before calling this.
        if (null != mPoiSearch) {
            mPoiSearch.searchPOIAsyn();
        } else {
            HwLog.e(TAG, "searchPOIAsyn error, mPoiSearch is null");
        }
    }

    /**
     * The bound is forwarded unchecked, including null.
     */
    public void setBound(HwSearchBound bound) {
        if (null != mPoiSearch) {
            mPoiSearch.setBound(bound);
        } else {
            HwLog.e(TAG, "setBound error, mPoiSearch is null");
        }
    }

    /**
     * Sets a callback for query results.
     *
     * @param listener HwOnPoiSearchListener event that listens for the search results of POI information
     */
    public void setOnPoiSearchListener(HwOnPoiSearchListener listener) {
        // The listener is forwarded unchecked, including null, unlike the geocode search wrappers
        // which reject a null listener.
        if (null != mPoiSearch) {
            mPoiSearch.setOnPoiSearchListener(listener);
        } else {
            HwLog.e(TAG, "setOnPoiSearchListener error, mPoiSearch is null");
        }
    }

    /**
     * Sets the second POI search listener.
     *
     * @param listener HwOnPoiSearchListener that listens for the search results of POI information
     */
    public void setOnPoiSearchListener2(HwOnPoiSearchListener listener) {
        if (null != mPoiSearch) {
            mPoiSearch.setOnPoiSearchListener2(listener);
        } else {
            HwLog.e(TAG, "setOnPoiSearchListener2 error, mPoiSearch is null");
        }
    }

    /**
     * Sets the third POI search listener.
     *
     * @param listener HwOnPoiSearchListener that listens for the search results of POI information
     */
    public void setOnPoiSearchListener3(HwOnPoiSearchListener listener) {
        if (null != mPoiSearch) {
            mPoiSearch.setOnPoiSearchListener3(listener);
        } else {
            HwLog.e(TAG, "setOnPoiSearchListener3 error, mPoiSearch is null");
        }
    }

}
