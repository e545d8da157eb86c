package com.huawei.videoengine;

import android.opengl.EGLContext;

/**
 * A client of a capture source's frames as GL textures: the source hands it its EGL context to
 * share, and for each frame fills in the texture, its size, orientation and time stamp and calls
 * processFrame.
 */
public abstract class EglFrameCallback {
    protected int mTextureId;

    protected int mTextureWidth;

    protected int mTextureHeight;

    protected int mOrientation;

    protected long mTimeStamp;

    /**
     * The source's EGL context changed (null when the source stops).
     *
     * @param eglContext the context to share textures with
     * @param enableMipmap whether the client should build mipmaps of the frames
     * @return 0 on success
     */
    public abstract int onEglContextChanged(EGLContext eglContext, boolean enableMipmap);

    /**
     * A frame is ready in mTextureId.
     */
    public abstract void processFrame();

    /**
     * Takes a frame: keeps its texture, size, orientation and time stamp and processes it.
     */
    public void onFrameAvailable(int textureId, int width, int height, int orientation, long timeStamp) {
        mTextureId = textureId;
        mTextureWidth = width;
        mTextureHeight = height;
        mOrientation = orientation;
        mTimeStamp = timeStamp;
        processFrame();
    }
}
