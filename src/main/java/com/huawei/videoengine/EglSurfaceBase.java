package com.huawei.videoengine;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore, window or off-screen, that a renderer makes current, draws into
 * and swaps.
 */
public class EglSurfaceBase {
    protected EglCore mEglCore;

    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    private int mWidth = -1;

    private int mHeight = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    /**
     * Creates the window surface over the Surface or SurfaceTexture.
     */
    public void createWindowSurface(Object surface) {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEglSurface = mEglCore.createWindowSurface(surface);
    }

    /**
     * Creates an off-screen surface of the given size.
     */
    public void createOffscreenSurface(int width, int height) {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEglSurface = mEglCore.createOffscreenSurface(width, height);
        mWidth = width;
        mHeight = height;
    }

    /**
     * The surface's width; a window's size is read from EGL, as it may change.
     */
    public int getWidth() {
        return mWidth < 0 ? mEglCore.querySurface(mEglSurface, EGL14.EGL_WIDTH) : mWidth;
    }

    public int getHeight() {
        return mHeight < 0 ? mEglCore.querySurface(mEglSurface, EGL14.EGL_HEIGHT) : mHeight;
    }

    /**
     * Destroys the EGL surface.
     */
    public void releaseEglSurface() {
        mEglCore.releaseSurface(mEglSurface);
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mWidth = -1;
        mHeight = -1;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    /**
     * Shows the drawn frame.
     *
     * @return false on failure
     */
    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    /**
     * Sets the time stamp of the next frame, in nanoseconds.
     */
    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEglSurface, nsecs);
    }
}
