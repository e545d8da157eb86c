/*
 * Contract behind HwTMC: a point polyline, a status string, and a setter for the raw object.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public interface ITMC {
    List<HwLatLonPoint> getPolyline();
    String getStatus();
    void setTMC(Object tmc);
}
