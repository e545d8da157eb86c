/*
 * Shows a live preview from the first front-facing camera on a SurfaceView, using the legacy
 * android.hardware.Camera API. The camera's lifetime follows the surface: startCamera registers
 * this object as the holder callback, surfaceCreated opens the camera and starts the preview,
 * surfaceChanged restarts it, and surfaceDestroyed releases it. Before the preview starts, the
 * display orientation is derived from the sensor orientation and the window rotation.
 */
package com.huawei.hiuikit.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.base.utils.LogUtils;

import java.io.IOException;

/**
 * FloatWindowCameraImpl
 *
 */
public class FloatWindowCameraImpl implements SurfaceHolder.Callback {
    private static final String TAG = "FloatWindowCameraImpl";

    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final int ROTATION_360 = 360;

    private static final int ROTATION_THRESHOLD = 20;

    /**
     * Non-null only between a successful surfaceCreated and surfaceDestroyed, or after a failed
     * setup.
     */
    private Camera mCamera;

    private Context mContext;

    private SurfaceView mSurfaceView;

    private SurfaceHolder mSurfaceHolder;

    /**
     * FloatWindowCameraImpl
     *
     * @param context context
     */
    public FloatWindowCameraImpl(Context context) {
        mContext = context;
    }

    private int getCameraId() {
        // Returns the index of the first front-facing camera, or 0 if there is none.
        int i = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int index = 0; index < numberOfCameras; index++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                i = index;
                break;
            }
        }
        return i;
    }

    private boolean isWithinRange(int value, int startNum, int endNum) {
        // The range is half-open, [startNum, endNum).
        return value >= startNum && value < endNum;
    }

    private boolean isInLeftRange(int value, int rangeValue, int threshold) {
        return isWithinRange(value, rangeValue - threshold, rangeValue);
    }

    private boolean isInRightRange(int value, int rangeValue, int threshold) {
        return isWithinRange(value, rangeValue, rangeValue + threshold);
    }

    private boolean isWithinThreshold(int value, int rangeValue, int threshold) {
        return isWithinRange(value, rangeValue - threshold, rangeValue + threshold);
    }

    /**
     * Snaps an angle to the nearest right angle within ±20°: [340, 360) or [0, 20) gives 0, [70,
     * 110) gives 90, [160, 200) gives 180, and [250, 290) gives 270. Any other angle, for example
     * 30, falls back to 90.
     */
    private int toDeviceOrientation(int orientation) {
        if (isInLeftRange(orientation, ROTATION_360, ROTATION_THRESHOLD) || isInRightRange(orientation, ROTATION_0,
                                                                                           ROTATION_THRESHOLD)) {
            return ROTATION_0;
        }
        if (isWithinThreshold(orientation, ROTATION_90, ROTATION_THRESHOLD)) {
            return ROTATION_90;
        }
        if (isWithinThreshold(orientation, ROTATION_180, ROTATION_THRESHOLD)) {
            return ROTATION_180;
        }
        if (isWithinThreshold(orientation, ROTATION_270, ROTATION_THRESHOLD)) {
            return ROTATION_270;
        }
        return ROTATION_90;
    }

    private void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo infoCamera = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, infoCamera);
        // A non-Activity context is treated as unrotated.
        int rotation = mContext instanceof Activity ?
                       ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation() : ROTATION_0;
        if (UiUtils.isInMagicWindow(mContext)) {
            rotation = toDeviceOrientation(rotation);
        }
        int degress = ROTATION_0;
        // Maps Surface rotation constants to degrees, where ROTATION_180 and ROTATION_270 map
        // directly and any other non-zero value becomes 90.
        if (rotation != Surface.ROTATION_0) {
            if (rotation == Surface.ROTATION_180) {
                degress = ROTATION_180;
            } else if (rotation == Surface.ROTATION_270) {
                degress = ROTATION_270;
            } else {
                degress = ROTATION_90;
            }
        }
        int result;
        if (infoCamera.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera with sensor 270 and window 90: (270 + 90) % 360 = 0, then the mirror
            // step gives (360 − 0) % 360 = 0.
            result = (infoCamera.orientation + degress) % ROTATION_360;
            // compensate the mirror
            result = (ROTATION_360 - result) % ROTATION_360;
        } else {
            // Back camera with sensor 90 and window 0: (90 − 0 + 360) % 360 = 90. Adding 360 keeps
            // the result non-negative.
            result = (infoCamera.orientation - degress + ROTATION_360) % ROTATION_360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * startCamera
     *
     * @param surfaceView SurfaceView
     */
    public void startCamera(SurfaceView surfaceView) {
        LogUtils.info(TAG, "startCamera");
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        // The camera is not opened here; it opens only when the holder reports surfaceCreated.
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // getCameraId is evaluated again for the orientation step and returns the same index.
            mCamera = Camera.open(getCameraId());
            mCamera.setPreviewDisplay(mSurfaceHolder);
            setCameraDisplayOrientation(getCameraId(), mCamera);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtils.info(TAG, "IOException");
            // If setPreviewDisplay fails, the camera is released and mCamera becomes null, so
            // surfaceChanged skips it.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Does nothing if the camera never opened.
        if (mCamera == null) {
            return;
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera device for other users once the preview surface is gone.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
