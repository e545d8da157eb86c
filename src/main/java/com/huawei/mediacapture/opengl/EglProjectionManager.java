/*
 * Keeps one shared offscreen EGL setup that receives frames through a Surface backed by a
 * SurfaceTexture, draws each frame into a framebuffer object and passes that framebuffer's texture
 * to VideoEncoder.encodeTexture. Callers set width, height and rotation first, then call eglInit
 * to create and bind a pbuffer surface, then eglCaptureInit to build the framebuffer, program and
 * texture before handing getGlSurface to a producer. Frame handling reads the shared size and
 * rotation fields on every frame, and eglProjectionUninit releases the capture objects.
 */
package com.huawei.mediacapture.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.encoder.VideoEncoder;

/**
 * Renders projected frames offscreen and passes them to the video encoder.
 */
public class EglProjectionManager {
    private static final String TAG = "Media_capture:" + EglProjectionManager.class.getSimpleName();

    /**
     * Divisor used to round odd frame dimensions down to even ones.
     */
    private static final int ODD_EVEN_FLAG = 2;

    private static EglProjectionManager sInstance = null;

    private EglManager eglManager;

    private SurfaceTexture mTexture = null;

    private EGLSurface mEGLSurface;

    private Surface mGlSurface = null;

    private EglFrameBuffer mFbo;

    private EglProgram mEglProgram;

    private int mTextureId = 0;

    private int mWidth = 0;

    private int mHeight = 0;

    private int mEncodeRotation;

    public EglProjectionManager() {
        eglManager = EglManager.getsInstance();
    }

    synchronized public static EglProjectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new EglProjectionManager();
        }
        return sInstance;
    }

    /**
     * Passes only EGL_NONE, so no size attributes are requested; on a null result it logs and
     * leaves mEGLSurface unchanged.
     */
    private void createOffscreenSurface() {
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };

        // use offScreeSurface
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglManager.mEGLDisplay,
                eglManager.mEGLConfig, surfaceAttribs, 0);
        EglUtil.checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            Log.e(TAG, "eglCreatePbufferSurface surface was null");
            return;
        }
        mEGLSurface = eglSurface;
    }

    /**
     * Needs mEglProgram from eglCaptureInit, and the default buffer size comes from mWidth and
     * mHeight, so the setters must run before it.
     */
    private void initTexture() throws MediaCaptureException {
        int textureId = mEglProgram.createTextureObject();
        mTextureId = textureId;
        if (textureId < 0) {
            Log.e(TAG, "mTextureId is invalid.");
            throw new MediaCaptureException("mTextureId is invalid.");
        }
        mTexture = new SurfaceTexture(mTextureId);
        mTexture.setDefaultBufferSize(mWidth, mHeight);
        mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (surfaceTexture == null) {
                    Log.e(TAG, "onFrameAvailable error surfaceTexture is null.");
                    return;
                }
                try {
                    // Latches the newest frame into the external texture; it must come before the
                    // draw or the previous frame is encoded again.
                    surfaceTexture.updateTexImage();

                    int dstWidth = mWidth;
                    int dstHeight = mHeight;
                    // Odd sizes lose one pixel, e.g. 1081x2341 becomes 1080x2340.
                    if(dstWidth % ODD_EVEN_FLAG != 0) {
                        dstWidth--;
                    }
                    if(dstHeight % ODD_EVEN_FLAG != 0) {
                        dstHeight--;
                    }

                    // The framebuffer is resized on every frame, so size changes made through the
                    // setters take effect on the next frame.
                    mFbo.resize(dstWidth, dstHeight);
                    mFbo.bind();
                    GLES20.glViewport(0, 0, dstWidth, dstHeight);
                    mEglProgram.draw(
                            EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mTextureId);
                    mFbo.unbind();

                    // Passes the framebuffer's colour texture, not the external texture, together
                    // with the even dimensions.
                    VideoEncoder.getInstance().encodeTexture(
                            mFbo.getFrameBufferTextureId(),
                            dstWidth,
                            dstHeight,
                            mEncodeRotation);
                } catch (Exception e) {
                    // Any failure only drops this frame; the listener stays registered for later
                    // frames.
                    Log.e(TAG, "onFrameAvailable : an unknown exception happened", e);
                }
            }
        });
        mGlSurface = new Surface(mTexture);
    }

    /**
     * The two checks only log; eglMakeCurrent binds the pbuffer as both draw and read surface and
     * throws if it fails.
     */
    private void makeCurrent() {
        if (eglManager.mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "makeCurrent no display");
        }
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "makeCurrent no surface");
        }
        if (!EGL14.eglMakeCurrent(
                eglManager.mEGLDisplay, mEGLSurface, mEGLSurface, eglManager.mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Each member is null-checked and cleared, so calling this again does nothing.
     */
    public void eglProjectionUninit() {
        Log.i(TAG,"eglProjectionUninit");
        if(mGlSurface != null) {
            mGlSurface.release();
            mGlSurface = null;
        }
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
        if(mFbo != null) {
            mFbo.destroy();
            mFbo = null;
        }
        if(mEglProgram != null) {
            mEglProgram.release();
            mEglProgram = null;
        }
    }

    /**
     * The framebuffer starts at the raw set size and is later resized per frame to even
     * dimensions.
     */
    public void eglCaptureInit() throws MediaCaptureException {
        Log.i(TAG,"eglCaptureInit mFbo create: " + mWidth + "," + mHeight);
        mFbo = new EglFrameBuffer(mWidth, mHeight);
        mEglProgram = new EglProgram(EglProgram.ProgramType.TEXTURE_EXT, null);
        EglUtil.checkEglError("offScreenEglInit");
        initTexture();
    }


    public void eglInit() {
        createOffscreenSurface();
        makeCurrent();
        EglUtil.checkEglError("offScreenEglInit");
    }

    /**
     * Returns null until eglCaptureInit succeeds and again after eglProjectionUninit.
     */
    public Surface getGlSurface() {
        return mGlSurface;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setRotation(int rotation) {
        mEncodeRotation = rotation;
    }
}
