/*
 * Turns motion-detection results into cover status statistics during calls. getInstance builds one
 * shared instance whose constructor registers an anonymous listener with a MotionDetectionManager.
 * startCoverMotionRecognition and stopCoverMotionRecognition switch recognition of types 303 and
 * 1001 on and off, and the listener hands each result to processCallByMotionRecoResult, which
 * calls a cover helper and reports event "8064". When the manager cannot be built, start and stop
 * do nothing and getInstance tries again on its next call.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.motiondetection.MotionDetectionListener;
import com.huawei.motiondetection.MotionDetectionManager;
import com.huawei.motiondetection.MotionRecoResult;

import java.util.LinkedHashMap;

/**
 * Wrapper of MotionDetectionManager, which is used to recognize
 * take off ear and proximity motion.
 */
public class MotionRecognition {
    private static final String TAG = "MotionRecognition";

    /**
     * Stays null when the context is null or the manager constructor throws NoExtAPIException;
     * start and stop then skip all motion calls.
     */
    private MotionDetectionManager mMDManager = null;

    private PowerManager mPowerManager = null;

    private MotionDetectionListener mMotionDetectionListener = null;

    private Context mContext = null;

    /**
     * Volatile shared instance, replaced by getInstance whenever it has no manager.
     */
    private volatile static MotionRecognition sMRecoInstance = null;

    private MotionRecognition(Context context) {
        if (context != null) {
            mContext = context;
            mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            try {
                mMotionDetectionListener = new MotionDetectionListener() {
                    @Override
                    public void notifyMotionRecoResult(MotionRecoResult pMRes) {
                        Log.v(TAG, "notifyMotionRecoResult pMRes:"
                                + ("motionType: " + pMRes.mMotionType + "   " + "recoResult: "
                                + pMRes.mRecoResult));
                        // Only the type, result and direction fields are passed on; what to report
                        // is decided in processCallByMotionRecoResult.
                        processCallByMotionRecoResult(pMRes.mMotionType, pMRes.mRecoResult,
                                pMRes.mMotionDirection);
                    }
                };
                // If this throws NoExtAPIException, the listener is never added and mMDManager
                // stays null, so getInstance rebuilds the instance next time.
                mMDManager = new MotionDetectionManager(mContext.getApplicationContext());
                mMDManager.addMotionListener(mMotionDetectionListener);
            } catch (NoExtAPIException e) {
                Log.v(TAG, "MotionDetectionManager->NoExtAPIException!");
            }
        }
    }

    public static MotionRecognition getInstance(Context context) {
        synchronized (MotionRecognition.class) {
            // A cached instance without a manager is discarded, so a failed construction is
            // retried on every call; once a manager exists, the context passed to later calls is
            // ignored.
            if (sMRecoInstance == null || sMRecoInstance.mMDManager == null) {
                sMRecoInstance = new MotionRecognition(context);
            }
            return sMRecoInstance;
        }
    }

    /**
     * Handles a recognized motion and reports the cover status event.
     * Type 303 is proximity screen off, type 1001 is take off ear.
     * @param motionType type
     * @param recoResult result
     * @param motionDirection direction
     */
    private void processCallByMotionRecoResult(int motionType, int recoResult, int motionDirection) {
        // Results other than 1 are dropped silently. For example, type 303 with result 1 and
        // direction 0 reports status "0", while the same type with direction 1 reaches the
        // invalid-type log.
        if (recoResult == 1) {
            if (motionType == 303
                    && motionDirection == 0) {
                coverScreenOff();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("status", "0");
                StatisticalHelper.onEvent("8064", map);
            } else if (motionType == 1001) {
                coverScreenOn();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("status", "1");
                StatisticalHelper.onEvent("8064", map);
            } else {
                Log.d(TAG, "invalid motion type");
            }
        }
    }

    public void startCoverMotionRecognition() {
        // Recognition goes ahead when either the sensor hub switch is supported or the device is a
        // Hw phone; it returns early only when both checks fail.
        if (!CallUtils.isSupportSensorHubSwitch() && !CallUtils.isHwPhone()) {
            Log.d(TAG, "startCoverMotionRecognition: is not hwphone = " + CallUtils.isHwPhone());
            return;
        }
        if (mMDManager != null) {
            // Each type is started separately, so a failure on 303 is only logged and 1001 is
            // still attempted.
            if (!mMDManager.startMotionAppsReco(303)) {
                Log.d(TAG, "MotionTypeApps.TYPE_PROXIMITY_SCREEN_OFF, failed to recognition.");
            }
            if (!mMDManager.startMotionAppsReco(1001)) {
                Log.d(TAG, "MotionTypeApps.TYPE_TAKE_OFF_EAR, failed to recognition.");
            }
        }
    }

    public void stopCoverMotionRecognition() {
        // Uses the same gate as the start method, so both calls act on the same devices.
        if (!CallUtils.isSupportSensorHubSwitch() && !CallUtils.isHwPhone()) {
            Log.d(TAG, "stopCoverMotionRecognition: is not hwphone = " + CallUtils.isHwPhone());
            return;
        }
        if (mMDManager != null) {
            // Stops both types in the reverse order of starting; return values are not checked.
            mMDManager.stopMotionAppsReco(1001);
            mMDManager.stopMotionAppsReco(303);
        }
    }

    private synchronized void coverScreenOn() {
        // Acts only while CallUtils reports the cover closed and the power service was obtained in
        // the constructor.
        if (!CallUtils.isCoverOpen() && mPowerManager != null) {
            Log.d(TAG, "coverScreenOn wakeUp");
        }
    }

    private synchronized void coverScreenOff() {
        if (!CallUtils.isCoverOpen() && mPowerManager != null) {
        }
    }
}
