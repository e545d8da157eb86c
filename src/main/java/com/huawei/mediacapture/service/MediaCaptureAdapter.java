/*
 * Adapts the BaseCaptureAdapter capture API to one process-wide camera pipeline built on
 * Camera2Manager and a shared static PreviewRender. initInstance must run first: it creates the
 * single adapter, the renderer and the manager that wraps it, and getInstance returns null until
 * then. Most calls forward to the manager or to the VideoCapture it holds, and they throw
 * MediaCaptureException when either is absent. When HwVoipManager reports virtual video debug
 * mode, openCamera first tries to play a file from the app's external files directory through
 * MediaPlayerCapture instead of opening the camera. closeCamera and retryOpenCamera then treat
 * that playback as the active source while it exists.
 */
package com.huawei.mediacapture.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.mediacapture.api.BaseCaptureAdapter;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.camera2.Camera2Manager;
import com.huawei.mediacapture.capture.MediaPlayerCapture;
import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.VideoCapture;
import com.huawei.mediacapture.util.RenderType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MediaCaptureAdapter extends BaseCaptureAdapter {
    private static final String TAG = "Media_capture:" + MediaCaptureAdapter.class.getSimpleName();

    /**
     * Guards the check-and-create in initInstance; getInstance reads without it and relies on the
     * volatile field instead.
     */
    private static final Object OB_LOCK = new Object();

    /**
     * Assigned only inside initInstance under OB_LOCK and never cleared here; volatile so a thread
     * calling getInstance sees the fully built adapter.
     */
    private static volatile MediaCaptureAdapter sMediaEffectAdapter;

    /**
     * Appended to the canonical external files directory to form the debug video path, so a
     * directory resolving to /x/files yields /x/files/1.mp4.
     */
    private static final String DEBUG_VIDEO_CAPTURE_FILE_NAME = "/1.mp4";

    /**
     * Set by openCamera in debug mode and cleared when its start fails or when closeCamera stops
     * it; while it is non-null, close and retry leave the camera alone.
     */
    private MediaPlayerCapture mMediaPlayerCapture;

    /**
     * Set once by initInstance right after construction and shared by almost every method; the
     * null checks below turn its absence into MediaCaptureException.
     */
    private Camera2Manager mCamera2Manager;

    /**
     * Private so instances come only from initInstance; mContext is an inherited field, later used
     * to resolve the debug video path.
     */
    private MediaCaptureAdapter(Context context) {
        mContext = context;
    }

    /**
     * switchCamera
     *
     * @throws MediaCaptureException MediaCaptureException
     */
    @Override
    public void switchCamera() throws MediaCaptureException {
        Log.i(TAG, "switchCamera.");

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.switchCamera();
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.getCameraCharacteristics();
    }

    @Override
    public void switchCamera(String cameraId) throws MediaCaptureException {
        // A missing manager and a null or empty id are rejected together with one message before
        // delegating.
        if (mCamera2Manager == null || TextUtils.isEmpty(cameraId)) {
            throw new MediaCaptureException("mCamera2Manager is null or cameraId is empty.");
        }
        mCamera2Manager.switchCamera(cameraId);
    }

    /**
     * Always returns a non-null string: empty when the context is null, the external files
     * directory is unavailable, its canonical path is empty, or resolving it throws IOException.
     */
    private String getExternalFilesDirPath(Context context) {
        if (context == null) {
            return "";
        }
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null || TextUtils.isEmpty(externalFilesDir.getCanonicalPath())) {
                return "";
            }
            // The canonical path is resolved a second time here and normalized before the file
            // name is appended.
            Path realPath = Paths.get(externalFilesDir.getCanonicalPath()).normalize();
            return realPath.toString() + DEBUG_VIDEO_CAPTURE_FILE_NAME;
        } catch (IOException e) {
            Log.e(TAG, "getExternalFilesDirPath failed");
            return "";
        }
    }

    /**
     * Supplies the camera's supported frame-rate ranges, passed alongside each requested frame
     * rate to VideoCapture; every frame-rate setter below reads it fresh from the manager.
     */
    private Range<Integer>[] getFpsRange() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.getFpsRange();
    }

    /**
     * get instance
     *
     * @return instance, or null if not yet initialized
     */
    public static MediaCaptureAdapter getInstance() {
        return sMediaEffectAdapter;
    }

    /**
     * initInstance
     *
     * @param context Context
     * @return MediaCaptureAdapter
     */
    public static MediaCaptureAdapter initInstance(Context context) {
        // Check and creation share one lock so concurrent first calls build only one adapter,
        // renderer and manager; later calls ignore their context argument and return the first
        // instance.
        synchronized (OB_LOCK) {
            if (sMediaEffectAdapter == null) {
                MediaCaptureAdapter adapter = new MediaCaptureAdapter(context);
                // The renderer is a static field of the base class and is built before the manager
                // because the manager takes it in its constructor; getPreviewRender, setRenderType
                // and setRealCaptureParam read it.
                sPreviewRender = new PreviewRender();
                sPreviewRender.setContext(context);
                adapter.mCamera2Manager = new Camera2Manager(context, sPreviewRender);
                // Published only after the manager is attached, so a getInstance caller never sees
                // an adapter without one.
                sMediaEffectAdapter = adapter;
            }
            Log.i(TAG, "MediaCaptureAdapter init");
            return sMediaEffectAdapter;
        }
    }

    @Override
    public void addVideoStatusListener(ILocalVideoStatus listener) throws MediaCaptureException {
        // Goes through getVideoCapture, so it throws if either the manager or its current
        // VideoCapture is null.
        getVideoCapture().setLocalVideoStatusListener(listener);
    }

    /**
     * close camera
     *
     * @throws MediaCaptureException MediaCaptureException
     */
    @Override
    public void closeCamera() throws MediaCaptureException {
        Log.i(TAG, "closeCamera.");

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }

        // In virtual video debug mode with a running media player capture, only that capture is
        // stopped; the camera is not released and the base close is skipped.
        if (HwVoipManager.getInstance().isVirtualVideoDebugEnabled() && mMediaPlayerCapture != null) {
            Log.d(TAG, "debug stop local video capture.");
            mMediaPlayerCapture.stopCapture();
            // Clearing the field makes a later closeCamera take the normal camera path and stops
            // retryOpenCamera from being skipped.
            mMediaPlayerCapture = null;
        } else {
            // In normal mode the camera is released first, then the base class closes its own
            // resources.
            mCamera2Manager.releaseCamera();
            super.closeCamera();
        }
    }

    public Camera2Manager getCamera2Manager() {
        return mCamera2Manager;
    }

    @Override
    public CaptureParam getCaptureParam() throws MediaCaptureException {
        // Width and height come from VideoCapture's current capture size and the rate from its
        // maximum, so the result reflects live capture state rather than the last value passed to
        // setCaptureParam.
        VideoCapture videoCapture = getVideoCapture();
        CaptureParam captureParam = new CaptureParam();
        captureParam.setWidth(videoCapture.getCaptureWidth());
        captureParam.setHeight(videoCapture.getCaptureHeight());
        captureParam.setFrameRate(videoCapture.getMaxFrameRate());
        return captureParam;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getCurrentCameraId() {
        if (mCamera2Manager != null) {
            return mCamera2Manager.getCurrentCameraId();
        }
        // Fallback id used only when no manager exists; setCurrentCameraId does nothing in that
        // same case.
        return "1";
    }

    @Override
    public EGLContext getEglContext() throws MediaCaptureException {
        return super.getEglContext();
    }

    @Override
    public PreviewRender getPreviewRender() {
        return sPreviewRender;
    }

    @Override
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException {
        return getVideoCapture().getVideoStatus();
    }

    /**
     * check support camera
     *
     * @throws MediaCaptureException MediaCaptureException
     */
    @Override
    public boolean isCameraAvailable() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.isCameraAvailable();
    }

    @Override
    public boolean isFrontCamera() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.isFrontCamera();
    }

    @Override
    public void onPreviewSurfaceDestroyed() throws MediaCaptureException {
        super.onPreviewSurfaceDestroyed();
    }

    /**
     * open camera
     *
     * @throws MediaCaptureException MediaCaptureException
     */
    @Override
    public void openCamera() throws MediaCaptureException {
        Log.i(TAG, "openCamera.");

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }

        // In debug mode, if creating or starting MediaPlayerCapture throws FileNotFoundException,
        // the field is cleared and the camera opens exactly as in normal mode; an empty path from
        // getExternalFilesDirPath is passed on unchanged.
        if (HwVoipManager.getInstance().isVirtualVideoDebugEnabled()) {
            try {
                Log.d(TAG, "debug start local video capture.");
                String defaultVideoPath = getExternalFilesDirPath(mContext);
                mMediaPlayerCapture = new MediaPlayerCapture(defaultVideoPath);
                mMediaPlayerCapture.startCapture();
            } catch (FileNotFoundException fileNotFoundException) {
                mMediaPlayerCapture = null;
                // Both open paths here pass false, while retryOpenCamera passes true; that flag is
                // the only difference between them.
                mCamera2Manager.openCamera(false);
            }
        } else {
            mCamera2Manager.openCamera(false);
        }
    }

    @Override
    public void registerCameraCallback(ICameraCallback cameraCallback) throws MediaCaptureException {
        // A null callback is an error when registering but only a warning when removing.
        if (cameraCallback == null) {
            throw new MediaCaptureException("cameraCallback is null.");
        }

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }

        mCamera2Manager.registerCameraCallback(cameraCallback);
    }

    @Override
    public void registerCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException {
        if (captureCallback == null) {
            throw new MediaCaptureException("captureCallback is null.");
        }
        getVideoCapture().registerCaptureCallback(captureCallback);
    }

    @Override
    public void removeCameraCallback(ICameraCallback cameraCallback) throws MediaCaptureException {
        if (cameraCallback == null) {
            Log.w(TAG, "cameraCallback is null.");
            return;
        }

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }

        mCamera2Manager.removeCameraCallback(cameraCallback);
    }

    @Override
    public void removeCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException {
        if (captureCallback == null) {
            Log.w(TAG, "captureCallback is null.");
            return;
        }
        getVideoCapture().removeCaptureCallback(captureCallback);
    }

    /**
     * retry open camera
     *
     * @throws MediaCaptureException MediaCaptureException
     */
    @Override
    public void retryOpenCamera() throws MediaCaptureException {
        // Returns quietly, without an exception, when there is no manager or the camera is
        // unavailable, unlike openCamera.
        if (mCamera2Manager == null || !mCamera2Manager.isCameraAvailable()) {
            return;
        }

        Log.i(TAG, "retry open camera when call active");

        // Skipped while a debug file capture is active so the camera does not replace that source.
        if (HwVoipManager.getInstance().isVirtualVideoDebugEnabled() && mMediaPlayerCapture != null) {
            Log.d(TAG, "debug local video capture, retryOpenCamera ignore.");
        } else {
            mCamera2Manager.openCamera(true);
        }
    }

    @Override
    public void setBoardPlatformPara(CaptureParam capParam) throws MediaCaptureException {
        // Stored even when null, which clears earlier board parameters; only a non-null value
        // pushes its frame rate to VideoCapture.
        mBoardPlatformPara = capParam;
        if (mBoardPlatformPara == null) {
            return;
        }
        getVideoCapture().setFrameRate(mBoardPlatformPara.getFrameRate(), getFpsRange());
    }

    @Override
    public void setCallType(int phoneType, int callModality) throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.setCallType(phoneType, callModality);
    }

    @Override
    public void setCaptureParam(CaptureParam capParam) throws MediaCaptureException {
        super.setCaptureParam(capParam);

        if (capParam == null) {
            return;
        }
        VideoCapture videoCapture = getVideoCapture();
        // A frame rate of zero or below keeps the current rate; the base call above has already
        // recorded the rest of the parameters.
        if (capParam.getFrameRate() > 0) {
            videoCapture.setFrameRate(capParam.getFrameRate(), getFpsRange());
        }
    }

    @Override
    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        Log.i(TAG, "setCaptureSize width is " + width + ", height is " + height);
        // The manager receives mRealWidth and mRealHeight rather than the raw arguments, so it
        // gets whatever the base call left in those fields.
        super.setCaptureSize(width, height);

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.setCaptureSize(mRealWidth, mRealHeight);
    }

    @Override
    public void setCaptureTemplateType(int templateType) throws MediaCaptureException {
        getVideoCapture().setTemplateType(templateType);
    }

    @Override
    public void setCurrentCameraId(String cameraId) {
        if (mCamera2Manager != null) {
            mCamera2Manager.setCurrentCameraId(cameraId);
        }
    }

    @Override
    public void setEglCallBack(IEglCallBack eglCallback) {
        super.setEglCallBack(eglCallback);
    }

    @Override
    public void setEncoderEnable(boolean isEncoder) {
        super.setEncoderEnable(isEncoder);
    }

    @Override
    public void setExternalEglDraw(boolean hwEglDraw) throws MediaCaptureException {
        getVideoCapture().setExternalEglDraw(hwEglDraw);
    }

    @Override
    public void setHwCameraFlag(boolean hwCameraFlag) throws MediaCaptureException {
        getVideoCapture().setHwCameraFlag(hwCameraFlag);
    }

    @Override
    public void setHwMeeTimeFlag(boolean hwMeetimeFlag) throws MediaCaptureException {
        getVideoCapture().setHwMeeTimeFlag(hwMeetimeFlag);
    }

    @Override
    public void setLocalVideo(Surface localVideoSurface) throws MediaCaptureException {
        super.setLocalVideo(localVideoSurface);
    }

    @Override
    public void setLocalVideoRenderMode(LocalVideoRenderMode localVideoRenderMode) {
        super.setLocalVideoRenderMode(localVideoRenderMode);
    }

    @Override
    public void setRealCaptureParam(CaptureParam capParam) throws MediaCaptureException {
        // Invalid input or an unavailable camera only logs and returns; isCameraAvailable itself
        // throws when there is no manager.
        if (capParam == null || !capParam.isValid()) {
            Log.e(TAG, "setRealCaptureParam fail, invalid param");
            return;
        }
        if (!isCameraAvailable()) {
            Log.e(TAG, "setRealCaptureParam fail, camera is not available");
            return;
        }

        Log.i(TAG, "setRealCaptureParam " + capParam);
        // The size fields are overwritten before the renderer check, so they change even if the
        // method then throws.
        mRealWidth = capParam.getWidth();
        mRealHeight = capParam.getHeight();
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        // Renderer and camera manager receive the same size, renderer first; the frame rate
        // follows only if it is positive, for example 30 is applied and 0 is ignored.
        sPreviewRender.setCaptureSize(mRealWidth, mRealHeight);
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.setCaptureSize(mRealWidth, mRealHeight);
        VideoCapture videoCapture = getVideoCapture();
        if (capParam.getFrameRate() > 0) {
            videoCapture.setFrameRate(capParam.getFrameRate(), getFpsRange());
        }
    }

    @Override
    public void setRenderType(RenderType renderType) throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("sPreviewRender is null.");
        }
        sPreviewRender.setRenderType(renderType);
    }

    /**
     * setVideoCameraRotate
     *
     * @param psize  int
     * @param degree int
     */
    @Override
    public void setVideoCameraRotate(int psize, int degree) throws MediaCaptureException {
        Log.i(TAG, "setVideoCameraRotate.");

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // psize and degree are passed through unchanged, with no range check here.
        mCamera2Manager.setDeviceOrientation(psize, degree);
    }

    @Override
    public void startScreenCapture(Intent mediaProjection, int resultCode, int screenWidth, ScreenCaptureType type)
            throws MediaCaptureException {
        super.startScreenCapture(mediaProjection, resultCode, screenWidth, type);
    }

    @Override
    public void stopScreenCapture() throws MediaCaptureException {
        super.stopScreenCapture();
    }

    @Override
    public void switchBackPhyCamera(String facing) throws MediaCaptureException {
        Log.i(TAG, "switchBackPhyCamera.");

        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // The facing value is forwarded without the empty check that switchCamera(String) applies
        // to its id.
        mCamera2Manager.switchBackPhyCamera(facing);
    }

    @Override
    public void updateCaptureParam(CaptureParam capParam) throws MediaCaptureException {
        // Unlike setRealCaptureParam, invalid input throws here; a positive rate goes through
        // updateFrameRate rather than setFrameRate, and the image reader receives the whole
        // parameter even when the rate is not positive.
        if (capParam == null || !capParam.isValid()) {
            throw new MediaCaptureException("captureParam is invalid.");
        }
        VideoCapture videoCapture = getVideoCapture();
        if (capParam.getFrameRate() > 0) {
            videoCapture.updateFrameRate(capParam.getFrameRate(), getFpsRange());
        }
        videoCapture.updateImageReader(capParam);
    }

    @Override
    public void updateCaptureRequest(CaptureRequest.Builder builder) throws MediaCaptureException {
        getVideoCapture().updateCaptureRequest(builder);
    }

    /**
     * Fetched from the manager on every call rather than cached, so callers act on whichever
     * VideoCapture the manager currently holds.
     */
    private VideoCapture getVideoCapture() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        } else {
            VideoCapture videoCapture = mCamera2Manager.getVideoCapture();
            if (videoCapture == null) {
                Log.e(TAG, "videoCapture is null.");
                throw new MediaCaptureException("getCaptureParam:videoCapture is null.");
            }
            return videoCapture;
        }
    }
}
