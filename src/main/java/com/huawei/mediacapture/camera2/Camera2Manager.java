/*
 * Manages one Camera2 device at a time for a preview pipeline: it picks a camera id, opens it
 * through the system CameraManager, hands the opened device to a VideoCapture to start preview,
 * and closes it again. A single-permit semaphore is taken before each open or close and handed
 * back by the device state callback or on failure. The opened, disconnected and last-reported
 * connectivity flags decide whether an open is skipped and when registered ICameraCallback
 * listeners hear of a change. Camera switches, device orientation and call mode all feed into the
 * rotation and camera attributes pushed to the PreviewRender.
 */
package com.huawei.mediacapture.camera2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.VideoCapture;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * camera2 manager
 *
 */
public class Camera2Manager {
    private static final int CAMERA_LOCK_TIMEOUT = 2500;
    private static final int FRONT_CAMERA_ROTATION = 270;
    private static final long MAX_THREAD_WAIT_TIME = 2000;
    private static final int RETRY_OPEN_INTERVAL = 1000;
    private static final int RETRY_OPEN_TIMES = 8;
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final int DEFAULT_HAS_MAP_CAPACITY = 10;
    private static final int DEFAULT_MODE = -1;
    private static final int VALIDVIRCAMERAID = 1000;
    private static final String TAG = "Media_capture:" + Camera2Manager.class.getSimpleName();
    private static final Integer INVALID_ROTATION = -1;
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_360 = 360;
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private Context mContext;
    private VideoCapture mVideoCapture;
    /**
     * Id of the camera that opens, switches and characteristic lookups act on; "1" is both the
     * starting value and the value releaseCamera restores.
     */
    private String currentCameraId = "1";
    /**
     * Stored by setCallType and read by setCurrentCameraId for virtual cameras, where the value 0
     * selects a fixed zero rotation.
     */
    private int thirdPartyAppMode = DEFAULT_MODE;

    private CameraManager mCameraManager;

    private Handler mBackgroundHandler;

    /**
     * Per-id cache of characteristics, filled lazily by getCameraCharacteristicsById and never
     * cleared here.
     */
    private Map<String, CameraCharacteristics> mCharacteristcsMap = new ConcurrentHashMap<>(DEFAULT_HAS_MAP_CAPACITY);
    private CameraDevice mCameraDevice;
    private PreviewRender mPreviewRender;
    /**
     * Both stay -1 until setDeviceOrientation runs; any negative value makes
     * setPreviewRenderRotation skip, so rotation is only recomputed once a real orientation is
     * known.
     */
    private int deviceRotation = -1;
    private int layoutOrientation = -1;

    private Set<ICameraCallback> mCameraCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Holds at most one permit because every release goes through releaseCameraOpenCloseLock,
     * which drains before releasing.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Set once the open request is accepted, not when onOpened arrives, and cleared by
     * closeCamera.
     */
    private boolean isCameraOpened;

    /**
     * Counts consecutive retries after a failed open; reset to 0 only when an openCamera call gets
     * its request accepted.
     */
    private int retryTimes;

    /**
     * Last value sent to onCameraConnectivityChanged, so listeners are told only when the computed
     * value flips.
     */
    private boolean mIsCameraConnected;

    /**
     * Set by onDisconnected and onError, cleared by onOpened and closeCamera; while set,
     * openCamera closes and reopens instead of skipping.
     */
    private boolean isCameraDisconnect;

    /**
     * Device state callbacks, delivered on the background handler passed to openCamera; each one
     * returns the open/close permit taken in openCamera.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // This method is invoked when the connection to the camera device is lost. If the remote device
            // becomes disconnected, this method will be called instead of onError. cameraDevice The disconnected
            // CameraDevice object.
            if (cameraDevice == null) {
                HwLogUtil.e(TAG, "onDisconnected onError cameraDevice is null.");

                return;
            }
            HwLogUtil.i(TAG, "CameraDevice onDisconnected.");
            // Closing the lost device first keeps it from holding camera resources before the
            // state is marked disconnected and listeners are notified.
            cameraDevice.close();

            isCameraDisconnect = true;
            onCameraConnectivityChange();
            mCameraDevice = null;
            releaseCameraOpenCloseLock();
            onCameraDisconnectCallback();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            // This method is invoked when the camera device encounters a fatal error. cameraDevice The CameraDevice
            // object associated with the camera device that encountered the error. error An integer error code
            // indicating what error situation occurred. Value is ERROR_CAMERA_IN_USE,ERROR_MAX_CAMERAS_IN_USE,
            // ERROR_CAMERA_DISABLED,ERROR_CAMERA_DEVICE,ERROR_CAMERA_SERVICE
            if (cameraDevice == null) {
                HwLogUtil.e(TAG, "cameraDevice onError cameraDevice is null.");

                return;
            }
            HwLogUtil.e(TAG, "cameraDevice onError:" + error);
            // Same clean-up as onDisconnected, but here the permit is returned before the device
            // reference is cleared, and listeners get onCameraError instead.
            cameraDevice.close();

            isCameraDisconnect = true;
            onCameraConnectivityChange();
            releaseCameraOpenCloseLock();
            mCameraDevice = null;
            onCameraErrorCallback();
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // This method is called when the camera device has started being used by application.cameraDevice the
            // camera device that has become opened
            HwLogUtil.i(TAG, "CameraDevice onOpened.");
            mCameraDevice = cameraDevice;

            if (mVideoCapture != null) {
                // Preview starts on the new device before the permit is returned, so a waiting
                // close cannot stop capture before preview setup begins.
                mVideoCapture.startPreview(cameraDevice);
            }
            releaseCameraOpenCloseLock();
            isCameraDisconnect = false;
            onCameraConnectivityChange();
            onCameraOpenedCallback();
        }
    };

    /**
     * Switch between the front camera and the rear camera.
     *
     * @throws MediaCaptureException media capture exception
     */
    public void switchCamera() throws MediaCaptureException {
        if (mCameraManager == null) {
            HwLogUtil.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }

        HwLogUtil.i(TAG, "switchCamera");

        // The current camera is closed first, so if the loop below finds no camera facing the
        // other way the camera is left closed and no exception is thrown.
        closeCamera();
        try {
            // Only front and back are matched; the first listed id with the opposite facing is
            // chosen, and cameras with any other facing are passed over.
            int curLensFacing = getCameraCharacteristicsById(currentCameraId).get(CameraCharacteristics.
                    LENS_FACING);
            HwLogUtil.i(TAG, "curLensFacing : " + curLensFacing);
            for (String id : mCameraManager.getCameraIdList()) {
                int lensFacing = getCameraCharacteristicsById(id).get(CameraCharacteristics.LENS_FACING);
                HwLogUtil.i(TAG, "cameraId: " + id + " lensFacing: " + lensFacing);
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK &&
                        curLensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    setCurrentCameraId(id);
                    HwLogUtil.i(TAG, "front to back, CurrentCameraId is " + currentCameraId);
                    // Passing false means a camera-in-use failure here is not retried.
                    openCamera(false);
                    break;
                } else if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT &&
                        curLensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    setCurrentCameraId(id);
                    HwLogUtil.i(TAG, "back to front, CurrentCameraId is " + currentCameraId);
                    openCamera(false);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "Device Id is unknown, IllegalArgumentException : " + e);
            throw new MediaCaptureException(e.getMessage());
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG, "Camera disabled by device policy, CameraAccessException : " + e);
            throw new MediaCaptureException(e.getMessage());
        }
        // Reapplies the saved orientation with smoothing for the new lens; this is skipped while
        // deviceRotation or layoutOrientation is still -1.
        setPreviewRenderRotation(deviceRotation, layoutOrientation, true);
    }

    /**
     * Change to the specified camera id.
     *
     * @param cameraId cameraId
     * @throws MediaCaptureException media capture exception
     */
    public void switchCamera(String cameraId) throws MediaCaptureException {
        HwLogUtil.i(TAG, "switchCamera cameraId " + cameraId);
        if (mCameraManager == null || TextUtils.isEmpty(cameraId)) {
            HwLogUtil.e(TAG, "cameraManager is null or cameraId is empty.");
            throw new MediaCaptureException("cameraManager is null or cameraId is empty.");
        }

        try {
            closeCamera();
            setCurrentCameraId(cameraId);
            HwLogUtil.i(TAG, "switch to camera, currentCameraId is " + currentCameraId);
            // Passing true allows a camera-in-use failure to trigger delayed retries.
            openCamera(true);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "Device Id is unknown, IllegalArgumentException : " + e);
            throw new MediaCaptureException(e.getMessage());
        }
    }

    /**
     * Camera2 manager construction method.
     *
     * @param context context
     * @param render  image processing media
     */
    public Camera2Manager(Context context, PreviewRender render) {
        mContext = context;

        // The VideoCapture is created once here and reused for every open, so its stop and release
        // must leave it usable for the next prepareCapture.
        mVideoCapture = new VideoCapture(render);
        mPreviewRender = render;

        // default value
        thirdPartyAppMode = DEFAULT_MODE;
    }

    /**
     * close the camera.
     *
     * @throws MediaCaptureException media capture exception
     */
    private synchronized void closeCamera() throws MediaCaptureException {
        HwLogUtil.i(TAG, "closeCamera start.");
        try {
            // A timed-out acquire only logs and the close goes on anyway; the finally block then
            // hands back the permit either way.
            if (!cameraOpenCloseLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                HwLogUtil.e(TAG, "Time out waiting to lock camera opening.");
            }
            // Capture is stopped before the device is closed, and the capture is released only
            // after, so no frames are requested from a closed device.
            mVideoCapture.stopCapture();
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            mVideoCapture.releaseCapture();
            HwLogUtil.i(TAG, "clear camera status values.");
            isCameraDisconnect = false;
            isCameraOpened = false;
            // Both flags are now false, so listeners get a connectivity change only if the last
            // reported value was true.
            onCameraConnectivityChange();
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "mCameraDevice close failed.");
            throw new MediaCaptureException(e.getMessage());
        } catch (InterruptedException | IllegalStateException e) {
            HwLogUtil.w(TAG, "Interrupted while trying to lock camera closing.");
            throw new MediaCaptureException(e.getMessage());
        } finally {
            releaseCameraOpenCloseLock();
        }
        // Runs only after a successful close, because each failure path above throws first.
        onCloseCameraCallback();
    }

    /**
     * The parameter is a camera id. The CameraManager is fetched on first use, so this works even
     * before openCamera has run.
     */
    private CameraCharacteristics getCameraCharacteristicsById(String facing) throws MediaCaptureException {
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        if (mCameraManager == null) {
            HwLogUtil.e(TAG, "mCameraManager is null.");
            throw new MediaCaptureException("mCameraManager is null.");
        }
        try {
            // For that package characteristics are read fresh on every call; for all other
            // packages the first lookup per id is cached and reused.
            if (MEETIME_PACKAGE_NAME.equals(mContext.getPackageName())) {
                return mCameraManager.getCameraCharacteristics(facing);
            } else {
                CameraCharacteristics tmp;
                if (mCharacteristcsMap.get(facing) == null) {
                    tmp = mCameraManager.getCameraCharacteristics(facing);
                    mCharacteristcsMap.put(facing, tmp);
                } else {
                    tmp = mCharacteristcsMap.get(facing);
                }
                return tmp;
            }
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "IllegalArgumentException");
            throw new MediaCaptureException(e.getMessage());
        }
    }

    /**
     * Returns -1 when characteristics cannot be read or carry no sensor orientation, instead of
     * throwing, so setCurrentCameraId can still pass a value to the render.
     */
    private Integer getSensorOrientation() {
        Integer rotation = INVALID_ROTATION;
        try {
            if (getCameraCharacteristics() != null) {
                rotation = getCameraCharacteristics().get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (rotation == null) {
                    rotation = INVALID_ROTATION;
                }
            }
        } catch (MediaCaptureException e) {
            HwLogUtil.e(TAG, "getCameraCharacteristics fail.");
        }

        return rotation;
    }

    /**
     * Throws when the CAMERA permission is missing; returns false only when the camera is already
     * open and still connected, which makes openCamera return early.
     */
    private boolean isCameraReady() throws MediaCaptureException {
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            HwLogUtil.e(TAG, "open camera permission denied.");
            throw new MediaCaptureException("open camera permission denied.");
        }
        HwLogUtil.i(TAG, "openCamera isCameraOpened:" + isCameraOpened + " ,isCameraDisconnect:" + isCameraDisconnect);
        if (isCameraOpened && !isCameraDisconnect) {
            HwLogUtil.i(TAG, "mCameraDevice is available, no need to reopen.");
            return false;
        }
        return true;
    }

    /**
     * isCameraAvailable is true when the camera is not opened or is disconnected, so the value
     * computed and sent here is true only while the camera is opened and connected. Listeners are
     * called only when this value differs from the one last sent.
     */
    private void onCameraConnectivityChange() {
        boolean isDisconnected = !isCameraAvailable();
        if (isDisconnected != mIsCameraConnected) {
            HwLogUtil.i(TAG, "onCameraConnectivityChange: " + isDisconnected);
            mIsCameraConnected = isDisconnected;
            onCameraConnectivityChangedCallback(isDisconnected);
        }
    }

    private void onCameraConnectivityChangedCallback(boolean isDisconnected) {
        mCameraCallbacks.forEach(callback -> callback.onCameraConnectivityChanged(isDisconnected));
    }

    private void onCameraDisconnectCallback() {
        mCameraCallbacks.forEach(callback -> callback.onCameraDisconnect());
    }

    private void onCameraErrorCallback() {
        mCameraCallbacks.forEach(callback -> callback.onCameraError());
    }

    private void onCameraOpenedCallback() {
        mCameraCallbacks.forEach(callback -> callback.onCameraOpened());
    }

    private void onCloseCameraCallback() {
        mCameraCallbacks.forEach(callback -> callback.onCloseCamera());
    }

    private void onOpenCameraCallback() {
        mCameraCallbacks.forEach(callback -> callback.onOpenCamera());
    }

    /**
     * Prepares capture for the current id and takes its background handler, which openCamera then
     * uses to deliver stateCallback events.
     */
    private void prepareCapture() throws MediaCaptureException {
        if (mVideoCapture == null) {
            HwLogUtil.e(TAG, "videoCapture is null.");
            return;
        }
        mVideoCapture.prepareCapture(currentCameraId);
        mBackgroundHandler = mVideoCapture.getBackgroundHandler();
    }

    /**
     * Draining before release leaves exactly one permit whatever the count was: from 0 it becomes
     * 1, and from 1 it drains to 0 and returns to 1. Repeated releases from several callbacks
     * therefore cannot let two opens or closes run at once.
     */
    private void releaseCameraOpenCloseLock() {
        try {
            cameraOpenCloseLock.drainPermits();
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    private void retryOpenCamera(int reason) {
        // CameraAccessException.CAMERA_IN_USE
        if (reason != 4) {
            HwLogUtil.i(TAG, "retryOpenCamera, not process this reason" + reason);
            return;
        }
        // With a limit of 8 and a 1000 ms pause, a camera that stays in use is retried for roughly
        // eight seconds before giving up.
        if (retryTimes >= RETRY_OPEN_TIMES) {
            HwLogUtil.i(TAG, "retryOpenCamera, max retry times");
            return;
        }
        retryTimes++;
        // Each retry runs on its own one-off thread, so the caller is not blocked; shutdown still
        // lets the queued task run and then lets the thread end.
        ExecutorService retryExecutor = Executors.newSingleThreadExecutor();
        retryExecutor.execute(() -> {
            try {
                Thread.sleep(RETRY_OPEN_INTERVAL);
                // Skips the retry if another call opened the camera during the pause.
                if (isCameraOpened && !isCameraDisconnect) {
                    HwLogUtil.i(TAG, "mCameraDevice is available, no need retry to reopen.");
                    return;
                }
                HwLogUtil.i(TAG, "retry open camera");
                // If this attempt also fails with the same reason, openCamera calls back into this
                // method, chaining the next retry until the count reaches the limit.
                openCamera(true);
            } catch (InterruptedException | MediaCaptureException e) {
                HwLogUtil.i(TAG, "retryOpenCamera exception");
            }
        });
        retryExecutor.shutdown();
    }

    /**
     * Negative values, including the -1 defaults, mean the orientation is unknown, and nothing is
     * changed.
     */
    private void setPreviewRenderRotation(int rotation, int layout, boolean smoothing)
            throws MediaCaptureException {
        if (rotation < ROTATION_0 || layout < ROTATION_0) {
            HwLogUtil.e(TAG, "orientation or layout is invalid: " + rotation + ", " + layout);
            return;
        }

        int rotate;
        if (isFrontCamera()) {
            // The front lens is mirrored, so device rotation is subtracted: sensor 270 and
            // rotation 90 give (270 - 90 + 360) % 360 = 180. Adding 360 keeps the result from
            // going negative.
            rotate = (getCameraRotation() - rotation + ROTATION_360) % ROTATION_360;
        } else {
            // For other lenses the angles add: sensor 90 and rotation 270 give (90 + 270) % 360 =
            // 0.
            rotate = (getCameraRotation() + rotation) % ROTATION_360;
        }

        mPreviewRender.setRotation(rotate, layout, smoothing);
    }

    /**
     * default camera characteristics.
     *
     * @return reutrn default camera characteristics instance.
     * @throws MediaCaptureException media capture exception
     */
    public CameraCharacteristics getCameraCharacteristics() throws MediaCaptureException {
        return getCameraCharacteristicsById(currentCameraId);
    }

    /**
     * get camera device.
     *
     * @return camera device
     */
    public CameraDevice getCameraDevice() {
        return mCameraDevice;
    }

    /**
     * get camera rotation.
     *
     * @return camera rotation
     * @throws MediaCaptureException media capture exception
     */
    public int getCameraRotation() throws MediaCaptureException {
        // Unlike the characteristic lookups, this requires the CameraManager to be already set, by
        // openCamera, setCallType or an earlier lookup.
        if (mCameraManager == null) {
            HwLogUtil.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }
        int rotation = 0;
        try {
            // If reading the orientation throws IllegalArgumentException, 0 is returned.
            rotation = getCameraCharacteristics().get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "getCameraCharacteristics SENSOR_ORIENTATION IllegalArgumentException.");
        }
        HwLogUtil.i(TAG, "camera rotation is " + rotation);
        return rotation;
    }

    /**
     * Get the id of the camera.
     *
     * @return camera id
     */
    public String getCurrentCameraId() {
        return this.currentCameraId;
    }

    /**
     * get camera fps range.
     *
     * @return camera fps range
     * @throws MediaCaptureException media capture exception
     */
    public Range<Integer>[] getFpsRange() throws MediaCaptureException {
        CameraCharacteristics characteristics = getCameraCharacteristics();
        if (characteristics != null) {
            try {
                // Any Error thrown by the lookup becomes a null return, just like missing
                // characteristics.
                return characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            } catch (Error error) {
                HwLogUtil.e(TAG, "getFpsRange: get CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES Error");
                return null;
            }
        } else {
            HwLogUtil.e(TAG, "characteristics is null.");
            return null;
        }
    }

    /**
     * get video capture instance.
     *
     * @return video capture instance
     */
    public VideoCapture getVideoCapture() {
        return mVideoCapture;
    }

    /**
     * Check if the camera is available.
     *
     * @return return true is available, return false if not.
     */
    public boolean isCameraAvailable() {
        // Returns true when the camera is not opened or has been disconnected, and false only
        // while it is opened and still connected.
        if (!isCameraOpened || isCameraDisconnect) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check whether the camera id is the front camera.
     *
     * @return return true if front camera, return false if not.
     * @throws MediaCaptureException media capture exception
     */
    public boolean isFrontCamera() throws MediaCaptureException {
        try {
            Integer lensFacing = getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING);
            // A missing lens-facing entry counts as not front.
            return lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "getCameraCharacteristics LENS_FACING IllegalArgumentException.");
            // A failed lookup is treated as front facing, so rotation math then takes the mirrored
            // branch.
            return true;
        }
    }

    /**
     * open camera.
     *
     * @param isFromOpen whether to retry opening when the camera is in use
     * @throws MediaCaptureException media capture exception
     */
    public synchronized void openCamera(boolean isFromOpen) throws MediaCaptureException {
        // Throws if the camera permission is missing, and returns without doing anything if the
        // camera is already open and connected.
        if (!isCameraReady()) {
            return;
        }

        if (isCameraDisconnect) {
            HwLogUtil.i(TAG, "camera has been disconnected, need to close and reopen.");
            // A camera lost through onDisconnected or onError is fully closed first, so the stale
            // capture is released and the flags are cleared before reopening.
            closeCamera();
        }

        HwLogUtil.i(TAG, "openCamera start. camera id is " + this.currentCameraId);

        if (mContext != null) {
            // Fetched again on every open, replacing any manager cached by earlier lookups.
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        if (mCameraManager == null) {
            throw new MediaCaptureException("get mCameraManager failed.");
        }
        // Reassigning the same id refreshes the render's front-facing, sensor and virtual-camera
        // settings before the device opens.
        setCurrentCameraId(this.currentCameraId);

        // Listeners hear about the open attempt before the request is sent, even if it later
        // fails.
        onOpenCameraCallback();

        try {
            // As in closeCamera, a timed-out acquire only logs. The permit is given back later by
            // onOpened, onError or onDisconnected through releaseCameraOpenCloseLock, or by this
            // method when the open request itself fails.
            if (!cameraOpenCloseLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                HwLogUtil.e(TAG, "Time out waiting to lock camera opening.");
            }
            prepareCapture();
            // The request is asynchronous: success here means only that it was accepted, and the
            // device arrives later in stateCallback.onOpened.
            mCameraManager.openCamera(currentCameraId, stateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
            releaseCameraOpenCloseLock();
            if (isFromOpen) {
                // Retries are scheduled only for callers that passed true; the exception is still
                // thrown to this caller either way.
                retryOpenCamera(e.getReason());
            }

            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "IllegalArgumentException, open camera failed.");
            releaseCameraOpenCloseLock();
            throw new MediaCaptureException(e.getMessage());
        } catch (InterruptedException e) {
            HwLogUtil.e(TAG, "Interrupted while trying to lock camera opening.");
            throw new MediaCaptureException(e.getMessage());
        } catch (SecurityException e) {
            HwLogUtil.e(TAG, "SecurityException, open camera failed.");
            releaseCameraOpenCloseLock();
            throw new MediaCaptureException(e.getMessage());
        }
        // Marked opened as soon as the request is accepted, so an open called again before
        // onOpened returns early through isCameraReady.
        isCameraOpened = true;
        onCameraConnectivityChange();
        retryTimes = 0;
    }

    /**
     * Register a camera callback instance.
     *
     * @param callback ICameraCallback instance
     */
    public void registerCameraCallback(ICameraCallback callback) {
        // The set ignores duplicates, and its copy-on-write storage lets callbacks be added or
        // removed while a notification loop is running.
        mCameraCallbacks.add(callback);
    }

    /**
     * release camera.
     *
     * @throws MediaCaptureException media capture exception
     */
    public void releaseCamera() throws MediaCaptureException {
        HwLogUtil.i(TAG, "releaseCamera start.");
        closeCamera();
        // Restoring the default id and clearing the saved orientation mean the next session starts
        // on camera "1" and skips rotation until setDeviceOrientation is called again.
        setCurrentCameraId("1");
        deviceRotation = -1;
        layoutOrientation = -1;
    }

    /**
     * Remove a camera callback instance.
     *
     * @param callback the existing ICameraCallback instance.
     */
    public void removeCameraCallback(ICameraCallback callback) {
        mCameraCallbacks.remove(callback);
    }

    /**
     * Set call mode for this time.
     *
     * @param cameraid current camera id
     * @param appMode  3RD party call mode
     */
    public void setCallType(int cameraid, int appMode) {
        HwLogUtil.i(TAG, "setCallType cameraid:" + cameraid + " appMode:" + appMode);

        if (mCameraManager == null) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }

        // Stored before the id is set so setCurrentCameraId reads the new mode.
        thirdPartyAppMode = appMode;
        // Ids of 1000 and up are applied as the current camera; lower ids leave the id unchanged
        // and only force rotation 270 in portrait layout.
        if (cameraid >= VALIDVIRCAMERAID) {
            setCurrentCameraId(Integer.toString(cameraid));
        } else {
            mPreviewRender.setRotation(FRONT_CAMERA_ROTATION, SCREEN_ORIENTATION_PORTRAIT, false);
        }
    }

    /**
     * Set capture size.
     *
     * @param width  width
     * @param height height
     * @throws MediaCaptureException media capture exception
     */
    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        if (mVideoCapture == null) {
            throw new MediaCaptureException("video capture is null.");
        }
        mVideoCapture.setCaptureSize(width, height);
    }

    /**
     * Select the camera you want to open.
     *
     * @param cameraId the camera id.
     */
    public void setCurrentCameraId(String cameraId) {
        // The id is kept even if reading its characteristics fails, since that error is only
        // logged.
        this.currentCameraId = cameraId;
        try {
            mPreviewRender.setCameraAttribute(isFrontCamera(), getSensorOrientation());

            if (CommonUtil.isVirtualCamera(cameraId)) {
                HwLogUtil.i(TAG, "virtualCamera.");
                // The app mode is compared against 0 here: mode 0 forces rotation 0 with layout 0,
                // and any other mode flags the render as a virtual camera.
                if (thirdPartyAppMode == ROTATION_0) {
                    mPreviewRender.setRotation(ROTATION_0, ROTATION_0, false);
                } else {
                    mPreviewRender.setIsVirtualCamera(true);
                }
            } else {
                mPreviewRender.setIsVirtualCamera(false);
            }
        } catch (MediaCaptureException e) {
            HwLogUtil.e(TAG, "isFrontCamera call fail");
        }
    }

    /**
     * Set device orientation.
     *
     * @param rotation device rotation
     * @param layout   activity orientation
     * @throws MediaCaptureException media capture exception
     */
    public void setDeviceOrientation(int rotation, int layout) throws MediaCaptureException {
        HwLogUtil.i(TAG, "setDeviceOrientation: " + rotation);
        HwLogUtil.i(TAG, "setDeviceOrientation layout: " + layout);
        // Saved so later camera switches can reapply the same orientation.
        deviceRotation = rotation;
        layoutOrientation = layout;

        // No smoothing is used here, unlike the reapply done after a camera switch.
        setPreviewRenderRotation(rotation, layout, false);
    }

    /**
     * Switch between front camera and physical camera from the back camera.
     *
     * @param phyCameraId id of physical  camera
     * @throws MediaCaptureException media capture exception
     */
    public void switchBackPhyCamera(String phyCameraId) throws MediaCaptureException {
        HwLogUtil.i(TAG, "switchBackPhyCamera");
        if (mCameraManager == null) {
            HwLogUtil.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }

        try {
            closeCamera();
            // An empty or null id falls back to "1".
            phyCameraId = TextUtils.isEmpty(phyCameraId) ? "1" : phyCameraId;
            for (String id : mCameraManager.getCameraIdList()) {
                // If the id is not in the system camera list, the camera stays closed, because
                // closeCamera already ran, and no exception is thrown.
                if (phyCameraId.equals(id)) {
                    setCurrentCameraId(id);
                    HwLogUtil.i(TAG, "switch back physical camera, CurrentCameraId = " + currentCameraId);
                    openCamera(true);

                    HwLogUtil.i(TAG, "deviceRotation: " + deviceRotation + ", layoutOrientation: " + layoutOrientation);
                    // With a known orientation the rotation is recomputed for the new lens;
                    // otherwise a portrait default is used, 270 for a front lens and 90 for any
                    // other.
                    if (deviceRotation != -1 && layoutOrientation != -1) {
                        setPreviewRenderRotation(deviceRotation, layoutOrientation, true);
                    } else {
                        mPreviewRender.setRotation(isFrontCamera() ? FRONT_CAMERA_ROTATION : ROTATION_90,
                                SCREEN_ORIENTATION_PORTRAIT, true);
                    }
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "Device Id is unknown, IllegalArgumentException : " + e);
            throw new MediaCaptureException(e.getMessage());
        } catch (CameraAccessException e) {
            HwLogUtil.e(TAG, "Camera disabled by device policy, CameraAccessException : " + e);
            throw new MediaCaptureException(e.getMessage());
        }
    }

}
