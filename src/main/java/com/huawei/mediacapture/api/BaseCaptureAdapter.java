/*
 * Supplies default behavior for IMediaCaptureAPI so concrete adapters fill in only camera-specific
 * parts. Preview calls go to a static PreviewRender shared by all instances, screen-capture calls
 * go to a lazily built ScreenCapture, and encoder switching goes to the VideoEncoder singleton.
 * setCaptureParam validates its input and then hands off to setCaptureSize, which clamps the size
 * against mBoardPlatformPara before passing it on. Most other methods are empty or return fixed
 * values. isCameraAvailable, setCaptureTemplateType and setRenderType are not implemented here, so
 * subclasses must provide them.
 */
package com.huawei.mediacapture.api;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.ScreenCapture;
import com.huawei.mediacapture.encoder.VideoEncoder;

public abstract class BaseCaptureAdapter implements IMediaCaptureAPI {
    private static final String TAG = "BaseCaptureAdapter";

    private static final String DEFAULT_CAMERA_ID = "1";

    /**
     * Static, so every adapter instance shares one renderer; this class never assigns it, and
     * while it is null most preview methods throw MediaCaptureException.
     */
    protected static PreviewRender sPreviewRender;

    protected Context mContext;

    /**
     * Size last sent to the renderer after clamping; setCaptureSize writes it even when it then
     * throws.
     */
    protected int mRealWidth;

    protected int mRealHeight;

    protected ScreenCapture mScreenCapture;

    /**
     * Upper size limit for setCaptureSize; this class never assigns it, and while it is null no
     * limit applies.
     */
    protected CaptureParam mBoardPlatformPara;

    /**
     * Synchronized so that concurrent first callers share one ScreenCapture instead of each
     * building one; every screen-capture method goes through here.
     */
    private synchronized ScreenCapture getScreenCapture() {
        if (mScreenCapture == null) {
            mScreenCapture = new ScreenCapture(mContext);
        }
        return mScreenCapture;
    }

    @Override
    public void switchCamera() throws MediaCaptureException {

    }

    @Override
    public String getCurrentCameraId() {
        // Always the fixed DEFAULT_CAMERA_ID, whatever setCurrentCameraId was given, because that
        // setter is empty.
        return DEFAULT_CAMERA_ID;
    }

    @Override
    public void setCurrentCameraId(String id) {

    }

    /**
     * Empty: opening, retrying and switching cameras do nothing unless a subclass overrides them.
     */
    @Override
    public void openCamera() throws MediaCaptureException {

    }

    @Override
    public void retryOpenCamera() throws MediaCaptureException {

    }

    @Override
    public void closeCamera() throws MediaCaptureException {
        // Throws on a missing renderer, whereas setLocalVideoRenderMode and setEglCallBack skip
        // silently.
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.surfaceDisable();
    }

    @Override
    public void startScreenCapture(final Intent data, final int screenWidth, final int screenHeight,
                                   ScreenCaptureType type) throws MediaCaptureException {
        // Start and stop both create the ScreenCapture on first use, so calling stop first still
        // builds one.
        getScreenCapture().startScreenCapture(data, screenWidth, screenHeight, type);
    }

    @Override
    public void stopScreenCapture() throws MediaCaptureException {
        getScreenCapture().stopScreenCapture();
    }


    @Override
    public void setLocalVideo(Surface surface) throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.setSurface(surface);
    }

    @Override
    public void setLocalVideoRenderMode(LocalVideoRenderMode mode) {
        if (sPreviewRender != null) {
            sPreviewRender.setLocalVideoRenderMode(mode);
        }
    }

    @Override
    public EGLContext getEglContext() throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        return sPreviewRender.getEglContext();
    }

    @Override
    public void setEglCallBack(IEglCallBack callback) {
        if (sPreviewRender != null) {
            sPreviewRender.setEglCallBack(callback);
        }
    }

    @Override
    public void onPreviewSurfaceDestroyed() throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.onSurfaceDestroyed();
    }

    @Override
    public PreviewRender getPreviewRender() {
        // Returns null even when sPreviewRender is set, so callers cannot reach the shared
        // renderer through this base method.
        return null;
    }

    @Override
    public void setExternalEglDraw(boolean enable) throws MediaCaptureException {

    }

    @Override
    public void setEncoderEnable(boolean enable) {
        // Goes to VideoEncoder.getInstance() rather than the renderer, so no renderer check
        // applies.
        VideoEncoder.getInstance().setEncoderEnable(enable);
    }

    @Override
    public void registerCameraCallback(ICameraCallback callback) throws MediaCaptureException {

    }

    @Override
    public void removeCameraCallback(ICameraCallback callback) throws MediaCaptureException {

    }

    @Override
    public void switchBackPhyCamera(String physicId) throws MediaCaptureException {

    }

    @Override
    public void registerCaptureCallback(final ICaptureCallback callback) throws MediaCaptureException {

    }

    @Override
    public void removeCaptureCallback(final ICaptureCallback callback) throws MediaCaptureException {

    }

    @Override
    public void updateCaptureRequest(final CaptureRequest.Builder builder) throws MediaCaptureException {

    }

    @Override
    public void setHwCameraFlag(boolean flag) throws MediaCaptureException {

    }

    @Override
    public void setScreenCaptureFlag(int flag) {
        getScreenCapture().setCaptureFlag(flag);
    }

    @Override
    public void reverseScreenCaptureCorrection(boolean flag) {
        getScreenCapture().reverseCorrection(flag);
    }

    @Override
    public void setCaptureParam(CaptureParam param) throws MediaCaptureException {
        // Bad input and an unavailable camera are logged and ignored, not thrown, so callers get
        // no signal that the call failed.
        if (param == null || !param.isValid()) {
            Log.e(TAG, "setCaptureParam fail, invalid param");
            return;
        }
        if (!isCameraAvailable()) {
            Log.e(TAG, "setCaptureParam fail, camera is not available");
            return;
        }
        Log.i(TAG, "setCaptureParam " + param);
        // setCaptureSize checks camera availability again and still throws if the renderer is
        // missing.
        setCaptureSize(param.getWidth(), param.getHeight());
    }

    @Override
    public CaptureParam getCaptureParam() throws MediaCaptureException {
        return null;
    }

    @Override
    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        if (!isCameraAvailable()) {
            Log.e(TAG, "camera is not available, not support set capture size");
            return;
        }
        // Stored before the renderer check, so these fields change even when the exception below
        // is thrown.
        mRealWidth = width;
        mRealHeight = height;
        if (mBoardPlatformPara != null) {
            int boardWidth = mBoardPlatformPara.getWidth();
            int boradheight = mBoardPlatformPara.getHeight();
            // If either dimension exceeds the board limit, both are replaced: 1920x1080 against a
            // 1280x720 board becomes 1280x720, and 1280x1080 against a 1920x720 board becomes
            // 1920x720, which widens the width.
            if (height > boradheight || width > boardWidth) {
                Log.i(TAG, "setCaptureSize boardWidth = " + boardWidth + "; boradheight = " + boradheight);
                mRealWidth = boardWidth;
                mRealHeight = boradheight;
            }
        }
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.setCaptureSize(mRealWidth, mRealHeight);
    }

    @Override
    public void setCallType(int callType, int supportCall) throws MediaCaptureException {

    }

    @Override
    public void switchCamera(final String cameraId) throws MediaCaptureException {

    }


    @Override
    public void updateCaptureParam(CaptureParam param) throws MediaCaptureException {

    }

    @Override
    public <T> T getCameraCharacteristics() throws MediaCaptureException {
        return null;
    }

    @Override
    public boolean isFrontCamera() throws MediaCaptureException {
        return false;
    }

    @Override
    public void setRealCaptureParam(CaptureParam param) throws MediaCaptureException {

    }

    @Override
    public void addVideoStatusListener(ILocalVideoStatus statusListener) throws MediaCaptureException {

    }

    @Override
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException {
        return null;
    }

    @Override
    public void setBoardPlatformPara(CaptureParam param) throws MediaCaptureException {
    }

    @Override
    public void setHwMeeTimeFlag(boolean flag) throws MediaCaptureException {

    }

    @Override
    public void setVideoCameraRotate(int rotate, int foldable) throws MediaCaptureException {

    }
}
