/*
 * Variant of the asynchronous reverse lookup that reports through HwOnGeocodeSearchWMListener and
 * adds setPoiType; setOnGeocodeSearchListener1 and setOnGeocodeSearchListener both accept that
 * same listener type.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

public interface IGeocodeSearchWM {
    void init(Context context);

    void getFromLocationAsyn(HwLatLonPoint latLonPoint, float radius, int latLonType);

    void setOnGeocodeSearchListener1(HwOnGeocodeSearchWMListener listener);

    void setOnGeocodeSearchListener(HwOnGeocodeSearchWMListener listener);

    void setPoiType(String poiType);
}
