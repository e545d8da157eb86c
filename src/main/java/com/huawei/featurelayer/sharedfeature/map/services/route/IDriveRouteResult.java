/*
 * Contract behind HwDriveRouteResult: the candidate paths, the start and target points, and a
 * setter for the raw result object.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public interface IDriveRouteResult {
    List<HwDrivePath> getPaths();
    HwLatLonPoint getStartPos();
    HwLatLonPoint getTargetPos();
    void setDriveRouteResult(Object DriveRouteResult);
}
