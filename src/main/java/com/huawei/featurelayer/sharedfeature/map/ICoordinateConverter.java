/*
 * After init, chained from and coord calls set the source type and point, and convert then returns
 * the converted HwLatLng.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public interface ICoordinateConverter {
    void init(Context context);

    ICoordinateConverter from(HwCoordType coordType);

    ICoordinateConverter coord(HwLatLng latLng);

    HwLatLng convert();
}
