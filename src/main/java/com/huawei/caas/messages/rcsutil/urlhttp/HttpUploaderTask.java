/*
 * Uploads one local file to an HTTPS URL with a PUT request on whatever thread runs it, and
 * reports the outcome through an UploadProcessCallBack. run checks the URL and the file.
 * uploadFile then opens and configures the connection, copies headers from the
 * OutputFileInfoEntity, streams the file in chunks through writeFile, and turns the HTTP status
 * into a success or failure callback. Progress goes out from reportUploadProcess only when the
 * whole-number percentage rises. The volatile isInterrupted flag can be set from another thread:
 * it stops the copy loop and makes the result a failure. setEncryptLength must be called before
 * run, because its value fixes the request body length.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUploaderTask implements Runnable {
    /**
     * Number of bytes read from the file and written to the request body on each loop pass.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Connect timeout in milliseconds; only the connect phase is bounded here, since no read
     * timeout is set.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;

    /**
     * Status passed to onProcessFailure when there is no HTTP status: empty URL, missing file,
     * non-HTTPS URL, or a caught exception.
     */
    private static final int DEFAULT_STATUS_CODE = -1;

    private static final int INVALID_LENGTH = -1;

    private static final String METHOD_PUT = "PUT";

    // 百分比,上报进度
    private static final int PERCENNTAGE = 100;

    private static final String TAG = "HttpUploaderTask";

    /**
     * Body length declared to the server through fixed-length streaming; it stays 0 unless
     * setEncryptLength is called before run.
     */
    private long mEncryptLength;

    private File file;

    /**
     * Volatile so that a setInterrupted call from another thread is seen by the copy loop and by
     * the final status check.
     */
    private volatile boolean isInterrupted;

    private OutputFileInfoEntity uploadFileInfo;

    private String resUrl;

    private UploadProcessCallBack uploadCallback;

    /**
     * HttpUploaderTask结构体
     *
     * @param resUrl 资源URL
     * @param file 文件
     * @param uploadFileInfo 文件传送信息
     * @param uploadCallback 传送回调
     */
    public HttpUploaderTask(String resUrl, File file, OutputFileInfoEntity uploadFileInfo,
        UploadProcessCallBack uploadCallback) {
        this.resUrl = resUrl;
        this.file = file;
        this.uploadFileInfo = uploadFileInfo;
        this.uploadCallback = uploadCallback;
        isInterrupted = false;
    }

    /**
     * 运行线程
     */
    @Override
    public void run() {
        // Validation failures report DEFAULT_STATUS_CODE and never open a connection.
        if (TextUtils.isEmpty(resUrl)) {
            HwLogUtil.e(TAG, "resource URL is empty.");
            if (uploadCallback != null) {
                uploadCallback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return;
        }
        if (file == null || !file.exists()) {
            HwLogUtil.e(TAG, "resource file is not exits.");
            if (uploadCallback != null) {
                uploadCallback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return;
        }

        uploadFile(resUrl, file, uploadFileInfo);
    }

    /**
     * uploadFileInfo must be non-null, because its headers are read without a null check. Exactly
     * one of onProcessSuccess or onProcessFailure fires, including when the connection is not
     * HTTPS.
     */
    private void uploadFile(String resUrl, File file, OutputFileInfoEntity uploadFileInfo) {
        HttpsURLConnection connection = null;
        BufferedOutputStream outputStream = null;
        try {
            connection = getHttpsUrlConnection(resUrl, METHOD_PUT);
            // A non-HTTPS URL is reported as a failure with DEFAULT_STATUS_CODE.
            if (connection == null) {
                onUploadFileFailure(DEFAULT_STATUS_CODE);
                return;
            }

            // Must run before connect, because HttpURLConnection rejects these settings with
            // IllegalStateException once connected, and that exception is caught below as a
            // failure.
            setConnection(connection);
            if (uploadFileInfo.getHeaders() != null) {
                setHeader(connection, uploadFileInfo.getHeaders());
            }
            HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "uploadFile file: %s, file name: %s",
                    MoreStrings.toSafeString(file.getCanonicalPath()),
                    MoreStrings.toSafeString(file.getName())));
            connection.connect();
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            writeFile(file, outputStream);
            HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "uploadFile response is current time: %d",
                    System.currentTimeMillis()));
            // The response code is read even after an interrupt, so the failure callback carries
            // the server's status rather than DEFAULT_STATUS_CODE.
            int responseCode = connection.getResponseCode();
            if (isInterrupted || responseCode != HttpURLConnection.HTTP_OK) {
                HwLogUtil.d(TAG, String
                        .format(Locale.ROOT, "uploadFile failed, url is: %s, isInterrupted: %b",
                            MoreStrings.toSafeString(resUrl), isInterrupted));

                onUploadFileFailure(responseCode);
            } else {
                HwLogUtil.d(TAG, String
                        .format(Locale.ROOT, "uploadFile response after is current time: %d",
                            System.currentTimeMillis()));
                // Unlike onUploadFileFailure, this calls the callback without a null check, so a
                // successful upload requires a non-null callback.
                uploadCallback.onProcessSuccess(responseCode);
            }
        } catch (IOException exp) {
            // Covers a malformed URL, connect or write errors and an unreadable response; all of
            // them end in DEFAULT_STATUS_CODE.
            HwLogUtil.e(TAG, "uploadFile IOException happenning");
            onUploadFileFailure(DEFAULT_STATUS_CODE);
        } catch (IllegalStateException exp) {
            HwLogUtil.e(TAG, "uploadFile IllegalStateException happenning.");
            onUploadFileFailure(DEFAULT_STATUS_CODE);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exp) {
                    HwLogUtil.e(TAG, "uploadFile IOException when close");
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null-safe path to onProcessFailure, used by every failure branch inside uploadFile.
     */
    private void onUploadFileFailure(int code) {
        HwLogUtil.i(TAG, "onUploadFileFailure");
        if (uploadCallback != null) {
            uploadCallback.onProcessFailure(code);
        }
    }

    /**
     * Copies the file into the request body until end of file or an interrupt, then flushes. Both
     * streams are closed in finally, so the body is finished before uploadFile asks for the
     * response code.
     */
    private void writeFile(File file, BufferedOutputStream outputStream) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // available() supplies the byte count used as the 100 percent mark for progress; this
            // count and the running counters are ints.
            int size = fileInputStream.available();
            int percent = 0;
            int uploadedSize = 0;
            int length = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            length = fileInputStream.read(buffer);
            // An interrupt ends the loop early but still falls through to flush, and uploadFile
            // then decides on failure.
            while (length != -1 && !isInterrupted) {
                outputStream.write(buffer, 0, length);
                uploadedSize += length;
                percent = reportUploadProcess(size, uploadedSize, percent);
                length = fileInputStream.read(buffer);
            }
            outputStream.flush();
        } finally {
            closeStreamSafe(fileInputStream);
            closeStreamSafe(outputStream);
        }
    }

    private void closeStreamSafe(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException exp) {
            HwLogUtil.e(TAG, "close stream failed.");
        }
    }

    /**
     * uploadSize is the total size, percent is the bytes sent so far, and percnt is the last
     * reported percentage. Totals above 100 divide by total/100: with total 2048 and 1024 sent,
     * 1024 / 20 = 51, which is above 0, so progress fires and 51 is returned. Smaller totals use
     * sent*100/total, so 50 of 50 gives 100. A zero total never reports.
     */
    private int reportUploadProcess(int uploadSize, int percent, int percnt) {
        int tals = 0;
        if (uploadSize > PERCENNTAGE) {
            tals = percent / (uploadSize / PERCENNTAGE);
        } else if (uploadSize > 0) {
            tals = percent * PERCENNTAGE / uploadSize;
        }
        if (tals > percnt) {
            percnt = tals;
            // The callback receives the total and the byte count, not the computed percentage.
            uploadCallback.onProcessProgress(uploadSize, percent);
        }
        return percnt;
    }

    /**
     * Returns null when the URL yields a non-HTTPS connection, for example http, and uploadFile
     * treats that as a failure. A malformed URL or an invalid method throws IOException instead.
     */
    private HttpsURLConnection getHttpsUrlConnection(String urlstr, String method)
        throws IOException {
        URL url = new URL(urlstr);
        HttpsURLConnection connection = null;
        URLConnection urlConnection = url.openConnection();
        if (!(urlConnection instanceof HttpsURLConnection)) {
            HwLogUtil.e(TAG, "getHttpsUrlConnection: error in downcasting");
            return null;
        }
        try {
            connection = (HttpsURLConnection) urlConnection;
        } catch (ClassCastException e) {
            HwLogUtil.e(TAG, "getHttpsUrlConnection: wrong type");
            return null;
        }
        connection.setConnectTimeout(CONNECTION_TIME_OUT);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        return connection;
    }

    private void setConnection(HttpsURLConnection connection) throws ProtocolException {
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // Declares mEncryptLength as the exact body size, so the connection streams the body
        // instead of buffering it to measure its length.
        connection.setFixedLengthStreamingMode(mEncryptLength);
        connection.setRequestProperty("Charset", "UTF-8");
    }

    /**
     * Each map entry becomes a request property and replaces any earlier value under the same key,
     * such as Charset.
     */
    private void setHeader(HttpsURLConnection connection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    /**
     * Can be called from another thread while run is active; the copy loop checks the flag between
     * chunks.
     */
    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    /**
     * Must be called before run, because setConnection uses this value as the fixed streaming
     * length.
     */
    public void setEncryptLength(long encryptLength) {
        this.mEncryptLength = encryptLength;
    }

    @Override
    public String toString() {
        // Dereferences file, so it requires a non-null file; the URL and the file path go through
        // MoreStrings.toSafeString.
        final StringBuilder sb = new StringBuilder("HttpUploaderTask{");
        sb.append("resUrl = ").append(MoreStrings.toSafeString(resUrl));
        sb.append(", uploadFileInfo = ").append(uploadFileInfo);
        sb.append(", isInterrupted = ").append(isInterrupted);
        sb.append(", file = ").append(MoreStrings.toSafeString(file.toString()));
        sb.append('}');
        return sb.toString();
    }
}
