/*
 * Coordinates first-frame image generation for video messages, keyed by message id. A map from key
 * to listener, guarded by synchronizing on the map itself, tracks requests.
 * generateFirstFrameImage registers the listener and, for a new key, runs a FirstFrameImageTask on
 * the calling thread. That task calls notifyImageGenerateStatus when an image results and
 * unregisterListener otherwise. The single instance is created when the nested holder class is
 * first loaded.
 */
package com.huawei.message.personification.template.mediacodec;

import androidx.annotation.NonNull;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.personification.PersonifyMessageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频第一帧生成管理类
 *
 */
public class VideoFrameImageGenerateMgr {
    private static final String TAG = VideoFrameImageGenerateMgr.class.getSimpleName();

    // 执行结果状态
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;

    // 任务回调接口
    public interface OnImageGeneratedListener {
        /**
         * 图片生成结果回调
         *
         * @param result 结果
         * @param key key
         * @param path 路径
         */
        void onImageGenerated(int result, String key, @NonNull String path);
    }

    // 任务回调集合
    private final Map<String, OnImageGeneratedListener> mGenerateImageTaskMap = new HashMap<>();

    private VideoFrameImageGenerateMgr() {

    }

    /**
     * 获取实例
     *
     * @return VideoFrameImageGenerateMgr实例
     */
    public static VideoFrameImageGenerateMgr getInstance() {
        return VideoFrameImageMgrSingleton.sInstance;
    }

    /**
     * 判断视频是否在解析，没有解析则发起视频帧图片解析任务
     *
     * @param messageItem 视频消息实体
     * @param path 本地path路径
     * @param onImageGeneratedListener 解析回调
     * @param msgId 消息id标识
     */
    public void generateFirstFrameImage(MessageItem messageItem, String path,
        OnImageGeneratedListener onImageGeneratedListener, String msgId) {
        // A null message, an id of 0 or below, or a file of size 0 returns before anything is
        // registered.
        if (messageItem == null || messageItem.getId() <= 0 || FileUtils.getFileSize(path) == 0) {
            LogUtils.warn(TAG, "generateFirstFrameImage, msgId is null");
            return;
        }
        long messageItemId = messageItem.getId();
        boolean isAbleToGenerate = true;
        // 状态标记以及map进行修改的加锁
        synchronized (mGenerateImageTaskMap) {
            // 先判断是否在生成中
            OnImageGeneratedListener generatedListener = mGenerateImageTaskMap.get(msgId);
            if (generatedListener != null) {
                // 正在生成，不需要再次生成
                LogUtils.info(TAG, messageItemId + " is already in processing.");
                isAbleToGenerate = false;
            }
            // Put even when a task is already running, so the newest listener replaces the old one
            // and receives the result.
            mGenerateImageTaskMap.put(msgId, onImageGeneratedListener);
        }

        if (isAbleToGenerate) {
            LogUtils.info(TAG, "generate image: msgId = " + msgId);
            PersonifyMessageManager.getInstance().setVideoFrameDecodeFinish(false, messageItem.getAddress(), messageItem);
            // run() is called directly, so decoding happens on the caller's thread and this method
            // returns only after the task has finished.
            new FirstFrameImageTask(messageItem, path, msgId).run();
        }
    }

    /**
     * 通知结果，回调
     *
     * @param result       结果状态
     * @param key          标识
     * @param downloadPath 文件路径
     */
    public void notifyImageGenerateStatus(int result, String key, @NonNull String downloadPath) {
        LogUtils.info(TAG, "notifyDownloadStatus, status = " + result + ", msgId = " + key);
        synchronized (mGenerateImageTaskMap) {
            // The listener is called while the lock is held, and its entry stays in the map. Until
            // the entry is removed, a later request with the same key only swaps the listener and
            // starts no task.
            OnImageGeneratedListener imageGeneratedListener = mGenerateImageTaskMap.get(key);
            if (imageGeneratedListener != null) {
                imageGeneratedListener.onImageGenerated(result, key, downloadPath);
            }
        }
    }

    /**
     * 注销监听和任务列表
     *
     * @param notificationMsgId 通知的解析标识
     * @param imageGeneratedListener 注销
     */
    public void unregisterListener(String notificationMsgId, @NonNull OnImageGeneratedListener imageGeneratedListener) {
        LogUtils.info(TAG, "unregisterListener keyMsgId: " + notificationMsgId);
        synchronized (mGenerateImageTaskMap) {
            // Removal goes by key alone.
            if (mGenerateImageTaskMap.containsKey(notificationMsgId)) {
                mGenerateImageTaskMap.remove(notificationMsgId);
            }
        }
    }

    public static class VideoFrameImageMgrSingleton {
        /**
         * Created when the holder class is first loaded, which the JVM does once, so every caller
         * of getInstance gets the same object.
         */
        static VideoFrameImageGenerateMgr sInstance = new VideoFrameImageGenerateMgr();

        private VideoFrameImageMgrSingleton() {

        }
    }
}
