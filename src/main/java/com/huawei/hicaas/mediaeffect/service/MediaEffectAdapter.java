/*
 * A lazily created singleton that links the media effects to the camera capture layer. It keeps
 * the scene replace engine across a call: setBackGroundRes creates it on demand, and
 * onDisableLocalVideo releases it. On a pause, onDisableLocalVideo remembers the current
 * thumbnail; on a voice downgrade or call end it forgets it. The camera-opened callback reapplies
 * a remembered thumbnail, and that callback, registered once through onSetupLocalVideo, also
 * starts and ends call statistics. updateHwFlag derives a one-byte flag for the preview request
 * from wide angle, beauty and smart camera state, and asks capture to reconfigure streams when the
 * flag flips.
 */
package com.huawei.hicaas.mediaeffect.service;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.mediaeffect.api.IVisionCallBack;
import com.huawei.hicaas.mediaeffect.api.IVisionService;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.cloudpush.ResourceDownloader;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.effectmode.beautyface.BeautyFace;
import com.huawei.hicaas.mediaeffect.effectmode.ivision.IvisionManager;
import com.huawei.hicaas.mediaeffect.effectmode.lowlight.LowLightFactory;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.PortraitSegment;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.SceneReplace;
import com.huawei.hicaas.mediaeffect.effectmode.smartcamera.SmartCamera;
import com.huawei.hicaas.mediaeffect.effectmode.wideangle.WideAngle;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hicaas.mediaeffect.model.MediaEffectConstants;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalBeauty;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalLowLight;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalSceneReplace;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalVideoCall;
import com.huawei.hicaas.mediaeffect.util.EffectConfigParser;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.CommonUtil;

public class MediaEffectAdapter {
    /**
     * Written into the preview request under CaptureKey.HUAWEI_CAMERA_FLAG: ENABLE when any
     * checked effect is active, DISABLE otherwise.
     */
    private static final byte DISABLE_HW_FLAG = 0;
    private static final byte ENABLE_HW_FLAG = 1;
    private static final String TAG = "Media_effect:" + MediaEffectAdapter.class.getSimpleName();
    /**
     * Read and assigned only while holding OB_LOCK in the code here; volatile makes the published
     * instance visible to other threads.
     */
    private static volatile MediaEffectAdapter mediaEffectAdapter;
    private static final Object OB_LOCK = new Object();
    /**
     * Camera lifecycle hooks: opening starts call statistics, an opened camera reapplies any saved
     * background, and closing resets the hardware flag and sends the statistics reports.
     */
    private final ICameraCallback mCameraCallback = new ICameraCallback() {
        @Override
        public void onOpenCamera() {
            StatisticalVideoCall.startVideoCall();
        }

        @Override
        public void onCameraOpened() {
            try {
                // Does nothing unless a PAUSE_VIDEO disable saved a thumbnail.
                resumeSceneReplace();
            } catch (MediaEffectException e) {
                HwLogUtil.e(TAG, "onCameraOpened resumeSceneReplace failed.");
            }
        }

        @Override
        public void onCameraError() {
        }

        @Override
        public void onCameraDisconnect() {
        }

        @Override
        public void onCloseCamera() {
            HwLogUtil.i(TAG, "onCloseCamera");
            // Resetting to 0 means the next updateHwFlag compares against 0, so an effect that is
            // active when the camera next opens counts as a change.
            mHwFlag = DISABLE_HW_FLAG;
            StatisticalVideoCall.endVideoCall();
            StatisticalBeauty.report();
            StatisticalLowLight.report();
            StatisticalSceneReplace.reportSceneDuration();
            StatisticalVideoCall.release();
        }
    };
    /**
     * Thumbnail saved when video was paused; null or empty means there is nothing to restore.
     */
    private String mSceneReplaceRes;
    /**
     * Created by sceneReplaceInit and set to null at the end of every onDisableLocalVideo.
     */
    private SceneReplace mSceneReplace = null;
    /**
     * Last flag value written to a preview builder; starts at 0.
     */
    private byte mHwFlag;
    /**
     * Set only after a successful registration and never cleared, so mCameraCallback is registered
     * at most once per instance.
     */
    private boolean isCameraCallbackRegistered;

    private MediaEffectAdapter() {
    }

    /**
     * Must run after mediaEffectAdapter is assigned, because it calls isSupportSceneReplace
     * through that field. Schedules automatic loading of the PortraitSegment model only when scene
     * replace is supported, the model is not ready, and a ComId is stored.
     */
    private static void checkSceneReplaceModel(Context context) {
        boolean hasComId = !TextUtils.isEmpty(SharedPreferencesUtils.getComId(context));
        if (mediaEffectAdapter.isSupportSceneReplace()) {
            PortraitSegment.checkModelUpdate();
            if (!PortraitSegment.isModelResReady() && hasComId) {
                PortraitSegment.addAutoLoadJobService();
            }
        }
    }

    /**
     * The null check runs under OB_LOCK, and initInstance takes the same lock again, which Java
     * monitors allow because they are reentrant.
     */
    public static MediaEffectAdapter getInstance() {
        synchronized (OB_LOCK) {
            if (mediaEffectAdapter == null) {
                return initInstance();
            } else {
                return mediaEffectAdapter;
            }
        }
    }

    private static MediaEffectAdapter initInstance() {
        synchronized (OB_LOCK) {
            if (mediaEffectAdapter == null) {
                // The effect XML is parsed before checkSceneReplaceModel reads it through
                // isSupportSceneReplace, and the instance is assigned before that call
                // dereferences it.
                Context context = ContextHolder.getInstance().getContext();
                // init effect xml config
                EffectConfigParser.getInstance().parseEffectXml(context);
                mediaEffectAdapter = new MediaEffectAdapter();
                checkSceneReplaceModel(context);
            }
            // Runs on every initInstance call, though getInstance reaches initInstance only while
            // the instance is null.
            LowLightFactory.getInstance();
            HwLogUtil.d(TAG, "MediaEffectAdapter init");
            return mediaEffectAdapter;
        }
    }

    /**
     * Only these platforms have the flag written by updateHwFlag; on others, updateHwFlag returns
     * early.
     */
    private boolean isNeedUpdateHwFlag() {
        return CommonUtil.isNewHisiPlatform() || CompatibleUtil.isQualcommHighLevelPlatform();
    }

    /**
     * Tablets never get scene replace, whatever the parsed config says.
     */
    private boolean isSupportSceneReplace() {
        if (DeviceManager.isTablet()) {
            return false;
        }
        return EffectConfigParser.getInstance().isSceneReplaceEnable();
    }

    /**
     * A MediaCaptureException or a null factory instance leaves the flag false, so a later
     * onSetupLocalVideo tries again.
     */
    private void registerCameraCallBack() {
        if (isCameraCallbackRegistered) {
            HwLogUtil.i(TAG, "registerCameraCallBack: camera callback has already registered, ignore.");
            return;
        }
        if (CaptureAdapterFactory.getInstance() != null) {
            try {
                CaptureAdapterFactory.getInstance().registerCameraCallback(mCameraCallback);
                isCameraCallbackRegistered = true;
            } catch (MediaCaptureException e) {
                HwLogUtil.e(TAG, "registerCameraCallback error");
            }
        }
    }

    /**
     * Any exception from setBackGroundRes propagates; the camera-opened callback catches it and
     * logs it.
     */
    private void resumeSceneReplace() throws MediaEffectException {
        if (!TextUtils.isEmpty(mSceneReplaceRes)) {
            setBackGroundRes(mSceneReplaceRes);
        }
    }

    private void clearSceneReplaceStatus() {
        mSceneReplaceRes = null;
    }

    /**
     * With no engine, the previously saved thumbnail is kept unchanged.
     */
    private void saveSceneReplaceStatus() {
        if (mSceneReplace != null) {
            mSceneReplaceRes = mSceneReplace.getThumbnail();
        }
    }

    /**
     * Returns true only when it has just built and initialised a new engine, and false when one
     * already exists. A nonzero init result clears the field and throws, so a failed engine is
     * never kept.
     */
    private synchronized boolean sceneReplaceInit() throws MediaEffectException {
        HwLogUtil.i(TAG, "sceneReplaceInit");
        if (mSceneReplace != null) {
            HwLogUtil.d(TAG, "sceneReplace already init, return.");
            return false;
        }
        mSceneReplace = new SceneReplace(getContext());
        int ret = mSceneReplace.init();
        if (ret != 0) {
            mSceneReplace = null;
            HwLogUtil.e(TAG, "sceneReplaceInit init failed.");
            throw new MediaEffectException("sceneReplaceInit init failed.");
        } else {
            return true;
        }
    }

    /**
     * Has no effect when no engine exists, for example before the first setBackGroundRes or after
     * onDisableLocalVideo.
     */
    public synchronized void enableSceneReplace(boolean isEnable) throws MediaEffectException {
        HwLogUtil.i(TAG, "enableSceneReplace isEnable " + isEnable);
        if (this.mSceneReplace != null) {
            this.mSceneReplace.enableSceneReplace(isEnable);
        }
    }

    public Context getContext() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * Builds a new manager on each call; nothing is cached here.
     */
    public IVisionService getIVisionManager(IVisionCallBack iVisionCallBack) throws MediaEffectException {
        return new IvisionManager(iVisionCallBack);
    }

    public SceneReplace getSceneReplace() {
        return mSceneReplace;
    }

    /**
     * Beauty face (1) and any unknown value fall to the default case and return false.
     */
    public boolean isEffectModeSupport(int effectMode) {
        switch (effectMode) {
            case MediaEffectConstants.EffectMode.EFFECT_MODE_NIGHT:
                return EffectConfigParser.getInstance().isNightEnable();
            case MediaEffectConstants.EffectMode.EFFECT_MODE_SUPERRESOLUTION:
                return IvisionManager.isIvisionAvailable();
            case MediaEffectConstants.EffectMode.EFFECT_MODE_SCENEREPLACE:
                return isSupportSceneReplace();
            default:
                return false;
        }
    }

    /**
     * The engine is released first in every case, and the field is nulled at the end, so the next
     * setBackGroundRes builds a fresh engine. Only PAUSE_VIDEO keeps the thumbnail for the
     * camera-opened callback to restore. The other two types clear it and call onCaptureReleased,
     * and CALL_END also cancels resource downloads.
     */
    public synchronized void onDisableLocalVideo(final LocalVideoDisableType localVideoDisableType) throws MediaEffectException {
        if (mSceneReplace != null) {
            mSceneReplace.release();
        }
        switch (localVideoDisableType) {
            case PAUSE_VIDEO:
                saveSceneReplaceStatus();
                break;
            case DOWN_TO_VOICE:
                clearSceneReplaceStatus();
                if (mSceneReplace != null) {
                    mSceneReplace.onCaptureReleased();
                }
                break;
            case CALL_END:
                ResourceDownloader.getInstance().cancelDownloading();
                clearSceneReplaceStatus();
                if (mSceneReplace != null) {
                    mSceneReplace.onCaptureReleased();
                }
                break;
            default:
                HwLogUtil.w(TAG, "onDisableLocalVideo no type matched.");
                break;
        }
        mSceneReplace = null;
    }

    /**
     * Repeated calls register the camera callback only once.
     */
    public synchronized void onSetupLocalVideo() {
        registerCameraCallBack();
    }

    /**
     * Only logs and forwards to MediaEffectCallbackManager, which broadcasts only when a callback
     * list is set.
     */
    public void onThermalChanged(int level) {
        HwLogUtil.i(TAG, "onThermalChange level: " + level);
        MediaEffectCallbackManager.thermalLevelChanged(level);
    }

    /**
     * Returns without error when scene replace is unsupported, when isCameraAvailable reports
     * true, or when isFrontCamera reports false. A MediaCaptureException from either camera check
     * is logged and the method continues. An empty path with no engine is ignored; otherwise the
     * engine is created if needed and given the path plus whether it was just created.
     */
    public synchronized void setBackGroundRes(String path) throws MediaEffectException {
        if (!isSupportSceneReplace()) {
            HwLogUtil.w(TAG, "setBackGroundRes: Scene replace not supported, ignore.");
            return;
        }
        com.huawei.hicaas.base.utils.HwLogUtil.dbgmsg(TAG, "setBackGroundRes" + path);
        try {
            if (CaptureAdapterFactory.getInstance().isCameraAvailable()) {
                HwLogUtil.w(TAG, "setBackGroundRes: camera not open, ignore.");
                return;
            }
        } catch (MediaCaptureException e) {
            HwLogUtil.e(TAG, "setBackGroundRes: isCameraAvailable MediaCaptureException.");
        }

        try {
            if (!CaptureAdapterFactory.getInstance().isFrontCamera()) {
                HwLogUtil.e(TAG, "setBackGroundRes: now is in back camera");
                return;
            }
        } catch (MediaCaptureException e) {
            HwLogUtil.e(TAG, "setBackGroundRes: isFrontCamera MediaCaptureException.");
        }

        // An empty path still goes through when an engine already exists, leaving that engine to
        // handle it.
        if (TextUtils.isEmpty(path) && mSceneReplace == null) {
            HwLogUtil.w(TAG, "Scene replace has not been initialized, and thumbnail is null, ignore.");
            return;
        }
        boolean isFirstInit = sceneReplaceInit();
        if (this.mSceneReplace == null) {
            HwLogUtil.e(TAG, "mSceneReplace is null.");
            throw new MediaEffectException("mSceneReplace is null.");
        } else {
            this.mSceneReplace.setBackGroundRes(path, isFirstInit);
        }
    }

    /**
     * Does nothing for a null builder or on platforms rejected by isNeedUpdateHwFlag. Otherwise
     * the flag is 1 when the wide angle ratio differs from 1.0, the beauty level is nonzero, or
     * smart camera is supported; for example ratio 1.0, level 0 and unsupported gives 0. The flag
     * is always written into the builder, but streams are reconfigured only when the flag changed
     * and isRestartCamera is true.
     */
    public void updateHwFlag(CaptureRequest.Builder previewBuilder, boolean isRestartCamera) {
        if (previewBuilder == null) {
            HwLogUtil.w(TAG, "updateHwFlag - previewBuilder is null");
            return;
        }
        if (!isNeedUpdateHwFlag()) {
            return;
        }
        boolean isSmartCameSupported = false;
        try {
            // A failing support query counts as unsupported.
            isSmartCameSupported = SmartCamera.getInstance().isSmartCameraSupported();
        } catch (MediaEffectException e) {
            HwLogUtil.e(TAG, "updateHwFlag MediaEffectException");
        }
        // Exact float comparison: only exactly 1.0 counts as off, so a ratio such as 1.0001 turns
        // the flag on.
        boolean isWideAngleOn = Float.compare(WideAngle.getInstance().getCurWideAngleRatio(), 1.0F) != 0;
        boolean isBeautyFaceOn = BeautyFace.getInstance().getBeautyLevel() != 0;
        byte oldHwFlag = mHwFlag;
        if (isWideAngleOn || isBeautyFaceOn || isSmartCameSupported) {
            mHwFlag = ENABLE_HW_FLAG;
        } else {
            mHwFlag = DISABLE_HW_FLAG;
        }
        HwLogUtil.i(TAG, "updateHwFlag - oldHwFlag: " + oldHwFlag + ", newHwFlag: " + mHwFlag);
        previewBuilder.set(CaptureKey.HUAWEI_CAMERA_FLAG, mHwFlag);
        if (oldHwFlag != mHwFlag && isRestartCamera) {
            try {
                CaptureParam captureParam = MediaCaptureAdapter.getInstance().getCaptureParam();
                captureParam.setReConfigStream(true);
                IMediaCaptureAPI mediaCaptureAPI = CaptureAdapterFactory.getInstance();
                if (mediaCaptureAPI != null) {
                    mediaCaptureAPI.updateCaptureParam(captureParam);
                }
            } catch (MediaCaptureException e) {
                // On failure the stored flag reverts so the next call sees the change again; the
                // builder keeps the value set above.
                mHwFlag = oldHwFlag;
                HwLogUtil.e(TAG, "updateHwFlag MediaCaptureException");
            }
        }
    }
}
