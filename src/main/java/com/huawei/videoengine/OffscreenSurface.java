package com.huawei.videoengine;

/**
 * An off-screen EGL surface: it gives a render thread a current context when it draws only into
 * frame buffers.
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    /**
     * Releases the surface.
     */
    public void release() {
        releaseEglSurface();
    }
}
