/*
 * Exposes media effect operations to bound clients as an Android Service whose onBind hands out a
 * single IMediaEffectProvider stub. Each stub method forwards to the public service method of the
 * same name. Where that method declares MediaEffectException, the stub catches it, logs it and
 * returns false or 0.0f where a value is expected, so clients do not see those exceptions. The
 * stub tracks one client binder, set by registerCallback, with a death recipient that closes the
 * camera when that client's process dies. Camera open, camera close and client death are also
 * reported as events through EventReporter.
 */
package com.huawei.hicaas.mediaeffect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;

import java.util.List;

public class MediaEffectService extends Service {
    private static final String TAG = "Media_effect:" + MediaEffectService.class.getSimpleName();

    private static final String UNIMPLEMENT_LOG = "Not implement method";

    private static final String DESC_OPEN_CAMERA = "media effect service open camera";

    private static final String DESC_CLOSE_CAMERA = "media effect service close camera";

    private static final String DESC_CLIENT_BINDER_DIED = "media effect client binder died";

    private static final String FUNC_OPEN_CAMERA = "openCamera";

    private static final String FUNC_CLOSE_CAMERA = "closeCamera";

    private static final String FUNC_CLIENT_BINDER_DIED = "client binder died";

    /**
     * Used both as the event code in reportMediaEvent and as the flags argument of linkToDeath and
     * unlinkToDeath, where 0 passes no flags.
     */
    private static final int EVENT_REPORT_CODE = 0;

    /**
     * Returned by getWideAngleRatio when the service call throws.
     */
    private static final float ZERO_FLOAT = 0.0f;

    /**
     * Sends one event per call. The Bundle carries only funcName, the description travels inside
     * the EventEntity, and the numeric arguments are passed through unchanged.
     */
    private void reportMediaEvent(String funcName, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("funcName", funcName);
        EventReporter.getInstance().report(2,
                new EventEntity(153, 79, EVENT_REPORT_CODE, desc, bundle));
    }

    /**
     * Anonymous stub; its own monitor, not the Service's, guards mAppBinder in
     * unregisterAppBinder, registerCallback and unregisterCallback.
     */
    private final IMediaEffectProvider.Stub mediaEffectProvider = new IMediaEffectProvider.Stub() {
        // Only one client binder is tracked. A later registerCallback unlinks the earlier binder
        // and replaces it.
        IBinder mAppBinder = null;

        // Unlinks with the same recipient and flags used when linking, then clears the field. With
        // no binder tracked it does nothing, so calling it twice is harmless.
        private synchronized void unregisterAppBinder() {
            if (mAppBinder != null) {
                mAppBinder.unlinkToDeath(deathRecipient, EVENT_REPORT_CODE);
                mAppBinder = null;
            }
        }

        // Called by the binder framework when the linked client process dies.
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                Log.w(TAG, FUNC_CLIENT_BINDER_DIED);
                reportMediaEvent(FUNC_CLIENT_BINDER_DIED, DESC_CLIENT_BINDER_DIED);
                try {
                    // Goes through the service's closeCamera, the same path a client close takes,
                    // so an override decides what is closed. A failure is only logged.
                    MediaEffectService.this.closeCamera();
                } catch (MediaEffectException e) {
                    Log.e(TAG, FUNC_CLIENT_BINDER_DIED + " closeCamera error");
                }
                // Runs even if closeCamera threw, so the dead binder is dropped and a later
                // registerCallback starts with no tracked binder.
                unregisterAppBinder();
            }
        };

        @Override
        public void openCamera(int id, Surface localSurface, int width, int height,
                IMediaEffectCameraCallback callback) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService openCamera");
                // Reported before the service call, so the event counts every attempt, including
                // ones that then fail.
                reportMediaEvent(FUNC_OPEN_CAMERA, DESC_OPEN_CAMERA);
                MediaEffectService.this.openCamera(id, localSurface, width, height, callback);
            } catch (MediaEffectException e) {
                Log.e(TAG, "openCamera MediaEffectException");
            }
        }

        @Override
        public void closeCamera() throws RemoteException {
            // Reported outside the try, so a close attempt is recorded even when the service call
            // fails.
            reportMediaEvent(FUNC_CLOSE_CAMERA, DESC_CLOSE_CAMERA);
            try {
                Log.i(TAG, "MediaEffectService closeCamera");
                MediaEffectService.this.closeCamera();
            } catch (MediaEffectException e) {
                Log.e(TAG, "closeCamera MediaEffectException");
            }
        }

        @Override
        public void switchCamera(int id) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService switchCamera");
                // The id is passed through; a MediaEffectException is logged and the client call
                // still returns normally.
                MediaEffectService.this.switchCamera(id);
            } catch (MediaEffectException e) {
                Log.e(TAG, "switchCamera MediaEffectException");
            }
        }

        @Override
        public void setCameraRotation(int deviceRotation, int layoutOrientation) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService setCameraRotation");
                MediaEffectService.this.setCameraRotation(deviceRotation, layoutOrientation);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setCameraRotation MediaEffectException");
            }
        }

        @Override
        public void wideAngle(float ratio) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService wideAngle");
                MediaEffectService.this.wideAngle(ratio);
            } catch (MediaEffectException e) {
                Log.e(TAG, "wideAngle MediaEffectException");
            }
        }

        @Override
        public boolean isWideAngleSupport() throws RemoteException {
            // Stays false when the service call throws, so the client cannot tell an unsupported
            // device from a failed query.
            boolean isWideAngleSupport = false;
            try {
                Log.i(TAG, "MediaEffectService isWideAngleSupport");
                isWideAngleSupport = MediaEffectService.this.isWideAngleSupport();
            } catch (MediaEffectException e) {
                Log.e(TAG, "isWideAngleSupport MediaEffectException");
            }
            return isWideAngleSupport;
        }

        @Override
        public float getWideAngleRatio() throws RemoteException {
            // Starts at ZERO_FLOAT, which is what the client receives when the service call
            // throws.
            float mediaWideRatio = ZERO_FLOAT;
            try {
                Log.i(TAG, "MediaEffectService getWideAngleRatio");
                mediaWideRatio = MediaEffectService.this.getWideAngleRatio();
            } catch (MediaEffectException e) {
                Log.e(TAG, "getWideAngleRatio MediaEffectException");
            }
            return mediaWideRatio;
        }

        @Override
        public void updateLocalSurface(Surface localSurface) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService updateLocalSurface");
                MediaEffectService.this.updateLocalSurface(localSurface);
            } catch (MediaEffectException e) {
                Log.e(TAG, "updateLocalSurface MediaEffectException");
            }
        }

        @Override
        public void registerCallback(IMediaEffectCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            // The field is written under the same lock as unregisterAppBinder.
            IBinder binder = callback.asBinder();
            // Linked before the lock is taken. If the client is already dead, linkToDeath throws
            // RemoteException to the caller, and the previously tracked binder and the service
            // registration are left unchanged.
            binder.linkToDeath(deathRecipient, EVENT_REPORT_CODE);
            synchronized (this) {
                // Unlinks the previously tracked binder before storing the new one, so from then
                // on only the new client's death closes the camera.
                unregisterAppBinder();
                mAppBinder = binder;
            }
            try {
                // Forwarded only after the binder is tracked, so death handling is already in
                // place when the service records the callback.
                MediaEffectService.this.registerCallback(callback);
            } catch (MediaEffectException e) {
                Log.e(TAG, "registerCallback MediaEffectException");
            }
        }

        @Override
        public void unregisterCallback(IMediaEffectCallback callback) throws RemoteException {
            // The tracked binder is unlinked only when it belongs to the callback passed.
            synchronized (this) {
                // Compared by binder identity through asBinder(). A null callback or a different
                // client leaves the tracked binder linked, but the call is still forwarded to the
                // service below.
                if (callback != null && mAppBinder == callback.asBinder()) {
                    unregisterAppBinder();
                }
            }
            try {
                MediaEffectService.this.unregisterCallback(callback);
            } catch (MediaEffectException e) {
                Log.e(TAG, "unregisterCallback MediaEffectException");
            }
        }

        @Override
        public boolean isSmartCameraSupported() throws RemoteException {
            boolean isSmartCameraSupported = false;
            try {
                // Stays false when the service call throws.
                isSmartCameraSupported = MediaEffectService.this.isSmartCameraSupported();
            } catch (MediaEffectException e) {
                Log.e(TAG, "isSmartCameraSupported MediaEffectException");
            }
            return isSmartCameraSupported;
        }

        @Override
        public void setSmartCamera(boolean enable) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService smart camera");
                MediaEffectService.this.setSmartCamera(enable);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setSmartCamera MediaEffectException");
            }
        }

        @Override
        public void beautyFace(int level) throws RemoteException {
            try {
                Log.i(TAG, "MediaEffectService beautyFace");
                MediaEffectService.this.beautyFace(level);
            } catch (MediaEffectException e) {
                Log.e(TAG, "beautyFace MediaEffectException");
            }
        }

        @Override
        public boolean isModelResReady() throws RemoteException {
            // No try here, because the service methods isModelResReady, isEffectModeSupport and
            // downloadModelRes declare no MediaEffectException; a runtime exception from them
            // leaves the stub unhandled.
            return MediaEffectService.this.isModelResReady();
        }

        @Override
        public boolean isEffectModeSupport(int modeType) throws RemoteException {
            return MediaEffectService.this.isEffectModeSupport(modeType);
        }

        @Override
        public void downloadModelRes(IDownLoadOriginResCallback callback) throws RemoteException {
            MediaEffectService.this.downloadModelRes(callback);
        }

        @Override
        public void enableSceneReplace(boolean enableScene) throws RemoteException {
            try {
                MediaEffectService.this.enableSceneReplace(enableScene);
            } catch (MediaEffectException e) {
                Log.e(TAG, "enableSceneReplace MediaEffectException");
            }
        }

        @Override
        public void portrait(boolean enablePor) throws RemoteException {
            try {
                MediaEffectService.this.portrait(enablePor);
            } catch (MediaEffectException e) {
                Log.e(TAG, "portrait MediaEffectException");
            }
        }

        @Override
        public void setLowLightMode(boolean enabled) throws RemoteException  {
            try {
                MediaEffectService.this.setLowLightMode(enabled);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setLowLightMode MediaEffectException");
            }
        }

        @Override
        public void getResourceStatus(IGetResourceStatusCallback callback) throws RemoteException {
            try {
                MediaEffectService.this.getResourceStatus(callback);
            } catch (MediaEffectException e) {
                Log.e(TAG, "getResourceStatus MediaEffectException");
            }
        }

        @Override
        public void downloadOriginRes(String filepath, IDownLoadOriginResCallback callback) throws RemoteException {
            try {
                MediaEffectService.this.downloadOriginRes(filepath, callback);
             } catch (MediaEffectException e) {
                Log.e(TAG, "downloadFullres MediaEffectException");
            }
        }

        @Override
        public boolean deleteOriginRes(String filepath) throws RemoteException {
            boolean isSuccess = false;
            try {
                // Stays false when the service call throws, which the client sees the same way as
                // an unsuccessful delete.
                isSuccess = MediaEffectService.this.deleteOriginRes(filepath);
            } catch (MediaEffectException e) {
                Log.e(TAG, "deleteFullres MediaEffectException");
            }
            return isSuccess;
        }

        @Override
        public void getThumbnailURL(IGetThumbNailURLCallback callback, int cameraid) throws RemoteException {
            try {
                MediaEffectService.this.getThumbnailURL(callback, cameraid);
            } catch (MediaEffectException e) {
                Log.e(TAG, "getThumbnailURL MediaEffectException");
            }
        }

        @Override
        public void updateThumbnails(List<String> thumbnails) throws RemoteException  {
            try {
                // The list is forwarded as received; null or empty lists are not checked here.
                MediaEffectService.this.updateThumbnails(thumbnails);
            } catch (MediaEffectException e) {
                Log.e(TAG, "updateThumbnails MediaEffectException");
            }
        }

        @Override
        public void setBackGroundRes(String backGroundRes) throws RemoteException {
            try {
                // The resource string is forwarded unchecked; any MediaEffectException is logged
                // and not returned to the client.
                MediaEffectService.this.setBackGroundRes(backGroundRes);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setBackGroundRes MediaEffectException");
            }
        }
    };

    // CHECKSTYLE:OFF ParameterNumber
    public void openCamera(int id, Surface localSurface, int width, int height,
                           IMediaEffectCameraCallback callback) throws MediaEffectException {
        // Reached from the stub's openCamera. This body only logs, and a MediaEffectException
        // thrown by an override is swallowed by the stub after logging.
        Log.e(TAG, UNIMPLEMENT_LOG);
    }
    // CHECKSTYLE:ON ParameterNumber

    public void closeCamera() throws MediaEffectException {
        // Reached both from the stub's closeCamera and from binderDied when the tracked client
        // dies.
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void switchCamera(int id) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void setCameraRotation(int deviceRotation, int layoutOrientation) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void wideAngle(float ratio) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public boolean isWideAngleSupport() throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
        // The false returned here reaches the client unchanged through the stub.
        return false;
    }

    public float getWideAngleRatio() throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
        // The ZERO_FLOAT returned here reaches the client unchanged through the stub.
        return ZERO_FLOAT;
    }

    public void updateLocalSurface(Surface localSurface) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void registerCallback(IMediaEffectCallback callback) throws MediaEffectException {
        // Called after the stub has linked the client's binder for death, so an override sees a
        // client whose death is already handled.
        Log.e(TAG, "Not implement method registerCallback");
    }

    public void unregisterCallback(IMediaEffectCallback callback) throws MediaEffectException {
        // Called even when the callback is null or is not the tracked binder's callback.
        Log.e(TAG, "Not implement method registerCallback");
    }

    public boolean isSmartCameraSupported() throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
        return false;
    }

    public void setSmartCamera(boolean enabled) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void beautyFace(int level) throws MediaEffectException {
        Log.e(TAG, "Not implement method beautyFace.");
    }

    public boolean isModelResReady() {
        Log.e(TAG, UNIMPLEMENT_LOG);
        // Declares no checked exception, which is why the stub calls it without a try.
        return false;
    }

    public boolean isEffectModeSupport(int modeType) {
        Log.e(TAG, UNIMPLEMENT_LOG);
        // Declares no checked exception; the modeType is passed from the stub unchanged.
        return false;
    }

    public void downloadModelRes(IDownLoadOriginResCallback callback) {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void enableSceneReplace(boolean enableScene) throws MediaEffectException {
        Log.e(TAG, "Not implement method enableSceneReplace.");
    }

    public void portrait(boolean enablePor) throws MediaEffectException {
        Log.e(TAG, "Not implement method portrait.");
    }

    public void setLowLightMode(boolean enabled) throws MediaEffectException {
        Log.e(TAG, "Not implement method setLowLightMode.");
    }

    public void getResourceStatus(IGetResourceStatusCallback callback) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void downloadOriginRes(String modeType, IDownLoadOriginResCallback callback) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public boolean deleteOriginRes(String modeType) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
        return false;
    }

    public void getThumbnailURL(IGetThumbNailURLCallback callback, int cameraid) throws MediaEffectException {
        Log.e(TAG, "Not implement method getThumbnailURL.");
    }

    public void updateThumbnails(List<String> thumbnails) throws MediaEffectException  {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    public void setBackGroundRes(String backGroundRes) throws MediaEffectException {
        Log.e(TAG, UNIMPLEMENT_LOG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "on bind start.");
        // Every bind, whatever its Intent, receives the same stub instance, so all bound clients
        // share one tracked binder slot.
        return mediaEffectProvider;
    }
}
