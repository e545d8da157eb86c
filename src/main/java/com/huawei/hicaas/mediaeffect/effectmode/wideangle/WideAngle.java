/*
 * Applies a wide-angle effect by writing a centered crop region, and on some platforms a zoom
 * ratio, into the shared preview request. WideAngle is a singleton: getInstance reads a system
 * property once to record whether the device allows the feature, and isWideAngleSupport combines
 * that flag with a camera capability array. wideAngle validates a ratio, calls setWideAngleRatio
 * to store it and fill the preview builder, then submits the request and tells scene replace to
 * drop frames. onPreviewAvailable reapplies the stored ratio to each new preview without
 * submitting it.
 */
package com.huawei.hicaas.mediaeffect.effectmode.wideangle;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.SceneReplace;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.hicaas.mediaeffect.util.AbstractCapture;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;
import com.huawei.mediacapture.camera2.CharacteristicsKey;

/**
 * Implement of wide angle
 */
public class WideAngle extends AbstractCapture implements IWideAngleAPI {
    private static final String TAG = "Media_effect:" + WideAngle.class.getSimpleName();

    private static final Object OBJECT_LOCK = new Object();

    private static final String HW_WIDE_ANGLE_CONFIG = "ro.hwcamera.frontzoom_enable";

    private static final String HONOR_WIDE_ANGLE_CONFIG = "msc.camera.frontzoom_enable";

    private static final float HUNDRED_FLOAT = 100.0f;

    private static final int WIDE_ANGLE_SUPPORT_CONFIG = 1;

    private static final int WIDE_ANGLE_DEFAULT_VALUE = 0;

    private static volatile WideAngle sWideAngleInstance;

    /**
     * Device-level permission read from a system property, set only inside getInstance and read by
     * isWideAngleSupport.
     */
    private static Boolean sIsDeviceSupportWideAngle;

    /**
     * Cached support result; null means not yet checked, so setWideAngleRatio queries the camera
     * only once.
     */
    private Boolean mIsWideAngleSupport;

    /**
     * Starts at 1.0, meaning no widening, so a first wideAngle call with 1.0 returns early and
     * changes nothing.
     */
    private float mWideAngleRatio = 1.0f;

    private static final float ZERO_FLOAT = 0.0f;

    private static final float ONE_FLOAT = 1.0f;

    private static final int NUMBER_DOUBLE = 2;

    /**
     * Position in the capability array whose value, in hundredths, is the widest ratio; the array
     * needs at least 13 entries.
     */
    private static final int WIDE_ANGLE_INDEX = 12;

    private static final int THIRTEEN_INT = 13;

    private static final int HAUWEI_CAMERA_SCENE_MODE_PREVIEW = 0;

    private static final int HAUWEI_CAMERA_SCENE_MODE_VIDEO = 28;

    /**
     * Number of frames scene replace drops after the crop changes.
     */
    private static final int FRAME_DISCARD_NUM = 10;

    /**
     * Discards frames of the scene replace feature after the wide angle is changed.
     *
     * @throws MediaEffectException when MediaEffectAdapter is null
     */
    private void fixConflictWithSceneReplace() throws MediaEffectException{
        // A null adapter is an error here, but a missing scene replace effect is not, because then
        // there is nothing to resync.
        if (MediaEffectAdapter.getInstance() == null) {
            Log.e(TAG, "MediaEffectAdapter in null.");
            throw new MediaEffectException("MediaEffectAdapter in null.");
        }
        SceneReplace sceneReplace = MediaEffectAdapter.getInstance().getSceneReplace();
        if (sceneReplace == null) {
            return;
        }
        sceneReplace.discardFrame(FRAME_DISCARD_NUM);
    }

    private static Rect getCenterZoomRect(Rect activeArray, float cameraZoomRatio,
            float targetZoomRatio) {
        // A null array yields a null rect, which setWideAngleRatio writes as the crop region
        // unchanged.
        if (activeArray == null) {
            Log.w(TAG, "activeArray is null.");
            return null;
        }
        // Example: a 4000x3000 array at the origin with cameraZoomRatio 0.8 gives half sizes 2500
        // and 1875, so the rect is (-500,-375,4500,3375), larger than the sensor.
        final int centerX = activeArray.centerX();
        final int centerY = activeArray.centerY();
        // The coordinates carried by the Rect are integers
        int deltaX = (int) Math.floor(activeArray.width() / cameraZoomRatio / NUMBER_DOUBLE);
        int deltaY = (int) Math.floor(activeArray.height() / cameraZoomRatio / NUMBER_DOUBLE);
        // Effective ratio after rounding; for an odd width of 4001 at ratio 1, floor gives 2000
        // and 2000.5/2000 exceeds 1, so the ceil branch widens to 2001.
        float targetRatio = activeArray.width() / (float) NUMBER_DOUBLE / deltaX;
        if (targetRatio > targetZoomRatio) {
            deltaX = (int) Math.ceil(activeArray.width() / cameraZoomRatio / NUMBER_DOUBLE);
            deltaY = (int) Math.ceil(activeArray.height() / cameraZoomRatio / NUMBER_DOUBLE);
        }
        // Computed only for the log line; it does not affect the returned rect.
        float realTargetRatio = (float) activeArray.width() / (deltaX * NUMBER_DOUBLE);
        Log.d(TAG, "CorpRegionZoomRatio = " + realTargetRatio);
        return new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX,
                centerY + deltaY);
    }

    /**
     * Get WideAngle instance
     *
     * @return WideAngle this
     */
    public static WideAngle getInstance() {
        // Double-checked locking; the device flag is filled in the same locked block so it is set
        // before any other thread can see the instance.
        if (sWideAngleInstance == null) {
            synchronized (OBJECT_LOCK) {
                if (sWideAngleInstance == null) {
                    sWideAngleInstance = new WideAngle();
                    sIsDeviceSupportWideAngle = isDeviceSupportWideAngle();
                    Log.d(TAG, "WideAngle init");
                }
            }
        }
        return sWideAngleInstance;
    }

    /**
     * Returns null when no characteristics are available, which getCenterZoomRect then passes
     * through.
     */
    private Rect getSensorArray() throws MediaEffectException {
        CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
        Rect rect = null;
        if (cameraCharacteristics != null) {
            rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        }
        return rect;
    }

    /**
     * Determines if device supports wide angle.
     *
     * @return true if device supports wide angle.
     */
    public static boolean isDeviceSupportWideAngle() {
        int config;
        // The property name depends on the system type; either property must equal 1 for support,
        // and the default of 0 means unsupported.
        if (CompatibleUtil.isHwSystem()) {
            config = CompatibleUtil.getSystemProperty(HW_WIDE_ANGLE_CONFIG,
                    WIDE_ANGLE_DEFAULT_VALUE);
        } else {
            config = CompatibleUtil.getSystemProperty(HONOR_WIDE_ANGLE_CONFIG,
                    WIDE_ANGLE_DEFAULT_VALUE);
        }
        if (config == WIDE_ANGLE_SUPPORT_CONFIG) {
            return true;
        }
        return false;
    }

    /**
     * Records the wide angle ratio and writes it into the preview request.
     *
     * @param wideAngleRatio the ratio of wideangle
     * @param hwFlag the data through which processing chain
     * @return whether set success
     * @throws MediaEffectException when wide angle is not supported on this device
     */
    private boolean setWideAngleRatio(float wideAngleRatio, boolean hwFlag)
            throws MediaEffectException {
        // A false result is cached too, so later calls keep throwing without rechecking.
        if (mIsWideAngleSupport == null) {
            mIsWideAngleSupport = isWideAngleSupport();
        }
        if (!mIsWideAngleSupport) {
            Log.e(TAG, "Wide angle feature is not supported on this device.");
            throw new MediaEffectException("Wide angle feature is not supported on this device.");
        }
        mWideAngleRatio = wideAngleRatio;
        Log.d(TAG, "setWideAngleRatio: " + wideAngleRatio);
        try {
            CaptureRequest.Builder previewBuilder = getPreviewBuilder();
            // Scene mode is only set for ratios other than 1; at 1 the previous scene mode stays
            // in the builder.
            if (Float.compare(mWideAngleRatio, ONE_FLOAT) != 0) {
                // capture type 3: video, capture type 1: camera
                if (getCaptureType() == 3) {
                    previewBuilder.set(CaptureKey.HAUWEI_CAMERA_SCENE_MODE,
                            HAUWEI_CAMERA_SCENE_MODE_VIDEO);
                } else if (getCaptureType() == 1) {
                    previewBuilder.set(CaptureKey.HAUWEI_CAMERA_SCENE_MODE,
                            HAUWEI_CAMERA_SCENE_MODE_PREVIEW);
                } else {
                    Log.w(TAG, "not support for other capture types.");
                }
            }
            // The target ratio of 1 makes the ceil branch keep the crop at least as large as the
            // requested ratio implies.
            previewBuilder.set(CaptureRequest.SCALER_CROP_REGION,
                    getCenterZoomRect(getSensorArray(), wideAngleRatio, ONE_FLOAT));
            // The same ratio is also written as the zoom-ratio key when this platform check
            // returns true.
            if (com.huawei.caas.common.utils.CompatibleUtil.isQualcommHighLevelPlatform()) {
                previewBuilder.set(CaptureKey.ANDROID_CONTROL_ZOOM_RATIO, mWideAngleRatio);
            }
            // This method only fills the builder; wideAngle submits it, while onPreviewAvailable
            // relies on the preview start to use it.
            MediaEffectAdapter.getInstance().updateHwFlag(previewBuilder, hwFlag);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Failed to start camera preview.", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to set camera metadata.", e);
        }
        // mWideAngleRatio has already been updated when this false is returned.
        return false;
    }

    /**
     * Get current wideangle ratio
     *
     * @return current wideangle ratio
     */
    public float getCurWideAngleRatio() {
        return mWideAngleRatio;
    }

    /**
     * @see IWideAngleAPI#getWideAngleRatio()
     */
    @Override
    public float getWideAngleRatio() throws MediaEffectException {
        // Returns 0 when the tag is missing, the array is too short or the camera is not
        // front-facing.
        float wideAngleRatio = ZERO_FLOAT;
        try {
            int[] wideAngeleZoom = getCameraCharacteristics().get(
                    CharacteristicsKey.HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY);
            if (wideAngeleZoom != null && wideAngeleZoom.length >= WIDE_ANGLE_INDEX + ONE_FLOAT &&
                    isFrontCamera()) {
                // Example: a stored value of 70 gives a ratio of 0.7.
                wideAngleRatio = (float) wideAngeleZoom[WIDE_ANGLE_INDEX] / HUNDRED_FLOAT;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY tag not exist.");
        }
        return wideAngleRatio;
    }

    /**
     * @see IWideAngleAPI#isWideAngleSupport()
     */
    @Override
    public boolean isWideAngleSupport() throws MediaEffectException {
        try {
            int[] wideAngeleZoom = getCameraCharacteristics().get(
                    CharacteristicsKey.HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY);
            if (wideAngeleZoom != null && wideAngeleZoom.length >= WIDE_ANGLE_INDEX + ONE_FLOAT &&
                    sIsDeviceSupportWideAngle) {
                float wideAngleRatio = (float) wideAngeleZoom[WIDE_ANGLE_INDEX] / HUNDRED_FLOAT;
                // A ratio of exactly 1 (a stored 100) means no wider view, so support is reported
                // false; the cache is never set to false here.
                if (wideAngleRatio < ONE_FLOAT) {
                    mIsWideAngleSupport = true;
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY tag not exist.");
        }
        return false;
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder previewBuilder) {
        try {
            Log.i(TAG, "onPreviewAvailable");
            // Reapplies the stored ratio with hwFlag false; on an unsupported device the thrown
            // exception is only logged.
            setWideAngleRatio(mWideAngleRatio, false);
        } catch (MediaEffectException e) {
            Log.e(TAG, "onPreviewAvailable MediaEffectException: " + e);
        }
    }

    /**
     * @see IWideAngleAPI#wideAngle(float)
     */
    @Override
    public void wideAngle(float ratio) throws MediaEffectException {
        Log.d(TAG, "wideangle: " + ratio);
        // Repeating the current ratio does nothing, so no request is resubmitted.
        if (Float.compare(mWideAngleRatio, ratio) == 0) {
            return;
        }

        // Written as a negated range so that NaN, which fails both comparisons, is rejected as
        // well.
        if (!(ratio > ZERO_FLOAT && ratio <= ONE_FLOAT)) {
            Log.e(TAG, "Invalid wide angle ratio");
            return;
        }
        // Stops when the builder could not be filled, so no request is submitted and scene replace
        // keeps its frames.
        if (!setWideAngleRatio(ratio, true)) {
            return;
        }
        try {
            // The request is submitted before frames are discarded so the dropped frames follow
            // the crop change.
            getMediaCaptureAdapter().updateCaptureRequest(getPreviewBuilder());
            fixConflictWithSceneReplace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "wideAngle IllegalStateException");
        } catch (MediaCaptureException e) {
            Log.e(TAG, "wideAngle MediaCaptureException");
        }
    }
}
