package com.huawei.videoengine;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Camera facts that the capture reads from the camera's characteristics.
 */
public final class Camera2Characteristic {
    private static final String TAG = "Camera2Characteristic";

    private Camera2Characteristic() {
    }

    /**
     * Whether the camera faces the user.
     *
     * @return false when the camera is unknown or its characteristics cannot be read
     */
    public static boolean isFaceFront(CameraManager cameraManager, String cameraId) {
        if (cameraManager == null || cameraId == null) {
            return false;
        }
        try {
            Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException | IllegalArgumentException e) {
            Log.e(TAG, "isFaceFront: no characteristics of camera " + cameraId);
            return false;
        }
    }
}
