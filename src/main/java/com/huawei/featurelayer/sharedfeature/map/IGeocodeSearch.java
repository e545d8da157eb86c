/*
 * Asynchronous reverse lookup of an HwLatLonPoint within a radius; getFromLocationAsyn returns
 * nothing, so HwOnGeocodeSearchListener is the only result channel declared here.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

public interface IGeocodeSearch {
    void init(Context context);

    void getFromLocationAsyn(HwLatLonPoint latLonPoint, float radius, int latLonType);

    void setOnGeocodeSearchListener(HwOnGeocodeSearchListener listener);
}
