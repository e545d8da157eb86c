/*
 * Process-wide registry that starts MP4 generation for a message id and later passes the result
 * path to the listener registered for that id. generateMp4File stores the listener in a map keyed
 * by id and starts a new Mp4GenerateProcess only when the id had no entry. notifyMp4Generate,
 * called when a process closes its muxer, looks the listener up, and unregisterListener removes
 * it. Every map access happens under the instance monitor.
 */
package com.huawei.mediadecode;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频帧转换成MP4文件单例类
 *
 */
public class VideoFrameMp4Generate {
    private static final String TAG = VideoFrameMp4Generate.class.getSimpleName();

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static VideoFrameMp4Generate sInstance;

    /**
     * One listener per message id; an entry stays after notification until unregisterListener
     * removes it.
     */
    private final Map<String, OnMp4GeneratedListener> generatedListenerMap = new HashMap<>();

    private VideoFrameMp4Generate() {
    }

    public static synchronized VideoFrameMp4Generate getInstance() {
        if (sInstance == null) {
            sInstance = new VideoFrameMp4Generate();
        }
        return sInstance;
    }

    /**
     * 视频帧转换成MP4视频文件
     *
     * @param h264frameFiles 存有传输过来视频帧数据的文件路径
     * @param keyMsgId msgId
     * @param listener 视频转换结果回调
     */
    public void generateMp4File(List<String> h264frameFiles, String keyMsgId, OnMp4GeneratedListener listener) {
        if (TextUtils.isEmpty(keyMsgId) || h264frameFiles == null) {
            LogUtils.warn(TAG, "generateMp4File no frame files");
            return;
        }
        if (h264frameFiles.size() == 0) {
            LogUtils.warn(TAG, "generateMp4File no frame files");
            return;
        }
        // Decided under the lock, so concurrent calls with the same id start at most one process.
        boolean isInit = true;
        synchronized (this) {
            // 已在转换中的msgId只替换监听，不再重新转换
            OnMp4GeneratedListener oldListener = generatedListenerMap.get(keyMsgId);
            // Since notifyMp4Generate leaves entries in place, an id whose file was already
            // produced also lands here until it is unregistered.
            if (oldListener != null) {
                LogUtils.info(TAG, "already in process");
                generatedListenerMap.put(keyMsgId, listener);
                isInit = false;
            } else {
                generatedListenerMap.put(keyMsgId, listener);
            }
        }
        if (isInit) {
            LogUtils.info(TAG, "generate mp4 msgId: " + keyMsgId);
            // Construction and initMuxer run on the caller's thread outside the lock; record
            // parsing then continues on the executor.
            Mp4GenerateProcess mp4GenerateProcess = new Mp4GenerateProcess(h264frameFiles, keyMsgId);
            mp4GenerateProcess.initMuxer();
        }
    }

    /**
     * 通知MP4生成通知
     *
     * @param keyMsgId msgId
     * @param path 生成的MP4文件路径
     */
    public synchronized void notifyMp4Generate(String keyMsgId, String path) {
        // This is synchronized on the instance, the same monitor that generateMp4File locks around
        // the map.
        OnMp4GeneratedListener onMp4GeneratedListener = generatedListenerMap.get(keyMsgId);
        if (onMp4GeneratedListener == null) {
            LogUtils.warn(TAG, "listener is null");
            return;
        }
        // The listener runs on the thread that called this method, while this instance's lock is
        // held.
        onMp4GeneratedListener.onMp4Generate(keyMsgId, path);
    }

    /**
     * 取消监听，视频转码结束或者失败之后，必须unregisterListener取消监听
     *
     * @param keyMsgId msgId
     */
    public synchronized void unregisterListener(String keyMsgId) {
        LogUtils.info(TAG, "unregisterListener keyMsgId: " + keyMsgId);
        OnMp4GeneratedListener listener = generatedListenerMap.get(keyMsgId);
        // An unknown id is only logged.
        if (listener == null) {
            LogUtils.warn(TAG, "video listener is null");
            return;
        }
        generatedListenerMap.remove(keyMsgId);
    }

    /**
     * 视频帧转换成MP4文件
     */
    public interface OnMp4GeneratedListener {
        /**
         * 视频转换成mp4文件回调
         *
         * @param keyMsgId msgId
         * @param path 生成的MP4文件路径
         */
        void onMp4Generate(String keyMsgId, String path);
    }
}
