/*
 * Opens an Android camera2 device, streams its frames into an OpenGL external texture, and passes
 * each frame on to native code and to optional display and pixel-buffer consumers. init starts a
 * dedicated looper thread whose Handler runs the camera callbacks and all GL work, posts EGL setup
 * to it, then opens the camera. startCapture, stopCapture and setPreviewSurface post their real
 * work to that thread and block on a FutureTask with a timeout. Each camera frame lands in a
 * SurfaceTexture; its listener hands it to TextureClient, which copies it into a framebuffer
 * texture, gives that to native code and forwards it to PreviewClient (draws to a display surface)
 * and ImageClient (draws into an ImageReader whose RGBA images go to native code).
 * mFrameProcessLock keeps teardown from running during frame processing, and static parameters
 * switch camera ids of 1000 or more to a direct open path.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Public calls come from the client thread, while the camera and GL work runs on the "CapLooper"
 * thread, so most state here is written on one thread and read on the other.
 */
public class HarmonyCaptureCamera2 {

    private static final String TAG = "hme_engine_java";

    private static final String java_version = "HME 3.0.1.26";

    /**
     * Set by mStateCallback when the open completes and cleared on error or disconnect; waitCamera
     * polls it before a capture session can be built.
     */
    private CameraDevice mCameraDevice;

    /**
     * Handler of the looper thread created in init; camera callbacks, the ImageReader listener and
     * every posted task run on it, which keeps all EGL and GLES calls on one thread.
     */
    private Handler mHandler;
    /**
     * Created in onConfigured and closed and nulled in doStopCapture; null means no repeating
     * request is active.
     */
    private CameraCaptureSession mCaptureSession=null;
    private CaptureRequest.Builder mPreviewBuilder;
    /**
     * Capture size chosen in startCapture; eglCapInit sizes the SurfaceTexture buffer, the
     * framebuffer and the ImageReader from these.
     */
    private int mCapWidth=0;
    private int mCapHeight=0;
    private int mCapFps=0;
    /**
     * Rotation in degrees from setPreviewRotation; getMVP only builds a transform for 0, 90, 180
     * and 270, and the value is also passed with every texture frame to native code.
     */
    private int mOrientation=0;
    // mAspectMode is 2: scale to fill the display (cropping), otherwise: fit inside the display.
    private int mAspectMode=2;
    /**
     * Drives horizontal mirroring in PreviewClient.getMVP; read from the camera characteristics
     * when the camera is opened.
     */
    private boolean mIsFaceFront=true;
    private ImageReader mImageReader=null;
    /**
     * Texture created by mFullFrameBlitExt that backs mTexture; zero means none exists, which
     * eglCapUninit relies on to avoid deleting it twice.
     */
    private int mTextureId;
    /**
     * Display target kept across start and stop; eglCapInit builds a PreviewClient from it at
     * start, and doSetPreview replaces that client while capture runs.
     */
    private Surface mPreviewSurface=null;

    private EglCore mEglCore = null;
    /**
     * Ext draws the camera's external texture into the framebuffer; 2D draws the framebuffer
     * texture onto display and reader surfaces.
     */
    private FullFrameRect mFullFrameBlitExt = null;
    private FullFrameRect mFullFrameBlit2D = null;

    /**
     * Small pbuffer surface that keeps the context current when no window surface is in use, such
     * as during teardown.
     */
    private OffscreenSurface mOffscreenSurface;
    private SurfaceTexture mTexture=null;
    /**
     * Surface wrapping mTexture; it is the only output of the capture session, so every camera
     * frame arrives through it.
     */
    private Surface mGlSurface=null;

    /**
     * Set by doStartCapture once session creation is requested and cleared by doStopCapture;
     * startCapture and stopCapture read it after their task to decide the return code.
     */
    private boolean mStarted=false;
    /**
     * Milliseconds allocateCamera waits for the availability callback: 3000 when called on the
     * main thread, 10000 otherwise.
     */
    private static final long OPEN_CAMERA_WAIT_TIME_MAIN_THREAD = 3000l;
    private static final long OPEN_CAMERA_WAIT_TIME_OTHER_THREAD = 10000;

    private CameraManager mCameraManager=null;
    /**
     * Filled from the camera characteristics just before the camera is opened; setPreviewBuilder
     * picks the AE frame-rate range from this array.
     */
    private Range<Integer>[] mFpsRanges;
    private int mMaxWidth;
    private int mMaxHeight;

    // used to wait for the camera to be opened
    private final Object mHandlerCreateWait = new Object();
    /**
     * Set in the finally block of onCameraAvailable under mHandlerCreateWait, so allocateCamera's
     * loop can tell a real notify from a spurious wakeup.
     */
    private boolean mHandlerCreateWaitNotified = false;
    /**
     * Id that onCameraAvailable waits for; reset to -1 once allocateCamera stops waiting so later
     * availability calls no longer match.
     */
    private int mCameraIdToOpen;
    /**
     * Remembered so getCaptureSize can query the output sizes of the camera chosen in init.
     */
    private int mAllocatedCameraId;
    /**
     * True while allocateCamera waits; onCameraAvailable clears it only after openCamera returns
     * without throwing, so a value still true afterwards means the open was not started.
     */
    private boolean mCameraNeedOpen;

    private ImageClient mImageClient=null;
    private PreviewClient mPreviewClient=null;
    /**
     * When true, eglCapInit builds an ImageReader path whose RGBA_8888 pixels go to
     * provideArgbFrame; read only at capture start.
     */
    private boolean mDeliverYUV = false;
    /**
     * Read on every frame in TextureClient, so changing it takes effect on the next frame.
     */
    private boolean mDeliverTexture = true;
    private TextureClient mTextureClient=null;
    /**
     * Recomputed in startCapture before TextureClient is built, since the framebuffer takes the
     * flag at construction.
     */
    private boolean mEnableMipmap=true;

    /**
     * Held by the frame listener for each frame and by eglCapUninit for all of its releases, so
     * clients and textures are never released in the middle of a frame.
     */
    private Object mFrameProcessLock = new Object();

    /**
     * Opaque native handle passed back unchanged on every native frame call.
     */
    private long mNativeClassInstance;

    /**
     * Static, so it is shared by every instance; ids of 1000 or more switch allocateCamera,
     * getCaptureSize, startCapture and setPreviewBuilder to their separate path.
     */
    private static int sWeldefenCameraId;
    private static int sCapWidth;
    private static int sCapHeight;
    private static int sCapFps;

    /**
     * Receives an RGBA image from the ImageReader path: plane 0's buffer with its pixel stride and
     * row stride.
     */
    public native void provideArgbFrame(int width, int height, ByteBuffer buffer, int strideX, int strideY, long lNativeClassInstance);
    /**
     * Receives the framebuffer texture id, its size and the current orientation for each frame.
     */
    public native void provideTextureFrame(int width, int height, int textureId, int textureTransform, long lNativeClassInstance);

    public HarmonyCaptureCamera2(long lNativeClassInstance) {
        Log.i(TAG, "enter HarmonyCaptureCamera2! java version:" + java_version);
        mNativeClassInstance = lNativeClassInstance;
    }

    /**
     * Draws each framebuffer texture onto the display surface with rotation, mirroring and aspect
     * handling.
     */
    public class PreviewClient extends EglFrameCallback {
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private WindowSurface mWindowSurface = null;
        private Surface mSurface;

        public PreviewClient(Surface previewSurface) {
            mSurface = previewSurface;
        }

        /**
         * Must run on the GL thread with mEglCore alive; the window surface shares that context
         * with the framebuffer, so the framebuffer texture is drawable here.
         */
        public void init(EglCore eglCore) {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        public void destroy() {
            mWindowSurface.release();
        }

        /**
         * Picks a quad size in pixels, then orients it. With orientation 0, mode 2, a 640x480
         * texture and a 1080x1920 display: 640*1920 > 1080*480, so scaleX = 1920*640/480 = 2560
         * and scaleY = 1920, filling the height and cropping the width. In fit mode the same input
         * gives scaleX = 1080, scaleY = 1080*480/640 = 810, leaving bars above and below. At 90
         * and 270 degrees display width and height swap roles in the tests because the quad is
         * rotated.
         */
        private void getMVP(float[] matrix, int dispW, int dispH) {
            float scaleX, scaleY;

            if (mOrientation % 180 != 0) {
                if (mAspectMode==2) {
                    if (mTextureWidth * dispW > dispH * mTextureHeight) {
                        scaleX = (float) (dispW * mTextureWidth) / (float) mTextureHeight;
                        scaleY = (float) dispW;
                    } else {
                        scaleX = (float) dispH;
                        scaleY = (float) (dispH * mTextureHeight) / (float) mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * dispW <= dispH * mTextureHeight) {
                        scaleX = (float) (dispW * mTextureWidth) / (float) mTextureHeight;
                        scaleY = (float) dispW;
                    } else {
                        scaleX = (float) dispH;
                        scaleY = (float) (dispH * mTextureHeight) / (float) mTextureWidth;
                    }
                }
            } else {
                if (mAspectMode==2) {
                    if (mTextureWidth * dispH > dispW * mTextureHeight) {
                        scaleX = (float) (dispH * mTextureWidth) / (float) mTextureHeight;
                        scaleY = (float) dispH;
                    } else {
                        scaleX = (float) dispW;
                        scaleY = (float) (dispW * mTextureHeight) / (float) mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * dispH <= dispW * mTextureHeight) {
                        scaleX = (float) (dispH * mTextureWidth) / (float) mTextureHeight;
                        scaleY = (float) dispH;
                    } else {
                        scaleX = (float) dispW;
                        scaleY = (float) (dispW * mTextureHeight) / (float) mTextureWidth;
                    }
                }

            }
            // The projection maps pixel coordinates with the origin at the bottom-left; the
            // model-view moves the quad to the display centre before rotating and scaling it.
            Matrix.orthoM(mProjectionM, 0, 0, dispW, 0, dispH, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, 0.5f * dispW, 0.5f * dispH, 0);
            // At 0 degrees Y is negated and X too for a front camera (mirroring); at 180 Y stays
            // positive and X is negated only for a back camera; 90 and 270 rotate by -90 and +90
            // about Z. Any other orientation leaves the quad unscaled.
            if (mOrientation==0) {
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront?-1:1) * 0.5f * scaleX, -0.5f * scaleY, 1.0f);
            }
            else if (mOrientation==90) {
                Matrix.rotateM(mModelViewM, 0, -90, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, 0.5f * scaleX, -0.5f * scaleY, 1.0f);
            }
            else if (mOrientation==180) {
                Matrix.scaleM(mModelViewM, 0, (!mIsFaceFront?-1:1) * 0.5f * scaleX, 0.5f * scaleY, 1.0f);
            }
            else if (mOrientation==270) {
                Matrix.rotateM(mModelViewM, 0, 90, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, 0.5f * scaleX, 0.5f * scaleY, 1.0f);
            }

            // Projection times model-view, so the model-view transform is applied to vertices
            // first.
            Matrix.multiplyMM(matrix,0, mProjectionM, 0, mModelViewM, 0);
        }

        @Override
        public void processFrame() {
            try {
                // Frames are skipped while the display surface is invalid; exceptions are logged
                // so a lost surface does not break the frame chain.
                if (mSurface.isValid()) {
                    if (mWindowSurface != null) {
                        // Each client owns its own window surface, so it must be made current
                        // before drawing or the draw would go to whichever surface was current
                        // before.
                        mWindowSurface.makeCurrent();
                        int viewportW = mWindowSurface.getWidth();
                        int viewportH = mWindowSurface.getHeight();
                        getMVP(mDisplayProjectionMatrix, viewportW, viewportH);
                        GLES20.glViewport(0, 0, viewportW, viewportH);
                        mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                        mWindowSurface.swapBuffers();
                        GlUtil.checkGlesError("draw done");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }
    }

    /**
     * Renders each framebuffer texture into the ImageReader's surface, making the GPU produce RGBA
     * images that mImageAvailable passes to native code.
     */
    public class ImageClient extends EglFrameCallback {
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private WindowSurface mWindowSurface = null;
        private Surface mSurface;

        public ImageClient(Surface imageSurface) {
            mSurface = imageSurface;
        }

        public void init(EglCore eglCore) {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        public void destroy() {
            mWindowSurface.release();
            // Nulled after release so processFrame stops drawing once the client has been
            // destroyed.
            mWindowSurface = null;
        }

        public void makeCurrent() {
            mWindowSurface.makeCurrent();
        }

        /**
         * Sizes the quad to the frame, centres it and negates Y, with no rotation or aspect
         * handling; a 640x480 frame in a 640x480 reader surface fills it exactly.
         */
        private void getMVP(float[] matrix, int dispW, int dispH) {
            Matrix.orthoM(mProjectionM, 0, 0, dispW, 0, dispH, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, 0.5f * dispW, 0.5f * dispH, 0);
            Matrix.scaleM(mModelViewM, 0, 0.5f * mTextureWidth,  0.5f * -mTextureHeight, 1.0f);
            Matrix.multiplyMM(matrix,0, mProjectionM, 0, mModelViewM, 0);
        }

        @Override
        public void processFrame() {
            try {
                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int viewportW = mWindowSurface.getWidth();
                    int viewportH = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, viewportW, viewportH);
                    GLES20.glViewport(0, 0, viewportW, viewportH);
                    mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }
    }

    /**
     * First stage for each camera frame: copies the external texture into an owned framebuffer
     * texture that native code and the other clients can use.
     */
    public class TextureClient extends EglFrameCallback {
        private EglFrameBuffer mFrameBuffer;

        public TextureClient(int width, int height) {
            mFrameBuffer = new EglFrameBuffer(width, height, mEnableMipmap);
        }

        public void destroy() {
            mFrameBuffer.destroy();
        }

        @Override
        public void processFrame() {
            // Resized per frame to the incoming frame size, so a change in frame size is absorbed
            // without rebuilding the client.
            mFrameBuffer.resize(mTextureWidth, mTextureHeight);
            mFrameBuffer.bind();

            GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
            // Identity matrices draw the full external texture straight into the framebuffer, with
            // no transform from the SurfaceTexture.
            mFullFrameBlitExt.drawFrame(mTextureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());

            // Mipmaps are regenerated after each draw and before unbinding, so they match the
            // frame just written.
            if (mEnableMipmap) {
                mFrameBuffer.generateMipmap();
            }
            mFrameBuffer.unbind();

            if (mDeliverTexture) {
                provideTextureFrame(mTextureWidth, mTextureHeight, mFrameBuffer.getTextureId(), mOrientation, mNativeClassInstance);
            }

            // The downstream clients receive the same framebuffer texture, not the camera texture,
            // and draw it with the 2D program.
            if (mPreviewClient != null) {
                mPreviewClient.onFrameAvailable(mFrameBuffer.getTextureId(), mTextureWidth, mTextureHeight, mOrientation, mTimeStamp);
            }
            if (mImageClient != null) {
                mImageClient.onFrameAvailable(mFrameBuffer.getTextureId(), mTextureWidth, mTextureHeight, mOrientation, mTimeStamp);
            }
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }
    }

    /**
     * Hands an external client the shared EGL context and mipmap flag and returns the client's
     * code; mEglCore must already exist, so eglContextInit must have run.
     */
    public int regEglClient(EglFrameCallback client) {
        int err = 0;
        Log.i(TAG, "Enter regEglClient");
        err = client.onEglContextChanged(mEglCore.getContext(), mEnableMipmap);
        return err;
    }

    /**
     * Passing a null context tells the client the shared context is going away.
     */
    public int unregEglClient(EglFrameCallback client) {
        Log.i(TAG, "Enter unregEglClient");
        return client.onEglContextChanged(null, false);
    }

    /**
     * Runs on the looper thread. The order matters: the device must exist, the GL objects and
     * mGlSurface must be built before the request can target it, and the session is then created
     * with mGlSurface as its only output.
     */
    private void doStartCapture() {
        try {
            if (0 != waitCamera()) {
                return;
            }
            eglCapInit();
            setPreviewBuilder();

            List<Surface> outputSurfaces = new ArrayList<Surface>();
            outputSurfaces.add(mGlSurface);
            // The surface must be both a session output and a request target, or no frames would
            // reach it.
            mPreviewBuilder.addTarget(mGlSurface);
            mCameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    Log.i(TAG, "capture session onConfigured");
                    mCaptureSession = session;
                    try {
                        // Frames now flow into mGlSurface until stopRepeating; the callbacks run
                        // on mHandler.
                        mCaptureSession.setRepeatingRequest(mPreviewBuilder.build(), mCaptureCallback, mHandler);
                    } catch (final CameraAccessException e) {
                        Log.e(TAG, "setRepeatingRequest exception");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "capture session onConfigureFailed");
                }

                @Override
                public void onReady(CameraCaptureSession session) {
                    super.onReady(session);
                }
            }, mHandler);
            // Set once session creation is requested, before onConfigured; a configure failure is
            // only logged and does not clear it.
            mStarted = true;
        } catch (CameraAccessException e) {
            Log.e(TAG, "Camera access exception");
        }
    }

    /**
     * Polls five times at 10 ms, so it gives the open about 50 ms to complete and returns -1 if no
     * device has arrived.
     */
    private int waitCamera() {
        int ret = 0;
        for (int i = 0; i < 5; i++) {
            if (mCameraDevice != null) {
                break;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait camera2 ready, but =" + e.getMessage());
                }
            }
        }
        if (mCameraDevice == null) {
            Log.e(TAG, "CameraDevice is null");
            ret = -1;
        }
        return ret;
    }

    /**
     * Handles per-frame results; completion and start do nothing, the other events are only
     * logged.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        }

        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        }

        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            Log.i(TAG, "Enter onCaptureProgressed");
        }

        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.i(TAG, "Enter onCaptureFailed");
        }

        public void onCaptureSequenceCompleted(CameraCaptureSession session,int sequenceId, long frameNumber) {
            Log.i(TAG, "Enter onCaptureSequenceCompleted");
        }

        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            Log.i(TAG, "Enter onCaptureSequenceAborted");
        }

        public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request,Surface target, long frameNumber) {
            Log.i(TAG, "Enter onCaptureBufferLost");
        }
    };

    private void eglCapUninit() {
        Log.i(TAG, "Enter eglCapUninit");

        // This is called after stop repeating, so we are in glthread
        mOffscreenSurface.makeCurrent();

        // We must clear the listener firstly!!!
        if(mTexture!=null) {
            mTexture.setOnFrameAvailableListener(null);
        }


        // The lock waits for any frame already being processed before clients and textures are
        // released.
        synchronized (mFrameProcessLock) {

            if (mPreviewClient != null) {
                mPreviewClient.destroy();
                mPreviewClient = null;
            }

            if (mImageClient != null) {
                mImageClient.destroy();
                mImageClient = null;
            }
            // Client window surfaces are released before the ImageReader and SurfaceTexture they
            // render into or read from; the texture id is deleted last, after the SurfaceTexture
            // that used it.
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mGlSurface != null) {
                mGlSurface.release();
                mGlSurface = null;
            }
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }
            if (mTextureClient != null) {
                mTextureClient.destroy();
                mTextureClient = null;
            }
            if (mTextureId > 0) {
                mFullFrameBlitExt.deleteTextureObject(mTextureId);
                mTextureId = 0;
            }
        }
    }

    /**
     * Runs on the looper thread after eglContextInit, with the capture size already chosen by
     * startCapture; it builds the consumers first and then the texture and SurfaceTexture that
     * feed them.
     */
    private void eglCapInit() {
        if (mDeliverYUV) {
            // Reader sized to the capture size with up to two images outstanding, delivering to
            // mImageAvailable on mHandler.
            mImageReader = ImageReader.newInstance(mCapWidth, mCapHeight, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(mImageAvailable, mHandler);
            mImageClient = new ImageClient(mImageReader.getSurface());
            mImageClient.init(mEglCore);
        }
        mTextureClient = new TextureClient(mCapWidth, mCapHeight);
        if(mPreviewSurface!=null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }

        mTextureId = mFullFrameBlitExt.createTextureObject();
        mTexture = new SurfaceTexture(mTextureId);
        // Makes the camera produce buffers of the chosen capture size for this surface.
        mTexture.setDefaultBufferSize(mCapWidth, mCapHeight);
        mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
                synchronized (mFrameProcessLock) {
                    // Checked under the lock because eglCapUninit nulls the client; a frame
                    // arriving after teardown is dropped.
                    if (null!=mTextureClient){
                        try{
                            // Wall-clock milliseconds taken before the texture update rather than
                            // a camera timestamp; with the scaling below, one second of wall time
                            // advances the value by 90000.
                            long timeStamp = System.currentTimeMillis();
                            // Latches the newest camera frame into mTextureId; it needs the
                            // context that owns that texture to be current.
                            surfaceTexture.updateTexImage();

                            // the timestamp is passed on scaled by 90
                            mTextureClient.onFrameAvailable(mTextureId, mCapWidth, mCapHeight, mOrientation, 90*timeStamp);

                        } catch (Exception e) {
                            Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                        }
                    }
                }
            }
        });
        mGlSurface = new Surface(mTexture);
    }

    /**
     * Device state callbacks, delivered on mHandler because openCamera is given that Handler.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            Log.i(TAG, "Enter. StateCallback onOpened");
            mCameraDevice = camera;
        }
        @Override
        public void onError(CameraDevice camera, int error) {
            Log.i(TAG, "Enter. StateCallback  onError: " + error);
            camera.close();
            mCameraDevice = null;
        }
        @Override
        public void onDisconnected(CameraDevice camera) {
            Log.i(TAG, "Enter. StateCallback onDisconnected");
            camera.close();
            mCameraDevice=null;
        }
    };

    /**
     * Builds the preview request, sets auto 3A for ids below 1000 and picks an AE frame-rate
     * range. Among ranges whose upper bound is at least the target, the smallest gap wins and ties
     * go to the higher lower bound. Target 25 with [15,15], [15,30], [30,30]: the first is
     * skipped, [15,30] gives gap 5, [30,30] ties at 5 with a higher lower bound, so [30,30] is
     * used. If no range qualifies, range 0 is used.
     */
    private void setPreviewBuilder() throws CameraAccessException {
        // Create a preview request
        mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        int cameraId;
        try {
            cameraId = Integer.parseInt(mCameraDevice.getId());
        } catch(NumberFormatException ex){
            // non-numeric camera id, fall back to 0
            cameraId = 0;
            Log.e(TAG, "NumberFormatException, cameraid is " + mCameraDevice.getId());
        }

        // Ids of 1000 or more keep the template's defaults for the control, AE, AWB and AF modes.
        if(cameraId < 1000){
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        }
        else{
            Log.i(TAG, "cameraid is larger than 1000, actually: " + cameraId);
        }

        int targetFps = mCapFps;
        int minGap = 30;
        int bestId = 0;
        for(int i=0;i<mFpsRanges.length;i++) {
            Range<Integer> fpsRange = mFpsRanges[i];
            if(targetFps <= fpsRange.getUpper()) {
                int gap = fpsRange.getUpper() - targetFps;
                if(gap <minGap) {
                    minGap = gap;
                    bestId = i;
                }
                else if(gap==minGap) {
                    if(fpsRange.getLower()>mFpsRanges[bestId].getLower()){
                        bestId = i;
                    }
                }
            }
        }

        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,mFpsRanges[bestId]);
        Log.i(TAG, "cameraid : " + cameraId + ", range [" + mFpsRanges[bestId].getLower() + ", " + mFpsRanges[bestId].getUpper() + "]");
    }

    /**
     * Registered on mHandler by allocateCamera; registration brings a call for each camera already
     * available, and this opens the one whose id matches.
     */
    private CameraManager.AvailabilityCallback mAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            Log.i(TAG, "Enter onCameraAvailable " + cameraId);

            // Ignores calls once the open has been started, and calls for any other id.
            if (!mCameraNeedOpen) {
                return;
            }

            if (!cameraId.equals(Integer.toString(mCameraIdToOpen))) {
                return;
            }

            try {

                Log.i(TAG, "Start process "+cameraId);

                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                mFpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                mMaxWidth = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).right;
                mMaxHeight = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).bottom;

                mIsFaceFront = Camera2Characteristic.isFaceFront(mCameraManager, cameraId);
                mCameraManager.openCamera(cameraId, mStateCallback, mHandler);
                // Cleared only after openCamera returns without throwing, so allocateCamera can
                // tell that the open was at least started.
                mCameraNeedOpen = false;

            } catch (CameraAccessException e) {
                Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e(TAG, "NULL PointerEx");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught exception, so the waiting thread is always
                // woken when the matching id appears.
                synchronized (mHandlerCreateWait) {
                    mHandlerCreateWaitNotified = true;
                    Log.i(TAG, "notify wait open camera thread");
                    mHandlerCreateWait.notifyAll();
                }
            }
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            Log.w(TAG, "Enter onCameraUnavailable " + cameraId);
        }
    };

    /**
     * Returns 0 when an open was started, -2 without a camera manager and -3 on failure.
     * openCamera is asynchronous, so success only means the request was made; the device arrives
     * later in mStateCallback and waitCamera polls for it.
     */
    private int allocateCamera(int cameraId, Context context) {
        Log.i(TAG, "Enter allocateCamera. id " + cameraId);
        mAllocatedCameraId = cameraId;

        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (null == mCameraManager){
            Log.e(TAG, "get camera manager failed");
            return -2;
        }
        int ret = 0;
        // Ids of 1000 or more are opened directly without waiting for availability, and are
        // treated as not front-facing.
        if(sWeldefenCameraId >= 1000) {
            try {
                String id = Integer.toString(sWeldefenCameraId);
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(id);
                mFpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                mMaxWidth = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).right;
                mMaxHeight = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).bottom;

                mIsFaceFront = false;
                Log.e(TAG, "w: " + mMaxWidth + "h: " + mMaxHeight + "id: " + sWeldefenCameraId);
                mCameraManager.openCamera(id, mStateCallback, mHandler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
                e.printStackTrace();
                ret = -3;
            } catch (NullPointerException e) {
                Log.e(TAG, "NULL PointerEx");
                e.printStackTrace();
                ret = -3;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ret = -3;
            }
        } else {

            // Reset before registering so a true value left by an earlier call cannot skip this
            // wait.
            synchronized (mHandlerCreateWait) {
                mHandlerCreateWaitNotified = false;
            }
            mCameraNeedOpen = true;
            mCameraIdToOpen = cameraId;
            // the availability callback runs on the capture looper
            mCameraManager.registerAvailabilityCallback(mAvailabilityCallback, mHandler);

            try {

                synchronized (mHandlerCreateWait) {

                    while (!mHandlerCreateWaitNotified) {
                        long waitTime = 0;
                        // The wait is 3000 ms on the main thread and 10000 ms on any other thread.
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            // Main thread
                            waitTime = OPEN_CAMERA_WAIT_TIME_MAIN_THREAD;
                        } else {
                            waitTime = OPEN_CAMERA_WAIT_TIME_OTHER_THREAD;
                        }
                        Log.i(TAG, "open camera wait time: " + waitTime);

                        mHandlerCreateWait.wait(waitTime);
                        mHandlerCreateWaitNotified = true; // stop waiting after one timeout even if the camera
                        // callback was never called.
                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The availability callback stays registered until destroy, so the id is cleared to
            // stop later calls from opening the camera again.
            mCameraIdToOpen = -1;
            if (mCameraNeedOpen) { // means camera opening failed
                ret = -3;
            }
            mCameraNeedOpen = false;
        }
        return ret;
    }


    /**
     * Posted by init to run on the looper thread; the context is made current on the offscreen
     * surface so both blit programs are created in it.
     */
    private void eglContextInit() {
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);

        mOffscreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffscreenSurface.makeCurrent();
        mFullFrameBlitExt = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlit2D = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

    }

    /**
     * Programs are released while the context is still current; the context is then detached
     * before the offscreen surface and the core are released.
     */
    private void eglContextUninit() {
        Log.i(TAG, "Enter eglContextUninit");
        if (mFullFrameBlitExt != null) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }
        if (mFullFrameBlit2D != null) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }
        if(mEglCore!=null) {
            mEglCore.makeNothingCurrent();
        }
        if (mOffscreenSurface != null) {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Switches to the offscreen surface before destroying the old window surface, so the context
     * is not left current on a surface being released; a null surface simply ends the on-screen
     * drawing.
     */
    private void doSetPreview() {
        if(mPreviewClient!=null) {
            mOffscreenSurface.makeCurrent();
            mPreviewClient.destroy();
            mPreviewClient = null;
        }
        if(mPreviewSurface!=null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }
    }

    /**
     * Runs on mHandler; acquireLatestImage drops older images, and closing the image afterwards
     * gives the buffer back to the two-image reader.
     */
    private ImageReader.OnImageAvailableListener mImageAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image img = reader.acquireLatestImage();
            if (img == null) {
                return;
            }

            final Image.Plane[] pRGB = img.getPlanes();
            provideArgbFrame(img.getWidth(), img.getHeight(), pRGB[0].getBuffer(),
                    pRGB[0].getPixelStride(), pRGB[0].getRowStride(), mNativeClassInstance);

            img.close();
        }
    };

    /**
     * Stops the repeating request and closes the session before the GL teardown, so the camera
     * stops writing into mGlSurface before it is released. If an exception is thrown, mStarted
     * stays true and stopCapture reports failure.
     */
    private void doStopCapture() {
        try {
            if (mCaptureSession != null) {
                mCaptureSession.stopRepeating();
                mCaptureSession.close();
                mCaptureSession = null;
            }

            eglCapUninit();

            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            mStarted = false;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.i(TAG, "stopCapture exception");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i(TAG, "stopCapture exception 2");
        }
    }
    /**
     * Sizes are sorted by width, then height. The first size covering both requested dimensions is
     * used, else the largest width. With no size list the requested size is used as is. The list
     * is read for the camera that allocateCamera opens.
     */
    private Size getCaptureSize( int width, int height){
        Size captureSize = null;
        Size []allSizes = null;
        try{
            // Queries the same camera that allocateCamera opened.
            String id = Integer.toString(sWeldefenCameraId >= 1000 ? sWeldefenCameraId : mAllocatedCameraId);
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(id);
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            allSizes = map.getOutputSizes(SurfaceHolder.class);
        } catch (CameraAccessException e) {
            Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
        } catch (NullPointerException e) {
            Log.e(TAG, "NULL PointerEx");
        }  catch (IllegalArgumentException e) {
            Log.e(TAG, "has IllegalArgumentException");
        }

        // Any failure above leaves allSizes null, so the requested size is used as is.
        if((null == allSizes) || (allSizes.length == 0)) {
            Log.e(TAG,"get supported capture size fail!");
            captureSize = new Size(width,height);
        } else {
            Arrays.sort(allSizes, new Comparator<Size>() {
                @Override
                public int compare(Size size, Size size2) {
                    int diff = size.getWidth() - size2.getWidth();
                    if (0 != diff) {
                        return diff;
                    } else {
                        return size.getHeight() - size2.getHeight();
                    }
                }
            });
            // With 640x480, 1280x720 and 1920x1080 available, a 1000x700 request gives 1280x720; a
            // 4000x3000 request finds nothing and falls back to 1920x1080.
            for (Size size : allSizes) {
                if (size.getHeight() >= height && size.getWidth() >= width) {
                    captureSize = size;
                    break;
                }
            }

            if (null == captureSize) {
                captureSize = allSizes[allSizes.length - 1];
            }
        }
        return captureSize;
    }

    /**
     * @param cameraId
     * @param context
     * @return 0 on success, negative on failure
     * @Desc init
     */
    public int init(final int cameraId, final Context context) {
        Log.i(TAG, "Enter. init");
        // The looper thread's Handler is published through mHandler, which this thread polls up to
        // 100 times at 10 ms, about one second, before giving up with -1.
        Thread cbThread = new Thread() {
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        cbThread.setName("CapLooper");
        cbThread.start();

        for (int i=0; i < 100; i++) {
            if (null != mHandler) {
                break;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }

        }
        if (null == mHandler) {
            return -1;
        }

        // EGL setup is queued first on the looper, so camera callbacks registered by
        // allocateCamera on the same looper run after it.
        mHandler.post(new Runnable() {
            public void run() {
                eglContextInit();
            }
        });

        return allocateCamera(cameraId, context);
    }

    /**
     * @return 0
     * @Desc destroy camera instance
     */
    public int destroy() {
        Log.i(TAG, "Enter. destroy");
        mCameraManager.unregisterAvailabilityCallback(mAvailabilityCallback);
        try {
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        } catch (IllegalStateException e) {
            Log.i(TAG, "mCameraDevice close failed");
        }

        mHandler.post(new Runnable() {
            public void run() {
                eglContextUninit();
            }
        });
        mHandler.getLooper().quitSafely();
        Log.i(TAG, "destroy succeed");
        return 0;
    }

    /**
     * @param surface :the surface to get preview
     * @return void
     * @Desc set preview surface
     */
    public void setPreviewSurface(final Surface surface) {
        Log.i(TAG, "enter setPreviewSurface");
        mPreviewSurface = surface;

        if (!mStarted) {
            return;
        }

        FutureTask<String> doSetPreviewTask = new FutureTask<String>(
                new Runnable() {
                    public void run(){
                        doSetPreview();
                    }
                },
                "complete");

        mHandler.post(doSetPreviewTask);

        try {
            doSetPreviewTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }

    }

    /**
     * Read by getMVP and TextureClient on each frame, so a new value applies from the next frame.
     */
    public void setPreviewRotation(int rotation) {
        Log.i(TAG, "Enter setPreviewRotation: "+ rotation);
        mOrientation=rotation;
    }

    /**
     * @param mode 2: scale to fill the display (cropping); otherwise: fit inside the display
     * @Desc Set the display mode
     */
    public int setDisplayMode(int mode) {
        Log.i(TAG, "Enter setDisplayMode mode = " + mode);
        mAspectMode = mode;
        return 0;
    }

    /**
     * @param width :The width you need
     * @param height :The height you need
     * @param fps : The framerate you need
     * @return success?0:-1
     * @Desc start capture
     */
    public int startCapture(int width, int height, int fps) {
        Log.i(TAG, "Enter startCapture, width * height: " + width + " * " + height + " ,fps: " + fps);

        Size realSize = getCaptureSize(width,height);
        mCapWidth = realSize.getWidth();
        mCapHeight = realSize.getHeight();
        Log.i(TAG, "real resolution, width * height: " + mCapWidth + " * " + mCapHeight );
        if(sWeldefenCameraId >= 1000) {
            mCapWidth = sCapWidth;
            mCapHeight = sCapHeight;
            mCapFps = sCapFps;
            Log.i(TAG, "after width * height: " + mCapWidth + " * " + mCapHeight + " ,fps: " + fps);
        }

        mCapFps = fps;

        mEnableMipmap = (mCapWidth*mCapHeight > 640*480);

        FutureTask<String> startCaptureTask = new FutureTask<String>(
                new Runnable() {
                    public void run() {
                        doStartCapture();
                    }
                },
                "complete");
        mHandler.post(startCaptureTask);
        String isComplete = "";
        try {
            if(sWeldefenCameraId>=1000) {
                isComplete = startCaptureTask.get(3000l, TimeUnit.MILLISECONDS);
            }
            else{
                isComplete = startCaptureTask.get(DeviceInfo.getCaptureWaitTime(), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }

        if (!mStarted || !isComplete.equals("complete")) {
            Log.e(TAG, "startCapture timeout or failed");
            return -1;
        }

        Log.i(TAG, "startCapture succeed");
        return 0;
    }

    /**
     * mDeliverYUV only takes effect at the next startCapture, while mDeliverTexture is read on
     * every frame.
     */
    public void setDeliverFrameType(boolean deliverYUV, boolean deliverTexture){
        mDeliverYUV = deliverYUV;
        mDeliverTexture = deliverTexture;
    }
    /**
     * @return success?0:-1
     * @Desc stop capture
     */
    public int stopCapture() {
        Log.i(TAG, "Enter. stopcapture");
        FutureTask<String> stopCaptureTask = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                doStopCapture();
            }
        }, "complete");
        mHandler.post(stopCaptureTask);
        String isComplete = "";
        try {
            isComplete = stopCaptureTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }


        if (mStarted || !isComplete.equals("complete")) {
            Log.e(TAG, "stopCapture timeout or failed");
            return -1;
        }

        Log.i(TAG, "stopCapture succeed");
        return 0;
    }

    public static int getWeldefenCameraId() {
        Log.e(TAG, "getWeldefenCameraId: " + sWeldefenCameraId);
        return sWeldefenCameraId;
    }

    /**
     * Static and shared by all instances; must be called before init and startCapture, which read
     * these values for the camera choice, the size and the wait time.
     */
    public static void setWeldefenCameraParam(int weldeFenId, int width, int height, int fps) {
        sWeldefenCameraId = weldeFenId;
        sCapWidth = width;
        sCapHeight = height;
        sCapFps = fps;

        Log.e(TAG, "setWeldefenCameraId: " + sWeldefenCameraId);
    }
}
