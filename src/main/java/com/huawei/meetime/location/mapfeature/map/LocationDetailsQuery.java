/*
 * Reverse-geocodes a coordinate pair with HwGeocodeSearch and reports the city code and city to a
 * DetailsQueryContract. One search object serves all queries, and each query installs a new
 * listener on it. Only a successful reverse-geocode result that is non-null reaches the contract.
 */
package com.huawei.meetime.location.mapfeature.map;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.meetime.location.Constants;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;

/**
 * LocationDetailsQuery
 */
public class LocationDetailsQuery implements LocationDetailsQueryApi {
    private static final String TAG = "LocationDetailsQuery";

    /**
     * Created on first use and reused. Each query sets a listener for the contract passed in.
     */
    private HwGeocodeSearch geocodeSearch = null;

    /**
     * Exposes TAG to the static listener for its logging.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * A null context returns with no callback. The search object keeps the context of the first
     * call. The query covers LOCATION_REGEO_QUERY_RANGE around the point.
     */
    @Override
    public void queryLocationDetails(Context context, double latitude, double longitude, DetailsQueryContract contract) {
        if (context == null) {
            return;
        }
        if (geocodeSearch == null) {
            geocodeSearch = new HwGeocodeSearch(context);
        }
        geocodeSearch.setOnGeocodeSearchListener(new MyHwOnGeocodeSearchListener(contract));
        // 逆地理编码查询条件：逆地理编码查询的地理坐标点的经纬度。
        geocodeSearch.getFromLocationAsyn(new HwLatLonPoint(latitude, longitude), Constants.LocationSearch.LOCATION_REGEO_QUERY_RANGE, 1);
    }

    /**
     * MyHwOnGeocodeSearchListener
     */
    public static class MyHwOnGeocodeSearchListener implements HwOnGeocodeSearchListener {
        private final DetailsQueryContract detailsQueryContract;

        public MyHwOnGeocodeSearchListener(DetailsQueryContract detailsQueryContract) {
            this.detailsQueryContract = detailsQueryContract;
        }

        /**
         * A code other than CODE_SUCCESS or a null result ends without a callback, so the contract
         * only hears of success.
         */
        @Override
        public void onRegeocodeSearched(HwRegeocodeResult hwRegeocodeResult, int rCode) {
            LogUtils.info(getTag(), "onRegeocodeSearched: result: " + rCode);
            if (rCode != Constants.LocationSearch.CODE_SUCCESS) {
                return;
            }
            if (hwRegeocodeResult != null) {
                detailsQueryContract.onLocationDetailsUpdated(hwRegeocodeResult.getCityCode(), hwRegeocodeResult.getCity());
            }
        }

        /**
         * Only reverse lookups are requested here, so this callback just logs.
         */
        @Override
        public void onGeocodeSearched(HwGeocodeResult hwGeocodeResult, int rCode) {
            LogUtils.info(getTag(), "onGeocodeSearched");
        }
    }
}
