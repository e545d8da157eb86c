/*
 * Captures frames from a legacy android.hardware.Camera into an external texture through a
 * SurfaceTexture, then on a dedicated looper thread redraws each frame into a 2D framebuffer
 * texture that goes to native code and, when present, to a preview window and an RGBA ImageReader
 * whose pixels also go to native code. init starts the looper thread and posts EGL context
 * creation to it. startCapture and stopCapture post their work to the same thread and block the
 * caller until it signals or a timeout passes. uninit posts EGL teardown and quits the looper.
 * Settings such as the delivery types and the preview surface take effect when read by the next
 * startCapture.
 */
package com.huawei.videoengine;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class HarmonyCaptureCamera1
{
    private static boolean DEBUG = true;
    private final static String TAG = "hme-video";
    private final static String java_version = "HME 3.0.1.26";
    private static int LOGLEVEL = 2;
    private final static String model = Build.MODEL;

    /**
     * Rotation in degrees from setPreviewRotation, read on every frame; PreviewClient applies a
     * rotation and scale only for 0, 90, 180 and 270, and the value is also passed to native code
     * with each texture.
     */
    private int mOrientation;
    /**
     * Set in the constructor when the camera id contains "Facing front"; it flips the mirroring
     * sign of the preview at orientations 0 and 180.
     */
    private boolean mIsFaceFront;

    private HarmonyCaptureCamera1.TextureClient mTextureClient;

    /**
     * A 180x180 offscreen surface, kept so the shared context can be made current when no window
     * surface is, for example while window surfaces are being released.
     */
    private OffscreenSurface mOffscreenSurface;
    /**
     * Read only by eglCapInit, so it must be set before startCapture; when true an RGBA_8888
     * ImageReader and an ImageClient drawing into it are created.
     */
    private boolean mDeliverYUV;
    /**
     * Read per frame by TextureClient to decide whether provideTextureFrame is called.
     */
    private boolean mDeliverTexture = true;

    /**
     * Overwritten by startCapture from the frame size and read when TextureClient builds its
     * framebuffer, so the value from the latest start applies.
     */
    private boolean mEnableMipmap = true;
    /**
     * Opaque handle from the constructor, handed back unchanged to both native delivery methods.
     */
    private long mNativeInstance;

    private String mCameraName;

    /**
     * Renders the 2D frame texture into the ImageReader's surface at texture size, flipped
     * vertically, so the reader yields RGBA images of each frame.
     */
    public class ImageClient extends EglFrameCallback
    {
        private WindowSurface mWindowSurface;
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private Surface mSurface;

        public ImageClient(android.view.Surface surface)
        {
            mSurface = surface;
        }

        /**
         * Builds a pixel-space orthographic projection, then moves the origin to the view centre
         * and scales by half the texture size, so a quad spanning -1..1 covers exactly the
         * texture's width and height in pixels; the negative y scale flips it vertically. With a
         * 1280x720 view and texture, the quad fills the view exactly.
         */
        private void getMVP(float[] mvp, int viewWidth, int viewHeight) {

            Matrix.orthoM(mProjectionM, 0,
                    0, viewWidth,
                    0, viewHeight,
                    -1, 1);

            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, viewWidth / 2.0f, viewHeight / 2.0f, 0.0f);
            Matrix.scaleM(mModelViewM, 0, mTextureWidth / 2.0f, -mTextureHeight / 2.0f, 1.0f);

            Matrix.multiplyMM(mvp, 0, mProjectionM, 0, mModelViewM, 0);
        }

        /**
         * Creates a window surface on the shared EglCore around the given Surface and makes it
         * current.
         */
        public void init(EglCore eglCore)
        {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        /**
         * eglCapUninit makes the offscreen surface current before calling this, so the context is
         * not left bound to the window surface being released.
         */
        public void destroy()
        {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        /**
         * Makes this window surface current, sizes the viewport to it, draws with the 2D program
         * and swaps; any exception is logged and that frame is dropped.
         */
        public void processFrame()
        {
            try {
                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int surfaceWidth = mWindowSurface.getWidth();
                    int surfaceHeight = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, surfaceWidth, surfaceHeight);

                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

                    mFullFrameBlit2D.drawFrame(
                            mTextureId,
                            mDisplayProjectionMatrix,
                            GlUtil.getIdentityMatrix());

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }

        public void makeCurrent()
        {
            mWindowSurface.makeCurrent();
        }

        public int onEglContextChanged(EGLContext old, boolean mipmap) {
            return 0;
        }
    }

    /**
     * Renders the 2D frame texture into the preview surface, rotated by mOrientation, mirrored for
     * the front camera, and fitted according to mAspectMode.
     */
    public class PreviewClient extends EglFrameCallback
    {
        private WindowSurface mWindowSurface;
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private Surface mSurface;

        public PreviewClient(android.view.Surface surface)
        {
            mSurface = surface;
        }

        /**
         * Computes the drawn quad size vtWidth x vtHeight. Mode 2 scales so the frame covers the
         * whole view, cropping overflow; any other mode scales so the whole frame fits, leaving
         * bars. For 90 and 270 the view sides are swapped in the comparisons because the quad is
         * rotated. For example, a 1280x720 texture in a 1080x1080 view at orientation 0: mode 2
         * gives 1920x1080 (420 pixels cropped each side); otherwise 1080x607.5.
         */
        private void getMVP(float[] mvp, int viewWidth, int viewHeight) {

            float vtWidth=0;
            float vtHeight=0;

            // Orientations that are not multiples of 180 take the swapped-axis branch, so vtWidth
            // ends up spanning the view height after rotation.
            if (mOrientation % 180 != 0) {
                if (mAspectMode == 2) {
                    if (mTextureWidth * viewWidth > viewHeight * mTextureHeight){
                        vtWidth = (float) (mTextureWidth * viewWidth) / mTextureHeight;
                        vtHeight = viewWidth;
                    }else {
                        vtWidth = viewHeight;
                        vtHeight = (float) (mTextureHeight * viewHeight) / mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * viewWidth <= viewHeight * mTextureHeight) {
                        vtWidth = (float) (mTextureWidth * viewWidth) / mTextureHeight;
                        vtHeight = viewWidth;
                    } else{
                        vtWidth = viewHeight;
                        vtHeight = (float) (mTextureHeight * viewHeight) / mTextureWidth;
                    }
                }
            } else {
                if (mAspectMode == 2) {
                    if (mTextureWidth * viewHeight > viewWidth * mTextureHeight){
                        vtWidth = (float) (mTextureWidth * viewHeight) / mTextureHeight;
                        vtHeight = viewHeight;
                    }else {
                        vtWidth = viewWidth;
                        vtHeight = (float) (mTextureHeight * viewWidth) / mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * viewHeight <= viewWidth * mTextureHeight) {
                        vtWidth = (float) (mTextureWidth * viewHeight) / mTextureHeight;
                        vtHeight = viewHeight;
                    } else{
                        vtWidth = viewWidth;
                        vtHeight = (float) (mTextureHeight * viewWidth) / mTextureWidth;
                    }
                }

            }

            Matrix.orthoM(mProjectionM, 0,
                    0, viewWidth,
                    0, viewHeight,
                    -1, 1);

            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, viewWidth / 2.0f, viewHeight / 2.0f, 0.0f);

            // Each orientation applies its own rotation and sign pattern; any orientation other
            // than these four leaves only the translation in the model-view matrix.
            if (mOrientation == 90) {
                Matrix.rotateM(mModelViewM, 0, -90.0f, 0.0f, 0.0f, 1.0f);
                Matrix.scaleM(mModelViewM, 0, vtWidth / 2.0f, -vtHeight / 2.0f, 1.0f);
            }
            else if (mOrientation == 270) {
                Matrix.rotateM(mModelViewM, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                Matrix.scaleM(mModelViewM, 0, vtWidth / 2.0f, vtHeight / 2.0f, 1.0f);
            }
            else if (mOrientation == 0){
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? -1.0f : 1.0f) * vtWidth / 2.0f, -vtHeight / 2.0f, 1.0f);
            }
            else if (mOrientation == 180){
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? 1.0f : -1.0f) * vtWidth / 2.0f, vtHeight / 2.0f, 1.0f);
            }

            Matrix.multiplyMM(mvp, 0, mProjectionM, 0, mModelViewM, 0);
        }

        /**
         * Wraps the preview Surface in a window surface on the shared EglCore and makes it
         * current.
         */
        public void init(EglCore eglCore)
        {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        public void destroy()
        {
            mWindowSurface.release();
        }

        public void processFrame()
        {
            try {
                // Skips the frame when the preview Surface is no longer valid, so no window
                // surface is made current on a surface that cannot be drawn.
                if (!mSurface.isValid()) {
                    return;
                }

                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int surfaceWidth = mWindowSurface.getWidth();
                    int surfaceHeight = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, surfaceWidth, surfaceHeight);

                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

                    mFullFrameBlit2D.drawFrame(
                            mTextureId,
                            mDisplayProjectionMatrix,
                            GlUtil.getIdentityMatrix());

                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }

        public int onEglContextChanged(EGLContext old, boolean mipmap) {
            return 0;
        }
    }

    /**
     * Copies the camera's external texture into a 2D texture in its own framebuffer, then hands
     * that 2D texture to native code and to the preview and image clients.
     */
    public class TextureClient extends EglFrameCallback
    {
        private EglFrameBuffer mFrameBuffer;

        /**
         * The framebuffer starts at the capture size and reads mEnableMipmap now, which is why
         * startCapture sets that flag before posting eglCapInit.
         */
        public TextureClient(int width, int height)
        {
            mFrameBuffer = new EglFrameBuffer(width, height, mEnableMipmap);
        }

        public void destroy()
        {
            mFrameBuffer.destroy();
        }

        public void processFrame()
        {
            // Resized every frame to the current texture size, so a size change is picked up
            // without rebuilding the client.
            mFrameBuffer.resize(mTextureWidth, mTextureHeight);
            mFrameBuffer.bind();

            GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);

            // The external-texture program samples the camera texture, which a 2D program cannot
            // read directly.
            mFullFrameBlitExt.drawFrame(mTextureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());

            if (mEnableMipmap)
                mFrameBuffer.generateMipmap();

            // Unbound before delivery so the consumers below draw to their own surfaces rather
            // than into this framebuffer.
            mFrameBuffer.unbind();

            // notify callback texture
            if (mDeliverTexture)
            {
                provideTextureFrame(
                        mTextureWidth,
                        mTextureHeight,
                        mFrameBuffer.getTextureId(),
                        mOrientation,
                        mNativeInstance);
            }

            // The preview and image clients receive the converted 2D texture, not the camera
            // texture, which is why they draw with the 2D program.
            if (mPreviewClient != null)
                mPreviewClient.onFrameAvailable(
                        mFrameBuffer.getTextureId(),
                        mTextureWidth,
                        mTextureHeight,
                        mOrientation,
                        mTimeStamp);

            if (mImageClient != null)
            {
                mImageClient.onFrameAvailable(
                        mFrameBuffer.getTextureId(),
                        mTextureWidth,
                        mTextureHeight,
                        mOrientation,
                        mTimeStamp);
            }
        }

        public int onEglContextChanged(EGLContext old, boolean mipmap) {
            return 0;
        }
    }

    /**
     * Passes the shared EGL context and mipmap flag to the client so it can set itself up against
     * it; the result is the client's own return value.
     */
    public int regEglClient(EglFrameCallback client) {
        Log.i(TAG, "Enter regEglClient");
        return client.onEglContextChanged(mEglCore.getContext(), mEnableMipmap);
    }

    /**
     * Signals detachment by passing a null context and no mipmap.
     */
    public int unregEglClient(EglFrameCallback client) {
        Log.i(TAG, "Enter unregEglClient");
        return client.onEglContextChanged(null, false);
    }

    /**
     * Switches torch mode under the static capture lock; returns -1 when no camera is open or when
     * reading or applying the parameters throws, and 0 otherwise.
     */
    public int openFlashLight(boolean open)
    {
        Log.d(TAG, "OpenFlashLight:" + open);
        captureSysLock.lock();
        try
        {
            if (mCamera == null)
            {
                Log.e(TAG, "Camera not initialized!");
                return -1;
            }
            Camera.Parameters params = mCamera.getParameters();
            if(open)
            {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                Log.e(TAG, "open device FlashLight!");
            }
            else
            {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                Log.e(TAG, "close device FlashLight!");
            }
            mCamera.setParameters(params);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed to OpenFlashLight");
            Log.e(TAG, "Message" + ex.getMessage());
            return -1;
        }
        finally
        {
            captureSysLock.unlock();
        }
        return 0;
    }
    
    /**
     * Stores the aspect mode read by PreviewClient on the next frame: 2 fills the view and crops;
     * any other value fits the whole frame.
     */
    public int setDisplayMode(int mode)
    {
        Log.i(TAG, "Enter setDisplayMode mode = " + mode);
        mAspectMode = mode;
        return 0;
    }

    /**
     * Only stores the rotation; it is applied from the next frame on, both for drawing the preview
     * and for the value passed to native code.
     */
    public int setPreviewRotation(int rotation)
    {
        if (LogFile.isOpenLogcat()) {
            Log.i(TAG, "SetPreviewRotation start, rotation=" + rotation);
        }
        mOrientation = rotation;
        return 0;
    }

    /**
     * Sets up capability, native handle and camera name under the static lock shared by all
     * instances; the front-camera flag comes from a substring match on the id.
     */
    @SuppressWarnings("deprecation")
    public HarmonyCaptureCamera1(String id, long nativeObject)
    {
        if (LogFile.isOpenLogcat()) {
            Log.i(TAG, "java version:" + java_version);
            Log.i(TAG, "Enter HarmonyCaptureCamera1. name " + id);
        }

        captureSysLock.lock();
        try {
            mCapability = new CaptureCapabilityAndroid();
            mNativeInstance = nativeObject;
            mCameraName = id;
            mIsFaceFront = id.contains("Facing front") ? true : false;
        }
        finally {
            captureSysLock.unlock();
        }
    }

    private ImageReader mImageReader = null;
    /**
     * Registered with mHandler, so it runs on the capture looper thread. acquireLatestImage drops
     * older pending images and returns null when none are queued. Plane 0's buffer is passed with
     * its strides, and the image is closed only after the native call returns, since the buffer is
     * valid only until then.
     */
    private ImageReader.OnImageAvailableListener mImageAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            Image image = imageReader.acquireLatestImage();
            if(image == null)
                return;
            
            Image.Plane[] planes = image.getPlanes();
            provideArgbFrame(
                    image.getWidth(),
                    image.getHeight(),
                    planes[0].getBuffer(),
                    planes[0].getPixelStride(),
                    planes[0].getRowStride(),
                    mNativeInstance);

            image.close();
        }
    };

    private EglCore mEglCore = null;
    private FullFrameRect mFullFrameBlitExt = null;
    private FullFrameRect mFullFrameBlit2D = null;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * The camera's external texture name; -1 until eglCapInit creates it, reset to 0 after
     * deletion.
     */
    private int mTextureId = -1;

    private ImageClient mImageClient = null;
    private PreviewClient mPreviewClient = null;
    private Surface mPreviewSurface = null;

    /**
     * Runs on the looper thread, posted by init. The offscreen surface is made current first so
     * the two programs can be built against a current context.
     */
    private void eglContextInit()
    {
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        mOffscreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffscreenSurface.makeCurrent();

        mFullFrameBlitExt = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlit2D = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    /**
     * Releases the programs while the context is still current, then detaches it before destroying
     * the offscreen surface and finally the EglCore.
     */
    private void eglContextUninit()
    {
        Log.i(TAG, "Enter eglContextUninit");

        if (mFullFrameBlitExt != null) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }

        if (mFullFrameBlit2D != null) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }

        if(mEglCore != null) {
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
     * Runs on the looper thread after eglContextInit, whose EglCore and external program it needs.
     * The ImageReader and the SurfaceTexture buffer use the requested capture size.
     */
    private void eglCapInit()
    {
        // texture to RGBA image
        if (mDeliverYUV) {
            mImageReader = ImageReader.newInstance(mCapability.width, mCapability.height,
                    PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(mImageAvailable, mHandler);

            mImageClient = new ImageClient(mImageReader.getSurface());
            mImageClient.init(mEglCore);
        }

        // for preview
        mTextureClient = new TextureClient(mCapability.width, mCapability.height);
        if (mPreviewSurface != null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }

        // for camera input
        mTextureId = mFullFrameBlitExt.createTextureObject();
        // The SurfaceTexture is created on the looper thread, so its frame listener below is
        // delivered there, where the EGL context lives and updateTexImage may be called.
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(mCapability.width, mCapability.height);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
        {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture)
            {
                try{
                    // The timestamp passed on is wall-clock milliseconds times 90; for example
                    // 1000 ms becomes 90000.
                    long nowTime = System.currentTimeMillis();
                    // Latches the newest camera frame into mTextureId before TextureClient draws
                    // from it.
                    surfaceTexture.updateTexImage();

                    // Width and height come from the requested capability, not from the preview
                    // size the camera actually applied.
                    mTextureClient.onFrameAvailable(
                        mTextureId,
                        mCapability.width,
                        mCapability.height,
                        mOrientation,
                        nowTime * 90);
                }
                catch (Exception e) {
                    Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
    }

    /**
     * Makes the offscreen surface current so window surfaces can be released and GL objects
     * deleted while a context is bound. The image client's window surface is released before the
     * ImageReader whose surface it wraps is closed.
     */
    private void eglCapUninit()
    {
        Log.i(TAG, "Enter eglCapUninit");

        mOffscreenSurface.makeCurrent();

        if (mPreviewClient != null)
        {
            mPreviewClient.destroy();
            mPreviewClient = null;
        }

        if (mImageClient != null)
        {
            mImageClient.destroy();
            mImageClient = null;
        }

        if (mImageReader != null)
        {
            mImageReader.close();
            mImageReader = null;
        }

        if (mTextureClient != null)
        {
            mTextureClient.destroy();
            mTextureClient = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mTextureId > 0) {
            mFullFrameBlitExt.deleteTextureObject(mTextureId);
            mTextureId = 0;
        }
    }

    /**
     * Static, so start, stop, flash and construction are serialized across all instances, not just
     * within one.
     */
    private static ReentrantLock captureSysLock = new ReentrantLock();

    /**
     * Applies preview size, continuous video focus when supported, and a preview fps range chosen
     * from the supported list, then pushes the parameters to the camera.
     */
    private int setupCameraParam(int width, int height, int frameRate)
    {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(width, height);

        List<String> supportFocusModes = parameters.getSupportedFocusModes();
        if (supportFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        List<int[]> supportFPSRanges = parameters.getSupportedPreviewFpsRange();
        if (supportFPSRanges != null)
        {
            // Ranges reported in thousandths of a frame are detected from the first range's
            // minimum; the request is scaled to match, e.g. 30 becomes 30000.
            if(supportFPSRanges.get(0)[0] > 1000)//millisecond Hz
                frameRate *= 1000;

            // Picks the range whose maximum is the smallest value at or above the request; e.g.
            // for 30000 and ranges [15000,30000] and [30000,60000] the first wins with diff 0. If
            // no maximum reaches the request, the range with the highest maximum is used instead.
            int frameRateDiff = 30000;
            int fpsMin = 0;
            int fpsMax = 0;

            for(int i = 0; i < supportFPSRanges.size(); i++)
            {
                int[] fpsRangee = supportFPSRanges.get(i);
                if(frameRate <= fpsRangee[1] && ( fpsRangee[1] - frameRate) < frameRateDiff)
                {
                    frameRateDiff = fpsRangee[1]-frameRate;
                    fpsMin = fpsRangee[0];
                    fpsMax = fpsRangee[1];
                }
            }
            // Fallback pass when no maximum reached the request: the range with the highest
            // maximum wins, e.g. a request of 60000 against [15000,30000] picks that range.
            if (fpsMax == 0) {
                for (int[] fpsRange : supportFPSRanges) {
                    if (fpsRange[1] > fpsMax) {
                        fpsMin = fpsRange[0];
                        fpsMax = fpsRange[1];
                    }
                }
            }
            if (LogFile.isOpenLogcat()) {
                Log.i("hme-video", "set fps range " + fpsMin + " " + fpsMax);
            }
            parameters.setPreviewFpsRange(fpsMin, fpsMax);
        }
        else
        {
            // Used only when the camera reports no fps ranges.
            parameters.setPreviewFrameRate(30);
        }

        // Get the min & max fps to check params success or not
        int[] currFps = new int[2];
        parameters.getPreviewFpsRange(currFps);
        if (LogFile.isOpenLogcat()) {
            Log.d(TAG, "minFps:" + currFps[0] +" maxFps:" +currFps[1] + " model:"+model);
        }

        mCamera.setParameters(parameters);
        return 0;
    }

    // Handler of the capture looper thread
    private Handler mHandler = null;

    // Pending request used to wait starting capture finished
    private final Object mHandlerStartWait = new Object();
    private Boolean mHandlerStartWaitNotified = false;

    // Pending request used to wait stop completed
    private final Object mHandlerStopWait = new Object();
    private Boolean mHandlerStopWaitNotified = false;

    // Pending request used to wait for preview surface validate
    private final Object mHandlerSurfaceWait = new Object();
    private boolean mHandlerSurfaceWaitNotified = false;

    /**
     * Runs on the looper thread. Does the teardown only when a camera is open, and the finally
     * block signals the waiting stopCapture even if stopping or releasing throws.
     */
    private void tryStopCapture() {
        try {
            if (mCamera != null) {
                // Cleared before the camera is stopped, so callers reading the flag see capture as
                // ended from this point.
                isRunning = false;

                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;

                eglCapUninit();
            }
        } finally {
            synchronized (mHandlerStopWait) {
                // Notify thread to complete.
                mHandlerStopWaitNotified = true;
                mHandlerStopWait.notifyAll();
            }
        }
    }

    /**
     * Starts the capture looper thread and polls up to 500 times at 2 ms (about one second) for
     * its Handler. Returns -1 if the Handler never appears; otherwise posts EGL setup and returns
     * 0 without waiting for it, since later posts queue behind it.
     */
    public int init() {
        Log.i(TAG, "Enter. init");

        // Capture work runs on its own looper thread.
        Thread loopThread = new Thread()
        {
            public void run()
            {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };

        loopThread.setName("CapLooper");
        loopThread.start();

        int LOOPTIMES = 500;
        for(int i =0; i < LOOPTIMES; i++) {
            if (mHandler != null) {
                break;
            }
            try {
                Thread.sleep(2);
            }
            catch (InterruptedException e) {
                Log.i(TAG, "ERR: Dead loop");
            }
        }

        if (mHandler == null) {
            Log.i(TAG, "Handler is null");
            return -1;
        }

        mHandler.post(new Runnable()
        {
            @Override
            public void run() { eglContextInit(); }
        });

        return 0;
    }

    /**
     * quitSafely still runs messages already queued, so the posted EGL teardown executes before
     * the looper stops.
     */
    public void uninit() {
        Log.i(TAG, "Enter. uninit");

        // must release in the loop thread
        mHandler.post(new Runnable(){
            @Override
            public void run() { eglContextUninit(); }
        });

        // quit the loop thread
        mHandler.getLooper().quitSafely();
        mHandler = null;
    }

    //-------------------------------------------------------------------------------
    //! @brief      Starts capture
    //! @param      width The camera width.
    //! @param      height The camera height.
    //! @param      maxFPS The frame rate.
    //! @return     0 on success. -1 if the camera did not start, -2 if anything
    //! went wrong.
    //-------------------------------------------------------------------------------
    public int startCapture(int width, int height, int maxFPS)
    {
        if (DEBUG && LogFile.isOpenLogcat()) {
            Log.d(TAG, "StartCapture width:" + width + " height:" + height + " fps:" + maxFPS);
        }

        try
        {
            captureSysLock.lock();
            if (mCapability == null)
            {
                if (LogFile.isOpenLogcat()) {
                    Log.e(TAG, "null == mCapability in StartCapture!");
                }
                return -1;
            }
            mCapability.width = width;
            mCapability.height = height;
            mCapability.maxFPS = maxFPS;

            // enable mipmap only for frames larger than 640x480
            this.mEnableMipmap = (width * height > 640 * 480);

            // Launch startCapture command into capture looper thread
            synchronized (mHandlerStartWait) {
                // Reset flag
                mHandlerStartWaitNotified = false;
            }

            // Runs on the looper thread: builds the GL capture objects first because
            // setPreviewTexture needs mSurfaceTexture, then opens the camera by index, applies
            // parameters and starts preview. isRunning becomes true only if every step succeeds.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        eglCapInit();

                        // get CameraIndex
                        int cameraIndex = VideoCaptureDeviceInfoAndroid.getIndex(mCameraName);
                        mCamera = Camera.open(cameraIndex);

                        if (mCamera == null) {
                            if (LogFile.isOpenLogcat()) {
                                Log.e(TAG, "Can't open Camera");
                            }
                            eglCapUninit();
                            return;
                        }

                        mCamera.setPreviewTexture(mSurfaceTexture);

                        setupCameraParam(mCapability.width, mCapability.height, mCapability.maxFPS);

                        mCamera.startPreview();
                        isRunning = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "IOException");
                    } catch (RuntimeException e) {
                        Log.e(TAG, "start camera failed message =" + e.getMessage());
                        // GL capture objects are torn down here only when the camera never opened.
                        if (mCamera == null) {
                            eglCapUninit();
                        }
                    } finally {
                        // Signalled in all outcomes so the caller's wait ends even when opening
                        // fails.
                        synchronized (mHandlerStartWait) {
                            mHandlerStartWaitNotified = true;
                            mHandlerStartWait.notifyAll();
                        }
                    }
                }
            });

            try {
                synchronized (mHandlerStartWait) {
                    // Wait start command complete
                    while(!mHandlerStartWaitNotified){
                        mHandlerStartWait.wait(2000);
                        mHandlerStartWaitNotified = true;
                    }
                    mHandlerStartWaitNotified = false;
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "mHandlerStartWait wait failed!");
            }

            if (!isRunning) {
                return -1;
            }
            return 0;
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions propagate to the caller; other exceptions map to -2, and the lock
            // is released in every case.
            throw e;
        }
        catch (Exception ex)
        {
            if (LogFile.isOpenLogcat()) {
                Log.e(TAG, "Failed to start mCamera");
            }
            return -2;
        }
        finally
        {
            captureSysLock.unlock();
        }
    }

    //-------------------------------------------------------------------------------
    //! @brief     Stops capture
    //! @return    0.
    //-------------------------------------------------------------------------------
    public int stopCapture()
    {
        if (DEBUG && LogFile.isOpenLogcat()) {
            Log.d(TAG, "Enter java StopCapture! isRunning:" + isRunning);
        }
        captureSysLock.lock();
        try
        {
            // The flag is cleared before posting so the wait below cannot be satisfied by a
            // previous stop's signal.
            synchronized (mHandlerStopWait) {
                // Reset flag
                mHandlerStopWaitNotified = false;
            }

            // Launch stopCapture command into capture looper thread
            mHandler.post(new Runnable()
            {
                @Override
                public void run(){ tryStopCapture(); }
            });

            try {
                synchronized (mHandlerStopWait) {
                    // Wait stop command complete
                    while(!mHandlerStopWaitNotified){
                        mHandlerStopWait.wait(1000);
                        mHandlerStopWaitNotified = true;
                    }
                    mHandlerStopWaitNotified = false;
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "mHandlerStopWait wait failed!");
            }

            return 0;
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "stop mCamera RuntimeException");
            throw e;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed to stop mCamera");
            Log.e(TAG, "Message" + ex.getMessage());
        }
        finally
        {
            captureSysLock.unlock();
        }
        if (LogFile.isOpenLogcat()) {
            Log.d(TAG, "leave java StopCapture! isRunning:" + isRunning);
        }
        return 0;
    }

    /**
     * The first flag is read only by eglCapInit during startCapture, while the second is read on
     * every frame.
     */
    public void setDeliverFrameType(boolean yuv, boolean texture)
    {
        mDeliverYUV = yuv;
        mDeliverTexture = texture;
    }
    
    /**
     * Always stores the surface. Before capture runs, that is all, and eglCapInit picks it up at
     * the next start. While running, the old preview client is replaced on the looper thread, and
     * passing null only removes it. The caller then waits up to 1000 ms.
     */
    public void setPreviewSurface(Surface surface)
    {
        Log.i(TAG, "enter setPreviewSurface");

        mPreviewSurface = surface;
        if (!isRunning)
            return;

        synchronized (mHandlerSurfaceWait) {
            // Reset flag
            mHandlerSurfaceWaitNotified = false;
        }
        
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    if (mPreviewClient != null)
                    {
                        // The offscreen surface becomes current before the old window surface is
                        // released.
                        mOffscreenSurface.makeCurrent();

                        mPreviewClient.destroy();
                        mPreviewClient = null;
                    }

                    if (mPreviewSurface != null)
                    {
                        mPreviewClient = new PreviewClient(mPreviewSurface);
                        mPreviewClient.init(mEglCore);
                    }
                }
                finally
                {
                    synchronized (mHandlerSurfaceWait) {
                        mHandlerSurfaceWaitNotified = true;
                        mHandlerSurfaceWait.notifyAll();
                    }
                }
            }
        });

        try {
            synchronized (mHandlerSurfaceWait) {
                // Wait surface update complete
                while(!mHandlerSurfaceWaitNotified){
                    mHandlerSurfaceWait.wait(1000);
                    mHandlerSurfaceWaitNotified = true;
                }
                mHandlerSurfaceWaitNotified = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //! @brief     provide ARGB frame
    //! @param     width, height, stride color format is ARGB
    /////////////////////////////////////////////////////////////////////////
    public native void provideArgbFrame(
            int width, int height,
            ByteBuffer argbFrame,
            int pixelStride,
            int rowStride,
            long object);

    /////////////////////////////////////////////////////////////////////////
    //! @brief     provide texture frame
    //! @param     width, height, texture id
    /////////////////////////////////////////////////////////////////////////
    public native void provideTextureFrame(
            int width, int height,
            int textureId,
            int rotation,
            long object);

    //----------------------------------------------------------------------------
    //  Member variables
    //----------------------------------------------------------------------------
    
    private CaptureCapabilityAndroid mCapability;
    /**
     * Assigned and cleared on the looper thread; openFlashLight reads it under the static lock.
     */
    private Camera mCamera;
    /**
     * Defaults to 2, so the preview fills the view and crops until setDisplayMode changes it.
     */
    private int mAspectMode = 2;

    /**
     * Written on the looper thread and read by caller threads after their waits, hence volatile.
     */
    private volatile boolean isRunning = false;
}
