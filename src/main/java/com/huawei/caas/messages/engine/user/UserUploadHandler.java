/*
 * Queues user file work on an Android Handler and runs it on a shared thread pool. A
 * USER_SEND_FILE message uploads the file over HTTP, and a USER_COPY_FILE message copies the
 * origin file locally; in both cases a success leads on to the file's thumb, which is skipped for
 * a copied video. Each step reports through an inner callback that calls handleUploadSuccess or
 * handleUploadFail, which end at the caller's UserImageUploadCallback. init must run before
 * getInstance returns a handler, and a CMD_SET_ENABLE_USER_UPLOAD_FUNC message with arg1 0 clears
 * the pool until the next send or copy message passes it through
 * UserCommmonUtils.initThreadPoolExecutor again.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

public class UserUploadHandler extends Handler {
    /**
     * Command used to set the user upload function enable or disable.
     */
    public static final int CMD_SET_ENABLE_USER_UPLOAD_FUNC = 0x2;

    private static final String TAG = "UserUploadHandler";

    /**
     * Error code handed to onRequestFailure when neither local path exists, when the pool is gone
     * before a thumb step, or when a copy fails; it shares the value 2 with
     * CMD_SET_ENABLE_USER_UPLOAD_FUNC but is only passed to callbacks, never used as a message
     * what.
     */
    private static final int USER_UPLOAD_FAIL = 0x2;

    /**
     * Result code passed on after a local copy, since the copy callback delivers no code of its
     * own.
     */
    private static final int USER_UPLOAD_SUCCESS = 200;

    /**
     * Reported when the params carry no send file, so there is nothing to upload or copy.
     */
    private static final int USER_UPLOAD_INVALID = -1;

    /**
     * uploadFile: uploads the send file directly.
     */
    public static final int USER_SEND_FILE = 0x0;

    /**
     * copyFile: boolean $isOriginFile true, copy origin; false, copy thumb.
     */
    public static final int USER_COPY_FILE = 0x1;

    /**
     * Set once under the class lock in init, so getInstance returns null until init has run.
     */
    private static UserUploadHandler sInstance;
    private Context mContext;

    /**
     * Shared by all messages and completion callbacks; null before the first send or copy message
     * and after a disable message.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor;

    /**
     * Binds the handler to the given looper so handleMessage runs on that looper's thread.
     */
    private UserUploadHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
    }

    /**
     * Uses Handler's default constructor, which binds to the calling thread's looper.
     */
    private UserUploadHandler(Context context) {
        mContext = context;
    }

    /**
     * Get user upload handler instance.
     *
     * @return UserUploadHandler instance
     */
    public static UserUploadHandler getInstance() {
        return sInstance;
    }

    /**
     * Init UserUploadHandler instance.
     *
     * @param context context
     * @param looper looper for the handler, may be null
     */
    public static void init(Context context, Looper looper) {
        Log.i(TAG, "UserUploadHandler init");
        // The lock makes concurrent first calls create one instance; later calls keep the first
        // context and looper and ignore their arguments.
        synchronized (UserUploadHandler.class) {
            if (sInstance == null) {
                if (looper != null) {
                    sInstance = new UserUploadHandler(context, looper);
                } else {
                    sInstance = new UserUploadHandler(context);
                    Log.i(TAG, "constructor looper is null case");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // mContext is null only if init was given a null context; then every message is dropped
        // without a callback.
        if (mContext == null || message == null) {
            Log.e(TAG, "Context or message is null.");
            return;
        }
        switch (message.what) {
            case USER_SEND_FILE:
            case USER_COPY_FILE:
                // Both file messages pass the current pool through the helper first, so work
                // queued after a disable message can get an executor again.
                sThreadPoolExecutor = UserCommmonUtils.initThreadPoolExecutor(sThreadPoolExecutor);
                handleSendFile(message);
                break;
            case CMD_SET_ENABLE_USER_UPLOAD_FUNC:
                Log.i(TAG, "received start/stop enable message");
                // arg1 of 0 shuts the pool down; any other value changes nothing.
                shouldEnableReceiver(message.arg1);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
                break;
        }
    }

    private void handleSendFile(Message message) {
        Log.i(TAG, "handleSendFile: TimeNow " + System.currentTimeMillis());

        // Messages whose obj is not UserSenderParams are dropped with no callback.
        if (message.obj instanceof UserSenderParams) {
            UserSenderParams senderParams = (UserSenderParams) message.obj;
            UserFileEntity sendFile = senderParams.getSendFile();
            if (sendFile == null) {
                handleUploadFail(null, senderParams, USER_UPLOAD_INVALID);
                return;
            }
            // true marks the origin file; the copy callback continues with the thumb once this
            // copy succeeds.
            if (message.what == USER_COPY_FILE) {
                UserFileCopyToLocalTask copyToLocalTask = new UserFileCopyToLocalTask(true,
                        senderParams.getInterfaceId(), sendFile, mContext, senderParams.isVideo());
                copyToLocalTask.setUserFileCopyCallback(
                        new UserFileCopyToLocalCallback(true, senderParams));
                // With a null pool the task never runs and the caller gets no callback.
                if (sThreadPoolExecutor != null) {
                    Log.i(TAG, "start copy emot: mThreadPoolExecutor is not null");
                    sThreadPoolExecutor.execute(copyToLocalTask);
                }
            } else {
                // Fall back to the plain file when no encrypted file exists
                Log.i(TAG, "Compatible with don't encrypted scenario");
                String filePath;
                long length;
                // The encrypted path wins: with both files present, the encrypted file is sent and
                // its byte size becomes the encrypt length.
                if (FileUtils.isFileExists(sendFile.getEncryptFilePath())) {
                    filePath = sendFile.getEncryptFilePath();
                    length = FileUtils.getFileSize(filePath);
                } else if (FileUtils.isFileExists(sendFile.getFilePath())) {
                    filePath = sendFile.getFilePath();
                    length = FileUtils.getFileSize(filePath);
                } else {
                    Log.e(TAG, "handleSendFile no res file");
                    // When both paths are missing the caller is told of the failure.
                    handleUploadFail(sendFile, senderParams, USER_UPLOAD_FAIL);
                    return;
                }

                // The callback carries the main file, so its success leads to the thumb step.
                HttpUploaderTask uploaderTask = new HttpUploaderTask(sendFile.getFileUrl(), new File(filePath),
                        sendFile.getOutputFileInfo(), new UserUploadCallback(sendFile, senderParams));
                uploaderTask.setEncryptLength(length);
                if (sThreadPoolExecutor != null) {
                    Log.i(TAG, "start upload emot: mThreadPoolExecutor is not null");
                    sThreadPoolExecutor.execute(uploaderTask);
                }
            }
        }
    }

    // upload/copy emot failed, call callback.onRequestFailure(xxx)
    private void handleUploadFail(UserFileEntity sendFileInfo, UserSenderParams senderParams, int errCode) {
        Log.d(TAG, "handleUploadFail: TimeNow " + System.currentTimeMillis());

        // Without params or a callback the failure is only logged; sendFileInfo is not used here.
        if (senderParams == null || senderParams.getCallback() == null) {
            return;
        }
        senderParams.getCallback().onRequestFailure(errCode);
    }

    // after a file is uploaded or copied, handle its thumb, then call callback.onRequestSuccess(xxx)
    private void handleUploadSuccess(UserFileEntity sendFileInfo, UserSenderParams senderParams, int resultCode,
            boolean isCopy) {
        Log.i(TAG, "handleUploadSuccess: TimeNow " + System.currentTimeMillis() + " isCopy : " + isCopy);

        // A null entity ends the flow with no callback at all.
        if (sendFileInfo == null) {
            return;
        }
        UserFileEntity thumbFile = sendFileInfo.getThumbFile();
        // Success reports senderParams.getSendFile() rather than sendFileInfo, so the caller
        // receives the main entity even when this call was for a thumb.
        if (thumbFile == null) {
            // No thumbFile case
            senderParams.getCallback().onRequestSuccess(senderParams.getSendFile(), resultCode);
            return;
        }

        // After an upload the thumb is sent from whichever thumb file exists, as in
        // handleSendFile; its success re-enters this method with the thumb entity as sendFileInfo.
        if (!isCopy) {
            // Fall back to the plain thumb file when no encrypted file exists
            Log.i(TAG, "Compatible with don't encrypted scenario such as Ringtone");
            String filePath;
            long length;
            if (FileUtils.isFileExists(thumbFile.getEncryptFilePath())) {
                filePath = thumbFile.getEncryptFilePath();
                length = FileUtils.getFileSize(thumbFile.getEncryptFilePath());
            } else if (FileUtils.isFileExists(thumbFile.getFilePath())) {
                filePath = thumbFile.getFilePath();
                length = FileUtils.getFileSize(thumbFile.getFilePath());
            } else {
                Log.e(TAG, "handleUploadSuccess thumbFile no res file");
                senderParams.getCallback().onRequestFailure(USER_UPLOAD_FAIL);
                return;
            }
            HttpUploaderTask thumbUploadTask = new HttpUploaderTask(thumbFile.getFileUrl(), new File(filePath),
                    thumbFile.getOutputFileInfo(), new UserUploadCallback(thumbFile, senderParams));
            thumbUploadTask.setEncryptLength(length);
            // The field is read once so the null check and execute see the same executor even if a
            // disable message clears the field meanwhile; unlike handleSendFile, a missing pool
            // here reports a failure.
            ThreadPoolExecutor executor = sThreadPoolExecutor;
            if (executor == null) {
                senderParams.getCallback().onRequestFailure(USER_UPLOAD_FAIL);
                return;
            }
            executor.execute(thumbUploadTask);
        } else {
            // For video the chain stops after the origin copy and success is reported at once.
            if (senderParams.isVideo()) {
                Log.i(TAG, "handleUploadSuccess is video, no need to copy thumb");
                // If the file is video, no need to copy thumbnail.
                senderParams.getCallback().onRequestSuccess(senderParams.getSendFile(), resultCode);
                return;
            }
            // false marks a thumb copy, so on success the copy callback attaches the copied entity
            // as the send file's thumb before re-entering this method.
            UserFileCopyToLocalTask copyToLocalTask = new UserFileCopyToLocalTask(false,
                    senderParams.getInterfaceId(), thumbFile, mContext, false);
            copyToLocalTask.setUserFileCopyCallback(new UserFileCopyToLocalCallback(false, senderParams));
            ThreadPoolExecutor executor = sThreadPoolExecutor;
            if (executor == null) {
                senderParams.getCallback().onRequestFailure(USER_UPLOAD_FAIL);
                return;
            }
            executor.execute(copyToLocalTask);
        }
    }

    /**
     * The pool is handed to UserCommmonUtils.stopAllRunningThread and the field cleared, so later
     * thumb steps see null and fail.
     */
    private void shouldEnableReceiver(int enableReceiver) {
        if (enableReceiver == 0) {
            UserCommmonUtils.stopAllRunningThread(sThreadPoolExecutor);
            sThreadPoolExecutor = null;
        }
    }

    /**
     * Interface definition for a callback to be invoked when request success or failure.
     */
    public interface UserImageUploadCallback {
        /**
         * Callback invoked when request fail.
         *
         * @param errCode error code
         * @return result
         */
        int onRequestFailure(int errCode);

        /**
         * Callback invoked when request success.
         *
         * @param sendFileInfo file entity that was sent
         * @param resultCode Result code
         * @return result
         */
        int onRequestSuccess(UserFileEntity sendFileInfo, int resultCode);
    }

    /**
     * Per-request bundle read by handleSendFile and shared by every callback of that request; the
     * copy callback replaces its send file as copies finish.
     */
    public static class UserSenderParams {
        private boolean isVideo;

        private int interfaceId;

        private UserFileEntity sendFile;

        private UserImageUploadCallback callback;

        public boolean isVideo() {
            return isVideo;
        }

        public int getInterfaceId() {
            return interfaceId;
        }

        public UserFileEntity getSendFile() {
            return sendFile;
        }

        public UserImageUploadCallback getCallback() {
            return callback;
        }

        public void setVideo(boolean video) {
            isVideo = video;
        }

        public void setInterfaceId(int interfaceId) {
            this.interfaceId = interfaceId;
        }

        public void setSendFile(UserFileEntity sendFile) {
            this.sendFile = sendFile;
        }

        public void setCallback(UserImageUploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public String toString() {
            // Only the callback is printed.
            return "UserSenderParams{" + ", callback = " + callback + '}';
        }
    }

    /**
     * One instance per copy step; isOriginFile decides whether the copied entity replaces the send
     * file or becomes its thumb.
     */
    public class UserFileCopyToLocalCallback implements UserFileCopyToLocalTask.UserFileCopyCallback {
        private boolean isOriginFile;
        private UserSenderParams senderParams;
        private UserFileEntity sendFileInfo;

        public UserFileCopyToLocalCallback(boolean isOriginFile, UserSenderParams senderParams) {
            this.isOriginFile = isOriginFile;
            this.senderParams = senderParams;
        }

        @Override
        public void onCopyToLocalFail() {
            Log.d(TAG, "UserFileCopyToLocalCallback onProcessFailure");
            // sendFileInfo is still null here because it is only set on success.
            handleUploadFail(sendFileInfo, senderParams, USER_UPLOAD_FAIL);
        }

        @Override
        public void onCopyToLocalSuccess(UserFileEntity sendFileEntity) {
            Log.i(TAG, "UserFileCopyToLocalCallback onProcessSuccess");
            // For an origin copy the copied entity becomes the send file and is passed on, so the
            // thumb is looked up on the copied entity; for a thumb copy the original send file
            // keeps its place and gains the copied thumb.
            sendFileInfo = sendFileEntity;
            if (isOriginFile) {
                senderParams.setSendFile(sendFileInfo);
            } else {
                UserFileEntity sendFile = senderParams.getSendFile();
                sendFile.setThumbFile(sendFileInfo);
                senderParams.setSendFile(sendFile);
            }
            handleUploadSuccess(sendFileInfo, senderParams, USER_UPLOAD_SUCCESS, true);
        }
    }

    /**
     * One instance per HTTP upload, carrying the entity that was uploaded, main file or thumb.
     */
    public class UserUploadCallback implements UploadProcessCallBack {
        private UserSenderParams senderParams;

        private UserFileEntity sendFileInfo;

        public UserUploadCallback(UserFileEntity sendFileInfo, UserSenderParams senderParams) {
            this.sendFileInfo = sendFileInfo;
            this.senderParams = senderParams;
        }

        @Override
        public void onProcessSuccess(int resultCode, Bundle resultBundle) {
            Log.i(TAG, "UserUploadCallback onProcessSuccess");

            // The server's result code is forwarded, and false selects the upload branch for any
            // thumb.
            handleUploadSuccess(sendFileInfo, senderParams, resultCode, false);
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public void onProcessProgress(long percent, long total) {

        }

        @Override
        public void onProcessFailure(int errCode, Bundle failureBundle) {
            Log.i(TAG, "UserUploadCallback onProcessFailure");

            // The uploader's own error code reaches the caller unchanged.
            handleUploadFail(sendFileInfo, senderParams, errCode);
        }
    }
}
