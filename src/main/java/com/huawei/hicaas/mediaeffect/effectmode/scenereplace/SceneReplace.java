/*
 * Replaces the background behind a person in the front-camera preview. Each camera frame reaches
 * onImageAvailable, is copied into a pooled ArgbBuffer and segmented by PortraitSegment, and the
 * result goes to PreviewRender with the current target background type. On the EGL thread,
 * onEglDraw turns frames into textures, lets BackGroundRender draw the chosen background and
 * blends it. setBackGroundRes picks either blur or a picture or video resource from the database,
 * and enableSceneReplace switches external EGL drawing on or off. Shutdown takes two steps:
 * release() only marks the object, and the next onCaptureReleased does the teardown.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;

import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity;
import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity.ResourceType;
import com.huawei.hicaas.mediaeffect.database.SceneTableOperator;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalSceneReplace;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.IExternalEglCallBack;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglManager;
import com.huawei.mediacapture.util.ArgbBuffer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SceneReplace implements ICameraCallback, ICaptureCallback, IExternalEglCallBack {
    private static final String TAG = "Media_effect:" +
            SceneReplace.class.getSimpleName();

    /**
     * Sentinel returned by drawByYuv as the texture id when the blend step never produced one.
     */
    private static final int INVALID_TEXTUREID = -1;

    private static final String BLUR_BACKGROUND = "BLUR_BACKGROUND";

    private static final int ROTATION_45 = 45;

    private static final int ROTATION_90 = 90;

    private static final int ROTATION_135 = 135;

    private static final int ROTATION_180 = 180;

    private static final int ROTATION_225 = 225;

    private static final int ROTATION_270 = 270;

    private static final int ROTATION_315 = 315;

    private static final int ROTATION_360 = 360;

    private ResourceType mResType;

    private Handler mEglHandler;

    private BackGroundRender mBackGroundRender;

    private PortraitSegment mSegment;

    /**
     * Master switch checked by onEglDraw, onImageAvailable and the segment callback; only
     * enableSceneReplace and onCaptureReleased change it.
     */
    private boolean isSceneReplaceEnable = false;

    /**
     * Volatile because capture, camera and background callbacks write it while the EGL thread
     * reads it in drawByYuv to decide whether to blend and swap.
     */
    private volatile boolean mIsDrawStart;

    private boolean isApplyingScene;

    private OrientationEventListener mScreenOrientationEventListener;

    /**
     * Last requested background key, or the blur marker; kept even on the rear camera so
     * prepareSceneReplace can reapply it when a camera opens.
     */
    private volatile String mThumbnail;

    private Context mContext;

    private PreviewRender mPreviewRender;

    /**
     * Sent with every segmentation result so PreviewRender knows whether to blur or use the loaded
     * resource.
     */
    private PreviewRender.TargetBackGroundType mTargetBgType = PreviewRender.TargetBackGroundType.RESOURCE_BACKGROUND;

    private int mWidth;

    private int mHeight;

    /**
     * Set by release() and consumed by onCaptureReleased, which only tears down while it is true.
     */
    private boolean mIsSceneReleased;

    /**
     * Remembered from the last blur request so a following resource load can still recognise the
     * first-blur initialisation case.
     */
    private boolean mIsFirstBlurBg;

    /**
     * Count of upcoming frames drawByYuv must drop; it can go negative, and discardFrame resets
     * it.
     */
    private AtomicInteger mDiscardFrameNum = new AtomicInteger(0);

    /**
     * Requires CaptureAdapterFactory to be ready, since capture size and sensor orientation are
     * read from it here. BackGroundRender gets height before width and a fixed 270 rotation. Its
     * GL setup is posted to the shared EGL handler thread so it runs there.
     */
    public SceneReplace(Context context) throws MediaEffectException {
        mContext = context;
        final CaptureParam captureParam = getCaptureParam();
        mWidth = captureParam.getWidth();
        mHeight = captureParam.getHeight();
        final int sensorOrientation = getSensorRotation();
        mSegment = new PortraitSegment(mWidth, mHeight);
        mBackGroundRender = new BackGroundRender(context, ROTATION_270, sensorOrientation, mHeight, mWidth);
        mScreenOrientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Combines device tilt with sensor orientation for segmentation. Example: sensor
                // 270 and device at 100 degrees gives (270 + 270) % 360 = 180. A value of -1
                // (device flat) or anything from 315 up to 45 takes the last branch and uses the
                // sensor orientation unchanged.
                if (orientation >= ROTATION_45 && orientation < ROTATION_135) {
                    mSegment.setRotation((sensorOrientation + ROTATION_270) % ROTATION_360);
                } else if (orientation >= ROTATION_135 && orientation < ROTATION_225) {
                    mSegment.setRotation((sensorOrientation + ROTATION_180) % ROTATION_360);
                } else if (orientation >= ROTATION_225 && orientation < ROTATION_315) {
                    mSegment.setRotation((sensorOrientation + ROTATION_90) % ROTATION_360);
                } else {
                    mSegment.setRotation((sensorOrientation));
                }
            }
        };
        mScreenOrientationEventListener.enable();

        mPreviewRender = CaptureAdapterFactory.getInstance().getPreviewRender();

        // The same EGL thread also runs onEglDraw, so GL work posted here is ordered with drawing.
        mEglHandler = new Handler(EglHandler.getHandlerThread().getLooper());
        mEglHandler.post(() -> {
            if (mBackGroundRender != null) {
                mBackGroundRender.initRender();
            }
        });
    }

    /**
     * For example, discardFrame(2) drops the next two frames reaching drawByYuv.
     */
    public void discardFrame(int frameNum) {
        mDiscardFrameNum.set(frameNum);
    }

    public void doSegment(ArgbBuffer argbBuffer) {
        mSegment.doSegment(argbBuffer);
    }

    /**
     * Returns the blended texture id, or -1 when nothing was shown. Checks run in order: frame
     * age, size, pending discards, then render availability.
     */
    private int drawByYuv(ArgbBuffer yuvData, EglManager eglManager) {
        // Age is measured from updateTimeStamp in onImageAvailable, so a frame segmented more than
        // 15 ms ago is dropped.
        if (System.currentTimeMillis() - yuvData.getTimeStamp() > 15) {
            Log.i(TAG, "discard this frame.");
            yuvData.recycle();
            return -1;
        }

        // Only pixel counts are compared, so a 640x480 frame also passes against a 480x640 capture
        // size.
        if (yuvData.getmWidth() * yuvData.getmHeight() != mWidth * mHeight) {
            Log.i(TAG, "size not match, discard this frame.");
            yuvData.recycle();
            return -1;
        }

        // getAndDecrement always lowers the counter. After discardFrame(2) the reads are 2 and 1,
        // so those frames are dropped. The third read is 0, so that frame is drawn and the counter
        // becomes -1.
        if (mDiscardFrameNum.getAndDecrement() > 0) {
            Log.w(TAG, "discard the conflict frame:" +mDiscardFrameNum.intValue() );
            yuvData.recycle();
            return -1;
        }

        if (mBackGroundRender == null) {
            return -1;
        }
        int textureId = INVALID_TEXTUREID;
        try {
            eglManager.updateEglSurface();
            int[] segmentIds = eglManager.convertYuvAndAlphaToTexture(yuvData);
            // The background is drawn even before drawing has started, but then blending and
            // swapping are skipped and -1 is returned. The finally block recycles the buffer on
            // every exit from the try.
            textureId = mBackGroundRender.drawBackGround(segmentIds);
            if (!mIsDrawStart) {
                return -1;
            }
            eglManager.eglDrawBlend(textureId);
            eglManager.swapBuffers();
        } catch (Exception exception) {
            Log.e(TAG, "draw scene blend failed.");
            return -1;
        } finally {
            yuvData.recycle();
        }
        return textureId;
    }

    /**
     * Enabling is ignored on the rear camera, while disabling always goes through. Disabling also
     * clears the background resource and stops drawing. Any adapter failure is rethrown as
     * MediaEffectException.
     */
    public synchronized void enableSceneReplace(boolean isEnable) throws MediaEffectException {
        Log.i(TAG, "enableSceneReplace isEnable " + isEnable);
        if (CaptureAdapterFactory.getInstance() == null) {
            Log.e(TAG, "CaptureAdapter is null.");
            throw new MediaEffectException("CaptureAdapter is null.");
        }
        if (!isFrontCamera() && isEnable) {
            Log.i(TAG, "Rear camera is not supported for enableSceneReplace.");
            return;
        }
        isSceneReplaceEnable = isEnable;

        try {
            if (!isEnable) {
                if (mBackGroundRender != null) {
                    mBackGroundRender.setBackGroundRes(null);
                }
                CaptureAdapterFactory.getInstance().setExternalEglDraw(false);
                mIsDrawStart = false;
            } else {
                CaptureAdapterFactory.getInstance().setExternalEglDraw(true);
            }
        } catch (Exception exception) {
            throw new MediaEffectException(exception.getMessage());
        }
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * Call once after construction. It starts the segmentation engine from app assets and
     * registers every callback whatever result code the engine returns; that code is passed back
     * to the caller.
     */
    public int init() throws MediaEffectException {
        if (CaptureAdapterFactory.getInstance() == null || mPreviewRender == null) {
            Log.e(TAG, "CaptureAdapter or mPreviewRender is null.");
            throw new MediaEffectException("CaptureAdapter or mPreviewRender is null.");
        }
        int result = mSegment.segmentEngineInit(mContext.getAssets());
        Log.i(TAG, "init result" + result);
        registerCallbacks();
        return result;
    }

    /**
     * Receives each segmented portrait buffer produced by PortraitSegment.
     */
    public interface ISegmentCallBack {
        void onSegmentDone(ArgbBuffer portraitBuffer);
    }

    @Override
    public void onCameraDisconnect() {
        mIsDrawStart = false;
    }

    @Override
    public void onCameraError() {
        mIsDrawStart = false;
    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {

    }

    @Override
    public void onCaptureReleased() {
        Log.d(TAG, "enableSceneReplace SceneReleased status: " + mIsSceneReleased);
        // Teardown only runs if release() was called before, so ordinary capture releases leave
        // the effect ready. Clearing the flag at the end makes teardown happen once per release()
        // call.
        if (mIsSceneReleased) {
            try {
                enableSceneReplace(false);
            } catch (MediaEffectException e) {
                Log.e(TAG, "enableSceneReplace MediaEffectException is e " + e);
            }
            mSegment.segmentEngineUnInit();
            mScreenOrientationEventListener.disable();
            isSceneReplaceEnable = false;
            mPreviewRender.sendExternalEglRelease();
            // Releases the ArgbBuffer pool that onImageAvailable obtains buffers from.
            ArgbBuffer.unInit();
            mThumbnail = null;
            mIsSceneReleased = false;
        }
    }

    @Override
    public void onCaptureTypeChanged(int captureType) {

    }

    @Override
    public void onCloseCamera() {
        mIsDrawStart = false;
    }

    /**
     * Runs on the EGL thread for each preview frame; only ArgbBuffer payloads are drawn, and -1
     * means this callback drew nothing.
     */
    @Override
    public int onEglDraw(EglManager eglManager, Object yuvData) {
        if (!isSceneReplaceEnable) {
            return -1;
        }
        if (yuvData instanceof ArgbBuffer) {
            return drawByYuv((ArgbBuffer) yuvData, eglManager);
        }
        return -1;
    }

    @Override
    public void onEglRelease() {
        if (mBackGroundRender != null) {
            mBackGroundRender.unInit();
            mBackGroundRender = null;
        }
        removeCallbacks();
    }

    @Override
    public void onImageAvailable(byte[] data, int width, int height) {
        if (!isSceneReplaceEnable) {
            return;
        }
        // While a video background has not started drawing, the raw frame is rendered straight by
        // PreviewRender.
        if (mPreviewRender != null && !mIsDrawStart && mResType == ResourceType.VIDEO) {
            mPreviewRender.renderYuvData(data, width, height);
        }
        final ArgbBuffer buffer = ArgbBuffer.obtain();
        // Capture size follows the pooled buffer's dimensions, which keeps the size check in
        // drawByYuv consistent with later frames.
        setCaptureSize(buffer.getmWidth(), buffer.getmHeight());
        buffer.setData(data);
        buffer.updateTimeStamp();
        doSegment(buffer);
    }

    @Override
    public void onOpenCamera() {
        try {
            Log.i(TAG, "onOpenCamera ");
            // Reapplies the saved background when a camera opens; failures are only logged.
            prepareSceneReplace();
        } catch (MediaEffectException e) {
            Log.e(TAG, "prepare scene replace failed, exception " + e);
        }
    }

    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {

    }

    @Override
    public void onUpdateImageReader() {

    }

    public void registerSegmentCallBack(ISegmentCallBack segmentCallBack) {
        mSegment.setSegmentCallBack(segmentCallBack);
    }

    /**
     * Only marks the object; the real release happens in the next onCaptureReleased.
     */
    public void release() {
        mIsSceneReleased = true;
    }

    /**
     * A null or empty key disables replacement and clears state. On the rear camera the key is
     * stored but nothing else changes. The scene record is logged before any of these checks,
     * while a blur selection is reported only when it is not the first-blur call.
     */
    public synchronized void setBackGroundRes(String res, boolean isFirstBlurBg) throws MediaEffectException {
        StatisticalSceneReplace.setSceneRecord(res);
        HwLogUtil.dbgmsg(TAG, "setBackGroundRes from " + mThumbnail + " to " + res);
        mThumbnail = res;
        if (TextUtils.isEmpty(mThumbnail)) {
            HwLogUtil.dbgmsg(TAG, "thumbnail is null, enableSceneReplace false");
            enableSceneReplace(false);
            isApplyingScene = false;
            mResType = null;
            return;
        }
        if (!isFrontCamera()) {
            HwLogUtil.dbgmsg(TAG, "Rear camera is not supported for set scene background.");
            return;
        }

        if (isBlurBackGround(res)) {
            setBlurBackGround();
            mIsFirstBlurBg = isFirstBlurBg;
            if (!isFirstBlurBg) {
                StatisticalSceneReplace.reportSelect(res);
            }
        } else {
            setResBackGround(res, isFirstBlurBg);
        }
    }

    /**
     * Blur needs no resource to load, so drawing starts at once instead of waiting for a load
     * callback.
     */
    private void setBlurBackGround() throws MediaEffectException {
        if (mBackGroundRender == null) {
            return;
        }
        mTargetBgType = PreviewRender.TargetBackGroundType.BLUR_BACKGROUND;
        enableSceneReplace(true);
        mBackGroundRender.setBackGroundRes(null);
        mIsDrawStart = true;
    }

    /**
     * Does nothing when the size is unchanged or the render is gone. BackGroundRender takes the
     * swapped order, matching the constructor.
     */
    private void setCaptureSize(int width, int height) {
        if (mWidth == width && mHeight == height) {
            return;
        }
        if (mBackGroundRender == null) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mBackGroundRender.setCaptureSize(height, width);
        mSegment.setCaptureSize(width, height);
    }

    /**
     * Drawing starts when BackGroundRender fires its draw callback. Replacement is enabled in its
     * load callback, using isApplyingScene as the flag.
     */
    private void setResBackGround(final String res, final boolean isFirstBlurBg) throws MediaEffectException {
        if (mBackGroundRender == null) {
            return;
        }

        // If this or an earlier request was the first-blur initialisation, only the first
        // successful load callback takes effect and later ones are ignored.
        final AtomicBoolean isFirBlurBgApplied = new AtomicBoolean(mIsFirstBlurBg || isFirstBlurBg);
        final AtomicBoolean isBgSet = new AtomicBoolean(false);
        mBackGroundRender.setBackGroundDrawCallback(() -> mIsDrawStart = true);
        mBackGroundRender.setBackGroundLoadCallback(() -> {
            if (isFirBlurBgApplied.get() && isBgSet.get()) {
                Log.d(TAG, "First setBackGroundRes to init the graphic engine, ignore the second callback.");
                return;
            }
            // The background may have been cleared while the resource was loading; in that case
            // nothing is enabled.
            if (TextUtils.isEmpty(mThumbnail)) {
                Log.w(TAG, "BackGroundLoadCallback ignore, mThumbnail is null.");
                isApplyingScene = false;
                return;
            }
            // need start render after update dynamic background done
            try {
                enableSceneReplace(isApplyingScene);
                isBgSet.set(true);
                mTargetBgType = PreviewRender.TargetBackGroundType.RESOURCE_BACKGROUND;
            } catch (MediaEffectException e) {
                Log.e(TAG, "setBackGroundLoadCallback enableSceneReplace failed.");
            }
        });

        // Set before the resource is requested, so the load callback, which passes this flag to
        // enableSceneReplace, turns replacement on.
        isApplyingScene = true;
        mResType = getResType(res);
        mBackGroundRender.setBackGroundRes(res);
    }

    private boolean isBlurBackGround(String res) {
        return BLUR_BACKGROUND.equals(res);
    }

    /**
     * With no adapter the camera is treated as front-facing; adapter errors are rethrown as
     * MediaEffectException.
     */
    private boolean isFrontCamera() throws MediaEffectException {
        if (CaptureAdapterFactory.getInstance() != null) {
            try {
                return CaptureAdapterFactory.getInstance().isFrontCamera();
            } catch (MediaCaptureException e) {
                throw new MediaEffectException(e.getMessage());
            }
        } else {
            return true;
        }
    }

    /**
     * Registration errors from the adapter are only logged. The segment callback forwards each
     * portrait with the current target type, but only while replacement is enabled.
     */
    private void registerCallbacks() throws MediaEffectException {
        if (CaptureAdapterFactory.getInstance() != null) {
            try {
                registerExternalEglCallBack();
                CaptureAdapterFactory.getInstance().registerCaptureCallback(this);
                CaptureAdapterFactory.getInstance().registerCameraCallback(this);
            } catch (MediaCaptureException e) {
                Log.e(TAG, "register callback to capture adapter failed.");
            }
            registerSegmentCallBack((portraitBuffer) -> {
                if (isSceneReplaceEnable) {
                    mPreviewRender.sendSegmentData(portraitBuffer, portraitBuffer.getmWidth(), portraitBuffer.getmHeight(), mTargetBgType);
                }
            });
        } else {
            Log.e(TAG, "registerCallbacks CaptureAdapter is null.");
            throw new MediaEffectException("CaptureAdapter is null");
        }
    }

    /**
     * Rear camera forces replacement off. On the front camera a saved key turns drawing on at once
     * and is reapplied as a normal, non-first-blur selection.
     */
    private void prepareSceneReplace() throws MediaEffectException {
        if (!isFrontCamera()) {
            enableSceneReplace(false);
            return;
        }

        if (null != mThumbnail) {
            enableSceneReplace(true);
            mIsDrawStart = true;
            setBackGroundRes(mThumbnail, false);
        }
    }

    private void registerExternalEglCallBack() {
        if (mPreviewRender != null) {
            mPreviewRender.registerExternalEglCallback(this);
        }
    }

    /**
     * Mirrors registerCallbacks; failures are logged and not thrown.
     */
    private void removeCallbacks() {
        if (CaptureAdapterFactory.getInstance() != null) {
            try {
                removeExternalEglCallBack();
                CaptureAdapterFactory.getInstance().removeCaptureCallback(this);
                CaptureAdapterFactory.getInstance().removeCameraCallback(this);
            } catch (MediaCaptureException e) {
                Log.e(TAG, "remove callback to capture adapter failed.");
            }
        } else {
            Log.e(TAG, "removeCallbacks CaptureAdapter is null.");
        }
    }

    private void removeExternalEglCallBack() {
        if (mPreviewRender != null) {
            mPreviewRender.removeExternalEglCallback(this);
        }
    }

    private CaptureParam getCaptureParam() throws MediaEffectException {
        try {
            return CaptureAdapterFactory.getInstance().getCaptureParam();
        } catch (MediaCaptureException exception) {
            Log.e(TAG, "getCaptureParam exception " + exception);
            throw new MediaEffectException(exception.getMessage());
        }
    }

    /**
     * Returns 0 when the characteristics are not CameraCharacteristics or carry no sensor
     * orientation; adapter errors are rethrown.
     */
    private int getSensorRotation() throws MediaEffectException {
        try {
            Object characteristics = CaptureAdapterFactory.getInstance().getCameraCharacteristics();
            if (!(characteristics instanceof CameraCharacteristics)) {
                Log.e(TAG, "invalid cameraCharacteristics type.");
                return 0;
            }
            Integer orientation =
                    ((CameraCharacteristics) characteristics).get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation != null ? orientation : 0;
        } catch (MediaCaptureException exception) {
            Log.e(TAG, "getSensorRotation exception " + exception);
            throw new MediaEffectException(exception.getMessage());
        }
    }

    /**
     * Maps the stored ordinal to PICTURE or VIDEO. Any other value gives null, and then the VIDEO
     * passthrough in onImageAvailable does not apply. Throws when the key is empty or not found in
     * the table.
     */
    private ResourceType getResType(String thumb) throws MediaEffectException {
        if (TextUtils.isEmpty(thumb)) {
            Log.e(TAG, "mThumbnail is null.");
            throw new MediaEffectException("mThumbnail is null.");
        }
        SceneResourceEntity entity = SceneTableOperator.getInstance().queryByKey(thumb);
        if (entity == null) {
            Log.e(TAG, "thumb does not exist in database.");
            throw new MediaEffectException("thumb does not exist in database.");
        }
        if (entity.getResourceType() == ResourceType.PICTURE.ordinal()) {
            return ResourceType.PICTURE;
        } else if (entity.getResourceType() == ResourceType.VIDEO.ordinal()) {
            return ResourceType.VIDEO;
        }
        return null;
    }
}
