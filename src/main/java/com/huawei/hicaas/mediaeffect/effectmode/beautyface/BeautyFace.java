/*
 * Applies a beauty-face level to the live camera preview through one process-wide instance. The
 * constructor registers the instance as capture and camera callback on the shared adapter. The
 * adapter then calls onOpenCamera, which shrinks an oversize capture, and onPreviewAvailable,
 * which reapplies the stored mode and level to each new preview request. beautyFace records a new
 * level, adjusts the capture size and writes the beauty keys into the preview builder. It then
 * submits the builder and reports the level to statistics and, if that service is available, to
 * the video service.
 */
package com.huawei.hicaas.mediaeffect.effectmode.beautyface;

import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalBeauty;
import com.huawei.hicaas.mediaeffect.util.AbstractCapture;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;

/**
 * The beauty operation class.
 */
public class BeautyFace extends BaseBeauty {
    private static final String TAG = "Media_effect:" + BeautyFace.class.getSimpleName();

    private static final int BEAUTY_FACE_MODE_ENABLE = 1;

    private static final Integer BEAUTY_FACE_MODE_CHIP888_ENABLE = 2;

    private static final int BEAUTY_FACE_LEVEL_MIN = 0;

    private static final int BEAUTY_FACE_LEVEL_MAX = 10;

    private static final Object OBJECT_LOCK = new Object();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile BeautyFace sBeautyFaceInstance;

    /**
     * Taken once at construction; if it is null, beautyFace throws and the callbacks are never
     * registered.
     */
    private IMediaCaptureAPI mMediaCaptureAdapter;

    private BeautyFace() {
        mMediaCaptureAdapter = CaptureAdapterFactory.getInstance();
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "mediaCaptureAdapter is null.");
            return;
        }
        // A registration failure is only logged, leaving an instance that still accepts levels but
        // gets no adapter callbacks.
        try {
            mMediaCaptureAdapter.registerCaptureCallback(this);
            mMediaCaptureAdapter.registerCameraCallback(this);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "register callback to capture adapter failed.");
        }
    }

    /**
     * Get the instance of beauty face.
     *
     * @return the instance of beauty face
     */
    public static BeautyFace getInstance() {
        if (sBeautyFaceInstance == null) {
            synchronized (OBJECT_LOCK) {
                if (sBeautyFaceInstance == null) {
                    sBeautyFaceInstance = new BeautyFace();
                    Log.d(TAG, "BeautyFace init");
                }
            }
        }
        return sBeautyFaceInstance;
    }

    private CaptureRequest.Builder getPreviewBuilder() throws MediaEffectException {
        return AbstractCapture.getPreviewBuilder();
    }

    private void setBeautyFaceSmoothLevel(int level, boolean isNeedAdapterCallback) throws MediaEffectException {
        Log.d(TAG, "setBeautyFaceSmoothLevel: " + level);
        try {
            // Levels outside 0 to 10 are not written, yet the hardware flag is still updated; for
            // example, 12 writes no level key but updateHwFlag still runs.
            if (level >= BEAUTY_FACE_LEVEL_MIN && level <= BEAUTY_FACE_LEVEL_MAX) {
                getPreviewBuilder().set(CaptureKey.BEAUTY_FACE_LEVEL, level);
            }
            MediaEffectAdapter.getInstance().updateHwFlag(
                    getPreviewBuilder(), isNeedAdapterCallback);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException.");
        }
    }

    private void setDefaultBeautyMode() throws MediaEffectException {
        Log.d(TAG, "setDefaultBeautyMode");
        try {
            // Nothing is written at level 0. For positive levels the beauty mode is enabled, and
            // on platforms the compatibility check flags, the face-detect mode is set to 2.
            if (mBeautyLevel > 0) {
                getPreviewBuilder().set(CaptureKey.BEAUTY_FACE, (byte) BEAUTY_FACE_MODE_ENABLE);
                boolean isChip888 = CompatibleUtil.isQualcommHighLevelPlatform();
                if (isChip888) {
                    getPreviewBuilder().set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, BEAUTY_FACE_MODE_CHIP888_ENABLE);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException.");
        }
    }

    @Override
    public void beautyFace(int beautyLevel) throws MediaEffectException {
        Log.d(TAG, "beautyFace: " + beautyLevel);
        // A repeated level returns early. The level is stored only after the adapter check, so a
        // call without an adapter does not record it.
        if (mBeautyLevel == beautyLevel) {
            return;
        }
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "adapter is null");
            throw new MediaEffectException("adapter is null.");
        }
        mBeautyLevel = beautyLevel;

        // The size change comes before the request keys are written, and the request is submitted
        // only after both keys are set. Adapter failures surface as MediaEffectException and skip
        // the statistics and reporting below.
        changeCaptureSizeBase(beautyLevel);
        setDefaultBeautyMode();
        setBeautyFaceSmoothLevel(beautyLevel, true);
        try {
            mMediaCaptureAdapter.updateCaptureRequest(getPreviewBuilder());
        } catch (MediaCaptureException e) {
            throw new MediaEffectException(e.getMessage());
        }

        StatisticalBeauty.updateBeautyInfo(beautyLevel);
        IGPVideoService igpVideoService = ServiceFactory.get(IGPVideoService.class);
        if (igpVideoService != null) {
            igpVideoService.sendData("BEAUTYFACE_LEVEL", beautyLevel, true);
        }
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }

    @Override
    public void onOpenCamera() {
        try {
            // Applies the resetCaptureSize rule when the adapter reports a camera open; failures
            // are logged and not rethrown.
            resetCaptureSize();
        } catch (MediaEffectException e) {
            Log.e(TAG, "resetCaptureSize exception " + e);
        }
    }

    @Override
    public void onCameraDisconnect() {
    }

    @Override
    public void onCameraError() {
    }

    @Override
    public void onCaptureReleased() {
    }

    /**
     * The passed builder is ignored and the shared preview builder is updated instead, with
     * isNeedAdapterCallback false, unlike in beautyFace. Statistics record the level only when
     * beauty is on.
     */
    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {
        try {
            setDefaultBeautyMode();
            setBeautyFaceSmoothLevel(mBeautyLevel, false);
            if (mBeautyLevel != 0) {
                StatisticalBeauty.updateBeautyLevel(mBeautyLevel);
            }
        } catch (MediaEffectException e) {
            Log.e(TAG, "onPreviewAvailable MediaEffectException: " + e);
        }
    }

}
