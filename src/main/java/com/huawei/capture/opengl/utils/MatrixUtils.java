/*
 * Static helpers for 4x4 float matrices in the android.opengl.Matrix layout, used for camera
 * preview and image display. Callers get a fresh identity from getBaseMatrix and then change it in
 * place with flip or rotate. getShowMatrix writes an aspect-fitting projection-view product into a
 * caller's array. Two methods turn a camera sensor orientation and a device orientation into a
 * rotation in degrees, with separate formulas for front and back cameras.
 */
package com.huawei.capture.opengl.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.opengl.Matrix;
import android.util.Size;

import com.huawei.base.utils.LogUtils;
import com.huawei.utils.CommonUtils;

import java.util.Arrays;

public final class MatrixUtils {
    private static final String TAG = MatrixUtils.class.getSimpleName();

    /**
     * This identity matrix is only handed out as copies, so changes made by callers never reach
     * it.
     */
    private static final float[] BASE_MATRIX = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
        1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};


    private MatrixUtils() {
        // do nothing
    }

    /**
     * Negates the X and/or Y scale in place. Nothing changes when neither flag is set, the matrix
     * is null, or its length is not 16, and the same array is returned either way.
     */
    public static float[] flip(final float[] matrix, boolean flipHorizontal, boolean flipVertical) {
        if ((flipHorizontal || flipVertical) && matrix != null && matrix.length == BASE_MATRIX.length) {
            Matrix.scaleM(matrix, 0, flipHorizontal ? -1.0f : 1.0f, flipVertical ? -1.0f : 1.0f, 1.0f);
        }
        return matrix;
    }

    /**
     * 获取缺省的相机预览矩阵
     *
     * @return 缺省矩阵数组
     */
    public static float[] getBaseMatrix() {
        return Arrays.copyOf(BASE_MATRIX, BASE_MATRIX.length);
    }

    /**
     * 获取相机预览画面的显示方向
     *
     * @param context 用于获取CameraManager，为空时返回0
     * @param cameraId 相机cameraId
     * @param orientation orientation
     * @return 相机预览画面的显示方向
     */
    public static int getDisplayRotation(Context context, int cameraId, int orientation) {
        if (context == null) {
            return 0;
        }

        try {
            int sensorOrientation;

            Object objectCameraManager = context.getSystemService(Context.CAMERA_SERVICE);
            if (objectCameraManager instanceof CameraManager) {
                CameraManager cameraManager = (CameraManager) objectCameraManager;
                CameraCharacteristics cameraCharacteristics;
                cameraCharacteristics = cameraManager.getCameraCharacteristics(Integer.toString(cameraId));
                if (cameraCharacteristics == null) {
                    LogUtils.error(TAG, "getDisplayRotation: cameraCharacteristics is null");
                    return 0;
                }

                // Both keys are checked before unboxing, since a null Integer would throw when
                // assigned to the int below.
                if (cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == null) {
                    LogUtils.error(TAG, "getDisplayRotation: sensorOrientation is null");
                    return 0;
                }

                sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_FRONT) {
                    // For a front camera, the sum is mirrored. Sensor 270 with orientation 0 gives
                    // (360-270)%360 = 90, and sensor 270 with orientation 90 gives (360-0)%360 =
                    // 0, where the outer modulo turns 360 into 0.
                    return (360 - (sensorOrientation + orientation) % 360) % 360;
                } else {
                    // For a back camera, the difference is used. Sensor 90 with orientation 270
                    // gives (90-270+360)%360 = 180, and the +360 keeps the result non-negative for
                    // orientations up to 360.
                    return (sensorOrientation - orientation + 360) % 360;
                }
            }
        } catch (CameraAccessException e) {
            return 0;
        }
        // This is reached when the camera service is not a CameraManager.
        return 0;
    }

    /**
     * 获取图片显示方向
     *
     * @param sensorOrientation sensorOrientation
     * @param orientation orientation
     * @param isFrontCamera isFrontCamera
     * @return 旋转方向
     */
    public static int getImageRotation(int sensorOrientation, int orientation, boolean isFrontCamera) {
        // Front-camera orientation is mirrored first. A front camera with sensor 270 and
        // orientation 90 gives uiRotation 270 and a result of (270+270)%360 = 180; a back camera
        // with sensor 90 and orientation 90 also gives 180.
        int uiRotation = isFrontCamera ? (360 - orientation) % 360 : orientation;
        return (sensorOrientation + uiRotation) % 360;
    }

    /**
     * getShowMatrix  获取显示大图的矩阵
     *
     * @param showMatrix showMatrix
     * @param imageSize imageSize
     * @param screenSize screenSize
     */
    public static void getShowMatrix(float[] showMatrix, Size imageSize, Size screenSize) {
        if (showMatrix == null || showMatrix.length == 0 || imageSize == null || screenSize == null) {
            return;
        }
        if (!CommonUtils.isValidSize(imageSize) || !CommonUtils.isValidSize(screenSize)) {
            return;
        }
        int imgHeight = imageSize.getHeight();
        int imgWidth = imageSize.getWidth();
        int surfaceHeight = screenSize.getHeight();
        int surfaceWidth = screenSize.getWidth();

        // This guards the divisions by height just below.
        if (surfaceHeight == 0 || surfaceWidth == 0 || imgHeight == 0 || imgWidth == 0) {
            return;
        }

        // 屏幕与图片的宽高比
        float surfaceScreenValue = surfaceWidth * 1.0f / surfaceHeight;
        float imgScreenValue = imgWidth * 1.0f / imgHeight;
        final float[] projectionMatrix = new float[16];
        final float[] viewMatrix = new float[16];

        // The axis of the wider shape is narrowed. Image 4000x3000 (ratio 1.333) on surface
        // 1080x2340 (ratio 0.4615) takes this branch with x from -0.346 to 0.346 and y from -1 to
        // 1; otherwise x spans ±1 and y spans ±(image ratio / surface ratio).
        if (imgScreenValue > surfaceScreenValue) {
            Matrix.orthoM(projectionMatrix, 0, -surfaceScreenValue / imgScreenValue,
                surfaceScreenValue / imgScreenValue, -1f, 1f, 1f, 3f);
        } else {
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -imgScreenValue / surfaceScreenValue,
                imgScreenValue / surfaceScreenValue, 1f, 3f);
        }
        // The view places the eye at z=1 looking at the origin with +Y up, so z=0 sits inside the
        // ortho near/far range of 1 to 3; the product, projection times view, is written into
        // showMatrix.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(showMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * 对矩阵进行旋转
     *
     * @param matrix matrix
     * @param degree 要旋转的角度
     */
    public static void rotate(float[] matrix, float degree) {
        // 角度取反后绕z轴旋转
        Matrix.rotateM(matrix, 0, degree * -1.0f, 0.0f, 0.0f, 1.0f);
    }
}
