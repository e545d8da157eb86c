/*
 * Shows a live camera preview on an OpenGL ES 3 surface and drives photo and video capture through
 * it. A CameraDrawer owns the SurfaceTexture that receives camera frames. Each new frame requests
 * a render, and onDrawFrame hands drawing to the drawer once mIsReady is set. The camera is opened
 * on an onSurfaceChanged while mIsReady is false and closed in onPause. In ONLY_RECORDER (video
 * message) mode this goes through MediaEffectClientApi, using camera ids found by CameraManager;
 * otherwise it goes through the CaptureManager given by setCaptureManager. Sensor orientation is
 * turned into device and layout orientation values for the video message camera, and recording
 * calls are queued onto the GL thread.
 */
package com.huawei.capture.opengl.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.capture.CaptureManager;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaeffect.MsgMediaEffectSwitchCameraListener;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.OpenCameraSuccessCallBack;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Optional;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * capture functions glSurfaceView
 */
public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer,
    SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraView";
    /**
     * Written to shared preferences as the video message using state: 1 just before the camera is
     * opened for a video message, 0 when it is closed in stopCamera.
     */
    private static final int VIDEO_MSG_USING = 1;
    private static final int VIDEO_MSG_NOT_USING = 0;
    private static final int CAMERA_DISTANCE = 500;
    private CameraDrawer mCameraDrawer;
    private CaptureManager mCaptureManager;

    /**
     * Gates drawing and camera opening. It is set only at the end of a successful openCamera and
     * cleared in onSurfaceCreated and onPause, so any early return from openCamera leaves it false
     * and the next onSurfaceChanged tries again.
     */
    private boolean mIsReady = false;

    private Context mContext;
    private CaptureConfig mConfig;
    private CaptureConstant.CaptureMode mCaptureMode = CaptureConstant.CaptureMode.PICTURE_AND_RECORDER;
    private boolean mIsVideoStoryMode = false;
    private MsgMediaEffectSwitchCameraListener mSwitchCameraListener = null;
    private String mCameraId = "";
    /**
     * One-shot override: setCameraId uses it once and then clears it to the empty string.
     */
    private String mDefaultCameraId = "";
    private String mBackCameraId = "";
    private String mFrontCameraId = "";
    /**
     * -1 until the orientation listener reports a snapped angle; readers then fall back to the
     * window rotation.
     */
    private int mDeviceOrientation = -1;
    /**
     * Also written as a side effect of every toLayoutOrientation call, not only by the listener.
     */
    private int mLayoutOrientation = -1;
    private CameraManager mCameraManager;
    private OrientationEventListener mOrientationEventListener;
    private IMediaEffectProvider mMediaEffectProvider;
    private Size mViewSize;

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Reads mConfig, so it must run after a config has been set; initVideoMsgRecorder calls it
     * only in ONLY_RECORDER mode, and that mode only comes from a config.
     */
    private void configOrientation() {
        if (!mConfig.isSupportRotation() || mContext == null) {
            LogUtils.info(TAG, "Rotation config is disabled isSupportRotation:" + mConfig.isSupportRotation());
            return;
        }
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports -1 when the angle is unknown, for example when
                // the device lies flat; the last known values are then kept.
                if (orientation != -1) {
                    mDeviceOrientation = toDeviceOrientation(orientation);
                    mLayoutOrientation = toLayoutOrientation(mDeviceOrientation);
                }
            }
        };
        // A listener that cannot detect orientation is left disabled, so mDeviceOrientation stays
        // -1 and the window rotation is used instead.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Toggles between the two facings and stores the result. Any current id other than the front
     * one, including the empty string, switches to the front id.
     */
    private String getSwitchCameraId() {
        if (Objects.equals(mCameraId, mFrontCameraId)) {
            mCameraId = mBackCameraId;
        } else {
            mCameraId = mFrontCameraId;
        }
        return mCameraId;
    }

    /**
     * initVideoMsgCamera runs before mCameraDrawer is created, so nothing on that path may touch
     * the drawer.
     */
    private void init() {
        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Keeps the EGL context, and with it the drawer's GL texture, across onPause where the
        // device allows it.
        setPreserveEGLContextOnPause(true);
        setCameraDistance(CAMERA_DISTANCE);
        initVideoMsgCamera();
        mCameraDrawer = new CameraDrawer(getContext());
        // The drawer's frame-ready signal is forwarded only when a CaptureManager has been set by
        // then.
        mCameraDrawer.setFrameReadyListener(() ->
            Optional.ofNullable(mCaptureManager).ifPresent(captureManager -> captureManager.updateSwitchReady()));
    }

    /**
     * Fills mFrontCameraId and mBackCameraId from the first camera of each facing. A camera id
     * that is already set is kept; without a CameraManager the front id, which may still be empty,
     * is used.
     */
    private void initCameraId() {
        if (!TextUtils.isEmpty(mCameraId)) {
            return;
        }
        if (mCameraManager == null) {
            mCameraId = mFrontCameraId;
            return;
        }
        try {
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT
                    && TextUtils.isEmpty(mFrontCameraId)) {
                    mFrontCameraId = cameraId;
                }
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK
                    && TextUtils.isEmpty(mBackCameraId)) {
                    mBackCameraId = cameraId;
                }

                // The scan stops as soon as both facings are known. On an exception the ids found
                // so far are kept and the others stay empty.
                if (!(TextUtils.isEmpty(mFrontCameraId) || TextUtils.isEmpty(mBackCameraId))) {
                    break;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException | SecurityException
            | IllegalStateException exception) {
            LogUtils.error(TAG, "initCameraID: ", exception);
        }
    }

    /**
     * Only ONLY_RECORDER mode gets a CameraManager, camera ids, the orientation listener and the
     * open-success callback. setVideoCaptureConfig can call this a second time, and then it
     * registers another callback.
     */
    private void initVideoMsgRecorder() {
        LogUtils.info(TAG, "cameraView mCaptureMode: " + mCaptureMode);
        if (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER) {
            if (mCameraManager == null) {
                mCameraManager = mContext.getSystemService(CameraManager.class);
            }
            initCameraId();
            configOrientation();
            // After the service opens the camera, the current rotation is pushed to it.
            MediaEffectClientApi.create().registerOpenCameraSuccessCallBack(new OpenCameraSuccessCallBack() {
                @Override
                public void onOpenCameraSuccess() {
                    mLayoutOrientation = -1;
                    if (mDeviceOrientation != -1 && mLayoutOrientation != -1) {
                        MediaEffectClientApi.create()
                            .setCameraRotation(mDeviceOrientation, mLayoutOrientation);
                    } else {
                        // The orientation comes from the window rotation. For example,
                        // Surface.ROTATION_90 gives 270, and toLayoutOrientation(270) gives 0.
                        int orientation = windowRotation2DeviceOrientation();
                        LogUtils.info(TAG, "onOpenCameraSuccess orientation: " + orientation);
                        MediaEffectClientApi.create()
                            .setCameraRotation(orientation, toLayoutOrientation(orientation));
                    }
                }
            });
        }
    }

    /**
     * Covers the half-open range [center - degrees, center); with center 360 and degrees 20 that
     * is 340 to 359.
     */
    private boolean isInLeftRange(int orientation, int centerLeft, int degrees) {
        return isWithinRange(orientation, centerLeft - degrees, centerLeft);
    }

    /**
     * Covers [center, center + degrees); with center 0 and degrees 20 that is 0 to 19.
     */
    private boolean isInRightRange(int orientation, int centerRight, int degrees) {
        return isWithinRange(orientation, centerRight, degrees + centerRight);
    }

    /**
     * True only for an unfolded foldable in video message mode. onSurfaceChanged then hands the
     * service a resized surface.
     */
    private boolean isNeedConvertSize() {
        return UiUtils.isFoldScreen(mContext) && UiUtils.isUnfoldedState(mContext)
            && (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER);
    }

    private boolean isVideoMsg() {
        return (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER);
    }

    /**
     * The start is included and the end is excluded, so the ranges built on it do not overlap at
     * their edges.
     */
    private boolean isWithinRange(int orientation, int start, int end) {
        return (orientation >= start) && (orientation < end);
    }

    private boolean isWithinThreshold(int orientation, int center, int threshold) {
        return isWithinRange(orientation, center - threshold, center + threshold);
    }

    /**
     * Needs a CaptureManager even in video message mode, where the camera itself is opened through
     * MediaEffectClientApi.
     */
    private void openCamera(int width, int height) {
        if (mCaptureManager == null) {
            return;
        }
        SurfaceTexture texture = mCameraDrawer.getTexture();
        texture.setOnFrameAvailableListener(this);
        if (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER) {
            boolean isExpand = UiUtils.isUnfoldedState(mContext)
                || DisplayShareUtils.isFullExpandState();
            // A folded foldable in landscape outside split-window mode opens nothing. mIsReady
            // stays false, so a later surface change retries.
            if (UiUtils.isFoldScreen(mContext)
                && !isExpand && width > height
                && !UiUtils.isInSplitWindowMode(getContext())) {
                return;
            }
            // When the media effect service is not available, binding is started and the open is
            // left to a later onSurfaceChanged.
            if (!MediaEffectClientApi.create().isMediaEffectAvailable()) {
                MediaEffectClientApi.create().bindMediaEffectService();
                return;
            }
            texture.setDefaultBufferSize(width, height);
            Surface surface = new Surface(texture);
            try {
                LogUtils.info(TAG, "mDefaultCameraId: " + mDefaultCameraId);
                boolean isIgnoreLandFrontCamera = UiUtils.isFoldScreen(mContext)
                    && UiUtils.isUnfoldedState(mContext)
                    && !UiUtils.isOutFoldWithFrontCamera();
                setCameraId(isIgnoreLandFrontCamera);
                // A non-numeric id, including the empty string left when no camera of that facing
                // was found, throws NumberFormatException and skips the open and drawer setup
                // below; mIsReady then stays false, so a later surface change tries again.
                int cameraId = Integer.parseInt(mCameraId);
                // If the service already has a camera open, the new Surface is not handed over and
                // is released at once. The drawer state below is still updated.
                if (!MediaEffectClientApi.create().isCameraHasOpened()) {
                    MsgSharedPreferencesUtils.putVideoMsgUsingState(getContext(), VIDEO_MSG_USING);
                    MediaEffectClientApi.create().openCameraForVideoMsg(cameraId, surface, 1920, 1080);
                } else {
                    surface.release();
                }
                mCameraDrawer.setCaptureMode(mCaptureMode);
                mCameraDrawer.setFrontCamera(Objects.equals(mFrontCameraId, mCameraId));
            } catch (NumberFormatException exception) {
                LogUtils.error(TAG, "openCamera: cameraId is error");
                surface.release();
                return;
            }
        } else {
            // The CaptureManager path: the texture is given to the manager before openCamera, and
            // the drawer is then told the facing and the preview size the manager picked.
            mCaptureManager.setSurfaceTexture(texture);
            mCaptureManager.openCamera(width, height);
            mCameraDrawer.setFlagId(mCaptureManager.isFrontCamera() ? 1 : 0);
            mCameraDrawer.setCaptureMode(mCaptureMode);
            mCameraDrawer.setFrontCamera(mCaptureManager.isFrontCamera());
            Size size = mCaptureManager.getPreviewSize();
            if (size != null) {
                mCameraDrawer.setPreviewSize(new Size(size.getWidth(), size.getHeight()));
            }
        }
        // Reached only when neither early return was taken, so draw calls start from here.
        mIsReady = true;
    }

    /**
     * Uses the front id when the service reports front and either the build is an Honor build or
     * landscape front recording is not being ignored. Any non-empty default id overrides this
     * choice once.
     */
    private void setCameraId(boolean isHideLandRecordFrontCamera) {
        if (MediaEffectClientApi.create().isFrontCamera()
            && (CompileType.isHonor() || !isHideLandRecordFrontCamera)) {
            mCameraId = mFrontCameraId;
        } else {
            mCameraId = mBackCameraId;
        }
        if (!TextUtils.isEmpty(mDefaultCameraId)) {
            mCameraId = mDefaultCameraId;
            mDefaultCameraId = "";
        }
    }

    /**
     * Without a CaptureManager nothing is closed, in either mode.
     */
    private void stopCamera() {
        if (mCaptureManager == null) {
            return;
        }
        if (isVideoMsg()) {
            releaseRecord();
            // The listener is told only when the service reports the front camera.
            if (MediaEffectClientApi.create().isFrontCamera()) {
                if (mSwitchCameraListener != null) {
                    mSwitchCameraListener.onCameraRearRecordEnd();
                }
            }
            MsgSharedPreferencesUtils.putVideoMsgUsingState(getContext(), VIDEO_MSG_NOT_USING);
            MediaEffectClientApi.create().closeCameraForVideoMsg();
        } else {
            // stopRecord is queued to the GL thread, while closeCamera runs at once on the calling
            // thread.
            stopRecord(0);
            mCaptureManager.closeCamera();
        }
    }

    /**
     * Snaps a sensor angle to the nearest right angle within 20 degrees. For example, 355 and 10
     * give 0, 75 gives 90, 195 gives 180 and 285 gives 270, while 45 or 130 give -1.
     */
    private int toDeviceOrientation(int orientation) {
        if (isInLeftRange(orientation, 360, 20) || isInRightRange(orientation, 0, 20)) {
            return 0;
        }
        if (isWithinThreshold(orientation, 90, 20)) {
            return 90;
        }
        if (isWithinThreshold(orientation, 180, 20)) {
            return 180;
        }
        if (isWithinThreshold(orientation, 270, 20)) {
            return 270;
        }
        return -1;
    }

    /**
     * Maps 0, 90, 180 and 270 to 1, 8, 9 and 0, and anything else to -1. The result is also stored
     * in mLayoutOrientation.
     */
    private int toLayoutOrientation(int orientation) {
        if (orientation == 0) {
            mLayoutOrientation = 1;
            return 1;
        } else if (orientation == 90) {
            mLayoutOrientation = 8;
            return 8;
        } else if (orientation == 180) {
            mLayoutOrientation = 9;
            return 9;
        } else if (orientation == 270) {
            mLayoutOrientation = 0;
            return 0;
        }
        mLayoutOrientation = -1;
        return -1;
    }

    /**
     * Treats the value as a Surface rotation constant. ROTATION_90 and ROTATION_270 map to 270 and
     * 90, and ROTATION_0 and ROTATION_180 map to 0 and 180 through degree * 90.
     */
    private int windowRotation2DeviceOrientation() {
        int degree = UiUtils.getDeviceDefaultOrientation(mContext);
        if (degree == Surface.ROTATION_90) {
            return 270;
        } else if (degree == Surface.ROTATION_270) {
            return 90;
        }
        return degree * 90;
    }

    /**
     * cancel the current recording on the GL thread.
     */
    public void cancelRecord() {
        queueEvent(() -> mCameraDrawer.cancelRecord());
    }

    /**
     * disable event listener.
     */
    public void disableEventListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * get Camera Id
     *
     * @return cameraId
     */
    public String getCameraId() {
        return mCameraId;
    }

    public int getDisplayRotation() {
        return mCameraDrawer.getRotation();
    }

    /**
     * get the video path of the capture manager.
     *
     * @return video path, or empty when there is no capture manager
     */
    public String getVideoPath() {
        if (mCaptureManager == null) {
            return "";
        }
        return mCaptureManager.getVideoPath();
    }

    /**
     * init preview and layout size.
     *
     * @param size view view size
     */
    public void initSize(Size size) {
        // Does nothing until a CaptureManager is set, even in video message mode.
        if (!CommonUtils.isValidSize(size)) {
            LogUtils.error(TAG, "initSize: invalid view size");
            return;
        }
        if (mCaptureManager == null) {
            return;
        }
        if (mViewSize != size) {
            mViewSize = size;
        }
        Size previewSize = size;
        // In video message mode the view size itself is the preview size; otherwise the manager
        // picks one from the view size.
        if (!isVideoMsg()) {
            previewSize = mCaptureManager.initSize(mViewSize.getWidth(), mViewSize.getHeight());
        }
        if (!CommonUtils.isValidSize(previewSize)) {
            LogUtils.error(TAG, "initSize: invalid preview size");
            return;
        }
        mCameraDrawer.setPreviewSize(previewSize);
        mCameraDrawer.onSurfaceChange(previewSize.getWidth(), previewSize.getHeight());
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only in picture mode, outside story mode, in multi-window on an unfolded device, does
        // the view fill its parent; every other case keeps the view width and scales the height.
        if (!isVideoMsg() && !mIsVideoStoryMode
            && UiUtils.isInMultiWindowMode(mContext) && UiUtils.isUnfoldedState(mContext)) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = mViewSize.getWidth();
            // The height keeps the preview's aspect ratio. For example, a preview of 1080 x 1440
            // in a 720 wide view gives 1440 / 1080 * 720 = 960.
            params.height = (int)((previewSize.getHeight() * 1.0f / previewSize.getWidth()) * mViewSize.getWidth());
        }
        // The layout change is posted to the UI thread's queue rather than applied directly.
        post(() -> setLayoutParams(params));
    }

    /**
     * read the capture config from the activity intent and init the video message recorder.
     */
    public void initVideoMsgCamera() {
        // Story mode skips the intent, because its config comes from setVideoCaptureConfig. When
        // no config is found in the intent, mConfig is left as it was and the mode keeps its
        // default.
        if (mContext instanceof Activity && !mIsVideoStoryMode) {
            Optional<Bundle> optionalBundle = IntentHelper.getExtras(((Activity) mContext).getIntent());
            // The isFormContacts extra selects the config built by CommonUtils.setCaptureConfig
            // instead of one carried in the intent.
            if (optionalBundle.isPresent() && optionalBundle.get().getBoolean("isFormContacts")) {
                mConfig = CommonUtils.setCaptureConfig();
                mCaptureMode = mConfig.getCaptureMode();
            } else {
                Optional<CaptureConfig> configuration =
                    CommonUtils.extractConfigFromIntent(((Activity) mContext).getIntent(),
                        CaptureConfig.class);
                if (configuration.isPresent()) {
                    mConfig = configuration.get();
                    mCaptureMode = mConfig.getCaptureMode();
                }
            }
        }
        initVideoMsgRecorder();
    }

    /**
     * Is front camera selected?
     *
     * @return Boolean optional.
     */
    public Optional<Boolean> isFrontCameraSelected() {
        // In video message mode the answer comes from the media effect service; otherwise it is
        // empty until a CaptureManager is set.
        if (isVideoMsg()) {
            return Optional.of(MediaEffectClientApi.create().isFrontCamera());
        } else if (mCaptureManager != null) {
            return Optional.of(mCaptureManager.isFrontCamera());
        }
        return Optional.empty();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames that arrive before the camera is set up are skipped rather than drawn.
        if (mIsReady) {
            mCameraDrawer.onDrawFrame(gl);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // With RENDERMODE_WHEN_DIRTY, this request is what makes each camera frame reach
        // onDrawFrame.
        requestRender();
        MediaEffectClientApi.create().processFrameAvailableCallBack();
    }

    /**
     * orientation change callback.
     *
     * @param rotation rotation
     */
    public void onOrientationChanged(int rotation) {
        mCameraDrawer.onOrientationChanged(rotation);
        mCaptureManager.onOrientationChanged(rotation);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause: ");
        // mIsReady is cleared before the camera closes, so the next surface change opens the
        // camera again.
        mIsReady = false;
        stopCamera();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.info(TAG, "onSurfaceChanged: width:" + width + ", height:" + height + ", mIsReady:" + mIsReady);
        // Opens the camera only while not ready, so repeated size changes do not reopen it.
        if (!mIsReady) {
            openCamera(width, height);
        }
        // The first surface size becomes the view size unless initSize has set one already.
        if (mViewSize == null) {
            mViewSize = new Size(width, height);
        }
        mCameraDrawer.onSurfaceChanged(gl, width, height);

        // On tablets and on unfolded foldables in video message mode, the texture buffer is
        // resized and a new Surface is sent to the service on every surface change.
        if (isVideoMsg() && (MessageColumnUtils.IS_TABLET || isNeedConvertSize())) {
            SurfaceTexture texture = mCameraDrawer.getTexture();
            texture.setDefaultBufferSize(width, height);
            Surface surface = new Surface(texture);
            MediaEffectClientApi.create().updateSurfaceChange(surface);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtils.info(TAG, "onSurfaceCreated: ");
        // A new GL surface means the drawer's texture is created again, so the camera must be
        // reopened on the following onSurfaceChanged.
        mIsReady = false;
        mCameraDrawer.onSurfaceCreated(gl, config);
    }

    /**
     * Video record apis.
     */
    public void prepareRecord() {
        // The null check runs on the GL thread when the event executes, not when it is queued.
        queueEvent(() -> {
            if (mCaptureManager == null) {
                return;
            }
            mCameraDrawer.setSavePath(mCaptureManager.getVideoPath());
            mCameraDrawer.prepareRecord();
        });
    }

    public void releaseRecord() {
        if (mCameraDrawer != null) {
            mCameraDrawer.releaseRecord();
        }
    }

    /**
     * set camera rotation for video msg.
     */
    public void setCameraRotationForVideoMsg() {
        // Falls back to the window rotation when the sensor has not given an angle, and sends
        // nothing unless the service has a camera open.
        int deviceOrientation = mDeviceOrientation;
        if (deviceOrientation == -1) {
            deviceOrientation = windowRotation2DeviceOrientation();
        }
        int layoutOrientation = toLayoutOrientation(deviceOrientation);
        if (MediaEffectClientApi.create().isCameraHasOpened()) {
            MediaEffectClientApi.create().setCameraRotation(deviceOrientation, layoutOrientation);
        }
    }

    /**
     * set capture manager
     *
     * @param captureManager Capture manager. Video and camera control is executed by it.
     */
    public void setCaptureManager(CaptureManager captureManager) {
        mCaptureManager = captureManager;
    }

    /**
     * set Default Camera Id
     *
     * @param defaultCameraId String
     */
    public void setDefaultCameraId(String defaultCameraId) {
        // The empty string means no override. setCameraId consumes a non-empty value once and then
        // clears it.
        mDefaultCameraId = defaultCameraId;
    }

    public void setDeviceOrientation(int orientation) {
        mCameraDrawer.setDeviceOrientation(orientation);
    }

    /**
     * set the rotation of camera preview pic to show the correct orientation of image on preview.
     *
     * @param orientation rotation of camera preview pic.
     */
    public void setDisplayRotation(int orientation) {
        mCameraDrawer.setRotation(orientation);
    }

    /**
     * set SwitchCameraListener
     *
     * @param switchCameraListener listener
     */
    public void setSwitchCameraListener(MsgMediaEffectSwitchCameraListener switchCameraListener) {
        mSwitchCameraListener = switchCameraListener;
    }

    /**
     * set the capture config for video story mode.
     *
     * @param config config
     */
    public void setVideoCaptureConfig(CaptureConfig config) {
        if (config != null) {
            // Story mode blocks initVideoMsgCamera from replacing this config with one from the
            // intent.
            mIsVideoStoryMode = true;
            mConfig = config;
            mCaptureMode = config.getCaptureMode();
            initVideoMsgRecorder();
        }
    }

    /**
     * start recording on the GL thread.
     */
    public void startRecord() {
        queueEvent(() -> mCameraDrawer.startRecord());
    }

    /**
     * stop recording on the GL thread.
     *
     * @param duration video duration
     */
    public void stopRecord(long duration) {
        // mConfig is read on the GL thread when the event runs, and it decides whether the drawer
        // treats the recording as a video message.
        queueEvent(() -> mCameraDrawer.stopRecord(mConfig.getCaptureMode()
            == CaptureConstant.CaptureMode.ONLY_RECORDER, duration));
    }

    /**
     * switch between front and back camera.
     *
     * @param sourceType source type reported to analytics
     */
    public void switchCamera(String sourceType) {
        if (mCaptureManager == null) {
            return;
        }
        // Calls made while a switch is in progress are dropped in both modes.
        if (mCaptureManager.isSwitching()) {
            return;
        }
        // Flips mCameraId before parsing, then asks the service to switch and updates the drawer's
        // facing.
        if (isVideoMsg()) {
            try {
                String switchCameraId = getSwitchCameraId();
                int cameraId = Integer.parseInt(switchCameraId);
                MediaEffectClientApi.create().switchCameraForVideoMsg(cameraId);
                if (mSwitchCameraListener != null) {
                    mSwitchCameraListener.onCameraSwitchClick();
                }
                mCameraDrawer.setCaptureMode(mCaptureMode);
                // Like openCamera, this compares the id with mFrontCameraId.
                mCameraDrawer.setFrontCamera(Objects.equals(switchCameraId, mFrontCameraId));
            } catch (NumberFormatException exception) {
                LogUtils.error(TAG, "switchCamera: switchCameraId is error");
            }
        } else {
            // The drawer is told whether the manager switched, and the listener is told only when
            // the config asks to show the capture text.
            boolean result = mCaptureManager.switchCamera();
            mCameraDrawer.switchCamera(result);
            if (mSwitchCameraListener != null && mConfig != null && mConfig.isShowCameraCaptureText()) {
                mSwitchCameraListener.onCameraSwitchClick();
            }
            mCameraDrawer.setCaptureMode(mCaptureMode);
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            // The analytics event reports "0" when the switch succeeded and "1" when it failed,
            // together with the caller's source type.
            hashMap.put("operateType", result ? "0" : "1");
            hashMap.put("sourceType", sourceType);
            HaHelper.onEvent("1030", hashMap);
        }
    }
}
