/*
 * Lazily created singleton that binds to a remote media-effect service and wraps its provider
 * binder for camera control, face beautifying, background scene replacement and effect-resource
 * downloads. bind() starts the connection. When it completes, onServiceConnected stores the
 * provider, registers a callback, fetches resource status, repeats a thumbnail request made while
 * disconnected, caches whether scene replace is supported and reapplies the stored beauty level.
 * Each wrapper returns early while the provider is null and only logs a RemoteException. Service
 * results arrive on binder threads and are posted to a main-thread handler for the single current
 * listener; unbind() tears all of this down.
 */
package com.huawei.capture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.event.MediaEffectAvailableEvent;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.mediaeffect.MsgMediaEffectCameraCallback;
import com.huawei.mediaeffect.MsgMediaEffectSceneStatus;
import com.huawei.mediaeffect.utils.ResourceDownloader;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * media effect client for capture
 *
 */
public class MediaEffectClient {
    private static final String TAG = MediaEffectClient.class.getSimpleName();

    private static final String MEDIA_EFFECT_BLUR_SCENE = "BLUR_BACKGROUND";

    /**
     * Created by the first getInstance call and not reset anywhere in this class.
     */
    private static MediaEffectClient sInstance = null;

    /**
     * Null while disconnected. It is set in onServiceConnected and cleared in
     * onServiceDisconnected and unbind; volatile so the null check in every wrapper sees the
     * latest value, whichever thread calls it.
     */
    private volatile IMediaEffectProvider mMediaEffectProvider;

    /**
     * The one listener that receives service results. It is read when each posted runnable runs,
     * so a listener removed before that moment gets nothing.
     */
    private volatile MediaEffectClientListener mMediaEffectClientListener;

    /**
     * One instance is registered on connect, and this same object is later passed to
     * unregisterCallback in unbind.
     */
    private MediaEffectCallback mMediaEffectCallback;

    private Context mContext;

    private Handler mHandler;

    private boolean mIsFrontCamera = true;

    /**
     * Set true only by the service's onCameraOpened callback and set false only after closeCamera
     * returns without throwing; the disconnect and error callbacks leave it unchanged.
     */
    private boolean mIsCameraHasOpened = false;

    /**
     * Path of the chosen background; any non-null value makes isUsingAnyEffect report a scene
     * effect.
     */
    private String mThumbnail;

    /**
     * Last level requested. It is kept even while disconnected and resent on every connect; 0
     * counts as no beauty effect.
     */
    private int mBeautyLevel;

    private List<MediaEffectClientListener> mMediaClientListeners = new ArrayList<>();

    /**
     * Set when getThumbnailURL is called before the provider exists; onServiceConnected then
     * repeats that request and clears the flag, and unbind clears it too.
     */
    private boolean mGetUrlBeforeBind = false;

    /**
     * Result of bindService; unbindService is called only when this is true, because unbinding a
     * connection that was never bound throws.
     */
    private boolean mIsBound = false;

    /**
     * Three states: null until first queried on connect, then cached for the life of the
     * singleton, since unbind does not reset it; isSupportSceneReplace treats null as false.
     */
    private Boolean mIsSceneReplaceSupported = null;

    private boolean mIsRecording = false;

    private boolean mIsButtonVideoMode = false;

    /**
     * Notified from onCameraOpened; null means nobody is waiting for the camera to open.
     */
    private MsgMediaEffectCameraCallback cameraCallback = null;

    /**
     * the default path of thumb directories
     */
    public static final String THUMB_DIRECTORY =
        AppHolder.getInstance().getContext().getFilesDir() + File.separator + "thumbnail";

    private MediaEffectClient(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity, and a
        // main-looper handler makes every listener callback run on the main thread.
        mContext = context.getApplicationContext();
        mHandler = new Handler(mContext.getMainLooper());
        mMediaEffectCallback = new MediaEffectCallback();
    }

    public void setIsFrontCamera(boolean frontCameraFlag) {
        mIsFrontCamera = frontCameraFlag;
    }

    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    public boolean isMediaEffectAvailable() {
        return mMediaEffectProvider != null;
    }

    /**
     * Get MediaEffectClient instance.
     *
     * @return MediaEffectClient
     */
    public static synchronized MediaEffectClient getInstance() {
        // Synchronized lazy creation; the first call needs AppHolder to already hold a context.
        if (sInstance == null) {
            sInstance = new MediaEffectClient(AppHolder.getInstance().getContext());
        }
        return sInstance;
    }

    /**
     * Beautify the photo, set up the processing on photo including
     * whitenning the skin, smoothing the skin, deleting blemish and so on.
     *
     * @param beautyLevel beauty level
     */
    public void beautyFace(int beautyLevel) {
        LogUtils.i(TAG, "BeautyFace start, beautyLevel is " + beautyLevel);
        // Stored before the null check, so a level set while disconnected is applied by
        // onServiceConnected once the service connects.
        mBeautyLevel = beautyLevel;
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "beautyFace, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.beautyFace(beautyLevel);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "beautyFace, binder RemoteException");
        }
    }

    /**
     * open camera
     *
     * @param cameraId camera id
     * @param surface Surface
     * @param cameraWidth camera width
     * @param cameraHeight camera height
     */
    public void openCameraForVideoMsg(int cameraId, Surface surface, int cameraWidth, int cameraHeight) {
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "openCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            // A fresh callback is created for each open; when the service reports the camera as
            // open, it sets mIsCameraHasOpened and notifies cameraCallback.
            MediaEffectCameraFullresCallback callback = new MediaEffectCameraFullresCallback();
            mMediaEffectProvider.openCamera(cameraId, surface, cameraWidth, cameraHeight, callback);
            LogUtils.i(TAG, "openCamera");
        } catch (RemoteException e) {
            LogUtils.e(TAG, "openCamera error");
        }
    }

    /**
     * switch camera
     *
     * @param cameraId camera id
     */
    public void switchCameraForVideoMsg(int cameraId) {
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "switchCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.switchCamera(cameraId);
            LogUtils.i(TAG, "switch camera");
        } catch (RemoteException e) {
            LogUtils.e(TAG, "switch camera error");
        }
    }

    /**
     * close camera
     */
    public void closeCameraForVideoMsg() {
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "closeCamera, mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.closeCamera();
            // Cleared only when the remote close did not throw.
            mIsCameraHasOpened = false;
            LogUtils.i(TAG, "close camera");
        } catch (RemoteException e) {
            LogUtils.e(TAG, "close camera error");
        }
    }

    /**
     * connect to media effect service
     */
    public void bind() {
        // Skipped when already connected. SecurityException and IllegalStateException are logged
        // and leave mIsBound unchanged.
        if (mMediaEffectProvider == null && mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.mediaeffect.MediaEffectService");
            intent.setPackage("com.huawei.hwvoipservice");
            try {
                LogUtils.i(TAG, "bind MediaEffectService");
                // bindService returns false when the service cannot be found or bound; mIsBound
                // records the result so unbind knows whether to call unbindService.
                mIsBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                LogUtils.e(TAG, "bind MediaEffectService failed! SecurityException");
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "bind MediaEffectService failed! IllegalStateException");
            }
        }
    }

    /**
     * disconnect with media effect service
     */
    public void unbind() {
        // Clears the shared scene status and the deferred-thumbnail flag, then tells the current
        // listener the call ended, all before the provider is dropped.
        MsgMediaEffectSceneStatus.getInstance().clear();
        mGetUrlBeforeBind = false;
        if (mMediaEffectClientListener != null) {
            mMediaEffectClientListener.onCallDisconnect();
        }
        if (mMediaEffectProvider != null) {
            try {
                LogUtils.i(TAG, "unbind MediaEffectService");
                // Unregisters the same callback object that was registered on connect; the
                // provider is nulled even if this throws, so later calls treat the client as
                // disconnected.
                mMediaEffectProvider.unregisterCallback(mMediaEffectCallback);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "unbind, binder RemoteException");
            }
            mMediaEffectProvider = null;
        }
        if (mIsBound && mContext != null) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
        // Discards runnables already posted by service callbacks, so no listener event arrives
        // after unbind.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * set MediaEffectClientListener
     *
     * @param listener MediaEffectClientListener
     */
    public void setMediaEffectClientListener(MediaEffectClientListener listener) {
        LogUtils.d(TAG, "setMediaEffectClientListener");
        mMediaEffectClientListener = listener;
        // When connected, this pushes the current resource status to the new listener right away;
        // otherwise the status comes when onServiceConnected fetches it.
        getResourceStatus();
    }

    /**
     * add MediaEffectClientListener
     *
     * @param listener MediaEffectClientListener
     */
    public void addMediaEffectClientListener(MediaEffectClientListener listener) {
        LogUtils.d(TAG, "addMediaEffectClientListener");
        mMediaClientListeners.add(listener);
    }

    /**
     * remove MediaEffectClientListener
     */
    public void removeMediaEffectClientListener() {
        // Clears only the single listener; the overload below removes from the list and leaves
        // this listener in place.
        mMediaEffectClientListener = null;
    }

    /**
     * remove MediaEffectClientListener
     *
     * @param  listener MediaEffectClientListener
     */
    public void removeMediaEffectClientListener(MediaEffectClientListener listener) {
        mMediaClientListeners.remove(listener);
    }

    /**
     * is camera opened
     */
    public boolean isCameraHasOpened() {
        LogUtils.i(TAG, "isCameraHasOpened: " + mIsCameraHasOpened);
        return mIsCameraHasOpened;
    }

    /**
     * get thumbnail url
     */
    public void getThumbnailURL() {
        LogUtils.i(TAG, "getThumbnailURL start");
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "mMediaEffectProvider is null.");
            // Deferred: onServiceConnected repeats this call once the provider is available.
            mGetUrlBeforeBind = true;
            return;
        }
        try {
            // The stored scene version is sent with the request; GetThumbNailURLCallback replaces
            // it only after a download that returns files.
            int storedSceneVersion = MsgSharedPreferencesUtils.getSceneVersion(mContext);
            GetThumbNailURLCallback getThumbNailURLCallback = new GetThumbNailURLCallback();
            LogUtils.i(TAG, "new IGetThumbNailURLCallback");
            mMediaEffectProvider.getThumbnailURL(getThumbNailURLCallback, storedSceneVersion);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getThumbnailURL binder RemoteException");
        }
    }

    /**
     * get resource status
     */
    public void getResourceStatus() {
        LogUtils.d(TAG, "getResourceStatus start");
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "mMediaEffectProvider is null.");
            return;
        }
        try {
            GetResourceStatusCallback getResourceStatusCallback = new GetResourceStatusCallback();
            LogUtils.d(TAG, "new IGetResourceStatusCallback");
            // The result arrives asynchronously through the callback and is posted to the main
            // thread for the listener.
            mMediaEffectProvider.getResourceStatus(getResourceStatusCallback);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getResourceStatus binder RemoteException");
        }
    }

    /**
     * download origin resource
     *
     * @param resourceName name of origin resource
     */
    public void downloadOriginRes(String resourceName) {
        LogUtils.d(TAG, "download " + resourceName + " origin resource start");
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "iMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.downloadOriginRes(resourceName, new DownLoadFullResCallback());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "download origin binder RemoteException");
        }
    }

    /**
     * delete origin resource
     *
     * @param resourceName origin resource name
     * @return true is success, false is failed
     */
    public boolean deleteOriginRes(String resourceName) {
        LogUtils.d(TAG, "delete " + resourceName + " origin resource start");
        // Returns false both when disconnected and when the remote call throws, so callers cannot
        // tell these cases from a delete the service refused.
        boolean result = false;
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "iMediaEffectProvider is null.");
            return result;
        }
        try {
            result = mMediaEffectProvider.deleteOriginRes(resourceName);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "delete origin resource binder RemoteException");
        }
        return result;
    }

    /**
     * update thumbnails
     *
     * @param thumbnailPaths List of thumbnail path
     */
    public void updateThumbnails(List<String> thumbnailPaths) {
        LogUtils.d(TAG, "update Thumbnails start");
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.updateThumbnails(thumbnailPaths);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "update Thumbnails binder RemoteException");
        }
    }

    /**
     * enable scene replace
     *
     * @param isEnable  enable/disable
     */
    public void enableSceneReplace(boolean isEnable) {
        LogUtils.d(TAG, "enableSceneReplace start, isEnable is " + isEnable);
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "mMediaEffectProvider is null.");
            return;
        }
        try {
            mMediaEffectProvider.enableSceneReplace(isEnable);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "binder RemoteException");
        }
    }

    /**
     * set the background resource
     *
     * @param resourcePath the path of the background resource
     */
    public void setBackGroundRes(String resourcePath) {
        LogUtils.i(TAG, "set background resource " + resourcePath + " start");
        if (mMediaEffectProvider == null) {
            LogUtils.e(TAG, "mMediaEffectProvider is null.");
            return;
        }
        // Relies on the support flag cached in onServiceConnected; until that query has answered,
        // this reads false and the call is dropped.
        if (!isSupportSceneReplace()) {
            LogUtils.e(TAG, "scene effect not support this platform");
            return;
        }
        // Recorded before the remote call, so isUsingAnyEffect reports a scene effect even if
        // setBackGroundRes then throws.
        setThumbnail(resourcePath);
        try {
            LogUtils.d(TAG, "setBackGroundRes : " + resourcePath);
            mMediaEffectProvider.setBackGroundRes(resourcePath);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "setBackGroundRes binder RemoteException");
        }
    }

    /**
     * set the thumbnail path
     *
     * @param thumbnailPath the path of the thumbnail
     */
    public void setThumbnail(String thumbnailPath) {
        mThumbnail = thumbnailPath;
    }

    /**
     * is any effect is used
     *
     * @return true using effect
     */
    public boolean isUsingAnyEffect() {
        // Beauty is checked first. For example, level 0 with mThumbnail set returns true through
        // the scene branch, and level 0 with no thumbnail returns false.
        if (mBeautyLevel != 0) {
            LogUtils.i(TAG, "isUsingAnyEffect: beauty face effect working.");
            return true;
        }
        if (mThumbnail != null) {
            LogUtils.i(TAG, "isUsingAnyEffect: scene replace effect working.");
            return true;
        }
        return false;
    }

    /**
     * whether use thumbnail resource
     *
     * @return true using thumbnail
     */
    public boolean isUsingThumbnail() {
        // Unlike isUsingAnyEffect, which checks only for null, this also requires a non-empty
        // path.
        return !TextUtils.isEmpty(mThumbnail);
    }

    public boolean isSupportSceneReplace() {
        // Unboxing is guarded: null, meaning not yet queried, reads as false.
        return mIsSceneReplaceSupported != null && mIsSceneReplaceSupported;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setIsButtonVideoMode(boolean isButtonVideoMode) {
        mIsButtonVideoMode = isButtonVideoMode;
    }

    public boolean isButtonVideoMode() {
        return mIsButtonVideoMode;
    }

    public void setCameraCallback(MsgMediaEffectCameraCallback callback) {
        cameraCallback = callback;
    }

    public void clearCallback() {
        cameraCallback = null;
    }

    public boolean isCameraCallbackClear() {
        return cameraCallback == null;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.i(TAG,"bind MediaEffectService Disconnected");
            // mIsBound stays true here, so a later unbind still calls unbindService; while still
            // bound, the framework can reconnect and call onServiceConnected again.
            mMediaEffectProvider = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i(TAG,"bind MediaEffectService Connected");
            // Converts the binder to the provider interface; from this point the wrapper methods
            // reach the service instead of returning early.
            mMediaEffectProvider = IMediaEffectProvider.Stub.asInterface(service);
            // Subscribers to MediaEffectAvailableEvent are told before the callback is registered
            // and the status is fetched.
            EventBus.getDefault().post(new MediaEffectAvailableEvent());

            // If any remote call in this block throws, the remaining steps are skipped, but
            // beautyFace below still runs.
            try {
                mMediaEffectProvider.registerCallback(mMediaEffectCallback);
                getResourceStatus();
                // The provider is set now, so the repeated getThumbnailURL goes to the service
                // instead of deferring again.
                if (mGetUrlBeforeBind) {
                    getThumbnailURL();
                    mGetUrlBeforeBind = false;
                }

                if (mIsSceneReplaceSupported == null) {
                    // Queried only once; the cached answer is reused on later reconnects.
                    mIsSceneReplaceSupported = mMediaEffectProvider.isEffectModeSupport(4);
                }
            } catch (RemoteException  e) {
                LogUtils.e(TAG, "registerCallback fail, RemoteException");
            }
            // Reapplies the stored level, so a level chosen before connecting takes effect now.
            beautyFace(mBeautyLevel);
        }
    };

    /**
     * Every callback is ignored; the instance exists so the service has a registered callback to
     * call.
     */
    private class MediaEffectCallback extends IMediaEffectCallback.Stub {
        @Override
        public void onThermalChanged(int thermal) throws RemoteException {
        }

        @Override
        public void superResolutionModeChanged(boolean enable) throws RemoteException {
        }

        @Override
        public void lowLightModeChanged(boolean enable) throws RemoteException {
        }

        @Override
        public void lowLightEnhanceWorking(boolean working) throws RemoteException {
        }

        @Override
        public void onError(String error) throws RemoteException {
        }
    }

    /**
     * instance of MediaEffectClient listener
     *
     */
    public interface MediaEffectClientListener {
        /**
         * callback when transfer state changes
         */
        void onTransferStateChange(int previousState, int currentState);

        /**
         * call disconnect
         */
        void onCallDisconnect();

        /**
         * callback when download resource is complete
         */
        void onDownloadComplete(Map<String, String> map);

        /**
         * callback when download progress is changed
         *
         * @param id the id of resource
         * @param progress download progress
         */
        void onProgressChanged(String id, int progress);

        /**
         * callback when download thumbnail is failed
         *
         * @param errorCode download error code
         */
        void onDownloadThumbFailed(int errorCode);

        /**
         * callback when get resource status
         *
         * @param resourceStatusMap the map of resource status
         */
        void onGetResourceStatus(Map<String, Integer> resourceStatusMap);

        /**
         * callback when download resource success
         *
         * @param resourceName downloaded resource name
         */
        void onDownloadResourceSuccess(String resourceName);

        /**
         * callback when download resource failed
         *
         * @param resourceName downloaded resource name
         * @param errorCode download error code
         */
        void onDownloadResourceFailed(String resourceName, int errorCode);
    }

    /**
     * Each getThumbnailURL call creates its own instance, so each reply carries the URL and scene
     * version for that request.
     */
    private class GetThumbNailURLCallback extends IGetThumbNailURLCallback.Stub {
        @Override
        public void onThumbnailURLQuerySuccess(String url, int sceneVersion) throws RemoteException {
            LogUtils.i(TAG, "thumbnailURLQuerySuccess");
            // The download runs on a background executor rather than on the binder thread; the
            // result goes back to the main thread through mHandler.
            ThreadExecutor.getInstance().execute(
                () -> {
                    Map<String, String> thumbnailFiles = ResourceDownloader.getThumbnailFiles(url);
                    // The version is saved only when files came back, so an empty or failed
                    // download leaves the old version to be sent with the next request.
                    if (thumbnailFiles != null && !thumbnailFiles.isEmpty()) {
                        MsgSharedPreferencesUtils.putSceneVersion(mContext, sceneVersion);
                    }
                    LogUtils.d(TAG, "download thumbnails complete");
                    // The listener gets the map even when it is null or empty, so it must handle
                    // both.
                    mHandler.post(() -> {
                        if (mMediaEffectClientListener != null) {
                            mMediaEffectClientListener.onDownloadComplete(thumbnailFiles);
                        }
                    });
                }
            );
        }

        @Override
        public void onThumbnailURLQueryFail(int errorCode) throws RemoteException {
            LogUtils.i(TAG, "ThumbnailURLQueryFail, reason code:" + errorCode);
            // Posted to the main thread like the success path; the error code is passed through
            // unchanged.
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadThumbFailed(errorCode);
                }
            });
        }
    }

    private class GetResourceStatusCallback extends IGetResourceStatusCallback.Stub {
        @Override
        public void onGetResourceStatus(Map resourceStatusMap) throws RemoteException {
            LogUtils.i(TAG, "on get resources status");
            // The status map from the service is forwarded unchanged on the main thread.
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onGetResourceStatus(resourceStatusMap);
                }
            });
        }
    }

    private class DownLoadFullResCallback extends IDownLoadOriginResCallback.Stub {
        @Override
        public void onProgressChanged(String resourceId, int progress) throws RemoteException {
            // Each update becomes its own main-thread post; if no listener is set when it runs,
            // the update is dropped.
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onProgressChanged(resourceId, progress);
                }
            });
        }

        @Override
        public void onOriginResDownloadSuccess(String resourceId) throws RemoteException {
            LogUtils.i(TAG, resourceId + "origin resource download success");
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadResourceSuccess(resourceId);
                }
            });
        }

        @Override
        public void onOriginResDownloadFail(String resourceId, int errorCode) throws RemoteException {
            LogUtils.i(TAG, resourceId + "origin resource download fail, reason code: " + errorCode);
            mHandler.post(() -> {
                if (mMediaEffectClientListener != null) {
                    mMediaEffectClientListener.onDownloadResourceFailed(resourceId, errorCode);
                }
            });
        }
    }

    private class MediaEffectCameraFullresCallback extends IMediaEffectCameraCallback.Stub {
        @Override
        public void onCameraOpened() throws RemoteException {
            // Set before notifying, so code in the callback already sees the camera as open.
            mIsCameraHasOpened = true;
            // Read into a local once, so a clearCallback on another thread between the check and
            // the call cannot cause a null dereference.
            MsgMediaEffectCameraCallback callback = cameraCallback;
            if (callback != null) {
                callback.onCameraOpen();
            } else {
                LogUtils.i(TAG, "camera callBack is null");
            }
            LogUtils.i(TAG, "videoMsg open camera");
        }

        @Override
        public void onCameraDisconnect() throws RemoteException {
            // Only logged; mIsCameraHasOpened keeps its current value, as it also does on
            // onCameraError.
            LogUtils.i(TAG, "videoMsg camera disconnect");
        }

        @Override
        public void onCameraError() throws RemoteException {
            LogUtils.i(TAG, "videoMsg open camera error");
        }
    }
}
