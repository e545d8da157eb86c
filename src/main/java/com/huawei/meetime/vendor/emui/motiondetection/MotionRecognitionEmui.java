/*
 * Turns motion recognition results into screen power changes and notifies a CallBack. init creates
 * the MotionDetectionManager and registers a listener. Each result then flows through
 * dispatchMotionRecoResult into processCallByMotionRecoResult, which puts the screen to sleep on a
 * proximity screen-off result and, when the cover is closed, wakes it on take-off-ear. The cover
 * side and the proximity side both need type 303, so two flags record which side asked, and the
 * type is started once and stopped only when neither side still holds it.
 */
package com.huawei.meetime.vendor.emui.motiondetection;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.cover.CoverManagerApi;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.power.PowerManagerApi;
import com.huawei.motiondetection.MotionDetectionListener;
import com.huawei.motiondetection.MotionDetectionManager;
import com.huawei.motiondetection.MotionRecoResult;

/**
 * 接近光传感器事件监听类
 */
@Singleton
@ApiDefine(uri = MotionRecognitionApi.class)
public class MotionRecognitionEmui implements MotionRecognitionApi {
    /**
     * 日志tag
     */
    private static final String TAG = "MotionRecognition";

    /**
     * Reason string that coverScreenOn hands to wakeUp.
     */
    private static final String REASON_WAKE_UP = "wakeUp";

    /**
     * 休眠原因类型，通话
     */
    private static final int GO_TO_SLEEP_REASON_PHONE_CALL = 102;

    private Context mContext;

    /**
     * Null until init gets a context; while it is null, screenOff and coverScreenOn only log.
     */
    private PowerManager mPowerManager;

    /**
     * init stores this before its context check, so it is set even when init fails; each use still
     * checks it for null.
     */
    private CallBack mCallBack;

    /**
     * These two flags act as a two-holder count on type 303. For example,
     * startProximityMotionRecognition starts 303 and sets the first flag, and
     * startCoverMotionRecognition then sees that flag and only sets the second.
     * stopProximityMotionRecognition sees the second flag and leaves 303 running, and
     * stopCoverMotionRecognition then finds the first flag clear and stops 303.
     */
    private boolean mHasStartProximity = false;
    private boolean mHasStartCoverProximity = false;

    /**
     * Null if init was not called, got a null context, or hit NoExtAPIException while
     * constructing; each start and stop method then does nothing.
     */
    private MotionDetectionManager mMDManager;

    private MotionDetectionListener motionDetectionListener;

    /**
     * Static bridge from the listener to the private handler; emui must not be null.
     */
    public static void dispatchMotionRecoResult(MotionRecognitionEmui emui, int motionType, int recoResult, int motionDirection, boolean isCoverOpen) {
        emui.processCallByMotionRecoResult(motionType, recoResult, motionDirection, isCoverOpen);
    }


    /**
     * Wakes the screen only when the cover is closed and a PowerManager exists; an open cover only
     * logs.
     */
    private void coverScreenOn(boolean isCoverOpen) {
        if (!isCoverOpen && mPowerManager != null) {
            LogUtils.debug(TAG, "coverScreenOn wakeUp");
            PowerManagerApi.create().wakeUp(mPowerManager, SystemClock.uptimeMillis(), REASON_WAKE_UP);
        } else {
            LogUtils.error(TAG, "coverScreenOn failed, isCoverOpen:" + isCoverOpen);
        }
    }

    private MotionDetectionListener createMotionDetectionListener() {
        return new MotionDetectionListener() {
            public void notifyMotionRecoResult(MotionRecoResult pMRes) {
                if (pMRes == null) {
                    LogUtils.error(TAG, "notifyMotionRecoResult pMRes is null");
                    return;
                }

                // The cover state is read for each result, so the decision follows the cover at
                // that moment.
                boolean isCoverOpen = CoverManagerApi.create().isCoverOpen();
                String logStr = "motionType:" + pMRes.mMotionType + ",recoResult:"
                        + pMRes.mRecoResult + ",pMRes.mMotionDirection:" + pMRes.mMotionDirection
                        + ",isCoverOpen:" + isCoverOpen;
                LogUtils.verbose(TAG, "notifyMotionRecoResult pMRes:" + logStr);

                MotionRecognitionEmui.dispatchMotionRecoResult(MotionRecognitionEmui.this, pMRes.mMotionType,
                        pMRes.mRecoResult, pMRes.mMotionDirection, isCoverOpen);
            }
        };
    }

    /**
     * True only when ro.config.hw_sensorhub is exactly "true"; an unset property reads as "false".
     */
    private boolean isSupportSensorHubSwitch() {
        return TextUtils.equals(SystemPropertiesApi.create().get("ro.config.hw_sensorhub", "false"), "true");
    }

    /**
     * Only recoResult 1 acts. For example, type 303 with direction 0 puts the screen to sleep and
     * then calls onTypeProximityScreenOff. Type 303 with any other direction falls through to the
     * invalid-type log, and type 1001 wakes the screen regardless of direction. The callback still
     * runs when the screen call returned early because the PowerManager was missing.
     */
    private void processCallByMotionRecoResult(int motionType, int recoResult, int motionDirection, boolean isCoverOpen) {
        if (recoResult == 1) {
            // 传感器有效 亮灭屏逻辑; 303: 接近灭屏, 1001: 离耳
            if (motionType == 303 && motionDirection == 0) {
                screenOff(isCoverOpen);
                if (mCallBack != null) {
                    mCallBack.onTypeProximityScreenOff();
                }
            } else if (motionType == 1001) {
                coverScreenOn(isCoverOpen);
                if (mCallBack != null) {
                    mCallBack.onTypeTakeOffEar();
                }
            } else {
                LogUtils.debug(TAG, "invalid motion type");
            }
        }
    }

    private void screenOff(boolean isCoverOpen) {
        if (mPowerManager == null) {
            LogUtils.error(TAG, "screenOff failed");
            return;
        }

        LogUtils.info(TAG, "screenOff, PowerManager.gotoSleep");

        long uptimeMillis = SystemClock.uptimeMillis();
        // GO_TO_SLEEP_REASON_PHONE_CALL is used only when the cover is open; a closed cover sleeps
        // with reason 0.
        if (isCoverOpen) {
            PowerManagerApi.create().goToSleep(mPowerManager, uptimeMillis, GO_TO_SLEEP_REASON_PHONE_CALL,
                    0);
        } else {
            PowerManagerApi.create().goToSleep(mPowerManager, uptimeMillis, 0,
                    0);
        }
    }


    /**
     * A NoExtAPIException can leave mMDManager null, or set but without the listener if
     * registration failed; in the second case no results arrive.
     */
    @Override
    public void init(Context context, CallBack callBack) {
        mCallBack = callBack;
        if (context == null) {
            LogUtils.error(TAG, "init failed, context is null");
            return;
        }
        mContext = context;
        mPowerManager = mContext.getSystemService(PowerManager.class);
        try {
            motionDetectionListener = createMotionDetectionListener();
            mMDManager = new MotionDetectionManager(mContext.getApplicationContext());
            mMDManager.addMotionListener(motionDetectionListener);
        } catch (NoExtAPIException ex) {
            LogUtils.verbose(TAG, "MotionDetectionManager->NoExtAPIException!");
        }
    }

    @Override
    public void startCoverMotionRecognition(boolean isCapsule) {
        // Runs only on devices with the sensor hub property or when isCapsule is true.
        // stopCoverMotionRecognition applies the same gate, so calls with the same isCapsule value
        // pair up.
        if (!isSupportSensorHubSwitch() && !isCapsule) {
            LogUtils.debug(TAG, "startCoverMotionRecognition: is not hwphone = " + isCapsule);
            return;
        }
        if (mMDManager != null) {
            if (mHasStartProximity) {
                mHasStartCoverProximity = true;
            } else {
                mHasStartCoverProximity = mMDManager.startMotionAppsReco(303);
                if (!mHasStartCoverProximity) {
                    LogUtils.debug(TAG, "MotionTypeApps.TYPE_PROXIMITY_SCREEN_OFF, failed to recognition.");
                }
            }
            LogUtils.info(TAG, "startCoverMotion mHasStartCoverProximity:" + mHasStartCoverProximity + ",mHasStartProximity:" + mHasStartProximity);
            // Take-off-ear type 1001 is started on every call that passes the gate, whatever the
            // 303 flags say.
            if (!mMDManager.startMotionAppsReco(1001)) {
                LogUtils.debug(TAG, "MotionTypeApps.TYPE_TAKE_OFF_EAR, failed to recognition.");
            }
        }
    }

    @Override
    public void startProximityMotionRecognition(boolean isCapsule) {
        if (mMDManager != null) {
            // If the cover side already holds 303, only the flag is set and no second start is
            // issued.
            if (mHasStartCoverProximity) {
                mHasStartProximity = true;
            } else {
                mHasStartProximity = mMDManager.startMotionAppsReco(303);
                if (!mHasStartProximity) {
                    LogUtils.info(TAG, "start MotionTypeApps.TYPE_PROXIMITY_SCREEN_OFF, failed to recognition.");
                }
            }
            LogUtils.info(TAG, "startProximityMotion mHasStartProximity:" + mHasStartProximity + ",mHasStartCoverProximity:" + mHasStartCoverProximity);
        }
    }

    @Override
    public void stopCoverMotionRecognition(boolean isCapsule) {
        if (!isSupportSensorHubSwitch() && !isCapsule) {
            LogUtils.debug(TAG, "stopCoverMotionRecognition: is not hwphone = " + isCapsule);
            return;
        }
        if (mMDManager != null) {
            LogUtils.info(TAG, "stopCoverMotion mHasStartCoverProximity:" + mHasStartCoverProximity + ",mHasStartProximity:" + mHasStartProximity);
            // 303 is stopped only when the proximity side no longer holds it; 1001 is stopped on
            // every call that passes the gate.
            if (!mHasStartProximity) {
                mMDManager.stopMotionAppsReco(303);
            }
            mHasStartCoverProximity = false;
            mMDManager.stopMotionAppsReco(1001);
        }
    }

    @Override
    public void stopProximityMotionRecognition(boolean isCapsule) {
        if (mMDManager != null) {
            LogUtils.info(TAG, "stopProximityMotion mHasStartProximity:" + mHasStartProximity + ",mHasStartCoverProximity:" + mHasStartCoverProximity);
            if (!mHasStartCoverProximity) {
                mMDManager.stopMotionAppsReco(303);
            }
            mHasStartProximity = false;
        }
    }
}
