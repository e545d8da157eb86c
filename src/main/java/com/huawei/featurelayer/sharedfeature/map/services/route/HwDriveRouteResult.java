/*
 * Represents a driving route search result by delegating to an IDriveRouteResult implementation
 * found once at construction. Callers read the candidate paths as HwDrivePath objects, along with
 * the start and target points. setDriveRouteResult hands raw result data to the implementation.
 * Without an implementation, getPaths logs and returns a fresh empty list, the position getters
 * log and return null, and the setter returns silently.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class HwDriveRouteResult {

    private static final String TAG = "HwDriveRouteResult";
    private IDriveRouteResult mDriveRouteResult = null;

    public HwDriveRouteResult() {
        mDriveRouteResult = FeatureUtil.getFeature(IDriveRouteResult.class);
    }

    public List<HwDrivePath> getPaths() {
        if (mDriveRouteResult == null) {
            HwLog.e(TAG, "error, getPaths mDriveRouteResult is null");
            return new ArrayList<>();
        }
        return mDriveRouteResult.getPaths();
    }

    public HwLatLonPoint getStartPos() {
        if (mDriveRouteResult == null) {
            HwLog.e(TAG, "error, getStartPos mDriveRouteResult is null");
            // Callers must handle null from both position getters, whereas getPaths gives an empty
            // list on this branch.
            return null;
        }
        return mDriveRouteResult.getStartPos();
    }

    public HwLatLonPoint getTargetPos() {
        if (mDriveRouteResult == null) {
            HwLog.e(TAG, "error, getTargetPos mDriveRouteResult is null");
            return null;
        }
        return mDriveRouteResult.getTargetPos();
    }

    public void setDriveRouteResult(Object DriveRouteResult) {
        if (mDriveRouteResult == null) {

            return;
        }
        mDriveRouteResult.setDriveRouteResult(DriveRouteResult);
    }
}
