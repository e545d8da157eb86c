/*
 * Wraps one HwTMC entry from HwDriveStep.getTMCs, delegating polyline and status queries to an
 * ITMC implementation found once in the constructor. Raw data goes in through setTMC. Without an
 * implementation, getPolyline logs and returns a new empty list, getStatus logs and returns null,
 * and setTMC returns without logging.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class HwTMC {

    private static final String TAG = "HwTMC";
    private ITMC mTmc = null;

    public HwTMC() {
        mTmc = FeatureUtil.getFeature(ITMC.class);
    }

    public List<HwLatLonPoint> getPolyline() {
        if (mTmc == null) {
            HwLog.e(TAG, "error, getPolyline mTmc is null");
            return new ArrayList<>();
        }
        return mTmc.getPolyline();
    }

    public String getStatus() {
        if (mTmc == null) {
            HwLog.e(TAG, "error, getStatus mTmc is null");
            return null;
        }
        return mTmc.getStatus();
    }

    public void setTMC(Object tmc) {
        if (mTmc == null) {
            return;
        }
        mTmc.setTMC(tmc);
    }
}
