package com.huawei.hicaas.mediaeffect.effectmode.smartcamera;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalSmartCamera;
import com.huawei.hicaas.mediaeffect.util.AbstractCapture;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;
import com.huawei.mediacapture.camera2.CharacteristicsKey;

/**
 * Implement of smart camera
 */
public class SmartCamera extends AbstractCapture {
    private static final String TAG = "Media_effect:" + SmartCamera.class.getSimpleName();

    private static final int FEATURE_SUPPORTED = 1;

    // singleton
    private static volatile SmartCamera sInstance;

    // smart camera is on or off now
    private boolean mIsSmartCameraOn = false;

    private Boolean isSupported;

    /**
     * get SmartCamera instance
     *
     * @return SmartCamera
     */
    public static SmartCamera getInstance() {
        // Double-checked locking. The field is volatile so a thread that skips the lock never sees
        // a half-built instance.
        if (null == sInstance) {
            synchronized (SmartCamera.class) {
                if (null == sInstance) {
                    sInstance = new SmartCamera();
                }
            }
        }
        return sInstance;
    }

    /**
     * Determine the smart camera is supported or not.
     *
     * @return true if the smart camera is supported, otherwise false
     * @throws MediaEffectException on media effect failure
     */
    public boolean isSmartCameraSupported() throws MediaEffectException {
        // Copy the value of isSupported to a local variable to prevent other threads from
        // modifying it
        Boolean supportFlag = isSupported;
        // A cached answer exists only after the characteristics returned a flag. A missing flag is
        // not cached, so later calls query the camera again.
        if (supportFlag != null) {
            return supportFlag;
        }
        Byte cameraFeatureFlag = null;
        try {
            // Thrown when the vendor key is unknown to the device. That case is treated as
            // unsupported.
            cameraFeatureFlag = getCameraCharacteristics().get(
                    CharacteristicsKey.HUAWEI_SMARTCAMERA_SUPPORTED);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_SMARTCAMERA_SUPPORTED tag is not exist.");
        }
        Log.i(TAG, "isSmartCameraSupported " + cameraFeatureFlag);
        if (cameraFeatureFlag != null) {
            // Only the value 1 means supported. Any other byte caches false.
            isSupported = cameraFeatureFlag == FEATURE_SUPPORTED;
            return isSupported;
        }
        return false;
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder previewBuilder) {
        try {
            // Re-applies the last requested on/off state to the new preview request with hwFlag
            // false, so the mode persists across preview restarts.
            setSmartCamera(mIsSmartCameraOn, false);
        } catch (MediaEffectException e) {
            Log.e(TAG, "onPreviewAvailable MediaEffectException: " + e);
        }
    }

    /**
     * turn smart camera on or off
     *
     * @param useHwSmartCamera on : true , off : false
     * @param hwFlag The data through which processing chain
     */
    public void setSmartCamera (boolean useHwSmartCamera, boolean hwFlag)
            throws MediaEffectException {
        Log.d(TAG, "isSmartCameraOn:" + mIsSmartCameraOn + "  smartCamera enable:"
                + useHwSmartCamera);

        // XOR is true only when the state actually changes. Repeated calls with the same value do
        // not add to the statistics.
        if (mIsSmartCameraOn ^ useHwSmartCamera) {
            // update smart camera statistical
            StatisticalSmartCamera.update(useHwSmartCamera);
        }
        // The state is stored before the request is built, so a failure below still leaves the new
        // value to be re-applied on the next preview.
        mIsSmartCameraOn = useHwSmartCamera;
        try {
            CaptureRequest.Builder previewBuilder = getPreviewBuilder();
            byte smartCameraMode;
            if (useHwSmartCamera) {
                smartCameraMode = 1;
            } else {
                smartCameraMode = 0;
            }
            // The mode key takes a byte: 1 for on, 0 for off.
            previewBuilder.set(CaptureKey.HUAWEI_SMARTCAMERA_MODE, smartCameraMode);
            MediaEffectAdapter.getInstance().updateHwFlag(previewBuilder, hwFlag);
            getMediaCaptureAdapter().updateCaptureRequest(previewBuilder);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "setSmartCamera IllegalArgumentException.");
        } catch (MediaCaptureException ex) {
            Log.e(TAG, "setSmartCamera MediaCaptureException.", ex);
        }
    }
}
