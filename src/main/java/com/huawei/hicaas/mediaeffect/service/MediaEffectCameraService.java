/*
 * Runs one camera session for the whole process on behalf of a remote client. The session state is
 * a static open flag and a static callback wrapper, and every public method reads them under the
 * class lock. openCamera turns thermal control off, registers the wrapper, applies the capture
 * settings, opens the camera, turns the encoder off and sets the flag. closeCamera undoes these
 * steps and always clears the flag. Rotation, switching and surface updates throw
 * MediaEffectException until the flag is set. Capture-layer exceptions are rethrown as
 * MediaEffectException with only their message, and camera events reach the client through
 * CameraCallback.
 */
package com.huawei.hicaas.mediaeffect.service;

import android.os.RemoteException;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.effectmode.lowlight.LowLightFactory;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.util.CommonUtil;

/**
 * 媒体能力对外提供的相机接口实现类.
 *
 */
public class MediaEffectCameraService {
    private static final String TAG = "Media_effect:" + MediaEffectCameraService.class.getSimpleName();

    /**
     * Written only inside synchronized methods. It is the single guard deciding whether open,
     * close, rotate, switch and surface calls proceed.
     */
    private static volatile boolean sIsCameraOpened = false;

    /**
     * Holds the wrapper most recently built by registerCameraCallback, so that close and the
     * failed-open path remove the same instance that was registered. It is not reset after
     * removal.
     */
    private static CameraCallback sCameraCallback;

    private MediaEffectCameraService() {
    }

    /**
     * Closing a camera that is not open throws rather than doing nothing, so callers must track
     * the open state or handle the exception.
     */
    public static synchronized void closeCamera() throws MediaEffectException {
        if (!sIsCameraOpened) {
            Log.w(TAG, "camera has not been opened, no need to close.");
            throw new MediaEffectException("camera has not been opened, no need to close.");
        }
        // Local video is torn down with CALL_END before the capture layer closes the camera.
        MediaEffectAdapter.getInstance().onDisableLocalVideo(LocalVideoDisableType.CALL_END);
        IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
        try {
            // The inner finally unregisters the wrapper even when closeCamera throws, so a failed
            // close stops camera events from reaching the client.
            try {
                mediaCapture.closeCamera();
            } finally {
                if (sCameraCallback != null) {
                    mediaCapture.removeCameraCallback(sCameraCallback);
                }
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "closeCamera failed.");
            throw new MediaEffectException(e.getMessage());
        } finally {
            ITemperatureService temperatureService = ServiceFactory.get(ITemperatureService.class);
            if (temperatureService != null) {
                temperatureService.enableThermalControl();
            }
            mediaCapture.setEncoderEnable(true);
            sIsCameraOpened = false;
        }
    }

    /**
     * Every caller goes through here, so a missing capture instance becomes a MediaEffectException
     * rather than a null dereference.
     */
    private static IMediaCaptureAPI getMediaCaptureApi() throws MediaEffectException {
        IMediaCaptureAPI mediaCapture = CaptureAdapterFactory.getInstance();
        if (mediaCapture == null) {
            Log.e(TAG, "openCamera mediaCapture is null.");
            throw new MediaEffectException("mediaCapture has not been initialized.");
        }
        return mediaCapture;
    }

    /**
     * 开启相机.
     *
     * @param id             相机ID.
     * @param localSurface   本地预览Surface.
     * @param width          预览宽.
     * @param height         预览高.
     * @param callback       相机开关的回调.
     * @throws MediaEffectException 接口异常.
     */
    public static synchronized void openCamera(
            int id, Surface localSurface, int width, int height, IMediaEffectCameraCallback callback)
            throws MediaEffectException {
        // A null callback is rejected before any state changes, because the busy path below
        // reports through it.
        if (callback == null) {
            Log.e(TAG, "openCamera IMediaEffectCameraCallback is null.");
            throw new MediaEffectException("openCamera IMediaEffectCameraCallback is null.");
        }
        IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
        try {
            // A busy camera or an already open session is reported to the client through
            // onCameraError, and the method returns normally without throwing.
            if (!mediaCapture.isCameraAvailable() || sIsCameraOpened) {
                Log.w(TAG, "open camera failed, camera is unavailable or has been opened.");
                try {
                    callback.onCameraError();
                } catch (RemoteException e) {
                    Log.e(TAG, "onCameraError RemoteException.");
                }
                return;
            }
            // Thermal control is switched off for the session; any exit from the try below that
            // leaves the flag false switches it back on.
            ITemperatureService temperatureService = ServiceFactory.get(ITemperatureService.class);
            if (temperatureService != null) {
                temperatureService.disableThermalControl();
            }
            try {
                // Registered before the camera opens, so opened and error events raised by the
                // open itself reach the client.
                registerCameraCallback(callback);
                MediaEffectAdapter.getInstance().onSetupLocalVideo();
                // set CaptureParam before other setting
                mediaCapture.setRealCaptureParam(new CaptureParam(width, height, 30));
                mediaCapture.setLocalVideo(localSurface);
                String currentCameraId = String.valueOf(id);
                mediaCapture.setCurrentCameraId(currentCameraId);
                // The extra capture flag is set only on the two platform checks listed, and not
                // when the base CompatibleUtil device check returns true.
                if ((CompatibleUtil.isQualcommHighLevelPlatform() || CommonUtil.isNewHisiPlatform())
                    && !com.huawei.hicaas.base.utils.CompatibleUtil.isHonorDevice()) {
                    mediaCapture.setHwMeeTimeFlag(true);
                }
                // Low-light mode is reset to off on every open, so a setting from an earlier
                // session does not carry over.
                LowLightFactory.getInstance().setLowLightMode(false);
                mediaCapture.openCamera();
                // The encoder is disabled only after openCamera returns; closeCamera and the error
                // callbacks re-enable it.
                mediaCapture.setEncoderEnable(false);
                // Set last, so an exception from any step above, runtime ones included, leaves it
                // false and triggers the rollback in the finally.
                sIsCameraOpened = true;
            } finally {
                // Rollback for a failed open: thermal control is re-enabled and the wrapper is
                // unregistered.
                if (!sIsCameraOpened) {
                    if (temperatureService != null) {
                        temperatureService.enableThermalControl();
                    }
                    if (sCameraCallback != null) {
                        mediaCapture.removeCameraCallback(sCameraCallback);
                    }
                }
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "openCamera failed.");
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * Builds a new CameraCallback on each call and stores it before registering, so
     * sCameraCallback already points at the new wrapper if registration throws.
     */
    private static void registerCameraCallback(IMediaEffectCameraCallback callback) throws MediaEffectException {
        if (callback == null) {
            Log.e(TAG, "registerCameraCallback IMediaEffectCameraCallback is null.");
            throw new MediaEffectException("registerCameraCallback IMediaEffectCameraCallback is null.");
        }
        IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
        sCameraCallback = new CameraCallback(callback);
        try {
            mediaCapture.registerCameraCallback(sCameraCallback);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "registerCameraCallback failed.");
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * 设置摄像头显示角度.
     *
     * @param deviceRotation  设备显示角度.
     * @param layoutOrientation 方向.
     * @throws MediaEffectException 接口异常.
     */
    public static synchronized void setCameraRotation(int deviceRotation, int layoutOrientation)
        throws MediaEffectException {
        // All checks run before the capture layer is touched; a failed check throws and nothing is
        // applied.
        if (!sIsCameraOpened) {
            Log.w(TAG, "camera has not been opened, no need to setCameraRotation.");
            throw new MediaEffectException("camera has not been opened, no need to setCameraRotation.");
        }
        Log.d(TAG, "setCameraRotation deviceRotation " + deviceRotation
            + ", layoutOrientation " + layoutOrientation);
        // OrientationEventListener uses ORIENTATION_UNKNOWN (-1) when it cannot determine
        // orientation; that value is refused here.
        if (layoutOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            Log.e(TAG, "setCameraRotation layoutOrientation is invalid.");
            throw new MediaEffectException("setCameraRotation layoutOrientation is invalid.");
        }
        // Both bounds are inclusive: 0, 90, 270 and 360 pass, while -90 or 450 throw.
        if (deviceRotation < 0 || deviceRotation > 360) { //0-360为合法角度
            Log.e(TAG, "deviceRotation is invalid.");
            throw new MediaEffectException("deviceRotation is invalid.");
        }
        try {
            IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
            mediaCapture.setVideoCameraRotate(deviceRotation, layoutOrientation);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "setCameraRotation failed.");
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * 切换相机.
     *
     * @param id 相机ID.
     * @throws MediaEffectException 接口异常.
     */
    public static synchronized void switchCamera(int id) throws MediaEffectException {
        if (!sIsCameraOpened) {
            Log.w(TAG, "camera has not been opened, can not switch.");
            throw new MediaEffectException("camera has not been opened, can not switch.");
        }
        // The id is only logged; the capture API's switchCamera takes no argument.
        Log.d(TAG, "switchCamera cameraId " + id);
        IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
        try {
            mediaCapture.switchCamera();
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchCamera failed.");
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * 更新本地预览Surface.
     *
     * @param localSurface 本地预览Surface.
     * @throws MediaEffectException 接口异常.
     */
    public static synchronized void updateLocalSurface(Surface localSurface) throws MediaEffectException {
        if (!sIsCameraOpened) {
            Log.w(TAG, "camera has not been opened, no need to updateLocalSurface.");
            throw new MediaEffectException("camera has not been opened, no need to updateLocalSurface.");
        }
        // Checked after the open state, so when the camera is closed the open-state message is
        // thrown even for a null surface.
        if (localSurface == null) {
            throw new MediaEffectException("updateLocalSurface failed, surface is null.");
        }
        try {
            IMediaCaptureAPI mediaCapture = getMediaCaptureApi();
            mediaCapture.setLocalVideo(localSurface);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "updateLocalVideo failed.");
            throw new MediaEffectException(e.getMessage());
        }
    }

    /**
     * 相机回调类.
     *
     */
    public static class CameraCallback implements ICameraCallback {
        private static final String TAG = "Media_effect:" + CameraCallback.class.getSimpleName();
        /**
         * The client callback that events are forwarded to; each handler drops the event with a
         * log when it is null.
         */
        private IMediaEffectCameraCallback mCb;

        public CameraCallback(IMediaEffectCameraCallback callback) {
            mCb = callback;
        }

        /**
         * Open and close notifications from the capture layer are not forwarded; only opened,
         * error and disconnect events reach the client.
         */
        @Override
        public void onOpenCamera() {}

        @Override
        public void onCloseCamera() {}

        @Override
        public void onCameraOpened() {
            if (null == mCb) {
                Log.e(TAG, "onCameraOpened IMediaEffectCameraCallback is null.");
                return;
            }
            // A RemoteException from the client is logged and swallowed, so it never propagates
            // back into the capture layer.
            try {
                mCb.onCameraOpened();
            } catch (RemoteException e) {
                Log.e(TAG, "onCameraOpened RemoteException.");
            }
        }

        @Override
        public void onCameraError() {
            if (null == mCb) {
                Log.e(TAG, "onCameraError IMediaEffectCameraCallback is null.");
                return;
            }
            Log.w(TAG, "onCameraError.");
            try {
                mCb.onCameraError();
            } catch (RemoteException e) {
                Log.e(TAG, "onCameraError RemoteException.");
            }
            // Re-enables the encoder that openCamera disabled. sIsCameraOpened stays true, so the
            // client still has to call closeCamera.
            try {
                IMediaCaptureAPI mediaCapture = MediaEffectCameraService.getMediaCaptureApi();
                mediaCapture.setEncoderEnable(true);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setEncoderEnable MediaEffectException.");
            }
        }

        @Override
        public void onCameraDisconnect() {
            if (null == mCb) {
                Log.e(TAG, "onCameraDisconnect IMediaEffectCameraCallback is null.");
                return;
            }
            Log.w(TAG, "onCameraDisconnect.");
            try {
                mCb.onCameraDisconnect();
            } catch (RemoteException e) {
                Log.e(TAG, "onCameraDisconnect RemoteException.");
            }
            // Same recovery as onCameraError: the encoder is re-enabled and the open flag is left
            // set.
            try {
                IMediaCaptureAPI mediaCapture = MediaEffectCameraService.getMediaCaptureApi();
                mediaCapture.setEncoderEnable(true);
            } catch (MediaEffectException e) {
                Log.e(TAG, "setEncoderEnable MediaEffectException.");
            }
        }
    }
}
