/*
 * Takes an untyped listener object and receives location updates as HwMapLocation values.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocation;

public interface IOnLocationChangedListener {
    void setOnLocationChangedListener(Object listener);

    void onLocationChanged(HwMapLocation location);
}
