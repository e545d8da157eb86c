/*
 * Relays events from native code to the H5 page through two listeners that are held only by weak
 * reference, so this helper never keeps a listener alive. Card id lists go straight to the
 * send-card listener, or are dropped with an error log. A task status change goes to the task
 * listener while that listener is still reachable. Otherwise the result is buffered for non-zero
 * task ids, and callers read the buffer with getTaskStatusList and empty it with
 * cleanTaskStatusList.
 */
package com.huawei.himsg.official;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 向h5传递消息监听helper
 *
 */
public class AndroidJsListenerHelper {
    private static final String TAG = "AndroidJsListenerHelper";

    /**
     * 通道类型 处理卡片给h5的监听
     */
    public interface SendCardListener {
        /**
         * 通道口 处理卡片给h5
         *
         * @param cardIds 卡片id列表
         */
        void notifyToH5(List<String> cardIds);
    }

    public interface H5TaskStatusListener {
        void onTaskStatusChange(int taskId, boolean result);
    }

    private WeakReference<SendCardListener> sendCardListener;

    private WeakReference<H5TaskStatusListener> mAndroidTaskStatusListener;

    /**
     * Created when the class loads, so getInstance hands back this same object on each call.
     */
    private static volatile AndroidJsListenerHelper sInstance = new AndroidJsListenerHelper();

    /**
     * Holds results that arrived while no task listener was reachable, in arrival order, until
     * cleanTaskStatusList runs.
     */
    private ArrayList<TaskResultEntity> mTaskStatusList = new ArrayList<>();

    private AndroidJsListenerHelper() {
    }

    public static synchronized AndroidJsListenerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidJsListenerHelper();
        }
        return sInstance;
    }

    /**
     * 清除缓存的任务
     *
     */
    public void cleanTaskStatusList() {
        mTaskStatusList.clear();
    }

    public void clearTaskStatusListener() {
        LogUtils.info(TAG, "clearTaskStatusListener");
        // With the reference gone, later status changes for non-zero task ids are buffered instead
        // of delivered.
        mAndroidTaskStatusListener = null;
    }

    /**
     * 获取任务状态
     *
     * @return mTaskStatusList
     */
    public ArrayList<TaskResultEntity> getTaskStatusList() {
        // This is the live list, not a copy, so adding to or clearing the returned list changes
        // the helper's own buffer.
        return mTaskStatusList;
    }

    /**
     * 监听传入卡片id
     *
     * @param cardIds 卡片id列表
     */
    public void notifyCardToH5(List<String> cardIds) {
        // The weak reference can still exist after its listener has been garbage collected, so
        // get() may yield null here.
        SendCardListener listener = sendCardListener != null ? sendCardListener.get() : null;
        if (listener == null || cardIds == null) {
            LogUtils.error(TAG, "notify card to H5 failed");
            return;
        }
        listener.notifyToH5(cardIds);
    }


    /**
     * 监听任务状态
     *
     * @param taskId 任务id
     * @param result 任务结果
     */
    public void onTaskStatusChange(int taskId, boolean result) {
        H5TaskStatusListener h5TaskStatusListener = mAndroidTaskStatusListener != null
                ? mAndroidTaskStatusListener.get() : null;
        LogUtils.info(TAG, "H5TaskStatusListener has been clear \uff1a" + (h5TaskStatusListener == null));
        if (h5TaskStatusListener != null) {
            h5TaskStatusListener.onTaskStatusChange(taskId, result);
        } else {
            // Task id 0 is neither delivered nor buffered; for example, onTaskStatusChange(0,
            // true) with no listener only logs.
            if (taskId != 0) {
                TaskResultEntity taskResultEntity = new TaskResultEntity();
                taskResultEntity.setTaskId(taskId);
                taskResultEntity.setResult(result);
                mTaskStatusList.add(taskResultEntity);
                // After buffering, the stored task id for this task is cleared in preferences.
                HiSharedPreferencesUtils.clearTaskId(
                        AppHolder.getInstance().getContext(), taskId);
                return;
            }
            LogUtils.info(TAG, "onTaskStatusChange do nothing");
        }
    }

    public void setSendCardListener(SendCardListener listener) {
        // Null is ignored rather than clearing the current listener, so a registered card listener
        // stays until it is garbage collected.
        if (listener == null) {
            return;
        }
        sendCardListener = new WeakReference<>(listener);
    }

    public void setTaskStatusListener(H5TaskStatusListener listener) {
        // Null leaves the current listener in place; clearTaskStatusListener is the only way shown
        // to detach it.
        if (listener == null) {
            return;
        }
        mAndroidTaskStatusListener = new WeakReference<>(listener);
    }
}
