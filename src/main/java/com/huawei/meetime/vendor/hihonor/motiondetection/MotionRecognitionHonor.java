/*
 * Turns vendor motion events into app callbacks for proximity screen-off and take-off-ear. init
 * registers one listener with the vendor manager; that listener logs each result and passes it to
 * processCallByMotionRecoResult, which calls the matching CallBack method for successful results.
 * The start and stop methods switch recognition of types 303 and 1001 on and off. They do nothing
 * when init created no manager, either because the context was null or because the vendor API
 * threw NoExtAPIException. Cover recognition also needs the isHwPhone flag or the sensor-hub
 * property set to "true".
 */
package com.huawei.meetime.vendor.hihonor.motiondetection;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hihonor.android.motiondetection.MotionDetectionListener;
import com.hihonor.android.motiondetection.MotionDetectionManager;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

@ApiDefine(uri = MotionRecognitionApi.class)
@Singleton
public class MotionRecognitionHonor implements MotionRecognitionApi {

    private static final String TAG = "MotionRecognitionHonor";
    private MotionDetectionManager mMdManager;
    private PowerManager mPowerManager;
    private Context mContext;
    private CallBack mCallBack;
    private MotionDetectionListener mMotionDetectionListener;

    /**
     * init motion manager and add listener
     *
     * @param context     application context
     * @param isHwPhone   is hw phone
     * @param callBack   receives the recognized motion events
     */
    @Override
    public void init(Context context, CallBack callBack) {
        // The interface entry point passes false for isHwPhone, so later results take the non-Hw
        // path in coverScreenOn and coverScreenOff.
        init(context, false, callBack);
    }

    public void init(Context context, boolean isHwPhone, CallBack callBack) {
        // The callback is stored even when the context is null, but no listener is registered in
        // that case, so it is never called.
        this.mCallBack = callBack;
        if (context != null) {
            mContext = context;
            mPowerManager = mContext.getSystemService(PowerManager.class);
            try {
                // The lambda captures isHwPhone, so the flag given to init decides the screen
                // handling, not the flag later passed to the start methods.
                mMotionDetectionListener = pMRes -> {
                    StringBuilder motionRecoResult = new StringBuilder();
                    motionRecoResult.append("motionType: ").append(pMRes.mMotionType).append(
                        "   recoResult: ").append(pMRes.mRecoResult);
                    LogUtils.verbose(TAG, "notifyMotionRecoResult pMRes:" + motionRecoResult);
                    processCallByMotionRecoResult(
                        pMRes.mMotionType, pMRes.mRecoResult, pMRes.mMotionDirection, isHwPhone
                    );
                };
                // Built from the application context rather than the passed one, so the manager is
                // tied to the process rather than to the calling component.
                mMdManager = new MotionDetectionManager(mContext.getApplicationContext());
                mMdManager.addMotionListener(mMotionDetectionListener);
            } catch (NoExtAPIException ne) {
                LogUtils.verbose(TAG, "MotionDetectionManager->NoExtAPIException!");
            }
        }
    }

    /**
     * Any value other than exactly "true" disables the switch, including a missing key, which
     * falls back to "false".
     */
    private boolean isSupportSensorHubSwitch() {
        SystemPropertiesApi propertiesApi = SystemPropertiesApi.create();
        String sensorHubSwitch = propertiesApi.get("msc.config.sensorhub", "false");
        return TextUtils.equals(sensorHubSwitch, "true");
    }

    private void processCallByMotionRecoResult(int motionType, int recoResult, int motionDirection, boolean isHwPhone) {
        // Results other than 1 are dropped without a log; a type 303 event with a nonzero
        // direction falls through to the "invalid motion type" log.
        if (recoResult == 1) {
            // 303: proximity screen off, 1001: take off ear
            if (motionType == 303 && motionDirection == 0) {
                coverScreenOff(isHwPhone);
                if (mCallBack != null) {
                    mCallBack.onTypeProximityScreenOff();
                }
            } else if (motionType == 1001) {
                coverScreenOn(isHwPhone);
                if (mCallBack != null) {
                    mCallBack.onTypeTakeOffEar();
                }
            } else {
                LogUtils.debug(TAG, "invalid motion type");
            }
        }
    }

    /**
     * start to recognize the proximity screen off and take off ear actions.
     */
    @Override
    public void startCoverMotionRecognition(boolean isHwPhone) {
        // A true sensor-hub property or a true isHwPhone starts both motion types; otherwise
        // nothing starts.
        if (isSupportSensorHubSwitch() || isHwPhone) {
            if (mMdManager != null) {
                // Each type is started on its own, so a failure for 303 still lets 1001 start.
                if (!mMdManager.startMotionAppsReco(303)) {
                    LogUtils.debug(TAG, "MotionTypeApps.TYPE_PROXIMITY_SCREEN_OFF, failed to recognition.");
                }
                if (!mMdManager.startMotionAppsReco(1001)) {
                    LogUtils.debug(TAG, "MotionTypeApps.TYPE_TAKE_OFF_EAR, failed to recognition.");
                }
            }
        } else {
            LogUtils.debug(TAG, "startCoverMotionRecognition: is not isHwPhone = " + isHwPhone);
        }
    }

    @Override
    public void stopCoverMotionRecognition(boolean isHwPhone) {
        if (isSupportSensorHubSwitch() || isHwPhone) {
            if (mMdManager != null) {
                // Stops the two types in the reverse order of startCoverMotionRecognition, and the
                // results of the stop calls are ignored.
                mMdManager.stopMotionAppsReco(1001);
                mMdManager.stopMotionAppsReco(303);
            }
        } else {
            LogUtils.debug(TAG, "stopCoverMotionRecognition: is not isHwPhone = " + isHwPhone);
        }
    }

    private void coverScreenOn(boolean isHwPhone) {
        if (!isHwPhone && mPowerManager != null) {
            LogUtils.debug(TAG, "coverScreenOn wakeUp");
        }
    }

    private void coverScreenOff(boolean isHwPhone) {
        if (!isHwPhone && mPowerManager != null) {
            LogUtils.debug(TAG, "coverScreenOff");
        }
    }

    @Override
    public void startProximityMotionRecognition(boolean filter) {
        // Starts only type 303, without the isHwPhone or sensor-hub check that cover recognition
        // uses.
        if (mMdManager != null && !mMdManager.startMotionAppsReco(303)) {
            LogUtils.debug(TAG, "MotionTypeApps.TYPE_PROXIMITY_SCREEN_OFF, failed to recognition.");
        }
    }

    @Override
    public void stopProximityMotionRecognition(boolean paused) {
        if (mMdManager != null) {
            // Stopping 303 here also ends the proximity half of any cover recognition that is
            // still running.
            mMdManager.stopMotionAppsReco(303);
        }
    }
}
