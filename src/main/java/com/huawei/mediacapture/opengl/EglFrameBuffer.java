package com.huawei.mediacapture.opengl;

import android.opengl.GLES20;

/**
 * An off-screen render target: a frame buffer whose color attachment is an RGBA texture of its
 * size. The renderers draw into it between bind and unbind and pass its texture on.
 */
public class EglFrameBuffer {
    private int mWidth;

    private int mHeight;

    private int mFrameBufferId;

    private int mTextureId;

    public EglFrameBuffer(int width, int height) {
        create(width, height);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameBufferTextureId() {
        return mTextureId;
    }

    /**
     * Draws go to this frame buffer from now on.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
    }

    /**
     * Draws go to the current surface again.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Gives the buffer a new size; its content is lost. Nothing changes when the size is the same.
     *
     * @param width new width
     * @param height new height
     */
    public void resize(int width, int height) {
        if (width == mWidth && height == mHeight && mFrameBufferId != 0) {
            return;
        }
        destroy();
        create(width, height);
    }

    /**
     * Deletes the frame buffer and its texture.
     */
    public void destroy() {
        if (mFrameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] {mFrameBufferId}, 0);
            mFrameBufferId = 0;
        }
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
            mTextureId = 0;
        }
    }

    private void create(int width, int height) {
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            mTextureId, 0);
        EglUtil.checkGlError("EglFrameBuffer create " + width + "x" + height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
