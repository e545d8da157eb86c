/*
 * Downloads resource files over HTTPS into app storage with one background thread per file name,
 * and reports progress and the result to every callback registered for that name. downloadFile
 * checks its arguments, then under LOCK either attaches the callback to an in-flight entry in
 * mFileCallbacks or creates the entry and starts a DownloadThread. The thread writes to a .temp
 * file, retries failed attempts after a pause, and renames the temp file into place once fully
 * read. onSuccess and onFail remove the entry, so a later request for the same name starts afresh.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSSLSocketFactory;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 适配外域资源下载器
 */
public class ResourceDownloader {
    /**
     * Codes passed to IDownloadCallback.onFail: the first three come from argument checks,
     * ERR_TIMES_OUT from exhausted retries and ERR_DOWNLOAD_EXCEPTION from a short read or failed
     * rename.
     */
    public static final int ERR_INVALID_URL = 1;

    public static final int ERR_INVALID_METHOD = 2;

    public static final int ERR_INVALID_FILE_NAME = 3;

    public static final int ERR_TIMES_OUT = 4;

    public static final int ERR_DOWNLOAD_EXCEPTION = 5;

    public static final int ERR_INNER_ERROR = -1;

    private static final String TAG = ResourceDownloader.class.getSimpleName();

    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int CONNECTION_TIME_OUT = 5000;

    private static final int RESPONSE_OK = 200;

    /**
     * Attempts count from 0, so 3 allows attempts at retryTimes 0, 1 and 2; the call that sees 3
     * fails with ERR_TIMES_OUT.
     */
    private static final int MAX_RETRY_TIMES = 3;

    private static final int DOWNLOAD_ERROR_RETRY_TIME = 5000;

    private static final String TEMP_FILE_SURFIX = ".temp";

    /**
     * Guards singleton creation and every read or change of mFileCallbacks and its sets, so the
     * plain HashSets inside are only touched while holding it.
     */
    private static final Object LOCK = new Object();

    private static volatile ResourceDownloader resourceDownloader;

    /**
     * An entry is created when a download starts and removed by onSuccess or onFail; while it
     * exists, further requests for that name only add callbacks.
     */
    private volatile Map<String, Set<IDownloadCallback>> mFileCallbacks = new ConcurrentHashMap<>();

    /**
     * Read once when the singleton is built; if it is null then, every download fails in run with
     * code -1.
     */
    private Context mContext = HwCaasEngine.getContext();

    private ResourceDownloader() {
    }

    /**
     * 下载线程。
     */
    public class DownloadThread extends Thread {
        private final String tag;

        /**
         * Same value as ERR_INNER_ERROR, reported for a null context or a failed fileCheck.
         */
        private final int errorIndex = -1;

        private String method;

        private int retryTimes;

        private String resUrl;

        private String originalResFileName;

        public DownloadThread(String resUrl, String method, String originalResFileName) {
            this.tag = TAG + "-" + DownloadThread.class.getSimpleName();
            this.resUrl = resUrl;
            this.method = method;
            this.originalResFileName = originalResFileName;
            this.retryTimes = 0;
        }

        /**
         * Only https URLs are accepted; any other scheme throws MalformedURLException, which
         * downloadFile treats as a retryable failure.
         */
        private HttpsURLConnection createConnection() throws IOException {
            URL url = new URL(resUrl);
            URLConnection urlConnection = url.openConnection();
            if (!(urlConnection instanceof HttpsURLConnection)) {
                throw new MalformedURLException("unsupported url scheme");
            }
            HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
            SSLSocketFactory caasSslFactory = new CaasSSLSocketFactory(conn.getSSLSocketFactory());
            conn.setSSLSocketFactory(caasSslFactory);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(CONNECTION_TIME_OUT);
            conn.setRequestMethod(this.method);
            conn.setDoInput(true);
            return conn;
        }

        /**
         * Makes one attempt; retries happen by recursion through processDownloadFailed rather than
         * a loop, so the depth is bounded by MAX_RETRY_TIMES and each retry runs on the same
         * thread.
         */
        private void downloadFile() {
            HwLogUtil.i(TAG, "downloadFile retryTimes " + retryTimes);
            File file = ResourceFileUtil.getOriginalResourceFile(mContext, originalResFileName);
            // A final file already present counts as success without any request, and this check
            // runs again before every retry.
            if (file != null && file.exists()) {
                HwLogUtil.w(TAG, "file has exist.");
                onSuccess(originalResFileName);
                return;
            }

            if (retryTimes >= MAX_RETRY_TIMES) {
                onFail(originalResFileName, ERR_TIMES_OUT, "reach max retry times!");
                return;
            }

            // An interrupt only cuts the pause short; the retry still goes ahead.
            if (retryTimes > 0) {
                try {
                    Thread.sleep(DOWNLOAD_ERROR_RETRY_TIME);
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "downloadFile retryTimes InterruptedException ");
                }
            }

            HttpsURLConnection conn = null;
            File tempResourceFile = null;
            try {
                conn = createConnection();
                // getContentLength returns -1 when no length is sent, so a missing or zero length
                // is treated like a bad status and retried.
                int fileLength = conn.getContentLength();
                int responseCode = conn.getResponseCode();
                if (responseCode != RESPONSE_OK || fileLength <= 0) {
                    processDownloadFailed("getResponseCode fail, ponseCode == "
                            + conn.getResponseCode(), null);
                    return;
                }
                // Data goes to name + .temp and is renamed only once complete, so a partial
                // download never sits under the final name.
                tempResourceFile = ResourceFileUtil.getOriginalResourceFile(mContext,
                        originalResFileName + TEMP_FILE_SURFIX);
                // The final file must not exist and its directory must be creatable, and a stale
                // temp file is deleted first; either check failing ends the download with -1 and
                // no retry.
                if (!fileCheck(file, false) || !fileCheck(tempResourceFile, true)) {
                    onFail(originalResFileName, errorIndex, "internal error.");
                    return;
                }
                startDownLoad(conn, tempResourceFile, fileLength, file);
            } catch (FileNotFoundException | MalformedURLException e) {
                // Both catch paths delete the partial temp file, increase retryTimes and start the
                // next attempt.
                processDownloadFailed(e.getClass().getSimpleName(), tempResourceFile);
            } catch (IOException e) {
                processDownloadFailed("IOException", tempResourceFile);
            } finally {
                // Because the retry runs inside the catch, this connection is closed only after
                // all nested attempts have returned.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Returns false for a null file or, when shouldDelete is false, for an existing one;
         * otherwise it deletes the file if asked and ensures the parent directory exists.
         */
        private boolean fileCheck(File file, boolean shouldDelete) {
            if (file == null) {
                HwLogUtil.e(tag, "file is null.");
                return false;
            }

            if (file.exists()) {
                if (shouldDelete) {
                    file.delete();
                } else {
                    HwLogUtil.i(tag, "file already exist.");
                    return false;
                }
            }

            if (file.getParentFile() == null) {
                HwLogUtil.e(tag, "getParentFile() is null.");
                return false;
            } else {
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    HwLogUtil.e(tag, "mkdirs failed.");
                    return false;
                }
            }
            return true;
        }

        private void processDownloadFailed(String msg, File tempResourceFile) {
            HwLogUtil.e(tag, "download failed, " + msg);
            if (tempResourceFile != null) {
                tempResourceFile.delete();
            }
            retryTimes = retryTimes + 1;
            downloadFile();
        }

        private void startDownLoad(HttpsURLConnection conn, File tempResourceFile, int fileLength,
                File file) throws IOException {
            try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                 FileOutputStream out = new FileOutputStream(tempResourceFile)
            ) {
                byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
                int sumLength = 0;
                int len = bis.read(buf);
                int process = 1;
                while (len != -1) {
                    out.write(buf, DOWNLOAD_BUFFER_OFFSET_ZERO, len);
                    sumLength += len;
                    // Reports about every 5%: the threshold is fileLength / 20 times the step
                    // count, and one read moves at most one step. For 2000 bytes and a first read
                    // of 1024, the step is 100, so the first report is 51 and a second read of 976
                    // reports 100. Below 20 bytes the step is 0 and every read reports. The 100L
                    // keeps sumLength * 100 from overflowing int.
                    if (sumLength > (fileLength / 20) * process) {
                        process = process + 1;
                        onProgressChanged(originalResFileName, (int) (sumLength * 100L / fileLength));
                    }
                    len = bis.read(buf);
                }
                // Success needs the byte count to equal the content length and the rename to
                // succeed; otherwise the download fails with ERR_DOWNLOAD_EXCEPTION and is not
                // retried.
                if (sumLength == fileLength && tempResourceFile.renameTo(file)) {
                    onSuccess(originalResFileName);
                } else {
                    onFail(originalResFileName, ERR_DOWNLOAD_EXCEPTION, "download exception.");
                }
            }
        }

        @Override
        public void run() {
            // A null context fails the download at once with -1, before any network request.
            if (mContext == null) {
                HwLogUtil.e(tag, "mContext is null.");
                onFail(originalResFileName, errorIndex, "context is null");
                return;
            }
            downloadFile();
        }
    }

    /**
     * Checks url, method and fileName in that order and stops at the first empty one, notifying
     * only this caller's callback directly because no map entry exists yet.
     */
    private boolean checkParams(String resUrl, String method, String fileName,
            IDownloadCallback callback) {
        if (TextUtils.isEmpty(resUrl)) {
            HwLogUtil.e(TAG, "downloadFile fail, resUrl is empty!");
            if (callback != null) {
                callback.onFail(ERR_INVALID_URL, "downloadFile fail, resUrl is empty!");
            }
            return false;
        }

        if (TextUtils.isEmpty(method)) {
            HwLogUtil.e(TAG, "downloadFile fail, method is empty!");
            if (callback != null) {
                callback.onFail(ERR_INVALID_METHOD, "downloadFile fail, method is empty!");
            }
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onFail(ERR_INVALID_FILE_NAME, "downloadFile fail, fileName is empty!");
            }
            HwLogUtil.e(TAG, "downloadFile fail, fileName is empty!");
            return false;
        }

        return true;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ResourceDownloader getInstance() {
        if (resourceDownloader == null) {
            synchronized (LOCK) {
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    /**
     * The entry is removed before notifying and under LOCK, so callbacks run on the download
     * thread while the lock is held, and a downloadFile call for the same name from another thread
     * waits until they finish.
     */
    private void onFail(String fileName, int errCode, String errMsg) {
        HwLogUtil.e(TAG, String.format(Locale.ROOT, "download file %s fail, errCode: %s, %s", fileName,
                errCode, errMsg));
        synchronized (LOCK) {
            Set<IDownloadCallback> callbacks = mFileCallbacks.get(fileName);
            mFileCallbacks.remove(fileName);
            if (callbacks == null || callbacks.isEmpty()) {
                HwLogUtil.w(TAG, "no callbacks");
                return;
            }
            for (IDownloadCallback callback : callbacks) {
                callback.onFail(errCode, errMsg);
            }
        }
    }

    private void onProgressChanged(String fileName, int progress) {
        synchronized (LOCK) {
            Set<IDownloadCallback> callbacks = mFileCallbacks.get(fileName);
            if (callbacks == null || callbacks.isEmpty()) {
                return;
            }
            for (IDownloadCallback callback : callbacks) {
                callback.onProgressChanged(progress);
            }
        }
    }

    /**
     * Same pattern as onFail: taking the entry out first means each registered callback hears the
     * result once.
     */
    private void onSuccess(String fileName) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "download file %s finish", fileName));
        synchronized (LOCK) {
            Set<IDownloadCallback> callbacks = mFileCallbacks.get(fileName);
            mFileCallbacks.remove(fileName);
            if (callbacks == null || callbacks.isEmpty()) {
                HwLogUtil.w(TAG, "no callbacks");
                return;
            }
            for (IDownloadCallback callback : callbacks) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 下载文件方法。
     *
     * @param resUrl resUrl
     * @param method 方法，一般为GET
     * @param fileName 文件名
     * @param callback 下载结果回调，可为空
     */
    public void downloadFile(String resUrl, String method, String fileName,
            IDownloadCallback callback) {
        HwLogUtil.i(TAG, "downloadFile: " + fileName);
        if (!checkParams(resUrl, method, fileName, callback)) {
            return;
        }
        synchronized (LOCK) {
            // A name already in progress gets only the new callback attached; no second thread is
            // started.
            if (mFileCallbacks.containsKey(fileName)) {
                HwLogUtil.i(TAG, fileName + "is downloading.");
                if (callback != null) {
                    mFileCallbacks.get(fileName).add(callback);
                }
                return;
            } else {
                // A HashSet drops a callback equal to one already added. The entry is created even
                // with a null callback, so later calls still see the name as downloading.
                Set<IDownloadCallback> callbacks = new HashSet<>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                mFileCallbacks.put(fileName, callbacks);
            }
        }

        // Started outside the lock; the entry already exists, so a concurrent call for the same
        // name cannot start another thread.
        new DownloadThread(resUrl, method, fileName).start();
    }

    /**
     * 下载文件方法。
     *
     * @param resUrl resUrl
     * @param method 方法，一般为GET
     * @param fileName 文件名
     * @deprecated 请使用downloadFile
     */
    @Deprecated
    public void downloadOriginalResFile(String resUrl, String method, String fileName) {
        // No callback is registered, so the result is only logged.
        downloadFile(resUrl, method, fileName, null);
    }
}
