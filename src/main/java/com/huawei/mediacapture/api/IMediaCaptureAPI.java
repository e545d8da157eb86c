/*
 * Contract for a capture backend covering camera control, screen capture, local preview rendering
 * over EGL, the encoder switch, and camera and capture callbacks. Most operations declare
 * MediaCaptureException, the checked exception used for failures such as a missing renderer. The
 * camera-id accessors, getPreviewRender, setLocalVideoRenderMode, setEglCallBack,
 * setEncoderEnable, setScreenCaptureFlag and reverseScreenCaptureCorrection do not declare it, so
 * they cannot report failure that way.
 */
package com.huawei.mediacapture.api;

import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.view.Surface;

import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.util.RenderType;

public interface IMediaCaptureAPI {

    void switchCamera() throws MediaCaptureException;

    void switchCamera(String cameraId) throws MediaCaptureException;

    String getCurrentCameraId();

    void setCurrentCameraId(String id);

    void openCamera() throws MediaCaptureException;

    void retryOpenCamera() throws MediaCaptureException;

    void closeCamera() throws MediaCaptureException;

    void startScreenCapture(Intent data, int screenWidth, int screenHeight, ScreenCaptureType type)
            throws MediaCaptureException;

    void stopScreenCapture() throws MediaCaptureException;

    void setLocalVideo(Surface surface) throws MediaCaptureException;

    /**
     * Takes MODE_CROP or MODE_FIT; BaseCaptureAdapter ignores the call when no renderer exists.
     */
    void setLocalVideoRenderMode(LocalVideoRenderMode mode);

    EGLContext getEglContext() throws MediaCaptureException;

    void setEglCallBack(IEglCallBack callback);

    void onPreviewSurfaceDestroyed() throws MediaCaptureException;

    PreviewRender getPreviewRender();

    void setExternalEglDraw(boolean enable) throws MediaCaptureException;

    void setEncoderEnable(boolean enable);

    void registerCameraCallback(ICameraCallback callback) throws MediaCaptureException;

    void removeCameraCallback(ICameraCallback callback) throws MediaCaptureException;

    void switchBackPhyCamera(String physicId) throws MediaCaptureException;

    void registerCaptureCallback(final ICaptureCallback callback) throws MediaCaptureException;

    void removeCaptureCallback(final ICaptureCallback callback) throws MediaCaptureException;

    void updateCaptureRequest(final CaptureRequest.Builder builder) throws MediaCaptureException;

    void setHwCameraFlag(boolean flag) throws MediaCaptureException;

    void setScreenCaptureFlag(int flag);

    void reverseScreenCaptureCorrection(boolean flag);

    /**
     * In BaseCaptureAdapter, a null or invalid param, or an unavailable camera, is only logged,
     * not thrown.
     */
    void setCaptureParam(CaptureParam param) throws MediaCaptureException;

    CaptureParam getCaptureParam() throws MediaCaptureException;

    /**
     * BaseCaptureAdapter clamps the size to mBoardPlatformPara when either side exceeds it.
     */
    void setCaptureSize(int width, int height) throws MediaCaptureException;

    /**
     * With isCameraAvailable and setRenderType, one of the three methods BaseCaptureAdapter does
     * not implement, so concrete adapters must supply it.
     */
    void setCaptureTemplateType(final int type) throws MediaCaptureException;

    void setCallType(int callType, int supportCall) throws MediaCaptureException;

    void updateCaptureParam(CaptureParam param) throws MediaCaptureException;

    /**
     * BaseCaptureAdapter calls this to gate setCaptureParam and setCaptureSize.
     */
    boolean isCameraAvailable() throws MediaCaptureException;

    <T> T getCameraCharacteristics() throws MediaCaptureException;

    boolean isFrontCamera() throws MediaCaptureException;

    void setRealCaptureParam(CaptureParam param) throws MediaCaptureException;

    void addVideoStatusListener(ILocalVideoStatus statusListener)
            throws MediaCaptureException;

    ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException;

    void setBoardPlatformPara(CaptureParam param) throws MediaCaptureException;

    void setHwMeeTimeFlag(boolean b) throws MediaCaptureException;

    void setRenderType(RenderType renderType) throws MediaCaptureException;

    void setVideoCameraRotate(int rotate, int foldable) throws MediaCaptureException;
}
