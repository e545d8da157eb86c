/*
 * Prepares a story photo or video for sending on a background thread by compressing it into a
 * "Story" module directory, first converting CUVA HDR video to SDR through Hdr2SdrHandler when the
 * device supports transcoding. startHdrToSdr picks one of two routes, and startTask covers plain
 * compression; both end in getResult, which waits on the compression task and lets
 * getAndProcessTaskResult write the outcome back into the shared StoryFileEntity. That outcome is
 * a thumbnail entity plus the compressed, transcoded or copied file path. When compressing the
 * main file fails and no transcode succeeded, the original is copied unchanged, subject to a size
 * cap tied to the app's memory class. The result reaches the caller only through the callback, so
 * it must be registered before the task runs.
 */
package com.huawei.caas.messages.engine.story;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.video.Hdr2SdrHandler;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;

public class StoryFileCopyToLocalTask extends RunnableWithPriority {
    /**
     * Memory class threshold in megabytes, the unit ActivityManager.getMemoryClass reports; a
     * device below it gets the smaller copy limit.
     */
    private static final int DEFAULT_DALVIK_VM_HEAP_LIMIT = 384;

    private static final String TAG = StoryFileCopyToLocalTask.class.getSimpleName();

    private static final String STORY_PATH = "Story";
    private static final String STORY_TRANSCODE_DIR_PATH = "StoryTranscode";
    private StoryFileEntity sendFile;
    private String mOutputFilePath;
    private Context mContext;
    /**
     * Caps for the uncompressed copy fallback: 60 MiB (62,914,560 bytes) when the memory class is
     * under 384, otherwise 100 MiB (104,857,600 bytes).
     */
    private static final long STORY_MAX_FILE_THRESHOLD_SMALL = 60 * 1024 * 1024;
    private static final long STORY_MAX_FILE_THRESHOLD_BIG = 100 * 1024 * 1024;
    private StoryFileCopyCallback mCopyToLocalCallback;

    /**
     * Callback for copy to local to use
     */
    public interface StoryFileCopyCallback {
        void onCopyToLocalSucess();

        void onCopyToLocalFail();
    }

    public StoryFileCopyToLocalTask(StoryFileEntity sendToServerFile, Context context) {
        super(2);
        this.sendFile = sendToServerFile;
        this.mContext = context;
    }

    /**
     * Returns true, meaning the file is too big, whenever the context is null. With a memory class
     * of 256 and a 70 MiB file the limit drops to 60 MiB, and 73,400,320 > 62,914,560 refuses the
     * copy; a memory class of 512 would allow it. If no ActivityManager is obtained, the 100 MiB
     * cap stays.
     */
    private boolean checkOverMaxFileSize(String filePath) {
        long fileLength = FileUtils.getFileSize(filePath);
        Log.i(TAG, "checkOverMaxFileSize file length is " + fileLength);
        if (mContext == null) {
            Log.e(TAG, "checkOverMaxFileSize context is null");
            return true;
        }
        Object systemService = mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = null;
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        }
        long maxFileSizeLimit = STORY_MAX_FILE_THRESHOLD_BIG;
        if (activityManager != null) {
            int localMemory = activityManager.getMemoryClass();
            Log.i(TAG, "checkOverMaxFileSize localMemory : " + localMemory);
            if (localMemory < DEFAULT_DALVIK_VM_HEAP_LIMIT) {
                maxFileSizeLimit = STORY_MAX_FILE_THRESHOLD_SMALL;
            }
        }
        return fileLength > maxFileSizeLimit;
    }

    /**
     * Fallback used only after compression of the main file fails: copies the original byte for
     * byte and points sendFile at the copy. It expects mOutputFilePath to already hold the
     * suffix-less path from createCompressFilePath, which is combined here with the original's
     * suffix to form the destination.
     */
    private boolean copyFile() {
        String filePath = sendFile.getFilePath();
        mOutputFilePath = FileUtils.getUnduplicateFile(mOutputFilePath, FileUtils.getFileSuffix(filePath));
        if (checkOverMaxFileSize(filePath)) {
            Log.e(TAG, "copy file failed, over max file size");
            return false;
        }
        if (!FileUtils.copyFile(filePath, mOutputFilePath)) {
            Log.e(TAG, "copy file failed.");
            return false;
        } else {
            Log.i(TAG, "copy file success without compress");
            sendFile.setFilePath(mOutputFilePath);
            return true;
        }
    }

    /**
     * Joins the module directory and the suffix-less source name by plain concatenation, so any
     * separator has to come from createModuleDirSafety. Returns an empty string when either part
     * is empty, and both callers treat that as failure.
     */
    private String createCompressFilePath() {
        String path = FileUtils.createModuleDirSafety(mContext, STORY_PATH);
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String fileName = FileUtils.getFileNameNoSuffix(sendFile.getFilePath());
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return path + fileName;
    }

    /**
     * Blocks until the compression task ends; a nonzero result for the true argument, the one
     * after which the thumbnail is read, fails the whole task. The thumbnail becomes its own
     * entity of type 1 that shares the publish id and AES key.
     */
    private boolean getAndProcessTaskResult(CompressTask compressTask) {
        compressTask.waitFinish();
        if (compressTask.getCompressResult(true) == 0) {
            StoryFileEntity thumb = new StoryFileEntity();
            thumb.setPublishId(sendFile.getPublishId());
            thumb.setFilePath(compressTask.getThumbFile());
            thumb.setFileType(1);
            thumb.setAesKey(sendFile.getAesKey());
            sendFile.setThumbFile(thumb);
            // On compression success the compressed file is sent and any transcoded intermediate
            // is deleted. On failure the transcoded file is sent as is; with no transcode, the
            // original is copied unless the task was interrupted.
            if (compressTask.getCompressResult(false) == 0) {
                sendFile.setFilePath(compressTask.getCompressedFile());
                if (compressTask.isTranSuccess()) {
                    boolean result = FileUtils.delete(compressTask.getOriginFilePath());
                    Log.i(TAG, "getAndProcessTaskResult compress finish delete transcode file ret "
                            + result);
                }
                Log.i(TAG, "compress task success");
            } else {
                if (compressTask.isTranSuccess()) {
                    Log.i(TAG, "getAndProcessTaskResult isTranSuccess");
                    sendFile.setFilePath(compressTask.getOriginFilePath());
                    return true;
                }
                if (shouldBeInterrupt() || !copyFile()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns false when CompressCenter no longer knows the id. It waits for Hdr2SdrHandler's work
     * on this id before reading the outcome, and removes the task from CompressCenter after
     * processing whatever the result.
     */
    private boolean getResult(int taskId) {
        CompressTask compressTask = CompressCenter.getCompressTask(taskId);
        if (compressTask == null) {
            return false;
        }
        if (Hdr2SdrHandler.getInstance() != null) {
            Hdr2SdrHandler.getInstance().waitFinish(taskId);
        }
        boolean ret = getAndProcessTaskResult(compressTask);
        CompressCenter.removeCompressTask(taskId);
        return ret;
    }

    /**
     * Accepts only types 1 and 2. It falls back to startTask when transcoding is unsupported, the
     * file is not a CUVA HDR video, or no transcode output path can be made. Otherwise the
     * compression task is only created, not started, and its id travels with the input and output
     * paths in message 0 to Hdr2SdrHandler.
     */
    private boolean startHdrToSdr() {
        Log.i(TAG, "startHdrToSdr");
        int fileType = sendFile.getFileType();
        // file type 2 is video, 1 is picture
        if (fileType != 2 && fileType != 1) {
            Log.w(TAG, "can not handle no video or pic task, just return");
            return false;
        }

        mOutputFilePath = createCompressFilePath();
        if (TextUtils.isEmpty(mOutputFilePath)) {
            Log.e(TAG, "startHdrToSdr error with create file path error");
            return false;
        }

        if (!HwMtsUtils.isTranscodeSupported(mContext)
                || !HwMtsUtils.isCuvaHDRVideo(mContext, FileUtils.getUri(sendFile.getFilePath()))) {
            Log.i(TAG, "transcode is not supported, start compress.");
            return startTask();
        }

        CompressCenter.CompressTaskParams compressTaskParams = new CompressCenter.CompressTaskParams();
        compressTaskParams.setIsVideo(fileType == 2)
                                    .setOriginalFilePath(sendFile.getFilePath())
                                    .setIsDisableCompress(sendFile.getDisableCompress())
                                    .setOutputPathNoSuffix(mOutputFilePath)
                                    .setIsSyncTask(true)
                                    .setAutoStopCheck(this::shouldBeInterrupt);
        String transcodeOutPath =
                HwMtsUtils.createTranscodeFilePath(mContext, sendFile.getFilePath(),
                        STORY_TRANSCODE_DIR_PATH);
        if (TextUtils.isEmpty(transcodeOutPath)) {
            Log.i(TAG, "startHdrToSdr transcodeOutPath is null, start compress.");
            return startTask();
        }
        int compressTaskId = CompressCenter.createCompressTask(mContext, compressTaskParams);
        Bundle bundle = new Bundle();
        bundle.putString("output_file_path", transcodeOutPath);
        bundle.putInt("compress_task_id", compressTaskId);
        bundle.putString("input_file_path", sendFile.getFilePath());
        Message msg = Hdr2SdrHandler.getInstance().obtainMessage(0);
        msg.setData(bundle);
        msg.sendToTarget();
        return CompressCenter.isValidTaskId(compressTaskId) && getResult(compressTaskId);
    }

    /**
     * Plain compression route with the same type and path checks, but the task is created and
     * started in one call. The auto-stop check lets the compressor abandon work once this runnable
     * is interrupted.
     */
    private boolean startTask() {
        int fileType = sendFile.getFileType();
        if (fileType != 2 && fileType != 1) {
            Log.w(TAG, "can not handle no video or pic task, just return");
            return false;
        }

        mOutputFilePath = createCompressFilePath();
        if (TextUtils.isEmpty(mOutputFilePath)) {
            Log.e(TAG, "startTask error with create file path error");
            return false;
        }

        CompressCenter.CompressTaskParams compressTaskParams = new CompressCenter.CompressTaskParams();
        compressTaskParams.setIsVideo(fileType == 2)
                .setOriginalFilePath(sendFile.getFilePath())
                .setIsDisableCompress(sendFile.getDisableCompress())
                .setOutputPathNoSuffix(mOutputFilePath)
                .setIsSyncTask(true)
                .setAutoStopCheck(this::shouldBeInterrupt);

        int compressTaskId = CompressCenter.createAndStartCompressTask(mContext, compressTaskParams);
        return CompressCenter.isValidTaskId(compressTaskId) && getResult(compressTaskId);
    }

    /**
     * Failure path; it only forwards to the callback, so with no listener a failure goes
     * unreported.
     */
    @Override
    public void processBlock() {
        if (mCopyToLocalCallback != null) {
            mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    @Override
    public void runInBackground() {
        Log.d(TAG, "thread is " + Thread.currentThread().getId());
        if (!startHdrToSdr()) {
            processBlock();
            return;
        }
        if (mCopyToLocalCallback != null) {
            mCopyToLocalCallback.onCopyToLocalSucess();
        }
    }

    public void setStoryFileCopyCallback(StoryFileCopyCallback listener) {
        this.mCopyToLocalCallback = listener;
    }
}
