/*
 * Binds to a remote media-effect service and forwards effect commands to it over the binder
 * interface: beauty level, low-light enhancement, wide-angle zoom, background scenes, smart
 * camera, and opening, switching or closing a message camera. Service events are relayed to
 * registered listeners, mostly by posting to a main-thread handler. The volatile provider field is
 * null whenever the service is not bound, and nearly every command quietly returns in that state.
 * Callers bind first, then call registerCaasCallback, and call releaseCaasCallback when done.
 * Low-light tip counts and the saved wide-angle zoom are kept in preferences. A device-state
 * subscription toggles a distributed-camera flag, which resets or restores the zoom.
 */
package com.huawei.mediaeffect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.mediaeffect.utils.ResourceDownloader;
import com.huawei.mediaeffect.utils.SharedPreferencesUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.EffectStateChangeListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.FrameAvailableCallBack;
import com.huawei.meetime.platformapi.mediaeffect.callback.LowLightModeChangeListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectCameraStateCallback;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectSmartCameraListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.OpenCameraSuccessCallBack;
import com.huawei.meetime.platformapi.mediaeffect.callback.SceneStateListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.SwitchCameraFacingListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;
import com.huawei.meetime.vendor.api.emcom.EmcomManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to set the low light enhancement、beauty face、scene replace、super resolution and so on
 *
 */
@Singleton
@ApiDefine(uri = MediaEffectClientApi.class)
public class MediaEffectClient implements MediaEffectClientApi, EmcomManagerApi.IStateDistributedCameraCallback {
    public static final String HICALL_SKINBEAUTY_KEY = Constants.HICALL_SKINBEAUTY_KEY;
    /**
     * Read once, when the class loads, from a system property that defaults to true;
     * isSupportSkinBeauty returns this fixed value.
     */
    public static final boolean IS_SUPPORT_SKINBEAUTY = SystemPropertiesApi.create().getBoolean(
            MediaEffectClient.HICALL_SKINBEAUTY_KEY, true);
    private static final String TAG = "MediaEffectClient";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String RECOMMEND_TIPS_COUNT = "recommend_count";
    private static final String NIGHT_ENHANCE_CLICKED = "night_enhance_clicked";
    private static final String LAST_NIGHT_ENHANCE_STATUS = "last_night_enhance_status";
    /**
     * Threshold for the low-light tip logic. The stored count stops growing once it passes this
     * value, so it can reach 5 but no higher.
     */
    private static final int MAX_COUNT_OF_TIPS = 4;
    private static final String MEDIA_EFFECT_PREFS_NAME = "MediaEffectPrefsFile";
    private static final float DEFAULT_ZOOM_VALUE = 1.0f;
    /**
     * Returned by getProcessState when no entry matches, and checked by notifyDeviceState to leave
     * the distributed-camera flag unchanged.
     */
    private static final int INVALID_VALUE = -1;
    private final MediaEffectCallback mMediaEffectCallback;
    private final ServiceConnection mConnection;
    private final SharedPreferences mMediaEffectSharedPreferences;
    private final Context mContext;
    /**
     * Last ratio reported by the service. It is returned unchanged when the service is unbound or
     * the remote call throws.
     */
    private float mWideAngleZoomRatio;
    /**
     * Cached answer of isSupportSceneReplace, served while the service is unbound.
     */
    private boolean isSceneReplaceSupported;
    /**
     * Kept even when the service is unbound, so isUsingAnyEffect reports beauty as active for any
     * non-zero level.
     */
    private int mBeautyLevel;
    private int mThermalLevel;
    /**
     * A non-null value means a background scene was chosen. It is set by setBackGroundRes or
     * setCurrentThumbName.
     */
    private String mCurrentThumbName;
    private final Handler mHandler;
    private EffectStateChangeListener mEffectStateChangeListener;
    private MediaEffectSmartCameraListener mMediaEffectSmartCameraListener;
    private boolean isSupportWideAngle;
    /**
     * Guard against overlapping resource-status queries. It is set before the remote call and
     * cleared by the result callback or a failed call.
     */
    private boolean isQueryingResourceStatus;
    /**
     * Guard against overlapping thumbnail URL queries. It is set after the remote call returns,
     * and cleared when the query fails or the thumbnail download finishes.
     */
    private boolean isQueryingThumbnailURL;
    /**
     * True until the first onServiceConnected. It decides whether a connection also re-registers
     * the real callback.
     */
    private boolean isFirstBind = true;
    /**
     * In-memory mirror of the persisted tip count, refreshed on every getLowLightRecommendCount
     * call.
     */
    private int mLowLightRecommendCount = 0;
    private MediaEffectCameraStateCallback cameraCallback = null;
    /**
     * Backed by a ConcurrentHashMap, so the main thread can iterate it while binder or caller
     * threads add or remove entries. Adding a listener that is already present has no effect.
     */
    private final Set<SceneStateListener> mSceneStateListener = Collections.newSetFromMap(
            new ConcurrentHashMap<SceneStateListener, Boolean>(8, 0.9f, 1));
    /**
     * the listeners={@link FrameAvailableCallBack} notified when a new frame of the picture is available
     *
     */
    private final CopyOnWriteArrayList<FrameAvailableCallBack> mFrameAvailableCallBack = new CopyOnWriteArrayList<>();
    private final Set<LowLightModeChangeListener> mLowLightModeChangeListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<LowLightModeChangeListener, Boolean>(8, 0.9f, 1));
    private final Set<ThermalChangedListener> mThermalChangedListener = Collections.newSetFromMap(
            new ConcurrentHashMap<ThermalChangedListener, Boolean>(8, 0.9f, 1));
    /**
     * the listeners={@link OpenCameraSuccessCallBack} notified when the camera has been opened successfully
     *
     */
    private final CopyOnWriteArrayList<OpenCameraSuccessCallBack> mOpenCameraSuccessCallBack = new CopyOnWriteArrayList<>();
    /**
     * Volatile because connection callbacks write it while binder threads and callers read it.
     * Null means unbound.
     */
    private volatile IMediaEffectProvider mMediaEffectProvider;
    private SwitchCameraFacingListener mSwitchCameraFacingListener;
    /**
     * The front camera is the default, and releaseCaasCallback restores it.
     */
    private boolean isFrontFacingCamera = true;
    private boolean isLowLight = false;
    private boolean isLowLightEnhanceWork = false;
    /**
     * Zoom value chosen by the user. It is loaded from preferences in the constructor and saved
     * again by setWideAngleStatus.
     */
    private float sWideAngleValue = DEFAULT_ZOOM_VALUE;
    /**
     * Stored only for callers through the setter and getter; nothing in this class derives it.
     */
    private float sWideAngleCharacteristicValue = 0.0f;
    /**
     * Flipped only by notifyDeviceState, which then calls notifyDistributedCameraStateChanged.
     */
    private boolean isDistributedCameraOn = false;
    private boolean isRecording = false;
    /**
     * Set when the service reports onCameraOpened, and reset only after closeCamera returns
     * without error.
     */
    private boolean isCameraHasOpened = false;

    /**
     * Builds the service connection, a handler on the main looper that all posted listener
     * dispatches use, and device-protected preferences. It also loads the saved wide-angle zoom,
     * with 1.0 when none is stored.
     */
    public MediaEffectClient() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtils.info(TAG, "bind media effect service success");
                mMediaEffectProvider = IMediaEffectProvider.Stub.asInterface(iBinder);
                // Every connection registers a fresh no-op callback first. The real callback is
                // registered here only on reconnection; on the first connection it comes from a
                // later registerCaasCallback or bindMediaEffectService call made while bound.
                registerMediaEffectEmptyCallback();
                if (!isFirstBind) {
                    registerMediaEffectCallback();
                }
                isFirstBind = false;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtils.info(TAG, "unbind media effect service success");
                // Clearing the provider makes every command method return early until the service
                // connects again.
                mMediaEffectProvider = null;
            }

            @Override
            public void onBindingDied(ComponentName componentName) {
                LogUtils.info(TAG, "onBindingDied");
                mMediaEffectProvider = null;
                // Rebinds at once. Because isFirstBind is already false, the next
                // onServiceConnected also re-registers the real callback.
                bindMediaEffectService();
            }
        };
        mContext = AppHolder.getInstance().getContext();
        mHandler = new Handler(mContext.getMainLooper());
        mMediaEffectCallback = new MediaEffectCallback();
        // Device-protected storage lets these preferences be read before the user unlocks the
        // device.
        mMediaEffectSharedPreferences = mContext.createDeviceProtectedStorageContext()
            .getSharedPreferences(MEDIA_EFFECT_PREFS_NAME, Context.MODE_PRIVATE);
        sWideAngleValue = SharedPreferencesUtils.getWideAngleZoomValue(mContext, DEFAULT_ZOOM_VALUE);
        LogUtils.info(TAG, "MediaEffectClient Constructor, sWideAngleValue:" + sWideAngleValue);
    }

    /**
     * Refreshes the count from preferences, then increments and saves it unless it already exceeds
     * 4. Example: a stored 4 is not above 4, so it becomes 5; a stored 5 then stops further
     * increments.
     */
    private void addLowLightRecommendCount() {
        if (getLowLightRecommendCount() > MAX_COUNT_OF_TIPS) {
            return;
        }
        mLowLightRecommendCount += 1;
        mMediaEffectSharedPreferences.edit().putInt(RECOMMEND_TIPS_COUNT, mLowLightRecommendCount).apply();
    }

    /**
     * Reads the persisted value (0 if absent) and also updates the field that
     * addLowLightRecommendCount increments.
     */
    private int getLowLightRecommendCount() {
        mLowLightRecommendCount = mMediaEffectSharedPreferences.getInt(RECOMMEND_TIPS_COUNT, 0);
        return mLowLightRecommendCount;
    }

    /**
     * Parses each string as JSON and returns processState from the first entry whose deviceType
     * equals "00E". Malformed entries and entries missing a key are logged and skipped. If nothing
     * matches, it returns -1.
     */
    private int getProcessState(List<String> stateInfoList) {
        JSONObject json;
        for (String stateMassage : stateInfoList) {
            LogUtils.info(TAG, "notifyDeviceState: stateMassage " + stateMassage);
            try {
                json = new JSONObject(stateMassage);
                if (!"00E".equals(json.getString("deviceType"))) {
                    continue;
                }
                return json.getInt("processState");
            } catch (JSONException exception) {
                LogUtils.info(TAG, "invalid state info");
            }
        }
        return INVALID_VALUE;
    }

    /**
     * Iterates the copy-on-write list directly, so callbacks registered or cleared during dispatch
     * do not disturb this round.
     */
    private void processOpenCameraSuccessCallBack() {
        if (mOpenCameraSuccessCallBack.isEmpty()) {
            return;
        }
        for (OpenCameraSuccessCallBack openCameraSuccessCallBack : mOpenCameraSuccessCallBack) {
            openCameraSuccessCallBack.onOpenCameraSuccess();
        }
    }

    /**
     * When unbound, this starts a bind instead of registering. The registration then happens only
     * if onServiceConnected sees a reconnection.
     */
    private void registerMediaEffectCallback() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            bindMediaEffectService();
            return;
        }
        try {
            mMediaEffectProvider.registerCallback(mMediaEffectCallback);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "registerCallback fail, RemoteException");
        }
    }

    /**
     * Registers a new no-op stub with the service. The stub drops every event, so no listener is
     * notified through it.
     */
    private void registerMediaEffectEmptyCallback() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            bindMediaEffectService();
            return;
        }
        try {
            mMediaEffectProvider.registerCallback(new MediaEffectEmptyCallback());
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "registerCallback fail, RemoteException");
        }
    }

    private void setLowLightStatus(boolean enable) {
        mMediaEffectSharedPreferences.edit().putBoolean(LAST_NIGHT_ENHANCE_STATUS, enable).apply();
    }

    /**
     * Does nothing when unbound. Thermal listeners get restoreDelayTask before the real callback
     * is unregistered, and a RemoteException from the unregister is only logged.
     */
    private void unRegisterMediaEffectCallback() {
        if (mMediaEffectProvider != null) {
            LogUtils.info(TAG, "unbind media effect service");
            try {
                for (ThermalChangedListener listener : mThermalChangedListener) {
                    listener.restoreDelayTask();
                }
                mMediaEffectProvider.unregisterCallback(mMediaEffectCallback);
            } catch (RemoteException exception) {
                LogUtils.error(TAG, "unbind, binder RemoteException");
            }
        }
    }

    /**
     * A null listener is ignored. Adding the same instance twice leaves a single entry in the set.
     */
    @Override
    public void addLowLightModeChangeListener(LowLightModeChangeListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "addLowLightModeChangeListener=null");
            return;
        }
        mLowLightModeChangeListeners.add(listener);
        LogUtils.info(TAG, "addLowLightModeChangeListener():" + (mLowLightModeChangeListeners.size()));
    }

    @Override
    public void addSceneStateListener(SceneStateListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "addSceneStateListener, listener is null");
            return;
        }
        mSceneStateListener.add(listener);
        getResourceStatus();
    }

    @Override
    public void addThermalChangeListener(ThermalChangedListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "addThermalChangeListener=null");
            return;
        }
        mThermalChangedListener.add(listener);
        LogUtils.info(TAG, "addThermalChangeListener():" + (mThermalChangedListener.size()));
    }

    @Override
    public void beautyFace(int beautyLevel) {
        LogUtils.info(TAG, "BeautyFace start, beautyLevel is " + beautyLevel);
        mBeautyLevel = beautyLevel;
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "beautyFace, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.beautyFace(beautyLevel);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "beautyFace, binder RemoteException");
        } catch (RuntimeException exception) {
            LogUtils.error(TAG, "beautyFace exception!");
        }
    }

    @Override
    public void bindMediaEffectService() {
        if (mMediaEffectProvider != null) {
            LogUtils.warn(TAG, "has already bind media effect service");
            registerMediaEffectCallback();
            return;
        }
        LogUtils.info(TAG, "bind media effect service");

        Intent bindIntent = new Intent();
        bindIntent.setAction("com.huawei.mediaeffect.MediaEffectService");
        bindIntent.setPackage(MEETIME_PACKAGE_NAME);
        try {
            mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "bindService fail, IllegalStateException");
        }
    }

    @Override
    public void clearCallback() {
        cameraCallback = null;
    }

    @Override
    public void clearEffectStateChangeListener(EffectStateChangeListener listener) {
        if (listener != null && mEffectStateChangeListener == listener) {
            mEffectStateChangeListener = null;
        }
    }

    @Override
    public void clearFrameAvailableCallBack() {
        if (mFrameAvailableCallBack.isEmpty()) {
            return;
        }
        mFrameAvailableCallBack.clear();
    }

    @Override
    public void clearMediaEffectSmartCameraListener(MediaEffectSmartCameraListener listener) {
        // Identity check as in clearEffectStateChangeListener: a different instance is ignored.
        if (listener != null && mMediaEffectSmartCameraListener == listener) {
            mMediaEffectSmartCameraListener = null;
        }
    }

    @Override
    public void clearOpenCameraSuccessCallBack() {
        if (mOpenCameraSuccessCallBack.isEmpty()) {
            return;
        }
        mOpenCameraSuccessCallBack.clear();
    }

    @Override
    public void clearSwitchCameraFacingListener(SwitchCameraFacingListener listener) {
        // Identity check: the stored listener is dropped only when this exact instance is passed.
        if (listener != null && listener == mSwitchCameraFacingListener) {
            mSwitchCameraFacingListener = null;
        }
    }

    @Override
    public void closeCameraForVideoMsg() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "closeCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.closeCamera();
            isCameraHasOpened = false;
            LogUtils.info(TAG, "close camera");
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "close camera error");
        }
    }

    @Override
    public void deleteOriginRes(String thumbName) {
        LogUtils.debug(TAG, "delete " + thumbName + " origin resource start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "iMediaEffectProvider is null.");
            return;
        }
        boolean isSuccess = false;
        try {
            isSuccess = mMediaEffectProvider.deleteOriginRes(thumbName);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "delete origin resource binder RemoteException");
        }
        LogUtils.info(TAG, "deleteOriginRes done result = " + isSuccess);
    }

    @Override
    public void downloadModelRes(SceneStateListener listener) {
        LogUtils.info(TAG, "downloadModelRes start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "downloadModelRes, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.downloadModelRes(new DownLoadFullResCallback(true, listener));
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "downloadModelRes, binder RemoteException");
        }
    }

    @Override
    public void downloadOriginRes(String thumbName) {
        LogUtils.info(TAG, "download " + thumbName + " origin resource start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "iMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.downloadOriginRes(thumbName, new DownLoadFullResCallback(false, null));
        } catch (RemoteException e) {
            LogUtils.error(TAG, "download origin binder RemoteException");
        }
    }

    @Override
    public void enableLowLightEnhance(boolean isEnable) {
        LogUtils.info(TAG, "setLowLightMode start, isEnable is " + isEnable);
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "setLowLightMode, mMediaEffectProvider is null.");
            return;
        }
        setLowLightStatus(isEnable);
        try {
            mMediaEffectProvider.setLowLightMode(isEnable);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "binder RemoteException");
        }
    }

    /**
     * get the scene's resource status
     */
    public void getResourceStatus() {
        LogUtils.debug(TAG, "getResourceStatus start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            return;
        }
        // The guard blocks overlapping queries and is cleared in
        // GetResourceStatusCallback.onGetResourceStatus or when the remote call fails.
        if (isQueryingResourceStatus) {
            LogUtils.warn(TAG, "querying resource status, no need to retrigger.");
            return;
        }
        try {
            // The flag is set before the call because the result may arrive on a binder thread
            // before getResourceStatus returns.
            isQueryingResourceStatus = true;
            GetResourceStatusCallback getThumbStatusCallback = new GetResourceStatusCallback();
            mMediaEffectProvider.getResourceStatus(getThumbStatusCallback);
        } catch (RemoteException exception) {
            isQueryingResourceStatus = false;
            LogUtils.error(TAG, "getResourceStatus binder RemoteException");
        }
    }

    @Override
    public SwitchCameraFacingListener getSwitchCameraFacingListener() {
        return mSwitchCameraFacingListener;
    }

    /**
     * get the level of thermal reported by the media effect service
     *
     * @return the last reported thermal level
     */
    @Override
    public int getThermalLevel() {
        return mThermalLevel;
    }

    @Override
    public void getThumbnailURL() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            return;
        }
        if (isQueryingThumbnailURL) {
            LogUtils.warn(TAG, "querying thumbnailURL, no need to retrigger.");
            return;
        }
        LogUtils.info(TAG, "getThumbnailURL start");
        try {
            int sceneVersion = SharedPreferencesUtils.getSceneVersion(mContext);
            GetThumbNailURLCallback callback = new GetThumbNailURLCallback();
            mMediaEffectProvider.getThumbnailURL(callback, sceneVersion);
            isQueryingThumbnailURL = true;
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getThumbnailURL binder RemoteException");
        }
    }

    @Override
    public float getWideAngleRatio() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "wideAngle, mMediaEffectProvider is null.");
            return mWideAngleZoomRatio;
        }
        try {
            mWideAngleZoomRatio = mMediaEffectProvider.getWideAngleRatio();
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "wideAngle, binder RemoteException");
        }
        return mWideAngleZoomRatio;
    }

    @Override
    public float getWideAngleRatioFromCharacteristics() {
        return sWideAngleCharacteristicValue;
    }

    @Override
    public float getWideAngleValue() {
        LogUtils.info(TAG, "getWideAngleValue sWideAngleValue:" + sWideAngleValue);
        return sWideAngleValue;
    }

    @Override
    public boolean isAutoNightEnhance() {
        int lowLightCount = getLowLightRecommendCount();
        return isLastLowLightOn() ||
                (!isUserCloseLowLight() && (lowLightCount >= MAX_COUNT_OF_TIPS));
    }

    @Override
    public boolean isCameraCallbackClear() {
        return cameraCallback == null;
    }

    @Override
    public boolean isCameraHasOpened() {
        LogUtils.info(TAG, "isCameraHasOpened: " + isCameraHasOpened);
        return isCameraHasOpened;
    }

    @Override
    public boolean isDistributedCameraOn() {
        return isDistributedCameraOn;
    }

    @Override
    public boolean isFrontCamera() {
        return isFrontFacingCamera;
    }

    @Override
    public boolean isLastLowLightOn() {
        return mMediaEffectSharedPreferences.getBoolean(LAST_NIGHT_ENHANCE_STATUS, false);
    }

    @Override
    public boolean isLowLight() {
        return isLowLight;
    }

    @Override
    public boolean isLowLightEnhanceWorking() {
        return isLowLightEnhanceWork;
    }

    @Override
    public boolean isMediaEffectAvailable() {
        return mMediaEffectProvider != null;
    }

    @Override
    public boolean isModelResReady() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "wideAngle, mMediaEffectProvider is null.");
            return false;
        }
        try {
            return mMediaEffectProvider.isModelResReady();
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "wideAngle, binder RemoteException");
        }
        return false;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public boolean isSmartCameraSupported() {
        if (mMediaEffectProvider == null) {
            return false;
        }
        boolean isSupported = false;
        try {
            isSupported = mMediaEffectProvider.isSmartCameraSupported();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "isSmartCameraSupported binder RemoteException");
        }
        return isSupported;
    }

    @Override
    public boolean isSupportSceneReplace() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "isSceneReplaceSupported, mMediaEffectProvider is null.");
            return isSceneReplaceSupported;
        }
        try {
            // 4 is the scene replacement effect mode
            isSceneReplaceSupported = mMediaEffectProvider.isEffectModeSupport(4);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "isSceneReplaceSupported, binder RemoteException");
        }
        return isSceneReplaceSupported;
    }

    @Override
    public boolean isSupportSkinBeauty() {
        return IS_SUPPORT_SKINBEAUTY;
    }

    @Override
    public boolean isUserCloseLowLight() {
        return mMediaEffectSharedPreferences.getBoolean(NIGHT_ENHANCE_CLICKED, false);
    }

    @Override
    public boolean isUsingAnyEffect() {
        if (isLowLight) {
            LogUtils.info(TAG, "isUsingAnyEffect: low light effect working.");
            return true;
        }
        if (mBeautyLevel != 0) {
            LogUtils.info(TAG, "isUsingAnyEffect: beauty face effect working.");
            return true;
        }
        if (mCurrentThumbName != null) {
            LogUtils.info(TAG, "isUsingAnyEffect: scene replace effect working.");
            return true;
        }
        return false;
    }

    @Override
    public boolean isUsingThumbnail() {
        return !TextUtils.isEmpty(mCurrentThumbName);
    }

    @Override
    public boolean isWideAngleSupport() {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "wideAngle, mMediaEffectProvider is null.");
            return isSupportWideAngle;
        }
        try {
            isSupportWideAngle = mMediaEffectProvider.isWideAngleSupport();
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "wideAngle, binder RemoteException");
        }
        LogUtils.info(TAG, "isSupportWideAngle:" + isSupportWideAngle);
        return isSupportWideAngle;
    }

    /**
     * When wide angle is supported and the saved zoom is not 1.0, the zoom is forced to 1.0 while
     * the distributed camera is on and restored to the saved value once it turns off. Example:
     * saved 0.6 and camera on sends 1.0; camera off sends 0.6. The listener is then told on the
     * main thread.
     */
    private void notifyDistributedCameraStateChanged() {
        if (isWideAngleSupport() && sWideAngleValue != DEFAULT_ZOOM_VALUE) {
            wideAngle(isDistributedCameraOn ? DEFAULT_ZOOM_VALUE : sWideAngleValue);
        }
        mHandler.post(() -> {
            if (mEffectStateChangeListener != null) {
                mEffectStateChangeListener.onDistributedCameraWorking(isDistributedCameraOn);
            }
        });
    }

    @Override
    public void notifyDeviceState(List<String> list, List<String> currentProcessStateInfoList, boolean hasActionState) {
        if (currentProcessStateInfoList == null || currentProcessStateInfoList.isEmpty()) {
            if (isDistributedCameraOn) {
                isDistributedCameraOn = false;
                notifyDistributedCameraStateChanged();
            }
            return;
        }
        int processState = getProcessState(currentProcessStateInfoList);
        LogUtils.info(TAG, "processState:" + processState);
        if (processState == INVALID_VALUE) {
            return;
        }
        // && binds tighter than ||, so the flag flips only when the state disagrees with it.
        // Example: flag on with state 0 turns it off; flag off with state 3 turns it on; matching
        // states do nothing.
        if (isDistributedCameraOn && (processState == 0) || !isDistributedCameraOn && (processState != 0)) {
            isDistributedCameraOn = !isDistributedCameraOn;
            notifyDistributedCameraStateChanged();
        }
    }

    @Override
    public void openCameraForVideoMsg(int cameraFacing, Surface surface, int deviceRotation, int layoutOrientation) {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "openCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            MediaEffectCameraCallback callback = new MediaEffectCameraCallback();
            mMediaEffectProvider.openCamera(cameraFacing, surface, deviceRotation, layoutOrientation, callback);
            LogUtils.info(TAG, "openCamera");
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "openCamera error");
        }
    }

    @Override
    public void processFrameAvailableCallBack() {
        if (mFrameAvailableCallBack.isEmpty()) {
            return;
        }
        List<FrameAvailableCallBack> listCopy = new ArrayList<>();
        listCopy.addAll(mFrameAvailableCallBack);
        for (FrameAvailableCallBack frameAvailableCallBack : listCopy) {
            frameAvailableCallBack.onFrameAvailable();
        }
    }

    @Override
    public void registerCaasCallback() {
        LogUtils.info(TAG, "initClient");
        EmcomManagerApi.create().registerDeviceStateSubscriberCb(this);
        registerMediaEffectCallback();
    }

    @Override
    public void registerFrameAvailableCallBack(@NonNull FrameAvailableCallBack frameAvailableCallBack) {
        mFrameAvailableCallBack.add(frameAvailableCallBack);
    }

    @Override
    public void registerOpenCameraSuccessCallBack(@NonNull OpenCameraSuccessCallBack openCameraSuccessCallBack) {
        // Duplicates are allowed here too, and each copy is called on every camera open.
        mOpenCameraSuccessCallBack.add(openCameraSuccessCallBack);
    }

    @Override
    public void releaseCaasCallback() {
        LogUtils.info(TAG, "releaseClient");
        setIsFrontCamera(true);
        setIsLowLight(false);
        setIsLowLightEnhanceWorking(false);
        unRegisterMediaEffectCallback();
        mHandler.removeCallbacksAndMessages(null);
        EmcomManagerApi.create().unRegisterDeviceStateSubscriberCb();
    }

    @Override
    public void removeLowLightModeChangeListener(LowLightModeChangeListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "removeLowLightModeChangeListener=null");
            return;
        }
        // A null listener is ignored. Removing one that was never added has no effect.
        mLowLightModeChangeListeners.remove(listener);
        LogUtils.info(TAG, "removeLowLightModeChangeListener():" + (mLowLightModeChangeListeners.size()));
    }

    @Override
    public void removeSceneStateListener(SceneStateListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "removeMediaEffectClientListener=null");
            return;
        }
        mSceneStateListener.remove(listener);
        LogUtils.debug(TAG, "removeMediaEffectClientListener():" + (mSceneStateListener.size()));
    }

    @Override
    public void removeThermalChangeListener(ThermalChangedListener listener) {
        if (listener == null) {
            LogUtils.info(TAG, "removeThermalChangeListener=null");
            return;
        }
        mThermalChangedListener.remove(listener);
        LogUtils.info(TAG, "removeThermalChangeListener():" + (mThermalChangedListener.size()));
    }

    @Override
    public void setBackGroundRes(String thumbName) {
        LogUtils.info(TAG, "set background resource " + thumbName + " start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            return;
        }
        if (!isSupportSceneReplace()) {
            LogUtils.error(TAG, "scene effect not support this platform");
            return;
        }
        setCurrentThumbName(thumbName);
        try {
            LogUtils.debug(TAG, "setBackGroundRes : " + thumbName);
            mMediaEffectProvider.setBackGroundRes(thumbName);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "setBackGroundRes binder RemoteException");
        }
    }

    @Override
    public void setCameraCallback(MediaEffectCameraStateCallback callback) {
        cameraCallback = callback;
    }

    @Override
    public void setCameraRotation(int deviceRotation, int layoutOrientation) {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "setCameraRotation, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.setCameraRotation(deviceRotation, layoutOrientation);
            LogUtils.info(TAG, "setCameraRotation deviceRotation: " + deviceRotation + ", layoutOrientation: "
                + layoutOrientation);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "setCameraRotation error");
        }
    }

    @Override
    public void setCurrentThumbName(String thumbName) {
        mCurrentThumbName = thumbName;
    }

    @Override
    public void setEffectStateChangeListener(EffectStateChangeListener listener) {
        mEffectStateChangeListener = listener;
    }

    @Override
    public void setIsFrontCamera(boolean isFrontCamera) {
        LogUtils.info(TAG, "isFrontCamera:" + isFrontCamera);
        isFrontFacingCamera = isFrontCamera;
    }

    @Override
    public void setIsLowLight(boolean isLowLight) {
        this.isLowLight = isLowLight;
    }

    @Override
    public void setIsLowLightEnhanceWorking(boolean isLowLightEnhanceWorking) {
        isLowLightEnhanceWork = isLowLightEnhanceWorking;
    }

    @Override
    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    public void setMediaEffectSmartCameraListener(MediaEffectSmartCameraListener listener) {
        mMediaEffectSmartCameraListener = listener;
    }

    @Override
    public void setSmartCamera(boolean enable) {
        LogUtils.info(TAG, "setSmartCamera: " + enable);
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "setSmartCamera MediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.setSmartCamera(enable);
            if (mMediaEffectSmartCameraListener != null) {
                mMediaEffectSmartCameraListener.onSmartCameraEnabled(enable);
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "setSmartCamera binder RemoteException");
        }
    }

    @Override
    public void setSwitchCameraFacingListener(SwitchCameraFacingListener listener) {
        mSwitchCameraFacingListener = listener;
    }

    @Override
    public void setUserClickLowLight(boolean isClick) {
        // Saved asynchronously with apply. It feeds isUserCloseLowLight, which isAutoNightEnhance
        // and shouldDisplayNightTips use.
        mMediaEffectSharedPreferences.edit().putBoolean(NIGHT_ENHANCE_CLICKED, isClick).apply();
    }

    @Override
    public void setWideAngleRatioFromCharacteristics(float ratioValue) {
        // Stored for callers only. It is not saved, so it resets to 0.0 when a new instance is
        // built.
        sWideAngleCharacteristicValue = ratioValue;
    }

    @Override
    public void setWideAngleStatus(float value) {
        sWideAngleValue = value;
        LogUtils.info(TAG, "setWideAngleStatus sWideAngleValue:" + sWideAngleValue);
        SharedPreferencesUtils.setWideAngleZoomValue(mContext, value);
    }

    @Override
    public boolean shouldDisplayNightTips() {
        int lowLightCount = getLowLightRecommendCount();
        return lowLightCount < MAX_COUNT_OF_TIPS ||
                ((lowLightCount == MAX_COUNT_OF_TIPS) && !isUserCloseLowLight());
    }

    @Override
    public void switchCameraForVideoMsg(int cameraFacing) {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "switchCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.switchCamera(cameraFacing);
            LogUtils.info(TAG, "switch camera");
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "switch camera error");
        }
    }

    @Override
    public void updateSurfaceChange(Surface surface) {
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "updateSurfaceChange, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.updateLocalSurface(surface);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "updateSurfaceChange error");
        }
    }

    @Override
    public void updateThumbnails(List<String> thumbNames) {
        LogUtils.debug(TAG, "update Thumbnails start");
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.updateThumbnails(thumbNames);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "update Thumbnails binder RemoteException");
        }
    }

    @Override
    public void wideAngle(float wideAngleLevel) {
        LogUtils.info(TAG, "WideAngle start, wideAngleLevel is " + wideAngleLevel);
        if (mMediaEffectProvider == null) {
            LogUtils.error(TAG, "wideAngle, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.wideAngle(wideAngleLevel);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "wideAngle, binder RemoteException");
        }
    }

    /**
     * Real callback registered with the service. Its methods run on binder threads: they update
     * shared fields right away and post listener notifications to the main-thread handler.
     */
    public class MediaEffectCallback extends IMediaEffectCallback.Stub {
        @Override
        public void lowLightEnhanceWorking(boolean isLowLightEnhanceWorking) {
            LogUtils.info(TAG,
                "low light enhance working isLowLightEnhanceWorking changed, isLowLightEnhanceWorking is "
                    + isLowLightEnhanceWorking);
            // The flag is updated before posting, so readers see the new value before listeners
            // are told.
            setIsLowLightEnhanceWorking(isLowLightEnhanceWorking);
            mHandler.post(() -> {
                if (mEffectStateChangeListener != null) {
                    mEffectStateChangeListener.onLowLightEnhanceWorking(isLowLightEnhanceWorking);
                }
            });
        }

        @Override
        public void lowLightModeChanged(boolean isLowLightMode) {
            LogUtils.info(TAG, "low light isLowLightMode changed, isLowLightMode is " + isLowLightMode);
            setIsLowLight(isLowLightMode);
            // The tip count grows only on entry into low-light mode, not on exit.
            if (isLowLightMode) {
                addLowLightRecommendCount();
            }
            mHandler.post(() -> {
                if (mEffectStateChangeListener != null) {
                    mEffectStateChangeListener.onLowLightModeChanged(isLowLightMode);
                }
                for (LowLightModeChangeListener listener : mLowLightModeChangeListeners) {
                    listener.onLowLightModeChanged(isLowLightMode);
                }
            });
        }

        @Override
        public void onError(String message) throws RemoteException {
            LogUtils.info(TAG, "media effect call back error");
        }

        @Override
        public void onThermalChanged(int thermalLevel) throws RemoteException {
            LogUtils.info(TAG, "Thermal level changed, thermalLevel:" + thermalLevel);
            // The level is stored at once so getThermalLevel is current even before the posted
            // dispatch runs.
            mThermalLevel = thermalLevel;
            mHandler.post(() -> {
                for (ThermalChangedListener listener : mThermalChangedListener) {
                    listener.onThermalChanged(thermalLevel);
                }
            });
        }

        @Override
        public void superResolutionModeChanged(boolean isSRWorking) {
            LogUtils.info(TAG, "super resolution isSRWorking changed, isSRWorking is " + isSRWorking);
            mHandler.post(() -> {
                if (mEffectStateChangeListener != null) {
                    mEffectStateChangeListener.superResolutionModeChanged(isSRWorking);
                }
            });
        }
    }

    /**
     * No-op callback registered on every connection. It reacts to no event.
     */
    public class MediaEffectEmptyCallback extends IMediaEffectCallback.Stub {
        @Override
        public void lowLightEnhanceWorking(boolean isLowLightEnhanceWorking) {
        }

        @Override
        public void lowLightModeChanged(boolean isLowLightMode) {
        }

        @Override
        public void onError(String message) throws RemoteException {
        }

        @Override
        public void onThermalChanged(int thermalLevel) {
        }

        @Override
        public void superResolutionModeChanged(boolean isSRWorking) {
        }
    }

    /**
     * Result callback for getResourceStatus. It clears the guard on the binder thread before
     * posting, so a new query can start while this result is still being delivered.
     */
    public class GetResourceStatusCallback extends IGetResourceStatusCallback.Stub {
        @Override
        public void onGetResourceStatus(Map resourceStatus) throws RemoteException {
            LogUtils.info(TAG, "on get resources status");
            isQueryingResourceStatus = false;
            mHandler.post(() -> {
                for (SceneStateListener listener : mSceneStateListener) {
                    if (listener != null) {
                        listener.onGetResourceStatus(resourceStatus);
                    }
                }
            });
        }
    }

    public class GetThumbNailURLCallback extends IGetThumbNailURLCallback.Stub {
        /**
         * Clears the thumbnail query guard and delivers the downloaded name-to-path map, which may
         * be null or empty, to every scene listener on the main thread.
         */
        private void dispatchDownloadCompleteMsg(Map<String, String> thumbNamePathMap) {
            isQueryingThumbnailURL = false;
            mHandler.post(() -> {
                for (SceneStateListener listener : mSceneStateListener) {
                    if (listener != null) {
                        listener.onDownloadThumbnailComplete(thumbNamePathMap);
                    }
                }
            });
        }

        @Override
        public void onThumbnailURLQueryFail(int errorCode) {
            LogUtils.info(TAG, "ThumbnailURLQueryFail, reason code:" + errorCode);
            // Clearing the guard lets a later getThumbnailURL retry.
            isQueryingThumbnailURL = false;
            mHandler.post(() -> {
                for (SceneStateListener listener : mSceneStateListener) {
                    if (listener != null) {
                        listener.onDownloadThumbFailed(errorCode);
                    }
                }
            });
        }

        @Override
        public void onThumbnailURLQuerySuccess(String url, int version) {
            LogUtils.info(TAG, "thumbnailURLQuerySuccess");
            ThreadExecutor.getInstance().execute(() -> {
                Map<String, String> thumbNamePathMap = ResourceDownloader.getThumbnailFiles(url);
                if (thumbNamePathMap != null && !thumbNamePathMap.isEmpty()) {
                    SharedPreferencesUtils.putSceneVersion(mContext, version);
                }
                LogUtils.info(TAG, "download thumbnails complete");
                dispatchDownloadCompleteMsg(thumbNamePathMap);
            });
        }
    }

    /**
     * Forwards origin or model download events. A listener supplied at construction receives them
     * alone; with none, they go to every scene listener. isModelRes is passed through to tell
     * model downloads from scene downloads.
     */
    public class DownLoadFullResCallback extends IDownLoadOriginResCallback.Stub {
        boolean isModelRes;
        SceneStateListener listener;

        public DownLoadFullResCallback(boolean isModelRes, SceneStateListener listener) {
            this.isModelRes = isModelRes;
            this.listener = listener;
        }

        @Override
        public void onOriginResDownloadFail(String thumbName, int errorCode) {
            LogUtils.info(TAG, thumbName + "origin resource download fail, reason code: " + errorCode);
            mHandler.post(() -> {
                // Inside the else branch the loop variable shadows the field, so each registered
                // listener is called.
                if (listener != null) {
                    listener.onDownloadResourceFailed(thumbName, errorCode, isModelRes);
                } else {
                    for (SceneStateListener listener : mSceneStateListener) {
                        if (listener != null) {
                            listener.onDownloadResourceFailed(thumbName, errorCode, isModelRes);
                        }
                    }
                }
            });
        }

        @Override
        public void onOriginResDownloadSuccess(String thumbName) {
            LogUtils.info(TAG, thumbName + "origin resource download success");
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onDownloadResourceSuccess(thumbName, isModelRes);
                } else {
                    for (SceneStateListener listener : mSceneStateListener) {
                        if (listener != null) {
                            listener.onDownloadResourceSuccess(thumbName, isModelRes);
                        }
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(String thumName, int progress) {
            LogUtils.info(TAG, "onProgressChanged, thumbName:" + thumName + ", progress:" + progress);
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onProgressChanged(thumName, progress, isModelRes);
                } else {
                    for (SceneStateListener listener : mSceneStateListener) {
                        if (listener != null) {
                            listener.onProgressChanged(thumName, progress, isModelRes);
                        }
                    }
                }
            });
        }
    }

    /**
     * Per-open camera callback. Its methods run on binder threads and are not posted to the main
     * handler.
     */
    public class MediaEffectCameraCallback extends IMediaEffectCameraCallback.Stub {
        @Override
        public void onCameraDisconnect() throws RemoteException {
            LogUtils.info(TAG, "videoMsg camera disconnect");
        }

        @Override
        public void onCameraError() throws RemoteException {
            LogUtils.info(TAG, "videoMsg open camera error");
        }

        @Override
        public void onCameraOpened() throws RemoteException {
            // The flag is set before callbacks run, so they see the camera as open. The
            // camera-state callback is read once into a local so a concurrent clearCallback cannot
            // null it between the check and the call.
            isCameraHasOpened = true;
            processOpenCameraSuccessCallBack();
            MediaEffectCameraStateCallback callback = cameraCallback;
            if (callback != null) {
                callback.onCameraOpen();
            } else {
                LogUtils.info(TAG, "camera callBack is null");
            }

            LogUtils.info(TAG, "videoMsg open camera");
        }
    }
}
