/*
 * Contract behind HwDrivePath: path totals, its steps, and a setter that takes the raw path
 * object.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import java.util.List;

public interface IDrivePath {

    float getDistance();

    long getDuration();

    List<HwDriveStep> getSteps();

    int getTotalTrafficlights();

    void setDrivePath(Object drivePath);
}
