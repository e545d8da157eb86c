/*
 * Reverse-geocode query built from a point, radius and latLonType, exposed as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

public interface IRegeocodeQuery {
    void init(HwLatLonPoint latLonPoint, float radius, int latLonType);

    Object getQuery();
}
