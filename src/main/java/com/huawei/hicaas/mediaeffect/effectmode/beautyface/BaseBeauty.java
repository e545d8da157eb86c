/*
 * Shared beauty-face logic that picks the capture resolution from the beauty level, the device's
 * thermal state and whether the camera reports high-resolution beauty support. Subclasses store
 * the current level in mBeautyLevel. When high-resolution beauty is not reported,
 * changeCaptureSizeBase switches to 1920x1080 at level 0 and to 1280x720 otherwise.
 * resetCaptureSize drops a 1920x1080 capture back to 1280x720 while beauty is active. Every query
 * goes through the singleton from CaptureAdapterFactory, the support flag is read from camera
 * characteristics once and cached, and the camera and capture callbacks are empty so subclasses
 * override only what they need.
 */
package com.huawei.hicaas.mediaeffect.effectmode.beautyface;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.VideoSize;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CharacteristicsKey;

/**
 * The base beauty operation class.
 */
public abstract class BaseBeauty implements IBeautyAPI, ICaptureCallback, ICameraCallback {
    private static final String TAG = "BaseBeauty";

    private static final int HIGH_RES_BEAUTY_SUPPORT = 1;

    private static final int BEAUTY_STA_SUPPORT = 1;

    /**
     * Shared by all instances: null until the first isBeautyHighResSupport call, then fixed, even
     * if later calls pass different characteristics.
     */
    private static Boolean sIsHighResBeautySupport;

    /**
     * Current beauty level; 0 means beauty is off and drives the size choices below.
     */
    protected int mBeautyLevel = 0;

    /**
     * Throws MediaEffectException when no adapter exists, and rewraps adapter failures in the same
     * exception type.
     */
    private CaptureParam getCaptureParam() throws MediaEffectException {
        if (CaptureAdapterFactory.getInstance() == null) {
            throw new MediaEffectException("mMediaCaptureAdapter is null.");
        }
        try {
            return CaptureAdapterFactory.getInstance().getCaptureParam();
        } catch (MediaCaptureException e) {
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * Beautyface HighResSupport.
     *
     * @param characteristics camera characteristics
     * @return Beautyface HighResSupport
     * @throws MediaEffectException beauty exception
     */
    public static boolean isBeautyHighResSupport(Object characteristics) throws MediaEffectException {
        // Only the first result is computed; a false from an object that is not
        // CameraCharacteristics is cached just the same.
        if (sIsHighResBeautySupport != null) {
            return sIsHighResBeautySupport;
        }
        sIsHighResBeautySupport = isHighResSupport(characteristics);
        return sIsHighResBeautySupport;
    }

    /**
     * True only for exactly 1920x1080; a null parameter is an error rather than false.
     */
    private boolean isBigSize(CaptureParam param) throws MediaEffectException {
        if (param == null) {
            Log.e(TAG, "captureParam is null.");
            throw new MediaEffectException("captureParam is null.");
        }
        return param.getWidth() == 1920 && param.getHeight() == 1080;
    }

    /**
     * Support is reported when the high-resolution beauty key, or failing that the beauty
     * stabilization key, holds the byte value 1. A missing key raises IllegalArgumentException,
     * which is logged and treated as absent, and any object that is not CameraCharacteristics
     * yields false.
     */
    private static boolean isHighResSupport(Object characteristics) throws MediaEffectException {
        Byte isHighResBeautySupport;
        Byte isBeautyStaSupport;

        try {
            isHighResBeautySupport = null;
            if (characteristics instanceof CameraCharacteristics) {
                isHighResBeautySupport = ((CameraCharacteristics) characteristics)
                        .get(CharacteristicsKey.HUAWEI_HIGHT_RESOLUTION_BEAUTY_SUPPORTED);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_HIGHT_RESOLUTION_BEAUTY_SUPPORTED tag not exist.");
            isHighResBeautySupport = null;
        }
        Log.d(TAG, "beauty face isHighResBeautySupport :" + isHighResBeautySupport);
        if (isHighResBeautySupport != null && isHighResBeautySupport == HIGH_RES_BEAUTY_SUPPORT) {
            return true;
        }

        try {
            isBeautyStaSupport = null;
            if (characteristics instanceof CameraCharacteristics) {
                isBeautyStaSupport = ((CameraCharacteristics) characteristics)
                        .get(CharacteristicsKey.HUAWEI_BEAUTY_STABILIZATION_SUPPORTED);
            }
        } catch (IllegalArgumentException e1) {
            Log.e(TAG, "HUAWEI_BEAUTY_STABILIZATION_SUPPORTED tag not exist.");
            isBeautyStaSupport = null;
        }
        Log.d(TAG, "beauty face isBeautyStaSupport :" + isBeautyStaSupport);
        return isBeautyStaSupport != null && isBeautyStaSupport == BEAUTY_STA_SUPPORT;
    }

    /**
     * True only for exactly 1280x720; null throws just as in isBigSize.
     */
    private boolean isNormalSize(CaptureParam param) throws MediaEffectException {
        if (param == null) {
            Log.e(TAG, "captureParam is null.");
            throw new MediaEffectException("captureParam is null.");
        }
        return param.getWidth() == 1280 && param.getHeight() == 720;
    }

    /**
     * No-op here; BeautyFace applies the level.
     */
    @Override
    public void beautyFace(int beautyLevel) throws MediaEffectException {
    }

    /**
     * Change CaptureSize based on beautyLevel.
     *
     * @param level beautyLevel
     * @throws MediaEffectException when the capture adapter is missing or fails
     */
    public void changeCaptureSizeBase(int level) throws MediaEffectException {
        if (CaptureAdapterFactory.getInstance() == null) {
            throw new MediaEffectException("CaptureAdapter is null");
        }

        ITemperatureService thermalService = ServiceFactory.get(ITemperatureService.class);
        // Any positive thermal level leaves the capture size untouched.
        if (thermalService != null && thermalService.getThermalLevel() > 0) {
            Log.i(TAG, "now in thermal control");
            return;
        }
        CaptureParam param = VideoSize.getBoardPlatformPara();
        // Boards whose platform height is below 1080 keep their size; a null platform parameter
        // does not stop the method here.
        if (param != null && param.getHeight() < 1080) {
            Log.d(TAG, "do not change size.");
            return;
        }
        try {
            boolean isSupport = isBeautyHighResSupport(CaptureAdapterFactory.getInstance().getCameraCharacteristics());
            // When high-resolution beauty is supported the size never changes. Otherwise, level 3
            // with a current 1920x1080 capture is not normal size, so the adapter is updated to
            // 1280x720. Level 0 with a 1280x720 capture is switched up to 1920x1080.
            if (!isSupport) {
                if (level == 0 && !isBigSize(getCaptureParam())) {
                    Log.d(TAG, "Change to big size.");
                    CaptureAdapterFactory.getInstance().updateCaptureParam(
                            new CaptureParam(1920, 1080));
                } else if (level != 0 && !isNormalSize(getCaptureParam())) {
                    Log.d(TAG, "Change to normal size.");
                    CaptureAdapterFactory.getInstance().updateCaptureParam(
                            new CaptureParam(1280, 720));
                } else {
                    Log.d(TAG, "No need to change captureSize.");
                }
            }
        } catch (MediaCaptureException e) {
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * Returns true only when beauty is on and high-resolution beauty is not reported, meaning the
     * level calls for the smaller capture size.
     */
    @Override
    public boolean isBeautyFaceAffectCapture() throws MediaEffectException {
        if (mBeautyLevel == 0) {
            Log.w(TAG, "beauty level is 0, no need to reset.");
            return false;
        }

        try {
            if (CaptureAdapterFactory.getInstance() != null
                    && isBeautyHighResSupport(CaptureAdapterFactory.getInstance().getCameraCharacteristics())) {
                Log.w(TAG, "1080p beauty is supported, no need to reset.");
                return false;
            }
        } catch (MediaCaptureException e) {
            throw new MediaEffectException(e.getMessage());
        }

        return true;
    }

    /**
     * Callback hooks are no-ops in the base class; BeautyFace overrides the ones it reacts to.
     */
    @Override
    public void onCaptureTypeChanged(int captureType) {
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {
    }

    @Override
    public void onImageAvailable(byte[] yuvBytes, int width, int height) {
    }

    @Override
    public void onOpenCamera() {
    }

    @Override
    public void onCameraOpened() {
    }

    @Override
    public void onCloseCamera() {
    }

    @Override
    public void onCameraDisconnect() {

    }

    @Override
    public void onUpdateImageReader() {

    }

    @Override
    public void onCameraError() {
    }

    @Override
    public void onCaptureReleased() {
    }

    /**
     * Reset the captureSize.
     *
     * @throws MediaEffectException when the capture adapter is missing or fails
     */
    public void resetCaptureSize() throws MediaEffectException {
        // An already normal capture or an inactive beauty effect ends the call, and only a
        // 1920x1080 capture is shrunk; any other size is left as it is.
        if (CaptureAdapterFactory.getInstance() == null) {
            throw new MediaEffectException("cameraKitCaptureAdapter is null.");
        }

        if (isNormalSize(getCaptureParam())) {
            Log.e(TAG, "current size is normal, no need to reset.");
            return;
        }

        if (!isBeautyFaceAffectCapture()) {
            Log.e(TAG, "The beauty face feature does not affect the video capture, return.");
            return;
        }

        if (isBigSize(getCaptureParam())) {
            try {
                // Unlike changeCaptureSizeBase, this goes through setCaptureSize rather than
                // updateCaptureParam.
                CaptureAdapterFactory.getInstance().setCaptureSize(1280, 720);
            } catch (MediaCaptureException e) {
                throw new MediaEffectException(e.getMessage());
            }
        }
    }
}
