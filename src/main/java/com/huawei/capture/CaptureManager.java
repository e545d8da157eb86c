package com.huawei.capture;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.widget.ImageView;

/**
 * capture manager
 *
 */

public interface CaptureManager {
    /**
     * set capture listener
     * @param captureListener captureListener
     */
    void setCaptureListener(CaptureListener captureListener);

    /**
     * set device orientation
     * @param deviceOrientation deviceOrientation
     */
    void setDeviceOrientation(int deviceOrientation);

    /**
     * set camera direction
     * @param direction direction
     */
    void setCameraLaunchDirection(int direction);

    /**
     * set surface texture
     * @param surfaceTexture surfaceTexture
     */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /**
     * capture mode
     * @param captureMode captureMode
     */
    void setCaptureMode(CaptureConstant.CaptureMode captureMode);

    /**
     * configFlash
     * @param flashMode flashMode
     */
    void configFlash(CaptureConstant.FlashMode flashMode);

    /**
     * get image path
     * @return image path
     */
    String getImagePath();

    /**
     * get video path
     * @return video path
     */
    String getVideoPath();

    /**
     * initSize
     * @param width width
     * @param height height
     * @return size
     */
    Size initSize(int width, int height);

    /**
     * zoom scalar
     * @param zoomScalar scale
     */
    void setZoomScale(float zoomScalar);

    /**
     * take picture
     */
    void takePicture();

    /**
     * view onOrientationChanged
     * @param rotation rotation
     */
    void onOrientationChanged(int rotation);

    /**
     * rest camera
     * @param cameraId id
     */
    void setDefaultCameraId(String cameraId);

    /**
     * get camera id
     * @return id
     */
    String getCameraId();

    /**
     * rest camera for next camera
     */
    void setDefaultCameraForNextLaunch();

    /**
     * switch  Camera
     * @return boolean
     */
    boolean switchCamera();

    /**
     * on view changed
     * @param rotation rotation
     */
    void setRotation(int rotation);

    /**
     * get preview size
     * @return size
     */
    Size getPreviewSize();

    /**
     * is SupportsZoom
     * @return boolean
     */
    boolean isSupportsZoom();


    /**
     * is support focus
     * @return boolean
     */
    boolean supportsFocus();

    /**
     * is switching camera
     * @return boolean
     */
    boolean isSwitching();

    /**
     * is front Camera
     * @return boolean
     */
    boolean isFrontCamera();

    /**
     * setFocusView
     * @param focusView focusView
     */
    void setFocusView(ImageView focusView);

    /**
     * startPreview
     */
    void startPreview();

    /**
     * close Camera
     */
    void closeCamera();

    /**
     * open Camera
     */
    void openCamera();

    /**
     * focus
     * @param touchX touchX
     * @param touchY touchY
     * @param size size
     */
    void focus(float touchX, float touchY, Size size);

    /**
     * update switch ready
     */
    void updateSwitchReady();

    /**
     * clear image path
     */
    void clearImagePath();

    /**
     * clear video path
     */
    void clearVideoPath();

    /**
     * open Camera
     * @param width width
     * @param height height
     */
    void openCamera(int width, int height);

    /**
     * get First Frame
     */
    void getFirstFrame();

    /**
     * set Story flag
     * @param createdForStory createdForStory
     */
    void setCreatedForStory(boolean createdForStory);

    /**
     * CaptureListener
     */
    interface CaptureListener {
        /**
         * error listener
         * @param errorMsg errorMsg
         */
        void onError(String errorMsg);

        /**
         * onPlay any media file
         * @param mediaType mediaType for any media file
         */
        void onPlay(int mediaType);

        /**
         * show Flash InfoView When flash mode changed
         * @param flashMode flash mode(off/auto/on)
         * @param flashModeChanged if flash mode is changed by user
         */
        void onFlashInfoListener(CaptureConstant.FlashMode flashMode, boolean flashModeChanged);
    }
}
