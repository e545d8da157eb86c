/*
 * Adapts the platform MotionDetectionManager to the API's own listener and result types.
 * getMotionDetectionManager must be called with a non-null context before any other instance
 * method, because manager is used without a null check. Each caller listener is wrapped in a
 * platform listener that copies every result into a new MotionRecoResult. The map keeps each
 * wrapper so that removal can hand the platform the same object that was added.
 */
package com.huawei.meetime.vendor.emui.motiondetection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.motiondetection.MotionDetectionManagerApi;
import com.huawei.meetime.vendor.api.motiondetection.MotionTypeAppsApi;
import com.huawei.motiondetection.MotionDetectionManager;

/**
 * MotionDetectionManagerEmui类的定义.
 *
 */
@ApiDefine(uri = MotionDetectionManagerApi.class)
public class MotionDetectionManagerEmui implements MotionDetectionManagerApi {
    private final static String TAG = "MotionDetectionManager";

    /**
     * Read once, when the class is initialized, from MotionTypeAppsApi.create().
     */
    public static final int PROXIMITY_DIAL = MotionTypeAppsApi.create().typeProximityDial();

    public static final int TILT_LR_MOTION = MotionTypeAppsApi.create().typetiltSingleHand();

    private MotionDetectionManager manager;

    /**
     * Maps each caller listener to its platform wrapper; addMotionListener fills it and
     * removeMotionListener empties it.
     */
    private final Map<MotionDetectionListener, com.huawei.motiondetection.MotionDetectionListener> listeners =
            new HashMap<>();



    @Override
    public void addMotionListener(final MotionDetectionListener motionPoxyListener) {

        com.huawei.motiondetection.MotionDetectionListener wrapper =
                new com.huawei.motiondetection.MotionDetectionListener() {

            public void notifyMotionRecoResult(com.huawei.motiondetection.MotionRecoResult pMRes) {

                // Only the result, direction and type are copied, into a fresh object for each
                // notification.
                MotionRecoResult motionDetectionPoxyResult = new MotionRecoResult();
                motionDetectionPoxyResult.mRecoResult = pMRes.mRecoResult;
                motionDetectionPoxyResult.mMotionDirection = pMRes.mMotionDirection;
                motionDetectionPoxyResult.mMotionType = pMRes.mMotionType;
                motionPoxyListener.notifyMotionRecoResult(motionDetectionPoxyResult);

            }
        };
        // Adding the same listener again replaces its stored wrapper, so a later removal finds
        // only the newest one.
        listeners.put(motionPoxyListener, wrapper);
        manager.addMotionListener(wrapper);

    }

    @Override
    public void destroy() {
        manager.destroy();
    }

    @Override
    public void getMotionDetectionManager(Context context) {
        if (null != context) {
            // A null context leaves any earlier manager in place and only logs.
            manager = new MotionDetectionManager(context);
            return;
        }
        LogUtils.e(TAG,"getMotionDetectionManager context is null.");
    }

    @Override
    public boolean isMotionRecoApkExist(Context context) {
        return MotionDetectionManager.isMotionRecoApkExist(context);
    }

    @Override
    public void removeMotionListener(final MotionDetectionListener mdListener) {


        // Looks up the wrapper stored by addMotionListener; if none was stored, a newly built
        // wrapper is passed to the platform instead.
        com.huawei.motiondetection.MotionDetectionListener registered = listeners.remove(mdListener);
        manager.removeMotionListener(registered != null ? registered
                : new com.huawei.motiondetection.MotionDetectionListener() {

            public void notifyMotionRecoResult(com.huawei.motiondetection.MotionRecoResult pMRes) {

                MotionRecoResult motionDetectionPoxyResult = new MotionRecoResult();
                motionDetectionPoxyResult.mRecoResult = pMRes.mRecoResult;
                motionDetectionPoxyResult.mMotionDirection = pMRes.mMotionDirection;
                motionDetectionPoxyResult.mMotionType = pMRes.mMotionType;
                mdListener.notifyMotionRecoResult(motionDetectionPoxyResult);
            }
        });

    }

    @Override
    public boolean startMotionAppsReco(int motionType) {
        return manager.startMotionAppsReco(motionType);
    }

    @Override
    public boolean stopMotionAppsReco(int motionType) {
        return manager.stopMotionAppsReco(motionType);
    }
}
