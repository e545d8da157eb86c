/*
 * Runs an OpenGL ES render loop on its own thread, drawing into an Android Surface through EGL10.
 * init stores the surface and starts a thread whose run method sets up the EGL display, config,
 * context and window surface, then calls the subclass hooks initGLComponents and initIVision. Each
 * frame calls draw, swaps buffers when draw reports a frame, and paces the loop to about 16 ms. A
 * surface handed in through setSurface is swapped in between frames, and onPause ends the loop,
 * after which the same thread tears everything down in a fixed order.
 */
package com.huawei.ivision;

import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class TextureSurfaceRenderer
implements Runnable {
    protected static final int DEFAULT_VIDEO_HEIGHT = 1920;
    protected static final int DEFAULT_VIDEO_WIDTH = 1080;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 12440;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    protected static final String LOG_TAG = "iVisionEngine";
    /**
     * Static, so all renderer instances share it: only one instance in the process can be inside
     * run (init, loop and teardown) at a time.
     */
    private static final Object MONITOR = new Object();
    private EGL10 egl;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    /**
     * Written by callers on any thread through setSurface and read by the render thread once per
     * frame; volatile so the change is seen without locking.
     */
    protected volatile Surface newTexture;
    private volatile boolean running;
    protected Surface texture;
    protected int videoWidth = 1080;
    protected int videoHeight = 1920;
    /**
     * Set back to true after every surface switch, so subclasses can tell that the next draw is
     * the first on a new surface.
     */
    protected boolean isFirstDraw = true;
    private boolean isInit = false;
    /**
     * Guards isInit, so isInit() waits while initThread is still in progress.
     */
    private final Object INIT_LOCK = new Object();

    private void changeToNewSurface() throws RenderingException {
        // The surface must be unbound before it can be destroyed; the context itself is kept, so
        // GL objects made in initGLComponents stay valid on the new surface.
        this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
        this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, (Object)this.newTexture, null);
        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RenderingException("GL Error: " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
        if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            throw new RenderingException("GL Make current error: " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
        // Only reached on success; if either step above throws, texture keeps its old value, so
        // run sees the mismatch again and retries on the next frame.
        this.texture = this.newTexture;
        this.isFirstDraw = true;
        Log.i("iVisionEngine", "The surface is changed successfully.");
    }

    private EGLConfig chooseEglConfig() {
        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] config = this.getConfig();
        // At most one config is requested. This throws an unchecked exception that initThread does
        // not catch, so it leaves run and reaches the thread's uncaught-exception handler set in
        // init.
        if (!this.egl.eglChooseConfig(this.eglDisplay, config, configs, 1, configsCount)) {
            throw new IllegalArgumentException("Failed to choose config: " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
        if (configsCount[0] > 0) {
            return configs[0];
        }
        throw new IllegalArgumentException("No configs matched");
    }

    private EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        // The first key has the same value as EGL_CONTEXT_CLIENT_VERSION, paired with 2; the
        // context is created without sharing any other context.
        int[] attrib_list = new int[]{12440, 2, 12344};
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    private void deinitGL() {
        // Unbinds before destroying, and terminates the display last, after the surface and
        // context that belong to it are gone.
        this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
        this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
        this.egl.eglTerminate(this.eglDisplay);
        Log.i("iVisionEngine", "OpenGL deinit OK.");
    }

    private int[] getConfig() {
        // A new array on each call, passed as the attribute list to eglChooseConfig.
        return new int[]{12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 0, 12326, 0, 12344};
    }

    private void initGL() throws RenderingException {
        EGL egl = EGLContext.getEGL();
        if (egl instanceof EGL10) {
            this.egl = (EGL10)egl;
        }
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        this.egl.eglInitialize(this.eglDisplay, new int[2]);
        this.eglConfig = this.chooseEglConfig();
        this.eglContext = this.createContext(this.egl, this.eglDisplay, this.eglConfig);
        this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, (Object)this.texture, null);
        // On each failure path the objects created so far are released before throwing, so the
        // caller has nothing to clean up.
        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            String error = GLUtils.getEGLErrorString(this.egl.eglGetError());
            this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
            this.egl.eglTerminate(this.eglDisplay);
            throw new RenderingException("GL Error: " + error);
        }
        if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            String error = GLUtils.getEGLErrorString(this.egl.eglGetError());
            this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
            this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
            this.egl.eglTerminate(this.eglDisplay);
            throw new RenderingException("GL Make current error: " + error);
        }
        Log.i("iVisionEngine", "surface w: " + this.getSurfaceWidth() + " h: " + this.getSurfaceHeight());
    }

    private boolean initThread() {
        Object object = this.INIT_LOCK;
        // Holding INIT_LOCK for the whole setup makes isInit() block until the result is known.
        synchronized (object) {
            try {
                this.initGL();
            }
            catch (RenderingException exception) {
                Log.e("iVisionEngine", "init GL failed : " + (Object)exception);
                this.isInit = false;
                return false;
            }
            this.initGLComponents();
            if (this.initIVision()) {
                this.isInit = true;
                Log.i("iVisionEngine", "init OK.");
                return true;
            }
            Log.e("iVisionEngine", "Failed to init ivision!!!");
            // When initIVision fails, GL and the subclass components are torn down here, because
            // run returns at once and never reaches its own teardown.
            this.deinitGL();
            this.deinitGLComponents();
            this.isInit = false;
        }
        return false;
    }

    public abstract void deinitGLComponents();

    public abstract boolean draw();

    public int getSurfaceHeight() {
        int[] surfaceHeight = new int[1];
        // Queries the current window surface, so it is only meaningful after initGL has succeeded
        // and before deinitGL.
        this.egl.eglQuerySurface(this.eglDisplay, this.eglSurface, 12374, surfaceHeight);
        return surfaceHeight[0];
    }

    public int getSurfaceWidth() {
        int[] surfaceWidth = new int[1];
        this.egl.eglQuerySurface(this.eglDisplay, this.eglSurface, 12375, surfaceWidth);
        return surfaceWidth[0];
    }

    public void init(Surface surface) {
        this.texture = surface;
        // Both fields start as the same surface, so the first loop iteration does not trigger a
        // surface switch.
        this.newTexture = surface;
        this.running = true;
        Thread ivisionThread = new Thread((Runnable)this, "ivision_render");
        ivisionThread.setUncaughtExceptionHandler((thread, e) ->
                Log.i("iVisionEngine", "Uncaught Exception Handler : " + e.getMessage()));
        ivisionThread.start();
        // Reads the flag from the calling thread; initThread runs on the new thread, so this may
        // log before initialisation has finished.
        Log.i("iVisionEngine", "init status: " + this.isInit());
    }

    public abstract void initGLComponents();

    public abstract boolean initIVision();

    public boolean isInit() {
        Object object = this.INIT_LOCK;
        synchronized (object) {
            return this.isInit;
        }
    }

    public void onPause() {
        // Only stops the loop; the render thread then releases everything, so a new init call is
        // needed to render again.
        this.running = false;
    }

    public abstract void onRelease();

    @Override
    public void run() {
        Object object = MONITOR;
        synchronized (object) {
            if (!this.initThread()) {
                return;
            }
            while (this.running) {
                long start = System.currentTimeMillis();
                if (this.draw()) {
                    // Buffers are swapped only when draw reports a frame, so a false return leaves
                    // the previously shown image on screen.
                    this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
                }
                // Keep roughly 16 ms per frame
                long sleepTime = 16L - (System.currentTimeMillis() - start);
                // Example: a draw that took 5 ms leads to an 11 ms sleep; one that took 20 ms
                // gives -4, so there is no sleep.
                if (sleepTime > 0L) {
                    try {
                        Thread.sleep(sleepTime);
                    }
                    catch (InterruptedException interruptedException) {
                        // An interrupt skips the surface check below for this iteration and goes
                        // straight to the next frame.
                        continue;
                    }
                }
                if (this.newTexture != this.texture) {
                    try {
                        this.changeToNewSurface();
                    }
                    catch (RenderingException renderingException) {
                        Log.i("iVisionEngine", "change surface failed :" + renderingException.getMessage());
                    }
                }
            }
            // Components are released before deinitGL because they may need the context, which is
            // still current at this point.
            NativeHelper.releaseResource();
            this.deinitGLComponents();
            this.deinitGL();
            this.onRelease();
            Log.i("iVisionEngine", "deinit OK.");
        }
    }

    public abstract void setResolution(int width, int height);

    public void setSurface(Surface surface) {
        // Picked up by the render thread at the end of its next frame, not immediately.
        this.newTexture = surface;
    }
}
