/*
 * Wraps one step of a driving path by forwarding to an IDriveStep implementation obtained in the
 * constructor. Besides the action, instruction and road strings, it exposes the step geometry as
 * an HwLatLonPoint list and its HwTMC entries as a list. getDriveStep and setDriveStep pass an
 * untyped step object to and from the implementation. When no implementation was found, every
 * method logs an error; the string and object getters return null, the list getters return a new
 * empty ArrayList, and the setter does nothing further.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class HwDriveStep {

    private static final String TAG = "HwDriveStep";
    private IDriveStep mDriveStep = null;

    public HwDriveStep() {
        mDriveStep = FeatureUtil.getFeature(IDriveStep.class);
    }

    public String getAction() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getAction mDriveStep is null");
            return null;
        }
        return mDriveStep.getAction();
    }

    public Object getDriveStep() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getDriveStep mDriveStep is null");
            return null;
        }
        return mDriveStep.getDriveStep();
    }

    public String getInstruction() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getInstruction mDriveStep is null");
            return null;
        }
        return mDriveStep.getInstruction();
    }

    public List<HwLatLonPoint> getPolyline() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getPolyline mDriveStep is null");
            // A new list is built on each call, so a caller can modify it without affecting any
            // other caller.
            return new ArrayList<>();
        }
        return mDriveStep.getPolyline();
    }

    public String getRoad() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getRoad mDriveStep is null");
            return null;
        }
        return mDriveStep.getRoad();
    }

    public List<HwTMC> getTMCs() {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, getTMCs mDriveStep is null");
            return new ArrayList<>();
        }
        return mDriveStep.getTMCs();
    }

    public void setDriveStep(Object DriveStep) {
        if (mDriveStep == null) {
            HwLog.e(TAG, "error, setDriveStep mDriveStep is null");
            return;
        }
        mDriveStep.setDriveStep(DriveStep);
    }
}
