/*
 * Wraps the EGL display, config, context and window surface used to render into an Android
 * Surface. The constructor initializes the default display, chooses an 8-bit RGBA recordable
 * config, creates a version-3 context that shares objects with the given context, and then creates
 * the window surface. Callers then call makeCurrent on the rendering thread, draw, stamp each
 * frame with setPresentationTime and call swapBuffers. release tears everything down and also
 * releases the Surface.
 */
package com.huawei.capture.opengl.record;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.huawei.base.utils.LogUtils;

/**
 * class EglManager
 */
public class EglManager {
    /**
     * EGL VERSION：3.x
     */
    public static final int EGL_VERSION = 3;

    private static final String CREATE_CONTEXT = "create egl context";
    private static final String CREATE_WINDOW_SURFACE = "create egl window surface";
    private static final String TAG = EglManager.class.getSimpleName();
    /**
     * Attribute key that, set to 1 in the config request, asks for a config able to render into
     * surfaces consumed by a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;

    /**
     * constructor method
     *
     * @param eglContext egl context
     * @param surface surface
     */
    public EglManager(EGLContext eglContext, Surface surface) {
        this.surface = surface;
        initContext(eglContext);
        createWindow(surface);
    }

    /**
     * Only logs the failure. Nothing is thrown, so errors show up later as unusable handles.
     */
    private void checkEglError(String message) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            LogUtils.error(TAG, "checkEglError: error:" + error + ", message:" + message);
        }
    }

    private void createWindow(Surface surface) {
        // The attribute list holds only EGL_NONE, so the window surface is created with default
        // attributes.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay,
                eglConfig, surface, new int[] {EGL14.EGL_NONE}, 0);
        checkEglError(CREATE_WINDOW_SURFACE);
    }

    /**
     * Initialize egl context
     */
    private void initContext(EGLContext eglContext) {
        // A null shared context is treated as no sharing.
        if (eglContext == null) {
            eglContext = EGL14.EGL_NO_CONTEXT;
        }

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major version into version[0] and the minor into version[1]. On failure the
        // display is nulled and the method returns, leaving the config and context unset.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            LogUtils.error(TAG, "initContext: initialize error");
            return;
        }

        // Requests 8 bits per channel, renderable by ES2 or ES3, and recordable.
        int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};

        EGLConfig[] eglConfigs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config and takes the first match. A null result counts as failure,
        // just like a false return.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, eglConfigs, 0,
                eglConfigs.length, numConfigs, 0) || eglConfigs[0] == null) {
            eglDisplay = null;
            LogUtils.error(TAG, "initContext: chose config error");
            return;
        }

        eglConfig = eglConfigs[0];
        // Requests client version 3 and shares with the given context, so textures created there
        // can be sampled here.
        int[] contextAtr = {EGL14.EGL_CONTEXT_CLIENT_VERSION, EGL_VERSION, EGL14.EGL_NONE};
        this.eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, eglContext, contextAtr, 0);
        checkEglError(CREATE_CONTEXT);
    }

    /**
     * Make current
     */
    public void makeCurrent() {
        // Uses the same surface for draw and read. This must be called on the rendering thread
        // before any GL call that targets this surface.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /**
     * release function
     */
    public void release() {
        // Destroys the EGL surface before releasing the Surface it wraps. The caller must not
        // reuse that Surface afterwards.
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context before destroying it, then releases the thread's EGL state and
            // terminates the display.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // Resets the handles to the EGL sentinel values so that stale handles are not reused.
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglConfig = null;
    }

    /**
     * setPresentationTime
     *
     * @param nsecs nsecs
     */
    public void setPresentationTime(long nsecs) {
        // Attaches this timestamp, in nanoseconds, to the frame posted by the next swapBuffers.
        // The encoder uses it as that frame's time.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
    }

    /**
     * swapBuffer
     *
     * @return Whether the swap was successful
     */
    public boolean swapBuffers() {
        // Posts the drawn frame to the surface. A false result is logged and returned, not thrown.
        boolean result = EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        if (!result) {
            LogUtils.error(TAG, "swapBuffers fail.");
        }
        return result;
    }
}
