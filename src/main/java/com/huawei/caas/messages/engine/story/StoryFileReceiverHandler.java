/*
 * Downloads story media files and their thumbnails on a fixed pool of five worker threads and
 * reports each batch's result through a callback. A request message carries a
 * StoryFileReceiverParams: the batch is recorded in a map keyed by its download id, then
 * thumbnails are queued, then main files. Each worker's callback posts a success or fail message
 * back to this handler, so result handling and map access run on the handler's looper thread.
 * After every result, handleDownloadFileFinish scans the batch and decides whether to call back.
 * Query batches are answered once thumbnails are done; user and group batches are answered once
 * everything is done. The batch is then removed from the map.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StoryFileReceiverHandler extends Handler {

    /**
     * The status that isDownloadFinished and isThumbDownloadFinished treat as still pending.
     */
    public static final int STORY_FILE_DOWDLOAD_IDLE = 0;

    /**
     * Used both as a file's send status and as the message code that handleMessage routes to
     * handleDownloadFileSuccess.
     */
    public static final int STORY_FILE_DOWDLOAD_SUCCESS = 100;

    public static final int STORY_FILE_DOWDLOAD_FAIL = 101;

    /**
     * Set on main files of type 2 that a query batch skips while off Wi-Fi;
     * handleDownloadFileFinishCallback reports it as success.
     */
    public static final int STORY_FILE_DOWDLOAD_IGNORED = 102;

    /**
     * 这里直接定义为1 2 3 代表方法调用来源
     */
    public static final int STORY_FILE_DOWNLOAD_BY_QUERY = 1;

    /**
     * These request codes are both the message what value and the download type stamped on every
     * file of the batch.
     */
    public static final int STORY_FILE_DOWNLOAD_BY_USER = 2;

    public static final int STORY_FILE_DOWNLOAD_BY_GROUP = 3;

    private static final String FILE_PATH_TEMP = "_temp";

    private static final String TAG = StoryFileReceiverHandler.class.getSimpleName();

    /**
     * Core and maximum size are equal, so the pool keeps a fixed count of threads and the zero
     * keep-alive has no effect.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Only the initial capacity of the PriorityBlockingQueue, which grows without bound, so tasks
     * are never rejected for lack of room.
     */
    private static final int MAX_THREAD_QUEUE_SIZE = 400;

    /**
     * Higher values leave the queue first, through ComparePriority.
     */
    private static final int TASK_PRIORITY_DEFAULT = 0;

    private static final int TASK_PRIORITY_NORMAL = 1;

    private static final int TASK_PRIORITY_PRI = 2;

    private static final int TASK_PRIORITY_FIRST = 3;

    private Context mContext;

    /**
     * Keyed by download id. A request with an id already present overwrites the earlier batch, and
     * an entry is removed once all its files finish.
     */
    private Map<Integer, StoryFileReceiverParams> mReceiverParamsMap;

    private ThreadPoolExecutor mThreadPoolExecutor;

    public StoryFileReceiverHandler(Context context, Looper looper) {
        super(looper);
        init(context);
    }

    public StoryFileReceiverHandler(Context context) {
        init(context);
    }

    /**
     * A zero-byte file counts as not downloaded, so an empty leftover triggers a fresh download.
     */
    private boolean checkFileValidity(String filePath) {
        return FileUtils.isFileExists(filePath) && FileUtils.getFileSize(filePath) != 0;
    }

    private void handleDownloadFile(Message message, int downloadType) {
        Object obj = message.obj;
        if (!(obj instanceof StoryFileReceiverParams)) {
            Log.e(TAG, "message obj is not instance of StoryFileReceiverParams");
            return;
        }
        StoryFileReceiverParams params = (StoryFileReceiverParams) obj;
        Log.i(TAG, "handleDownloadFile downloadId is " + params.getDownloadId());
        List<StoryFileEntity> downloadFileList = params.getDownloadFileList();
        // Stored before any task starts, because startDownloadTask finishes already-cached files
        // synchronously and handleDownloadFinish must find the batch then.
        mReceiverParamsMap.put(params.getDownloadId(),params);
        // Thumbnail priority: user gives 3, query gives 2, group gives 1. Main files get 3 for
        // user and 1 otherwise, so a query thumbnail at 2 waits ahead of any query main file.
        for (StoryFileEntity downloadFile : downloadFileList) {
            if (downloadFile == null) {
                continue;
            }
            StoryFileEntity thumbfile = downloadFile.getThumbFile();
            if (thumbfile != null) {
                thumbfile.setDownloadType(downloadType);
                int priority = TASK_PRIORITY_FIRST;
                if (downloadType == STORY_FILE_DOWNLOAD_BY_QUERY) {
                    priority = TASK_PRIORITY_PRI;
                } else if (downloadType != STORY_FILE_DOWNLOAD_BY_USER) {
                    priority = TASK_PRIORITY_NORMAL;
                }
                startDownloadTask(priority,thumbfile,true);
            }
        }
        for (StoryFileEntity downloadFile : downloadFileList) {
            if (downloadFile == null) {
                continue;
            }
            // Only query requests are affected. Without Wi-Fi, a type 2 file is marked ignored and
            // finished at once instead of being downloaded; user and group requests always
            // download.
            if (downloadType != STORY_FILE_DOWNLOAD_BY_USER
                && downloadType != STORY_FILE_DOWNLOAD_BY_GROUP && !isWifiConnected(mContext)
                && downloadFile.getFileType() == 2) {
                downloadFile.setSendStatus(STORY_FILE_DOWDLOAD_IGNORED);
                downloadFile.setDownloadType(downloadType);
                handleDownloadFileFinish(downloadFile);
                continue;
            }
            downloadFile.setDownloadType(downloadType);
            startDownloadTask(downloadType == STORY_FILE_DOWNLOAD_BY_USER ? TASK_PRIORITY_FIRST : TASK_PRIORITY_NORMAL,
                    downloadFile,false);
        }
    }

    private void handleDownloadFileFail(Message message) {
        // The cast relies on the message coming from StoryDownloaderCallback, whose obj is the
        // entity it was built with.
        StoryFileEntity downloadFile = (StoryFileEntity) message.obj;
        Log.d(TAG, "handleDownloadFileFail downloadId is " + downloadFile.getPublishId());
        downloadFile.setSendStatus(STORY_FILE_DOWDLOAD_FAIL);
        handleDownloadFileFinish(downloadFile);
    }

    private void handleDownloadFileFinish(StoryFileEntity downloadFile) {
        Log.d(TAG, "handleDownloadFileFinish");
        // The batch is looked up by the file's publish id, so that id must equal the download id
        // the params were stored under.
        int transId = downloadFile.getPublishId();
        // Query stage: once no thumbnail is idle, the callback fires and is then cleared, so later
        // main-file results of the same batch cannot fire it again.
        if (downloadFile.getDownloadType() == STORY_FILE_DOWNLOAD_BY_QUERY
            && isThumbDownloadFinished(transId)) {
            StoryFileReceiverCallback callback = null;
            if(mReceiverParamsMap.get(transId) != null){
                callback = mReceiverParamsMap.get(transId).getCallback();
            }
            if (callback != null) {
                handleDownloadFileFinishCallback(downloadFile,callback);
                mReceiverParamsMap.get(transId).setCallback(null);
            }
        }
        // Final stage. The type check uses the finishing file, and handleDownloadFile gives every
        // file in a batch the same type. A missing batch counts as finished, so the remove is
        // harmless.
        if (isDownloadFinished(transId)) {
            if (downloadFile.getDownloadType() == STORY_FILE_DOWNLOAD_BY_USER
                    || downloadFile.getDownloadType() == STORY_FILE_DOWNLOAD_BY_GROUP) {
                StoryFileReceiverCallback callback = null;
                if(mReceiverParamsMap.get(transId) != null){
                    callback = mReceiverParamsMap.get(transId).getCallback();
                }
                if (callback != null) {
                    // Reports the first failed main file if any. For example, with A succeeded and
                    // B failed, finishing on A still passes B's status code.
                    handleDownloadFileFinishCallback(findFailedFile(transId, downloadFile),callback);
                }
            }
            mReceiverParamsMap.remove(transId);
        }
    }

    /**
     * Only main files are scanned, not thumbnails. When none failed, the file that just finished
     * is returned.
     */
    private StoryFileEntity findFailedFile(int transId, StoryFileEntity defaultFile) {
        StoryFileReceiverParams params = mReceiverParamsMap.get(transId);
        if (params != null && params.getDownloadFileList() != null) {
            for (StoryFileEntity file : params.getDownloadFileList()) {
                if (file != null && file.getSendStatus() == STORY_FILE_DOWDLOAD_FAIL) {
                    return file;
                }
            }
        }
        return defaultFile;
    }

    private void handleDownloadFileFinishCallback(StoryFileEntity downloadFile, StoryFileReceiverCallback callback){
        int statusCode = downloadFile.getSendStatusCode();
        Log.d(TAG, "handleDownloadFileFinish statusCode: " + statusCode);
        // Success is reported with 0, not the HTTP code. Any status code other than 200 is passed
        // to onRequestFailure unchanged, including other 2xx codes. A file left out on purpose
        // (ignored) has no code and counts as success.
        if(statusCode == 200 || downloadFile.getSendStatus() == STORY_FILE_DOWDLOAD_IGNORED){
            callback.onRequestSuccess(0);
        }else{
            callback.onRequestFailure(statusCode);
        }
    }

    private void handleDownloadFileSuccess(Message message) {
        StoryFileEntity downloadFile = (StoryFileEntity) message.obj;
        Log.i(TAG, "handleDownloadFileSuccess downloadId is " + downloadFile.getPublishId()
                + ", need saveToLru? " + downloadFile.isSaveInLru());
        // Status is set before handleDownloadFileFinish runs so the batch scan sees this file as
        // done.
        downloadFile.setSendStatus(STORY_FILE_DOWDLOAD_SUCCESS);
        // The download wrote to filePath plus "_temp". Renaming moves it to the final path only
        // when complete, so checkFileValidity never takes a partial file as done.
        renameTempFile(downloadFile.getFilePath());
        // 写入LRU成功则删除原文件，否则给文件设置安全标签
        if (downloadFile.isSaveInLru()
                && StoryFileDiskCacheHelper.getInstance().writeToDisk(downloadFile.getFilePath())) {
            FileUtils.delete(downloadFile.getFilePath());
        } else if (!TextUtils.isEmpty(downloadFile.getFilePath())) {
            FileUtils.setSecurityLabel(mContext, new File(downloadFile.getFilePath()), "S3", 1);
        }
        handleDownloadFileFinish(downloadFile);
    }

    private void init(Context context) {
        mContext = context;
        initThreadPool();
        mReceiverParamsMap = new HashMap<>();
    }

    private void initThreadPool() {
        // The raw cast lets a priority queue typed for HttpDownloaderTask serve as the executor's
        // Runnable queue. The comparator therefore needs every queued task to be an
        // HttpDownloaderTask. While fewer than five threads exist, execute hands tasks straight to
        // new threads, so priority only orders tasks that wait.
        PriorityBlockingQueue<?> priorityBlockingQueue = new PriorityBlockingQueue<>(
                MAX_THREAD_QUEUE_SIZE, new ComparePriority<HttpDownloaderTask>());
        mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                (PriorityBlockingQueue<Runnable>) priorityBlockingQueue);

    }

    /**
     * Returns false if any main file, or any main file's thumbnail, is still idle. A missing batch
     * or a null or empty list gives true.
     */
    private boolean isDownloadFinished(int transId) {
        List<StoryFileEntity> downloadFileList = null;
        if(mReceiverParamsMap.get(transId) != null){
            downloadFileList = mReceiverParamsMap.get(transId).getDownloadFileList();
        }
        if (downloadFileList != null && !downloadFileList.isEmpty()) {
            for (StoryFileEntity downloadFile : downloadFileList) {
                if (downloadFile == null) {
                    continue;
                }
                if (downloadFile.getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                    return false;
                }
                if (downloadFile.getThumbFile() != null && downloadFile.getThumbFile().getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                    return false;
                }
            }
            Log.d(TAG, "isDownloadFinished return true, downloadId is " + transId);
            return true;
        }
        return true;
    }

    /**
     * Looks only at thumbnails; main files and entries without a thumbnail are skipped, so a batch
     * with no thumbnails is finished at once.
     */
    private boolean isThumbDownloadFinished(int transId) {
        List<StoryFileEntity> downloadFileList = null;
        if(mReceiverParamsMap.get(transId) != null){
            downloadFileList = mReceiverParamsMap.get(transId).getDownloadFileList();
        }
        if (downloadFileList != null && !downloadFileList.isEmpty()) {
            for (StoryFileEntity downloadFile : downloadFileList) {
                if (downloadFile == null) {
                    continue;
                }
                if (downloadFile.getThumbFile() != null && downloadFile.getThumbFile().getSendStatus() == STORY_FILE_DOWDLOAD_IDLE) {
                    return false;
                }
            }
            Log.d(TAG, "isThumbDownloadFinished return true, downloadId is " + transId);
            return true;
        }
        Log.e(TAG, "isThumbDownloadFinished downloadFileList is empty");
        return true;
    }

    /**
     * A null context, a missing ConnectivityManager or no active network all count as not on
     * Wi-Fi.
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void renameTempFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is empty");
            return;
        }
        File tempFile = new File(filePath + FILE_PATH_TEMP);
        if (!tempFile.exists()) {
            Log.e(TAG, "tempFile is not exist");
            return;
        }
        File destFile = new File(filePath);
        // Any existing file at the final path is deleted first so the new download replaces it.
        if (destFile.exists()) {
            Log.d(TAG, "dest file is exist and delete it");
            FileUtils.delete(filePath);
        }
        tempFile.renameTo(destFile);
    }

    /**
     * 开始下载文件
     *
     * @param taskId 下载任务优先级
     * @param downloadFile 待下载文件
     * @param isThumb 是否为缩略图
     */
    private void startDownloadTask(int taskId, StoryFileEntity downloadFile,boolean isThumb) {
        Log.i(TAG,"startDownloadTask isThumb " + isThumb);
        if (downloadFile == null || downloadFile.getOutputFileInfo() == null) {
            Log.e(TAG, "downloadFile is null");
            return;
        }
        String originPath = HwStoryManager.getLruCacheFilePath(downloadFile.getFilePath());
        if (!checkFileValidity(originPath) && !checkFileValidity(downloadFile.getFilePath())) {
            // 只需要判断是否已经下载完成，不比较fileSize
            HttpDownloaderTask httpDownloaderTask = new HttpDownloaderTask(
                    downloadFile.getFileUrl(),
                    downloadFile.getAesKey(),
                    downloadFile.getOutputFileInfo().getContentIndex(),
                    downloadFile.getFilePath() + FILE_PATH_TEMP,
                    mContext,
                    taskId,
                    new StoryDownloaderCallback(downloadFile));
            Log.i(TAG,
                    "startDownloadTask file need download" + " ThreadPool activeCount:" + mThreadPoolExecutor.getActiveCount() + " BlockingQueue size:" + mThreadPoolExecutor.getQueue()
                            .size() + " Pool size:" + mThreadPoolExecutor.getPoolSize());

            mThreadPoolExecutor.execute(httpDownloaderTask);
        } else {
            // The cache copy is preferred when it exists; the size is only logged.
            String filePath = originPath;
            long filesize = 0;
            if (FileUtils.isFileExists(filePath)) {
                filesize = FileUtils.getFileSize(originPath);
            } else {
                filePath = downloadFile.getFilePath();
                filesize = FileUtils.getFileSize(filePath);
            }
            Log.i(TAG, "startDownloadTask has downloaded MediaId: " + downloadFile.getOutputFileInfo().getMediaId()
                    + ", size:" + filesize);
            // A file already on disk is treated as a 200 success and finished directly, without a
            // message, so it completes while handleDownloadFile is still running.
            downloadFile.setSendStatus(STORY_FILE_DOWDLOAD_SUCCESS);
            downloadFile.setSendStatusCode(200);
            handleDownloadFileFinish(downloadFile);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a context every message is dropped, including download results.
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return;
        }
        // Codes 1 to 3 start a batch; 100 and 101 are results posted by StoryDownloaderCallback.
        switch (msg.what) {
            case STORY_FILE_DOWNLOAD_BY_USER:
            case STORY_FILE_DOWNLOAD_BY_QUERY:
            case STORY_FILE_DOWNLOAD_BY_GROUP:
                handleDownloadFile(msg,msg.what);
                break;
            case STORY_FILE_DOWDLOAD_SUCCESS:
                handleDownloadFileSuccess(msg);
                break;
            case STORY_FILE_DOWDLOAD_FAIL:
                handleDownloadFileFail(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
                break;
        }
    }

    public interface StoryFileReceiverCallback {

        void onRequestSuccess(int statusCode);

        void onRequestFailure(int statusCode);

    }

    public class ComparePriority<T extends HttpDownloaderTask> implements Comparator<T> {

        private ComparePriority() {
        }

        @Override
        public int compare(T lhs, T rhs) {
            // The queue head is the least element, so a higher priority must compare lower. For
            // lhs 3 and rhs 1 the result is 1 minus 3, which is -2, so lhs leaves first.
            return rhs.getPriority() - lhs.getPriority();
        }
    }

    /**
     * One batch: its id, the files to fetch and the callback. The callback is set to null after a
     * query batch reports.
     */
    public static class StoryFileReceiverParams {

        private StoryFileReceiverCallback callback;

        private List<StoryFileEntity> downloadFileList;

        private int downloadId;

        public StoryFileReceiverParams(){

        }

        public StoryFileReceiverCallback getCallback() {
            return callback;
        }

        public List<StoryFileEntity> getDownloadFileList() {
            return downloadFileList;
        }

        public int getDownloadId() {
            return downloadId;
        }

        public void setCallback(StoryFileReceiverCallback callback) {
            this.callback = callback;
        }

        public void setDownloadFileList(List<StoryFileEntity> downloadFileList) {
            this.downloadFileList = downloadFileList;
        }

        public void setDownloadId(int downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public String toString() {
            return "StoryFileReceiverParams{" +
                    "topicId = " + downloadId +
                    ", callback = " + callback +
                    ", downloaadFileList = " + downloadFileList +
                    '}';
        }
    }

    /**
     * Its methods run on worker threads. They record the HTTP status code on the entity and post a
     * message, so status and map changes happen on the handler's thread.
     */
    public class StoryDownloaderCallback implements IDownloadProcessCallback {

        private StoryFileEntity fileInfo;

        public StoryDownloaderCallback(StoryFileEntity fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void onProcessFailure(int statusCode) {
            Log.d(TAG, "onProcessFailure statusCode is " + statusCode);
            if (fileInfo != null) {
                fileInfo.setSendStatusCode(statusCode);
            }
            obtainMessage(STORY_FILE_DOWDLOAD_FAIL, fileInfo).sendToTarget();
        }

        @Override
        public void onProcessProgress(long bytesRead, long contentLength, int percent) {
        }

        @Override
        public void onProcessSuccess(int statusCode) {
            Log.d(TAG, "onProcessSuccess statusCode is " + statusCode);
            if (fileInfo != null) {
                fileInfo.setSendStatusCode(statusCode);
            }
            obtainMessage(STORY_FILE_DOWDLOAD_SUCCESS, fileInfo).sendToTarget();
        }
    }
}
