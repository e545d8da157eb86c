/*
 * Downloads a list of user files, each with an optional thumbnail, one at a time on a shared
 * thread pool, driven by messages posted to a singleton handler. A start message carrying
 * UserFileReceiverParams begins a walk at index 0: handleDownloadFile fetches an entry's main
 * file, handleDownloadThumbFile fetches its thumbnail, and each download's UserDownloaderCallback
 * records the result in the list and then calls the next step. Null entries, entries tagged skip
 * and files with an empty path are passed over without a download. Once the index runs past the
 * list, the params callback gets the output data refreshed from the list, and emoticon listeners
 * hear about failures and about accepted main-file successes.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserOutputData;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class UserDownloadHandler extends Handler {
    /**
     * Message codes: 0, 1 and 3 start a download walk in handleMessage; 2 is accepted but ignored.
     */
    public static final int CMD_SET_ENABLE_USER_DOWNLOAD_FUNC = 2;
    /**
     * Media tag values kept on each UserFileEntity: 1 and 2 are written by the download callback,
     * and 3 makes isSkip pass the file over; 0 is not used in this class.
     */
    public static final int DOWNLOAD_EVER = 0;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_SKIP = 3;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int RINGTONE_DOWNLOAD = 3;
    public static final int USER_FILE_DOWNLOAD_BY_QUERY = 0;
    public static final int USER_FILE_DOWNLOAD_BY_USER = 1;
    private static final String TAG = UserDownloadHandler.class.getSimpleName();
    /**
     * Created once by init; getInstance returns null until then.
     */
    private static UserDownloadHandler sInstance;
    /**
     * Shared by every walk and set in handleMessage before the first download, so
     * startDownloadTask only submits work after a start message has been handled.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor;
    private Context mContext;

    /**
     * Bound to the given looper, so handleMessage runs on that looper's thread.
     */
    private UserDownloadHandler(Context context, Looper looper) {
        super(looper);
        this.mContext = context;
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the looper of the thread that calls
     * init.
     */
    private UserDownloadHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the status given to success listeners from a downloaded main file. Returns null for a
     * null entity or when the path does not contain "emot" followed by the separator, so a path
     * ending in /emot/a.gif yields a status and /ring/a.mp3 yields none. The thumbnail path is
     * copied only when a thumbnail exists.
     */
    private DownloadStatus buildDownloadStatus(UserFileEntity userFileEntity) {
        if (userFileEntity == null) {
            Log.e(TAG, "buildDownloadStatus, userFileEntity is null");
            return null;
        }
        DownloadStatus downloadStatus = new DownloadStatus();
        if (userFileEntity.getOutputFileInfo() != null) {
            downloadStatus.setVersion(userFileEntity.getOutputFileInfo().getVersion());
        }
        downloadStatus.setStatusCode(userFileEntity.getStatusCode());
        downloadStatus.setMediaTag(userFileEntity.getMediaTag());
        if (userFileEntity.getFilePath() == null || !userFileEntity.getFilePath().contains("emot" + File.separator)) {
            Log.e(TAG, "buildDownloadStatus, userFileEntity is not emot file");
            return null;
        }
        downloadStatus.setFilePath(userFileEntity.getFilePath());
        if (userFileEntity.getThumbFile() != null) {
            downloadStatus.setThumbFilePath(userFileEntity.getThumbFile().getFilePath());
        }
        return downloadStatus;
    }

    /**
     * Notifies every non-null listener in the shared emoticon listener collection on the calling
     * thread; null entries are skipped.
     */
    private static void callUserEmoticonDownFailureListener(String errorMessage) {
        Log.d(TAG, "call user emoticon download failure listener.");
        Iterator<IUserEmoticonListener> iterator = HwUserManager.getsUserEmoticonListeners().iterator();
        while (iterator.hasNext()) {
            IUserEmoticonListener listener = iterator.next();
            if (listener != null) {
                listener.onDownloadFailure(errorMessage);
            }
        }
    }

    private static void callUserEmoticonDownSuccessListener(DownloadStatus downloadStatus) {
        Log.d(TAG, "call user emoticon download success listener.");
        Iterator<IUserEmoticonListener> iterator = HwUserManager.getsUserEmoticonListeners().iterator();
        while (iterator.hasNext()) {
            IUserEmoticonListener listener = iterator.next();
            if (listener != null) {
                listener.onDownloadSuccess(downloadStatus);
            }
        }
    }

    /**
     * Removes the local file of an entity whose download failed; entities without a path are left
     * alone.
     */
    private void deleteThumbFile(UserFileEntity file) {
        if (file != null && !TextUtils.isEmpty(file.getFilePath())) {
            Log.d(TAG, "deleteThumbFile UserFileEntity when download: " + file);
            FileUtils.delete(file.getFilePath());
        }
    }

    public static UserDownloadHandler getInstance() {
        return sInstance;
    }

    /**
     * Main-file step of the walk for one entry. Past the end of the list, or with a null list or
     * negative index, it ends the walk by reporting the output data updated with the final state
     * of every entry. Otherwise it downloads the entry, goes straight to the same entry's
     * thumbnail when the entry is tagged skip (3), or moves on to the next entry when the slot is
     * null.
     */
    private void handleDownloadFile(UserFileReceiverParams userFileReceiverParams, int index) {
        List<UserFileEntity> downloadFileList = userFileReceiverParams.getDownloadFileList();
        if (downloadFileList == null || index < 0 || downloadFileList.size() <= index) {
            Log.i(TAG, "handleDownloadFile downloadFile end in handleDownloadFile");
            // With no callback set, the walk ends without reporting anything.
            if (userFileReceiverParams.getCallback() != null) {
                UserOutputData userOutputData = userFileReceiverParams.getUserOutputData();
                Log.i(TAG, "handleDownloadFile downloadFile end before" + userOutputData);
                if (userOutputData != null) {
                    userOutputData = userOutputData.updateDownloadStatus(true, userFileReceiverParams.getDownloadFileList());
                    userFileReceiverParams.getCallback().onRequestSuccess(userOutputData);
                } else {
                    Log.e(TAG, "userOutputData == null!");
                    userFileReceiverParams.getCallback().onRequestSuccess(null);
                }
                return;
            }
            return;
        }
        // For a list [A with a thumbnail, B tagged 3 with no thumbnail] the order is A's file, A's
        // thumbnail, B skipped to its thumbnail step, B has no thumbnail so index 2, which ends
        // the walk.
        UserFileEntity downloadFile = downloadFileList.get(index);
        if (downloadFile != null) {
            if (!isSkip(downloadFile.getMediaTag())) {
                startDownloadTask(downloadFile, userFileReceiverParams, index, true);
            } else {
                Log.i(TAG, "next, handleDownloadFile skip & index = " + index);
                handleDownloadThumbFile(userFileReceiverParams, index);
            }
        } else {
            Log.i(TAG, "next, handleDownloadFile downloadFile = null& index = " + index);
            handleDownloadFile(userFileReceiverParams, index + 1);
        }
    }

    /**
     * Thumbnail step for one entry. Every exit that does not start a download moves to the next
     * entry's main file, and the end-of-list case reports the result the same way
     * handleDownloadFile does.
     */
    private void handleDownloadThumbFile(UserFileReceiverParams params, int index) {
        List<UserFileEntity> downloadFileList = params.getDownloadFileList();
        if (downloadFileList == null || index < 0 || downloadFileList.size() <= index) {
            Log.d(TAG, "handleDownloadFile downloadFile end in handleDownloadThumbFile");
            if (params.getCallback() != null) {
                UserOutputData userOutputData = params.getUserOutputData();
                if (userOutputData != null) {
                    userOutputData = userOutputData.updateDownloadStatus(true, params.getDownloadFileList());
                    params.getCallback().onRequestSuccess(userOutputData);
                } else {
                    Log.e(TAG, "userOutputData == null!");
                    params.getCallback().onRequestSuccess(null);
                }
                return;
            }
            return;
        }
        UserFileEntity userFileEntity = downloadFileList.get(index);
        if (userFileEntity != null) {
            UserFileEntity downloadThumbFile = userFileEntity.getThumbFile();
            if (downloadThumbFile != null) {
                // A thumbnail tagged skip (3) is not fetched.
                if (!isSkip(downloadThumbFile.getMediaTag())) {
                    startDownloadTask(downloadThumbFile, params, index, false);
                } else {
                    Log.d(TAG, "next, handleDownloadThumbFile skip & index = " + index);
                    handleDownloadFile(params, index + 1);
                }
            } else {
                Log.d(TAG, "next, handleDownloadThumbFile downloadThumbFile = null& index = " + index);
                handleDownloadFile(params, index + 1);
            }
        } else {
            Log.e(TAG, "handleDownloadThumbFile wrong index = " + index);
            handleDownloadFile(params, index + 1);
        }
    }

    /**
     * Creates the singleton only on the first call; later calls keep the first context and looper.
     * A null looper falls back to the calling thread's looper.
     */
    public static void init(Context context, Looper looper) {
        Log.i(TAG, "UserUploadHandler init");
        synchronized (UserDownloadHandler.class) {
            if (sInstance == null) {
                if (looper != null) {
                    sInstance = new UserDownloadHandler(context, looper);
                } else {
                    sInstance = new UserDownloadHandler(context);
                    Log.i(TAG, "constructor looper is null case");
                }
            }
        }
    }

    /**
     * True only for the skip tag 3; a null tag means the file is downloaded.
     */
    private boolean isSkip(Integer num) {
        return num != null && num.intValue() == 3;
    }

    /**
     * Starts an asynchronous download of one file into its local path. isOriginFile tells the
     * callback whether the main file or the thumbnail was fetched, so it knows which step comes
     * next. The content index comes from the output file info, or is 0 when there is none.
     */
    private void startDownloadTask(UserFileEntity userFileEntity, UserFileReceiverParams userFileReceiverParams, int index, boolean isOriginFile) {
        HttpDownloaderTask httpDownloaderTask;
        if (userFileEntity == null) {
            Log.e(TAG, "startDownloadTask downloadFile == null");
            return;
        }
        String filePath = userFileEntity.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            if (userFileEntity.getOutputFileInfo() != null) {
                httpDownloaderTask = new HttpDownloaderTask(userFileEntity.getFileUrl(), userFileEntity.getAesKey(), userFileEntity.getOutputFileInfo().getContentIndex(), filePath, this.mContext, new UserDownloaderCallback(isOriginFile, index, userFileReceiverParams));
            } else {
                httpDownloaderTask = new HttpDownloaderTask(userFileEntity.getFileUrl(), userFileEntity.getAesKey(), 0, filePath, this.mContext, new UserDownloaderCallback(isOriginFile, index, userFileReceiverParams));
            }
            // Decryption follows the params flag, which defaults to true.
            httpDownloaderTask.setNeedDecrypt(userFileReceiverParams.isNeedDecrypt());
            ThreadPoolExecutor threadPoolExecutor = sThreadPoolExecutor;
            if (threadPoolExecutor != null) {
                Log.i(TAG, "start download emot: mThreadPoolExecutor is not null");
                // The walk continues from the callback once this task finishes, so only one
                // download per params object runs at a time.
                threadPoolExecutor.execute(httpDownloaderTask);
                return;
            }
            return;
        }
        // No local path means nothing is downloaded, and the walk moves on directly: from the main
        // file to the same entry's thumbnail, or from the thumbnail to the next entry.
        int i = index + 1;
        if (isOriginFile) {
            handleDownloadThumbFile(userFileReceiverParams, index);
        } else {
            handleDownloadFile(userFileReceiverParams, i);
        }
    }

    /**
     * Starts a walk at index 0 for messages 0, 1 and 3 whose obj is a UserFileReceiverParams,
     * after making sure the shared executor is set. Any other obj is ignored, and every message is
     * dropped when the handler has no context.
     */
    @Override
    public void handleMessage(Message message) {
        if (this.mContext == null || message == null) {
            Log.e(TAG, "Context or message is null.");
            return;
        }
        int i = message.what;
        if (i == 0 || i == 1 || i == 3) {
            if (message.obj instanceof UserFileReceiverParams) {
                sThreadPoolExecutor = UserCommmonUtils.initThreadPoolExecutor(sThreadPoolExecutor);
                handleDownloadFile((UserFileReceiverParams) message.obj, 0);
                return;
            }
            return;
        } else if (i == 2) {
            Log.i(TAG, "received start/stop enable message, no need to deal");
            return;
        } else {
            Log.e(TAG, "Wrong message type.");
            return;
        }
    }

    /**
     * Holds one walk's state. The download callbacks replace list slots with set, so the list must
     * be mutable and must keep its size during the walk, and the same list is read back when the
     * walk ends.
     */
    public static class UserFileReceiverParams {
        private UserFileReceiverCallback callback;
        private List<UserFileEntity> downloadFileList;
        /**
         * Defaults to true, so downloads are decrypted unless a caller turns it off.
         */
        private boolean needDecrypt = true;
        /**
         * When this is 2, a thumbnail's download result is also written to its parent entry's
         * media tag.
         */
        private int queryUserImageType;
        private UserOutputData userOutputData;

        public UserFileReceiverCallback getCallback() {
            return this.callback;
        }

        public List<UserFileEntity> getDownloadFileList() {
            return this.downloadFileList;
        }

        public int getQueryUserImageType() {
            return this.queryUserImageType;
        }

        public synchronized UserOutputData getUserOutputData() {
            return this.userOutputData;
        }

        public boolean isNeedDecrypt() {
            return this.needDecrypt;
        }

        public void setCallback(UserFileReceiverCallback callback) {
            this.callback = callback;
        }

        public void setDownloadFileList(List<UserFileEntity> downloadFileList) {
            this.downloadFileList = downloadFileList;
        }

        public void setNeedDecrypt(boolean needDecrypt) {
            this.needDecrypt = needDecrypt;
        }

        public void setQueryUserImageType(int queryUserImageType) {
            this.queryUserImageType = queryUserImageType;
        }

        public synchronized void setUserOutputData(UserOutputData userOutputData) {
            this.userOutputData = userOutputData;
        }

        @Override
        public String toString() {
            return "UserFileReceiverParams{, callback = " + this.callback + ", downloadFileList = " + this.downloadFileList + ", userOutputData = " + this.userOutputData + ", queryUserImageType = " + this.queryUserImageType + "}";
        }
    }

    /**
     * Receives progress forwarded from every download in a walk, plus one onRequestSuccess when
     * the walk ends, whose argument may be null.
     */
    public interface UserFileReceiverCallback {
        void onProcessProgress(long j, long j2, int i);

        void onRequestSuccess(UserOutputData userOutputData);
    }

    /**
     * One instance per started download. It remembers the entry index and whether the main file or
     * the thumbnail was fetched, updates that entry in the list and calls the next step directly,
     * without posting to the handler.
     */
    public class UserDownloaderCallback implements IDownloadProcessCallback {
        private int index;
        private boolean isOriginFile;
        private UserFileReceiverParams userFileReceiverParams;

        public UserDownloaderCallback(boolean isOriginFile, int index, UserFileReceiverParams userFileReceiverParams) {
            this.isOriginFile = isOriginFile;
            this.index = index;
            this.userFileReceiverParams = userFileReceiverParams;
        }

        /**
         * Marks the fetched file as failed (tag 2) with the status code; for a thumbnail in query
         * type 2 the parent entry is marked failed too. The next step is called before the file is
         * deleted and the listeners are told, so those happen after the rest of the walk has been
         * started.
         */
        @Override
        public void onProcessFailure(int statusCode) {
            UserFileEntity userFileEntity;
            if (this.isOriginFile) {
                userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessFailure index = " + this.index);
            } else {
                userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index).getThumbFile();
                Log.d(UserDownloadHandler.TAG, "handleDownloadThumbFile onProcessFailure index = " + this.index);
            }
            if (userFileEntity != null) {
                Log.i(UserDownloadHandler.TAG, "statusCode is " + statusCode + " index = " + (userFileEntity.getOutputFileInfo() != null ? userFileEntity.getOutputFileInfo().getContentIndex() : 0));
                userFileEntity.setMediaTag(2);
                userFileEntity.setStatusCode(statusCode);
                if (this.isOriginFile) {
                    // The entity was read from this same slot, so this write stores the same
                    // object back.
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, userFileEntity);
                } else {
                    UserFileEntity userEmotFile = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                    userEmotFile.setThumbFile(userFileEntity);
                    if (this.userFileReceiverParams.getQueryUserImageType() == 2) {
                        Log.i(UserDownloadHandler.TAG, "UserDownloaderCallback, onProcessFailure queryType thumbfile");
                        userEmotFile.setMediaTag(2);
                    }
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, userEmotFile);
                }
            } else {
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessFailure userFileEntity = null at" + this.index);
            }
            if (this.isOriginFile) {
                UserDownloadHandler.this.handleDownloadThumbFile(this.userFileReceiverParams, this.index);
            } else {
                UserDownloadHandler.this.handleDownloadFile(this.userFileReceiverParams, this.index + 1);
            }
            UserDownloadHandler.this.deleteThumbFile(userFileEntity);
            UserDownloadHandler.callUserEmoticonDownFailureListener("handleDownloadFile onProcessFailure index = " + this.index);
        }

        /**
         * Forwards byte progress to the walk's callback when one is set.
         */
        @Override
        public void onProcessProgress(long totalSize, long uploadSize, int status) {
            if (this.userFileReceiverParams != null && this.userFileReceiverParams.getCallback() != null) {
                this.userFileReceiverParams.getCallback().onProcessProgress(totalSize, uploadSize, status);
            }
        }

        /**
         * Marks the fetched file as done (tag 1) with the status code. A main file also notifies
         * the success listeners when buildDownloadStatus accepts its path. A thumbnail updates its
         * parent entry and, in query type 2, tags the parent done too. A missing entity is
         * reported to the failure listeners, but the walk still goes on.
         */
        @Override
        public void onProcessSuccess(int statusCode) {
            UserFileEntity userFileEntity;
            if (this.isOriginFile) {
                userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessSuccess index = " + this.index);
            } else {
                UserFileEntity userEmotFile = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                if (userEmotFile != null) {
                    userFileEntity = userEmotFile.getThumbFile();
                } else {
                    userFileEntity = null;
                }
                Log.i(UserDownloadHandler.TAG, "handleDownloadThumbFile onProcessSuccess index = " + this.index);
            }
            if (userFileEntity != null) {
                Log.i(UserDownloadHandler.TAG, "statusCode is " + statusCode + " index = " + (userFileEntity.getOutputFileInfo() != null ? userFileEntity.getOutputFileInfo().getContentIndex() : 0));
                userFileEntity.setMediaTag(1);
                userFileEntity.setStatusCode(statusCode);
                if (this.isOriginFile) {
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, userFileEntity);
                    DownloadStatus downloadStatus = UserDownloadHandler.this.buildDownloadStatus(userFileEntity);
                    if (downloadStatus != null) {
                        Log.d(UserDownloadHandler.TAG, "buildDownloadStatus success");
                        UserDownloadHandler.callUserEmoticonDownSuccessListener(downloadStatus);
                    }
                } else {
                    UserFileEntity parentEmotFile = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                    parentEmotFile.setThumbFile(userFileEntity);
                    if (this.userFileReceiverParams.getQueryUserImageType() == 2) {
                        Log.i(UserDownloadHandler.TAG, "UserDownloaderCallback, onProcessSuccess queryType thumbfile");
                        parentEmotFile.setMediaTag(1);
                    }
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, parentEmotFile);
                }
            } else {
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessSuccess userFileEntity = null at" + this.index);
                UserDownloadHandler.callUserEmoticonDownFailureListener("handleDownloadFile onProcessSuccess, userFileEntity is null");
            }
            // A main-file success continues with the same entry's thumbnail; a thumbnail success
            // continues with the next entry.
            if (this.isOriginFile) {
                UserDownloadHandler.this.handleDownloadThumbFile(this.userFileReceiverParams, this.index);
            } else {
                UserDownloadHandler.this.handleDownloadFile(this.userFileReceiverParams, this.index + 1);
            }
        }
    }
}
