/*
 * Creates image or video compression tasks from builder-style parameters and keeps them in a
 * static map under increasing integer ids. Callers build a CompressTaskParams, then create a task,
 * or create and start it in one step, and use the returned id to look it up or remove it. Removing
 * a task also force-stops it. The RESULT_ constants are the codes that CompressTask stores for its
 * compress and thumbnail outcomes.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompressCenter {
    public static final String COMPRESS_TAG = "Compress-";
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_FORCE_STOP = 3;
    public static final int RESULT_INIT = Integer.MIN_VALUE;
    public static final int RESULT_SKIP = 1;
    public static final int RESULT_SUCC = 0;
    public static final int RESULT_TIMEOUT = 2;
    private static final String TAG = "Compress-CompressCenter";
    /**
     * The id counter is advanced only inside the synchronized block on TASK_MAP, so two concurrent
     * creations never get the same id.
     */
    private static final Map<Integer, CompressTask> TASK_MAP = new ConcurrentHashMap<>();
    private static int sCompressTaskId = 0;

    public static final class CompressTaskParams {
        private AutoStopCheck mAutoStopCheck;
        private boolean mIsDisableCompress;
        private boolean mIsDisableGetThumbnail;
        private boolean mIsSyncTask;
        private boolean mIsVideo;
        private String mOriginalFilePath;
        private String mOutputPathNoSuffix;

        /**
         * Both paths must be non-empty and the original must be an existing regular file.
         */
        private boolean isValid() {
            if (!TextUtils.isEmpty(mOriginalFilePath) && !TextUtils.isEmpty(mOutputPathNoSuffix)) {
                if (!new File(mOriginalFilePath).isFile()) {
                    return false;
                }
                // disable all, no need to compress
                if (mIsDisableGetThumbnail && mIsDisableCompress) {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * A disable flag presets that result to RESULT_SKIP, so waitFinish treats that half as
         * already done. The auto-stop check is wrapped by setAutoStopCheck even when it is null.
         */
        public CompressTask build() {
            CompressTask task = null;
            if (mIsVideo) {
                task = new VideoCompressTask(mOriginalFilePath, mOutputPathNoSuffix, mIsSyncTask);
            } else {
                task = new ImageCompressTask(mOriginalFilePath, mOutputPathNoSuffix, mIsSyncTask);
            }
            if (mIsDisableCompress) {
                task.disableCompress();
            }
            if (mIsDisableGetThumbnail) {
                task.disableGetThumbnail();
            }
            task.setAutoStopCheck(mAutoStopCheck);
            return task;
        }

        public void setAutoStopCheck(AutoStopCheck autoStopCheck) {
            this.mAutoStopCheck = autoStopCheck;
        }

        public CompressTaskParams setIsDisableCompress(boolean isDisableCompress) {
            this.mIsDisableCompress = isDisableCompress;
            return this;
        }

        public CompressTaskParams setIsDisableGetThumbnail(boolean isDisableGetThumbnail) {
            this.mIsDisableGetThumbnail = isDisableGetThumbnail;
            return this;
        }

        public CompressTaskParams setIsSyncTask(boolean isSyncTask) {
            this.mIsSyncTask = isSyncTask;
            return this;
        }

        public CompressTaskParams setIsVideo(boolean isVideo) {
            this.mIsVideo = isVideo;
            return this;
        }

        public CompressTaskParams setOriginalFilePath(String originalFilePath) {
            this.mOriginalFilePath = originalFilePath;
            return this;
        }

        public CompressTaskParams setOutputPathNoSuffix(String outputPathNoSuffix) {
            this.mOutputPathNoSuffix = outputPathNoSuffix;
            return this;
        }
    }

    private CompressCenter() {
    }

    /**
     * The id is returned even when the task was not started. Callers should test it with
     * isValidTaskId, since -1 signals invalid input.
     */
    public static int createAndStartCompressTask(Context context, CompressTaskParams compressTaskParams) {
        int taskId = createCompressTask(context, compressTaskParams);
        CompressTask compressTask = TASK_MAP.get(taskId);
        if (isValidTaskId(taskId) && compressTask != null) {
            compressTask.start(context);
        } else {
            Log.e(TAG, "createAndStartCompressTask taskId invalidation or task is null");
        }
        return taskId;
    }

    /**
     * Ids start at 1 and rise by one per created task. Invalid context or params return -1, which
     * isValidTaskId rejects.
     */
    public static int createCompressTask(Context context, CompressTaskParams compressTaskParams) {
        if (context == null || compressTaskParams == null || !compressTaskParams.isValid()) {
            Log.e(TAG, "createCompressTask input invalid param");
            return -1;
        }

        Log.i(TAG, "start: isVideo? " + compressTaskParams.mIsVideo + " no compress? " + compressTaskParams.mIsDisableCompress);
        CompressTask compressTask = compressTaskParams.build();

        synchronized (TASK_MAP) {
            int taskId = sCompressTaskId + 1;
            sCompressTaskId = taskId;
            TASK_MAP.put(taskId, compressTask);
            return taskId;
        }
    }

    public static CompressTask getCompressTask(int taskId) {
        return TASK_MAP.get(taskId);
    }

    public static boolean isValidTaskId(int taskId) {
        return taskId > 0;
    }

    /**
     * An unknown id does nothing. A found task is dropped from the map before forceStop runs.
     */
    public static void removeCompressTask(int taskId) {
        CompressTask compressTask = TASK_MAP.remove(taskId);
        if (compressTask != null) {
            compressTask.forceStop();
        }
    }
}
