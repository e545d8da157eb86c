/*
 * Exposes one driving path's distance, duration, steps and traffic-light count by delegating to an
 * IDrivePath implementation looked up once in the constructor. Data reaches that implementation
 * through setDrivePath, which takes an untyped object and passes it on unchanged. If the lookup
 * gave null, the getters log an error and return 0, 0.0f or a new empty list, and setDrivePath
 * returns without doing anything or logging.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

import java.util.ArrayList;
import java.util.List;

public class HwDrivePath {

    private static final String TAG = "HwDrivePath";
    private IDrivePath mDrivePath = null;

    public HwDrivePath() {
        mDrivePath = FeatureUtil.getFeature(IDrivePath.class);
    }

    public float getDistance() {
        if (mDrivePath == null) {
            HwLog.e(TAG, "error getDistance, mDrivePath is null");
            return 0.0f;
        }
        return mDrivePath.getDistance();
    }

    public long getDuration() {
        if (mDrivePath == null) {
            HwLog.e(TAG, "error getDuration, mDrivePath is null");
            return 0;
        }
        return mDrivePath.getDuration();
    }

    public List<HwDriveStep> getSteps() {
        if (mDrivePath == null) {
            HwLog.e(TAG, "error getSteps, mDrivePath is null");
            return new ArrayList<>();
        }
        return mDrivePath.getSteps();
    }

    public int getTotalTrafficlights() {
        if (mDrivePath == null) {
            HwLog.e(TAG, "error getTotalTrafficlights, mDrivePath is null");
            return 0;
        }
        return mDrivePath.getTotalTrafficlights();
    }

    public void setDrivePath(Object drivePath) {
        if (mDrivePath == null) {
            return;
        }
        mDrivePath.setDrivePath(drivePath);
    }
}
