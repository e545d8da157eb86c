/*
 * Draws camera frames onto a preview surface through the shared EglManager and hands each drawn
 * texture to the VideoEncoder singleton. Most public methods run on the caller's thread and only
 * queue messages to a Handler on EglHandler's handler thread, where EGL init, NV21 drawing, blur
 * drawing, external-callback drawing and release run one at a time. The volatile isEglInit flag is
 * set and cleared only on that thread, and the frame-posting methods drop frames while it is
 * false, so setSurface must run before any frames are sent. Rotation state (sensor orientation,
 * front or back camera, layout, screen ratio) is computed on the caller's thread in setRotation
 * and pushed to EglManager, while mEncodeRotation is read later on the handler thread when
 * encoding.
 */
package com.huawei.mediacapture.capture;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.IExternalEglCallBack;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.encoder.VideoEncoder;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglManager;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;
import com.huawei.mediacapture.util.RenderType;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PreviewRender {
    /**
     * Chooses the drawing path in sendSegmentData: RESOURCE_BACKGROUND goes to the registered
     * external callbacks, BLUR_BACKGROUND goes to EglManager's blur draw.
     */
    public enum TargetBackGroundType {
        BLUR_BACKGROUND,
        RESOURCE_BACKGROUND,
    }

    private final static String TAG = "Media_capture:" + PreviewRender.class.getSimpleName();

    /**
     * Message codes handled by the Handler built in startThread.
     */
    private static final int MSG_EGL_INIT = 1;

    private static final int MSG_DRAWBYNV21 = 2;

    private static final int MSG_SURFACE_RELEASE = 3;

    private static final int MSG_EXTERNAL_DRAW = 4;

    private static final int MSG_EXTERNAL_RELEASE = 5;

    private static final int MSG_DRAW_BLUR = 6;

    /**
     * Layout codes compared against the layout argument of setRotation; their values match
     * Android's ActivityInfo screen-orientation constants.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;

    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    private static final int ROTATION_90 = 90;

    private static final int ROTATION_180 = 180;

    private static final int ROTATION_270 = 270;

    private static final int ROTATION_360 = 360;

    /**
     * Default encode rotation, used until setRotation runs.
     */
    private static final int FRONT_CAMERA_ROTATION = 270;

    /**
     * Returned by the layout-to-rotation mappings for an unknown layout; setRotation then returns
     * without pushing a surface rotation.
     */
    private static final int INVALID_ROTATION = -1;

    private static final int INVALID_TEXTUREID = -1;

    private Context mContext;

    private Surface mSurface;

    private Handler mHandler;

    private EglManager mEglManager;

    private int mEncodeRotation = FRONT_CAMERA_ROTATION;

    private boolean mIsFrontCamera = true;

    private int layoutOrientation = SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Sensor orientation in degrees, starting at -1 until setCameraAttribute runs. It is unboxed
     * in arithmetic, so a null passed to setCameraAttribute throws NullPointerException in
     * getEncodeRotation.
     */
    private Integer mCameraSensorOrientation = INVALID_TEXTUREID;

    private boolean mIsVirtualCamera;

    /**
     * Written on the handler thread and read on caller threads in renderYuvData and
     * sendSegmentData, hence volatile.
     */
    private volatile boolean isEglInit = false;

    /**
     * The handler thread iterates this set while other threads register or remove callbacks; a
     * copy-on-write set allows this without locking and ignores duplicate registrations.
     */
    private Set<IExternalEglCallBack> mExternalEglCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Screen ratio at the last applied rotation, initially 0; a different current ratio forces
     * setRotation to recompute even when the layout is unchanged.
     */
    private float mScreenRatio;

    /**
     * constructor
     */
    public PreviewRender() {
        // EglManager is a shared singleton, so its state is shared with any other user of it.
        mEglManager = EglManager.getsInstance();
    }

    /**
     * set capture size.
     *
     * @param width local captureSize. like 1080 * 1920.
     * @param height local captureSize. like 1080 * 1920.
     */
    public void setCaptureSize(int width, int height) {
        Log.i(TAG, "setCaptureSize: " + width + "x" + height);
        mEglManager.setCaptureSize(width, height);
    }

    /**
     * set surface.
     *
     * @param surface a surface bound with surfaceView.
     */
    public void setSurface(Surface surface) {
        Log.i(TAG, "setSurface: " + surface);
        // An invalid surface is ignored and leaves the current surface and EGL state as they were.
        if (surface == null || !surface.isValid()) {
            Log.w(TAG, "setSurface: surface is invalid.");
            return;
        }
        // The first surface goes to setSurface; later ones replace it through updateSurface until
        // surfaceDisable clears mSurface.
        if (this.mSurface != null) {
            mEglManager.updateSurface(surface);
        } else {
            mEglManager.setSurface(surface);
        }
        this.mSurface = surface;
        // The handler is created once and then reused, so every message from this instance is
        // processed on the same thread.
        if (mHandler == null) {
            startThread();
        }
        // Queued on every call, but the handler only initialises while isEglInit is false, so
        // repeats are no-ops until a surface release clears the flag.
        mHandler.sendEmptyMessage(PreviewRender.MSG_EGL_INIT);
    }

    /**
     * render yuv data.
     *
     * @param data yuv data captured from camera.
     * @param width render texture width, like 1080 * 1920.
     * @param height render texture height, like 1080 * 1920.
     */
    public void renderYuvData(byte[] data, int width, int height) {
        // Frames that arrive before the handler has processed MSG_EGL_INIT are dropped.
        if (!isEglInit) {
            Log.w(TAG, "renderYuvData egl has not been initialized.");
            return;
        }
        if (mHandler != null) {
            // Width goes in arg1 and height in arg2; the message only holds a reference to the
            // array, which the handler reads later.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DRAWBYNV21, width, height, data));
        }
    }

    /**
     * sendSegmentData.
     *
     * @param outPutBuffer segment data output
     * @param inputWidth inputWidth
     * @param inputHeight inputHeight
     * @param targetBackGroundType background type
     */
    public void sendSegmentData(Object outPutBuffer, int inputWidth, int inputHeight, TargetBackGroundType targetBackGroundType) {
        if (isEglInit == false) {
            return;
        }
        if (mHandler == null) {
            Log.e(TAG, "handler is null.");
            return;
        }
        Message msg = null;
        // Switching on a null enum value throws NullPointerException, so targetBackGroundType must
        // not be null.
        switch (targetBackGroundType) {
            case RESOURCE_BACKGROUND:
                // The buffer is passed unchanged to each external callback; for BLUR_BACKGROUND it
                // must be an ArgbBuffer, because the handler casts it.
                msg = mHandler.obtainMessage(MSG_EXTERNAL_DRAW, inputWidth, inputHeight, outPutBuffer);
                break;
            case BLUR_BACKGROUND:
                msg = mHandler.obtainMessage(MSG_DRAW_BLUR, inputWidth, inputHeight, outPutBuffer);
                break;
            default: {
                Log.e(TAG, "invalid targetBackGroundType : " + targetBackGroundType);
                break;
            }
        }
        if (null != msg) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * send external egl release.
     */
    public void sendExternalEglRelease() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(PreviewRender.MSG_EXTERNAL_RELEASE);
        }
    }

    /**
     * set local render mode
     *
     * @param mode render mode
     */
    public void setLocalVideoRenderMode(LocalVideoRenderMode mode) {
        if (mEglManager != null) {
            mEglManager.setLocalVideoRenderMode(mode);
        }
    }

    /**
     * device rotation.
     *
     * @param rotation device rotation
     * @param layout layout
     * @param ignoreCheck ignoreCheck
     */
    public void setRotation(final int rotation, final int layout, boolean ignoreCheck) {
        // A virtual camera always encodes at rotation 0, whatever rotation is passed in.
        mEncodeRotation = mIsVirtualCamera ? 0 : rotation;
        float currentRatio = CommonUtil.getScreenRatio(mContext);
        Log.i(TAG, "check rotation mEncodeRotation " + mEncodeRotation + " mIsVirtualCamera:" + mIsVirtualCamera);
        Log.i(TAG, "check rotation layout " + layout + "currentRatio = " + currentRatio + "mScreenRatio = " + mScreenRatio);
        // Recomputes when the layout changed, when forced, or when the screen ratio differs; the
        // ratio is compared as an exact float.
        if (this.layoutOrientation != layout || ignoreCheck || mScreenRatio != currentRatio) {
            this.layoutOrientation = layout;
            int rotationByLayout;
            if (mIsVirtualCamera) {
                rotationByLayout = getVirCameraRotationByLayout(layout);
            } else {
                rotationByLayout = getRotationByLayout(layout);
            }
            // layoutOrientation is already updated here but mScreenRatio is not, so a later call
            // with the same layout only retries if forced or if the ratio still differs.
            if (rotationByLayout == INVALID_ROTATION) {
                Log.e(TAG, "rotationByLayout is invalid: " + rotationByLayout);
                return;
            }
            Log.i(TAG, "rotationByLayout: " + rotationByLayout);
            mEglManager.setSurfaceRotation(rotationByLayout);
            mScreenRatio = currentRatio;
        }
    }

    /**
     * get egl context.
     *
     * @return EGLContext context
     */
    public EGLContext getEglContext() {
        return mEglManager.getEGLContext();
    }

    /**
     * surface disable.
     */
    public void surfaceDisable() {
        Log.i(TAG, "surfaceDisable");
        if (mHandler != null) {
            // The release runs later on the handler thread, while the fields below are reset at
            // once on this thread.
            mHandler.sendEmptyMessage(MSG_SURFACE_RELEASE);
        }
        // Resetting to portrait makes the next setRotation with any other layout recompute, and
        // clearing mSurface makes the next setSurface call setSurface rather than updateSurface.
        layoutOrientation = SCREEN_ORIENTATION_PORTRAIT;
        mSurface = null;
    }

    /**
     * set egl call back.
     *
     * @param eglCallBack call back
     */
    public void setEglCallBack(IEglCallBack eglCallBack) {
        mEglManager.setCallback(eglCallBack);
    }

    /**
     * Register external egl call back.
     *
     * @param callback callback from user.
     */
    public void registerExternalEglCallback(IExternalEglCallBack callback) {
        if (callback != null) {
            mExternalEglCallbacks.add(callback);
        }

    }

    /**
     * Remove external egl callback.
     *
     * @param callback callback from user.
     */
    public void removeExternalEglCallback(IExternalEglCallBack callback) {
        if (callback != null) {
            mExternalEglCallbacks.remove(callback);
        }
    }

    /**
     * Set camera attributes
     *
     * @param isCameraFrontFacing Whether the camera is front facing.
     * @param cameraSensorOrientation Direction information for the camera sensor.
     */
    public void setCameraAttribute(boolean isCameraFrontFacing, Integer cameraSensorOrientation) {
        mIsFrontCamera = isCameraFrontFacing;
        mCameraSensorOrientation = cameraSensorOrientation;
        mEglManager.setCameraFront(mIsFrontCamera);
        // Forces a recompute, using the sensor orientation as the encode rotation and keeping the
        // current layout. Example: back camera, sensor 90, landscape gives (90 + 270) % 360 = 0.
        setRotation(getEncodeRotation(), layoutOrientation, true);
    }

    /**
     * Return whether the camera is front facing.
     *
     * @return true if the used camera is front-facing, false otherwise.
     */
    public boolean isCameraFront() {
        return mIsFrontCamera;
    }

    /**
     * egl context destroyed.
     */
    public void onSurfaceDestroyed() {
        mEglManager.onSurfaceDestroyed();
    }

    /**
     * Set whether the current camera is a virtual camera.
     *
     * @param isVirtualCamera isVirtualCamera
     */
    public void setIsVirtualCamera(boolean isVirtualCamera) {
        mIsVirtualCamera = isVirtualCamera;
        // Switching to a real camera forces crop mode; switching to a virtual camera leaves the
        // current mode as it is.
        if (mEglManager != null && !mIsVirtualCamera) {
            mEglManager.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_CROP);
        }
    }

    /**
     * setRenderType.
     */
    public void setRenderType(RenderType renderType) {
        if (mEglManager == null) {
            Log.e(TAG, "mEglManager is null.");
            return;
        }
        if (renderType == null) {
            Log.e(TAG, "renderType is null.");
            return;
        }
        mEglManager.setRenderType(renderType);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Encoder failures are logged and swallowed so the handler keeps processing messages; the
     * trace section is closed in finally on both paths.
     */
    private void encodeTexture(int texture, int width, int height, int rotation) {
        try {
            Trace.beginSection("encodeTexture");
            VideoEncoder.getInstance().encodeTexture(texture, width, height, rotation);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "encodeTexture fail ");
        } finally {
            Trace.endSection();
        }
    }

    private int getEncodeRotation() {
        return mCameraSensorOrientation;
    }

    /**
     * Every known layout maps to 0 for a virtual camera; only an unknown layout yields
     * INVALID_ROTATION.
     */
    private int getVirCameraRotationByLayout(int layout) {
        switch (layout) {
            case SCREEN_ORIENTATION_PORTRAIT:
                return 0;
            case SCREEN_ORIENTATION_LANDSCAPE:
                return 0;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 0;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 0;
            default:
                return INVALID_ROTATION;
        }
    }

    private int getRotationByLayout(int layout) {
        Integer rotation = mCameraSensorOrientation;
        Log.i(TAG, "getRotationByLayout. layout=" + layout + " isFrontCamera=" + mIsFrontCamera + " sensorOrientation=" + mCameraSensorOrientation);
        // A sensor orientation of 0 returns 0 for any layout, including unknown ones.
        if (mCameraSensorOrientation == 0) {
            return 0;
        }
        switch (layout) {
            case SCREEN_ORIENTATION_PORTRAIT: {
                rotation = mCameraSensorOrientation;
                break;
            }

            // Front camera, sensor 270: (270 + 90) % 360 = 0. Back camera, sensor 90: (90 + 270) %
            // 360 = 0.
            case SCREEN_ORIENTATION_LANDSCAPE: {
                if (mIsFrontCamera) {
                    rotation = (mCameraSensorOrientation + ROTATION_90) % ROTATION_360;
                } else {
                    rotation = (mCameraSensorOrientation + ROTATION_270) % ROTATION_360;
                }
                break;
            }

            // Front camera, sensor 270: (270 + 270) % 360 = 180.
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
                if (mIsFrontCamera) {
                    rotation = (mCameraSensorOrientation + ROTATION_270) % ROTATION_360;
                } else {
                    rotation = (mCameraSensorOrientation + ROTATION_90) % ROTATION_360;
                }
                break;
            }

            // Sensor 270: (270 + 180) % 360 = 90, the same for front and back cameras.
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                rotation = (mCameraSensorOrientation + ROTATION_180) % ROTATION_360;
                Log.i(TAG, "check rotation SCREEN_ORIENTATION_REVERSE_PORTRAIT.");
                break;
            }

            default: {
                return -1;
            }
        }
        return rotation;
    }

    /**
     * start handler thread.
     */
    private void startThread() {
        // Bound to the shared handler thread's looper, so all EGL work for these messages runs
        // serially on that one thread.
        mHandler = new Handler(EglHandler.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int textureId;
                switch (msg.what) {
                    case MSG_EGL_INIT: {
                        // This guard makes repeated MSG_EGL_INIT messages harmless.
                        if (!isEglInit) {
                            mEglManager.eglInit();
                            isEglInit = true;
                        }
                        break;
                    }

                    case MSG_DRAWBYNV21: {
                        Trace.beginSection("eglDrawNv21");
                        // The draw returns a texture id, which is encoded with the frame's own
                        // size and with mEncodeRotation as read when the message is handled.
                        textureId = mEglManager.eglDrawNv21((byte[]) msg.obj, msg.arg1, msg.arg2);
                        Trace.endSection();
                        encodeTexture(textureId, msg.arg1, msg.arg2, mEncodeRotation);
                        break;
                    }

                    case MSG_SURFACE_RELEASE: {
                        // Releases only if initialised, then clears the flag so later frames are
                        // dropped until the next MSG_EGL_INIT runs init again.
                        if (isEglInit) {
                            mEglManager.elgReleaseResource();
                            mEglManager.surfaceRelease();
                            isEglInit = false;
                        }
                        break;
                    }

                    case MSG_EXTERNAL_DRAW: {
                        // Each registered callback draws and is encoded on its own, so n callbacks
                        // give n encoded frames. Width and height are swapped and 90 is added:
                        // arg1 1080, arg2 1920 at rotation 270 encodes 1920 x 1080 at 360.
                        for (IExternalEglCallBack callback : mExternalEglCallbacks) {
                            textureId = callback.onEglDraw(mEglManager, msg.obj);
                            int width = msg.arg1;
                            int height = msg.arg2;
                            if (textureId != INVALID_TEXTUREID) {
                                encodeTexture(textureId, height, width, mEncodeRotation + 90);
                            }
                        }
                        break;
                    }

                    case MSG_DRAW_BLUR: {
                        ArgbBuffer buffer = (ArgbBuffer)msg.obj;
                        int textureBlurId = mEglManager.eglDrawBackGroundBlur(buffer);
                        // A texture id of 0 or below is treated as a failed draw; the size comes
                        // from the buffer, not from the message arguments.
                        if (textureBlurId > 0) {
                            encodeTexture(textureBlurId, buffer.getmWidth(), buffer.getmHeight(), mEncodeRotation);
                        }
                        break;
                    }

                    case MSG_EXTERNAL_RELEASE: {
                        // Notifies every registered callback and leaves isEglInit unchanged.
                        mExternalEglCallbacks.forEach(IExternalEglCallBack::onEglRelease);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        };

    }

}
