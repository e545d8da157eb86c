package com.huawei.himsg.coordination;

import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drag download manager
 */
public class DragDownloadManager {
    private static final String TAG = "DragDownloadManager";

    private static DragDownloadManager dragOutManager = null;

    // uri:saved file path
    private final Map<String, String> downloadMap = new HashMap<>();

    private final List<String> downloadList = new ArrayList<>();

    // uri:whether its last finish was successful, for the current batch
    private final Map<String, Boolean> finishedMap = new HashMap<>();

    private int finishCount = 0;

    private int failCount = 0;

    private DownloadStateChangeListener downloadStateChangeListener;

    /**
     * Get the instance of DragDownloadManager
     *
     * @return the instance of DragDownloadManager
     */
    public static synchronized DragDownloadManager getInstance() {
        if (dragOutManager == null) {
            dragOutManager = new DragDownloadManager();
        }
        return dragOutManager;
    }

    /**
     * Clear the downloaded data and the listener
     */
    public void clear() {
        // Stored paths and the listener are dropped here, but the batch list and counters are
        // kept; reset() clears those.
        synchronized (downloadMap) {
            downloadMap.clear();
            downloadStateChangeListener = null;
        }
    }

    /**
     * Notify the download state change
     *
     * @param uri Download URI
     * @param isSuccess Whether the download is successful
     * @param filePath Save path of downloaded file
     */
    public void finishDownload(String uri, boolean isSuccess, String filePath) {
        // Every field is guarded by the downloadMap lock, so the counters and callbacks stay
        // consistent across threads.
        synchronized (downloadMap) {
            if (isSuccess) {
                downloadMap.put(uri, filePath);
            }
            // A successful result is stored before the batch check, so getDownloadResult can
            // return paths for URIs outside the current batch.
            if (TextUtils.isEmpty(uri) || !downloadList.contains(uri)) {
                return;
            }
            // Each URI counts once, as the batch lists it once; a repeated finish for the same URI
            // only updates the fail total.
            Boolean lastSuccess = finishedMap.put(uri, isSuccess);
            if (lastSuccess == null) {
                finishCount++;
            }
            if (!isSuccess && !Boolean.FALSE.equals(lastSuccess)) {
                failCount++;
            } else if (isSuccess && Boolean.FALSE.equals(lastSuccess)) {
                failCount--;
            }
            LogUtils.info(TAG, "finishDownload: finishCount:" + finishCount + ", failCount:" + failCount);
            if (downloadStateChangeListener != null) {
                // Example: a batch of 3 gives progress callbacks at 1 and 2, then onDownloadFinish
                // with the fail total at 3.
                if (finishCount == downloadList.size()) {
                    downloadStateChangeListener.onDownloadFinish(failCount);
                } else {
                    downloadStateChangeListener.onDownloadProgressChange(finishCount);
                }
            }
        }
    }

    /**
     * Get the download result of uri
     *
     * @param uri URI of the file
     * @return The download save path of file
     */
    public String getDownloadResult(String uri) {
        // An empty URI gives an empty string, while an unknown URI gives null.
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        synchronized (downloadMap) {
            return downloadMap.get(uri);
        }
    }

    /**
     * Reset download information
     */
    public void reset() {
        // Stored paths and the listener survive a reset, so results from earlier batches stay
        // readable.
        synchronized (downloadMap) {
            downloadList.clear();
            finishedMap.clear();
            finishCount = 0;
            failCount = 0;
        }
    }

    /**
     * Set download state change listener
     *
     * @param downloadListener Download state change listener
     */
    public void setDownloadStateChangeListener(DownloadStateChangeListener downloadListener) {
        synchronized (downloadMap) {
            downloadStateChangeListener = downloadListener;
        }
    }

    /**
     * Start download
     *
     * @param uriList List of files to be downloaded
     */
    public void startDownload(List<String> uriList) {
        if (CollectionHelper.isEmpty(uriList)) {
            return;
        }
        synchronized (downloadMap) {
            // Calls add to the current batch instead of replacing it, so reset() must run first to
            // start a fresh count. A URI already in the batch is not listed again.
            for (String uri : uriList) {
                if (!downloadList.contains(uri)) {
                    downloadList.add(uri);
                }
            }
            LogUtils.info(TAG, "startDownload: totalCount: " + downloadList.size());
        }
    }

    /**
     * Download state change listener
     *
     */
    public interface DownloadStateChangeListener {
        /**
         * Callback after the download progress state changes
         *
         * @param current The number of downloaded file
         */
        void onDownloadProgressChange(int current);

        /**
         * Callback after download state changes
         *
         * @param failCount Number of failures
         */
        void onDownloadFinish(int failCount);
    }
}
