/*
 * Reverse-geocodes a latitude and longitude through AMap and reports the city code and city name
 * to a DetailsQueryContract. One GeocodeSearch is built on first use and reused; each query
 * installs a fresh listener for its contract and starts an asynchronous lookup.
 */
package com.huawei.meetime.location.amap.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;

public class LocationDetailsQuery implements LocationDetailsQueryApi {

    private static final String TAG = LocationDetailsQuery.class.getSimpleName();

    /**
     * Null until the first query with a non-null context.
     */
    private GeocodeSearch geocodeSearch = null;

    private static class MyOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

        private final DetailsQueryContract detailsQueryContract;

        public MyOnGeocodeSearchListener(DetailsQueryContract detailsQueryContract) {
            this.detailsQueryContract = detailsQueryContract;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            LogUtils.info(TAG, "onRegeocodeSearched: result: " + rCode);
            // Failure, a null result or a null address returns without calling the contract.
            if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                return;
            }
            if (regeocodeResult == null) {
                return;
            }
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress == null) {
                return;
            }
            detailsQueryContract.onLocationDetailsUpdated(regeocodeAddress.getCityCode(), regeocodeAddress.getCity());
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            LogUtils.info(TAG, "onGeocodeSearched");
        }
    }

    @Override
    public void queryLocationDetails(Context context, double latitude, double longitude,
        DetailsQueryContract detailsQueryContract) {
        // A null context returns without any callback to the contract.
        if (context == null) {
            return;
        }
        // The search object is built once; its listener reports to the contract of this call.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
        }
        geocodeSearch.setOnGeocodeSearchListener(new MyOnGeocodeSearchListener(detailsQueryContract));
        /**
         * 搜索范围，单位为米
         */
        int searchRangeMeter = 5000;
        // Searches within 5000 metres of the point; the third argument names the coordinate type
        // the SDK reads the point as.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), searchRangeMeter, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

}
