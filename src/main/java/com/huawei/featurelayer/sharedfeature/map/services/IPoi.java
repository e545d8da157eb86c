/*
 * Contract for a point of interest, initialised with title, position and ID, then read back.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public interface IPoi {
    void init(String title, HwLatLng latlng, String id);

    String getName();

    HwLatLng getPosition();

    String getPoiId();

}
