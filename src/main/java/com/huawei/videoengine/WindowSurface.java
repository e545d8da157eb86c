package com.huawei.videoengine;

import android.view.Surface;

/**
 * EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {

	/**
	 * Associates an EGL surface with the given native surface.
	 * <p>
	 * Note that WindowSurface will not create the Surface that gets passed in.
	 * 
	 * @param eglCore
	 * @param surface
	 */
	public WindowSurface(EglCore eglCore, Surface surface) {
		super(eglCore);
		// The caller keeps ownership of the Surface. release() frees only the EGL surface, not the
		// Surface passed in.
		createWindowSurface(surface);
	}

	/**
	 * Releases any resources associated with the window surface.
	 */
	public void release() {
		releaseEglSurface();
	}
}
