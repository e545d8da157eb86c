package com.huawei.mediacapture.opengl;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import com.huawei.mediacapture.util.MediaCaptureLog;

/**
 * EGL and GL helpers of the capture renderers: the identity matrix passed where no transform
 * applies, and the error checks after EGL calls.
 */
public final class EglUtil {
    /**
     * 4x4 identity matrix (column-major, as GLES expects it). Callers pass it and must not change it.
     */
    public static final float[] MATRIX_IDENTITY = {
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    };

    private static final String TAG = MediaCaptureLog.TAG + EglUtil.class.getSimpleName();

    private EglUtil() {
    }

    /**
     * Logs the pending EGL error, if any, for the operation just done. It does not throw: the
     * renderers go on and report failures through their own results.
     *
     * @param msg what was done, for the log
     */
    public static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Logs the pending GL error, if any, for the operation just done.
     *
     * @param msg what was done, for the log
     */
    static void checkGlError(String msg) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, msg + ": GL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Whether the last EGL call failed because its surface is gone (EGL_BAD_SURFACE), as when the
     * preview window was destroyed under the renderer. Reading the error clears it.
     *
     * @return true for EGL_BAD_SURFACE
     */
    public static boolean isEglBadSurfaceErr() {
        return EGL14.eglGetError() == EGL14.EGL_BAD_SURFACE;
    }
}
