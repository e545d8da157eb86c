/*
 * Contract behind HwDriveStep: the step's strings, its geometry, its HwTMC entries, and a getter
 * and setter for an untyped step object.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public interface IDriveStep {

    String getAction();
    Object getDriveStep();
    String getInstruction();
    List<HwLatLonPoint> getPolyline();
    String getRoad();
    List<HwTMC> getTMCs();
    void setDriveStep(Object DriveStep);
}
