/*
 * Drives video recording on its own HandlerThread. The public start, stop, cancel and frame calls
 * only post messages, and the handler runs the matching handle method on that thread, so the
 * encoder, the EGL state and the filter are used from one thread in queue order. Start builds the
 * encoder manager and an EGL target on its input surface, then creates the filter. Each frame
 * message drains the encoder, draws, and stamps the frame relative to the first frame. Stop and
 * cancel release resources and quit the thread, so an instance records only once, and a start must
 * be queued before any frame.
 */
package com.huawei.capture.opengl.record;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.event.TakePictureEvent;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.capture.opengl.filter.BaseFilter;
import com.huawei.capture.opengl.filter.Filter;
import com.huawei.hiuikit.utils.UiUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Video录制的控制类
 *
 */
public class VideoRecorder {
    /** TAG */
    private static final String TAG = VideoRecorder.class.getSimpleName();

    /** 开始录制 */
    private static final int MSG_START_RECORDING = 0;

    /** 停止录制 */
    private static final int MSG_STOP_RECORDING = 1;

    /** frame Available */
    private static final int MSG_FRAME_AVAILABLE = 2;

    /** 释放资源 */
    private static final int MSG_CANCEL_RECORDING = 3;

    /** 尚未写入第一帧时的时间戳标记 */
    private static final int BASE_TIME_STAMP = -1;

    /** videoRecordManager */
    private VideoRecordManager videoRecordManager;

    /** eglManager */
    private EglManager eglManager;

    /** handler */
    private VideoRecorderHandler handler;

    /** handlerThread */
    private HandlerThread handlerThread = new HandlerThread(TAG);

    /** baseTimeStamp */
    private long baseTimeStamp = BASE_TIME_STAMP;

    /** 包含的filter */
    private Filter filter;

    /** 录制视频的路径 */
    private String mPath;

    /** 拍摄视频带文本的消息录制 */
    private boolean isVideoMsgRecord;

    /** 录制视频带文本的消息id */
    private long msgId;

    /**
     * 构造方法
     *
     * @param context context
     * @param textureId textureId
     */
    public VideoRecorder(Context context, int textureId) {
        // The thread has to be started before getLooper can hand back its looper, and the handler
        // only holds this recorder weakly.
        handlerThread.start();
        handler = new VideoRecorderHandler(handlerThread.getLooper(), this);
        // Only the filter object is built here; its create() call waits for handleStartRecording,
        // which runs after the EGL context has been made current.
        filter = new BaseFilter(context);
        filter.setTextureId(textureId);
    }

    /**
     * 设置MVP矩阵
     *
     * @param mvpMatrix mvpMatrix
     */
    public void setMVPMatrix(float[] mvpMatrix) {
        // This runs at once on the caller's thread instead of being queued like the other calls.
        filter.setMatrix(mvpMatrix);
    }

    /**
     * 开始录制
     *
     * @param config 配置信息
     */
    public void startRecord(EncoderConfig config) {
        // The config travels as msg.obj, and the handler ignores the message unless that object is
        // an EncoderConfig.
        handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, config));
    }

    /**
     * 停止录制
     *
     * @param path 录制视频的路径
     * @param videoMsgRecord 是否拍摄视频带文本的消息
     * @param msgId 录制视频带文本的消息id
     */
    public void stopRecord(String path, boolean videoMsgRecord, long msgId) {
        // These fields are written on the caller's thread before the message is queued, and
        // handleStopRecording reads them on the handler thread when it chooses which event to
        // post.
        mPath = path;
        isVideoMsgRecord = videoMsgRecord;
        this.msgId = msgId;
        handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        handler.sendMessage(handler.obtainMessage(MSG_CANCEL_RECORDING));
    }

    /**
     * frame Available
     */
    public void frameAvailable() {
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE));
    }

    /**
     * 处理开始录制的消息
     *
     * @param config 配置参数
     */
    private void handleStartRecording(EncoderConfig config) {
        LogUtils.info(TAG, "handle Start Recording");
        int width = config.getWidth();
        int height = config.getHeight();
        int rotation = config.getRotation();
        // The encoder size is swapped only outside magic window, on non-tablets, and when the
        // device is not unfolded. For example, 1920x1080 at rotation 90 or 270 becomes 1080x1920,
        // while rotation 0 or 180 keeps it as given.
        if (!config.isInMagicWindow() && !DisplayShareUtils.isTablet()
            && !UiUtils.isUnfoldedState(AppHolder.getInstance().getContext())) {
            if (rotation == 90 || rotation == 270) {
                width = config.getHeight();
                height = config.getWidth();
            }
        }
        videoRecordManager = new VideoRecordManager(width, height, config.getPath());
        eglManager = new EglManager(config.getEglContext(), videoRecordManager.getInputSurface());
        // The context must be current before filter.create(), so the filter's GL objects are made
        // in this context and drawn into the encoder's input surface.
        eglManager.makeCurrent();
        filter.create();
        // Resetting to the marker lets the first frame of this session set the time base and start
        // audio.
        baseTimeStamp = BASE_TIME_STAMP;
    }

    /**
     * 处理停止录制的消息
     */
    private void handleStopRecording() {
        LogUtils.info(TAG, "handleStopRecording: baseTimeStamp:" + baseTimeStamp);
        // The first handled frame replaces the -1 marker with System.nanoTime(), so this counts as
        // success once any frame has been drawn.
        boolean recordSuccess = baseTimeStamp > BASE_TIME_STAMP;
        boolean releaseResult = true;
        if (videoRecordManager != null) {
            if (recordSuccess) {
                // A full stop-and-release is used only when frames were written; otherwise the
                // manager is just released.
                releaseResult = videoRecordManager.stopAndRelease();
            } else {
                releaseResult = videoRecordManager.release();
            }
        }
        if (eglManager != null) {
            eglManager.release();
            eglManager = null;
        }
        // After the looper quits, later messages, including frames still queued, are never
        // handled.
        handlerThread.quit();
        LogUtils.info(TAG, "handleStopRecording: release result:" + releaseResult);
        // With no frame, no event is posted. If release failed, a TakePictureEvent is sent. A
        // video message gets the path, the audio volume data and msgId. Any other recording gets
        // only the path.
        if (recordSuccess) {
            if (releaseResult) {
                if (isVideoMsgRecord && videoRecordManager != null) {
                    EventBus.getDefault().post(new VideoAvailableEvent(mPath,
                        videoRecordManager.getAudioVolumeData(), true, msgId));
                } else {
                    EventBus.getDefault().post(new VideoAvailableEvent(mPath, false));
                }
            } else {
                EventBus.getDefault().post(new TakePictureEvent());
            }
        }
    }

    /**
     * Releases resources the same way as stop, but posts no event and leaves the path fields
     * unused.
     */
    private void handleCancelRecording() {
        boolean releaseResult = true;
        boolean recordSuccess = baseTimeStamp > BASE_TIME_STAMP;
        if (videoRecordManager != null) {
            if (recordSuccess) {
                releaseResult = videoRecordManager.stopAndRelease();
            } else {
                releaseResult = videoRecordManager.release();
            }
        }
        if (eglManager != null) {
            eglManager.release();
            eglManager = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        LogUtils.info(TAG, "handleCancelRecording: release result:" + releaseResult);
    }

    /**
     * The encoder's pending output is drained without ending the stream, then the filter draws
     * into the EGL surface. The first frame also sets the time base and starts the audio recorder.
     */
    private void handleFrameAvailable() {
        videoRecordManager.drainVideoEncoder(false);
        filter.draw();
        if (baseTimeStamp == BASE_TIME_STAMP) {
            baseTimeStamp = System.nanoTime();
            videoRecordManager.startAudioRecorder();
        }

        if (eglManager != null) {
            // Presentation time is in nanoseconds since the first frame. The first frame gets
            // about 0, and a frame drawn 33 ms later gets about 33,000,000.
            eglManager.setPresentationTime(System.nanoTime() - baseTimeStamp);
            eglManager.swapBuffers();
        } else {
            LogUtils.warn(TAG, "handleFrameAvailable eglManager is null");
        }
    }

    /**
     * 释放资源
     */
    public void releaseVideoRecorder() {
        LogUtils.info(TAG, "releaseVideoRecorder");
        // Release goes through cancel, so the cleanup still runs on the handler thread after any
        // messages queued before it.
        cancelRecord();
    }

    /**
     * 处理录制Video消息的handler
     *
     */
    public static class VideoRecorderHandler extends Handler {

        /** 弱引用 */
        private WeakReference<VideoRecorder> recorderWeakReference;

        /**
         * Holding the recorder weakly keeps the handler and its queued messages from keeping the
         * recorder reachable.
         */
        public VideoRecorderHandler(@NonNull Looper looper, VideoRecorder videoRecorder) {
            super(looper);
            this.recorderWeakReference = new WeakReference<>(videoRecorder);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the recorder has been collected, the message is dropped after a warning.
            VideoRecorder videoRecorder = recorderWeakReference.get();
            if (videoRecorder == null) {
                LogUtils.warn(TAG, "VideoRecorderHandler.handleMessage: videoRecorder is null");
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            switch (what) {
                case MSG_START_RECORDING:
                    // A start message without an EncoderConfig does nothing.
                    if (obj instanceof EncoderConfig) {
                        videoRecorder.handleStartRecording((EncoderConfig) obj);
                    }
                    break;
                case MSG_STOP_RECORDING:
                    videoRecorder.handleStopRecording();
                    break;
                case MSG_CANCEL_RECORDING:
                    videoRecorder.handleCancelRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    videoRecorder.handleFrameAvailable();
                    break;
                default:
                    break;
            }
        }
    }
}
