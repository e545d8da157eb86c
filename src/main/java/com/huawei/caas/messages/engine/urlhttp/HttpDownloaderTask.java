/*
 * Downloads one resource over HTTPS into a local file as a prioritized background task, optionally
 * through a temporary encrypted file that is AES-decrypted into the target path. runInBackground
 * checks the URL, gets a temporary path when decryption is on, marks the media log start and hands
 * off to downloadFile. downloadFile makes up to three attempts: connect, require status 200,
 * stream the body to disk with progress reports, decrypt, compare a fast file signature when one
 * was set, then report success or failure to the callback. The setters are read by runInBackground
 * and downloadFile, so they take effect only if called before the task runs.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Download file with HTTP
 */
public class HttpDownloaderTask extends RunnableWithPriority {
    private static final String TAG = "HttpDownloaderTask";

    public static final int RESPONSE_OK = 200;

    /**
     * Caps both temporary-path attempts and download attempts; onDownloadFailure treats a count of
     * at least this value as the final failure.
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * Reported as the response code when an exception is thrown before getResponseCode returns.
     */
    private static final int PROCESS_ERROR_STATUS_CODE = -200;

    private static final int DEFAULT_STATUS_CODE = -1;

    private static final int CONNECTION_TIME_OUT = 30000;

    private static final int END_OF_FILE = -1;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int DOWNLOAD_BUFFER_SIZE = 8192;

    private static final String HTTP_GET = "GET";

    private static final String HTTP_ENCODE_UTF8 = "UTF-8";

    private static final String HTTP_CHARSET = "Charset";

    private static final String HTTP_ACCEPT_ENCODING = "Accept-Encoding";

    private static final int PERCENNTAGE = 100;

    /**
     * Asks the server for an unencoded body, so the bytes read can be compared with the reported
     * content length for progress.
     */
    private static final String HTTP_ENCODING_UNGZIP = "identity";

    private IDownloadProcessCallback callback;

    private String file;

    private String resUrl;

    /**
     * Filled by createEncryptFile and deleted by onDownloadSuccess and by the final
     * onDownloadFailure.
     */
    private String downloadEncryptFile = null;

    private int contentIndex;

    private String aesKey;

    /**
     * Defaults to true, so unless setNeedDecrypt(false) is called the body goes through the
     * temporary file and aesKey.
     */
    private boolean needDecrypt = true;

    /**
     * Volatile so that setInterrupted called from another thread is seen by the read loop in
     * doWriteFile.
     */
    private volatile boolean isInterrupted;

    private IMediaLogInterface mediaLogData;

    /**
     * When null or empty, the signature check after download is skipped.
     */
    private String realSentHash;

    private boolean isThumb;

    private Context context;

    /**
     * HttpDownloaderTask
     *
     * @param resUrl
     * @param aesKey
     * @param index
     * @param file
     * @param context
     * @param callback
     */
    public HttpDownloaderTask(String resUrl, String aesKey, int index, String file, Context context,
            IDownloadProcessCallback callback) {
        // Uses a default priority of 3.
        this(resUrl, aesKey, index, file, context, 3, callback);
    }

    /**
     * HttpDownloaderTask
     *
     * @param resUrl
     * @param aesKey
     * @param index
     * @param file
     * @param context
     * @param priority
     * @param callback
     */
    public HttpDownloaderTask(String resUrl, String aesKey, int index, String file, Context context,
            int priority, IDownloadProcessCallback callback) {
        super(priority);
        this.resUrl = resUrl;
        this.file = file;
        this.callback = callback;
        this.isInterrupted = false;
        this.aesKey = aesKey;
        this.contentIndex = index;
        this.context = context;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    @Override
    public void processBlock() {
        // Reports failure to the callback with DEFAULT_STATUS_CODE without starting any download.
        onCallbackFailure(DEFAULT_STATUS_CODE, "processBlock.");
    }

    @Override
    public void runInBackground() {
        Log.i(TAG, "HttpDownloaderTask begin");

        if (TextUtils.isEmpty(resUrl)) {
            onCallbackFailure(DEFAULT_STATUS_CODE, "resource URL is empty.");
            return;
        }

        if (needDecrypt && !createEncryptFile()) {
            Log.e(TAG, "create encrypt file failed.");
            return;
        }

        // The start is marked before any attempt; onFinishDownload later records the result in the
        // same mediaLogData.
        MediaLogManager.setLogStart(mediaLogData, isThumb, 2);
        downloadFile();
    }

    private void onCallbackFailure(int errorCode, String errorDesc) {
        Log.e(TAG, "onCallbackFailure reason: " + errorDesc);
        if (callback != null) {
            callback.onProcessFailure(errorCode);
        }
    }

    /**
     * Pre-increment makes i run 1..3; if every attempt gives an empty path the loop exits with i =
     * 4, which onDownloadFailure treats as final and so reports failure to the callback.
     */
    private boolean createEncryptFile() {
        int i = 0;
        while (++i <= MAX_RETRY_TIME) {
            downloadEncryptFile = FileUtils.createCryptFilePath(context);
            if (!TextUtils.isEmpty(downloadEncryptFile)) {
                break;
            }
        }

        if (i > MAX_RETRY_TIME) {
            Log.e(TAG, "Create encrypt file fail.");
            onDownloadFailure(DEFAULT_STATUS_CODE, i);
            return false;
        }

        return true;
    }

    /**
     * Each attempt opens a new connection and a new output stream; failures on attempts 1 and 2
     * only log, so the loop goes on.
     */
    private void downloadFile() {
        if (file == null) {
            onCallbackFailure(DEFAULT_STATUS_CODE, "downloadFile file is null.");
            return;
        }

        int retryTime = 0;
        int responseCode = PROCESS_ERROR_STATUS_CODE;
        HttpsURLConnection urlConn = null;
        FileOutputStream fos = null;
        while (++retryTime <= MAX_RETRY_TIME) {
            try {
                urlConn = getHttpsUrlConnection();

                responseCode = urlConn.getResponseCode();
                // When decrypting, the raw body goes to the temporary file and the plain result
                // goes to file.
                String localFilePath = needDecrypt ? downloadEncryptFile : file;
                fos = FileUtils.safetyFileOutputStream(localFilePath);
                // Passing MAX_RETRY_TIME makes this failure final with no further attempt.
                if (fos == null) {
                    onDownloadFailure(responseCode, MAX_RETRY_TIME);
                    return;
                }

                // A non-200 status skips doWriteFile; an interruption also makes doWriteFile
                // return false, so both fall to the else branch and count as a failed attempt.
                if (responseCode == RESPONSE_OK && doWriteFile(fos, urlConn)) {
                    // A decryption failure is final: no retry, even on the first attempt.
                    if (needDecrypt && !AesUtils.decryptFile(localFilePath, file, aesKey)) {
                        onDownloadFailure(responseCode, MAX_RETRY_TIME);
                        return;
                    }

                    // validate file fastHash
                    if (!TextUtils.isEmpty(realSentHash)
                            && !realSentHash.equals(EncryptUtil.generateFastFileSignature(file))) {
                        // Deletes the target so a file whose signature does not match is not left
                        // on disk; this failure is also final.
                        Log.e(TAG, "download file check hash fail, delete download file");
                        FileUtils.delete(file);
                        onDownloadFailure(responseCode, MAX_RETRY_TIME);
                        return;
                    }

                    onDownloadSuccess(responseCode);
                    return;
                } else {
                    Log.e(TAG, "downloadFile getResponseCode fail, responseCode " + urlConn.getResponseCode());
                    // For example, a 404 on attempts 1 and 2 only logs; on attempt 3, retryTime
                    // equals 3, so the failure is logged to media log and the callback is told.
                    onDownloadFailure(responseCode, retryTime);
                }
            } catch (ClassCastException e) {
                Log.e(TAG, "downloadFile failed, getHttpsUrlConnection wrong type");
                onDownloadFailure(responseCode, retryTime);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "downloadFile failed, FileNotFoundException");
                onDownloadFailure(responseCode, retryTime);
            } catch (MalformedURLException e) {
                Log.e(TAG, "downloadFile failed, MalformedURLException");
                onDownloadFailure(responseCode, retryTime);
            } catch (IOException e) {
                Log.e(TAG, "downloadFile method IOException");
                onDownloadFailure(responseCode, retryTime);
            } finally {
                // Runs on every path, including the early returns, after any success or failure
                // callback made inside the try.
                closeStreamSafe(fos);
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
    }

    /**
     * Returns false only when interrupted; read and write errors propagate as IOException to
     * downloadFile's catch blocks, and fos is left for the caller to close.
     */
    private boolean doWriteFile(FileOutputStream fos, HttpsURLConnection urlConn) throws IOException {
        Log.d(TAG, "doWriteFile");

        try (InputStream is = urlConn.getInputStream();
             BufferedInputStream inputStream = new BufferedInputStream(is)) {
            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            int readLen = inputStream.read(buffer);
            // When the length is unknown this is -1, the computed progress is never above 0, and
            // so no progress callback fires.
            long fileTotalLen = urlConn.getContentLengthLong();
            Log.d(TAG, "doWriteFile fileTotalLen = " + fileTotalLen);
            long hasReadLen = 0;
            int progress = 0;
            while (readLen != END_OF_FILE) {
                if (shouldBeInterrupt()) {
                    Log.e(TAG, "doWriteFile isInterrupted");
                    return false;
                }

                fos.write(buffer, DOWNLOAD_BUFFER_OFFSET_ZERO, readLen);
                hasReadLen += readLen;

                progress = reportDownloadProcess(fileTotalLen, hasReadLen, progress);
                readLen = inputStream.read(buffer);
            }
        }

        return true;
    }

    /**
     * An http URL yields a connection that is not HttpsURLConnection, so the cast throws
     * ClassCastException.
     */
    private HttpsURLConnection getHttpsUrlConnection() throws IOException {
        Object obj = new URL(resUrl).openConnection();
        HttpsURLConnection urlConn = (HttpsURLConnection) obj;
        setConnect(urlConn);
        return urlConn;
    }

    @Override
    public boolean shouldBeInterrupt() {
        // Either the base class condition or setInterrupted(true) stops the read loop at the next
        // buffer.
        return super.shouldBeInterrupt() || isInterrupted;
    }

    /**
     * Callers pass 0 for success and 1 for final failure.
     */
    private void onFinishDownload(int responseCode, int result) {
        MediaLogManager.setLogResult(mediaLogData, isThumb, responseCode, result);
        MediaLogManager.setLogFileInfo(mediaLogData, isThumb, file);
    }

    /**
     * Errors are logged and not rethrown, so a failed connect shows up only through the caller's
     * later calls on the connection.
     */
    private void setConnect(HttpsURLConnection urlConc) {
        try {
            urlConc.setSSLSocketFactory(new CaasSSLSocketFactory(urlConc.getSSLSocketFactory()));
            urlConc.setRequestMethod(HTTP_GET);
            urlConc.setRequestProperty(HTTP_CHARSET, HTTP_ENCODE_UTF8);
            urlConc.setRequestProperty(HTTP_ACCEPT_ENCODING, HTTP_ENCODING_UNGZIP);
            urlConc.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConc.setReadTimeout(CONNECTION_TIME_OUT);
            urlConc.setDoInput(true);
            urlConc.connect();
        } catch (ProtocolException e) {
            Log.e(TAG, "setConnect Wrong protocol exception");
        } catch (IOException e) {
            Log.e(TAG, "setConnect Wrong IO exception");
        }
        return;
    }

    /**
     * For example, total 100000 and 8192 bytes read give 819200 / 100000 = 8 by integer division;
     * 8 > 0 fires the callback with the byte counts and returns 8 as the new last progress. A zero
     * total returns 0 without any callback.
     */
    private int reportDownloadProcess(long fileTotalLength, long hasReadLength, int lastProgress) {
        if (fileTotalLength == DOWNLOAD_BUFFER_OFFSET_ZERO) {
            Log.e(TAG, "onDownloadFailure callback fileTotalLength is 0");
            return DOWNLOAD_BUFFER_OFFSET_ZERO;
        }

        int progress = (int) (PERCENNTAGE * hasReadLength / fileTotalLength);
        if (progress > lastProgress) {
            if (callback != null) {
                callback.onProcessProgress(fileTotalLength, hasReadLength, contentIndex);
            }
            lastProgress = progress;
        }
        return lastProgress;
    }

    /**
     * Attempts below MAX_RETRY_TIME return at once so the caller's loop can try again; only the
     * last attempt records the result, removes the temporary file and tells the callback.
     */
    private void onDownloadFailure(int responseCode, int retryTime) {
        if (retryTime < MAX_RETRY_TIME) {
            Log.i(TAG, "DownloadFileFailure retrying " + retryTime);
            return;
        }

        onFinishDownload(responseCode, 1);
        FileUtils.delete(downloadEncryptFile);

        onCallbackFailure(responseCode, "DownloadFileFailure.");
    }

    /**
     * Removes the temporary file before the result is logged and the callback fires.
     */
    private void onDownloadSuccess(int responseCode) {
        Log.i(TAG, "onDownloadSuccess");
        FileUtils.delete(downloadEncryptFile);

        onFinishDownload(responseCode, 0);
        if (callback != null) {
            callback.onProcessSuccess(responseCode);
        }
    }

    /**
     * setMediaLogData
     *
     * @param mediaLogData
     */
    public void setMediaLogData(IMediaLogInterface mediaLogData) {
        this.mediaLogData = mediaLogData;
    }

    /**
     * setNeedDecrypt:
     *
     * @param needDecrypt boolean
     */
    public void setNeedDecrypt(boolean needDecrypt) {
        this.needDecrypt = needDecrypt;
    }

    /**
     * setRealSentHash:
     *
     * @param realSentHash String
     */
    public void setRealSentHash(String realSentHash) {
        this.realSentHash = realSentHash;
    }

    /**
     * setThumb:
     *
     * @param thumb boolean
     */
    public void setThumb(boolean thumb) {
        isThumb = thumb;
    }

    /**
     * Close errors are logged and not thrown, so they cannot replace the download result or skip
     * the disconnect in downloadFile's finally block.
     */
    private void closeStreamSafe(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close stream failed.");
            }
        }
    }
}
