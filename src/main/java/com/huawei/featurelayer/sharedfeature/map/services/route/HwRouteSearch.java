/*
 * Starts asynchronous driving route searches by delegating to an IRouteSearch implementation
 * looked up at construction. Only the Context constructor calls init on the implementation; the
 * no-argument constructor skips that step. A caller registers an HwOnRouteSearchListener with
 * setRouteSearchListener and requests a route with calculateDriveRouteAsyn. The listener's
 * callback carries an HwDriveRouteResult and a code. Without an implementation, each method logs
 * an error and returns.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public class HwRouteSearch {

    private static final String TAG = "HwRouteSearch";
    /**
     * Strategy codes 0 to 9, intended for the strategy argument of calculateDriveRouteAsyn; their
     * effect is decided by the implementation.
     */
    public int DrivingDefault = 0;

    public int DrivingSaveMoney = 1;

    public int DrivingShortDistance = 2;

    public int DrivingNoExpressways = 3;

    public int DrivingAvoidCongestion = 4;

    public int DrivingMultiStrategy = 5;

    public int DrivingNoHighWay = 6;

    public int DrivingNoHighWaySaveMoney = 7;

    public int DrivingSaveMoneyAvoidCongestion = 8;

    public int DrivingNoHighAvoidCongestionSaveMoney = 9;

    private IRouteSearch mRouteSearch = null;

    public HwRouteSearch() {
        mRouteSearch = FeatureUtil.getFeature(IRouteSearch.class);
    }

    public HwRouteSearch(Context context) {
        mRouteSearch = FeatureUtil.getFeature(IRouteSearch.class);
        if (mRouteSearch == null) {
            HwLog.e(TAG, "constructor error, mRouteSearch is null!");
            return;
        }
        mRouteSearch.init(context);
    }

    /**
     * Passes the start, destination, strategy, waypoints, avoid polygons and avoid road straight
     * through. No argument is checked here, so null handling is left to the implementation.
     */
    public void calculateDriveRouteAsyn(HwLatLonPoint start, HwLatLonPoint dest, int strategy, List<HwLatLonPoint> poismid,
                                        List<List<HwLatLonPoint>> avoidpolygons, String avoidRoad) {
        if (mRouteSearch == null) {
            HwLog.e(TAG, "calculateDriveRouteAsyn error, mRouteSearch is null!");
            return;
        }
        mRouteSearch.calculateDriveRouteAsyn(start, dest, strategy, poismid, avoidpolygons, avoidRoad);
    }
    public void setRouteSearchListener(HwOnRouteSearchListener listener) {
        if (mRouteSearch == null) {
            HwLog.e(TAG, "setRouteSearchListener error, mRouteSearch is null!");
            return;
        }
        mRouteSearch.setRouteSearchListener(listener);
    }
}
