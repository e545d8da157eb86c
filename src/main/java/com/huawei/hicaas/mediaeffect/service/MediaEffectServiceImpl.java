/*
 * Serves the media effect API by forwarding every call except portrait to a helper that does the
 * work. Beauty, low light, wide angle and smart camera calls go to their singletons, camera calls
 * go to MediaEffectCameraService's static methods, resource queries go to the ResourceDownloader
 * singleton, and scene replace and mode checks go to the MediaEffectAdapter singleton. The only
 * mutable state held here is the list of client callbacks, which is handed to
 * MediaEffectCallbackManager after each register or unregister. For the asynchronous resource
 * queries, the client's callback is stored on the downloader first and the query is started
 * second.
 */
package com.huawei.hicaas.mediaeffect.service;

import android.os.RemoteCallbackList;
import android.util.Log;
import android.view.Surface;

import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.cloudpush.ResourceDownloader;
import com.huawei.hicaas.mediaeffect.effectmode.beautyface.BeautyFactory;
import com.huawei.hicaas.mediaeffect.effectmode.lowlight.LowLightFactory;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.PortraitSegment;
import com.huawei.hicaas.mediaeffect.effectmode.smartcamera.SmartCamera;
import com.huawei.hicaas.mediaeffect.effectmode.wideangle.WideAngleFactory;

import java.util.List;

public class MediaEffectServiceImpl extends MediaEffectService {
    private static final String TAG = "Media_effect:" + MediaEffectServiceImpl.class.getSimpleName();

    /**
     * Client callbacks are kept in an Android RemoteCallbackList, which holds them across binder
     * calls and drops a client's entry when its process dies. This same list object is passed to
     * MediaEffectCallbackManager after each change.
     */
    final RemoteCallbackList<IMediaEffectCallback> mCallbacks = new RemoteCallbackList<>();

    @Override
    public void beautyFace(int beautyFaceLevel) throws MediaEffectException {
        Log.i(TAG, "beautyFace start beautyLevel is " + beautyFaceLevel);
        // No range check is made here; the level goes to BeautyFactory as given.
        BeautyFactory.getInstance().beautyFace(beautyFaceLevel);
    }

    @Override
    public void closeCamera() throws MediaEffectException {
        MediaEffectCameraService.closeCamera();
    }

    @Override
    public boolean deleteOriginRes(String thumbnailURL) throws MediaEffectException {
        Log.d(TAG, "deleteOriginRes");
        // The downloader's result for deleting the original file tied to this thumbnail URL is
        // returned unchanged.
        boolean result = ResourceDownloader.getInstance()
            .deleteOriginalFile(thumbnailURL);
        return result;
    }

    @Override
    public void downloadModelRes(IDownLoadOriginResCallback downLoadOriginResCallback) {
        // Model download goes through PortraitSegment's static method rather than
        // ResourceDownloader, and the callback travels with the call instead of being stored
        // first.
        PortraitSegment.downloadModelRes(downLoadOriginResCallback);
    }

    @Override
    public void downloadOriginRes(String thumbnailURL, IDownLoadOriginResCallback downLoadOriginResCallback)
        throws MediaEffectException {
        Log.d(TAG, "downloadOriginRes");
        // The callback is set on the shared downloader before the query starts, so the query's
        // outcome can reach it. Reversing these two lines would start the query before this
        // caller's callback is set.
        ResourceDownloader.getInstance().setDownLoadOriginalResCallback(downLoadOriginResCallback);
        ResourceDownloader.getInstance().queryOriginalResURL(thumbnailURL);
    }

    @Override
    public void enableSceneReplace(boolean isEnable) throws MediaEffectException {
        Log.i(TAG, "enableSceneReplace isEnable " + isEnable);
        MediaEffectAdapter.getInstance().enableSceneReplace(isEnable);
    }

    @Override
    public void getResourceStatus(IGetResourceStatusCallback getResourceStatusCallback) throws MediaEffectException {
        // This follows the same order as the other queries: store the callback, then ask the
        // downloader for the status.
        ResourceDownloader.getInstance().setGetResourceStatusCallback(getResourceStatusCallback);
        ResourceDownloader.getInstance().getResourceStatus();
    }

    @Override
    public void getThumbnailURL(IGetThumbNailURLCallback getThumbNailURLCallback, int optionalResMaxSize) throws MediaEffectException {
        Log.d(TAG, "getThumbnailURL");
        // The callback is stored first, then the thumbnail query runs with optionalResMaxSize
        // forwarded unchanged.
        ResourceDownloader.getInstance().setGetThumbNailURLCallback(getThumbNailURLCallback);
        ResourceDownloader.getInstance().queryThumbnailURL(optionalResMaxSize);
    }

    @Override
    public float getWideAngleRatio() throws MediaEffectException {
        return WideAngleFactory.getInstance().getWideAngleRatio();
    }

    @Override
    public boolean isEffectModeSupport(int effectMode) {
        // Support is decided by the adapter; this method adds no check of its own.
        return MediaEffectAdapter.getInstance().isEffectModeSupport(effectMode);
    }

    @Override
    public boolean isModelResReady() {
        return PortraitSegment.isModelResReady();
    }

    @Override
    public boolean isSmartCameraSupported() throws MediaEffectException {
        boolean isSupported = SmartCamera.getInstance().isSmartCameraSupported();
        Log.i(TAG, "is smart camera isSupported: " + isSupported);
        return isSupported;
    }

    @Override
    public boolean isWideAngleSupport() throws MediaEffectException {
        return WideAngleFactory.getInstance().isWideAngleSupport();
    }

    @Override
    public void openCamera(int cameraId, Surface surface, int captureIntent, int captureOrientation,
                           IMediaEffectCameraCallback callback) throws MediaEffectException {
        MediaEffectCameraService.openCamera(cameraId, surface, captureIntent, captureOrientation, callback);
    }

    @Override
    public void portrait(boolean isEnable) throws MediaEffectException {
        // This is handled entirely by MediaEffectService; the override adds nothing to it.
        super.portrait(isEnable);
    }

    @Override
    public void registerCallback(IMediaEffectCallback mediaEffectCallback) throws MediaEffectException {
        Log.d(TAG, "registerCallback start IMediaEffectCallback is " + mediaEffectCallback);

        // A null callback is ignored without error. RemoteCallbackList.register returns false for
        // a callback already registered, so registering twice keeps one entry. The list is passed
        // to the manager after every non-null call.
        if (mediaEffectCallback != null) {
            mCallbacks.register(mediaEffectCallback);
            MediaEffectCallbackManager.setCallback(mCallbacks);
        }
    }

    @Override
    public void setBackGroundRes(String thumbnailUrl) throws MediaEffectException {
        HwLogUtil.dbgmsg(TAG, "setBackGroundRes, thumbnail: " + thumbnailUrl);
        MediaEffectAdapter.getInstance().setBackGroundRes(thumbnailUrl);
    }

    @Override
    public void setCameraRotation(int cameraId, int value) throws MediaEffectException {
        MediaEffectCameraService.setCameraRotation(cameraId, value);
    }

    @Override
    public void setLowLightMode(boolean isEnable) throws MediaEffectException {
        Log.i(TAG, "setLowLightMode isEnable " + isEnable);
        LowLightFactory.getInstance().setLowLightMode(isEnable);
    }

    @Override
    public void setSmartCamera(boolean isEnable) throws MediaEffectException {
        Log.i(TAG, "isEnable smart camera: " + isEnable);
        // The second argument is always true on this path.
        SmartCamera.getInstance().setSmartCamera(isEnable, true);
    }

    @Override
    public void switchCamera(int cameraId) throws MediaEffectException {
        MediaEffectCameraService.switchCamera(cameraId);
    }

    @Override
    public void unregisterCallback(IMediaEffectCallback mediaEffectCallback) throws MediaEffectException {
        Log.d(TAG, "unregisterCallback start IMediaEffectCallback is " + mediaEffectCallback);

        // Null is ignored. Unregistering a callback that was never registered leaves the list
        // unchanged, but the manager is still given the list again.
        if (mediaEffectCallback != null) {
            mCallbacks.unregister(mediaEffectCallback);
            MediaEffectCallbackManager.setCallback(mCallbacks);
        }
    }

    @Override
    public void updateLocalSurface(Surface surface) throws MediaEffectException {
        MediaEffectCameraService.updateLocalSurface(surface);
    }

    @Override
    public void updateThumbnails(List<String> thumbnails) throws MediaEffectException {
        // The list is handed to the downloader as given; this method makes no check of it.
        ResourceDownloader.getInstance().updateThumbnails(thumbnails);
    }

    @Override
    public void wideAngle(float wideAngleRatio) throws MediaEffectException {
        Log.i(TAG, "wideAngleRatio = " + wideAngleRatio);
        // The ratio goes to WideAngleFactory unchecked; getWideAngleRatio queries the same
        // singleton.
        WideAngleFactory.getInstance().wideAngle(wideAngleRatio);
    }
}
