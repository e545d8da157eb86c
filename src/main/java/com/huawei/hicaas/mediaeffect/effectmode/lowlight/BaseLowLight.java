/*
 * Shared low-light enhancement logic around a LowLightEnhance algorithm object that subclasses
 * create. Frames enter through lowLightProcessFrame, which runs the algorithm on the calling
 * thread and then posts a message to a background HandlerThread. That thread polls the algorithm
 * for its day/night decision and enhancement state. Only when either value differs from the cached
 * flag does it notify MediaEffectCallbackManager and StatisticalLowLight. startLowLightThread must
 * run before frames arrive, or they are dropped. The camera and capture callbacks are empty here
 * so subclasses override only what they use.
 */
package com.huawei.hicaas.mediaeffect.effectmode.lowlight;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.hicaas.mediaeffect.service.MediaEffectCallbackManager;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalLowLight;
import com.huawei.lowlightenhance.LowLightEnhance;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.ICaptureCallback;

/**
 * a class for subscribing lowlight sdk
 */
public abstract class BaseLowLight implements ILowLightAPI, ICameraCallback, ICaptureCallback {
    private static final String TAG = "BaseLowLight";

    /**
     * The only message type the background handler acts on; any other what value is ignored.
     */
    private static final int MSG_LOW_LIGHT = 1;
    // 白天/夜晚增强features开关是否打开,默认false
    protected boolean isFeatureSupport = false;
    /**
     * Set by subclasses. Each method checks isFeatureSupport first, so a null algorithm is
     * tolerated while the feature is off but raises MediaEffectException once it is on.
     */
    protected LowLightEnhance mLowlightalgo;
    /**
     * Thread and handler are created together by startLowLightThread and cleared together by
     * stopLowLightThread after a successful join.
     */
    protected HandlerThread mLowlightThread;
    protected Handler mLowlightHandler;
    // 夜晚增强初始夜晚模式
    protected boolean lowLightModeEnabled = true;
    /**
     * Last enhancement-working state sent to listeners, kept so that only changes are reported.
     */
    protected boolean isLowLightWorking = false;
    // 夜晚增强当前是否为夜晚模式
    protected boolean isLowLightMode = false;

    private boolean isNightEnhanceWorking() throws MediaEffectException {
        if (!isFeatureSupport) {
            return false;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mlowlightalgo is null.");
            throw new MediaEffectException("mlowlightalgo is null.");
        }
        return mLowlightalgo.isNightEnhanceWorking();
    }

    private void lowLightEnhanceWorking() throws MediaEffectException {
        if (!isFeatureSupport) {
            return;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mlowlightalgo is null.");
            throw new MediaEffectException("mlowlightalgo is null.");
        }
        boolean workingMode = isNightEnhanceWorking();
        // Edge detection: if the cached value is false and the algorithm reports true, one
        // callback and one statistic fire; further true readings on later frames fire nothing.
        if (isLowLightWorking != workingMode) {
            Log.d(TAG, "lowLightEnhanceWorking mode is " + workingMode);
            isLowLightWorking = workingMode;
            MediaEffectCallbackManager.lowLightEnhanceWorking(isLowLightWorking);
            StatisticalLowLight.lowLightEnhanceModeChanged(isLowLightWorking);
        }
    }

    private void lowLightModeChanged() throws MediaEffectException {
        if (!isFeatureSupport) {
            return;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mLowlightalgo is null.");
            throw new MediaEffectException("mLowlightalgo is null.");
        }
        boolean lowlightMode = isLowLight();
        // The same edge detection, applied to the detected light state from isLowLight rather than
        // to the requested night mode.
        if (isLowLightMode != lowlightMode) {
            Log.d(TAG, "lowLightModeChanged mode is " + lowlightMode);
            isLowLightMode = lowlightMode;
            MediaEffectCallbackManager.lowLightModeChanged(isLowLightMode);
            StatisticalLowLight.lowLightModeChanged(isLowLightMode);
        }
    }

    /**
     * Runs synchronously on the thread that delivered the frame, inside the synchronized
     * lowLightProcessFrame.
     */
    private void processFrame(byte[] data, int dataWidth, int dataHeight) throws MediaEffectException {
        if (!isFeatureSupport) {
            return;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mlowlightalgo is null.");
            throw new MediaEffectException("mlowlightalgo is null.");
        }
        mLowlightalgo.processFrame(data, dataWidth, dataHeight);
    }

    /**
     * Returns null instead of throwing when the adapter or its context is missing, so callers must
     * check the result.
     */
    public Context getApplicationContext() {
        if ((MediaEffectAdapter.getInstance() == null) || (MediaEffectAdapter.getInstance().getContext() == null)) {
            Log.e(TAG, "MediaEffectAdapter has not been initialized. Context is null.");
            return null;
        }
        return MediaEffectAdapter.getInstance().getContext();
    }

    /**
     * Reads the mode last set on the algorithm through setNightMode, not the detected light level
     * that isLowLight reports.
     */
    public boolean getBaseLowLightMode() throws MediaEffectException {
        if (!isFeatureSupport) {
            return false;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mLowlightalgo is null.");
            throw new MediaEffectException("mLowlightalgo is null.");
        }
        boolean mode = mLowlightalgo.getNightMode();
        Log.d(TAG, "getLowLightMode " + mode);
        return mode;
    }

    public boolean isLowLight() throws MediaEffectException {
        if (!isFeatureSupport) {
            return false;
        }
        if (mLowlightalgo == null) {
            Log.e(TAG, "mLowlightalgo is null.");
            throw new MediaEffectException("mLowlightalgo is null.");
        }
        boolean lowlightMode = mLowlightalgo.isLowLight();
        return lowlightMode;
    }

    /**
     * Synchronized with start and stop, so the handler cannot be cleared halfway through a call;
     * frames that arrive while no handler exists are dropped.
     */
    public synchronized void lowLightProcessFrame(byte[] data,
        int dataWidth, int dataHeight) throws MediaEffectException {
        if (mLowlightHandler == null) {
            Log.d(TAG, "encoderHandler is null.");
            return;
        }
        // The frame is processed before the message is posted, so the background check sees the
        // algorithm state after this frame. Each accepted frame posts one message.
        processFrame(data, dataWidth, dataHeight);
        Message message = mLowlightHandler.obtainMessage(MSG_LOW_LIGHT);
        mLowlightHandler.sendMessage(message);
    }

    /**
     * Camera and capture callbacks below are deliberate no-op defaults; LowLight overrides the
     * ones it needs.
     */
    @Override
    public void onCameraDisconnect() {
    }

    @Override
    public void onCameraError() {
    }

    @Override
    public void onCameraOpened() {
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {
    }

    @Override
    public void onCaptureReleased() {
    }

    @Override
    public void onCaptureTypeChanged(int streamType) {
    }

    @Override
    public void onCloseCamera() {
    }

    @Override
    public void onImageAvailable(byte[] data, int width, int height) {
    }

    @Override
    public void onOpenCamera() {
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {
    }

    @Override
    public void onUpdateImageReader() {
    }

    @Override
    public void setLowLightMode(boolean enabled) throws MediaEffectException {
        // When the feature is off, the requested mode is not even stored.
        if (!isFeatureSupport) {
            return;
        }
        Log.d(TAG, "setLowLightMode " + enabled);
        // Stored before the null check, so the choice survives a missing algorithm and can be
        // reapplied to a later one.
        lowLightModeEnabled = enabled;

        if (mLowlightalgo == null) {
            Log.e(TAG, "mLowlightalgo is null.");
            throw new MediaEffectException("mLowlightalgo is null.");
        }
        mLowlightalgo.setNightMode(enabled);
        StatisticalLowLight.setLowLightMode(enabled);
    }

    /**
     * Must run before lowLightProcessFrame for frames to be accepted. Each call creates a new
     * thread and handler and overwrites the previous references.
     */
    public synchronized void startLowLightThread() {
        mLowlightThread = new HandlerThread("LowLightBackground");
        mLowlightThread.start();
        Looper looper = mLowlightThread.getLooper();
        // If no looper is obtained, the handler stays null and lowLightProcessFrame drops every
        // frame.
        if (looper == null) {
            return;
        }
        mLowlightHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_LOW_LIGHT) {
                    try {
                        // Day/night state is checked before enhancement state; an exception from
                        // the first check skips the second for that message.
                        lowLightModeChanged();
                        lowLightEnhanceWorking();
                    } catch (MediaEffectException e) {
                        Log.e(TAG, "The lowlight MediaEffectException.");
                    }
                }
            }
        };
    }

    public synchronized void stopLowLightThread() {
        if (mLowlightThread != null) {
            // quitSafely lets messages already due be handled before the looper stops, and join
            // then waits for the thread to end.
            mLowlightThread.quitSafely();
            try {
                mLowlightThread.join();
                mLowlightThread = null;
                mLowlightHandler = null;
            } catch (InterruptedException e) {
                // When interrupted, both fields are left set.
                Log.e(TAG, "StopLowLightThread InterruptedException");
            }
        }
    }
}
