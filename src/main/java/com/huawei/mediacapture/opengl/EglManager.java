/*
 * Keeps one process-wide EGL display, GLES 2 context and 1x1 pbuffer surface, and draws camera
 * NV21 frames through offscreen framebuffers onto a preview window surface. Callers first set the
 * capture size, rotation, camera facing, render mode and surface, then call eglInit, which creates
 * the window surface, the program and two framebuffers that the draw methods dereference. Each
 * draw method rebuilds the window surface when updateSurface has supplied a new one, falls back to
 * the pbuffer when there is no window, and builds an orthographic matrix from capture size,
 * surface size and rotation. It then swaps buffers, and the first successful swap after init or a
 * surface change notifies the callback. Most public methods share state across threads by entering
 * the static MWINLOCK.
 */
package com.huawei.mediacapture.opengl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;
import com.huawei.mediacapture.util.RenderType;

/**
 * The Egl Manager.
 */
public class EglManager {
    /**
     * the Float size of Matrix.
     */
    private static final int MATRIX_SIZE = 16;
    private static final String TAG = "Media_capture:" + EglManager.class.getSimpleName();
    /**
     * Shared lock for surface, size, rotation and drawing state; it is static, so it also guards
     * the singleton's fields, and it is reentrant, which lets updateEglSurface call surfaceRelease
     * while holding it.
     */
    private static final Object MWINLOCK = new Object();
    /**
     * Initial value of previewRoatation until setSurfaceRotation is called.
     */
    private static final int FRONT_CAMERA_ROTATION = 270;
    /**
     * Returned by the draw methods when no frame was produced.
     */
    private static final int INVALID_TEXTURE_ID = -1;
    /**
     * Bits per color and alpha channel requested from eglChooseConfig.
     */
    private static final int EGL_SIZE = 8;
    private static final int VERSION_SIZE = 2;
    /**
     * swapBuffers logs once per this many successful swaps.
     */
    private static final int DRAW_FRAME_INTERVAL = 300;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final int ROTATION_NAGTIVE_90 = -90;
    /**
     * Multiplier for the blur pyramid; at 1 the levels are 320x180, 640x360 and 1280x720.
     */
    private static final int BLUR_SCALE_TIMES = 1;
    /**
     * Volatile so the double-checked locking in getsInstance publishes a fully constructed
     * instance.
     */
    private static volatile EglManager sEglManager;
    /**
     * Expected frame size from setCaptureSize; it sizes mFbo and mFbo3 and feeds the aspect math
     * in calcWidthAndHeight.
     */
    private int captureWidth;
    private int captureHeight;
    private int drawNum;
    /**
     * Window surface for the preview; null until first created and EGL_NO_SURFACE after
     * surfaceRelease, so draw code checks both.
     */
    protected EGLSurface mEGLSurface;
    protected EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    protected EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    protected EGLConfig mEGLConfig = null;
    /**
     * Holds the converted camera frame, and after the blur path the final blur level.
     */
    private EglFrameBuffer mFbo;
    /**
     * Scratch target for the first pass of each blur level.
     */
    private EglFrameBuffer mFbo2;
    /**
     * Created lazily by eglDrawBackGroundBlur to hold the composited frame at capture size.
     */
    private EglFrameBuffer mFbo3;
    /**
     * A 1x1 pbuffer that lets the context be current, and framebuffers be drawn, while no window
     * surface exists.
     */
    private EGLSurface mEglPbSurface;
    /**
     * Surface that mEGLSurface was built from; updateEglSurface rebuilds when it differs from
     * newSurface.
     */
    private Surface previewSurface;
    private Surface newSurface;
    private IEglCallBack mCallback;
    /**
     * MODE_CROP scales the video to cover the surface; any other mode fits it inside.
     */
    private LocalVideoRenderMode previewAspectRation = LocalVideoRenderMode.MODE_CROP;
    /**
     * Rotation in degrees; getMVP only acts on 0, 90, 180 and 270.
     */
    private int previewRoatation = FRONT_CAMERA_ROTATION;
    protected EglProgram mEglProgram;
    private float[] displayProjectionMatrix = new float[MATRIX_SIZE];
    private boolean isFrontCamera = true;
    /**
     * Set when the capture size changes, so the next draw resizes mFbo.
     */
    private volatile boolean isSizeDirty = false;
    /**
     * Cleared on init and on each surface rebuild, so the draw-start callback fires once per
     * surface.
     */
    private volatile boolean isDrawStarted = false;
    /**
     * True after setSurface or updateSurface and false after onSurfaceDestroyed; while false,
     * swapBuffers does not touch the window and eglDrawNv21 draws only to the pbuffer.
     */
    private volatile boolean isSurfaceReady;

    /**
     * Only read by eglInit when the program is created, so a later change takes effect on the next
     * init.
     */
    private RenderType mRenderType = RenderType.BT601_FULL_RANGE;

    /**
     * Sets up EGL on the default display with one RGBA8888 config that supports ES2, a non-shared
     * context and the pbuffer; a failure throws RuntimeException out of getsInstance.
     */
    private EglManager() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // 1.get display
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[VERSION_SIZE];
        // 2.initialize EGL14
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            throw new RuntimeException("eglInitialize failed! " + EGL14.eglGetError());
        }
        // EGL stops reading the list at the first EGL_NONE, so the entries after it are never
        // read.
        int[] attribArray = {
                EGL14.EGL_RED_SIZE, EGL_SIZE,
                EGL14.EGL_GREEN_SIZE, EGL_SIZE,
                EGL14.EGL_BLUE_SIZE, EGL_SIZE,
                EGL14.EGL_ALPHA_SIZE, EGL_SIZE,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE,
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // 3.choose config
        if (!EGL14.eglChooseConfig(
                mEGLDisplay, attribArray, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("eglChooseConfig failed! " + EGL14.eglGetError());
        }
        // The field initializer leaves the context as EGL_NO_CONTEXT, so this branch runs during
        // construction.
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            int[] contextAttribs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, // This is GLES 2
                    EGL14.EGL_NONE
            };
            EGLContext context = EGL14.eglCreateContext(
                    mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            EglUtil.checkEglError("eglCreateContext");
            // mEGLConfig must be set before createEglPbSurface below, which passes it to
            // eglCreatePbufferSurface.
            mEGLConfig = configs[0];
            mEGLContext = context;
        }
        createEglPbSurface();
    }

    /**
     * Get Instance of EglManager.
     *
     * @return EglManager
     */
    public static EglManager getsInstance() {
        // The first caller pays the full EGL setup cost; later callers skip the lock.
        if (sEglManager == null) {
            synchronized (EglManager.class) {
                if (sEglManager == null) {
                    sEglManager = new EglManager();
                }
            }
        }
        return sEglManager;
    }

    private void blurBySize(int w, int h) {
        blurFbo(w, h);
    }

    /**
     * Blurs in two passes at w x h. Pass 0 samples mFbo into mFbo2, then pass 1 samples mFbo2 back
     * into mFbo, so the result ends in mFbo. Each target is resized only when its size differs.
     */
    private void blurFbo(int w, int h) {
        if (mFbo2.getWidth() != w || mFbo2.getHeight() != h) {
            mFbo2.resize(w, h);
        }
        mFbo2.bind();
        GLES20.glViewport(0, 0, w, h);
        mEglProgram.drawBlur(
                EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mFbo.getFrameBufferTextureId(),
                0);
        mFbo2.unbind();

        // mFbo is resized only after the first pass has sampled it, so when the size grows each
        // level upsamples the level before.
        if (mFbo.getWidth() != w || mFbo.getHeight() != h) {
            mFbo.resize(w, h);
        }
        mFbo.bind();
        GLES20.glViewport(0, 0, w, h);
        mEglProgram.drawBlur(
                EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mFbo2.getFrameBufferTextureId(),
                1);
        mFbo.unbind();
    }

    /**
     * Converts the NV21 frame (w x h is the source size given to the shader) down to 320x180 in
     * mFbo and blurs it there. It then blurs again at 640x360 and at 1280x720, each level reading
     * the previous one, and returns mFbo's texture at the last size.
     */
    private int blurNv21(byte[] data, int w, int h) {
        mFbo.resize(320 * BLUR_SCALE_TIMES, 180 * BLUR_SCALE_TIMES);
        mFbo2.resize(320 * BLUR_SCALE_TIMES, 180 * BLUR_SCALE_TIMES);
        mFbo.bind();
        GLES20.glViewport(0, 0, 320 * BLUR_SCALE_TIMES, 180 * BLUR_SCALE_TIMES);
        mEglProgram.drawNv21(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, data, w, h);
        mFbo.unbind();
        blurBySize(320 * BLUR_SCALE_TIMES, 180 * BLUR_SCALE_TIMES);
        blurBySize(640 * BLUR_SCALE_TIMES, 360 * BLUR_SCALE_TIMES);
        blurBySize(1280 * BLUR_SCALE_TIMES, 720 * BLUR_SCALE_TIMES);
        return mFbo.getFrameBufferTextureId();
    }

    /**
     * Returns the quad size in surface pixels. Crop mode takes the larger candidate so the video
     * covers the surface; the other mode takes the smaller so it fits. Example with no rotation: a
     * 1280x720 video on a 1080x1080 surface gives 1280*1080 > 1080*720, so crop yields 1920x1080
     * and fit yields 1080x607.5.
     */
    private float[] calcWidthAndHeight(int videoWidth, int videoHeight, int targetW, int targetH) {
        float vWidth = videoWidth;
        float vHeight = videoHeight;
        float screenWidth = targetW;
        float screenHeight = targetH;
        float retW;
        float retH;
        // At 90 or 270 degrees the video's width lies along the surface height. Example: 1280x720
        // at rotation 90 on a 1080x1920 surface gives equal products (1382400), so the else branch
        // yields 1920x1080, which the rotation in getMVP lays along the 1920-pixel height.
        if (previewRoatation % ROTATION_180 != 0) {
            if (previewAspectRation == LocalVideoRenderMode.MODE_CROP) {
                if (vWidth * screenWidth > screenHeight * vHeight) {
                    retW = vWidth * screenWidth / vHeight;
                    retH = screenWidth;
                } else {
                    retW = screenHeight;
                    retH = screenHeight * vHeight / vWidth;
                }
            } else {
                if (vWidth * screenWidth > screenHeight * vHeight) {
                    retW = screenHeight;
                    retH = screenHeight * vHeight / vWidth;
                } else {
                    retW = vWidth * screenWidth / vHeight;
                    retH = screenWidth;
                }
            }
        } else {
            if (previewAspectRation == LocalVideoRenderMode.MODE_CROP) {
                if (vWidth * screenHeight > screenWidth * vHeight) {
                    retW = vWidth * screenHeight / vHeight;
                    retH = screenHeight;
                } else {
                    retW = screenWidth;
                    retH = vHeight * screenWidth / vWidth;
                }
            } else {
                if (vWidth * screenHeight > screenWidth * vHeight) {
                    retW = screenWidth;
                    retH = vHeight * screenWidth / vWidth;
                } else {
                    retW = vWidth * screenHeight / vHeight;
                    retH = screenHeight;
                }
            }
        }
        return new float[]{retW, retH};
    }

    /**
     * A null result is only logged; makeCurrentEglPbSurface then reports no surface when asked to
     * bind it.
     */
    private void createEglPbSurface() {
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE,
        };
        mEglPbSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        EglUtil.checkEglError("createEglPbSurface error");
        if (mEglPbSurface == null) {
            Log.e(TAG, "createEglPbSurface was null");
        }
    }

    /**
     * A null surface returns and leaves mEGLSurface unchanged. An EGL error marks the preview
     * destroyed, but a non-null result is still stored. Exceptions from the binding are logged and
     * swallowed.
     */
    private void createWindowSurface(Surface surface) {
        if (surface == null) {
            Log.e(TAG, "createWindowSurface failed, surface is null.");
            return;
        }
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        try {
            EGLSurface result = EGL14.eglCreateWindowSurface(
                    mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
            int eglResult = EGL14.eglGetError();
            if (eglResult != EGL14.EGL_SUCCESS) {
                Log.e(TAG, "createWindowSurface: checkEglError error " + eglResult);
                onSurfaceDestroyed();
            }
            if (result == null) {
                Log.e(TAG, "surface was null");
            } else {
                mEGLSurface = result;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "createWindowSurface failed " + e);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "createWindowSurface failed UnsupportedOperationException");
        }
    }

    /**
     * Draws the frame into mFbo with identity matrices. It relies on mFbo already being w x h,
     * which eglDrawNv21 ensures before calling it.
     */
    private void eglDrawNv21ToFb(byte[] data, int w, int h) {
        mFbo.bind();
        GLES20.glViewport(0, 0, w, h);
        mEglProgram.drawNv21(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, data, w, h);
        mFbo.unbind();
    }

    /**
     * Builds projection times model. The projection maps pixels 0..newWidth and 0..newHeight.
     * Because android.opengl.Matrix post-multiplies, vertices are first scaled by half the
     * calcWidthAndHeight size, then rotated, then moved to the surface center (540, 960 for
     * 1080x1920).
     */
    private void getMVP(float[] mvp, int newWidth, int newHeight) {
        float[] projection = new float[MATRIX_SIZE];
        float[] modelMatrix = new float[MATRIX_SIZE];
        float[] backWH = calcWidthAndHeight(captureWidth, captureHeight, newWidth, newHeight);
        Matrix.orthoM(projection, 0, 0.0f, newWidth, 0.0f, newHeight, -1.0f, 1.0f);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, newWidth / 2.0f, newHeight / 2.0f, 0.0f);
        // The front camera negates the X scale to mirror the image. The negative Y scale flips
        // vertically for 0, 90 and 180, while 270 uses positive scales and turns the rotation
        // direction the other way.
        if (previewRoatation == 0) {
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? -1 : 1) * backWH[0] / 2.0f,
                    -backWH[1] / 2.0f,
                    1.0f);
        } else if (previewRoatation == ROTATION_90) {
            Matrix.rotateM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? -1 : 1) * ROTATION_NAGTIVE_90,
                    0.0f,
                    0.0f,
                    1.0f);
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? -1 : 1) * backWH[0] / 2.0f,
                    -backWH[1] / 2.0f,
                    1.0f);
        } else if (previewRoatation == ROTATION_180) {
            Matrix.rotateM(modelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? -1 : 1) * backWH[0] / 2.0f,
                    -backWH[1] / 2.0f,
                    1.0f);
        } else if (previewRoatation == ROTATION_270) {
            Matrix.rotateM(
                    modelMatrix, 0, (isFrontCamera ? 1 : -1) * 90, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? 1 : -1) * backWH[0] / 2.0f,
                    backWH[1] / 2.0f,
                    1.0f);
        } else {
            // With an unknown rotation the model keeps only the centering translation, so the quad
            // is drawn unscaled.
            Log.e(TAG, "error rotation" + previewRoatation);
        }
        Matrix.multiplyMM(mvp, 0, projection, 0, modelMatrix, 0);
    }

    /**
     * Same structure as getMVP for eglDrawBlend, but with width and height swapped in the size
     * calculation and its own rotation table. Rotation 0 turns the quad 90 degrees about Z, 90
     * flips it about X, and 270 flips it about Y before scaling.
     */
    private void getMVPForSceneReplace(float[] mvp, int newWidth, int newHeight) {
        float[] projection = new float[MATRIX_SIZE];
        float[] modelMatrix = new float[MATRIX_SIZE];
        float[] backWH = calcWidthAndHeight(captureHeight, captureWidth, newHeight, newWidth);
        Matrix.orthoM(projection, 0, 0.0f, newWidth, 0.0f, newHeight, -1.0f, 1.0f);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, newWidth / 2.0f, newHeight / 2.0f, 0.0f);
        if (previewRoatation == 0) {
            Matrix.rotateM(modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? -1 : 1) * backWH[0] / 2.0f,
                    -backWH[1] / 2.0f,
                    1.0f);
        } else if (previewRoatation == ROTATION_90) {
            Matrix.rotateM(
                    modelMatrix, 0, (isFrontCamera ? -1 : 1) * ROTATION_180, 1.0f, 0.0f, 0.0f);
            Matrix.scaleM(modelMatrix, 0, backWH[0] / 2.0f, -backWH[1] / 2.0f, 1.0f);
        } else if (previewRoatation == ROTATION_270) {
            Matrix.scaleM(modelMatrix, 0, backWH[0] / 2.0f, -backWH[1] / 2.0f, 1.0f);
            Matrix.rotateM(modelMatrix, 0, 180.0f, 0.0f, 1.0f, 0.0f);
        } else if (previewRoatation == ROTATION_180) {
            Matrix.rotateM(modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(
                    modelMatrix,
                    0,
                    (isFrontCamera ? 1 : -1) * backWH[0] / 2.0f,
                    backWH[1] / 2.0f,
                    1.0f);
        } else {
            Log.e(TAG, "error rotation" + previewRoatation);
        }
        Matrix.multiplyMM(mvp, 0, projection, 0, modelMatrix, 0);
    }

    /**
     * Binds the window surface for both draw and read. Failures are only logged, so later GL calls
     * go to whatever was current before.
     */
    private void makeCurrent() {
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "makeCurrent no display");
        }
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "makeCurrent no surface");
        }
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    /**
     * Rebinds the pbuffer only when it is not already the current draw and read surface, which
     * avoids an eglMakeCurrent on every frame.
     */
    private void makeCurrentEglPbSurface() {
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (!drawSurface.equals(mEglPbSurface) || !readSurface.equals(mEglPbSurface)) {
            Log.i(TAG, "makeCurrentEglPbSurface, read="
                    + readSurface +
                    " draw="
                    + drawSurface
                    + " pb="
                    + mEglPbSurface);
            if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                Log.e(TAG, "makeCurrentEglPbSurface no display");
            }
            if (mEglPbSurface == EGL14.EGL_NO_SURFACE) {
                Log.e(TAG, "makeCurrentEglPbSurface no EglPbSurface");
            }
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEglPbSurface, mEglPbSurface, mEGLContext)) {
                Log.e(TAG, "makeCurrentEglPbSurface failed:" + EGL14.eglGetError());
            }
        }
    }

    private void notifyLocalVideoDrawStart() {
        if (mCallback != null) {
            Log.i(TAG, "onLocalVideoDrawStart");
            mCallback.onLocalVideoDrawStart();
        }
    }

    /**
     * Converts the YUV and alpha data of a buffer to textures.
     *
     * @param argbBuffer the frame buffer.
     * @return converted texture ids
     */

    public int[] convertYuvAndAlphaToTexture(ArgbBuffer argbBuffer) {
        // Delegates to the program under the lock so that it does not overlap with drawing on
        // another thread.
        synchronized (MWINLOCK) {
            return mEglProgram.converYuvandAlphaToTexture(argbBuffer);
        }
    }

    /**
     * Destroy the program.
     */

    public void eglDestroy() {
        // Unbinds, destroys the context, releases the thread and terminates the display, then
        // resets the fields, so getEGLContext returns EGL_NO_CONTEXT afterwards.
        synchronized (MWINLOCK) {
            if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(
                        mEGLDisplay,
                        EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(mEGLDisplay);
            }
            mEGLConfig = null;
            mEGLContext = EGL14.EGL_NO_CONTEXT;
            mEGLDisplay = EGL14.EGL_NO_DISPLAY;
            if (mEglProgram != null) {
                mEglProgram.release();
            }
        }
    }

    /**
     * Draw the frame.
     *
     * @param bmp bitmap
     */

    public void eglDraw(Bitmap bmp) {
        // Does not call updateEglSurface or makeCurrent, so it draws to whatever surface and
        // context are already current.
        synchronized (MWINLOCK) {
            if (mEGLSurface == null) {
                return;
            }
            int newWidth = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
            int newHeight = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
            // A zero size, which querySurface returns when it gets no value, skips the frame.
            if (newWidth == 0 || newHeight == 0) {
                return;
            }
            getMVP(displayProjectionMatrix, newWidth, newHeight);
            GLES20.glViewport(0, 0, newWidth, newHeight);
            mEglProgram.draw(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, bmp);
            swapBuffers();
        }
    }

    /**
     * Draws the frame with a blurred background.
     *
     * @param argbBuffer the frame buffer.
     * @return the texture id, or -1 if nothing was drawn.
     */

    public int eglDrawBackGroundBlur(ArgbBuffer argbBuffer) {
        synchronized (MWINLOCK) {
            if (argbBuffer == null) {
                Log.e(TAG, "eglDrawBackGroundBlur buffer is null.");
                return INVALID_TEXTURE_ID;
            }

            // Any pending surface change is applied before the size is queried, so the size
            // belongs to the surface that will be swapped.
            updateEglSurface();
            if (mEGLSurface == null) {
                return INVALID_TEXTURE_ID;
            }
            int newWidth = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
            int newHeight = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
            if (newWidth == 0 || newHeight == 0) {
                return INVALID_TEXTURE_ID;
            }
            makeCurrent();
            if (isSizeDirty) {
                mFbo.resize(captureWidth, captureHeight);
                isSizeDirty = false;
                Log.w(TAG, "eglDrawBackGroundBlur isSizeDirty.");
            }

            // Frames more than 15 ms older than the wall clock are recycled and dropped. The
            // buffer timestamp must use the System.currentTimeMillis base; a frame stamped at t
            // and drawn at t+20 is discarded.
            long curTime = System.currentTimeMillis();
            long bufTime = argbBuffer.getTimeStamp();
            if (curTime - bufTime > 15) { // discard this frame if it is too old.
                argbBuffer.recycle();
                Log.i(TAG, "discard this frame.");
                return INVALID_TEXTURE_ID;
            }

            // blurNv21 resizes mFbo to the blur sizes, overriding the capture-size resize just
            // above; eglDrawNv21 later resizes it back through its size check.
            int afterBlurTextureId = blurNv21(
                    argbBuffer.getData(), argbBuffer.getmWidth(), argbBuffer.getmHeight());
            if (mFbo3 == null) {
                mFbo3 = new EglFrameBuffer(captureWidth, captureHeight);
            } else {
                mFbo3.resize(captureWidth, captureHeight);
            }
            // Combines the blurred background texture with the original frame into mFbo3 at
            // capture size, then draws that texture to the window.
            mFbo3.bind();
            GLES20.glViewport(0, 0, captureWidth, captureHeight);
            mEglProgram.drawBlurBackground(
                    EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, afterBlurTextureId, argbBuffer);

            mFbo3.unbind();
            getMVP(displayProjectionMatrix, newWidth, newHeight); // Adapt surfaceView
            GLES20.glViewport(0, 0, newWidth, newHeight);
            mEglProgram.draw(
                    displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, mFbo3.getFrameBufferTextureId());
            swapBuffers();
            // The returned texture belongs to mFbo3 and is reused and overwritten by the next
            // call.
            return mFbo3.getFrameBufferTextureId();
        }
    }

    /**
     * replace background.
     *
     * @param textureId the texture id to blend.
     */

    public void eglDrawBlend(int textureId) {
        // Draws the blended texture to the window but does not swap; the result appears only after
        // a separate swapBuffers call.
        synchronized (MWINLOCK) {
            updateEglSurface();
            if (mEGLSurface == null) {
                return;
            }
            int newWidth = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
            int newHeight = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
            if (newWidth == 0 || newHeight == 0) {
                return;
            }
            getMVPForSceneReplace(displayProjectionMatrix, newWidth, newHeight); // Adapt surfaceView
            GLES20.glViewport(0, 0, newWidth, newHeight);
            mEglProgram.drawBlend(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, textureId);
        }
    }

    /**
     * draw preview.
     *
     * @return the texture id, or -1 if the size does not match the capture size.
     */

    public int eglDrawNv21(byte[] data, int w, int h) {
        synchronized (MWINLOCK) {
            // The width and height check also catches mFbo left at a blur size by
            // eglDrawBackGroundBlur. mFbo is resized to the capture size, not to w x h.
            if (isSizeDirty || mFbo.getWidth() != w || mFbo.getHeight() != h) {
                mFbo.resize(captureWidth, captureHeight);
                isSizeDirty = false;
                Log.w(TAG, "eglDrawNv21 isSizeDirty.");
            }
            // Example: with a capture size of 1280x720, a 640x480 frame returns -1 without
            // drawing.
            if (captureWidth != w || captureHeight != h) {
                Log.w(TAG, "captureSize conflict, ignore.");
                return INVALID_TEXTURE_ID;
            }
            if (isSurfaceReady) {
                updateEglSurface();
                // With no window surface, the pbuffer is made current so the frame is still
                // converted into mFbo.
                if (mEGLSurface == null || mEGLSurface == EGL14.EGL_NO_SURFACE) {
                    makeCurrentEglPbSurface();
                }
                eglDrawNv21ToFb(data, w, h);
                if (mEGLSurface == null) {
                    Log.e(TAG, "eglDrawNv21 mEGLSurface is null.");
                } else {
                    int newWidth = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
                    int newHeight = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
                    // With a zero-sized window the converted texture is returned without being
                    // presented.
                    if (newWidth == 0 || newHeight == 0) {
                        return mFbo.getFrameBufferTextureId();
                    }
                    getMVP(displayProjectionMatrix, newWidth, newHeight); // Adapt surfaceView
                    // On platforms flagged by CommonUtil.IS_HISI_PLATFORM or
                    // CommonUtil.IS_MTK_PLATFORM, the color buffer is not cleared before the draw.
                    if (!CommonUtil.IS_HISI_PLATFORM && !CommonUtil.IS_MTK_PLATFORM) {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    GLES20.glViewport(0, 0, newWidth, newHeight);
                    mEglProgram.draw(
                            displayProjectionMatrix, EglUtil.MATRIX_IDENTITY,
                            mFbo.getFrameBufferTextureId());
                    swapBuffers();
                }
            } else {
                // With no preview surface, the frame is converted on the pbuffer and the pbuffer
                // is swapped, so the texture is still produced for callers.
                makeCurrentEglPbSurface();
                eglDrawNv21ToFb(data, w, h);
                if (mEglPbSurface != null && !EGL14.eglSwapBuffers(mEGLDisplay, mEglPbSurface)) {
                    Log.w(TAG, "eglDrawNv21, eglSwapBuffers failed");
                }
            }
            // mFbo's texture holds the converted frame whether or not it was presented.
            return mFbo.getFrameBufferTextureId();
        }
    }

    /**
     * init egl setup.
     */

    public void eglInit() {
        // The window surface is created and made current first because the program and
        // framebuffers below create GL objects in the current context. Without setCaptureSize, the
        // framebuffers start at 0 x 0.
        synchronized (MWINLOCK) {
            createWindowSurface(previewSurface);
            makeCurrent();
            isDrawStarted = false;
        }
        mEglProgram = new EglProgram(EglProgram.ProgramType.TEXTURE_2D, mRenderType);
        Log.i(TAG, "mFbo create: " + captureWidth + " * " + captureHeight);
        mFbo = new EglFrameBuffer(captureWidth, captureHeight);
        mFbo2 = new EglFrameBuffer(captureWidth, captureHeight);
        EglUtil.checkEglError("eglInit");
    }

    /**
     * release resource.
     */

    public void elgReleaseResource() {
        // Frees the GL program and framebuffers but keeps the context and surfaces. Only mFbo3 is
        // cleared to null, so the blur path re-creates it on its next call.
        synchronized (MWINLOCK) {
            if (mEglProgram != null) {
                mEglProgram.release();
            }
            if (mFbo != null) {
                mFbo.destroy();
            }
            if (mFbo2 != null) {
                mFbo2.destroy();
            }
            if (mFbo3 != null) {
                mFbo3.destroy();
                mFbo3 = null;
            }
        }
    }

    /**
     * @return EGLContext
     */

    public EGLContext getEGLContext() {
        return mEGLContext;
    }

    /**
     * Marks the preview surface as destroyed.
     */

    public void onSurfaceDestroyed() {
        // mEGLSurface is kept. Later swaps are skipped, and eglDrawNv21 takes the pbuffer branch
        // until a new surface is set.
        synchronized (MWINLOCK) {
            Log.i(TAG, "preview surface Destroyed");
            isSurfaceReady = false;
            previewSurface = null;
        }
    }

    /**
     * query surface.
     *
     * @param eglSurface EGLSurface
     * @param what       int
     * @return the queried attribute value
     */

    public int querySurface(EGLSurface eglSurface, int what) {
        // The array starts at zero, and callers treat a 0 result as having no usable size.
        int[] value = new int[1];
        EGL14.eglQuerySurface(mEGLDisplay, eglSurface, what, value, 0);
        return value[0];
    }

    /**
     * The eglCallBack.
     *
     * @param callback IEglCallBack
     */

    public void setCallback(IEglCallBack callback) {
        mCallback = callback;
    }

    /**
     * Sets whether the front camera is used.
     * @param isFront true for the front camera
     */

    public void setCameraFront(boolean isFront) {
        Log.i(TAG, "Front ? : " + isFront);
        synchronized (MWINLOCK) {
            this.isFrontCamera = isFront;
        }
    }

    /**
     * Sets the capture size.
     * @param w capture width
     * @param h capture height
     */
    public void setCaptureSize(int w, int h) {
        // The dirty flag is raised only when the size actually changes, so repeating the same size
        // causes no resize.
        synchronized (MWINLOCK) {
            if (captureWidth != w || captureHeight != h) {
                isSizeDirty = true;
            }
            captureWidth = w;
            captureHeight = h;
        }
    }

    /**
     * Sets the local video render mode.
     * @param mode the render mode
     */

    public void setLocalVideoRenderMode(LocalVideoRenderMode mode) {
        Log.i(TAG, "setLocalVideoRenderMode: " + mode);
        synchronized (MWINLOCK) {
            this.previewAspectRation = mode;
        }
    }

    /**
     * Sets the render type.
     * @param type the render type
     */
    public void setRenderType(RenderType type) {
        Log.i(TAG, "setRenderType: " + type);
        // This is not under the lock and is only read in eglInit.
        this.mRenderType = type;
    }

    /**
     * surface to be set.
     * @param surface the preview surface
     */
    public void setSurface(Surface surface) {
        // Setting both fields to the same surface means updateEglSurface sees no change; eglInit
        // builds the window from previewSurface.
        synchronized (MWINLOCK) {
            this.previewSurface = surface;
            this.newSurface = surface;
            isSurfaceReady = true;
        }
    }

    /**
     * set SurfaceRotation.
     * @param rotation the rotation in degrees
     */
    public void setSurfaceRotation(int rotation) {
        Log.i(TAG, "setSurfaceRotation: " + rotation);
        synchronized (MWINLOCK) {
            this.previewRoatation = rotation;
        }
    }

    /**
     * surface release.
     */

    public void surfaceRelease() {
        Log.i(TAG, "surfaceRelease");
        synchronized (MWINLOCK) {
            EglUtil.checkEglError("surfaceRelease start.");
            // The context must be unbound before the window surface is destroyed. Afterwards
            // nothing is current until makeCurrent or makeCurrentEglPbSurface runs.
            EGL14.eglMakeCurrent(
                    mEGLDisplay,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            if (!EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface)) {
                Log.e(TAG, "eglDestroySurface fail");
            }
            mEGLSurface = EGL14.EGL_NO_SURFACE;
            previewSurface = null;
            EglUtil.checkEglError("surfaceRelease end.");
        }
    }

    /**
     * swap Buffers.
     */

    public void swapBuffers() {
        // Swaps the window only while isSurfaceReady is true. EGL_BAD_SURFACE marks the surface
        // destroyed, so later frames take the pbuffer branch of eglDrawNv21.
        synchronized (MWINLOCK) {
            if (isSurfaceReady) {
                if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                    Log.e(TAG, "swapBuffers fail");
                    if (EglUtil.isEglBadSurfaceErr()) {
                        Log.e(TAG, "swapBuffers EGL_BAD_SURFACE.");
                        onSurfaceDestroyed();
                    }
                } else {
                    if (!isDrawStarted) {
                        isDrawStarted = true;
                        notifyLocalVideoDrawStart();
                    }
                    // drawNum starts at 0, so the first successful swap logs and each 300th swap
                    // after it logs again.
                    if (drawNum % DRAW_FRAME_INTERVAL == 0) {
                        Log.i(
                                TAG,
                                "egl swapBuffers drawFrame success, frame interval: "
                                        + DRAW_FRAME_INTERVAL);
                        drawNum = 0;
                    }
                    ++drawNum;
                }
            } else {
                Log.w(TAG, "swapBuffers: surface is not ready.");
            }
        }
    }

    /**
     * update egl surface.
     */

    public void updateEglSurface() {
        // Rebuilds only when a different surface has been supplied. surfaceRelease clears
        // previewSurface, so when creation fails previewSurface stays null and the next call
        // retries with newSurface.
        synchronized (MWINLOCK) {
            if (newSurface != previewSurface && isSurfaceReady) {
                isDrawStarted = false;
                surfaceRelease();
                createWindowSurface(newSurface);
                if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
                    makeCurrent();
                    previewSurface = newSurface;
                }
            }
        }
    }

    /**
     * is surface update.
     * @param surface the update new value.
     */
    public void updateSurface(Surface surface) {
        // Only records the surface; the actual rebuild happens in the next draw call through
        // updateEglSurface, on the thread that owns the context.
        synchronized (MWINLOCK) {
            Log.i(TAG, "updateSurface: surface = " + surface);
            this.newSurface = surface;
            isSurfaceReady = true;
            Log.i(TAG, "is equal ?" + (newSurface == previewSurface ? "true" : "false"));
        }
    }
}
