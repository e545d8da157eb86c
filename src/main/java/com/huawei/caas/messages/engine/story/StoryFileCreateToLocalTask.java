/*
 * Writes a story's in-memory share bytes to a local file on a background thread and switches the
 * entity over to that file. createFile detects a suffix from the bytes, names the file from the
 * share type and the current time, and resolves the directory through createDstPath. On success it
 * clears the byte array from the entity and sets the file path. The registered callback hears the
 * success, or the failure through processBlock.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * create file to local
 */
public class StoryFileCreateToLocalTask extends RunnableWithPriority {

    private static final String TAG = StoryFileCreateToLocalTask.class.getSimpleName();

    private StoryFileEntity mSendFile;

    private Context mContext;

    private StoryFileCreateCallback mCreateToLocalCallback;

    public StoryFileCreateToLocalTask(StoryFileEntity sendFile, Context context) {
        super(2);
        mSendFile = sendFile;
        mContext = context;
    }

    /**
     * Callback for create to local to use
     */
    public interface StoryFileCreateCallback {

        void onCreateToLocalSucess();

        void onCreateToLocalFail();
    }

    /**
     * Prefers the per-user root plus "/Story/". When that root is empty, it falls back to the
     * external files directory. The fallback path gets a trailing separator before the file name
     * is joined onto it. Returns null when no directory can be obtained or created.
     */
    private String createDstPath(String fileName, String fileSuffix) {
        String dirPath = FileUtils.getRootDirWithUserId(mContext);
        if (TextUtils.isEmpty(dirPath)) {
            Log.e(TAG, "rootDir is empty, use default rootDir without userId");
            try {
                // getExternalFilesDir(null) gives the app-specific external directory, which the
                // platform creates when needed, and null when external storage is unavailable.
                File externalDir = mContext.getExternalFilesDir(null);
                dirPath = externalDir == null ? null : externalDir.getCanonicalPath() + File.separator;
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (dirPath == null) {
                Log.e(TAG, "dirPath is null");
                return null;
            }
        } else {
            dirPath += File.separator + "Story" + File.separator;
            if (!CommonUtils.safeCreateFileDir(dirPath)) {
                Log.e(TAG, "safeCreateFileDir fail");
                return null;
            }
        }
        // createFile always passes a non-empty suffix; a null one would simply leave the name
        // without an extension.
        StringBuilder sb = new StringBuilder(dirPath);
        sb.append(fileName);
        if (fileSuffix != null) {
            sb.append(fileSuffix);
        }
        return sb.toString();
    }

    /**
     * Fails without writing when the entity holds no bytes or detectSuffix recognizes no supported
     * type. For share type 3 at time 123456 ms the name is "story_share_3_123456" followed by the
     * detected suffix.
     */
    private boolean createFile() {
        byte[] fileData = mSendFile.getShareFile();
        if (fileData == null) {
            Log.e(TAG, "publishStory, createFile fileData is null");
            return false;
        }
        String fileSuffix = FileUtils.detectSuffix(fileData);
        if (TextUtils.isEmpty(fileSuffix)) {
            Log.e(TAG, "publishStory, createFile unsupported file");
            return false;
        }
        String fileName = "story_share_" + mSendFile.getShareFileType() + "_" + System.currentTimeMillis();
        String filePath = createDstPath(fileName, fileSuffix);
        if (!FileUtils.createFile(fileData, filePath)) {
            Log.e(TAG, "createFile failed.");
            return false;
        } else {
            // Dropping the bytes leaves the entity carrying only the path, so later steps read the
            // file from disk.
            mSendFile.setShareFile(null);
            mSendFile.setFilePath(filePath);
            return true;
        }
    }

    /**
     * Each run reports exactly one outcome: the success callback, or processBlock, which forwards
     * the failure.
     */
    private void createStoryFileToLocal() {
        if (createFile()) {
            if (mCreateToLocalCallback != null) {
                mCreateToLocalCallback.onCreateToLocalSucess();
            }
        } else {
            processBlock();
        }
    }

    @Override
    public void runInBackground() {
        Log.d(TAG, "thread is " + Thread.currentThread().getId());
        createStoryFileToLocal();
    }

    @Override
    public void processBlock() {
        if (mCreateToLocalCallback != null) {
            mCreateToLocalCallback.onCreateToLocalFail();
        }
    }

    /**
     * Must be set before the task runs; with no listener both outcomes are dropped silently.
     */
    public void setStoryFileCreateCallback(StoryFileCreateCallback listener) {
        this.mCreateToLocalCallback = listener;
    }
}
