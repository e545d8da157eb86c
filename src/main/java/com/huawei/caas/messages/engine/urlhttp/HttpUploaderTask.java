/*
 * Uploads a local file to an HTTPS URL with a PUT request, making up to three attempts and
 * reporting progress, success and failure through an UploadProcessCallBack. runInBackground checks
 * the URL and file, records the media log start, then hands off to uploadFile. uploadFile opens
 * and configures a connection on each attempt, streams the file through writeFile, and checks the
 * response code. A 200 goes to getUpLoadHeaderField, and anything else goes to
 * onUploadFileFailure, which waits between attempts and reports failure only once. The volatile
 * interrupt flag can be set from another thread and is checked before each attempt and between
 * buffer writes.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUploaderTask extends RunnableWithPriority {
    private static final int BUFFER_SIZE = 1024;
    private static final int CONNECTION_TIME_OUT = 30000;
    private static final int DEFAULT_STATUS_CODE = -1;
    private static final int INVALID_LENGTH = -1;
    private static final int MAX_RETRY_TIME = 3;
    private static final String METHOD_PUT = "PUT";
    private static final int PERCENNTAGE = 100;
    private static final int RETRY_INTERVAL_MSEC = 2000;
    private static final String TAG = "HttpUploaderTask";
    private static final String UPLOAD_FILE_ETAG = "etag";
    private File file;
    /**
     * Written by setInterrupted, possibly from another thread, and read by the upload loops;
     * volatile so those loops see the change without locking.
     */
    private volatile boolean isInterrupted;
    private boolean isThumb;
    /**
     * Becomes true only in getUpLoadHeaderField, after a 200 response on an uninterrupted attempt.
     */
    private boolean isUploadSuccess;
    /**
     * Passed to setFixedLengthStreamingMode as the request body size; stays 0 unless
     * setEncryptLength is called before the task runs, and the fixed-length stream rejects a body
     * of any other size.
     */
    private long mEncryptLength;
    private IMediaLogInterface mediaLogData;
    private String resUrl;
    private OutputFileInfoEntity uploadFileInfo;
    private UploadProcessCallBack uploadCallback;

    public HttpUploaderTask(String resUrl, File file, OutputFileInfoEntity uploadFileInfo, UploadProcessCallBack uploadCallback) {
        // Uses priority 3 for the RunnableWithPriority base.
        this(resUrl, file, uploadFileInfo, uploadCallback, 3);
    }

    public HttpUploaderTask(String resUrl, File file, OutputFileInfoEntity uploadFileInfo, UploadProcessCallBack uploadCallback, int priority) {
        super(priority);
        this.resUrl = resUrl;
        this.file = file;
        this.uploadFileInfo = uploadFileInfo;
        this.uploadCallback = uploadCallback;
        this.isInterrupted = false;
        this.isUploadSuccess = false;
    }

    /**
     * Null-tolerant close; an IOException from close still propagates, so in writeFile a close
     * failure ends the attempt as a failed one.
     */
    private void closeStreamSafe(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * Returns null when the URL does not open an HTTPS connection, which uploadFile counts as a
     * failed attempt; a malformed URL throws from new URL instead. Only a connect timeout is set,
     * no read timeout.
     */
    private HttpsURLConnection getHttpsUrlConnection(String urlString, String method) throws IOException {
        HttpsURLConnection httpsURLConnection;
        URL url = new URL(urlString);
        try {
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
        } catch (ClassCastException e) {
            Log.e("HttpUploaderTask", "getHttpsUrlConnection wrong type");
            return null;
        }
        httpsURLConnection.setSSLSocketFactory(new CaasSSLSocketFactory(httpsURLConnection.getSSLSocketFactory()));
        httpsURLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
        httpsURLConnection.setRequestMethod(method);
        httpsURLConnection.setUseCaches(false);
        return httpsURLConnection;
    }

    /**
     * Puts the first ETag header value, if any, into the bundle under "etag". It records result 0
     * in the media log and sets the success flag before notifying the callback, so isUploadSuccess
     * is already true when onProcessSuccess runs.
     */
    private void getUpLoadHeaderField(HttpsURLConnection httpsURLConnection, int responseCode) {
        Bundle bundle = new Bundle();
        if (!(httpsURLConnection.getHeaderFields() == null || httpsURLConnection.getHeaderFields().get("ETag") == null || httpsURLConnection.getHeaderFields().get("ETag").size() <= 0)) {
            bundle.putString(UPLOAD_FILE_ETAG, httpsURLConnection.getHeaderFields().get("ETag").get(0));
        }
        MediaLogManager.setLogResult(this.mediaLogData, this.isThumb, responseCode, 0);
        this.isUploadSuccess = true;
        UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
        if (uploadProcessCallBack != null) {
            uploadProcessCallBack.onProcessSuccess(responseCode, bundle);
        }
    }

    /**
     * Below the third attempt it only waits 2 seconds and returns so the loop can retry. At
     * retryCount 3 it logs result 1 and calls onProcessFailure, so the callback hears of failure
     * at most once per upload. uploadFile passes MAX_RETRY_TIME when interrupted so that failure
     * is reported immediately without waiting.
     */
    private void onUploadFileFailure(int statusCode, int retryCount) {
        Log.i("HttpUploaderTask", "onUploadFileFailure");
        if (retryCount < MAX_RETRY_TIME) {
            Log.i(TAG, "onUploadFileFailure retrying " + retryCount + " wait 2 seconds");
            try {
                Thread.sleep(2000);
                Log.i(TAG, "onUploadFileFailure wait finish");
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and ignored; the next attempt starts at once.
                Log.e(TAG, "onUploadFileFailure sleep exception");
            }
        } else {
            MediaLogManager.setLogResult(this.mediaLogData, this.isThumb, statusCode, 1);
            UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
            if (uploadProcessCallBack != null) {
                uploadProcessCallBack.onProcessFailure(statusCode, null);
            }
        }
    }

    /**
     * Turns bytes into an integer percentage and fires onProcessProgress only when it rises, which
     * limits callbacks to about one per percent. Above 100 bytes it divides by totalLength/100
     * instead of multiplying uploadedLength by 100; for total 1050 and uploaded 525, 525 / 10 =
     * 52. For total 50 and uploaded 25, 25*100/50 = 50. A non-positive total gives 0, so no
     * progress is ever reported.
     */
    private int reportUploadProcess(long totalLength, long uploadedLength, int lastPercentage) {
        int percentage;
        if (totalLength > 100) {
            percentage = (int) (uploadedLength / (totalLength / 100));
        } else if (totalLength <= 0) {
            percentage = 0;
        } else {
            percentage = (int) ((uploadedLength * 100) / totalLength);
        }
        // Returning lastPercentage keeps the caller's baseline unchanged, so the next rise is
        // measured from the last reported value.
        if (percentage <= lastPercentage) {
            return lastPercentage;
        }
        UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
        if (uploadProcessCallBack != null) {
            uploadProcessCallBack.onProcessProgress(totalLength, uploadedLength);
        }
        return percentage;
    }

    /**
     * Custom headers are applied last, so an entry in the entity's map replaces the Charset header
     * or any earlier property with the same key.
     */
    private void setConnection(HttpsURLConnection httpsURLConnection, OutputFileInfoEntity outputFileInfoEntity) throws ProtocolException {
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setUseCaches(false);
        httpsURLConnection.setFixedLengthStreamingMode(this.mEncryptLength);
        httpsURLConnection.setRequestProperty("Charset", "UTF-8");
        if (outputFileInfoEntity.getHeaders() != null) {
            setHeader(httpsURLConnection, outputFileInfoEntity.getHeaders());
        }
    }

    private void setHeader(HttpsURLConnection httpsURLConnection, Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                httpsURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Counter i runs 1 to 3 because of the pre-increment; each failing path calls
     * onUploadFileFailure with it, and the third failure ends the loop after the failure callback.
     */
    private void uploadFile(String url, File uploadFile, OutputFileInfoEntity outputFileInfoEntity) {
        HttpsURLConnection httpsURLConnection = null;
        BufferedOutputStream bufferedOutputStream = null;
        int i = 0;
        while (++i <= MAX_RETRY_TIME) {
            // Checked before each attempt so an interrupt set during the retry wait stops further
            // attempts.
            if (shouldBeInterrupt()) {
                onUploadFileFailure(-1, MAX_RETRY_TIME);
                return;
            }
            try {
                httpsURLConnection = getHttpsUrlConnection(url, METHOD_PUT);
                if (httpsURLConnection == null) {
                    Log.e(TAG, "Get connection fail. retry  " + i);
                    onUploadFileFailure(-1, i);
                    // onUploadFileFailure has already done the wait for this attempt, so continue
                    // goes straight to the next one.
                    continue;
                }
                setConnection(httpsURLConnection, outputFileInfoEntity);
                httpsURLConnection.connect();
                bufferedOutputStream = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                writeFile(uploadFile, bufferedOutputStream);
                int responseCode = httpsURLConnection.getResponseCode();
                // An interrupt noticed after writing turns even a 200 into a failed attempt; in
                // that case writeFile may also have stopped partway through the file.
                if (!shouldBeInterrupt() && responseCode == 200) {
                    getUpLoadHeaderField(httpsURLConnection, responseCode);
                    return;
                }
                Log.i(TAG, "uploadFile failed, responseCode " + responseCode + " isInterrupted=" + this.isInterrupted);
                onUploadFileFailure(responseCode, i);
            } catch (IOException e) {
                Log.e(TAG, "uploadFile IOException happenning. url = " + MoreStrings.maskUrl(url) + ", message = " + MoreStrings.maskUrl(e.getMessage()));
                onUploadFileFailure(-1, i);
            } catch (IllegalStateException e) {
                Log.e(TAG, "uploadFile IllegalStateException happenning. url = " + MoreStrings.maskUrl(url) + ", message = " + MoreStrings.maskUrl(e.getMessage()));
                onUploadFileFailure(-1, i);
            } finally {
                // Runs on every attempt, including the successful return, so each connection is
                // disconnected before the next attempt or exit.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "uploadFile IOException when close");
                    }
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * Copies the file in 1 KB chunks, reporting progress against the file's own length rather than
     * mEncryptLength. The copy stops early once shouldBeInterrupt turns true. The finally block
     * closes both the file and the request body stream, which ends the body before uploadFile
     * reads the response code.
     */
    private void writeFile(File sourceFile, BufferedOutputStream bufferedOutputStream) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            long length = sourceFile.length();
            byte[] buffer = new byte[1024];
            long written = 0;
            int read = fileInputStream.read(buffer);
            int percentage = 0;
            while (read != -1 && !shouldBeInterrupt()) {
                bufferedOutputStream.write(buffer, 0, read);
                written += (long) read;
                percentage = reportUploadProcess(length, written, percentage);
                read = fileInputStream.read(buffer);
            }
            bufferedOutputStream.flush();
        } finally {
            closeStreamSafe(fileInputStream);
            closeStreamSafe(bufferedOutputStream);
        }
    }

    public boolean isInterrupted() {
        return this.isInterrupted;
    }

    /**
     * True only after a successful upload; stays false after failures or an interrupt.
     */
    public boolean isUploadSuccess() {
        return this.isUploadSuccess;
    }

    /**
     * Reports failure with status -1 and no bundle without opening any connection.
     */
    @Override
    public void processBlock() {
        UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
        if (uploadProcessCallBack != null) {
            uploadProcessCallBack.onProcessFailure(-1, null);
        }
    }

    /**
     * An empty URL or a missing file fails at once with -1, without a media log entry and without
     * retries. setMediaLogData and setThumb are read here and later, so they apply only if set
     * before the task runs.
     */
    @Override
    public void runInBackground() {
        if (TextUtils.isEmpty(this.resUrl)) {
            Log.e(TAG, "resource URL is empty.");
            UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
            if (uploadProcessCallBack != null) {
                uploadProcessCallBack.onProcessFailure(-1, null);
                return;
            }
            return;
        }
        File resFile = this.file;
        if (resFile == null || !resFile.exists()) {
            Log.e(TAG, "resource file is not exits.");
            UploadProcessCallBack uploadProcessCallBack = this.uploadCallback;
            if (uploadProcessCallBack != null) {
                uploadProcessCallBack.onProcessFailure(-1, null);
                return;
            }
            return;
        }
        MediaLogManager.setLogStart(this.mediaLogData, this.isThumb, 1);
        uploadFile(this.resUrl, this.file, this.uploadFileInfo);
    }

    public void setEncryptLength(long encryptLength) {
        this.mEncryptLength = encryptLength;
    }

    /**
     * Takes effect at the next check: before an attempt, after each 1 KB chunk, or before the
     * response is accepted.
     */
    public void setInterrupted(boolean isInterrupted) {
        this.isInterrupted = isInterrupted;
    }

    public void setMediaLogData(IMediaLogInterface mediaLogData) {
        this.mediaLogData = mediaLogData;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    /**
     * Combines the base class's own stop condition with this task's flag; every interrupt check in
     * this class goes through here.
     */
    @Override // com.huawei.caas.messages.engine.common.RunnableWithPriority
    public boolean shouldBeInterrupt() {
        return super.shouldBeInterrupt() || this.isInterrupted;
    }

    /**
     * The URL and file path pass through MoreStrings.toSafeString, while uploadFileInfo uses its
     * own toString.
     */
    @Override // java.lang.Object
    public String toString() {
        return "HttpUploaderTask{, resUrl = " + MoreStrings.toSafeString(this.resUrl) + ", isInterrupted = " + this.isInterrupted + ", uploadFileInfo = " + this.uploadFileInfo + ", file = " + MoreStrings.toSafeString(String.valueOf(this.file)) + "}";
    }
}
