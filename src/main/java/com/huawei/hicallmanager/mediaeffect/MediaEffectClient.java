/*
 * Keeps one process-wide connection to a bound media effect service and forwards video call camera
 * effects (beauty level, low light, wide angle, background scene replacement, smart camera) to it
 * over its binder interface. bind() starts the connection, and onServiceConnected registers the
 * event callback, replays a deferred thumbnail request and reapplies the stored beauty and low
 * light settings. unbind() reverses these steps and drops pending handler posts. Binder callbacks
 * arrive off the main thread and are reposted through a main-looper handler to the single UI
 * listener and the call button listener.
 */
package com.huawei.hicallmanager.mediaeffect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallTemperatureManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.statistical.StatisticalCameraZoom;
import com.huawei.hicallmanager.temperature.HiCallVideoToVoiceManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MediaEffectClient implements InCallPresenter.DisconnectCallListener {
    public static final String TAG = "MediaEffectClient";

    /**
     * Evaluated once, when the class is loaded, so InCallApp must already hold a context at that
     * point.
     */
    public static final String THUMB_DIRECTORY =
            InCallApp.getContext().getFilesDir() + File.separator + "thumbnail";

    /**
     * Lazily created by getInstance under the class lock and never cleared, so unbind leaves the
     * same instance reusable for a later bind.
     */
    private static MediaEffectClient sInstance = null;

    /**
     * Listener interface.
     */
    public interface MediaEffectClientListener {
        /**
         * Called directly from the device transfer receiver without a handler post, unlike the
         * download and status callbacks below, which reach the listener on the main thread.
         */
        void onTransferStateChange(int lastState, int newState);
        /**
         * Receives the map from the thumbnail download unchanged, even when it is empty, so the
         * listener must handle that case itself.
         */
        void onDownloadComplete(Map<String, String> images);
        void onDownloadThumbFailed(int reason);
        void onDownloadResourceSuccess(String name);
        void onDownloadResourceFailed(String name, int reason);
        void onGetResourceStatus(Map<String, Integer> map);
        void onProgressChanged(String key, int progress);
        void onCallDisconnect();
    }

    public interface VtCallButtonListener {
        void onStartLight(boolean isStartLight);
        void onDownloadResourceFailed(String name, int reason);
        void onWorkingLight(boolean isStartLight);
        void superResolutionModeChanged(boolean isSuperResWorking);
    }

    public interface MediaEffectSmartCameraListener {
        void onSmartCameraEnabled(boolean enabled);
    }

    private Context mContext;

    private VtCallButtonListener mVtCallButtonListener;

    /**
     * Single UI listener; a new set call replaces the old one. Volatile because binder callbacks
     * and the download thread read it while the UI thread sets or clears it.
     */
    private volatile MediaEffectClientListener mMediaEffectClientListener;

    private MediaEffectSmartCameraListener mMediaEffectSmartCameraListener;

    /**
     * Null whenever the service is not connected, and every remote call checks it first. Written
     * by the connection callbacks and unbind, and read from binder and UI threads, hence volatile.
     */
    private volatile IMediaEffectProvider mMediaEffectProvider;

    /**
     * Bound to the main looper; it is the hop from binder threads to listeners. unbind removes all
     * of its pending messages, so queued notifications are dropped.
     */
    private Handler mHandler;

    private MediaEffectCallback mMediaEffectCallback;

    private boolean mIsFrontCamera = true;

    private boolean mIsLowLight = false;

    private boolean mIsLowLightWorking = false;

    /**
     * Set when a thumbnail URL request arrives before the provider exists; onServiceConnected
     * replays the request once and clears the flag.
     */
    private boolean mGetUrlBeforeBind = false;

    /**
     * Result of bindService, kept so that unbind only calls unbindService after a bind was
     * accepted; an exception during bind leaves it false.
     */
    private boolean mIsBound = false;

    /**
     * Last requested beauty level, reapplied on each connect; a non-zero value makes
     * isUsingAnyEffect report true.
     */
    private int mBeautyLevel;

    private int mThermalLevel;

    /**
     * Holds the last argument passed to setLowLightMode, whatever its name suggests, and
     * onServiceConnected sends it back to the service.
     */
    private boolean mIsLowLightClosed;

    private String mThumbnail;

    /**
     * Tri-state cache: null means not yet queried. Filled once on the first successful connect and
     * never reset, so later rebinds keep the first answer.
     */
    private Boolean mIsSmartCameraSupported = null;

    private Boolean mIsSceneReplaceSupported = null;

    private DeviceTransferReceiver mDeviceTransferReceiver = new DeviceTransferReceiver();

    public void setIsFrontCamera(boolean frontCamera) {
        mIsFrontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    public boolean isLowLight() {
        return mIsLowLight;
    }

    public void setIsLowLight(boolean lowLight) {
        mIsLowLight = lowLight;
    }

    public boolean isLowLightWorking() {
        return mIsLowLightWorking;
    }

    public void setIsLowLightWorking(boolean lowLightWorking) {
        mIsLowLightWorking = lowLightWorking;
    }

    public boolean isMediaEffectAvailable() {
        return mMediaEffectProvider != null;
    }

    public boolean isLowLightClosed() {
        return mIsLowLightClosed;
    }

    @Override
    public void onCallDisconnect(Call call) {
        // Only resets state when the last active video call is gone; with a second call still
        // active, a single disconnect changes nothing here.
        if (!CallList.getInstance().hasActiveCaasVideoCall()) {
            // Each new video call starts with the front camera label again.
            setIsFrontCamera(true);
            if (mMediaEffectClientListener != null) {
                mMediaEffectClientListener.onCallDisconnect();
            }
            StatisticalCameraZoom.reportVoipCameraZoomDuration(mContext);
        }
    }

    private class DeviceTransferReceiver implements InCallPresenter.HiCallDeviceTransferListener {
        @Override
        public void onTransferStateChange(int lastState, int newState) {
            if (mMediaEffectClientListener != null) {
                mMediaEffectClientListener.onTransferStateChange(lastState, newState);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    public static synchronized MediaEffectClient getInstance() {
        if (null == sInstance) {
            sInstance = new MediaEffectClient(InCallApp.getContext());
        }
        return sInstance;
    }

    /**
     * Creates the client on the application context with a main-thread handler.
     */
    private MediaEffectClient(Context context) {
        // Uses the application context so the singleton does not hold onto an activity.
        mContext = context.getApplicationContext();
        mHandler = new Handler(mContext.getMainLooper());
        mMediaEffectCallback = new MediaEffectCallback();
    }


    /**
     * bind mediaeffect service.
     *
     * @Return None
     */
    public void bind() {
        Log.d(TAG, "start bind media effect service, mMediaEffectProvider = " + mMediaEffectProvider);
        // Runs on every call, even when a provider is already connected; unbind removes it again.
        InCallPresenter.getInstance().addHiCallDeviceTransferListener(mDeviceTransferReceiver);
        // Skips a second bindService while connected. A bind that is still pending leaves the
        // provider null, so calling again before the connection arrives requests another bind.
        if (this.mMediaEffectProvider == null) {
            Log.d(TAG, "bind media effect service");
            Intent intent = new Intent();
            intent.setAction("com.huawei.mediaeffect.MediaEffectService");
            intent.setPackage("com.huawei.hwvoipservice");
            try {
                mIsBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e(TAG, "bindService fail, SecurityException");
            } catch (IllegalStateException e) {
                Log.e(TAG, "bindService fail, IllegalStateException");
            }
        }
    }

    /**
     * unbind mediaeffect service.
     *
     * @Return None
     */
    public void unbind() {
        // Runs all resets before the provider check, so they also apply when the service never
        // connected.
        MediaEffectSceneStatus.getInstance().clear();
        InCallPresenter.getInstance().removeDisconnectCallListener(this);
        HiCallTemperatureManager.getInstance().setIsTemperatureHigh(false);
        HiCallTemperatureManager.getInstance().setIsCountingDown(false);
        InCallPresenter.getInstance().removeHiCallDeviceTransferListener(mDeviceTransferReceiver);
        mGetUrlBeforeBind = false;
        if (this.mMediaEffectProvider != null) {
            Log.d(TAG, "unbind media effect service");
            try {
                // Unregisters before the reference is dropped, so the service stops calling the
                // old callback object; a failed binder call is only logged, and teardown
                // continues.
                mMediaEffectProvider.unregisterCallback(mMediaEffectCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "unbind, binder RemoteException");
            }
            mMediaEffectProvider = null;
            // Drops queued listener posts and thermal updates so none reach the UI after unbind.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "unbind media effect service success");
            // Only the provider is cleared here; mIsBound stays true, so a later unbind still
            // calls unbindService.
            mMediaEffectProvider = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "bind media effect service success");
            // Published before registration so that methods called from this point on, such as
            // getResourceStatus and setLowLightMode, see a live provider.
            mMediaEffectProvider = IMediaEffectProvider.Stub.asInterface(iBinder);
            try {
                mMediaEffectProvider.registerCallback(mMediaEffectCallback);
                // The disconnect listener is added only after a successful callback registration;
                // a RemoteException there skips all remaining steps in this block.
                InCallPresenter.getInstance().addDisconnectCallListener(MediaEffectClient.this);
                getResourceStatus();
                // Replays a thumbnail request made while unbound; getThumbnailURL now sees a
                // provider and does not set the flag again.
                if (mGetUrlBeforeBind) {
                    getThumbnailURL();
                    mGetUrlBeforeBind = false;
                }

                // On an unfolded foldable device, the rear camera becomes the default, and both
                // the local label and the camera manager are switched.
                if (CallUtils.IS_HW_FOLD_DISP && CallUtils.isUnfoldedState()) {
                    Log.i(TAG, "onServiceConnected : IS_HW_FOLD_DISP unfolded state, set front label to false");
                    setIsFrontCamera(false);
                    InCallPresenter.getInstance().getInCallCameraManager().setUseFrontFacingCamera(false);
                }

                // Asked only once; isSmartCameraSupported and isSupportSceneReplace read these
                // cached values and report false until they are filled.
                if (mIsSmartCameraSupported == null) {
                    mIsSmartCameraSupported = mMediaEffectProvider.isSmartCameraSupported();
                }

                if (mIsSceneReplaceSupported == null) {
                    // effect mode 4 is scene replace
                    mIsSceneReplaceSupported =
                            mMediaEffectProvider.isEffectModeSupport(4);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerCallback fail, RemoteException");
            }
            // Outside the try, so stored settings are pushed to the new provider even if a step
            // above failed. For example, a beauty level of 3 set while unbound is applied here.
            setLowLightMode(mIsLowLightClosed);
            beautyFace(mBeautyLevel);
        }
    };

    /**
     * Beauty Face.
     *
     * @param beautyLevel
     *            Beauty Level
     * @Return None
     */
    public void beautyFace(int beautyLevel) {
        Log.d(TAG, "BeautyFace start, beautyLevel is " + beautyLevel);
        // Stored before the null check so that a level chosen while unbound is applied by
        // onServiceConnected.
        mBeautyLevel = beautyLevel;
        if (this.mMediaEffectProvider == null) {
            Log.e(TAG, "beautyFace, mMediaEffectProvider is null.");
            return;
        }

        try {
            this.mMediaEffectProvider.beautyFace(beautyLevel);
        } catch (RemoteException e) {
            Log.e(TAG, "beautyFace, binder RemoteException");
        } catch (RuntimeException e) {
            Log.e(TAG, "beautyFace exception!");
        }
    }

    /**
     * wide angle effect.
     *
     * @param wideAngleLevel
     *            wideAngle ratio
     * @Return None
     */
    public void wideAngle(float wideAngleLevel) {
        Log.d(TAG, "WideAngle start, wideAngleLevel is " + wideAngleLevel);
        if (this.mMediaEffectProvider == null) {
            Log.e(TAG, "wideAngle, mMediaEffectProvider is null.");
            return;
        }

        try {
            this.mMediaEffectProvider.wideAngle(wideAngleLevel);
        } catch (RemoteException e) {
            Log.e(TAG, "wideAngle, binder RemoteException");
        }
        // Reported even when the remote call threw, but not when the provider is null, because
        // that case returns early.
        StatisticalCameraZoom.reportVoipCameraZoom(mContext, wideAngleLevel, true);
    }

    /**
     * Is wide angle support.
     *
     * @Return if wide angle supported
     */
    public boolean isWideAngleSupport() {
        // Returns false both when unbound and when the binder call fails, so callers cannot tell
        // these cases from a real lack of support.
        if (this.mMediaEffectProvider == null) {
            Log.e(TAG, "wideAngle, mMediaEffectProvider is null.");
            return false;
        }

        boolean isWideAngleSupport = false;
        try {
            isWideAngleSupport = this.mMediaEffectProvider.isWideAngleSupport();
        } catch (RemoteException e) {
            Log.e(TAG, "wideAngle, binder RemoteException");
        }

        return isWideAngleSupport;
    }

    /**
     * Get wide angle ratio.
     *
     * @Return wide angle ratio
     */
    public float getWideAngleRatio() {
        // Returns 0 when unbound or on a binder failure.
        if (this.mMediaEffectProvider == null) {
            Log.e(TAG, "wideAngle, mMediaEffectProvider is null.");
            return 0;
        }

        float wideAngleRatio = 0;
        try {
            wideAngleRatio = this.mMediaEffectProvider.getWideAngleRatio();
        } catch (RemoteException e) {
            Log.e(TAG, "wideAngle, binder RemoteException");
        }

        return wideAngleRatio;
    }

    /**
     * Low Light Mode.
     *
     * @param isEnable
     *            is enable
     * @Return None
     */
    public void setLowLightMode(boolean isEnable) {
        Log.d(TAG, "setLowLightMode start, isEnable is " + isEnable);
        // Stored first so that onServiceConnected can resend it once the provider appears.
        mIsLowLightClosed = isEnable;
        if (this.mMediaEffectProvider == null) {
            Log.e(TAG, "setLowLightMode, mMediaEffectProvider is null.");
            return;
        }

        try {
            this.mMediaEffectProvider.setLowLightMode(isEnable);
        } catch (RemoteException e) {
            Log.e(TAG, "binder RemoteException");
        }
    }

    /**
     * Get Thumbnail URL.
     *
     * @Return None
     */
    public void getThumbnailURL() {
        Log.d(TAG, "getThumbnailURL start");
        // Instead of failing, marks the request for replay when the service connects; only one
        // pending request is remembered.
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "mMediaEffectProvider is null.");
            mGetUrlBeforeBind = true;
            return;
        }

        try {
            // Sends the locally saved scene version with the request, and the callback saves the
            // new version after a successful download.
            int version = SharedPreferencesUtils.getSceneVersion(mContext);
            IGetThumbNailURLCallback iGetThumbNailURLCallback = new GetThumbNailURLCallback();
            Log.d(TAG, "new IGetThumbNailURLCallback");
            mMediaEffectProvider.getThumbnailURL(iGetThumbNailURLCallback, version);
        } catch (RemoteException e) {
            Log.e(TAG, "getThumbnailURL binder RemoteException");
        }
    }

    // Get Thumbnails call back class
    private class GetThumbNailURLCallback extends IGetThumbNailURLCallback.Stub {
        @Override
        public void onThumbnailURLQuerySuccess(String url, int version) throws RemoteException {
            Log.d(TAG, "thumbnailURLQuerySuccess");
            new Thread(() -> {
                Map<String, String> images = ResourceDownloader.getInstance().getThumbnailFiles(url);
                // The version is saved only when at least one image came back, so a failed
                // download makes the next request reuse the old version.
                if (images != null && !images.isEmpty()) {
                    // put version in SharedPreferences when download success
                    SharedPreferencesUtils.putSceneVersion(mContext, version);
                }

                Log.d(TAG, "download thumbnails complete");

                // The result goes back to the main thread; if the listener was removed meanwhile,
                // nothing is delivered.
                mHandler.post(() -> {
                    if (mMediaEffectClientListener != null) {
                        mMediaEffectClientListener.onDownloadComplete(images);
                    }
                });
            }).start();
        }

        @Override
        public void onThumbnailURLQueryFail(int reason) throws RemoteException {
            Log.d(TAG, "ThumbnailURLQueryFail, reason code:" + reason);
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadThumbFailed(reason);
                }
            });
        }
    }

    private class GetResourceStatusCallback extends IGetResourceStatusCallback.Stub {
        @Override
        public void onGetResourceStatus(Map map) throws RemoteException {
            Log.d(TAG, "on get resources status");
            // The map comes from the service untyped and is handed on as is; the listener reads it
            // on the main thread.
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onGetResourceStatus(map);
                }
            });
        }
    }

    /**
     * Get Resource Status.
     *
     * @Return None
     */
    public void getResourceStatus() {
        Log.d(TAG, "getResourceStatus start");
        // Quietly does nothing while unbound; onServiceConnected calls it again, so a listener set
        // earlier still gets the status.
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "mMediaEffectProvider is null.");
            return;
        }

        try {
            IGetResourceStatusCallback iGetResourceStatusCallback = new GetResourceStatusCallback();
            Log.d(TAG, "new IGetResourceStatusCallback");
            mMediaEffectProvider.getResourceStatus(iGetResourceStatusCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "getResourceStatus binder RemoteException");
        }
    }

    /**
     * download origin resource.
     *
     * @param name the resource name
     * @Return None
     */
    public void downloadOriginRes(String name) {
        Log.d(TAG, "download " + name + " origin resource start");
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "iMediaEffectProvider is null.");
            return;
        }

        try {
            // Each request gets its own callback object, which routes progress, success and
            // failure for that download back through the handler.
            mMediaEffectProvider.downloadOriginRes(name, new DownLoadFullResCallback());
        } catch (RemoteException e) {
            Log.e(TAG, "download origin binder RemoteException");
        }
    }

    /**
     * delete origin resource.
     *
     * @param name the resource name
     * @Return whether the resource was deleted
     */
    public boolean deleteOriginRes(String name) {
        Log.d(TAG, "delete " + name + " origin resource start");
        // False means either unbound, a binder failure or the service's own refusal; the cases are
        // only told apart in the log.
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "iMediaEffectProvider is null.");
            return false;
        }

        boolean isSuccess = false;
        try {
            isSuccess = mMediaEffectProvider.deleteOriginRes(name);
        } catch (RemoteException e) {
            Log.e(TAG, "delete origin resource binder RemoteException");
        }

        return isSuccess;
    }

    /**
     * update thumbnails
     *
     * @param subjects thumbnail names
     * @Return None
     */
    public void updateThumbnails(List<String> subjects) {
        Log.d(TAG, "update Thumbnails start");
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "mMediaEffectProvider is null.");
            return;
        }

        try {
            mMediaEffectProvider.updateThumbnails(subjects);
        } catch (RemoteException e) {
            Log.e(TAG, "update Thumbnails binder RemoteException");
        }
    }

    /**
     * enable scene replace function.
     *
     * @param isEnable scene replace status
     * @Return None
     */
    public void enableSceneReplace(boolean isEnable) {
        Log.d(TAG, "enableSceneReplace start, isEnable is " + isEnable);
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "mMediaEffectProvider is null.");
            return;
        }

        try {
            mMediaEffectProvider.enableSceneReplace(isEnable);
        } catch (RemoteException e) {
            Log.e(TAG, "binder RemoteException");
        }
    }

    /**
     * register VT button light listener
     *
     * @param listener VtCallButtonListener
     * @Return None
     */
    public void setLightListener(VtCallButtonListener listener) {
        mVtCallButtonListener = listener;
    }

    /**
     * register event listener for UI
     *
     * @param listener MediaEffectClientListener
     * @Return None
     */
    public void setMediaEffectClientListener(MediaEffectClientListener listener) {
        Log.d(TAG, "setMediaEffectClientListener");
        // Asks for a status refresh right away so that a newly attached UI gets the current state
        // without waiting for the next change.
        mMediaEffectClientListener = listener;
        getResourceStatus();
    }

    public void removeMediaEffectClientListener() {
        // Posts that are already queued still check for null when they run, so they are dropped
        // after removal.
        mMediaEffectClientListener = null;
    }

    /**
     * set background resource.
     *
     * @param name the resource name
     * @Return None
     */
    public void setBackGroundRes(String name) {
        Log.d(TAG, "set background resource " + name + " start");
        // Needs a connection and the cached scene replace support; before the first connect fills
        // that cache, the request is dropped.
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "mMediaEffectProvider is null.");
            return;
        }

        if (!isSupportSceneReplace()) {
            Log.w(TAG, "scene effect not support this platform");
            return;
        }

        // Recorded before the remote call, so isUsingAnyEffect reports scene replacement even if
        // the binder call fails.
        setThumbnail(name);

        try {
            Log.d(TAG, "setBackGroundRes : " + name);
            mMediaEffectProvider.setBackGroundRes(name);
        } catch (RemoteException e) {
            Log.e(TAG, "setBackGroundRes binder RemoteException");
        }
    }

    public void setThumbnail(String name) {
        mThumbnail = name;
    }

    // check any effect is on.
    public boolean isUsingAnyEffect() {
        // Checked in order: low light, then beauty level, then background; the first match
        // decides, and the log names it.
        if (mIsLowLight) {
            Log.d(TAG, "isUsingAnyEffect: low light effect working.");
            return true;
        } else if (mBeautyLevel != 0) {
            Log.d(TAG, "isUsingAnyEffect: beauty face effect working.");
            return true;
        } else if (mThumbnail != null) {
            Log.d(TAG, "isUsingAnyEffect: scene replace effect working.");
            return true;
        } else {
            return false;
        }
    }

    public boolean isUsingThumbnail() {
        return !TextUtils.isEmpty(mThumbnail);
    }

    public boolean isSupportSceneReplace() {
        // A null cache, before the first connect, counts as unsupported.
        return mIsSceneReplaceSupported != null && mIsSceneReplaceSupported;
    }

    public void setMediaEffectSmartCameraListener(MediaEffectSmartCameraListener listener) {
        mMediaEffectSmartCameraListener = listener;
    }

    public void setSmartCamera(boolean enable) {
        Log.d(TAG, "setSmartCamera: " + enable);
        if (mMediaEffectProvider == null) {
            Log.e(TAG, "setSmartCamera MediaEffectProvider is null.");
            return;
        }
        try {
            // The smart camera listener is notified on the caller's thread, and only after the
            // remote call returned without an exception.
            mMediaEffectProvider.setSmartCamera(enable);
            if (mMediaEffectSmartCameraListener != null) {
                mMediaEffectSmartCameraListener.onSmartCameraEnabled(enable);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "setSmartCamera binder RemoteException");
        }
    }

    public boolean isSmartCameraSupported() {
        return mIsSmartCameraSupported != null && mIsSmartCameraSupported;
    }

    public int getThermalLevel() {
        return mThermalLevel;
    }

    /**
     * media effect event callback.
     */
    private class MediaEffectCallback extends IMediaEffectCallback.Stub {
        @Override
        public void onThermalChanged(int thermalLevel) throws RemoteException {
            Log.d(TAG, "Thermal level changed, thermalLevel is " + thermalLevel);
            mThermalLevel = thermalLevel;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HiCallTemperatureManager.getInstance().onThermalChanged(thermalLevel);
                    HiCallVideoToVoiceManager.getInstance().onThermalChanged(thermalLevel);
                }
            });
        }

        @Override
        public void lowLightModeChanged(final boolean isLowLightMode) throws RemoteException {
            Log.i(TAG, "low light isLowLightMode changed, isLowLightMode is " + isLowLightMode);
            mHandler.post(() -> {
                if (mVtCallButtonListener != null) {
                    mVtCallButtonListener.onStartLight(isLowLightMode);
                }
            });
            // The flag is set on the binder thread, separately from the posted button update, so
            // readers on other threads see it without going through the handler.
            setIsLowLight(isLowLightMode);
        }

        @Override
        public void lowLightEnhanceWorking(final boolean isLowLightEnhanceWorking) throws RemoteException {

            Log.i(TAG, "low light enhance working isLowLightEnhanceWorking changed, isLowLightEnhanceWorking is " + isLowLightEnhanceWorking);
            mHandler.post(() -> {
                if (mVtCallButtonListener != null) {
                    mVtCallButtonListener.onWorkingLight(isLowLightEnhanceWorking);
                }
            });
            setIsLowLightWorking(isLowLightEnhanceWorking);
        }

        @Override
        public void onError(String error) throws RemoteException {
            Log.d(TAG, "media effect call back error");
        }

        @Override
        public void superResolutionModeChanged(final boolean isSRWorking) throws RemoteException {
            Log.d(TAG, "super resolution isSRWorking changed, isSRWorking is " + isSRWorking);
            mHandler.post(() -> {
                // Only a switch to working is forwarded; a change back to off reaches no listener.
                if (isSRWorking && (mVtCallButtonListener != null)) {
                    mVtCallButtonListener.superResolutionModeChanged(isSRWorking);
                }
            });
        }
    }

    /**
     * media effect download resource callback.
     */
    private class DownLoadFullResCallback extends IDownLoadOriginResCallback.Stub {

        @Override
        public void onProgressChanged(final String key, final int progress) throws RemoteException {
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onProgressChanged(key, progress);
                }
            });
        }

        @Override
        public void onOriginResDownloadSuccess(final String name) throws RemoteException {
            Log.d(TAG, name + "origin resource download success");
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadResourceSuccess(name);
                }
            });
        }

        @Override
        public void onOriginResDownloadFail(final String name, final int reason) throws RemoteException {
            Log.d(TAG, name + "origin resource download fail, reason code: " + reason);
            // A failure is posted twice, first to the UI listener and then to the call button
            // listener; each post checks its own listener for null when it runs.
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadResourceFailed(name, reason);
                }
            });
            mHandler.post(() -> {
                if (mVtCallButtonListener != null) {
                    mVtCallButtonListener.onDownloadResourceFailed(name, reason);
                }
            });
        }
    }
}
