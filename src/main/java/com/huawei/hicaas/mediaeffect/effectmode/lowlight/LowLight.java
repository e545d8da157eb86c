/*
 * A lazily created singleton that connects the low-light algorithm to the camera capture pipeline.
 * Construction gets the capture adapter and reads the night-enhance switch from the effect config.
 * It then registers for capture and camera callbacks, creates the algorithm, applies the default
 * mode and starts the background thread. After that the adapter drives it. onOpenCamera rebuilds
 * the algorithm and reads parameter ranges for the new camera. onCaptureCompleted feeds metadata
 * in and resubmits the preview request when the algorithm changed it. onImageAvailable passes
 * frames to the base class, and onCaptureReleased releases the algorithm. Camera ids of 1000 or
 * more are excluded.
 */
package com.huawei.hicaas.mediaeffect.effectmode.lowlight;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.util.AbstractCapture;
import com.huawei.hicaas.mediaeffect.util.EffectConfigParser;
import com.huawei.lowlightenhance.LowLightEnhance;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;

/**
 * a class for subscribing lowlight sdk
 */
public class LowLight extends BaseLowLight {
    private static final Object OBJECT_LOCK = new Object();
    private static final String TAG = "Media_effect:" + LowLight.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile LowLight sLowLight = null;
    private IMediaCaptureAPI mMediaCaptureAdapter;

    private LowLight() {
        mMediaCaptureAdapter = CaptureAdapterFactory.getInstance();
        // With no adapter the constructor stops here. The feature flag stays false and no
        // algorithm or thread exists, so later operations return early or drop their input.
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "mediaCaptureAdapter is null.");
            return;
        }
        EffectConfigParser.getInstance().parseEffectXml(getApplicationContext());
        isFeatureSupport = EffectConfigParser.getInstance().isNightEnable();
        Log.i(TAG, "isFeatureSupport " + isFeatureSupport);

        try {
            // A registration failure is only logged; construction continues, but the adapter may
            // then never call back.
            mMediaCaptureAdapter.registerCaptureCallback(this);
            mMediaCaptureAdapter.registerCameraCallback(this);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "register callback to capture adapter failed.");
        }

        // Created before setLowLightMode, which would otherwise throw on a null algorithm when the
        // feature is enabled.
        mLowlightalgo = new LowLightEnhance(getApplicationContext());
        try {
            setLowLightMode(lowLightModeEnabled);
        } catch (MediaEffectException e) {
            Log.e(TAG, "Init setLowLightMode failed");
        }
        startLowLightThread();
    }

    public static LowLight getInstance() {
        if (sLowLight == null) {
            synchronized (OBJECT_LOCK) {
                if (sLowLight == null) {
                    sLowLight = new LowLight();
                    Log.d(TAG, "LowLight init");
                }
            }
        }
        return sLowLight;
    }

    private boolean processMetadata(CaptureRequest.Builder requestBuilder, TotalCaptureResult result) {
        if (!isFeatureSupport) {
            return false;
        }
        if (mMediaCaptureAdapter != null) {
            try {
                // 相机id不小于1000时不处理
                if (Integer.valueOf(Integer.valueOf(mMediaCaptureAdapter.getCurrentCameraId())) >= 1000) {
                    return false;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException.");
            }
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mLowlightalgo is null.");
            return false;
        }
        mLowlightalgo.processMetadata(requestBuilder, result);
        // The result tells onCaptureCompleted whether the algorithm changed the request and it
        // must be resubmitted.
        return mLowlightalgo.getNeedUpdateMeta();
    }

    /**
     * 获取当前的夜景模式
     *
     * @return true 表示夜晚模式，false表示白天模式
     * @throws MediaEffectException MediaEffectException.
     */
    public boolean getLowLightMode() throws MediaEffectException {
        return getBaseLowLightMode();
    }

    // 获取iso等参数范围
    public void getParaRange(CameraCharacteristics characteristics) throws MediaEffectException {
        if (!isFeatureSupport) {
            return;
        }
        if (mLowlightalgo == null || characteristics == null) {
            Log.e(TAG, "mLowlightalgo or characteristics is null.");
            throw new MediaEffectException("mLowlightalgo or characteristics is null.");
        }
        mLowlightalgo.getParaRange(characteristics);
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {
        try {
            // The shared preview builder is passed to the algorithm, so its edits land in the same
            // builder that is then submitted.
            CaptureRequest.Builder captureBuilder = AbstractCapture.getPreviewBuilder();
            if (processMetadata(captureBuilder, result)) {
                mMediaCaptureAdapter.updateCaptureRequest(captureBuilder);
            }
        } catch (MediaCaptureException | MediaEffectException e) {
            Log.e(TAG, "updateCapture failed." + e.getMessage());
        }
    }

    @Override
    public void onCaptureReleased() {
        if (mLowlightalgo != null) {
            mLowlightalgo.releaseLowLightEnhance();
        } else {
            Log.e(TAG, "onCaptureReleased: mLowlightalgo is null noneed to release.");
        }
    }

    @Override
    public void onImageAvailable(byte[] data, int width, int height) {
        try {
            lowLightProcessFrame(data, width, height);
        } catch (MediaEffectException e) {
            Log.e(TAG, "lowLightProcessFrame failed." + e.getMessage());
        }
    }

    @Override
    public void onOpenCamera() {
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "mMediaCaptureAdapter is null.");
            return;
        }
        try {
            // Unlike processMetadata, a non-numeric id here ends the whole method through the
            // NumberFormatException catch.
            if (Integer.parseInt(mMediaCaptureAdapter.getCurrentCameraId()) >= 1000) {
                // setLowLightMode(false) overwrites lowLightModeEnabled, so the value is saved and
                // restored. For example, a requested true becomes false on the algorithm, but the
                // field goes back to true for the next normal camera.
                boolean requestedMode = lowLightModeEnabled;
                setLowLightMode(false);
                lowLightModeEnabled = requestedMode;
                return;
            }
            if (getApplicationContext() == null) {
                Log.e(TAG, "getApplicationContext() is null.");
                return;
            }
            // A fresh algorithm for each camera open replaces the one from construction or from an
            // earlier open.
            mLowlightalgo = new LowLightEnhance(getApplicationContext());
            setLowLightMode(lowLightModeEnabled);
            // The adapter's result is cast to CameraCharacteristics; a null value makes
            // getParaRange throw, which the catch below logs.
            getParaRange((CameraCharacteristics) mMediaCaptureAdapter.getCameraCharacteristics());
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException.");
        } catch (MediaEffectException | MediaCaptureException e) {
            Log.e(TAG, "getCameraCharacteristics exception. e " + e);
        }
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {
    }
}
