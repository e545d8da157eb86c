/*
 * Contract behind HwRouteSearch: initialization with an Android Context, an asynchronous drive
 * route request, and registration of an HwOnRouteSearchListener.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public interface IRouteSearch {

    void init(Context context);

    void calculateDriveRouteAsyn(HwLatLonPoint start, HwLatLonPoint dest, int strategy, List<HwLatLonPoint> poismid,
                                 List<List<HwLatLonPoint>> avoidpolygons, String avoidRoad);
    void setRouteSearchListener(HwOnRouteSearchListener listener);
}
