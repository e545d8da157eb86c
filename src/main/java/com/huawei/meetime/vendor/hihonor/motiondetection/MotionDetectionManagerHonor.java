/*
 * Adapts the vendor motion detection service to the app's MotionDetectionManagerApi.
 * getMotionDetectionManager must run first with a non-null context, because every other instance
 * method except isMotionRecoApkExist calls the manager it creates. Each app listener given to
 * addMotionListener is wrapped in a vendor listener that copies the three result fields into the
 * app's MotionRecoResult. The wrapper is kept in a map keyed by the app listener, so
 * removeMotionListener can unregister that same wrapper instance.
 */
package com.huawei.meetime.vendor.hihonor.motiondetection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.hihonor.android.motiondetection.MotionDetectionManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.motiondetection.MotionDetectionManagerApi;
import com.huawei.meetime.vendor.api.motiondetection.MotionTypeAppsApi;

@ApiDefine(uri = MotionDetectionManagerApi.class)
public class MotionDetectionManagerHonor implements MotionDetectionManagerApi {
    /**
     * Motion type codes read once, at class load, from the MotionTypeAppsApi implementation;
     * callers can pass them to startMotionAppsReco and stopMotionAppsReco.
     */
    public static final int PROXIMITY_DIAL = MotionTypeAppsApi.create().typeProximityDial();
    public static final int TILT_LR_MOTION = MotionTypeAppsApi.create().typetiltSingleHand();
    private static final String TAG = "MotionDetectionManagerHonor";
    /**
     * Stays null when getMotionDetectionManager is skipped or gets a null context, so the methods
     * below that call it would then throw NullPointerException.
     */
    private MotionDetectionManager motionDetectionManager;
    /**
     * Maps each app listener to its vendor wrapper by the app listener's equals; adding the same
     * listener twice replaces the stored wrapper, so removeMotionListener can only find the latest
     * one.
     */
    private final Map<MotionDetectionListener, com.hihonor.android.motiondetection.MotionDetectionListener>
        honorListeners = new HashMap<>();

    @Override
    public void getMotionDetectionManager(Context context) {
        if (context != null) {
            motionDetectionManager = new MotionDetectionManager(context);
        } else {
            LogUtils.e(TAG, "getMotionDetectionManager context is null.");
        }
    }

    @Override
    public boolean isMotionRecoApkExist(Context context) {
        return MotionDetectionManager.isMotionRecoApkExist(context);
    }

    @Override
    public boolean startMotionAppsReco(int motionType) {
        return motionDetectionManager.startMotionAppsReco(motionType);
    }

    @Override
    public boolean stopMotionAppsReco(int motionType) {
        return motionDetectionManager.stopMotionAppsReco(motionType);
    }

    @Override
    public void destroy() {
        motionDetectionManager.destroy();
    }

    @Override
    public void addMotionListener(final MotionDetectionListener motionPoxyListener) {
        com.hihonor.android.motiondetection.MotionDetectionListener honorListener =
            new com.hihonor.android.motiondetection.MotionDetectionListener() {
            @Override
            public void notifyMotionRecoResult(com.hihonor.android.motiondetection.MotionRecoResult honorResult) {
                // Copies field by field because the vendor result and the app result are separate
                // classes.
                MotionRecoResult vendResult = new MotionRecoResult();
                vendResult.mRecoResult = honorResult.mRecoResult;
                vendResult.mMotionDirection = honorResult.mMotionDirection;
                vendResult.mMotionType = honorResult.mMotionType;
                motionPoxyListener.notifyMotionRecoResult(vendResult);
            }
        };
        // The wrapper is stored before it is registered so that removeMotionListener can hand the
        // manager the exact instance it was given.
        honorListeners.put(motionPoxyListener, honorListener);
        motionDetectionManager.addMotionListener(honorListener);
    }

    @Override
    public void removeMotionListener(final MotionDetectionListener mdListener) {
        // Removes the wrapper registered for mdListener; otherwise builds a new wrapper around it.
        com.hihonor.android.motiondetection.MotionDetectionListener honorListener = honorListeners.remove(mdListener);
        if (honorListener != null) {
            motionDetectionManager.removeMotionListener(honorListener);
            return;
        }
        motionDetectionManager.removeMotionListener(new com.hihonor.android.motiondetection.MotionDetectionListener() {
            @Override
            public void notifyMotionRecoResult(com.hihonor.android.motiondetection.MotionRecoResult honorResult) {
                MotionRecoResult vendResult = new MotionRecoResult();
                vendResult.mRecoResult = honorResult.mRecoResult;
                vendResult.mMotionDirection = honorResult.mMotionDirection;
                vendResult.mMotionType = honorResult.mMotionType;
                mdListener.notifyMotionRecoResult(vendResult);
            }
        });
    }
}
