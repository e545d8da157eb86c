/*
 * Downloads one URL into a destination file and resumes from whatever bytes the file already holds
 * by sending an HTTP Range header. The download method checks its inputs and the parent directory,
 * then fetches a response. handleFileWrite sizes the transfer, and handleWriteFileImpl appends the
 * body in chunks. The stop/pause strategy is polled before each chunk, and failures on the stream
 * trigger a bounded re-request. Progress and outcomes go to the listener, while the shared
 * DownloadInfo tracks bytes written and the expected total.
 */
package com.huawei.ids.pdk.common;

import android.util.ArrayMap;

import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import okhttp3.Response;

/**
 * File download common
 *
 */
public class FileDownloadCommon {
    private static final String TAG = "FileDownloadCommon";

    private static final int DOWNLOAD_BUFFER = 2048;

    private static final int END_OF_DATA_FLAG = -1;

    /**
     * Absolute cap of 100 MiB (104857600 bytes), applied even when the expected maximum is larger.
     */
    private static final int TOP_SIZE = 100 * 1024 * 1024;

    private static final int PERCENTAGE = 100;

    private static final int RANGE_NOT_SATISFIABLE = 416;

    private static final String HEAD_RANGE_KEY = "RANGE";

    private static final String HEAD_RANGE_BYTES = "bytes=";

    private static final String HEAD_RANGE_TO = "-";

    private static final int MAX_RETRY_TIMES = 5;

    private final DownloadInfo mDownloadInfo;

    private final IOnDownloadListener mListener;

    private final IStopDownloadStrategy mStopDownloadStrategy;

    /**
     * Counts re-requests for the whole life of this instance; it is only ever incremented, so
     * nested retries share the five-attempt budget.
     */
    private int mRetriedTimes = 0;

    public FileDownloadCommon(DownloadInfo info, IOnDownloadListener listener,
        IStopDownloadStrategy strategy) {
        this.mDownloadInfo = info;
        this.mListener = listener;
        this.mStopDownloadStrategy = strategy;
    }

    /**
     * download flow entry
     */
    public void download() {
        IdsLog.i(TAG, "download()");
        // The listener may itself be the invalid parameter, so the failure callback is guarded
        // here; past this point every member used is known to be non-null.
        if (!checkParamsValid(mDownloadInfo, mListener, mStopDownloadStrategy)) {
            if (mListener != null) {
                mListener.onDownloadFailed(-408,
                    "Download context params exception, including URL, file path, etc");
            }
            return;
        }
        File dir = new File(mDownloadInfo.getDestFileDir(), mDownloadInfo.getDestFileName())
            .getParentFile();
        if (!checkDir(dir)) {
            return;
        }
        Optional<Response> download = Optional.empty();
        File destFile = new File(mDownloadInfo.getDestFileDir(), mDownloadInfo.getDestFileName());
        // The current file length becomes the resume offset, and the Range header is built from
        // it. For example, a 1500-byte cached file yields "bytes=1500-", and a missing file has
        // length 0, giving "bytes=0-".
        mDownloadInfo.setHasDownloaded(destFile.length());
        Map<String, String> head = buildHead();
        try {
            download = HttpUtil.getInstance(EnvironmentUtil.getAppContext())
                .getResponse(mDownloadInfo.getUrl(), head);
            if (download.isPresent() && download.get().isSuccessful()) {
                if (!handleFileWrite(download.get(), destFile, mDownloadInfo.getExpectMaxSize())) {
                    IdsLog.w(TAG, "handleFileWrite failed or paused.");
                }
            } else if (download.isPresent() && download.get().code() == RANGE_NOT_SATISFIABLE) {
                // Requested range not satisfiable, delete the cached file
                mListener.onDownloadFailed(-410, "Cache file error");
                // The offset lies beyond the resource, so the stale file is removed and the next
                // call starts again from byte 0.
                handleFileWriteFailed(destFile);
            } else {
                mListener.onDownloadFailed(-402, "Get the response error");
            }
        } catch (IOException exception) {
            IdsLog.e(TAG, "request exception.");
            mListener.onDownloadFailed(-402, "Download IOException when connect");
        } finally {
            // Closing the response in finally releases the connection on every path, including
            // after the body has been fully consumed.
            download.ifPresent(Response::close);
        }
    }

    private static boolean checkParamsValid(DownloadInfo context,
        IOnDownloadListener listener, IStopDownloadStrategy stopDownloadStrategy) {
        if (context == null) {
            return false;
        }
        if (!HttpUtil.urlBasicValid(context.getUrl())) {
            return false;
        }
        if (!FileUtil.checkFilePathValid(context.getDestFileDir(), context.getDestFileName())) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        if (stopDownloadStrategy == null) {
            return false;
        }
        return true;
    }

    /**
     * Creates the whole missing directory chain; an already existing directory passes without any
     * change.
     */
    private boolean checkDir(File destDir) {
        if (destDir == null) {
            mListener.onDownloadFailed(-302, "get download dir failed");
            return false;
        }
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                mListener.onDownloadFailed(-302, "Mkdir error when download file");
                return false;
            }
        }
        return true;
    }

    private Map<String, String> buildHead() {
        Map<String, String> head = new ArrayMap<>();
        // The open-ended range asks for everything from the offset to the end of the resource.
        head.put(HEAD_RANGE_KEY, HEAD_RANGE_BYTES + mDownloadInfo.getHasDownloaded() + HEAD_RANGE_TO);
        return head;
    }

    private boolean handleFileWrite(Response response, File file, long expectMaxSize) {
        IdsLog.i(TAG, "handleFileWrite()");
        if (response.body() == null) {
            IdsLog.e(TAG, "response body is null");
            return false;
        }
        // A response other than partial content carries the whole resource, so the cached bytes
        // are discarded before writing.
        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
            // Once the file is deleted, file.length() below reads 0, so the total becomes just the
            // body length.
            handleFileWriteFailed(file);
        }
        // Total is the remaining body plus the bytes already on disk. For example, 4000 remaining
        // plus 1500 cached gives 5500, which is also the denominator for progress.
        mDownloadInfo.setTotal(response.body().contentLength() + file.length());
        IdsLog.d(TAG, "total size:" + mDownloadInfo.getTotal());
        // Check whether the download file exceeds the expected size range.
        if (!handleDownloadSize(mDownloadInfo.getTotal(), expectMaxSize, file)) {
            return false;
        }
        return handleWriteFileImpl(file, expectMaxSize, response.body().byteStream());
    }

    private boolean handleWriteFileImpl(File file, long expectMaxSize,
        InputStream inputStream) {
        FileOutputStream outputStream = null;
        try {
            // Opened in append mode so new bytes follow the cached prefix that the Range request
            // skipped.
            outputStream = new FileOutputStream(file, true);
            IdsLog.d(TAG, "file size:" + file.length());
            // Re-reads the length, since handleFileWrite may have deleted the file after a
            // non-partial response.
            mDownloadInfo.setHasDownloaded(file.length());
            int index;
            byte[] bytes = new byte[DOWNLOAD_BUFFER];
            while ((index = inputStream.read(bytes)) != END_OF_DATA_FLAG) {
                // Handle pause or stop operations by user
                if (!handleUserOperation(file)) {
                    return false;
                }
                outputStream.write(bytes, 0, index);
                long hasDownloaded = mDownloadInfo.getHasDownloaded() + index;
                // Check whether the download file exceeds the expected size range.
                if (!handleDownloadSize(hasDownloaded, expectMaxSize, file)) {
                    return false;
                }
                mDownloadInfo.setHasDownloaded(hasDownloaded);
                // Integer percentage of the total. For example, 2750 of 5500 bytes gives 0.5 × 100
                // = 50.
                mListener.onDownloading((int)(1.0f * hasDownloaded / mDownloadInfo.getTotal() * PERCENTAGE));
            }
            outputStream.flush();
            mListener.onDownloadSuccess(file);
            return true;
        } catch (FileNotFoundException exception) {
            mListener.onDownloadFailed(-600,
                "File not found when downloading");
        } catch (IOException ioException) {
            // When network exceptions, retry downloads
            IdsLog.e(TAG, "handleWriteFile IOException");
            // The retry runs inside this catch, before the finally closes the current streams. It
            // re-requests from the last recorded offset, and a true result is passed up as
            // success.
            if (retryDownload()) {
                return true;
            }
            mListener.onDownloadFailed(-404, "IOException when handle stream");
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
        return false;
    }

    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                IdsLog.e(TAG, "File stream close exception.");
            }
        }
    }

    /**
     * Stop is checked before pause, so when both are requested the file is deleted rather than
     * kept.
     */
    private boolean handleUserOperation(File file) {
        if (mStopDownloadStrategy.needStop()) {
            mListener.onDownloadFailed(-401, "User stop download");
            // After the user actively stopped the file download, delete the temporary file.
            handleFileWriteFailed(file);
            return false;
        }
        if (mStopDownloadStrategy.needPause()) {
            mListener.onDownloadFailed(-400, "User pause download");
            // Pausing leaves the partial file in place, so a later download resumes from its
            // length.
            return false;
        }
        return true;
    }

    private static void handleFileWriteFailed(File file) {
        if (!file.exists()) {
            return;
        }
        // Logs whether the deletion succeeded; a missing file is silently ignored.
        IdsLog.i(TAG, "delete file:" + file.delete());
    }

    private boolean handleDownloadSize(long currentlyDownloadSize, long expectMaxSize, File file) {
        // Both limits apply. An expected maximum of 0 rejects any non-empty download, and the 100
        // MiB cap wins when the expected maximum is larger.
        if (currentlyDownloadSize > expectMaxSize || currentlyDownloadSize > TOP_SIZE) {
            mListener.onDownloadFailed(-403,
                "Download resource size exceeds limit");
            handleFileWriteFailed(file);
            return false;
        }
        return true;
    }

    /**
     * Returns false once five re-requests have been made, or when the new request fails or is
     * unsuccessful. Otherwise it returns true regardless of whether the nested write finished or
     * was paused.
     */
    private boolean retryDownload() {
        if (mRetriedTimes >= MAX_RETRY_TIMES) {
            return false;
        }
        mRetriedTimes = mRetriedTimes + 1;
        IdsLog.i(TAG, "retry download times:" + mRetriedTimes);
        Optional<Response> download = Optional.empty();
        // The header is rebuilt from mHasDownloaded, which was updated after each written chunk,
        // so the new request continues where the broken stream stopped.
        Map<String, String> head = buildHead();
        try {
            download = HttpUtil.getInstance(EnvironmentUtil.getAppContext())
                .getResponse(mDownloadInfo.getUrl(), head);
            if (download.isPresent() && download.get().isSuccessful()) {
                File destFile = new File(mDownloadInfo.getDestFileDir(),
                    mDownloadInfo.getDestFileName());
                boolean result = handleFileWrite(download.get(), destFile,
                    mDownloadInfo.getExpectMaxSize());
                if (!result) {
                    IdsLog.w(TAG, "handleFileWrite failed or paused.");
                } else {
                    IdsLog.i(TAG, "download is success or continue.");
                }
                return true;
            }
        } catch (IOException exception) {
            IdsLog.i(TAG, "request io exception.");
        } finally {
            download.ifPresent(Response::close);
        }
        return false;
    }

    /**
     * Mutable state shared with the downloader. The caller sets the URL, destination and limit;
     * the download then overwrites the downloaded count and total as it progresses.
     */
    public static class DownloadInfo {
        private String mUrl;

        private String mDestFileDir;

        private String mDestFileName;

        private long mExpectMaxSize;

        /**
         * Bytes currently on disk; it serves both as the Range offset and as the progress
         * numerator.
         */
        private long mHasDownloaded;

        /**
         * Expected final file size: the cached bytes plus the announced body length.
         */
        private long mTotal;

        public String getDestFileDir() {
            return mDestFileDir;
        }

        public String getDestFileName() {
            return mDestFileName;
        }

        public long getExpectMaxSize() {
            return mExpectMaxSize;
        }

        public long getHasDownloaded() {
            return mHasDownloaded;
        }

        public long getTotal() {
            return mTotal;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setDestFileDir(String destFileDir) {
            mDestFileDir = destFileDir;
        }

        public void setDestFileName(String destFileName) {
            mDestFileName = destFileName;
        }

        public void setExpectMaxSize(long expectMaxSize) {
            mExpectMaxSize = expectMaxSize;
        }

        public void setHasDownloaded(long hasDownloaded) {
            mHasDownloaded = hasDownloaded;
        }

        public void setTotal(long total) {
            mTotal = total;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    /**
     * Polled once per received chunk on the downloading thread; a true answer ends the current
     * download after reporting it through the listener.
     */
    public interface IStopDownloadStrategy {
        boolean needStop();

        boolean needPause();
    }

    public interface IOnDownloadListener {
        /**
         * OnDownloading callback, notifies the download progress
         *
         * @param progress the file progress, accuracy: percent
         */
        void onDownloading(int progress);

        /**
         * download success callback, notifies the final destination file
         *
         * @param file the file of completed download
         */
        void onDownloadSuccess(File file);

        /**
         * download failed callback
         *
         * @param errorCode the download errorCode
         * @param stackTraceInfo the failure message
         */
        void onDownloadFailed(int errorCode, String stackTraceInfo);
    }
}
