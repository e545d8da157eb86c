/*
 * Renders camera frames in two passes each frame and can feed the same image to a video recorder.
 * onDrawFrame latches the newest SurfaceTexture image, the camera filter draws it into an
 * offscreen framebuffer sized to the preview, and the display filter draws that offscreen texture
 * to the view. Recording is driven by flags set through the public methods (prepareRecord,
 * startRecord, stopRecord, cancelRecord), which updateRecordStatus and onDrawFrame read each frame
 * to move recordingStatus between OFF, PREPARED, ON and CANCEL. onSurfaceCreated must run before
 * drawing, and setPreviewSize should come before onSurfaceChanged because the offscreen texture is
 * allocated at the preview size.
 */
package com.huawei.capture.opengl.widget;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLES20.glViewport;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.CaptureConstant;
import com.huawei.capture.opengl.filter.BaseFilter;
import com.huawei.capture.opengl.filter.CameraFilter;
import com.huawei.capture.opengl.filter.Filter;
import com.huawei.capture.opengl.record.EncoderConfig;
import com.huawei.capture.opengl.record.VideoRecorder;
import com.huawei.capture.opengl.utils.MatrixUtils;
import com.huawei.hiuikit.utils.UiUtils;

import java.io.File;
import java.util.Locale;
import java.util.Optional;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机绘制类
 */
public class CameraDrawer implements GLSurfaceView.Renderer {
    private static final String TAG = CameraDrawer.class.getSimpleName();

    /**
     * States of recordingStatus: PREPARED means the recorder was created and started, and the next
     * drawn frame moves it to ON, after which each frame is passed to the recorder.
     */
    private static final int RECORD_ON = 0;

    private static final int RECORD_OFF = 1;

    private static final int RECORD_PREPARED = 2;

    private static final int RECORD_CANCEL = 3;

    private Context context;

    /**
     * Starts at 0x0, so until setPreviewSize is called the offscreen texture and the first-pass
     * viewport are zero-sized.
     */
    private Size previewSize = new Size(0, 0);

    private int viewWidth = 0;

    private int viewHeight = 0;

    private VideoRecorder videoRecorder;

    private int recordingStatus = RECORD_OFF;

    private SurfaceTexture surfaceTexture;

    private String savePath;

    private boolean isVideoMsgRecord;

    /**
     * Set by startRecord and cleared by stopRecord or cancelRecord; while true, setRotation and
     * setDeviceOrientation are ignored and the stop branch of updateRecordStatus is skipped.
     */
    private boolean recordingEnabled;

    /**
     * Set by prepareRecord; while true and the state is OFF, the next frame creates and starts a
     * VideoRecorder.
     */
    private boolean recordingPrepared;

    /**
     * External OES texture that backs surfaceTexture and is the input of the camera filter.
     */
    private int textureID;

    /**
     * The camera filter draws the camera texture into the offscreen framebuffer.
     */
    private final Filter drawer;

    /**
     * The display filter draws the offscreen texture into the view.
     */
    private final Filter shower;

    private FrameReadyListener frameReadyListener;

    /**
     * One-element arrays because the GLES gen and delete calls take arrays; both names are
     * replaced on every onSurfaceChange.
     */
    private int[] offscreenFrame = new int[1];

    private int[] offscreenTexture = new int[1];

    /**
     * Reused for every preview matrix rebuild and handed to the display filter.
     */
    private float[] showMetrix = new float[16];

    /**
     * Quarter-turn index: multiplied by 90 for degrees and used as the index into
     * CaptureConstant.DEFAULT_ROTAIIONS.
     */
    private int rotation = 0;

    /**
     * Handled as degrees in rotateForPreview, where it is subtracted from 360.
     */
    private int mDeviceOrientation = Surface.ROTATION_0;

    /**
     * When set, onDrawFrame latches the next image but skips drawing it.
     */
    private boolean switchCamera = false;

    /**
     * One-shot flag that makes the next drawn frame notify frameReadyListener.
     */
    private boolean isDrawFrameReady = false;

    private long videoMsgId = 0L;

    private CaptureConstant.CaptureMode mCaptureMode = CaptureConstant.CaptureMode.ONLY_RECORDER;

    private boolean mIsFrontCamera = false;

    /**
     * 帧准备监听接口
     */
    public interface FrameReadyListener {
        /**
         * 帧准备就绪
         */
        public void onFrameReadyListener();
    }

    /**
     * 初始化CameraDrawer,并创建跟drawer和shower
     *
     * @param context Context 上下文对象
     */
    public CameraDrawer(@NonNull Context context) {
        this.context = context;
        shower = new BaseFilter(context);
        drawer = new CameraFilter(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context needs a new texture, SurfaceTexture and filter programs;
        // recordingStatus is reset because any recorder state from an old context no longer
        // applies.
        textureID = createTextureID();
        surfaceTexture = new SurfaceTexture(textureID);
        drawer.create();
        drawer.setTextureId(textureID);
        shower.create();
        recordingStatus = RECORD_OFF;
    }

    /**
     * Leaves the framebuffer bound so the following draw goes into the texture; unBindFrameBuffer
     * restores the default target.
     */
    private void bindFrameTexture(int frameBufferID, int textureID) {
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferID);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureID, 0);
    }

    /**
     * 配置用于最终显示的MVP矩阵
     */
    private void configMVPMatrixForPreview() {
        // 获取显示相关的 matrix
        Size outSize = new Size(viewWidth, viewHeight);
        // Base display matrix from the preview and view sizes.
        MatrixUtils.getShowMatrix(showMetrix, previewSize, outSize);

        // Modes other than ONLY_RECORDER get an extra rotation, and for the front camera a flip,
        // based on the window-reported orientation.
        if (mCaptureMode != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            LogUtils.info(TAG, "[preview]using window reported value" + mDeviceOrientation);
            rotateForPreview(showMetrix, mIsFrontCamera, mDeviceOrientation);
        }

        shower.setMatrix(showMetrix);
    }

    /**
     * 配置用于录制的MVP矩阵
     *
     * @param videoRecorder VideoRecorder 录制视频帧对象
     */
    private void configMVPMatrixForRecording(VideoRecorder videoRecorder) {
        LogUtils.info(TAG, "[recording]rotate and maybe flip for video/videoMsg recording");
        float[] recorderMatrix = MatrixUtils.getBaseMatrix(); // 获取base Matrix
        // For example, rotation 1 gives 90 degrees.
        int degrees = rotation * 90;
        if (mCaptureMode != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            // 相机和拍摄
            if (UiUtils.isInMagicWindow(context)) {
                LogUtils.info(TAG, "using window reported value" + mDeviceOrientation);
                rotateForPreview(recorderMatrix, mIsFrontCamera, mDeviceOrientation);
            } else {
                LogUtils.info(TAG, "using sensor reported value" + degrees);
                rotateForPreview(recorderMatrix, mIsFrontCamera, degrees);
            }
        } else if (!DisplayShareUtils.isTablet() && !UiUtils.isUnfoldedState(context)) {
            LogUtils.info(TAG,
                String.format(Locale.ENGLISH,"(videoMsg)rotate degrees[%d]: isFrontCamera[%b], deviceOrientation[%d]",
                    degrees, mIsFrontCamera, degrees));
            MatrixUtils.rotate(recorderMatrix, degrees); // 仅录像
        }
        videoRecorder.setMVPMatrix(recorderMatrix);
    }

    /**
     * 纹理数分配
     *
     * @return 纹理ID
     */
    private int createTextureID() {
        // Linear filtering and edge clamping on an external OES texture, which is what
        // SurfaceTexture renders into.
        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /**
     * 矩阵旋转
     *
     * @param metricArray matrix数组
     * @param isFlip 是否翻转
     * @param deviceOrientation  系统设备方向
     */
    private void rotateForPreview(float[] metricArray, boolean isFlip, int deviceOrientation) {
        // Converts orientation to the opposite turn: 90 gives 270, and 0 gives 360 % 360 = 0.
        int roundDegrees = (360 - deviceOrientation) % 360;

        int displayOrientation = MatrixUtils.getDisplayRotation(context, isFlip ? 1 : 0, roundDegrees);
        // In multi-window mode the converted angle is added on top of the display rotation from
        // MatrixUtils.
        if (UiUtils.isInMultiWindowMode(context)) {
            displayOrientation += roundDegrees;
        }

        LogUtils.info(TAG, String.format(Locale.ENGLISH,"rotate degrees[%d]: isFrontCamera[%b], deviceOrientation[%d]",
            displayOrientation, isFlip, deviceOrientation));

        MatrixUtils.rotate(metricArray, displayOrientation);
        // The flip is applied after the rotation, so it mirrors the already rotated image.
        if (isFlip) {
            MatrixUtils.flip(metricArray, true, false);
        }
    }

    private void unBindFrameBuffer() {
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * 帧准备状态更新
     */
    private void updateFrameReady() {
        // Clearing the flag first makes the listener fire once per switchCamera call.
        if (isDrawFrameReady) {
            isDrawFrameReady = false;
            Optional.ofNullable(frameReadyListener).ifPresent(FrameReadyListener::onFrameReadyListener);
            LogUtils.info(TAG, "onDrawFrame: ");
        }
    }

    /**
     * 录制状态更新
     */
    private void updateRecordStatus() {
        // Runs after the offscreen pass, while the renderer's EGL context is current, so
        // eglGetCurrentContext passes this context to the encoder config.
        if (recordingPrepared) {
            // Only OFF creates a recorder, so later frames with recordingPrepared still true do
            // not recreate it.
            if (recordingStatus == RECORD_OFF) {
                videoRecorder = new VideoRecorder(context, offscreenTexture[0]);
                EncoderConfig encoderConfig = new EncoderConfig.Builder()
                    .path(savePath)
                    .width(previewSize.getWidth())
                    .height(previewSize.getHeight())
                    .eglContext(EGL14.eglGetCurrentContext())
                    .rotation(CaptureConstant.DEFAULT_ROTAIIONS.get(rotation))
                    .setInMagicWindow(UiUtils.isInMagicWindow(context))
                    .build();
                configMVPMatrixForRecording(videoRecorder);
                videoRecorder.startRecord(encoderConfig);
                recordingStatus = RECORD_PREPARED;
                LogUtils.info(TAG, "Record start.");
            }
        } else if (videoRecorder != null && !recordingEnabled) {
            switch (recordingStatus) {
                case RECORD_ON:
                case RECORD_PREPARED:
                    videoRecorder.stopRecord(savePath, isVideoMsgRecord, videoMsgId);
                    // The security label is applied to the saved file after stopRecord returns.
                    FileUtils.setSecurityLabel(context, new File(savePath), "S3", 1);
                    recordingStatus = RECORD_OFF;
                    LogUtils.info(TAG, "Record end.");
                    break;
                // CANCEL is reached only through cancelRecord and discards the recording through
                // the recorder.
                case RECORD_CANCEL:
                    videoRecorder.cancelRecord();
                    recordingStatus = RECORD_OFF;
                    LogUtils.info(TAG, "Record cancel.");
                    break;
                default:
                    break;
            }
        }
    }

    private void useTexParameter() {
        // Applies to whatever GL_TEXTURE_2D is bound; onSurfaceChange calls it while the offscreen
        // texture is bound.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        // When OFF there is nothing to cancel; otherwise both flags are cleared so the next frame
        // takes the CANCEL branch of updateRecordStatus.
        if (recordingStatus == RECORD_OFF) {
            LogUtils.info(TAG, "Recording status is record off.");
            return;
        }
        recordingEnabled = false;
        recordingPrepared = false;
        LogUtils.info(TAG, "Recording status is record cancel.");
        recordingStatus = RECORD_CANCEL;
    }

    /**
     * 获取当前角度
     * @return 角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 获取SurfaceTexture
     *
     * @return 返回创建的SurfaceTexture
     */
    public SurfaceTexture getTexture() {
        return surfaceTexture;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            // Latches the newest camera image into textureID before any drawing.
            surfaceTexture.updateTexImage();
        }
        // After a camera switch one frame is latched but not drawn; isDrawFrameReady stays set, so
        // the listener fires on the next drawn frame.
        if (switchCamera) {
            switchCamera = false;
            return;
        }
        updateFrameReady(); // 帧就绪时回调给外界

        // 将画面绘制到frameBuffer
        bindFrameTexture(offscreenFrame[0], offscreenTexture[0]);
        // The first pass uses the preview size because the offscreen texture was allocated at that
        // size.
        glViewport(0, 0, previewSize.getWidth(), previewSize.getHeight());
        drawer.draw();
        unBindFrameBuffer();
        updateRecordStatus();

        glViewport(0, 0, viewWidth, viewHeight); // 绘制最终展示的数据
        shower.setTextureId(offscreenTexture[0]);
        shower.draw();
        // Order of a recording: prepareRecord, one frame starts the recorder (PREPARED),
        // startRecord, the next frame moves to ON, and each frame after that calls frameAvailable.
        if (recordingEnabled) {
            if (recordingStatus == RECORD_PREPARED) {
                recordingStatus = RECORD_ON;
            } else if (recordingStatus == RECORD_ON && videoRecorder != null) {
                videoRecorder.frameAvailable();
            }
        }
    }

    /**
     * 方向改变通知
     *
     * @param deviceOrientation 新的方向
     */
    public void onOrientationChanged(int deviceOrientation) {
        // The preview matrix is rebuilt only on an actual change.
        if (mDeviceOrientation != deviceOrientation) {
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "onOrientationChanged deviceOrientation[%d->%d]",
                mDeviceOrientation, deviceOrientation));
            mDeviceOrientation = deviceOrientation;
            configMVPMatrixForPreview();
        }
    }

    /**
     * Recreates the offscreen framebuffer and texture on each call; on the first call the arrays
     * hold 0, which GL delete calls ignore.
     */
    public void onSurfaceChange(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        GLES20.glDeleteFramebuffers(1, offscreenFrame, 0);
        GLES20.glGenFramebuffers(1, offscreenFrame, 0);

        GLES20.glDeleteTextures(1, offscreenTexture, 0);
        GLES20.glGenTextures(1, offscreenTexture, 0);
        GLES20.glBindTexture(GL_TEXTURE_2D, offscreenTexture[0]);
        // Null data allocates storage at the preview size without uploading pixels.
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, previewSize.getWidth(), previewSize.getHeight(),
            0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        useTexParameter();
        GLES20.glBindTexture(GL_TEXTURE_2D, 0);

        // The view size changed, so the display matrix is rebuilt.
        configMVPMatrixForPreview();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.info(TAG, String.format(Locale.ENGLISH, "surfaceWidth:[%d->%d], surfaceHeight:[%d->%d]", viewWidth,
            width, viewHeight, height));

        onSurfaceChange(width, height);
    }

    /**
     * 录制接口
     */
    public void prepareRecord() {
        // Only raises the flag; the recorder is created on the next drawn frame.
        recordingPrepared = true;
    }

    /**
     * 释放VideoRecorder
     */
    public void releaseRecord() {
        if (videoRecorder != null) {
            videoRecorder.releaseVideoRecorder();
        }
    }

    /**
     * 设置拍摄模式
     *
     * @param mode 拍摄模式
     */
    public void setCaptureMode(CaptureConstant.CaptureMode mode) {
        this.mCaptureMode = mode;
    }

    /**
     * 设置设备方向
     *
     * @param deviceOrientation 设备方向值
     */
    public void setDeviceOrientation(int deviceOrientation) {
        // Ignored during recording so the orientation used by the matrices does not change
        // mid-recording.
        if (recordingEnabled) {
            return;
        }
        mDeviceOrientation = deviceOrientation;
        LogUtils.info(TAG, "setDeviceOrientation: " + deviceOrientation);
    }

    /**
     * 设置flagId
     *
     * @param id 操作类型：前置&后置
     */
    public void setFlagId(int id) {
        drawer.setFlag(id);
    }

    /**
     * 设置FrameReadyListener
     *
     * @param frameReadyListener FrameReadyListener对象
     */
    public void setFrameReadyListener(FrameReadyListener frameReadyListener) {
        this.frameReadyListener = frameReadyListener;
    }

    /**
     * 设置front摄像头情况
     *
     * @param frontCamera 是否前置摄像头
     */
    public void setFrontCamera(boolean frontCamera) {
        this.mIsFrontCamera = frontCamera;
    }

    /**
     * 设置预览尺寸
     *
     * @param previewSize 目标size
     */
    public void setPreviewSize(Size previewSize) {
        // Compares references, not sizes; any different Size object replaces the current one.
        if (this.previewSize != previewSize) {
            this.previewSize = previewSize;
        }
    }

    /**
     * 旋转处理
     *
     * @param rotation 角度
     */
    public void setRotation(int rotation) {
        if (recordingEnabled) {
            return;
        }
        this.rotation = rotation;
        LogUtils.info(TAG, "setRotation: " + rotation);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Clearing recordingPrepared stops updateRecordStatus from creating another recorder.
        recordingEnabled = true;
        recordingPrepared = false;
    }

    /**
     * 停止录制
     *
     * @param isVideo    是否为视频消息录制
     * @param videoMsgId 视频消息ID
     */
    public void stopRecord(boolean isVideo, long videoMsgId) {
        LogUtils.info(TAG, "Recording status is record stop.");
        // The recorder is stopped and the file saved to savePath on the next drawn frame, using
        // the message flag and id stored here.
        recordingEnabled = false;
        recordingPrepared = false;
        isVideoMsgRecord = isVideo;
        this.videoMsgId = videoMsgId;
    }

    /**
     * 前后镜头切换
     *
     * @param isFrontCamera true是前置摄像头、false是后置摄像头
     */
    public void switchCamera(boolean isFrontCamera) {
        LogUtils.info(TAG, "switchCamera: ");
        switchCamera = true;
        // Both flags are set so the next frame is skipped and the frame after it notifies the
        // listener.
        isDrawFrameReady = true;
        this.mIsFrontCamera = isFrontCamera;
        configMVPMatrixForPreview();

        // The recording matrix follows the new camera only while frames are being recorded.
        if (videoRecorder != null && recordingStatus == RECORD_ON) {
            configMVPMatrixForRecording(videoRecorder);
        }
        // Passes 1 for the front camera and 0 for the back camera to the camera filter.
        setFlagId(isFrontCamera ? 1 : 0);
    }
}
