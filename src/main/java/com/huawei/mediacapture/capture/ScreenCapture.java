/*
 * Captures the default display into an OpenGL surface through a media projection and a virtual
 * display, and restarts the capture when the display rotation changes or the projection stops
 * while capture is on. The public methods only record state and post messages. The real work (EGL
 * setup, getting the projection, creating the virtual display, teardown) runs in queue order on a
 * handler bound to the shared GL thread from EglHandler. A separate polling thread reads the
 * display rotation every ROTATION_CHECK_DELAY milliseconds and posts a restart when it differs.
 * mRotation and mIsStarted are volatile because several threads read and write them.
 */
package com.huawei.mediacapture.capture;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.caas.common.utils.ReflectUtil;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglProjectionManager;

/**
 * 录屏模块
 */
public class ScreenCapture {
    /**
     * TAG
     */
    private static final String TAG = "Media_capture:" + ScreenCapture.class.getSimpleName();

    /**
     * Upper bound on attempts in getMediaProjection; once reached it throws, and startCapture then
     * releases.
     */
    private static final int GET_PROJECTION_RETRY_TIMES = 10;

    private static final String ROTATION_CHECK_HANDLER = "RotationCheck";

    private static final int MSG_CHECK_ROTATION = 1;

    /**
     * Delay in milliseconds between rotation polls, passed to sendEmptyMessageDelayed.
     */
    private static final long ROTATION_CHECK_DELAY = 50;

    /**
     * Codes for the GL-thread handler; they may repeat MSG_CHECK_ROTATION's value because that
     * code goes to a different handler.
     */
    private static final int MSG_EGL_INIT = 1;

    private static final int MSG_EGL_UNINIT = 2;

    private static final int MSG_START_SCREEN_CAPTURE = 3;

    private static final int MSG_STOP_SCREEN_CAPTURE = 4;

    private static final int MSG_ROTATION_CHANGED = 5;

    private static final int MSG_SET_SECURITY_FLAG = 6;

    /**
     * Passed unchanged as the flags argument of createVirtualDisplay.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = 9;

    /**
     * Values forwarded as the second argument of setDisplayCastFlag; the public setCaptureFlag
     * accepts any int, not only these two.
     */
    private static final int FLAG_SHOW_STATUS_BAR = 0;

    private static final int FLAG_HIDE_STATUS_BAR = 1;

    private ScreenCaptureType mCaptureType;

    private Display mDisplay = null;

    private int mDensityDpi = 0;

    private MediaProjection mMediaProjection = null;

    private VirtualDisplay mVirtualDisplay = null;

    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();

    /**
     * Last rotation seen; written by checkRotation on the polling thread and by
     * correctDisplaySizeByRotation on the GL thread.
     */
    private volatile int mRotation = 0;

    /**
     * Capture size. getScreenInfo replaces the requested values with the real screen pixels, and
     * correctDisplaySizeByRotation may swap them.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    private Handler mHandler;

    /**
     * Set in init and cleared in release on the calling thread, before the queued work runs, so
     * late rotation or onStop events see the new state.
     */
    private volatile boolean mIsStarted = false;

    private MediaProjectionManager mProjectionManager;

    /**
     * Projection permission result, kept so each restart can obtain a fresh projection from it.
     */
    private Intent mResultData;

    private EglProjectionManager mEglProjectionManager = null;

    private HandlerThread mRotationCheckThread;

    private Handler mRotationCheckHandler;

    private int mSecurityFlag = FLAG_SHOW_STATUS_BAR;

    /**
     * Flips the orientation rule used by correctDisplaySizeByRotation.
     */
    private boolean mIsReverseCorrection = false;

    private Context mContext;

    /**
     * ScreenCapture
     *
     * @param context context
     */
    public ScreenCapture(Context context) {
        mContext = context;
    }

    /**
     * 启动录屏
     *
     * @param intent   跳转传递数据
     * @param width 录屏的宽
     * @param height 录屏的高
     * @param captureType 画面大小是否固定
     * @throws MediaCaptureException 异常
     */
    public synchronized void startScreenCapture(Intent intent, int width, int height,
                                                ScreenCaptureType captureType) throws MediaCaptureException {
        Log.i(TAG, "Enter.startScreenCapture width " + width + " height " + height);
        if (intent == null) {
            Log.e(TAG, "Not start projection yet...");
            throw new MediaCaptureException("Not start projection yet...");
        }
        // init posts MSG_EGL_INIT before this posts MSG_START_SCREEN_CAPTURE on the same looper,
        // so EGL is ready before startCapture runs.
        init(intent, width, height, captureType);
        sendHandlerMsg(MSG_START_SCREEN_CAPTURE);
    }

    /**
     * 结束录屏
     *
     * @throws MediaCaptureException 无法停止异常
     */
    public synchronized void stopScreenCapture() throws MediaCaptureException {
        Log.i(TAG, "stopScreenCapture");
        // False both before any start and after a release, so a second stop throws rather than
        // posting teardown twice.
        if (!mIsStarted) {
            Log.e(TAG, "not started yet");
            throw new MediaCaptureException("not started yet");
        }
        release();
    }

    /**
     * 逆正方向矫正
     *
     * @param isEnable boolean
     */
    public void reverseCorrection(boolean isEnable) {
        Log.i(TAG, "reverseCorrection isEnable " + isEnable);
        // Read only in correctDisplaySizeByRotation, so it takes effect at the next start or
        // rotation restart.
        mIsReverseCorrection = isEnable;
    }

    /**
     * setCaptureFlag
     *
     * @param securityFlag int
     */
    public void setCaptureFlag(int securityFlag) {
        Log.i(TAG, "setCaptureFlag " + securityFlag);
        mSecurityFlag = securityFlag;
        // Before the first start mHandler is null and nothing is posted; the stored flag is still
        // applied later, when createVirtualDisplay calls the private setCaptureFlag.
        sendHandlerMsg(MSG_SET_SECURITY_FLAG);
    }

    /**
     * 虚拟屏的截取屏和录屏 设置策略, 支持状态栏显示与消失
     *
     */
    private void setCaptureFlag() {
        // Runs on the GL thread and needs the id of a live virtual display, so it does nothing
        // before createVirtualDisplay succeeds or after release.
        if (mVirtualDisplay == null || mVirtualDisplay.getDisplay() == null) {
            Log.e(TAG, "setCaptureFlag mVirtualDisplay is invalid.");
            return;
        }
        int displayId = mVirtualDisplay.getDisplay().getDisplayId();
        Object isSuccess = null;
        Log.i(TAG, "setCaptureFlag display id  " + displayId + ", flag " + mSecurityFlag);
        try {
            // Loads the platform extension class by name and calls setDisplayCastFlag(displayId,
            // flag), expecting a boolean. If the class is absent it only logs, and isSuccess stays
            // null.
            Class displayManagerExCls = Class.forName("com.huawei.android.hardware.display.DisplayManagerEx");
            Class<?>[] paramTypes = {int.class, int.class};
            Object[] values = new Object[paramTypes.length];
            values[0] = displayId;
            values[1] = mSecurityFlag;
            Class<?> returnType = boolean.class;
            isSuccess = ReflectUtil.invokeMethod("setDisplayCastFlag", paramTypes, values, returnType,
                    displayManagerExCls);
        } catch (ClassNotFoundException | SecurityException e) {
            Log.e(TAG, "setCaptureFlag fail, " + e.getClass().getSimpleName());
        }
        Log.i(TAG, "setCaptureFlag isSuccess " + isSuccess);
    }

    /**
     * Runs on the GL thread from a rotation message or onStop. stop posts STOP then UNINIT, and
     * start posts EGL_INIT then START. All of these queue behind the current message on one
     * looper, so teardown completes before the new setup.
     */
    private void restartScreenCapture() {
        if (!mIsStarted) {
            Log.i(TAG, "not started yet, no need to restart.");
            return;
        }
        try {
            stopScreenCapture();
            startScreenCapture(mResultData, mWidth, mHeight, mCaptureType);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "onStop: restart ScreenCapture failed.", e);
        }
    }

    private void init(Intent intent, int width, int height, ScreenCaptureType captureType)
            throws MediaCaptureException {
        Log.i(TAG, "ScreenProjectionManager");
        // The started check comes after the service lookups, and the flag is set before any
        // message is queued. With the synchronized callers, a second start throws "has already
        // started" instead of setting up twice.
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            throw new MediaCaptureException("mContext is null");
        }
        mProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            Log.e(TAG, "mProjectionManager is null");
            throw new MediaCaptureException("mProjectionManager is null");
        }

        if (mIsStarted) {
            Log.e(TAG, "has already started.");
            throw new MediaCaptureException("has already started.");
        }
        mIsStarted = true;

        mResultData = intent;
        mCaptureType = captureType;
        getScreenInfo(width, height);
        startHandlerThread();
        sendHandlerMsg(MSG_EGL_INIT);
    }

    /**
     * Each start builds a new Handler on the same shared looper. Messages posted through an
     * earlier instance still run, in order, with the new ones.
     */
    private void startHandlerThread() {
        HandlerThread glThread = EglHandler.getHandlerThread();
        mHandler = new Handler(glThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EGL_INIT:
                        eglInit();
                        break;
                    case MSG_EGL_UNINIT:
                        eglUnInit();
                        break;
                    case MSG_START_SCREEN_CAPTURE:
                        startCapture();
                        break;
                    case MSG_STOP_SCREEN_CAPTURE:
                        stopCapture();
                        break;
                    case MSG_ROTATION_CHANGED:
                        onRotationChanged();
                        break;
                    case MSG_SET_SECURITY_FLAG:
                        setCaptureFlag();
                        break;
                    default:
                        Log.e(TAG, "not implement");
                        break;
                }
            }
        };
    }

    /**
     * The requested size only survives if it equals the real screen size. For example, 720x1280
     * requested on a 1080x2340 screen becomes 1080x2340, measured in the display's current
     * orientation.
     */
    private void getScreenInfo(int width, int height) throws MediaCaptureException {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            throw new MediaCaptureException("mContext is null");
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(TAG, "mWindowManager is null");
            throw new MediaCaptureException("mWindowManager is null");
        }

        mDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(displayMetrics);
        mDensityDpi = displayMetrics.densityDpi;
        mWidth = width;
        mHeight = height;

        int screenWidth = displayMetrics.widthPixels;
        if (mWidth != screenWidth) {
            mWidth = screenWidth;
        }
        int screenHeight = displayMetrics.heightPixels;
        if (mHeight != screenHeight) {
            mHeight = screenHeight;
        }
    }

    /**
     * Runs on the polling thread and reschedules itself after every check, forming a loop that
     * ends only when stopCheckRotation quits the thread.
     */
    private void checkRotation() {
        int currentOritentation = mDisplay.getRotation();

        if (currentOritentation != mRotation) {
            Log.i(TAG, "change from " + mRotation + " to " + currentOritentation);
            mRotation = currentOritentation;
            sendHandlerMsg(MSG_ROTATION_CHANGED);
        }

        if (mRotationCheckHandler != null) {
            mRotationCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_ROTATION, ROTATION_CHECK_DELAY);
        }
    }

    /**
     * A rotation message may still be queued after release. The flag check stops it from
     * restarting a stopped capture.
     */
    private void onRotationChanged() {
        if (!mIsStarted) {
            return;
        }
        Log.i(TAG, "onRotationChanged");
        restartScreenCapture();
    }

    /**
     * Clearing the flag first keeps onStop and rotation events from restarting. STOP is posted
     * before UNINIT, so the virtual display and projection are released before the EGL side is
     * torn down.
     */
    private void release() {
        Log.i(TAG, "Enter.release");
        mIsStarted = false;
        sendHandlerMsg(MSG_STOP_SCREEN_CAPTURE);
        sendHandlerMsg(MSG_EGL_UNINIT);
    }

    /**
     * Removing a pending message with the same code makes repeated requests collapse into one. For
     * example, two rotation changes before the first is handled give a single restart. With no
     * handler yet, the request is dropped.
     */
    private void sendHandlerMsg(int what) {
        if (mHandler == null) {
            return;
        }

        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
        mHandler.sendEmptyMessage(what);
    }

    private void eglInit() {
        Log.i(TAG, "Enter eglInit");
        mEglProjectionManager = EglProjectionManager.getInstance();
        mEglProjectionManager.eglInit();
    }

    /**
     * Steps are ordered so the size is corrected for rotation before the EGL capture surface is
     * sized, and the projection exists before the virtual display. Polling starts last. Any listed
     * failure posts a full release.
     */
    private void startCapture() {
        try {
            correctDisplaySizeByRotation();
            mEglProjectionManager.setWidth(mWidth);
            mEglProjectionManager.setHeight(mHeight);
            mEglProjectionManager.eglCaptureInit();
            getMediaProjection();
            createVirtualDisplay();
            startCheckRotation();
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "IllegalStateException or IllegalArgumentException, need to release.", e);
            release();
        } catch (MediaCaptureException e) {
            Log.e(TAG, "getMediaProjection exception");
            release();
        }
    }

    /**
     * Example: rotation 0, size 2340x1080, reverse correction off. Width is greater than height,
     * so the size becomes 1080x2340 (portrait). With reverse correction on, the same rotation
     * keeps or makes it landscape instead.
     */
    private void correctDisplaySizeByRotation() {
        mRotation = mDisplay.getRotation();
        Log.i(TAG, "correctDisplaySizeByRotation, mRotation is " + mRotation);
        switch (mRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if ((mWidth > mHeight && !mIsReverseCorrection)
                        || (mWidth < mHeight && mIsReverseCorrection)) {
                    exchangeSize();
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if ((mWidth < mHeight && !mIsReverseCorrection)
                        || (mWidth > mHeight && mIsReverseCorrection)) {
                    exchangeSize();
                }
                break;
            default:
                Log.e(TAG, "invalid display rotation.");
                break;
        }
    }

    private void exchangeSize() {
        Log.i(TAG, "exchange the capture size when conflict with the rotation, size "
                + mWidth + "*" + mHeight);
        int width = mWidth;
        mWidth = mHeight;
        mHeight = width;
    }

    /**
     * Loops only while no projection is held, so an existing projection is reused. A thrown
     * exception and a null return both use up one attempt.
     */
    private void getMediaProjection() throws MediaCaptureException {
        int getProjectionCount = 0;
        while (mMediaProjection == null) {
            if (getProjectionCount >= GET_PROJECTION_RETRY_TIMES) {
                Log.w(TAG, "getMediaProjection exceed the max times(" + GET_PROJECTION_RETRY_TIMES + ") return. ");
                throw new MediaCaptureException(
                        "getMediaProjection exceed the max times(" + GET_PROJECTION_RETRY_TIMES + ") return.");
            }
            getProjectionCount++;
            try {
                // using the Activity.RESULT_OK
                mMediaProjection = mProjectionManager.getMediaProjection(-1, mResultData);
            } catch (Exception e) {
                Log.e(TAG, "getMediaProjection exception, need to retry, retryTimes " + getProjectionCount);
            }
        }
    }

    /**
     * Creates a new thread on every start. stopCheckRotation must quit and join it, or each
     * restart would leave a polling thread behind.
     */
    private void startCheckRotation() {
        mRotationCheckThread = new HandlerThread(ROTATION_CHECK_HANDLER);
        mRotationCheckThread.start();
        mRotationCheckHandler = new Handler(mRotationCheckThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_ROTATION:
                        checkRotation();
                        break;
                    default:
                        Log.e(TAG, "not implement");
                        break;
                }
            }
        };
        mRotationCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_ROTATION, ROTATION_CHECK_DELAY);
    }

    private void createVirtualDisplay() {
        try {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapVertical", mWidth, mHeight, mDensityDpi,
                    VIRTUAL_DISPLAY_FLAGS, mEglProjectionManager.getGlSurface(), null, mHandler);
            setCaptureFlag();
        } catch (SecurityException e) {
            Log.e(TAG, "createVirtualDisplay SecurityException.");
        }

        // if fix the capture size, no need to rotate the image
        if (mCaptureType == ScreenCaptureType.FIXED) {
            mEglProjectionManager.setRotation(0);
        } else {
            // Turns the Surface rotation index into degrees. For example, ROTATION_90 (1) gives 90
            // and ROTATION_270 (3) gives 270. With FIXED capture the image is never rotated.
            mEglProjectionManager.setRotation((mRotation * 90) % 360);
        }

        // The stop callback is delivered on mHandler, so onStop runs on the GL thread like the
        // other capture steps.
        mMediaProjection.registerCallback(mProjectionStopCallback, mHandler);
    }

    private void eglUnInit() {
        Log.i(TAG, "eglUnInit");
        if (mEglProjectionManager != null) {
            mEglProjectionManager.eglProjectionUninit();
        }
    }

    /**
     * Order: the virtual display that draws into the GL surface goes first, then the projection,
     * then the polling thread.
     */
    private void stopCapture() {
        releaseVirtualDisplay();
        stopMediaProjection();
        stopCheckRotation();
    }

    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            Log.i(TAG, "releaseVirtualDisplay");
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * quitSafely lets messages that are already due finish, and join waits for the thread to end.
     * If interrupted, the references are kept, so a later call tries again.
     */
    private void stopCheckRotation() {
        if (mRotationCheckThread == null) {
            return;
        }
        mRotationCheckThread.quitSafely();
        try {
            mRotationCheckThread.join();
            mRotationCheckThread = null;
            mRotationCheckHandler = null;
        } catch (InterruptedException e) {
            Log.e(TAG, "stopCheckRotation InterruptedException");
        }
    }

    private void stopMediaProjection() {
        if (mMediaProjection != null) {
            Log.i(TAG, "stopMediaProjection");
            // When called through release, mIsStarted is already false. If onStop is delivered for
            // this stop, it does not restart.
            mMediaProjection.stop();
            mMediaProjection.unregisterCallback(mProjectionStopCallback);
            mMediaProjection = null;
        }
    }

    /**
     * MediaProjectionStopCallback
     *
     */
    public class MediaProjectionStopCallback extends MediaProjection.Callback {
        /**
         * Private, so only the enclosing class creates the single instance held in
         * mProjectionStopCallback.
         */
        private MediaProjectionStopCallback() {
        }

        @Override
        public void onStop() {
            Log.i(TAG, "Enter.Call callback onStop");
            // If the projection ends while capture is still on, restartScreenCapture gets a new
            // projection from the saved intent.
            if (mIsStarted) {
                restartScreenCapture();
            }
        }
    }
}
