package com.huawei.hms.scene.engine.res;

/**
 * Graphics Library Image.<br>
 * Holds a native EGL image handle that can be presented as a texture for rendering.
 */
public final class EGLImage
{
    /**
     * Zero stands for no image until setNativeHandle is called.
     */
    private long image = 0;

    /**
     * Present the EGL image as a 2D texture.
     *
     * @param attachment Attachment passed to the native side.
     */
    public void toTexture2D(int attachment) {
        // The handle is passed even when it is zero; check isValid first.
        toTexture2D(image, attachment);
    }

    private native void toTexture2D(long image, int attachment);

    /**
     * Returns the native handle of eglImage.
     *
     * @return native handle of EGLImage.
     */
    public long getNativeImage() {
        return image;
    }

    /**
     * To check whether EGL Image is valid.
     *
     * @return true if eglImage is valid else false if invalid.
     */
    public boolean isValid() {
        return image != 0L;
    }

    /**
     * set the native handle of eglImage.
     */
    public void setNativeHandle(long image)
    {
        // The handle is stored only; no previous handle is released.
        this.image = image;
    }
}
