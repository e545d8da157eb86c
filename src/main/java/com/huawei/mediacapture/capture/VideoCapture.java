/*
 * Runs a camera2 capture pipeline for one camera and turns its frames into NV21 byte arrays.
 * prepareCapture starts a background HandlerThread and an ImageReader in YUV_420_888 format, sized
 * to the nearest supported output size. startPreview then builds a request builder from a
 * template, and createCaptureSession configures a session on the reader surface. When that session
 * is configured, a repeating request starts. CaptureImageListener converts each frame and passes
 * it to the registered ICaptureCallback listeners and, unless external EGL drawing is on, to
 * PreviewRender. Size, request and frame-rate changes are posted as messages to the background
 * handler, so session rebuilds run on that thread.
 */
package com.huawei.mediacapture.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.renderscript.RSIllegalArgumentException;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;
import com.huawei.mediacapture.camera2.CharacteristicsKey;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;
import com.huawei.mediacapture.util.ImageToNV21Util;
import com.huawei.mediacapture.util.Nv21toBitmap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoCapture {
    /**
     * Written as a byte into the vendor camera flag keys by setHwFlag and setCameraKitFlag.
     */
    private static final int HUAWEI_CAMERA_FLAG_ENABLE = 1;

    private static final int HUAWEI_CAMERA_FLAG_DISABLE = 0;

    /**
     * setupCommonCapture compares fpsMax against this. Below 30 it chooses the preview intent with
     * an explicit AE range; at 30 or above it chooses the video-record intent.
     */
    private static final int FPS_MAX = 30;

    /**
     * Default floor for the lower bound of mSupportRange, unless a debug system property overrides
     * it.
     */
    private static final int FPS_MIN = 10;

    /**
     * maxImages for the ImageReader. onImageAvailable takes only the latest image and closes it in
     * finally, so frames never pile up beyond this limit.
     */
    private static final int MAX_IMAGES_COUNT = 2;

    /**
     * Default returned for the debug template property, meaning the property is not set.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Message codes handled by the handler created in startBackgroundThread.
     */
    private static final int MSG_UPDATE_IMAGEREADER = 1;

    private static final int MSG_UPDATE_CAPTURE = 2;

    private static final int MSG_UPDATE_IMAGEREADER_EX = 3;

    /**
     * Milliseconds stopBackgroundThread waits for the thread to end.
     */
    private static final long MAX_THREAD_WAIT_TIME = 3000L;

    private static final String TAG =
            "Media_capture:" + VideoCapture.class.getSimpleName();

    /**
     * Receives the resolved capture size from updateCaptureSize and, when isExternalEgl is false,
     * every NV21 frame.
     */
    private PreviewRender mPreviewRender;

    private HandlerThread mBackgroundThread;

    /**
     * Created in startBackgroundThread. It is cleared only when the join in stopBackgroundThread
     * returns without interruption. While it is null, the public update methods throw
     * MediaCaptureException.
     */
    private Handler mBackgroundHandler;

    private CameraDevice mCameraDevice;

    /**
     * Assigned asynchronously in onConfigured, so it stays null between createCaptureSession and
     * configuration. doUpdateCapture silently skips while it is null.
     */
    private CameraCaptureSession mCaptureSession;

    private ImageReader mPreviewImageReader = null;

    /**
     * Created by startPreview. The same builder supplies the session parameters, the repeating
     * request and the updates made by updateFrameRate.
     */
    private CaptureRequest.Builder mPreviewBuilder;

    private ILocalVideoStatus mVideoStatusListener;

    /**
     * Created once per prepareImageReader and reused by processImageReader. Its NV21 buffer and
     * fps counters therefore survive when the reader is recreated.
     */
    private CaptureImageListener mPreviewImageAvailable;

    /**
     * Used by startPreview unless the camera is virtual or the debug template property is set.
     */
    private int mTemplateType = CameraDevice.TEMPLATE_RECORD;

    /**
     * setFrameRate gives fpsMin and fpsMax the same value on every path, so the AE target range is
     * a fixed rate such as (24, 24).
     */
    private int fpsMin = 30;

    private int fpsMax = 30;

    /**
     * CopyOnWriteArraySet lets callbacks be added or removed from other threads while the
     * background thread iterates over them. A callback that is already registered is not added
     * twice.
     */
    private Set<ICaptureCallback> mCaptureCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Set by prepareCapture. It is used for the characteristics lookup and for the virtual-camera
     * check in startPreview.
     */
    private String mCurrentCameraId;

    /**
     * Actual size chosen from the camera's supported sizes. It is reported by getVideoStatus and
     * compared in updateImageReader.
     */
    private int mCaptureWidth;

    private int mCaptureHeight;

    /**
     * Requested size stored by setCaptureSize. prepareImageReader resolves it to a supported size.
     */
    private int mExpectCaptureWidth;

    private int mExpectCaptureHeight;

    // 是否适用自定义的egl方案
    private boolean isExternalEgl;

    // Yuv转Bitmap工具
    private Nv21toBitmap mNv21ToBitmap;

    // 相机支持的帧率范围，如果不在此范围内，需要统一锁帧
    private Range<Integer> mSupportRange;

    /**
     * Byte value 1. It is written to the vendor time-flag key when isHwMeeTimeFlagEnable is set.
     */
    private static final Byte ENABLE_MEE_TIME_FLAG = 1;
    /**
     * When true, setUpCaptureRequestBuilder writes the vendor time flag and tries the dynamic fps
     * configuration.
     */
    private boolean isHwMeeTimeFlagEnable;
    /**
     * Gates setHwFlag. It starts enabled and is changed only through setHwCameraFlag.
     */
    private boolean isHwCameraFlagEnable = true;

    /**
     * The same byte 1, reused as the enable value for the key that lets the fps change without
     * reconfiguring the stream.
     */
    private static final Byte ENABLE_DYNAMIC_FPS_CONFIG = ENABLE_MEE_TIME_FLAG;

    /**
     * Passed to setRepeatingRequest with mBackgroundHandler, so every completed result is
     * forwarded to the callbacks on the background thread.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                        CaptureRequest request,
                        TotalCaptureResult result) {
                    mCaptureCallbacks.forEach(callback -> callback.onCaptureCompleted(result));
                }
            };

    public VideoCapture(PreviewRender previewRender) {
        mPreviewRender = previewRender;
    }

    /**
     * Does nothing when there is no session. IllegalStateException and IllegalArgumentException
     * are wrapped so that callers handle a single checked exception type.
     */
    private void closeCaptureSession() throws MediaCaptureException {
        HwLogUtil.i(TAG, "close capture session.");
        try {
            if (mCaptureSession != null) {
                mCaptureSession.close();
                mCaptureSession = null;
            }
        } catch (IllegalStateException e) {
            HwLogUtil.e(TAG, "closeCaptureSession IllegalStateException.");
            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "closeCaptureSession IllegalArgumentException.");
            throw new MediaCaptureException(e.getMessage());
        }
        HwLogUtil.i(TAG, "after close capture session");
    }

    /**
     * Needs the reader, the builder and the device. If any is missing it logs and returns with no
     * session. Session state callbacks run through an executor that posts to the background
     * handler; if the handler is null they are dropped.
     */
    private void createCaptureSession() {
        if (mPreviewImageReader == null) {
            HwLogUtil.e(TAG, "createCaptureSession mPreviewImageReader is null");
            return;
        }
        if (mPreviewBuilder == null) {
            HwLogUtil.e(TAG, "createCaptureSession mPreviewBuilder is null");
            return;
        }
        if (mCameraDevice == null) {
            HwLogUtil.e(TAG, "createCaptureSession mCameraDevice is null");
            return;
        }

        Surface previewSurface = mPreviewImageReader.getSurface();
        try {
            // The repeating request may only target surfaces of the session. doUpdateImageReader
            // removes the old reader's surface before this line adds the new one.
            mPreviewBuilder.addTarget(previewSurface);
            SessionConfiguration sessionConfiguration = new SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR,
                    Collections.singletonList(
                            new OutputConfiguration(OutputConfiguration.SURFACE_GROUP_ID_NONE,
                                    previewSurface)),
                    command -> {
                        if (mBackgroundHandler != null) {
                            mBackgroundHandler.post(command);
                        }
                    },
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // Stores the session and then starts the repeating request from the
                            // current builder. This is the only place a repeating request starts
                            // after session creation.
                            mCaptureSession = session;
                            doUpdateCapture(mPreviewBuilder);
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            // Only logs. mCaptureSession stays null, so no frames flow until
                            // startPreview or a reader update creates another session.
                            HwLogUtil.e(TAG,
                                    "CameraAccessException, maybe cameraDevice has been disconnected");
                        }
                    });

            // Runs before build so the session parameters carry the control modes, vendor flags
            // and fps range. The same builder later drives the repeating request in onConfigured.
            setUpCaptureRequestBuilder();
            sessionConfiguration.setSessionParameters(mPreviewBuilder.build());
            // Asynchronous; the result arrives in onConfigured or onConfigureFailed on the
            // background thread.
            mCameraDevice.createCaptureSession(sessionConfiguration);
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
        } catch (IllegalStateException e) {
            HwLogUtil.e(TAG, "createCaptureSession IllegalStateException." + e.getMessage());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG,
                    "createCaptureSession IllegalArgumentException." + e.getMessage());
        }
    }

    /**
     * Reports fpsMax as the frame rate, which matches fpsMin because setFrameRate keeps them
     * equal.
     */
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() {
        ILocalVideoStatus.LocalVideoStatus status = new ILocalVideoStatus.LocalVideoStatus();
        status.width = mCaptureWidth;
        status.height = mCaptureHeight;
        status.frameRate = fpsMax;
        return status;
    }

    /**
     * Builds a fresh request from the builder on each call, so later changes to the builder take
     * effect only on the next call. Exceptions are logged and swallowed.
     */
    private void doUpdateCapture(CaptureRequest.Builder previewBuilder) {
        if (previewBuilder == null) {
            HwLogUtil.e(TAG, "CaptureRequest.Builder is null.");
            return;
        }

        if (mCaptureSession != null) {
            try {
                mCaptureSession.setRepeatingRequest(previewBuilder.build(), mCaptureCallback,
                        mBackgroundHandler);
            } catch (CameraAccessException e) {
                HwLogUtil.e(TAG,
                        "doUpdateCapture CameraAccessException, maybe cameraDevice has been disconnected");
            } catch (IllegalStateException e) {
                HwLogUtil.e(TAG,
                        "IllegalStateException, Session has been closed; further changes are illegal.");
            } catch (IllegalArgumentException e) {
                HwLogUtil.e(TAG, "IllegalArgumentException, e " + e.getMessage());
            }
        }
    }

    /**
     * Performs a full reconfiguration: close the session, detach the old surface from the builder,
     * recreate the reader at the new size, then create a new session. Without removeTarget the
     * builder would keep a surface belonging to the closed reader.
     */
    private void doUpdateImageReader(int width, int height) throws MediaCaptureException {
        if (mPreviewImageReader == null) {
            HwLogUtil.e(TAG, "doUpdateImageReader mPreviewImageReader is null.");
            throw new MediaCaptureException(
                    "doUpdateImageReader previewImageReader is null.");
        }

        if (mPreviewBuilder == null) {
            HwLogUtil.e(TAG, "doUpdateImageReader mPreviewBuilder is null.");
            throw new MediaCaptureException("doUpdateImageReader previewBuilder is null.");
        }

        closeCaptureSession();
        mPreviewBuilder.removeTarget(mPreviewImageReader.getSurface());
        processImageReader(width, height);
        createCaptureSession();
    }

    /**
     * Recreates the reader without touching the session or the builder, then notifies the
     * callbacks through onUpdateImageReader. They can get the new reader from
     * getPreviewImageReader.
     */
    private void doUpdateImageReaderEx(int width, int height) throws MediaCaptureException {
        if (mPreviewImageReader == null) {
            HwLogUtil.e(TAG, "doUpdateImageReaderEx mPreviewImageReader is null.");
            throw new MediaCaptureException(
                    "doUpdateImageReaderEx previewImageReader is null.");
        }
        processImageReader(width, height);
        mCaptureCallbacks.forEach(ICaptureCallback::onUpdateImageReader);
    }

    /**
     * Returns null if the adapter singleton or its context is missing. Callers treat null as
     * meaning the camera cannot be queried.
     */
    private Context getApplicationContext() {
        if (MediaCaptureAdapter.getInstance() == null
                || MediaCaptureAdapter.getInstance().getContext() == null) {
            HwLogUtil.e(TAG, "MediaCaptureAdapter has not been initialized.");
            return null;
        }

        return MediaCaptureAdapter.getInstance().getContext().getApplicationContext();
    }

    /**
     * Returns null when there is no context, no CameraManager, or the lookup throws
     * CameraAccessException.
     */
    private CameraCharacteristics getCameraCharacteristics() {
        if (getApplicationContext() == null) {
            HwLogUtil.e(TAG,
                    "getCameraCharacteristics context or MediaCaptureAdapter is null");
            return null;
        }
        CameraManager manager = (CameraManager) getApplicationContext().getSystemService(
                Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = null;
        if (manager != null) {
            try {
                characteristics = manager.getCameraCharacteristics(mCurrentCameraId);
            } catch (CameraAccessException e) {
                HwLogUtil.e(TAG, "getClosestCaptureSize CameraAccessException");
            }
        }
        return characteristics;
    }

    /**
     * Sorts the sizes ascending by width, then by height, and returns the first that is at least
     * the expected size in both dimensions. If none fits, it returns the last, largest-width size.
     * With 640x480, 1280x720 and 1920x1080, an expectation of 960x540 gives 1280x720, and
     * 4000x3000 gives 1920x1080. If the sizes cannot be read, the requested size is returned
     * unchanged.
     */
    private Size getClosestCaptureSize(int expectWidth, int expectHeight) {
        Size[] supportSizes = null;
        try {
            CameraCharacteristics characteristics = getCameraCharacteristics();
            if (characteristics != null) {
                supportSizes =
                        characteristics
                                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                                .getOutputSizes(SurfaceHolder.class);
            }
        } catch (IllegalArgumentException e) {
            // The NullPointerException catch covers a characteristics object without a stream
            // configuration map.
            HwLogUtil.e(TAG, "getClosestCaptureSize IllegalArgumentException");
        } catch (NullPointerException e) {
            HwLogUtil.e(TAG, "getClosestCaptureSize NullPointerException");
        }

        if (supportSizes == null) {
            HwLogUtil.e(TAG, "getClosestCaptureSize get supported size fail");
            return new Size(expectWidth, expectHeight);
        }

        Arrays.sort(supportSizes, new Comparator<Size>() {
            public int compare(Size s1, Size s2) {
                int widthDifference = s1.getWidth() - s2.getWidth();
                return widthDifference == 0 ? s1.getHeight() - s2.getHeight() : widthDifference;
            }
        });
        for (Size size : supportSizes) {
            // Both dimensions must fit. Example: 1280x720 and 1280x960 with an expectation of
            // 1200x800 skip 1280x720 on height and pick 1280x960.
            if (size.getHeight() >= expectHeight && size.getWidth() >= expectWidth) {
                return size;
            }
        }
        return supportSizes[supportSizes.length - 1];
    }

    /**
     * Used only for log messages. Any value other than the two templates maps to the unsupported
     * label.
     */
    private String getTemplateName(int templateType) {
        String type = "NOT_SUPPORT_TEMPLATE";
        switch (templateType) {
            case CameraDevice.TEMPLATE_PREVIEW:
                type = "TEMPLATE_PREVIEW";
                break;
            case CameraDevice.TEMPLATE_RECORD:
                type = "TEMPLATE_RECORD";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Closes any earlier reader. It then resolves the requested size, which also sets up
     * ArgbBuffer and the renderer size, and creates a fresh listener. The handler is the one from
     * startBackgroundThread, so frames arrive on that thread.
     */
    private void prepareImageReader() {
        if (mPreviewImageReader != null) {
            HwLogUtil.e(TAG, "previewImageReader already created");
            mPreviewImageReader.close();
        }
        updateCaptureSize(mExpectCaptureWidth, mExpectCaptureHeight);
        mPreviewImageAvailable = new CaptureImageListener();
        mPreviewImageReader = ImageReader.newInstance(mCaptureWidth, mCaptureHeight,
                ImageFormat.YUV_420_888, MAX_IMAGES_COUNT);
        if (mPreviewImageReader != null) {
            mPreviewImageReader.setOnImageAvailableListener(mPreviewImageAvailable,
                    mBackgroundHandler);
        } else {
            HwLogUtil.e(TAG, "ImageReader create failed");
        }
    }

    /**
     * Removes the listener before closing so no frame callback runs against the closing reader. It
     * stores the new size as the expectation so a later prepareImageReader uses it. It reuses
     * mPreviewImageAvailable. Both callers check that the reader is non-null first.
     */
    private void processImageReader(int width, int height) {
        mPreviewImageReader.setOnImageAvailableListener(null, null);
        releaseImageReader();
        setCaptureSize(width, height);
        updateCaptureSize(width, height);
        mPreviewImageReader = ImageReader.newInstance(mCaptureWidth, mCaptureHeight,
                ImageFormat.YUV_420_888, MAX_IMAGES_COUNT);
        mPreviewImageReader.setOnImageAvailableListener(mPreviewImageAvailable,
                mBackgroundHandler);
    }

    private void releaseImageReader() {
        HwLogUtil.i(TAG, "release ImageReader");
        try {
            if (mPreviewImageReader != null) {
                mPreviewImageReader.close();
            }
        } catch (IllegalStateException e) {
            HwLogUtil.e(TAG, "release previewImageReader exception");
        }
    }

    /**
     * Returns false when CommonUtil reports no support or the builder rejects the key. Returns
     * true once the key is written. setUpCaptureRequestBuilder uses the result to choose a path.
     */
    private boolean setCameraKitFlag(int flag) {
        if (!CommonUtil.isSupportCameraKitFlag()) {
            return false;
        }

        try {
            mPreviewBuilder.set(CaptureKey.HUAWEI_CAMERA_KIT_FLAG, (byte) flag);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "HUAWEI_CAMERA_KIT_FLAG IllegalArgumentException.");
            return false;
        }
        return true;
    }

    /**
     * Sets the no-reconfigure key only when the camera reports HUAWEI_RESTART_STREAM_FOR_FPS as 1;
     * otherwise the builder is left unchanged.
     */
    private void setDynamicFpsCfg() {
        CameraCharacteristics characteristics = getCameraCharacteristics();
        if (characteristics == null) {
            HwLogUtil.e(TAG, "setDynamicFpsCfg fail, cameraCharacteristics is null.");
            return;
        }
        try {
            Byte mode = characteristics.get(CharacteristicsKey.HUAWEI_RESTART_STREAM_FOR_FPS);
            if (mode != null && mode.byteValue() == 1) {
                mPreviewBuilder.set(CaptureKey.HUAWEI_NO_RECONFIG_STREAM_FPS_CHANGE,
                        ENABLE_DYNAMIC_FPS_CONFIG);
                HwLogUtil.i(TAG, "setDynamicFpsCfg success.");
            }
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "setDynamicFpsCfg IllegalArgumentException.");
        }
    }

    /**
     * Skipped when the flag was disabled through setHwCameraFlag or no builder exists yet.
     */
    private void setHwFlag(int value) {
        if (!isHwCameraFlagEnable) {
            HwLogUtil.d(TAG, "HwCameraFlag disable, ignore.");
            return;
        }

        if (mPreviewBuilder == null) {
            HwLogUtil.e(TAG, "setHwFlag mPreviewBuilder is null.");
            return;
        }

        try {
            mPreviewBuilder.set(CaptureKey.HUAWEI_CAMERA_FLAG, (byte) value);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "HUAWEI_CAMERA_FLAG IllegalArgumentException.");
        }
    }

    /**
     * Also resizes ArgbBuffer so it matches the frames the new reader will deliver.
     */
    private void setRealCaptureSize(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
        ArgbBuffer.init(mCaptureWidth, mCaptureHeight);
    }

    /**
     * Chooses a path by platform. With isMtkPlatform it uses the common path. With isHisiPlatform
     * it uses the vendor path only if the kit flag is accepted. Every other platform uses the
     * vendor path.
     */
    private void setUpCaptureRequestBuilder() {
        if (mPreviewBuilder == null) {
            HwLogUtil.e(TAG, "setUpCaptureRequestBuilder setUpCaptureRequestBuilder is null.");
            return;
        }

        // Automatic control, exposure and white balance.
        try {
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE,
                    CaptureRequest.CONTROL_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_MODE_AUTO);

            // The time flag can fail on its own without stopping the rest. setDynamicFpsCfg is
            // tried only in this mode.
            if (isHwMeeTimeFlagEnable) {
                try {
                    mPreviewBuilder.set(CaptureKey.HUAWEI_MEE_TIME_FLAG, ENABLE_MEE_TIME_FLAG);
                } catch (IllegalArgumentException e) {
                    HwLogUtil.e(TAG, "onPreviewAvailable set HwMeeTimeFlag failed.");
                }
                setDynamicFpsCfg();
            }

            if (CommonUtil.isMtkPlatform()) {
                HwLogUtil.i(TAG, "isMtkPlatform, setupCommonCapture.");
                setupCommonCapture();
            } else if (CommonUtil.isHisiPlatform()) {
                boolean isSupport = setCameraKitFlag(HUAWEI_CAMERA_FLAG_ENABLE);
                HwLogUtil.i(TAG, "isSupportCameraKitFlag: " + isSupport);
                if (isSupport) {
                    setupHwCameraCapture();
                } else {
                    setupCommonCapture();
                }
            } else {
                setupHwCameraCapture();
            }

            // Runs after the internal keys are set, so values the callbacks write to the builder
            // override them before the session parameters are built.
            mCaptureCallbacks.forEach(callback -> callback.onPreviewAvailable(mPreviewBuilder));
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from any set call skips the remaining steps, including
            // onPreviewAvailable.
            HwLogUtil.e(TAG, "onPreviewAvailable IllegalArgumentException.");
        }
        // Outside the try, so the status listener is updated even when a key fails.
        updateLocalVideoStatus();
    }

    /**
     * Example: fpsMax 15 gives the preview intent, AE range (15, 15) and camera flag 0. fpsMax 30
     * gives the video-record intent, no explicit AE range and camera flag 1.
     */
    private void setupCommonCapture() {
        if (fpsMax < FPS_MAX) {
            mPreviewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                    CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    new Range<>(fpsMin, fpsMax));
            setHwFlag(HUAWEI_CAMERA_FLAG_DISABLE);
        } else {
            mPreviewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                    CameraMetadata.CONTROL_CAPTURE_INTENT_VIDEO_RECORD);
            setHwFlag(HUAWEI_CAMERA_FLAG_ENABLE);
        }
    }

    /**
     * Sets the frame duration to 0 and fixes the AE range to the single chosen rate. The kit
     * flag's result is ignored here. The camera flag is set only when both
     * isQualcommHighLevelPlatform and isNewHisiPlatform are false.
     */
    private void setupHwCameraCapture() {
        mPreviewBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, 0L);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                new Range<>(fpsMin, fpsMax));
        setCameraKitFlag(HUAWEI_CAMERA_FLAG_ENABLE);
        if (!CompatibleUtil.isQualcommHighLevelPlatform() && !CommonUtil.isNewHisiPlatform()) {
            setHwFlag(HUAWEI_CAMERA_FLAG_ENABLE);
        }
    }

    /**
     * All reader frames, session state callbacks, capture results and posted updates are handled
     * in order on this single thread.
     */
    private void startBackgroundThread() {
        HwLogUtil.i(TAG, "startBackgroundThread");
        mBackgroundThread = new HandlerThread("VideoCaptureBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For the reader messages, arg1 and arg2 carry width and height. For
                // MSG_UPDATE_CAPTURE, obj carries the builder.
                switch (msg.what) {
                    case MSG_UPDATE_IMAGEREADER:
                        try {
                            doUpdateImageReader(msg.arg1, msg.arg2);
                        } catch (MediaCaptureException e) {
                            HwLogUtil.e(TAG, "doUpdateImageReader fail");
                        }
                        break;
                    case MSG_UPDATE_CAPTURE:
                        doUpdateCapture((CaptureRequest.Builder) msg.obj);
                        break;
                    case MSG_UPDATE_IMAGEREADER_EX:
                        try {
                            doUpdateImageReaderEx(msg.arg1, msg.arg2);
                        } catch (MediaCaptureException e) {
                            HwLogUtil.e(TAG, "doUpdateImageReader fail");
                        }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * quitSafely still runs messages already queued, such as the reader release posted by
     * releaseCapture. Join waits up to three seconds, and the fields are cleared once it returns.
     * If the join is interrupted, they keep their values.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join(MAX_THREAD_WAIT_TIME);
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                HwLogUtil.e(TAG, "StopBackgroundThread InterruptedException");
            }
        }
    }

    /**
     * Example: an expectation of 960x540 on a camera offering 1280x720 stores 1280x720, resizes
     * ArgbBuffer and tells the renderer 1280x720.
     */
    private void updateCaptureSize(int expectWidth, int expectHeight) {
        Size realSize = getClosestCaptureSize(expectWidth, expectHeight);
        HwLogUtil.i(TAG,
                "updateCaptureSize realSize:" + realSize.getWidth() + " X " + realSize.getHeight());
        setRealCaptureSize(realSize.getWidth(), realSize.getHeight());
        mPreviewRender.setCaptureSize(realSize.getWidth(), realSize.getHeight());
    }

    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    public int getCaptureHeight() {
        return mCaptureHeight;
    }

    public CameraCaptureSession getCaptureSession() {
        return mCaptureSession;
    }

    public int getCaptureWidth() {
        return mCaptureWidth;
    }

    public int getMaxFrameRate() {
        return fpsMax;
    }

    public int getMinFrameRate() {
        return fpsMin;
    }

    public CaptureRequest.Builder getPreviewBuilder() {
        return mPreviewBuilder;
    }

    public ImageReader getPreviewImageReader() {
        return mPreviewImageReader;
    }

    /**
     * Must come before startPreview, which needs the reader. The thread starts first so the reader
     * listener has a handler. setCaptureSize should already hold the requested size, because
     * prepareImageReader resolves it.
     */
    public void prepareCapture(String cameraId) throws MediaCaptureException {
        HwLogUtil.i(TAG, "prepareCapture start.");
        mCurrentCameraId = cameraId;
        // start background thread
        startBackgroundThread();
        prepareImageReader();

        Context context = getApplicationContext();
        if (context != null) {
            // Built only when a context is available; otherwise mNv21ToBitmap stays unset.
            mNv21ToBitmap = new Nv21toBitmap(context);
        } else {
            HwLogUtil.e(TAG, "applicationContext is null.");
        }
    }

    public void registerCaptureCallback(ICaptureCallback callback) {
        mCaptureCallbacks.add(callback);
    }

    /**
     * The reader release is posted, so it runs on the background thread after pending updates and
     * before the looper quits. Callbacks are notified on the caller's thread. The session is
     * closed only by stopCapture or startPreview.
     */
    public void releaseCapture() {
        HwLogUtil.i(TAG, "release capture");
        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(this::releaseImageReader);
        }

        mCaptureCallbacks.forEach(ICaptureCallback::onCaptureReleased);
        stopBackgroundThread();
    }

    public void removeCaptureCallback(ICaptureCallback callback) {
        mCaptureCallbacks.remove(callback);
    }

    /**
     * Only stores the request. It takes effect at the next prepareImageReader.
     */
    public void setCaptureSize(int width, int height) {
        mExpectCaptureWidth = width;
        mExpectCaptureHeight = height;
    }

    public synchronized void setExternalEglDraw(boolean isExternal) {
        HwLogUtil.i(TAG, "setExternalEglDraw " + isExternal);
        isExternalEgl = isExternal;
    }

    /**
     * A non-zero debug lock property wins. Otherwise the first non-null rangeArray is folded once
     * into mSupportRange, and later arrays are ignored. Example: ranges [15,30] and [30,30] with
     * floor 10 give [10,30]. A request of 60 becomes 30 and a request of 5 becomes 10. With no
     * range known, the rate is used as given.
     */
    public void setFrameRate(int frameRate, Range<Integer>[] rangeArray) {
        HwLogUtil.i(TAG, "setFrameRate: " + frameRate);

        // A non-zero debug property locks the frame rate
        if (CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_rate", 0) != 0) {
            fpsMin = fpsMax = CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_rate", 0);
            return;
        }

        if (mSupportRange == null) {
            if (rangeArray != null) {
                int minRange =
                        CompatibleUtil.getSystemProperty("ro.hwvoip.debug_min_fps", FPS_MIN);
                int maxRange = 0;
                int length = rangeArray.length;
                for (int i = 0; i < length; i++) {
                    Range<Integer> range = rangeArray[i];
                    minRange = Math.min(minRange, range.getLower());
                    maxRange = Math.max(maxRange, range.getUpper());
                }
                mSupportRange = new Range<>(minRange, maxRange);
                HwLogUtil.i(TAG,
                        "setFrameRate mSupportRange: " + mSupportRange + ", ranges: " + rangeArray);
            }
            if (mSupportRange == null) {
                fpsMin = frameRate;
                fpsMax = frameRate;
                return;
            }
        }

        if (!mSupportRange.contains(frameRate)) {
            if (frameRate > mSupportRange.getUpper()) {
                frameRate = mSupportRange.getUpper();
            } else if (frameRate < mSupportRange.getLower()) {
                frameRate = mSupportRange.getLower();
            }
        }
        fpsMin = frameRate;
        fpsMax = frameRate;
    }

    public void setHwCameraFlag(boolean isEnable) {
        HwLogUtil.i(TAG, "setHwCameraFlag " + isEnable);
        isHwCameraFlagEnable = isEnable;
    }

    public void setHwMeeTimeFlag(boolean isEnable) {
        HwLogUtil.i(TAG, "setHwMeeTimeFlag " + isEnable);
        isHwMeeTimeFlagEnable = isEnable;
    }

    public void setLocalVideoStatusListener(ILocalVideoStatus listener) {
        mVideoStatusListener = listener;
    }

    /**
     * Only the record and preview templates are accepted; others are logged and ignored. The value
     * applies at the next startPreview.
     */
    public void setTemplateType(int templateType) {
        HwLogUtil.i(TAG, "setTemplateType " + getTemplateName(templateType));
        if (templateType == CameraDevice.TEMPLATE_RECORD
                || templateType == CameraDevice.TEMPLATE_PREVIEW) {
            mTemplateType = templateType;
        } else {
            HwLogUtil.e(TAG, "setTemplateType invalid templateType.");
        }
    }

    /**
     * Closes any earlier session before building the new request. The new session is configured
     * asynchronously. If prepareCapture has not created a reader, createCaptureSession returns
     * without a session.
     */
    public void startPreview(CameraDevice cameraDevice) {
        mCameraDevice = cameraDevice;
        if (mCameraDevice == null) {
            HwLogUtil.e(TAG, "mCameraDevice is null.");
            return;
        }
        try {
            closeCaptureSession();
            if (CommonUtil.isVirtualCamera(mCurrentCameraId)) {
                HwLogUtil.i(TAG, "startPreview createCaptureRequest TEMPLATE_PREVIEW.");
                mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            } else {
                // A debug property can force any template number. It is passed to
                // createCaptureRequest without the validation setTemplateType applies.
                int templateType = CompatibleUtil.getSystemProperty(
                        "ro.hwvoip.debug_template_type", INVALID_VALUE);
                if (templateType != INVALID_VALUE) {
                    HwLogUtil.i(TAG,
                            "startPreview createCaptureRequest debug templateType " + getTemplateName(
                                    templateType));
                    mPreviewBuilder = mCameraDevice.createCaptureRequest(templateType);
                } else {
                    HwLogUtil.i(TAG,
                            "startPreview createCaptureRequest templateType " + getTemplateName(
                                    mTemplateType));
                    mPreviewBuilder = mCameraDevice.createCaptureRequest(mTemplateType);
                }
            }
            createCaptureSession();
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG,
                    "startPreview cameraAccessException, maybe cameraDevice has been disconnected");
        } catch (MediaCaptureException e) {
            HwLogUtil.e(TAG, "startPreview mediaCaptureException of startCapture.");
        }
    }

    /**
     * Closes only the session. The reader and background thread remain, so startPreview can start
     * frames again.
     */
    public void stopCapture() throws MediaCaptureException {
        closeCaptureSession();
    }

    /**
     * Applied later on the background thread by doUpdateCapture. It has no effect until a session
     * is configured.
     */
    public void updateCaptureRequest(CaptureRequest.Builder builder)
            throws MediaCaptureException {
        if (builder == null) {
            HwLogUtil.e(TAG, "updateCaptureRequest CaptureRequest.Builder is null.");
            throw new MediaCaptureException(
                    "updateCaptureRequest CaptureRequest.Builder is null.");
        }

        if (mBackgroundHandler == null) {
            HwLogUtil.e(TAG, "backgroundHandler is null.");
            throw new MediaCaptureException("backgroundHandler is null.");
        }

        mBackgroundHandler.sendMessage(
                mBackgroundHandler.obtainMessage(MSG_UPDATE_CAPTURE, builder));
    }

    /**
     * Touches the builder only when the resulting rate changes. Example: at 30 fps with range
     * [10,30], a request of 60 clamps to 30, so nothing is sent. Only the AE range is updated; the
     * capture intent chosen at session start stays.
     */
    public void updateFrameRate(int maxFrameRate, Range<Integer>[] rangeArray)
            throws MediaCaptureException {
        int oldFpsMin = fpsMin;
        int oldFpsMax = fpsMax;

        setFrameRate(maxFrameRate, rangeArray);

        if (oldFpsMin != fpsMin || oldFpsMax != fpsMax) {
            if (mPreviewBuilder != null) {
                HwLogUtil.i(TAG,
                        "updateFrameRate: " + fpsMin + " - " + fpsMax + ", target: " + maxFrameRate);
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        new Range<>(fpsMin, fpsMax));
                updateCaptureRequest(mPreviewBuilder);
            }
        }
    }

    /**
     * Skips when the requested size equals the current resolved size and no stream reconfiguration
     * is asked for. Otherwise a full session rebuild is posted.
     */
    public void updateImageReader(CaptureParam captureParam) throws MediaCaptureException {
        int width = captureParam.getWidth();
        int height = captureParam.getHeight();
        if (width == mCaptureWidth && height == mCaptureHeight && !captureParam
                .isReConfigStream()) {
            return;
        }
        if (mBackgroundHandler == null) {
            HwLogUtil.e(TAG, "updateImageReader backgroundHandler is null");
            throw new MediaCaptureException("updateImageReader backgroundHandler is null");
        }
        HwLogUtil.i(TAG, "updateImageReader:" + width + "x" + height);
        mBackgroundHandler.sendMessage(
                mBackgroundHandler.obtainMessage(MSG_UPDATE_IMAGEREADER, width, height));
    }

    /**
     * Always posts, even for the current size. The session is left alone and only the reader is
     * recreated.
     */
    public void updateImageReaderEx(int width, int height) throws MediaCaptureException {
        if (mBackgroundHandler == null) {
            HwLogUtil.e(TAG, "updateImageReaderEx backgroundHandler is null");
            throw new MediaCaptureException("updateImageReaderEx backgroundHandler is null");
        }
        HwLogUtil.i(TAG, "updateImageReaderEx:" + width + "x" + height);
        mBackgroundHandler.sendMessage(
                mBackgroundHandler.obtainMessage(MSG_UPDATE_IMAGEREADER_EX, width, height));
    }

    public void updateLocalVideoStatus() {
        ILocalVideoStatus.LocalVideoStatus videoStatus = getVideoStatus();
        if (mVideoStatusListener != null && videoStatus != null) {
            mVideoStatusListener.onLocalVideoStatusChange(videoStatus);
        }
    }

    /**
     * Runs on the background handler. One NV21 buffer is reused across frames and reallocated only
     * when the frame size changes.
     */
    public class CaptureImageListener implements ImageReader.OnImageAvailableListener {
        /**
         * Holds width*height*3/2 bytes: the full luma plane plus quarter-size chroma samples.
         */
        private byte[] nv21;

        private Image mImage;

        private int mWidth;

        private int mHeight;

        /**
         * mFrameNum counts frames since mLastTime, the start of the current reporting window.
         */
        private int mFrameNum;

        private static final long ONE_SECOND = 1000;

        private long mLastTime;

        private CaptureImageListener() {
        }

        /**
         * Converts into the reused buffer. Callbacks receive the same array every frame, and the
         * next frame overwrites it. The renderer is skipped while isExternalEgl is set.
         */
        private void processImage(Image image, int width, int height) {
            Trace.beginSection("processImage");
            boolean success = ImageToNV21Util.getNv21DataFromImage(image, width, height, nv21);
            if (success) {
                Trace.endSection();
                mCaptureCallbacks.forEach(
                        callback -> callback.onImageAvailable(nv21, width, height));
                if (!isExternalEgl) {
                    mPreviewRender.renderYuvData(nv21, width, height);
                }
            } else {
                Trace.endSection();
                HwLogUtil.e(TAG, "processImage getNv21DataFromImage failed.");
            }
        }

        /**
         * The first call only records the start time, although its frame is counted. Once at least
         * 1000 ms have passed, it reports the count with the last frame size and starts a new
         * window. Example: frames at 0, 33 and 66 ms and so on give a report of about 31 at the
         * 1000 ms frame.
         */
        private void updateFps() {
            ++mFrameNum;
            long currentTime = SystemClock.elapsedRealtime();
            if (mLastTime == 0) {
                mLastTime = currentTime;
                return;
            }
            if (currentTime - mLastTime < ONE_SECOND) {
                return;
            }

            if (mVideoStatusListener != null) {
                Trace.beginSection("onVideoCaptureInfo");
                ILocalVideoStatus.LocalVideoStatus
                        videoStatus = new ILocalVideoStatus.LocalVideoStatus(mWidth, mHeight,
                        mFrameNum);
                mVideoStatusListener.onVideoCaptureInfo(videoStatus);
                Trace.endSection();
            }
            mFrameNum = 0;
            mLastTime = currentTime;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Trace.beginSection("onImageAvailable");
            if (reader == null) {
                HwLogUtil.e(TAG, "onImageAvailable error reader is null.");
                Trace.endSection();
                return;
            }
            try {
                mImage = reader.acquireLatestImage();
                if (mImage == null) {
                    Trace.endSection();
                    return;
                }
                int width = mImage.getWidth();
                int height = mImage.getHeight();
                if (nv21 == null || mWidth != width || mHeight != height) {
                    HwLogUtil.i(TAG,
                            "Image size changed, need to init the nv21 array again. " + "New width is "
                                    + width + ", height is " + height + ", isExternalEgl "
                                    + isExternalEgl);
                    // Example: 1280x720 gives 1,382,400 bytes.
                    int newSize = width * height * 3 / 2;
                    nv21 = new byte[newSize];
                    mWidth = width;
                    mHeight = height;
                }
                processImage(mImage, width, height);
                updateFps();
            } catch (IllegalStateException e) {
                // A failed frame is logged and dropped; the listener keeps running for the next
                // frame.
                HwLogUtil.e(TAG, "Drop the frame because of timeout." + e.getMessage());
            } catch (RSIllegalArgumentException e) {
                HwLogUtil.e(TAG, "Invalid frame size. discard this frame." + e.getMessage());
            } catch (Exception e) {
                HwLogUtil.e(TAG,
                        "unexpected exception." + e.getClass().getSimpleName());
            } finally {
                if (mImage != null) {
                    mImage.close();
                }
            }
            Trace.endSection();
        }
    }
}
