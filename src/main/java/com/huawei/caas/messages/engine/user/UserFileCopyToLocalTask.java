/*
 * Makes a local copy of a user file in a background task: it compresses the file into a per-module
 * cache folder, falls back to a plain copy when compression fails, and reports the outcome through
 * UserFileCopyCallback. On success the entity's file path is replaced with the new local file,
 * which callers read back through getSendFile. The target name is built from the media id, or from
 * the current time, plus a suffix that marks an original or a thumbnail.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;

public class UserFileCopyToLocalTask extends RunnableWithPriority {
    private static final String EMOTICON_CACHE_FOLDER = "userCache";
    public static final String EMOTICON_FOLDER = "emot";
    public static final int PRIORITY_DEFAULT = 3;
    public static final int PRIORITY_FIRST = 1;
    public static final int PRIORITY_SECOND = 2;
    private static final String TAG = UserFileCopyToLocalTask.class.getSimpleName();
    private Context mContext;
    private UserFileCopyCallback mCopyToLocalCallback;
    private String mDefaultCopyPath;
    private int mInterfaceId;
    private boolean isOrigin;
    private boolean isVideo;
    private UserFileEntity sendFile;

    public UserFileCopyToLocalTask(boolean isOrigin, int interfaceId, UserFileEntity sendFile, Context context, boolean isVideo) {
        // Runs at PRIORITY_SECOND (2).
        super(2);
        this.isOrigin = isOrigin;
        this.sendFile = sendFile;
        this.mContext = context;
        this.mInterfaceId = interfaceId;
        this.isVideo = isVideo;
    }

    /**
     * Copies the source to a variant of the default path that keeps the source's suffix and does
     * not clash with an existing file. The entity's path changes only when the copy succeeds.
     */
    private boolean copyFile() {
        String srcFile = this.sendFile.getFilePath();
        this.mDefaultCopyPath = FileUtils.getUnduplicateFile(this.mDefaultCopyPath, FileUtils.getFileSuffix(srcFile));
        if (!FileUtils.copyFile(srcFile, this.mDefaultCopyPath)) {
            Log.e(TAG, "copy file failed.");
            return false;
        }
        this.sendFile.setFilePath(this.mDefaultCopyPath);
        return true;
    }

    /**
     * Returns the output path without a suffix, or an empty string when no name or folder is
     * available. Interface id 2 nests the folder in an emot subfolder; for example, media id m1
     * with isOrigin true gives the folder path followed by m1_origind. Without output file info,
     * the current time in milliseconds is used as the name.
     */
    private String createDefaultEmoticonFolder() {
        String fileDefaultName;
        if (this.sendFile.getOutputFileInfo() != null) {
            fileDefaultName = this.sendFile.getOutputFileInfo().getMediaId();
        } else {
            fileDefaultName = String.valueOf(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(fileDefaultName)) {
            return "";
        }
        String folder = EMOTICON_CACHE_FOLDER;
        if (this.mInterfaceId == 2) {
            folder = folder + File.separator + "emot";
        }
        String emotFolder = FileUtils.createModuleDirSafety(this.mContext, folder);
        if (TextUtils.isEmpty(emotFolder)) {
            return "";
        }
        return emotFolder + fileDefaultName + (this.isOrigin ? "_origind" : "_thumbd");
    }

    /**
     * Blocks until the compress task finishes. Result 0 means success, and the compressed file
     * becomes the entity's path. The task is removed from the center in both branches. An unknown
     * task id counts as a failure and no copy is tried.
     */
    private boolean getResult(int taskId) {
        CompressTask task = CompressCenter.getCompressTask(taskId);
        if (task == null) {
            return false;
        }
        task.waitFinish();
        boolean success = false;
        if (task.getCompressResult(false) == 0) {
            this.sendFile.setFilePath(task.getCompressedFile());
            Log.i(TAG, "compress task success");
            CompressCenter.removeCompressTask(taskId);
            success = true;
        } else {
            CompressCenter.removeCompressTask(taskId);
            // fall back to a plain copy when compression failed
            if (!shouldBeInterrupt() && copyFile()) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Needs a context. The compress task runs synchronously, takes no thumbnail and polls
     * shouldBeInterrupt so it can stop early.
     */
    private boolean startTask() {
        if (this.mContext == null) {
            return false;
        }
        this.mDefaultCopyPath = createDefaultEmoticonFolder();
        if (TextUtils.isEmpty(this.mDefaultCopyPath)) {
            Log.e(TAG, "copyPath error, return");
            return false;
        }
        CompressCenter.CompressTaskParams params = new CompressCenter.CompressTaskParams();
        params.setIsVideo(this.isVideo).setOriginalFilePath(this.sendFile.getFilePath()).setOutputPathNoSuffix(this.mDefaultCopyPath).setIsSyncTask(true).setIsDisableGetThumbnail(true).setAutoStopCheck(this::shouldBeInterrupt);
        int createAndStartCompressTask = CompressCenter.createAndStartCompressTask(this.mContext, params);
        if (CompressCenter.isValidTaskId(createAndStartCompressTask)) {
            return getResult(createAndStartCompressTask);
        }
        return false;
    }

    public UserFileEntity getSendFile() {
        return this.sendFile;
    }

    @Override
    public void processBlock() {
        // Unlike runInBackground, this path tolerates a missing callback.
        if (this.mCopyToLocalCallback != null) {
            Log.w(TAG, "user file copy to local task has been blocked");
            this.mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    /**
     * The callback must be set before the task runs, because both outcomes call it without a null
     * check.
     */
    @Override
    public void runInBackground() {
        if (startTask()) {
            this.mCopyToLocalCallback.onCopyToLocalSuccess(this.sendFile);
        } else {
            this.mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    public void setUserFileCopyCallback(UserFileCopyCallback callback) {
        this.mCopyToLocalCallback = callback;
    }

    public interface UserFileCopyCallback {
        void onCopyToLocalFail();

        void onCopyToLocalSuccess(UserFileEntity userFileEntity);
    }
}
