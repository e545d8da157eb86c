/*
 * Renders video frames into an Android Surface with OpenGL ES 2.0 on a dedicated render thread.
 * init starts a Looper thread and runs eglInit there, and each onFrame method posts a task that
 * uploads or receives a texture, builds a display matrix in getMVP from the surface size and the
 * display settings, draws it through a FullFrameRect and swaps buffers. The GL work in the frame
 * methods and in eglInit and eglUninit runs in tasks posted to that thread. The caller blocks in
 * trySyncHandler until the task signals mHandlerWait or about one second passes, and uninit
 * releases the GL objects and stops the looper.
 */
package com.huawei.videoengine;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class SurfaceRender {
    private static final String TAG = "HmeSurfaceRender";

    private EGLContext mSharedEglContext = null;
    private EglCore mEglCore = null;
    /**
     * Off-screen target used only when isNeedCrop holds; created at 1920x1080 in eglInit and
     * resized to the source size on every cropFrame call.
     */
    private EglFrameBuffer mCroppedFrameBuffer;
    private WindowSurface mWindowSurface = null;
    private FullFrameRect mFullFrameBlitI420 = null;
    private FullFrameRect mFullFrameBlit2D = null;
    private FullFrameRect mFullFrameBlitExt = null;
    private FullFrameRect mFullFrameBlitExtForQC = null;
    private Surface mSurface = null;
    private String platForm = null;
    private boolean mIsNeedClear = true;

    /**
     * Texture ids made in eglInit; mTextureY also holds the packed RGB image in onFrameRgb, where
     * only this one texture is drawn.
     */
    private int mTextureY = 0;
    private int mTextureU = 0;
    private int mTextureV = 0;

    /**
     * Rebuilt by getMVP for every frame; the other float arrays below are scratch matrices reused
     * on the render thread so no arrays are allocated per frame.
     */
    private float[] mDisplayProjectionMatrix = new float[16];

    private float[] pM = new float[16];
    private float[] mvM = new float[16];
    private float[] tmpMatrix = new float[16];
    private float[] mCropProjectionMatrix = new float[16];
    private float[] moveMatrix = new float[16];

    private volatile Handler mHandler = null;
    private final Object mHandlerWait = new Object();
    /**
     * Handshake flag guarded by mHandlerWait: cleared by the caller before posting a task, set by
     * the task's finally block, then polled by trySyncHandler or uninit.
     */
    private boolean mHandlerWaitNotified = false;
    /**
     * Selects the scaling branch in getMVP: 2 fills the surface and may overflow it, 1 fits inside
     * it, and any other value stretches to the surface.
     */
    private int mAspectMode = 2;
    private int mOrientation = 0;
    /**
     * Zero means the decoder reported no padding; getCropMVP then falls back to the source size
     * and isNeedCrop ignores that axis.
     */
    private int mPaddedDecoderHeight = 0;
    private int mPaddedDecoderWidth = 0;
    private int mSrcWidth;
    private int mSrcHeight;

    /**
     * Frame counter shared by the CPU upload paths; only values 1, 501, 1001 and so on are logged.
     */
    private int mProcessCount = 0;

    private float mScaleRatio = 1.0f;
    private float[] mProjectionM = new float[16];
    private float[] mModelViewM = new float[16];

    private float mMoveWidth = 0.0f;
    private float mMoveHeight = 0.0f;

    private int mMirrorX = 0;
    private int mMirrorY = 0;

    public SurfaceRender(Surface surface) {
        Log.i(TAG, "Enter SurfaceRender");
        mSurface = surface;
    }

    /**
     * Draws the padded decoder texture into mCroppedFrameBuffer with a viewport of the real source
     * size, so the padding drawn past the viewport edge is clipped away; the caller must be on the
     * render thread with the EGL surface current.
     */
    public int cropFrame(int textureId) {
        mCroppedFrameBuffer.resize(mSrcWidth, mSrcHeight);
        mCroppedFrameBuffer.bind();

        GLES20.glViewport(0, 0, mSrcWidth, mSrcHeight);
        getCropMVP(mCropProjectionMatrix);
        mFullFrameBlitExtForQC.drawFrame(textureId, mCropProjectionMatrix, GlUtil.getIdentityMatrix());

        mCroppedFrameBuffer.unbind();
        return mCroppedFrameBuffer.getTextureId();
    }

    /**
     * The cropped result lives in a 2D frame-buffer texture and so needs the TEXTURE_2D program,
     * while the decoder's own texture goes through the TEXTURE_EXT program.
     */
    public void drawTextureFrame(boolean needCrop, int textureId) {
        if (needCrop) {
            mFullFrameBlit2D.drawFrame(textureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
        } else {
            mFullFrameBlitExt.drawFrame(textureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
        }
    }

    /**
     * The projection covers the source size while the quad is centred on and scaled to the padded
     * size, so texels map one to one and the padded rows or columns fall outside. Example:
     * 1920x1080 with 1088 padded height gives an ortho height of 1080 and a quad 1088 high, so 8
     * rows are clipped.
     */
    public void getCropMVP(float[] mvp) {
        Matrix.orthoM(mProjectionM, 0, 0.0f, mSrcWidth, 0f, mSrcHeight, -1.0f, 1.0f);
        Matrix.setIdentityM(mModelViewM, 0);
        int paddedWidth = mPaddedDecoderWidth != 0 ? mPaddedDecoderWidth : mSrcWidth;
        int paddedHeight = mPaddedDecoderHeight != 0 ? mPaddedDecoderHeight : mSrcHeight;
        Matrix.translateM(mModelViewM, 0, paddedWidth / 2f, paddedHeight / 2f, 0f);
        Matrix.rotateM(mModelViewM, 0, 0, 1.0f, 0, 0);
        Matrix.scaleM(mModelViewM, 0, paddedWidth / 2, paddedHeight / 2, 1);
        Matrix.multiplyMM(mvp, 0, mProjectionM, 0, mModelViewM, 0);
    }

    public int init() {
        Log.i(TAG, "Enter init");
        // The thread owns the Looper, and every GL call in this class runs on it through mHandler.
        Thread renderThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        renderThread.setName("RenderHandler");
        renderThread.start();

        // Polls up to 100 times at 10 ms, about one second, for the render thread to publish its
        // Handler. mHandler is volatile, so the write from the render thread becomes visible to
        // this loop.
        int count = 0;
        while (count < 100 && mHandler == null) {
            count++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
        }
        if (mHandler == null) {
            Log.i(TAG, "Create handler failed");
            return -1;
        }

        // Cleared before posting so a signal left over from an earlier task cannot release the
        // wait below early.
        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                // The finally block signals even if eglInit throws, so init does not stall for the
                // full timeout.
                try {
                    eglInit();
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        // Returns 0 after the wait ends, either because eglInit signalled or because about one
        // second passed.
        trySyncHandler();
        return 0;
    }

    public void uninit() {
        Log.i(TAG, "Enter uninit");
        // When init never created a handler there is nothing to release and the method returns at
        // once.
        if (mHandler != null) {
            synchronized (mHandlerWait) {
                mHandlerWaitNotified = false;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        eglUninit();
                    } finally {
                        synchronized (mHandlerWait) {
                            mHandlerWaitNotified = true;
                            mHandlerWait.notifyAll();
                        }
                    }
                }
            });

            try {
                synchronized (mHandlerWait) {
                    // One wait of up to 1000 ms, then the flag is forced true, so this loop runs
                    // at most once.
                    while (!mHandlerWaitNotified) {
                        mHandlerWait.wait(1000);
                        mHandlerWaitNotified = true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // quitSafely lets messages already queued, including the eglUninit task if it is still
            // pending, run before the looper stops.
            mHandler.getLooper().quitSafely();
        }
    }

    public int onFrameRgb(final byte[] rgbData, final int width, final int height) {
        if (++mProcessCount % 500 == 1)
            Log.i(TAG, "mProcessCount " + mProcessCount);

        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }

        // The arrays are read later on the render thread; the caller stays blocked in
        // trySyncHandler while that happens, for up to about one second.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                try {
                    // Source size must be set before getMVP, which derives the aspect-ratio
                    // scaling from it.
                    mSrcWidth = width;
                    mSrcHeight = height;
                    bindRgbToTexture(rgbData, width, height);
                    int surfaceViewWidth = mWindowSurface.getWidth();
                    int surfaceViewHeight = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, surfaceViewWidth, surfaceViewHeight);

                    // Skipped when DeviceInfo reports the scene needs no clear, in which case the
                    // quad draws straight over the previous contents.
                    if (mIsNeedClear)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glViewport(0, 0, surfaceViewWidth, surfaceViewHeight);
                    mFullFrameBlit2D.drawFrame(mTextureY, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();
        return 0;
    }

    public int onFrameI420(final byte[] yData, final byte[] uData, final byte[] vData, final int width, final int height)
    {
        if (++mProcessCount % 500 == 1)
            Log.i(TAG, "mProcessCount " + mProcessCount);

        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSrcWidth = width;
                    mSrcHeight = height;
                    bindI420ToTexture(yData, uData, vData, width, height);
                    int surfaceViewWidth = mWindowSurface.getWidth();
                    int surfaceViewHeight = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, surfaceViewWidth, surfaceViewHeight);

                    if (mIsNeedClear)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glViewport(0, 0, surfaceViewWidth, surfaceViewHeight);
                    // Y, U and V are sampled from three separate luminance textures by the
                    // TEXTURE_I420 program.
                    mFullFrameBlitI420.drawI420(mTextureY, mTextureU, mTextureV, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();
        return 0;
    }

    public int onFrameYUV444(final byte[] yData, final byte[] uData, final byte[] vData, final int width, final int height)
    {
        if (++mProcessCount % 500 == 1)
            Log.i(TAG, "mProcessCount " + mProcessCount);

        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSrcWidth = width;
                    mSrcHeight = height;
                    bindYUV444ToTexture(yData, uData, vData, width, height);
                    int surfaceViewWidth = mWindowSurface.getWidth();
                    int surfaceViewHeight = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, surfaceViewWidth, surfaceViewHeight);

                    if (mIsNeedClear)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glViewport(0, 0, surfaceViewWidth, surfaceViewHeight);
                    // Uses the same I420 program as onFrameI420, here with three full-size planes
                    // from bindYUV444ToTexture.
                    mFullFrameBlitI420.drawI420(mTextureY, mTextureU, mTextureV, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();
        return 0;
    }

    public int onFrameTexure(final EGLContext sharedContext, final int textureId,
                                     final int width, final int height, final int paddedWidth, final int paddedHeight)
    {
        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A different shared context means the texture id belongs to a context this
                    // EglCore does not share with, so all GL objects are torn down and rebuilt
                    // against the new one; the first call after init, made with a null shared
                    // context, rebuilds in the same way.
                    if (mSharedEglContext != sharedContext) {
                        eglUninit();
                        mSharedEglContext = sharedContext;
                        eglInit();
                    }
                    // Returning here still runs the finally block, so the caller is released
                    // without a frame being drawn.
                    if (mWindowSurface == null) {
                        return;
                    }

                    mSrcWidth = width;
                    mSrcHeight = height;
                    // Stored before the crop decision because cropFrame reads them through
                    // getCropMVP.
                    mPaddedDecoderHeight = paddedHeight;
                    mPaddedDecoderWidth = paddedWidth;
                    boolean needCrop = isNeedCrop(width, height, paddedWidth, paddedHeight);

                    int textureToDraw = needCrop ? cropFrame(textureId) : textureId;

                    int surfaceViewWidth = mWindowSurface.getWidth();
                    int surfaceViewHeight = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, surfaceViewWidth, surfaceViewHeight);

                    if (mIsNeedClear)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glViewport(0, 0, surfaceViewWidth, surfaceViewHeight);
                    drawTextureFrame(needCrop, textureToDraw);

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();
        return 0;
    }

    private void bindI420ToTexture(byte[] ydata, byte[] udata, byte vdata[], int width, int height) {
        int ySize = width * height;
        // Alignment must evenly divide the row length of every plane. Chroma rows are width/2
        // bytes, so width divisible by 8 allows 4 for all planes, divisible by 4 allows 2, and
        // otherwise 1. Example: width 356 gives 2, with chroma rows of 178 bytes.
        if((width % 4) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }else if((width % 8) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
        }else {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        }

        ByteBuffer yb = ByteBuffer.wrap(ydata, 0, ySize);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yb);

        // Each chroma plane is a quarter of the luma plane; for 640x480 that is 76800 bytes
        // uploaded as a 320x240 texture.
        ByteBuffer ub = ByteBuffer.wrap(udata, 0, ySize / 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureU);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width /2, height /2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ub);

        ByteBuffer vb = ByteBuffer.wrap(vdata, 0, ySize /4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureV);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width /2, height /2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vb);
    }

    private void bindRgbToTexture(byte[] rgbdata, int width, int height) {
        int ySize = width * height;
        // RGB rows are width*3 bytes, which is a multiple of 4 only when width is, and even only
        // when width is even; this test picks the largest alignment that fits.
        if((width % 2) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }else if((width % 4) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
        }else {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        }

        ByteBuffer rgbb = ByteBuffer.wrap(rgbdata, 0, ySize * 3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0,
                GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, rgbb);
    }

    private void bindYUV444ToTexture(byte[] ydata, byte[] udata, byte vdata[], int width, int height) {
        int ySize = width * height;
        if((width % 2) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }else if((width % 4) != 0) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
        }else {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        }

        ByteBuffer yb = ByteBuffer.wrap(ydata, 0, ySize);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yb);

        // All three planes are full resolution here, so each wraps ySize bytes and is uploaded at
        // width by height.
        ByteBuffer ub = ByteBuffer.wrap(udata, 0, ySize);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureU);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ub);

        ByteBuffer vb = ByteBuffer.wrap(vdata, 0, ySize);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureV);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vb);
    }

    /**
     * Transforms are applied to vertices in reverse order: move offset, scale, orientation
     * rotation, mirror flips, the 180-degree X flip, the shift to the surface centre, and finally
     * the ortho projection in surface pixels.
     */
    private void getMVP(float[] mvp, int surfaceViewWidth, int surfaceViewHeight) {
        Matrix.orthoM(pM, 0, 0.0f, surfaceViewWidth, 0f, surfaceViewHeight, -1.0f, 1.0f);
        Matrix.setIdentityM(mvM, 0);
        Matrix.translateM(mvM, 0, surfaceViewWidth / 2f, surfaceViewHeight / 2f, 0f);
        Matrix.rotateM(mvM, 0, 180, 1.0f, 0, 0);

        if (mMirrorY == 1) {
            // A 180-degree turn about Y negates X, giving a left-right mirror.
            Matrix.rotateM(mvM, 0, 180, 0, 1.0f, 0);
        }
        if (mMirrorX == 1) {
            // Another 180-degree turn about X cancels the base flip above.
            Matrix.rotateM(mvM, 0, 180, 1.0f, 0, 0);
        }
        Matrix.rotateM(mvM, 0, mOrientation, 0, 0, 1.0f);

        float mirrorWidth = surfaceViewWidth;
        float mirrorHeight = surfaceViewHeight;
        // Scaling is applied before the Z rotation, so for quarter turns the quad is sized against
        // swapped surface axes that line up with the screen once rotated.
        if (mOrientation == 90 || mOrientation == 270) {
            mirrorWidth = surfaceViewHeight;
            mirrorHeight = surfaceViewWidth;
        }

        // scaleWidth is the source width stretched to match the target height, and scaleHeight is
        // the reverse. Example: source 640x480 on a 1080x1920 target gives scaleWidth 2560 and
        // scaleHeight 810.
        float scaleWidth = (float)mSrcWidth * mirrorHeight / (float)mSrcHeight;
        float scaleHeight = (float)mSrcHeight * mirrorWidth / (float)mSrcWidth;
        if (mAspectMode == 2) {
            // The test compares against mirrorWidth, so it follows the axes swapped by
            // orientation.
            if (scaleWidth - mirrorWidth > 0)
                Matrix.scaleM(mvM, 0, scaleWidth / 2 * mScaleRatio, mirrorHeight / 2 * mScaleRatio, 1.0f);
            else
                Matrix.scaleM(mvM, 0, mirrorWidth / 2 * mScaleRatio, scaleHeight / 2 * mScaleRatio, 1.0f);
        } else if (mAspectMode == 1) {
            // Fit branch: with the same example, 2560 exceeds 1080, so the quad becomes 1080x810
            // and lies inside the target; mode 2 would instead choose 2560x1920, filling the
            // height and overflowing the width.
            if (scaleWidth - mirrorWidth > 0)
                Matrix.scaleM(mvM, 0, mirrorWidth / 2 * mScaleRatio, scaleHeight / 2 * mScaleRatio, 1.0f);
            else
                Matrix.scaleM(mvM, 0, scaleWidth / 2 * mScaleRatio, mirrorHeight / 2 * mScaleRatio, 1.0f);
        } else {
            // Stretches to the target regardless of the source aspect ratio.
            Matrix.scaleM(mvM, 0, mirrorWidth / 2 * mScaleRatio, mirrorHeight / 2 * mScaleRatio, 1.0f);
        }

        Matrix.multiplyMM(tmpMatrix, 0, pM, 0, mvM, 0);

        Matrix.setIdentityM(moveMatrix, 0);
        // Multiplied on the right, so the offset is applied before the scale and rotation and is
        // measured in the quad's own units, then scaled, rotated and flipped with it.
        Matrix.translateM(moveMatrix, 0, mMoveWidth, mMoveHeight, 0.0f);

        Matrix.multiplyMM(mvp, 0, tmpMatrix, 0, moveMatrix, 0);
    }

    /**
     * The flag is forced true after one wait of up to 1000 ms, so the caller resumes after at most
     * about one second whether or not the task has signalled.
     */
    private void trySyncHandler() {
        try {
            synchronized (mHandlerWait) {
                while(!mHandlerWaitNotified) {
                    mHandlerWait.wait(1000);
                    mHandlerWaitNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cropping is considered only when DeviceInfo.isQComPlatform is true, and an axis counts only
     * when its padded size is nonzero and differs from the real size.
     */
    private boolean isNeedCrop(int width, int height, int paddedWidth, int paddedHeight) {
        boolean isQComPlatform = DeviceInfo.isQComPlatform();
        if (!isQComPlatform)
            return false;

        if ((paddedWidth != 0 && width != paddedWidth) || (paddedHeight != 0 && height != paddedHeight))
            return true;
        else
            return false;
    }

    private void eglInit() {
        Log.i(TAG, "Enter eglInit");

        // Built on the render thread with mSharedEglContext, which stays null until onFrameTexure
        // supplies a context.
        mEglCore = new EglCore(mSharedEglContext, 1);
        mWindowSurface = new WindowSurface(mEglCore, mSurface);
        // Must be current before the programs, frame buffer and textures below are created, since
        // they belong to this context.
        mWindowSurface.makeCurrent();

        mFullFrameBlitI420 = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_I420));
        mFullFrameBlit2D = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        mFullFrameBlitExt = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlitExtForQC = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

        mCroppedFrameBuffer = new EglFrameBuffer(1920, 1080, false);

        // The three textures come from the I420 blitter, and eglUninit deletes them through that
        // same object.
        mTextureY = mFullFrameBlitI420.createTextureObject();
        mTextureU = mFullFrameBlitI420.createTextureObject();
        mTextureV = mFullFrameBlitI420.createTextureObject();
        mIsNeedClear = DeviceInfo.isNeedClearScene();
        Log.i(TAG, "leave eglInit");
    }

    private void eglUninit() {
        Log.i(TAG, "Enter eglUninit");

        // The null checks let this run after a partial or earlier teardown, as onFrameTexure may
        // do before its first eglInit.
        if (null != mFullFrameBlitI420) {
            mFullFrameBlitI420.deleteTextureObject(mTextureY);
            mFullFrameBlitI420.deleteTextureObject(mTextureU);
            mFullFrameBlitI420.deleteTextureObject(mTextureV);
            mFullFrameBlitI420.release(true);
            mFullFrameBlitI420 = null;
        }

        if (null != mFullFrameBlit2D) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }

        if (null != mFullFrameBlitExt) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }

        if (null != mFullFrameBlitExtForQC) {
            mFullFrameBlitExtForQC.release(true);
            mFullFrameBlitExtForQC = null;
        }

        if (null != mCroppedFrameBuffer) {
            mCroppedFrameBuffer.destroy();
            mCroppedFrameBuffer = null;
        }

        if (null != mEglCore) {
            // The context is released from the thread before its window surface and then the core
            // are destroyed.
            mEglCore.makeNothingCurrent();
        }

        if (null != mWindowSurface) {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        if (null != mEglCore) {
            mEglCore.release();
            mEglCore = null;
        }

        Log.i(TAG, "leave eglUninit");
    }

    /**
     * Like the other setters, the value is read by getMVP when the next frame is drawn.
     */
    public void setDisplayMode(int displayMode) {
        Log.i(TAG, "setDisplayMode mode = " + displayMode);
        mAspectMode = displayMode;
    }

    /**
     * Only 90 and 270 swap the target axes in getMVP, but any angle is applied as a rotation about
     * Z.
     */
    public void setDisplayOrientation(int rotateDegrees) {
        Log.i(TAG, "setDisplayOrientation orientation = " + rotateDegrees);
        mOrientation = rotateDegrees;
    }

    /**
     * A value of 1 turns on the matching flip in getMVP; any other value leaves it off.
     */
    public void setDisplayMirror(int mirrorX, int mirrorY) {
        Log.i(TAG, "setDisplayMirror mirrorX = " + mirrorX + ", mirrorY = " + mirrorY);
        mMirrorX = mirrorX;
        mMirrorY = mirrorY;
    }

    /**
     * rate multiplies both half extents in getMVP; moveX and moveY feed the offset matrix applied
     * before the scale.
     */
    public void setRenderScaleRate(float rate, float moveX, float moveY) {
        Log.i(TAG, "setRenderScaleRate rate = " + rate + ", moveX = " + moveX + ", moveY = " + moveY);
        mScaleRatio = rate;
        mMoveWidth = moveX;
        mMoveHeight = moveY;
    }
}
