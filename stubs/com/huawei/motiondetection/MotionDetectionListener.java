package com.huawei.motiondetection;

/*
 * Stand-in for the system extension com.huawei.motiondetection.MotionDetectionListener of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public interface MotionDetectionListener {
    void notifyMotionRecoResult(MotionRecoResult result);
}
