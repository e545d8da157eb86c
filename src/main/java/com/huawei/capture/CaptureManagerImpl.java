/*
 * Drives a camera2 lens for preview, still capture, zoom and tap-to-focus. init picks the camera
 * id, sensor orientation and preview and picture sizes. openCamera opens the device on a
 * background HandlerThread, and onOpened builds a session whose repeating request comes from the
 * shared mPreviewBuilder, which zoom, flash and focus edit and resubmit through updateSession. A
 * one-permit semaphore is held across each asynchronous open and session setup and is released
 * from camera callbacks, so closeCameraInner waits for them. takePicture runs an optional
 * auto-exposure precapture state machine before captureStillPicture, and the JPEG arrives on an
 * ImageReader and is posted on EventBus.
 */
package com.huawei.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.capture.event.ImageAvailableEvent;
import com.huawei.capture.event.VideoFirstFrameEvent;
import com.huawei.capture.opengl.utils.MatrixUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * capture功能类
 *
 */
public class CaptureManagerImpl implements CaptureManager {
    /**
     * 缩放倍率系数，最大数字缩放乘以该值得到最大缩放级别
     */
    private static final int ZOOM_MULTIPLIER = 10;
    /**
     * Milliseconds that openCamera and closeCameraInner wait for the open/close permit before
     * giving up.
     */
    private static final int LOCK_TIMEOUT = 2500;
    /**
     * 华为私有流配置中表示jpg的格式值
     */
    private static final int ANDROID_HW_FORMAT_JPEG = 2;
    /**
     * 华为私有流配置中表示yuv的格式值
     */
    private static final int ANDROID_HW_FORMAT_YUV = 3;
    /**
     * The vendor stream configuration array is flat, with four ints per entry: index 0 is the
     * format, 1 and 2 are width and height, and the fourth is not read here.
     */
    private static final int STREAM_CONFIG_SIZE_GROUP_LENGTH = 4;
    /**
     * 返回值数组每组中index 1和2分别为宽和高
     */
    private static final int STREAM_CONFIG_SIZE_WIDTH_INDEX = 1;
    private static final int STREAM_CONFIG_SIZE_HEIGHT_INDEX = 2;
    /**
     * Scale factors passed to FocusManager.initializeFocusAreas in focus: the first for the
     * autofocus rectangle and the larger second one for the exposure rectangle around the same tap
     * point.
     */
    private static final float FOCUS_AREA_MULTIPLIER = 1.0f;
    private static final float EXPOSE_AREA_MULTIPLIER = 1.5f;
    /**
     * Milliseconds after preCapture at which STATE_WAITING_NON_PRE_CAPTURE stops waiting for the
     * exposure state and captures anyway, measured against mTakePicStartTime.
     */
    private static final int AE_STATE_TIMEOUT = 2500;
    /**
     * 华为私有的流配置key
     */
    public static final CameraCharacteristics.Key<int[]> HUAWEI_STREAM_CONFIGURATIONS =
        KeyGenerator.generateCharacteristicsKey("com.huawei.device.capabilities.hwStreamConfigurations", int[].class);
    private static final String TAG = CaptureManagerImpl.class.getSimpleName();
    /**
     * One-shot override set by setDefaultCameraId; initCameraId uses it when choosing a fresh id
     * and then empties it, so it affects only the next selection.
     */
    private String mDefaultCameraId = "";
    /**
     * First back-facing and front-facing ids found by initCameraId; each stays empty when no such
     * lens is listed, and both are kept across reopens.
     */
    private String mBackCameraId = "";
    private String mFrontCameraId = "";
    /**
     * Lazily generated by getVideoPath and kept until clearVideoPath empties it, so repeated calls
     * return the same file.
     */
    private String mNextVideoPath;
    /**
     * camera状态回调
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        // Runs on mBackgroundHandler once the device is open. The permit taken in openCamera is
        // released before startPreview, because startPreview takes the same single permit with a
        // non-blocking tryAcquire and would otherwise return at once. mPreviewSession is cleared
        // so startPreview's check for an existing session lets a new one be built.
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            LogUtils.info(TAG, "onOpened: ");
            mCameraDevice = cameraDevice;
            mPreviewSession = null;
            mCameraOpenCloseLock.release();
            startPreview();
        }

        // Closes the device and drops the session and device references, then returns the permit
        // held since openCamera so a pending close or reopen can continue.
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            LogUtils.warn(TAG, "onDisconnected: ");
            cameraDevice.close();
            mPreviewSession = null;
            mCameraDevice = null;
            mCameraOpenCloseLock.release();
        }

        // As in onDisconnected, the device is closed and the permit returned; the error code is
        // only logged and no listener is told here.
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            LogUtils.error(TAG, "onError: " + error);
            cameraDevice.close();
            mCameraDevice = null;
            mCameraOpenCloseLock.release();
        }
    };
    /**
     * 拍照使用的 imageReader
     */
    private ImageReader mImageReader;
    /**
     * Single request builder shared by preview, flash, zoom, focus and precapture. Each feature
     * changes keys on it and rebuilds the repeating request, so values set by one feature stay in
     * later requests until overwritten. startPreview replaces it for each new session.
     */
    private CaptureRequest.Builder mPreviewBuilder;
    /**
     * Drives the still-capture state machine. It is attached to every repeating preview request
     * sent through updateSession and to the precapture request, so each of their results passes
     * through CaptureSessionCallBack.process.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CaptureSessionCallBack();

    /**
     * Fetched lazily in init; most queries return a default such as false, 1 or null while it is
     * still null.
     */
    private CameraManager mCameraManager;
    /**
     * capture回调
     */
    private CaptureListener mCaptureListener;
    /**
     * 屏幕旋转维度
     */
    private int mRotation;
    /**
     * 设备旋转维度
     */
    private int mDeviceOrientation;
    /**
     * cameraId,默认为空
     */
    private String mCameraId = "";
    /**
     * camera 开关锁
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * camera 拍照大小
     */
    private Size mPictureSize;
    /**
     * camera 预览大小
     */
    private Size mPreviewSize;
    /**
     * mSurfaceTexture comes from setSurfaceTexture and must be set before startPreview.
     * mPreviewSurface wraps it, is recreated for each session and is released in closeCameraInner.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mPreviewSurface;
    private CameraDevice mCameraDevice;
    /**
     * Requested size stored by init with width and height swapped; CaptureUtils.getOptimalSize
     * picks the preview and picture sizes against it.
     */
    private Size mTargetSize;
    /**
     * 预览session
     */
    private CameraCaptureSession mPreviewSession;
    /**
     * Camera state callbacks, session callbacks, capture results and image-reader events all run
     * on this thread. startBackgroundThread creates it once and stopBackgroundThread clears both
     * fields.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;
    /**
     * Current zoom window in active-array coordinates, or null for no zoom. setZoomScale sets it,
     * preview and still requests copy it, and closeCameraInner resets it to null.
     */
    private Rect mCropRegion;
    private Context mContext;
    /**
     * camera 预览录制默认图片路径
     */
    private String mNextImagePath;
    /**
     * 判断是否支持闪光灯，在openCamera的时候会去获取
     */
    private Boolean mIsFlashSupported;
    /**
     * 判断是否拍视频首帧
     */
    private boolean mNeedFirstFrame = false;
    /**
     * 是否从story创建，是则方向变化时不重开相机
     */
    private boolean mIsCreatedFromStory;
    /**
     * 是否正在切换相机
     */
    private boolean mIsSwitch = false;
    /**
     * cameraId size 缓存
     */
    private Map<String, Pair<Size, Size>> mCameraIdToPreviewSize = new HashMap<>();
    /**
     * 启动时的摄像头方向，1为前置
     */
    private int mCameraLaunchDirection;
    /**
     * 曝光，聚焦
     */
    private FocusManager mFocusManager;
    /**
     * camera方向面板旋转相关参数
     */
    private Integer mSensorOrientation;
    /**
     * 拍照模式
     */
    private CaptureConstant.CaptureMode mCaptureMode = CaptureConstant.CaptureMode.PICTURE_AND_RECORDER;
    /**
     * 闪灯方式
     */
    private CaptureConstant.FlashMode mFlashMode = CaptureConstant.FlashMode.AUTO;
    /**
     * state
     */
    private CaptureConstant.CaptureState mState = CaptureConstant.CaptureState.STATE_PREVIEW;
    /**
     * 拍照开始时间
     */
    private long mTakePicStartTime = 0;
    /**
     * @param context 上下文信息
     */
    public CaptureManagerImpl(Context context) {
        mContext = context;
    }

    /**
     * Applies the pair from initSize(false) for the current id: first is the preview size and
     * second the picture size, which is null in ONLY_RECORDER and ONLY_PREVIEW modes. When no pair
     * is found both fields keep their previous values.
     */
    private void initSize() {
        Pair<Size, Size> result = initSize(false);
        if (result != null) {
            mPreviewSize = result.first;
            mPictureSize = result.second;
        }
    }

    /**
     * Zoom needs both an active array rectangle and a max digital zoom above 1.0. A missing max is
     * treated as 1.0, so a camera that reports none counts as not zoomable.
     */
    private boolean isSupportsZoom(CameraCharacteristics characteristics) {
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        maxZoom = maxZoom == null ? 1.0f : maxZoom;
        if (rect == null || maxZoom == 1.0f) {
            return false;
        }
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void openCamera(int width, int height) {
        // init fills the id, sensor orientation and sizes before the open, so this overload is the
        // entry point when nothing has been initialised yet.
        init(width, height);
        openCamera();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void openCamera() {
        LogUtils.info(TAG, "openCamera:");
        try {
            if (TextUtils.isEmpty(mCameraId) || mCameraManager == null) {
                LogUtils.error(TAG, "openCamera invalid cameraId");
                return;
            }
            // The background thread must exist before the open, because the state callback is
            // delivered on mBackgroundHandler. setFlashInfo then reports flash support to the
            // listener before the device opens.
            startBackgroundThread();
            setFlashInfo(mCameraManager.getCameraCharacteristics(mCameraId));
            // On success the permit taken here is not released in this method; it stays held until
            // mStateCallback releases it in onOpened, onDisconnected or onError.
            if (!mCameraOpenCloseLock.tryAcquire(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                LogUtils.error(TAG, "openCamera time out waiting to lock camera opening.");
                return;
            }
            mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException |
            InterruptedException | IllegalStateException exception) {
            mCameraOpenCloseLock.release();
            LogUtils.error(TAG, "openCamera CameraAccessException: ", exception);
            // Any caught failure is reported to the listener as a single generic message.
            if (mCaptureListener != null) {
                mCaptureListener.onError("Cannot access the camera.");
            }
        }
    }

    /**
     * Chooses sizes for the current id, or for the other lens when isSwitch is true, without
     * changing any field. Preview candidates are the vendor YUV sizes plus the SurfaceTexture
     * output sizes; picture candidates are the vendor JPEG sizes plus the standard JPEG sizes.
     * Returns null when the mode, manager or id is missing, the camera has no configuration map,
     * or a camera exception is caught.
     */
    private Pair<Size, Size> initSize(boolean isSwitch) {
        Pair<Size, Size> result = null;
        String cameraId = isSwitch ? getSwitchCameraId() : mCameraId;
        if (mCaptureMode == null || mCameraManager == null || TextUtils.isEmpty(cameraId)) {
            return result;
        }
        try {
            LogUtils.info(TAG, "initSize: mCameraId: " + cameraId + ",isSwitch:" + isSwitch);
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return result;
            }
            LogUtils.info(TAG, "initSize: mCaptureMode:" + mCaptureMode + ",targetSize: " + mTargetSize);
            Size[] previewSizes = getPrivateTagSize(characteristics, map.getOutputSizes(SurfaceTexture.class), true);
            Size[] pictureSizes = getPrivateTagSize(characteristics, map.getOutputSizes(ImageFormat.JPEG), false);
            // Recording and preview-only modes need no still output, so the pair carries a null
            // picture size and startCreateCapture later skips the ImageReader. Picture modes and
            // any other value pick both sizes together.
            switch (mCaptureMode) {
                case ONLY_RECORDER:
                case ONLY_PREVIEW:
                    result = new Pair<>(
                        CaptureUtils.getOptimalSize(previewSizes, mTargetSize), null);
                    break;
                case ONLY_PICTURE:
                case PICTURE_AND_RECORDER:
                default:
                    result = CaptureUtils.getOptimalSize(previewSizes, pictureSizes, mTargetSize);
                    break;
            }
            LogUtils.info(TAG, "initSize: result: " + result);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException |
            IllegalStateException exception) {
            LogUtils.error(TAG, "openCamera CameraAccessException: ");
        }
        return result;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isSupportsZoom() {
        if (mCameraManager == null || TextUtils.isEmpty(mCameraId)) {
            LogUtils.info(TAG, "isSupportsZoom: Camera Manager not initialized");
            return false;
        }
        try {
            return isSupportsZoom(mCameraManager.getCameraCharacteristics(mCameraId));
        } catch (CameraAccessException | IllegalArgumentException | SecurityException |
            IllegalStateException exception) {
            LogUtils.error(TAG, "isSupportsZoom: ", exception);
            return false;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public Size initSize(int width, int height) {
        // Returns the preview size with width and height swapped, or 0x0 when no size was found;
        // see getPreviewSize.
        init(width, height);
        return getPreviewSize();
    }

    /**
     * 拍照的处理
     */
    private void captureStillPicture() {
        LogUtils.info(TAG, "capture process: captureStillPicture:");
        try {
            if (mCameraDevice == null) {
                LogUtils.warn(TAG, "take picture invalid input");
                return;
            }
            // STATE_PICTURE_TAKEN makes CaptureSessionCallBack.process ignore later preview
            // results, so the precapture path does not start another capture while this one is in
            // flight.
            mState = CaptureConstant.CaptureState.STATE_PICTURE_TAKEN;
            final CaptureRequest.Builder captureBuilder =
                mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            if (mImageReader == null) {
                LogUtils.warn(TAG, "take picture invalid: mImageReader is null");
                return;
            }
            // Only the ImageReader surface is a target, so this single request produces the JPEG
            // and no preview frame.
            captureBuilder.addTarget(mImageReader.getSurface());
            // When isInMagicWindow is true, the JPEG rotation comes from the sensor orientation,
            // the device orientation stored by setDeviceOrientation or onOrientationChanged, and
            // the lens facing. Otherwise getOrientation maps the screen rotation through the
            // orientation tables.
            if (UiUtils.isInMagicWindow(mContext)) {
                LogUtils.info(TAG,
                    String.format(Locale.ENGLISH, "jpegOrientation isInMagicWindow[%b], sensor[%d], device[%d]",
                        UiUtils.isInMagicWindow(mContext), mSensorOrientation, mDeviceOrientation));
                int imageRotation = MatrixUtils.getImageRotation(mSensorOrientation, mDeviceOrientation, isFrontCamera());
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, imageRotation);
            } else {
                LogUtils.info(TAG,
                    String.format(Locale.ENGLISH, "jpegOrientation isInMagicWindow[%b], sensor[%d], device[%d]",
                        UiUtils.isInMagicWindow(mContext), mSensorOrientation, mRotation));
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
            }
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The current zoom window is copied so the picture covers the same area as the zoomed
            // preview; the flash keys then follow mFlashMode as in the preview request.
            captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, mCropRegion);
            configFlashRequestBuilder(captureBuilder);
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    // Returns the state machine to idle preview. onPlay(0) is skipped for
                    // first-frame captures requested through getFirstFrame.
                    mState = CaptureConstant.CaptureState.STATE_PREVIEW;
                    if (!mNeedFirstFrame && mCaptureListener != null) {
                        mCaptureListener.onPlay(0);
                    }
                    LogUtils.info(TAG, "capture process: onCaptureCompleted:");
                }
            };
            if (mPreviewSession == null) {
                LogUtils.warn(TAG, "take picture invalid: mPreviewSession is null");
                return;
            }
            // The picture itself is delivered through mImageReader's listener into getImageBuffer,
            // not through this callback.
            mPreviewSession.capture(captureBuilder.build(), captureCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "take picture CameraAccessException ", exception);
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "take picture CameraAccessException ", exception);
        }
    }

    /**
     * 关闭相机
     */
    private void closeCameraInner() {
        LogUtils.info(TAG, "closeCamera:");
        boolean isLocked = false;
        try {
            // Closing is skipped when no permit can be taken within LOCK_TIMEOUT. The finally block
            // releases only a permit taken here, including on exceptions.
            if (!mCameraOpenCloseLock.tryAcquire(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                LogUtils.info(TAG, "closeCameraInner without availablePermits.");
                return;
            }
            isLocked = true;
            LogUtils.info(TAG, "closeCamera: start");
            // Teardown order: the repeating request is stopped and the session closed before the
            // device, then the preview surface and the ImageReader that the session wrote to are
            // released.
            if (mPreviewSession != null) {
                mPreviewSession.stopRepeating();
                mPreviewSession.close();
                mPreviewSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (null != mPreviewSurface) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
            if (null != mImageReader) {
                mImageReader.close();
                mImageReader = null;
            }
            // Dropping the crop region means a reopened camera starts unzoomed.
            mCropRegion = null;
        } catch (IllegalArgumentException | SecurityException | IllegalStateException
            | CameraAccessException | InterruptedException exception) {
            LogUtils.error(TAG, "Interrupted while trying to lock camera closing.", exception);
        } finally {
            if (isLocked) {
                mCameraOpenCloseLock.release();
            }
        }
        LogUtils.info(TAG, "closeCamera: end");
    }

    /**
     * Maps mFlashMode to auto-exposure and flash keys. ON forces the flash with FLASH_MODE_SINGLE,
     * OFF uses plain auto exposure with the flash off, ALWAYS keeps the torch lit, and AUTO lets
     * auto exposure decide when to fire. A null mode leaves the builder untouched.
     */
    private void configFlashRequestBuilder(final CaptureRequest.Builder builder) {
        LogUtils.info(TAG, "configFlashRequestBuilder flashMode:" + mFlashMode);
        if (mFlashMode == null) {
            return;
        }
        switch (mFlashMode) {
            case ON:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                break;
            case OFF:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case ALWAYS:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case AUTO:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the vendor key as a flat int array and returns, in array order, the sizes whose group
     * starts with imageFormat. For example {3,1920,1080,0, 2,4000,3000,0} with imageFormat 3
     * yields [1920x1080]. A trailing partial group is dropped by the integer division. Missing
     * characteristics or key give an empty list, and a caught lookup failure returns whatever was
     * collected so far.
     */
    private static List<Size> getHwSupportedSizeListByFormat(
            CameraCharacteristics characteristics, int imageFormat) {
        List<Size> ret = new ArrayList<>();
        if (characteristics == null) {
            return ret;
        }

        try {
            final int[] hwStreamConfigurations = characteristics.get(HUAWEI_STREAM_CONFIGURATIONS);
            if (hwStreamConfigurations == null) {
                return ret;
            }

            final int configurationSize = hwStreamConfigurations.length / STREAM_CONFIG_SIZE_GROUP_LENGTH;
            for (int i = 0; i < configurationSize; i++) {
                final int index = i * STREAM_CONFIG_SIZE_GROUP_LENGTH;
                if (hwStreamConfigurations[index] != imageFormat) {
                    continue;
                }
                final Size size = new Size(hwStreamConfigurations[index + STREAM_CONFIG_SIZE_WIDTH_INDEX],
                    hwStreamConfigurations[index + STREAM_CONFIG_SIZE_HEIGHT_INDEX]);
                ret.add(size);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            LogUtils.error(TAG, "getHwSupportedSizeListByFormat exception");
        }

        return ret;
    }

    /**
     * Runs on the background thread for each JPEG. Plane 0 holds the whole encoded file, which
     * CaptureUtils.getBitmapFromBytes decodes with the front-camera flag. For a first-frame
     * request the bitmap is posted as VideoFirstFrameEvent. Otherwise getImagePath supplies a
     * path, generating one if it was cleared, the bitmap is re-encoded and written there, and
     * ImageAvailableEvent carries both path and bitmap.
     */
    private void getImageBuffer(ImageReader reader) {
        if (reader == null) {
            LogUtils.info(TAG, "getImageBuffer reader is null");
            return;
        }
        try {
            Image image = reader.acquireLatestImage();
            if (image == null || image.getPlanes().length <= 0 || image.getPlanes()[0] == null) {
                LogUtils.info(TAG, "getImageBuffer image or getPlanes is null");
                return;
            }
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            if (buffer == null) {
                LogUtils.info(TAG, "getImageBuffer buffer is null");
                return;
            }
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            Optional<Bitmap> optionalBitmap = CaptureUtils.getBitmapFromBytes(bytes, isFrontCamera());
            optionalBitmap.ifPresent(bitmap -> {
                if (mNeedFirstFrame) {
                    EventBus.getDefault().post(new VideoFirstFrameEvent(bitmap));
                } else {
                    getImagePath();
                    byte[] bytesBitmap = CaptureUtils.getBytesFromBitmap(bitmap);
                    FileUtils.saveFile(mNextImagePath, bytesBitmap);
                    EventBus.getDefault().post(new ImageAvailableEvent(mNextImagePath, bitmap));
                }
            });

            // Closing returns the buffer to the reader; with maxImages 1 set in setupImageReader,
            // no further image can be acquired until this runs.
            image.close();
        } catch (IllegalStateException illegalStateException) {
            LogUtils.error(TAG, "onImageAvailable: get image buffer error");
        }
    }

    /**
     * Returns the max digital zoom times ZOOM_MULTIPLIER, truncated: 4.0 gives 40 and 2.5 gives
     * 25. It returns 1 when the manager, the key or the query is unavailable.
     */
    private int getMaxZoomLevel() {
        if (mCameraManager == null) {
            return 1;
        }
        try {
            Float maxZoom = mCameraManager.getCameraCharacteristics(mCameraId)
                    .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (maxZoom == null) {
                return 1;
            }
            LogUtils.info(TAG, "camera zoom getMaxZoomLevel:" + maxZoom);
            return (int) (maxZoom * ZOOM_MULTIPLIER);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException |
            IllegalStateException exception) {
            LogUtils.error(TAG, "Failed to query camera", exception);
            return 1;
        }
    }

    /**
     * Builds a candidate list with the vendor sizes for the matching private format first and the
     * standard outputSizes appended after them. Duplicates are kept, and null outputSizes adds
     * nothing.
     */
    private static Size[] getPrivateTagSize(CameraCharacteristics characteristics,
                                            Size[] outputSizes, boolean isPreview) {
        int private_type = isPreview ? ANDROID_HW_FORMAT_YUV : ANDROID_HW_FORMAT_JPEG;
        List<Size> supportSizes = getHwSupportedSizeListByFormat(characteristics, private_type);
        LogUtils.info(TAG, "private tag supportSizes : " + supportSizes + ", isPreview : " + isPreview);
        if (outputSizes != null) {
            supportSizes.addAll(Arrays.asList(outputSizes));
        }
        return supportSizes.toArray(new Size[supportSizes.size()]);
    }

    /**
     * Returns the back id only when the current id is the front one; for the back id, an empty id
     * or any other id it returns the front id, which may itself be empty.
     */
    private String getSwitchCameraId() {
        if (Objects.equals(mCameraId, mFrontCameraId)) {
            return mBackCameraId;
        }
        return mFrontCameraId;
    }

    /**
     * Stores (height, width) as the target, so init(1080, 1920) targets 1920x1080. Order matters:
     * the manager is fetched first because the later steps need it, and the id must be chosen
     * before its sensor orientation and sizes are read.
     */
    private void init(int width, int height) {
        Size size = new Size(height, width);
        if (!size.equals(mTargetSize)) {
            mTargetSize = size;
        }
        if (mCameraManager == null) {
            mCameraManager = mContext.getSystemService(CameraManager.class);
        }
        initCameraId();
        updateSensorOrientation();
        initSize();
    }

    private void initCameraId() {
        // An id already chosen, whether by an earlier init, switchCamera or
        // setDefaultCameraForNextLaunch, is kept; detection runs only while the id is empty.
        if (!TextUtils.isEmpty(mCameraId)) {
            return;
        }
        if (mCameraManager == null) {
            mCameraId = mBackCameraId;
            return;
        }
        try {
            // Records the first front and first back lens in list order and stops once both are
            // known; lenses of any other facing are skipped.
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                //记录前后摄id
                Integer facingId = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facingId != null && facingId == CameraCharacteristics.LENS_FACING_FRONT
                    && TextUtils.isEmpty(mFrontCameraId)) {
                    mFrontCameraId = cameraId;
                }
                if (facingId != null && facingId == CameraCharacteristics.LENS_FACING_BACK
                    && TextUtils.isEmpty(mBackCameraId)) {
                    mBackCameraId = cameraId;
                }
                if (!TextUtils.isEmpty(mFrontCameraId) && !TextUtils.isEmpty(mBackCameraId)) {
                    break;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException | SecurityException |
            IllegalStateException exception) {
            LogUtils.error(TAG, "initCameraID: ", exception);
        }
        // mCameraLaunchDirection 1 prefers the front lens and any other value the back one; a
        // non-empty mDefaultCameraId then overrides both and is consumed.
        if (mCameraLaunchDirection == 1) {
            //优先进入前置
            mCameraId = mFrontCameraId;
        } else {
            mCameraId = mBackCameraId;
        }
        LogUtils.info(TAG, "mDefaultCameraId: " + mDefaultCameraId);
        if (!TextUtils.isEmpty(mDefaultCameraId)) {
            mCameraId = mDefaultCameraId;
            mDefaultCameraId = "";
        }
    }

    /**
     * Tap-to-focus counts as supported when the camera allows at least one autofocus metering
     * region; a missing value counts as unsupported.
     */
    private boolean isSupportsFocus(CameraCharacteristics characteristics) throws CameraAccessException {
        Integer max3AFRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (max3AFRegions == null) {
            return false;
        }
        return max3AFRegions >= 1 ? true : false;
    }

    /**
     * Advances mState from each partial and total result of requests using mCaptureCallback. Only
     * the three waiting states act; every other state falls to default, so ordinary preview frames
     * pass through without effect.
     */
    public class CaptureSessionCallBack extends CameraCaptureSession.CaptureCallback {
        private void process(CaptureResult result) {
            switch (mState) {
                // With no AF state reported the picture is taken at once; otherwise
                // processFocusStatus waits for a locked focus.
                case STATE_WAITING_LOCK: {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    LogUtils.info(TAG, "capture process: STATE_WAITING_LOCK: afState:" + afState);
                    if (afState == null) {
                        captureStillPicture();
                    } else {
                        processFocusStatus(result, afState);
                    }
                    break;
                }
                // First results after preCapture. PRECAPTURE, FLASH_REQUIRED or a missing state
                // move on to waiting for the metering sequence to end; CONVERGED means exposure
                // has already settled, so the picture is taken. Any other state waits for the next
                // result.
                case STATE_WAITING_PRE_CAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    LogUtils.info(TAG, "capture process: STATE_WAITING_PRE_CAPTURE: aeState:" + aeState);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = CaptureConstant.CaptureState.STATE_WAITING_NON_PRE_CAPTURE;
                    } else if (aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        captureStillPicture();
                    }
                    break;
                }
                case STATE_WAITING_NON_PRE_CAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    LogUtils.info(TAG, "capture process: STATE_WAITING_NON_PRE_CAPTURE: aeState:" + aeState);
                    // && binds tighter than ||, so this captures when the state is missing or has
                    // left both PRECAPTURE and FLASH_REQUIRED, for example once it reaches
                    // CONVERGED or LOCKED.
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE &&
                        aeState != CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureStillPicture();
                    }
                    // Fallback for a precapture that does not end: once 2500 ms have passed since
                    // preCapture recorded mTakePicStartTime, the picture is taken whatever aeState
                    // is.
                    if (System.currentTimeMillis() - mTakePicStartTime > AE_STATE_TIMEOUT) {
                        LogUtils.warn(TAG, "process: timeout for flash");
                        captureStillPicture();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Acts only once AF has locked, focused or not. If exposure has also settled, or is
         * unreported, the picture is taken; otherwise preCapture starts metering. Other AF states
         * keep waiting.
         */
        private void processFocusStatus(CaptureResult result, Integer afState) {
            if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    captureStillPicture();
                } else {
                    preCapture();
                }
            }
        }

        /**
         * Partial results are processed too, so a state change can be acted on before the full
         * result arrives.
         */
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            process(result);
        }
    }

    /**
     * 触发自动曝光预捕获
     */
    private void preCapture() {
        // Needs a configured session and builder. START is set, the request is built, and the
        // builder is set back to IDLE before sending, so only this single capture carries START
        // and later repeating requests built from the same builder do not retrigger precapture.
        if (mPreviewBuilder == null || mPreviewSession == null) {
            LogUtils.error(TAG, "preCapture: invalid input");
            return;
        }
        try {
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            mState = CaptureConstant.CaptureState.STATE_WAITING_PRE_CAPTURE;
            // Start time for the AE_STATE_TIMEOUT check in STATE_WAITING_NON_PRE_CAPTURE.
            mTakePicStartTime = System.currentTimeMillis();
            LogUtils.info(TAG, "preCapture: mTakePicStartTime:" + mTakePicStartTime);
            CaptureRequest precaptureRequest = mPreviewBuilder.build();
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mPreviewSession.capture(precaptureRequest, mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException |
            SecurityException | IllegalStateException exception) {
            LogUtils.error(TAG, "preCapture: ", exception);
        }
    }

    /**
     * Ends a tap-to-focus and requires setFocusView to have created mFocusManager. CANCEL goes out
     * in one repeating request and is then replaced by IDLE in another, so the cancel is not
     * repeated on every frame, and continuous-video AF resumes after the locked tap focus.
     */
    private void resetTrigger() {
        if (mPreviewBuilder == null) {
            LogUtils.info(TAG, "camera focus resetTrigger mPreviewBuilder is null");
            return;
        }
        mFocusManager.stopFocus();
        LogUtils.info(TAG, "camera focus resetTrigger ");
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        updateSession(mPreviewBuilder, mCaptureCallback);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        updateSession(mPreviewBuilder, mCaptureCallback);
    }

    /**
     * Caches FLASH_INFO_AVAILABLE, which stays null when the camera does not report it;
     * takePicture treats null like supported. The listener is told only when a value is present.
     */
    private void setFlashInfo(CameraCharacteristics characteristics) {
        if (characteristics == null) {
            LogUtils.error(TAG, "setFlashInfo characteristics null.");
            return;
        }
        mIsFlashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        LogUtils.info(TAG, "setFlashInfo isFront:" + isFrontCamera() + ", mIsFlashSupported: " + mIsFlashSupported);
        if (mCaptureListener != null && mIsFlashSupported != null) {
            mCaptureListener.onFlashInfoListener(mFlashMode, mIsFlashSupported);
        }
    }

    /**
     * Creates a JPEG reader at mPictureSize holding at most one image, with its listener on the
     * background thread. The image path is cleared first, so the next saved picture gets a newly
     * generated path.
     */
    private void setupImageReader() {
        if (mPictureSize == null) {
            LogUtils.error(TAG, "setupImageReader: mPictureSize invalid");
            return;
        }
        clearImagePath();
        mImageReader = ImageReader.newInstance(
            mPictureSize.getWidth(), mPictureSize.getHeight(), ImageFormat.JPEG, 1);
        mImageReader.setOnImageAvailableListener(reader -> {
            LogUtils.info(TAG, "onImageAvailable: ");
            getImageBuffer(reader);
        }, mBackgroundHandler);
    }

    /**
     * Relies on startPreview having checked that mSurfaceTexture, mPreviewSize and mPreviewBuilder
     * are set. The texture buffer is sized to the preview size before the Surface is made. Only
     * the preview surface becomes a builder target; in picture modes the ImageReader surface joins
     * the session list but only captureStillPicture targets it.
     */
    private void startCreateCapture(List<Surface> surfaceList) {
        //设置surfaceTexture 大小
        mSurfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        // The surface from the previous session is released before the texture is wrapped again.
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
        }
        Surface previewSurface = new Surface(mSurfaceTexture);
        mPreviewSurface = previewSurface;
        mPreviewBuilder.addTarget(previewSurface);
        //add 预览画面
        surfaceList.add(previewSurface);
        LogUtils.info(TAG, "startPreview mCaptureMode: " + mCaptureMode);
        if (mCaptureMode == CaptureConstant.CaptureMode.ONLY_PICTURE
            || mCaptureMode == CaptureConstant.CaptureMode.PICTURE_AND_RECORDER) {
            setupImageReader();
            // add 照片
            surfaceList.add(mImageReader.getSurface());
        }
    }

    /**
     * Applied once the session is configured: continuous picture AF, the current flash mode and
     * any zoom crop kept from before, then submitted as the repeating request.
     */
    private void updatePreview() {
        if (null == mCameraDevice || mPreviewBuilder == null) {
            return;
        }
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        configFlashRequestBuilder(mPreviewBuilder);
        if (mCropRegion != null) {
            mPreviewBuilder.set(CaptureRequest.SCALER_CROP_REGION, mCropRegion);
        }
        updateSession(mPreviewBuilder, mCaptureCallback);
    }

    /**
     * Reads SENSOR_ORIENTATION for the current id into mSensorOrientation; on failure the previous
     * value stays. switchCamera calls it right after changing the id.
     */
    private void updateSensorOrientation() {
        if (TextUtils.isEmpty(mCameraId) || mCameraManager == null) {
            return;
        }
        try {
            mSensorOrientation = mCameraManager.getCameraCharacteristics(mCameraId)
                .get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException
            | IllegalStateException exception) {
            LogUtils.error(TAG, "updateSensorOrientation exception:", exception);
        }
    }

    /**
     * Replaces the session's repeating request with one built from builder. Nothing happens when
     * no session is configured, and errors are only logged.
     */
    private void updateSession(CaptureRequest.Builder builder, CameraCaptureSession.CaptureCallback captureCallback) {
        try {
            if (mPreviewSession != null) {
                mPreviewSession.setRepeatingRequest(builder.build(), captureCallback, mBackgroundHandler);
            }
        } catch (CameraAccessException | IllegalArgumentException |
            SecurityException | IllegalStateException exception) {
            LogUtils.error(TAG, "updateSession: ", exception);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void clearImagePath() {
        mNextImagePath = null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void clearVideoPath() {
        mNextVideoPath = null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void closeCamera() {
        // closeCameraInner waits for the permit itself before running the teardown.
        closeCameraInner();
        // Runs after closeCameraInner returns, so the handler thread is quit only once teardown
        // has finished.
        stopBackgroundThread();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void configFlash(CaptureConstant.FlashMode flashMode) {
        LogUtils.info(TAG, "configFlashRequestBuilder flashMode:" + flashMode);
        // The mode is stored even with no session and applied when updatePreview or
        // captureStillPicture next builds a request; with a live builder the repeating preview
        // picks it up at once.
        mFlashMode = flashMode;
        if (mPreviewBuilder != null) {
            configFlashRequestBuilder(mPreviewBuilder);
            updateSession(mPreviewBuilder, mCaptureCallback);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void focus(float x, float y, Size screenSize) {
        if (mPreviewSize == null || mCameraManager == null) {
            return;
        }
        // Requires setFocusView to have been called. Both the indicator and the area mapping use
        // getPreviewSize, which returns the preview size with width and height swapped.
        mFocusManager.startFocus(x, y, getPreviewSize(), screenSize);
        Size previewSize = getPreviewSize();
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            // Tap coordinates are mapped into the active array, or into the zoom window when one
            // is set, so the metering rectangles fall inside the area being shown.
            Rect cropRegion = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (mCropRegion != null) {
                cropRegion = mCropRegion;
            }
            Optional<Rect> focusAreaOptional = mFocusManager.initializeFocusAreas(
                (int) x, (int) y, previewSize, cropRegion, FOCUS_AREA_MULTIPLIER);
            Optional<Rect> expoAreaOptional = mFocusManager.initializeFocusAreas(
                (int) x, (int) y, previewSize, cropRegion, EXPOSE_AREA_MULTIPLIER);
            // Camera regions are applied only when both rectangles could be computed; otherwise
            // only startFocus has run for this tap.
            if (focusAreaOptional.isPresent() && expoAreaOptional.isPresent()) {
                handleFocus(focusAreaOptional.get(), expoAreaOptional.get());
            }
        } catch (CameraAccessException | IllegalArgumentException
            | SecurityException | IllegalStateException exception) {
            LogUtils.error(TAG, "Failed to focus", exception);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getCameraId() {
        return mCameraId;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void getFirstFrame() {
        // A direct capture with no precapture. The flag routes the JPEG to VideoFirstFrameEvent in
        // getImageBuffer and suppresses onPlay, and it stays set until takePicture clears it.
        mNeedFirstFrame = true;
        captureStillPicture();
    }

    /**
     * 获取录制图片路径
     *
     * @return 录制图片路径
     */
    @Override
    public String getImagePath() {
        // A path is generated only when none is pending, so the same path is returned until
        // clearImagePath or setupImageReader empties it. The false flag separates it from the
        // video path built in getVideoPath.
        if (TextUtils.isEmpty(mNextImagePath)) {
            mNextImagePath =
                CaptureUtils.getFilePath(CaptureUtils.getTime(),
                    "", false, CommonUtils.getInternalMediaDirectory());
        }
        return mNextImagePath;
    }

    /**
     * 获取拍照的JPEG方向
     *
     * @return int
     */
    public int getOrientation() {
        // Without a sensor orientation from updateSensorOrientation, 0 is returned.
        if (mSensorOrientation == null) {
            return 0;
        }
        // 多窗口且非展开态时，手动设置mRotation为0
        if (UiUtils.isInMultiWindowMode(mContext) && !UiUtils.isUnfoldedState(mContext)) {
            // This overwrites mRotation itself, so later calls also use ROTATION_0 until
            // setRotation sets it again.
            mRotation = Surface.ROTATION_0;
        }
        // A 270 sensor uses the inverse table; 90 and any other value use the default table, both
        // indexed by screen rotation.
        switch (mSensorOrientation) {
            case 90:
                return CaptureConstant.DEFAULT_ORIENTATIONS.get(mRotation);
            case 270:
                return CaptureConstant.INVERSE_ORIENTATIONS.get(mRotation);
            default:
                return CaptureConstant.DEFAULT_ORIENTATIONS.get(mRotation);
        }
    }

    /**
     * 获取预览尺寸，宽高互换
     *
     * @return Size 返回预览窗口
     */
    @Override
    public Size getPreviewSize() {
        // 反转width和height
        int width = 0;
        int height = 0;
        // A preview size of 1920x1080 is returned as 1080x1920; with no size yet the result is
        // 0x0.
        if (null != mPreviewSize) {
            height = mPreviewSize.getHeight();
            width = mPreviewSize.getWidth();
        }
        return new Size(height, width);
    }

    /**
     * 获取录制文件路径
     *
     * @return 录制文件路径
     */
    @Override
    public String getVideoPath() {
        // Generated on first request with the video flag set and reused until clearVideoPath
        // empties it.
        if (TextUtils.isEmpty(mNextVideoPath)) {
            mNextVideoPath =
                CaptureUtils.getFilePath(CaptureUtils.getTime(),
                    "", true, CommonUtils.getInternalMediaDirectory());
        }
        return mNextVideoPath;
    }

    /**
     * 聚焦
     *
     * @param afRect 聚焦区域
     * @param aeRect 曝光区域
     */
    public void handleFocus(Rect afRect, Rect aeRect) throws CameraAccessException {
        if (null == mCameraDevice) {
            LogUtils.warn(TAG, "No active session available");
            return;
        }
        if (mPreviewBuilder == null) {
            LogUtils.warn(TAG, "No active session available: mPreviewBuilder is null");
            return;
        }
        // Switches to AUTO AF so the trigger sent below drives one focus sweep; the repeating
        // request is updated with both regions before the trigger goes out.
        mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        // Each region is a single rectangle at the maximum metering weight.
        MeteringRectangle[] aeMeteringRectangle = new MeteringRectangle[1];
        aeMeteringRectangle[0] = new MeteringRectangle(aeRect, MeteringRectangle.METERING_WEIGHT_MAX);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeMeteringRectangle);
        MeteringRectangle[] afMeteringRectangle = new MeteringRectangle[1];
        afMeteringRectangle[0] = new MeteringRectangle(afRect, MeteringRectangle.METERING_WEIGHT_MAX);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afMeteringRectangle);
        updateSession(mPreviewBuilder, mCaptureCallback);
        // The trigger goes out in a single capture, not in the repeating request; the builder
        // keeps START until resetTrigger sets CANCEL and then IDLE.
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        if (mPreviewSession == null) {
            LogUtils.warn(TAG, "No active session available: mPreviewSession is null");
            return;
        }
        mPreviewSession.capture(mPreviewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
            private void process(CaptureResult result) {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                LogUtils.info(TAG, "capture process: focus afState:" + afState);
                // A locked AF state, focused or not, ends the sweep early. The completed capture
                // also calls resetTrigger, so it can run twice for one tap.
                if (afState != null && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                    resetTrigger();
                }
            }

            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                            @NonNull CaptureResult partialResult) {
                process(partialResult);
            }

            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                LogUtils.info(TAG, "camera focus onCaptureCompleted ");
                process(result);
                resetTrigger();
            }
        }, mBackgroundHandler);
    }

    /**
     * 是否为前置摄像头
     *
     * @return 当前是否为前置摄像头
     */
    @Override
    public boolean isFrontCamera() {
        // False while no id is chosen, and also when no front lens was found.
        return !TextUtils.isEmpty(mCameraId) && mCameraId.equals(mFrontCameraId);
    }

    /**
     * 判断相机是否正在切换
     *
     * @return true 正在切换 false没有切换
     */
    @Override
    public boolean isSwitching() {
        LogUtils.info(TAG, "isSwitching: mCameraId:" + mCameraId + ",isSwitch:" + mIsSwitch);
        // Set by switchCamera and cleared only by updateSwitchReady.
        return mIsSwitch;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The stored orientation feeds JPEG rotation under isInMagicWindow. Unless created from
        // story, the camera is closed and reopened so sizes and the preview session are rebuilt;
        // the background thread keeps running because only closeCameraInner is called.
        mDeviceOrientation = orientation;
        if (!mIsCreatedFromStory) {
            // closeCameraInner waits for an open or session setup that still holds the lock.
            closeCameraInner();
            reopenCamera();
        }
    }

    /**
     * 重新初始化尺寸并打开相机
     */
    public void reopenCamera() {
        // Recomputes sizes for the current id but, unlike openCamera(int, int), keeps the existing
        // target size and does not reread the sensor orientation.
        initSize();
        openCamera();
    }

    /**
     * 设置拍摄进入模式
     *
     * @param cameraDirection 进入摄像头方式
     */
    @Override
    public void setCameraLaunchDirection(int cameraDirection) {
        // Read by initCameraId only while mCameraId is empty; 1 chooses the front lens.
        mCameraLaunchDirection = cameraDirection;
    }

    /**
     * 设置CaptureListener
     *
     * @param captureListener 监听
     */
    @Override
    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    /**
     * 设置相机拍照模式
     *
     * @param captureMode 拍照模式
     */
    @Override
    public void setCaptureMode(CaptureConstant.CaptureMode captureMode) {
        mCaptureMode = captureMode;
    }

    /**
     * 设置是否从story创建
     *
     * @param isCreatedFromStory isCreatedFromStory
     */
    @Override
    public void setCreatedForStory(boolean isCreatedFromStory) {
        mIsCreatedFromStory = isCreatedFromStory;
    }

    @Override
    public void setDefaultCameraForNextLaunch() {
        // Only a front selection changes. It becomes the back id, or empty when no back lens was
        // found, in which case the next init runs detection again.
        if (isFrontCamera()) {
            mCameraId = TextUtils.isEmpty(mBackCameraId) ? "" : mBackCameraId;
        }
    }

    /**
     * 设置DefaultCamera
     *
     * @param id 下次跳入后的cameraId
     */
    @Override
    public void setDefaultCameraId(String id) {
        // Consumed by initCameraId, which runs only while mCameraId is empty.
        mDefaultCameraId = id;
    }

    /**
     * 设置DeviceOrientation
     *
     * @param orientation 旋转方向
     */
    @Override
    public void setDeviceOrientation(int orientation) {
        mDeviceOrientation = orientation;
    }

    /**
     * 设置聚焦view，外面来
     *
     * @param focusView 聚焦的view
     */
    @Override
    public void setFocusView(final ImageView focusView) {
        // focus, resetTrigger and the handleFocus callback all use the manager created here, so
        // this must be called before tap-to-focus.
        mFocusManager = new FocusManager(focusView);
    }

    /**
     * 设置屏幕旋转方向
     *
     * @param rotation Rotation
     */
    @Override
    public void setRotation(int rotation) {
        // Screen rotation used as the index into the orientation tables in getOrientation.
        mRotation = rotation;
    }

    /**
     * 设置SurfaceTexture
     *
     * @param surfaceTexture SurfaceTexture
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Must be set before startPreview, which returns without building a session while it is
        // null.
        mSurfaceTexture = surfaceTexture;
    }

    /**
     * 设置Zoom
     *
     * @param scaleRatio 焦距倍率
     */
    @Override
    public void setZoomScale(float scaleRatio) {
        LogUtils.info(TAG, "camera zoom setZoomScale " + scaleRatio);
        // Zoom is applied only with an open device, a configured session, a builder and a
        // zoom-capable camera.
        if (mCameraDevice == null || mPreviewSession == null || TextUtils.isEmpty(mCameraId)) {
            LogUtils.warn(TAG, "camera zoom No active session available");
            return;
        }
        if (mCameraManager == null || mPreviewBuilder == null) {
            LogUtils.warn(TAG, "camera zoom No mCameraManager or mPreviewBuilder available");
            return;
        }
        if (!isSupportsZoom()) {
            LogUtils.warn(TAG, "camera zoom not support");
            return;
        }
        try {
            // Maps scaleRatio onto zoom levels and passes the result through
            // CaptureUtils.rangeLimit with getMaxZoomLevel() and 0. scaleRatio 1 gives level 0,
            // which makes cropX and cropY 0 below, so the crop equals the whole active array.
            int zoomValue = CaptureUtils
                .rangeLimit((int) ((scaleRatio - 1) * getMaxZoomLevel() / ZOOM_MULTIPLIER),
                    getMaxZoomLevel(), 0);
            CameraCharacteristics characteristics =
                mCameraManager.getCameraCharacteristics(mCameraId);
            Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (rect == null) {
                LogUtils.warn(TAG, "camera zoom Zoom not supported");
                return;
            }
            int maxZoom = getMaxZoomLevel();
            LogUtils.warn(TAG, "camera zoom setZoomScale maxZoom:" + maxZoom);
            // maxZoom here is the scaled level (max digital zoom × ZOOM_MULTIPLIER), not the raw
            // ratio, so the smallest window is the active array times ZOOM_MULTIPLIER divided by
            // that level. For example, a 4000-wide array with a 4.0× max gives level 40 and
            // newWidth 1000.
            int newWidth = rect.width() * ZOOM_MULTIPLIER / maxZoom;
            int newHeight = rect.height() * ZOOM_MULTIPLIER / maxZoom;
            // The offset grows linearly with zoomValue and is split between both sides. Continuing
            // the example, scaleRatio 2 gives zoomValue (2-1)*40/10 = 4, so cropX =
            // (4000-1000)*4/40/2 = 150 and the crop spans 150..3850.
            int cropX = (rect.width() - newWidth) * zoomValue / maxZoom / 2;
            int cropY = (rect.height() - newHeight) * zoomValue / maxZoom / 2;
            Rect previousCropRegion = mCropRegion;
            mCropRegion = new Rect(cropX, cropY, rect.width() - cropX, rect.height() - cropY);
            // The Rect is mirrored around the centre, so once cropX passes half the width, left
            // exceeds right. The mapping above keeps cropX below that point. Such levels are
            // dropped and the previous crop stays in effect.
            if (mCropRegion.left > mCropRegion.right || mCropRegion.top > mCropRegion.bottom) {
                LogUtils.warn(TAG, "camera zoom Crop Region has inverted, ignoring further zoom levels");
                mCropRegion = previousCropRegion;
                return;
            }
            // The window is kept in mCropRegion, so later preview rebuilds and still captures
            // reuse it.
            mPreviewBuilder.set(CaptureRequest.SCALER_CROP_REGION, mCropRegion);
            updateSession(mPreviewBuilder, mCaptureCallback);
        } catch (CameraAccessException | IllegalArgumentException |
            SecurityException | IllegalStateException exception) {
            LogUtils.error(TAG, "camera zoom Failed to zoom", exception);
        }
    }

    /**
     * 开启HandlerThread
     *
     */
    public void startBackgroundThread() {
        // Created at most once; both openCamera and startPreview call this, and later calls reuse
        // the running thread.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * Camera开始预览
     */
    @Override
    public void startPreview() {
        try {
            // Takes the single permit without waiting, so the call is dropped while an open or
            // another session setup holds it. On success the permit stays held until onConfigured
            // or onConfigureFailed, and each early return before that releases it.
            if (mCameraOpenCloseLock.availablePermits() <= 0 || !mCameraOpenCloseLock.tryAcquire()) {
                LogUtils.info(TAG, "startPreview without availablePermits.");
                return;
            }
            if (mCameraDevice == null || mPreviewSize == null) {
                mCameraOpenCloseLock.release();
                LogUtils.error(TAG, "startPreview: device is null:" +
                    (mCameraDevice == null) + ", previewSize:" + mPreviewSize);
                return;
            }
            // No session may already exist; onOpened clears mPreviewSession so a freshly opened
            // device passes this check.
            if (mPreviewSession != null || mSurfaceTexture == null) {
                mCameraOpenCloseLock.release();
                LogUtils.error(TAG, "startPreview: session is null:" + (mPreviewSession != null) +
                    ",mSurfaceTexture is null :" + (mSurfaceTexture == null));
                return;
            }
            startBackgroundThread();
            List<Surface> surfaceList = new ArrayList<>();
            // A fresh builder for each session, so keys set during the old session do not carry
            // over; updatePreview then reapplies flash and zoom.
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            startCreateCapture(surfaceList);
            mCameraDevice.createCaptureSession(surfaceList, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    LogUtils.info(TAG, "startPreview onConfigured get session");
                    // The session is stored before updatePreview, since updateSession needs it to
                    // submit the repeating request, and the permit is released only after that.
                    mPreviewSession = session;
                    updatePreview();
                    mCameraOpenCloseLock.release();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    mCameraOpenCloseLock.release();
                    LogUtils.info(TAG, "startPreview onConfigureFailed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException |
            SecurityException | IllegalStateException exception) {
            mCameraOpenCloseLock.release();
            LogUtils.error(TAG, "startPreview: ", exception);
        }
    }

    /**
     * 关闭HandlerThread
     *
     */
    public void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }
        // quitSafely lets messages already due finish before the looper stops, and join waits for
        // that. The fields are cleared only after a successful join, so an interrupted join leaves
        // them set.
        mBackgroundThread.quitSafely();
        try {
            LogUtils.info(TAG, "stopBackgroundThread: join");
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (IllegalArgumentException | SecurityException | InterruptedException exception) {
            LogUtils.error(TAG, "stopBackgroundThread: ", exception);
        }
    }

    /**
     * 检测是否支持聚焦
     *
     * @return 是否支持聚焦 true 支持 false 不支持
     */
    @Override
    public boolean supportsFocus() {
        if (mCameraManager == null) {
            LogUtils.info(TAG, "supportsFocus: Camera Manager not initialized");
            return false;
        }
        try {
            // Checks the current id through isSupportsFocus; any caught camera exception yields
            // false.
            return isSupportsFocus(mCameraManager.getCameraCharacteristics(mCameraId));
        } catch (CameraAccessException | IllegalArgumentException | SecurityException | IllegalStateException exception) {
            LogUtils.error(TAG, "isSupportsZoom: ", exception);
            return false;
        }
    }

    /**
     * 切换相机
     *
     * @return boolean
     */
    @Override
    public boolean switchCamera() {
        // mIsSwitch stays true until the caller calls updateSwitchReady. The new lens's sensor
        // orientation is read before the reopen so still JPEG rotation matches it. The return
        // value tells whether the new lens is the front one.
        mIsSwitch = true;
        mCameraId = getSwitchCameraId();
        updateSensorOrientation();
        // closeCameraInner waits for the permit; the new camera id is already set, so
        // reopenCamera sizes and opens the other lens.
        closeCameraInner();
        reopenCamera();
        return isFrontCamera();
    }

    /**
     * switch ready
     */
    @Override
    public void updateSwitchReady() {
        mIsSwitch = false;
    }

    /**
     * 拍照进入
     */
    @Override
    public void takePicture() {
        mNeedFirstFrame = false;
        // Precapture metering runs when the flash is supported or its support is unknown, and the
        // mode is neither ALWAYS nor OFF, that is ON, AUTO or null. For example AUTO on a camera
        // reporting no flash, or any camera with OFF, goes straight to captureStillPicture.
        if (mIsFlashSupported == null || mIsFlashSupported == true) {
            if (mFlashMode != CaptureConstant.FlashMode.ALWAYS && mFlashMode != CaptureConstant.FlashMode.OFF) {
                preCapture();
                return;
            }
        }
        captureStillPicture();
    }
}
