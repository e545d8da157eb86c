/*
 * POI search contract: init with a Context and optional HwQuery, set the query from strings or an
 * HwQuery, restrict it with setBound, and register listeners.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwSearchBound;

public interface IPoiSearch {
    void init(Context context);

    void init(Context context, HwQuery query);

    /**
     * Takes no arguments, so the query and bound come only from init, setQuery and setBound; all
     * three listener setters below accept the same HwOnPoiSearchListener type.
     */
    void searchPOIAsyn();

    void setQuery(String query, String category, String city);

    void setQuery(HwQuery query);

    void setQuery(String query, String category);

    void setOnPoiSearchListener(HwOnPoiSearchListener listener);

    void setOnPoiSearchListener2(HwOnPoiSearchListener listener);

    void setOnPoiSearchListener3(HwOnPoiSearchListener listener);

    void setBound(HwSearchBound bound);

}
