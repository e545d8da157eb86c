/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** The places a search found. */
public class PoiResult {
    private final PoiSearch.Query mQuery;
    private final ArrayList<PoiItem> mPois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        mQuery = query;
        mPois = pois;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
