/*
 * Captures the device screen through MediaProjection and hands each frame to native code, either
 * as a GL texture id or as an RGBA pixel buffer. The virtual display renders into one of two
 * SurfaceTexture-backed external textures, a vertical one sized width x height and a horizontal
 * one sized height x width. A TextureListenr on each texture draws the frame with a shared
 * FullFrameRect into an EglFrameBuffer or into a WindowSurface over an ImageReader. All EGL,
 * texture and projection setup and teardown run on a private looper thread created in init, and
 * the public methods post work there and wait. The expected order is setProjectionResult, init,
 * optional setDeliverFrameType, startProjection, stopProjection, and finally release.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HarmonyCaptureScreen {
    private static final String TAG = "ScreenCap";
    /**
     * Passed to every createVirtualDisplay call, for both the vertical and the horizontal display.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY |
                                                     DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    /**
     * Screen-capture consent shared by all instances; startProjection returns -1 while mResultData
     * is null, and both values go unchanged to getMediaProjection.
     */
    private static int mResultCode;
    private static Intent mResultData;

    private Display mDisplay = null;
    private int mDensityDpi = 0;
    /**
     * Bound to the looper thread started in init; null before init finishes and after release.
     */
    private Handler handler;

    private EglCore mEglCore = null;
    /**
     * The window surfaces exist only on the ImageReader path (mDeliverTexture false), so every
     * makeCurrent on them is null-guarded.
     */
    private WindowSurface mWindowSurfaceVertical = null;
    private WindowSurface mWindowSurfaceHorizontal = null;
    private FullFrameRect mFullFrameBlit = null;

    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    private int mTextureIdVertical = 0;
    private Surface mGlSurfaceVertical = null;
    private SurfaceTexture mTextureVertical = null;

    private int mTextureIdHorizontal = 0;
    private Surface mGlSurfaceHorizontal = null;
    private SurfaceTexture mTextureHorizontal = null;


    /**
     * Overwritten per frame: portrait frames fill it in place through getMVP, other frames replace
     * it with GlUtil's identity matrix.
     */
    private float[] mDisplayProjectionMatrix = new float[16];
    private ImageReader mImageReaderVertical = null;
    private ImageReader mImageReaderHorizontal = null;
    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();

    private OrientationChangeCallback mOrientationChangeCallback;
    /**
     * Display rotation as a Surface.ROTATION_* index 0..3; odd values select the horizontal
     * texture set in createVirtualDisplay.
     */
    private int mRotation = 0;
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Set true only at the end of a successful start runnable; the rotation polling thread, both
     * frame listeners and stopProjection all key off it.
     */
    private boolean mStarted = false;
    private boolean mStopSucceed = false;
    /**
     * Starts true, is cleared just before MediaProjection.stop and set back by
     * MediaProjectionStopCallback.onStop; startProjection refuses to run while it is false.
     */
    private boolean mOnStopCalled = true;

    /**
     * Monitor and flag that let stopProjection wait for the teardown runnable on the looper
     * thread.
     */
    private final Object mHandlerWait = new Object();
    private boolean mHandlerWaitSecNotified = false;

    /**
     * Read by eglProjectionInit and by each frame, so it must be chosen before startProjection;
     * true sends texture ids, false sends ImageReader pixels.
     */
    private boolean mDeliverTexture = true;
    private EglFrameBuffer mFrameBuffer = null;
    private OffscreenSurface mOffScreenSurface = null;
    private MediaProjectionManager mProjectionManager;

    /**
     * Only assigned here, so landscape frames are always rotated into the width x height portrait
     * output.
     */
    private boolean mOnlyPortrait = true;

    private TextureListenr mTextureVerticalListener = null;
    private TextureListenr mTextureHorizontalListener = null;

    /**
     * Opaque handle handed back on every native call; release sets it to 0.
     */
    private long mNativeObj = 0;
    private Context mContext = null;

    /**
     * Builds ortho(0..w, 0..h) times translate(w/2, h/2) times scale(w/2, -h/2), so the unit quad
     * [-1,1] fills the w x h viewport with y flipped: for w=720, h=1280 the corner (1,1) becomes
     * (720,0) and then clip (1,-1).
     */
    private void getMVP(float[] Mvp, int w, int h) {
        float[] Ortho = new float[16];
        float[] translates = new float[16];

        Matrix.orthoM(Ortho, 0, //
                0.0f, w, //
                0.0f, h, //
                -1.0f, 1.0f);

        Matrix.setIdentityM(translates, 0);

        Matrix.translateM(translates, 0, w / 2.0f, h / 2.0f, 0.0f);

        Matrix.scaleM(translates, 0, w / 2.0f, h / -2.0f, 1.0f);

        Matrix.multiplyMM(Mvp, 0, Ortho, 0, translates, 0);
    }

    /**
     * Same as the two-size overload but with a z rotation between translate and scale; for 90 or
     * 270 the scale uses (h/2, w/2) without the flip, so the rotated quad still covers w x h. For
     * rotation=90, w=720, h=1280: (1,1) scales to (640,360), rotates to (-360,640), translates to
     * (0,1280), i.e. clip (-1,1).
     */
    private void getMVP(float[] Mvp, int rotation, int w, int h) {
        float[] Ortho = new float[16];
        float[] translates = new float[16];
        Matrix.orthoM(Ortho, 0, //
                0.0f, w, //
                0.0f, h, //
                -1.0f, 1.0f);

        Matrix.setIdentityM(translates, 0);

        Matrix.translateM(translates, 0, w / 2.0f, h / 2.0f, 0.0f);

        Matrix.rotateM(translates, 0, rotation, 0, 0, 1);
        if (rotation == 90 || rotation == 270) {
            Matrix.scaleM(translates, 0, h / 2.0f, w / 2.0f, 1.0f);
        } else {
            Matrix.scaleM(translates, 0, w / 2.0f, h / -2.0f, 1.0f);
        }

        Matrix.multiplyMM(Mvp, 0, Ortho, 0, translates, 0);
    }

    /**
     * Only stores the handle and context; no service, thread or EGL resource exists until init.
     */
    public HarmonyCaptureScreen(long nativeObj, Context conext) {
        Log.i(TAG, "Enter HarmonyCaptureScreen");
        mNativeObj = nativeObj;
        mContext = conext;
    }

    /**
     * Called from the one-second polling thread and from the orientation listener. mRotation is
     * updated at once so ImageAvailableListener reports the new angle, while the display rebuild
     * is posted to the looper thread where the GL surfaces live.
     */
    private void checkRotation() {
        int newRotation = mDisplay.getRotation();
        if (newRotation != mRotation) {
            Log.i(TAG, "change from " + mRotation + " to " + newRotation);
            mRotation = newRotation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The rebuild may run after stopProjection or onStop, so it rechecks that
                    // capture is still live.
                    if (!mStarted || null == mMediaProjection) {
                        return;
                    }
                    if (null != mVirtualDisplay) {
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                    }
                    // The stop callback is detached while the old display is swapped for the new
                    // one and re-registered afterwards on the same handler.
                    mMediaProjection.unregisterCallback(mProjectionStopCallback);
                    createVirtualDisplay();
                    mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                }
            });
        }
    }

    /**
     * Runs on the looper thread. Odd rotations (90 or 270) record at height x width into the
     * horizontal texture, even ones at width x height into the vertical texture. Only the matching
     * listener is started, so frames from the idle texture are latched but not drawn. The
     * WindowSurface made current is where the next draws land; in portrait-only mode that is
     * always the vertical one.
     */
    private void createVirtualDisplay() {
        if (mRotation % 2 != 0) {
            mTextureHorizontalListener.start();
            mTextureVerticalListener.stop();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapHorizontal", mHeight, mWidth, mDensityDpi, VIRTUAL_DISPLAY_FLAGS, // flags
                    mGlSurfaceHorizontal, // surface
                    null, // callback
                    handler // handler
            );
            if (mOnlyPortrait) {
                if (mWindowSurfaceVertical != null) {
                    mWindowSurfaceVertical.makeCurrent();
                }
            } else {
                if (mWindowSurfaceHorizontal != null) {
                    mWindowSurfaceHorizontal.makeCurrent();
                }
            }
        } else {
            mTextureHorizontalListener.stop();
            mTextureVerticalListener.start();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapVertical", mWidth, mHeight, mDensityDpi, VIRTUAL_DISPLAY_FLAGS, // flags
                    mGlSurfaceVertical, // surface
                    null, // callback
                    handler // handler
            );
            if (mWindowSurfaceVertical != null) {
                mWindowSurfaceVertical.makeCurrent();
            }
        }
    }

    /**
     * Gives the looper thread a current context through a 180x180 offscreen surface, so GL texture
     * creation in eglProjectionInit works even on the texture path, where no window surface
     * exists.
     */
    private void eglContextInit() {
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        mOffScreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffScreenSurface.makeCurrent();
    }

    /**
     * Releases the surface before the EglCore that owns it; each step is null-checked, so repeated
     * calls do nothing.
     */
    private void eglContextUninit() {
        Log.i(TAG, "Enter eglContextUninit");
        if (mOffScreenSurface != null) {
            mOffScreenSurface.release();
            mOffScreenSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Builds the per-start GL objects and must run on the looper thread with a context current.
     * The texture path gets one framebuffer; the image path gets two RGBA_8888 ImageReaders (max
     * two images each), vertical w x h and horizontal h x w, each wrapped as an EGL window
     * surface. Both paths then create two external textures whose Surfaces become the virtual
     * display's render targets.
     */
    private void eglProjectionInit() {
        Log.i(TAG, "eglProjectionInit");
        if (mDeliverTexture) {
            mFrameBuffer = new EglFrameBuffer(mWidth, mHeight, false);
        } else {
            mImageReaderVertical = ImageReader.newInstance(mWidth, mHeight, // size
                    PixelFormat.RGBA_8888, // format
                    2);
            mImageReaderVertical.setOnImageAvailableListener(new ImageAvailableListener(), handler);

            mImageReaderHorizontal = ImageReader.newInstance(mHeight, mWidth, // size
                    PixelFormat.RGBA_8888, // format
                    2);
            mImageReaderHorizontal.setOnImageAvailableListener(new ImageAvailableListener(), handler);
            mWindowSurfaceVertical = new WindowSurface(mEglCore, mImageReaderVertical.getSurface());
            mWindowSurfaceHorizontal = new WindowSurface(mEglCore, mImageReaderHorizontal.getSurface());
        }
        mFullFrameBlit = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mTextureIdVertical = mFullFrameBlit.createTextureObject();
        mTextureVertical = new SurfaceTexture(mTextureIdVertical);
        mTextureVertical.setDefaultBufferSize(mWidth, mHeight);

        // On the texture path mWindowSurfaceVertical is still null here, and the listener only
        // uses it on the image path.
        mTextureVerticalListener = new TextureListenr("vertical", mTextureIdVertical, mWindowSurfaceVertical);
        mTextureVerticalListener.setOutSize(mWidth, mHeight);
        mTextureVertical.setOnFrameAvailableListener(mTextureVerticalListener);
        mGlSurfaceVertical = new Surface(mTextureVertical);

        mTextureIdHorizontal = mFullFrameBlit.createTextureObject();
        mTextureHorizontal = new SurfaceTexture(mTextureIdHorizontal);
        mTextureHorizontal.setDefaultBufferSize(mHeight, mWidth);
        mTextureHorizontalListener = new TextureListenr("Horizon", mTextureIdHorizontal, mWindowSurfaceHorizontal);
        // With portrait-only output the horizontal listener turns its h x w input by 90 degrees
        // into a w x h frame, so the consumer keeps seeing one size across rotations.
        if (mOnlyPortrait) {
            mTextureHorizontalListener.portraitTextureIn();
            mTextureHorizontalListener.setOutSize(mWidth, mHeight);
        } else {
            mTextureHorizontalListener.setOutSize(mHeight, mWidth);
        }

        mTextureHorizontal.setOnFrameAvailableListener(mTextureHorizontalListener);
        mGlSurfaceHorizontal = new Surface(mTextureHorizontal);
    }

    /**
     * Every step is null- or id-checked, so it can clean up the partial state left by a failed
     * start. GL texture ids are deleted before mFullFrameBlit is released because the deletion
     * goes through it, and ImageReader listeners are detached before close so no callback arrives
     * on a closed reader.
     */
    private void eglProjectionUninit() {
        Log.i(TAG, "eglProjectionUninit");
        if (mGlSurfaceVertical != null) {
            mGlSurfaceVertical.release();
            mGlSurfaceVertical = null;
        }
        if (mGlSurfaceHorizontal != null) {
            mGlSurfaceHorizontal.release();
            mGlSurfaceHorizontal = null;
        }
        if (mTextureVertical != null) {
            mTextureVertical.release();
            mTextureVertical = null;
        }
        if (mTextureHorizontal != null) {
            mTextureHorizontal.release();
            mTextureHorizontal = null;
        }
        if (mTextureIdVertical > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdVertical);
            mTextureIdVertical = 0;
        }
        if (mTextureIdHorizontal > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdHorizontal);
            mTextureIdHorizontal = 0;
        }
        if (mFrameBuffer != null) {
            mFrameBuffer.destroy();
            mFrameBuffer = null;
        }
        if (mFullFrameBlit != null) {
            mFullFrameBlit.release(true);
            mFullFrameBlit = null;
        }
        if (mWindowSurfaceVertical != null) {
            mWindowSurfaceVertical.release();
            mWindowSurfaceVertical = null;
        }
        if (mWindowSurfaceHorizontal != null) {
            mWindowSurfaceHorizontal.release();
            mWindowSurfaceHorizontal = null;
        }
        if (mImageReaderVertical != null) {
            mImageReaderVertical.setOnImageAvailableListener(null, null);
            mImageReaderVertical.close();
            mImageReaderVertical = null;
        }
        if (mImageReaderHorizontal != null) {
            mImageReaderHorizontal.setOnImageAvailableListener(null, null);
            mImageReaderHorizontal.close();
            mImageReaderHorizontal = null;
        }
    }

    /**
     * Runs the full start on the looper thread and blocks the caller for at most 1000 ms. Only
     * IllegalStateException is caught inside, and it stops the projection and unwinds the GL
     * objects. Any other exception surfaces as an ExecutionException from get and is printed. The
     * caller learns the outcome only through mStarted.
     */
    private void postStartProjection() {
        FutureTask ftask = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                try {
                    eglProjectionInit();

                    mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
                    // Seeds the cached rotation so checkRotation reacts only to later changes.
                    mRotation = mDisplay.getRotation();
                    Log.i(TAG, "init mRotation " + mRotation);
                    createVirtualDisplay();

                    mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                    // Without an orientation sensor, rotation changes are picked up only by the
                    // one-second polling thread from startProjection.
                    if (mOrientationChangeCallback.canDetectOrientation()) {
                        mOrientationChangeCallback.enable();
                    }

                    mStarted = true;
                } catch (IllegalStateException e) {
                    if (null != mMediaProjection) {
                        mMediaProjection.stop();
                    }
                    eglProjectionUninit();
                    e.printStackTrace();
                }
            }
        }, "complete");
        handler.post(ftask);
        try {
            ftask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the consent result can be stored before any instance is built; it persists across
     * instances and starts.
     */
    public static void setProjectionResult(int resultCode, Intent data) {
        Log.i(TAG, "Enter.setProjectionResult  resultCode " + resultCode);
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * Looks up the projection service, default display and its density, then starts the looper
     * thread and creates the base EGL context on it. Returns -1 if a service is missing or the
     * handler does not appear, otherwise 0. The orientation listener is created here but only
     * enabled by a successful start.
     */
    public int init() {
        Log.i(TAG, "Enter init");
        mProjectionManager =
                (MediaProjectionManager) mContext.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            Log.e(TAG, "mProjectionManager is null");
            return -1;
        }

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(TAG, "mWindowManager is null");
            return -1;
        }

        final DisplayMetrics metrics = new DisplayMetrics();
        mDisplay = windowManager.getDefaultDisplay();
        mDisplay.getMetrics(metrics);
        mDensityDpi = metrics.densityDpi;
        mOrientationChangeCallback = new OrientationChangeCallback(mContext);

        // The Handler is created inside the new thread after Looper.prepare, so every post targets
        // this thread.
        new Thread() {
            public void run() {
                // preparing a looper on current thread
                Looper.prepare();
                handler = new Handler();
                // loop the queue
                Looper.loop();
            }
        }.start();

        // Polls up to 100 times at 10 ms, about one second, for the thread to publish its handler.
        for (int i = 0; i < 100; i++) {
            if (handler != null) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
        }

        if (handler == null) {
            Log.e(TAG, "handler is null");
            return -1;
        }
        FutureTask ftask = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                eglContextInit();
            }
        }, "complete");
        handler.post(ftask);
        try {
            // Waits without a timeout, so init returns only after eglContextInit has run or
            // thrown.
            ftask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Called from TextureListenr with the framebuffer texture id, the output size and a type of 0.
     */
    public native void provideTextureFrame(int texId, int width, int height, int type, long nativeObj);

    /**
     * Called from ImageAvailableListener with the first plane's buffer and strides plus a rotation
     * in degrees.
     */
    public native void provideScreenFrame(int width, int height, ByteBuffer buf, int pixelStride, int rowStride,
            long nativeObj, int rotation);

    /**
     * Passes the EglCore context created in init to the client and returns the callback's result;
     * init must have succeeded first.
     */
    public int regEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter regEglClient");
        return callback.onEglContextChanged(mEglCore.getContext(), false);
    }

    /**
     * The teardown runnable is posted before quitSafely, which still runs messages already queued,
     * so eglContextUninit executes before the looper ends. handler is null afterwards, so no
     * method that posts work may be called again.
     */
    public void release() {
        Log.i(TAG, "Enter.release");
        handler.post(new Runnable() {
            @Override
            public void run() {
                eglContextUninit();
            }
        });
        mNativeObj = 0;
        handler.getLooper().quitSafely();
        handler = null;
        mOrientationChangeCallback = null;
        mProjectionStopCallback = null;
        mDisplayProjectionMatrix = null;
    }

    /**
     * Read when the next startProjection builds its GL objects; changing it during capture affects
     * per-frame branching only.
     */
    public void setDeliverFrameType(boolean deliverTexture) {
        mDeliverTexture = deliverTexture;
    }

    /**
     * Refuses to start without consent or while the previous stop's onStop has not yet arrived. On
     * success a thread calls checkRotation every second until mStarted turns false.
     */
    public int startProjection(int width, int height) {
        Log.i(TAG, "Enter.startProjection  width " + width + " height " + height);
        if (null == mResultData) {
            Log.e(TAG, "Not start projection yet...");
            return -1;
        }

        if (false == mOnStopCalled) {
            Log.e(TAG, "OnStop not called yet, internal state error");
            return -1;
        }

        mWidth = width;
        mHeight = height;
        mStarted = false;

        postStartProjection();
        // postStartProjection sets mStarted only when the whole start succeeds within its
        // one-second wait.
        if (false == mStarted) {
            Log.e(TAG, "startProjection timeout or failed");
            return -1;
        }

        new Thread() {
            public void run() {
                while (mStarted) {
                    checkRotation();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "sleep message =" + e.getMessage());
                    }
                }
            }
        }.start();
        return 0;
    }

    /**
     * mStarted is cleared first so the polling thread ends and both frame listeners and the image
     * listener drop frames before teardown begins.
     */
    public int stopProjection() {
        Log.i(TAG, "Enter.stopProjection");

        if (!mStarted) {
            Log.e(TAG, "not started yet");
            return -1;
        }

        mStarted = false;

        mTextureHorizontalListener.stop();
        mTextureVerticalListener.stop();

        if (null != mOrientationChangeCallback) {
            mOrientationChangeCallback.disable();
        }
        mStopSucceed = false;
        synchronized (mHandlerWait) {
            mHandlerWaitSecNotified = false;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != mMediaProjection) {
                        Log.i(TAG, "call stop");
                        // Cleared before stop so a startProjection racing with onStop is rejected.
                        mOnStopCalled = false;
                        mMediaProjection.stop();
                    }

                    eglProjectionUninit();
                    mStopSucceed = true;
                } catch (Exception e) {
                    Log.e(TAG, "stopProjection failed");
                    e.printStackTrace();
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitSecNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        // The flag is forced true after the first wait, so the loop runs at most once: the caller
        // waits until notified or 1000 ms pass. mStopSucceed then tells whether the runnable
        // finished in time.
        try {
            synchronized (mHandlerWait) {
                while (!mHandlerWaitSecNotified) {
                    mHandlerWait.wait(1000);
                    mHandlerWaitSecNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mStopSucceed) {
            return 0;
        } else {
            Log.e(TAG, "stopProjection timeout or failed");
            return -1;
        }
    }

    /**
     * Tells the client the shared context is gone by passing null, and returns the callback's
     * result.
     */
    public int unregEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter unregEglClient");
        return callback.onEglContextChanged(null, false);
    }

    /**
     * Handles frames from one SurfaceTexture: latches the frame, draws it through the shared blit
     * with an optional 90-degree turn, and delivers it according to mDeliverTexture.
     */
    public class TextureListenr implements SurfaceTexture.OnFrameAvailableListener {
        private int mTexureInID;
        private int mWidthOut;
        private int mHeightOut;
        private WindowSurface mWindowSurface;
        private boolean mPortrait = false;
        private boolean mStart = false;
        private String mName;

        public TextureListenr(String name, int texureInID, WindowSurface windowSurface) {
            mTexureInID = texureInID;
            mWindowSurface = windowSurface;
            mName = name;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surface) {
            try {
                // Latched before the start check, so frames arriving while this listener is idle
                // are still consumed rather than left queued.
                surface.updateTexImage();

                if (!mStart) {
                    return;
                }

                if (mPortrait) {
                    getMVP(mDisplayProjectionMatrix, 90, mWidthOut, mHeightOut);
                } else {
                    mDisplayProjectionMatrix = GlUtil.getIdentityMatrix();
                }

                // The single framebuffer is shared by both listeners and resized to this
                // listener's output size before each draw.
                if (mDeliverTexture) {
                    Log.i(TAG, "devliver Texture " + mName);
                    mFrameBuffer.resize(mWidthOut, mHeightOut);
                    mFrameBuffer.bind();
                    GLES20.glViewport(0, 0, mWidthOut, mHeightOut);
                    mFullFrameBlit.drawFrame(mTexureInID, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mFrameBuffer.unbind();
                    provideTextureFrame(mFrameBuffer.getTextureId(), mWidthOut, mHeightOut, 0, mNativeObj);
                } else {
                    // Draws to the EGL surface current on this thread; swapBuffers on the window
                    // surface queues the image into its ImageReader, which then fires
                    // onImageAvailable.
                    Log.i(TAG, "Deliver yuv " + mName);
                    GLES20.glViewport(0, 0, mWidthOut, mHeightOut);
                    mFullFrameBlit.drawFrame(mTexureInID, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    // Present the frame.
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }

        /**
         * Set only for the horizontal listener in portrait-only mode.
         */
        public void portraitTextureIn() {
            mPortrait = true;
        }

        public void setOutSize(int width, int height) {
            mWidthOut = width;
            mHeightOut = height;
        }

        /**
         * start and stop are toggled by createVirtualDisplay for the active orientation and by
         * stopProjection.
         */
        public void start() {
            mStart = true;
        }

        public void stop() {
            mStart = false;
        }
    }

    /**
     * Ignores the sensor angle and only asks checkRotation to compare the display rotation, so
     * frequent sensor events cost a comparison unless the rotation index changes.
     */
    public class OrientationChangeCallback extends OrientationEventListener {
        private OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            checkRotation();
        }
    }

    /**
     * Registered on the looper handler. onStop releases the virtual display, drops the projection
     * and sets mOnStopCalled, which permits the next startProjection.
     */
    public class MediaProjectionStopCallback extends MediaProjection.Callback {
        private MediaProjectionStopCallback() {
        }

        @Override
        public void onStop() {
            Log.i(TAG, "Enter.Call callback onStop");

            if (null != mVirtualDisplay) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mMediaProjection.unregisterCallback(this);
            mMediaProjection = null;

            mOnStopCalled = true;
        }
    }

    /**
     * Runs on the looper handler passed to setOnImageAvailableListener; frames arriving after
     * stopProjection cleared mStarted are ignored.
     */
    public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        private ImageAvailableListener() {
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            if (!mStarted) {
                return;
            }
            // Takes only the newest image and discards older ones; null means nothing is pending.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            Image.Plane[] planes = image.getPlanes();

            // Converts the rotation index to degrees; in portrait mode indices 2 and 3 add 90: 0
            // to 0, 1 to 90, 2 to 270, 3 to 0 (360 % 360).
            int oriate = mRotation * 90;
            if (mOnlyPortrait && ((mRotation / 2) != 0)) {
                oriate = (mRotation * 90 + 90) % 360;
            }

            Log.i(TAG, "scap: mRotation:" + mRotation + "," + "oriate:" + oriate);
            // RGBA_8888 images have a single plane; its row stride can exceed width x pixel
            // stride, so both strides are passed.
            provideScreenFrame(image.getWidth(), image.getHeight(), planes[0].getBuffer(), planes[0].getPixelStride(),
                    planes[0].getRowStride(), mNativeObj, oriate);

            // Returns the buffer to the reader, whose two-image limit would otherwise stall later
            // frames.
            image.close();
        }
    }
}
