/*
 * Runnable that downloads one encrypted media resource over HTTPS, decrypts it into a local path
 * and reports the outcome through an IDownloadProcessCallback. run checks the URL, downloadFile
 * checks the target path, opens and configures the connection, then doWriteFile streams the body
 * into a temporary encrypted file whose path is made in the constructor, reporting progress as it
 * goes. AesUtils.decryptFile then writes the plain file from that temporary copy with the task's
 * key, and both success and failure handlers delete the temporary file. Another thread may call
 * setInterrupted to stop the copy loop, which then ends as a failure.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.AesUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloaderTask implements Runnable {
    private static final String TAG = "HttpDownloaderTask";
    private static final int RESPONSE_OK = 200;
    /**
     * Five minutes in milliseconds, used for both the connect and the read timeout.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 60 * 1000;
    private static final long INVALID_ID = -1;
    private static final int DOWNLOAD_BUFFER_SIZE = 8 * 1024;
    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;
    private static final int DOWNLOAD_BYTES_QUEUE_LENGTH = 16 * 1024;
    private static final int PERCENNTAGE = 100;
    private static final int END_OF_FILE = -1;
    /**
     * Equals -200; reported when no HTTP status was obtained, such as a non-HTTPS connection or an
     * exception before the response code is read.
     */
    private static final int PROCESS_ERROR_STATUS_CODE = -1 * RESPONSE_OK;
    private static final String HTTP_CHARSET = "Charset";

    private static final String HTTP_GET = "GET";
    private static final String HTTP_ENCODE_UTF8 = "UTF-8";
    private static final int DEFAULT_STATUS_CODE = -1;

    private String resUrl;
    private String file;
    /**
     * Temporary path holding the still-encrypted download; deleted by onDownloadSuccess and
     * onDownloadFailure.
     */
    private String downloadEncryptFile = null;

    /**
     * volatile so a change made by setInterrupted on another thread is seen by the copy loop in
     * doWriteFile.
     */
    private volatile boolean isInterrupted;
    private IDownloadProcessCallback callback;

    private int contentIndex;
    private String aesKey;

    public HttpDownloaderTask(String url, String aesKey, int contentIndex, String localPath,
        Context mContext, IDownloadProcessCallback cb) {
        resUrl = url;
        file = localPath;
        callback = cb;
        isInterrupted = false;
        this.aesKey = aesKey;
        this.contentIndex = contentIndex;
        downloadEncryptFile = FileUtils.createCryptFilePath(mContext);
    }

    @Override
    public void run() {
        HwLogUtil.i(TAG, "HttpDownloaderTask begin");
        if (TextUtils.isEmpty(resUrl)) {
            HwLogUtil.e(TAG, "resource URL is empty.");
            if (callback != null) {
                callback.onProcessFailure(DEFAULT_STATUS_CODE);
            }

            return;
        }

        // After this point every outcome ends in exactly one callback, including when the
        // connection is not HTTPS, which reports a failure.
        downloadFile();
    }

    private void downloadFile() {
        if (!isFileValid()) {
            return;
        }
        HttpsURLConnection conn = null;
        FileOutputStream outPutFile = null;
        // Starts at -200 and keeps that value until getResponseCode succeeds.
        int resultCode = PROCESS_ERROR_STATUS_CODE;
        try {
            URL url = new URL(resUrl);
            URLConnection urlConnection = url.openConnection();
            if (!(urlConnection instanceof HttpsURLConnection)) {
                HwLogUtil.e(TAG, "downloadFile: error in downcasting");
                onDownloadFailure(resultCode);
                return;
            }
            conn = (HttpsURLConnection) urlConnection;
            setConnect(conn);
            resultCode = conn.getResponseCode();

            // The temporary file is opened even for a non-200 status; it is then closed in finally
            // and deleted by onDownloadFailure.
            outPutFile = new FileOutputStream(downloadEncryptFile);
            // Decryption runs only when the status is 200 and the body was read to its end; an
            // interrupted copy falls through to the failure path with status 200.
            if (resultCode == RESPONSE_OK && doWriteFile(outPutFile, conn)) {
                if (AesUtils.decryptFile(downloadEncryptFile, file, aesKey)) {
                    onDownloadSuccess(resultCode);
                } else {
                    onDownloadFailure(resultCode);
                }
                return;
            }
            HwLogUtil.e(TAG, String.format(Locale.ROOT,
                "downloadFile getRespnseCode fail, conn.getResponseCode: %d",
                conn.getResponseCode()));
            onDownloadFailure(resultCode);
        } catch (FileNotFoundException e) {
            HwLogUtil.e(TAG, "downloadFile failed, FileNotFoundException");
            onDownloadFailure(resultCode);
        } catch (MalformedURLException e) {
            HwLogUtil.e(TAG, "downloadFile failed, MalformedURLException");
            onDownloadFailure(resultCode);
        } catch (IOException e) {
            HwLogUtil.e(TAG, "downloadFile method IOException Occurred");
            onDownloadFailure(resultCode);
        } catch (ClassCastException e) {
            HwLogUtil.e(TAG, "downloadFile method ClassCastException wrong type");
            onDownloadFailure(resultCode);
        } finally {
            // Runs after every path, including the early non-HTTPS return, closing the file stream
            // and disconnecting.
            closeStreamAndConnection(outPutFile, conn);
        }
    }

    /**
     * A null target path ends the task here with status -1, which also keeps new File(file) in
     * onDownloadFailure from receiving null.
     */
    private boolean isFileValid() {
        if (file == null) {
            HwLogUtil.e(TAG, "downloadFile fail file is null");
            if (callback != null) {
                callback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return false;
        }

        return true;
    }

    private void closeStreamAndConnection(FileOutputStream file, HttpsURLConnection conn) {
        closeStreamSafe(file);
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Exceptions are only logged here; the next call on conn in downloadFile decides whether the
     * task fails.
     */
    private void setConnect(HttpsURLConnection conn) {
        try {
            conn.setRequestMethod(HTTP_GET);
            conn.setRequestProperty(HTTP_CHARSET, HTTP_ENCODE_UTF8);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(CONNECTION_TIME_OUT);
            conn.setDoInput(true);
            conn.connect();
        } catch (ProtocolException pe) {
            HwLogUtil.e(TAG, "setConnect Wrong protocol exception");
        } catch (IOException ioe) {
            HwLogUtil.e(TAG, "setConnect Wrong IO exception");
        }
    }

    private boolean doWriteFile(FileOutputStream outPutFile, HttpsURLConnection conn)
        throws IOException {
        HwLogUtil.d(TAG, "doWriteFile");
        // try-with-resources closes both input streams; the output stream belongs to the caller
        // and is closed there.
        try (InputStream is = conn.getInputStream();
             BufferedInputStream bis = new BufferedInputStream(is)) {
            byte[] bytes = new byte[DOWNLOAD_BUFFER_SIZE];
            int pos = bis.read(bytes);
            int alreadyDownloadLength = 0;
            int downloadProcess = 0;
            // getContentLength returns -1 when the server sends no length; reportDownloadProcess
            // then computes a negative percent and never reports progress.
            int fileTotalLength = conn.getContentLength();
            while (pos != END_OF_FILE) {
                if (isInterrupted) {
                    HwLogUtil.e(TAG, "doWriteFile isInterrupted");
                    break;
                }
                outPutFile.write(bytes, DOWNLOAD_BUFFER_OFFSET_ZERO, pos);
                alreadyDownloadLength += pos;
                downloadProcess =
                    reportDownloadProcess(fileTotalLength, alreadyDownloadLength, downloadProcess);
                pos = bis.read(bytes);
            }
            // pos is -1 only when the stream ended; after an interrupt it still holds the last
            // read count, so false is returned.
            if (pos == END_OF_FILE) {
                return true;
            }
        }
        return false;
    }

    private void closeStreamSafe(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close stream failed.");
        }
    }

    private void onDownloadSuccess(int resultCode) {
        HwLogUtil.i(TAG, "onDownloadSuccess");
        FileUtils.delete(downloadEncryptFile);
        if (callback != null) {
            callback.onProcessSuccess(resultCode);
        }
    }

    private void onDownloadFailure(int resultCode) {
        HwLogUtil.i(TAG, "DownloadFileFailure");
        FileUtils.delete(downloadEncryptFile);
        // file is non-null here because isFileValid ran first; only the parent directory is
        // logged.
        File parent = new File(file).getParentFile();
        if (callback != null) {
            if (parent != null) {
                HwLogUtil.w(TAG, String.format(Locale.ROOT, "onDownloadFailure callback: %s",
                    MoreStrings.toSafeString(parent.toString())));
            }
            callback.onProcessFailure(resultCode);
        }
    }

    private int reportDownloadProcess(int fileTotalLength, int alreadyDownloadLength,
        int downloadProcess) {
        // Guards the division below; an empty body reports no progress.
        if (fileTotalLength == 0) {
            HwLogUtil.e(TAG, "onDownloadFailure callback fileTotalLength is 0");
            return 0;
        }
        int downLoadPercent = 0;
        // Worked example: a 20000-byte file gives divisor 200, so 8192 bytes read yield 40
        // percent; files of 100 bytes or less multiply first, so 50 of 50 bytes yield 100.
        if (fileTotalLength > PERCENNTAGE) {
            downLoadPercent =
                (int)alreadyDownloadLength / (int)(fileTotalLength / PERCENNTAGE);
        } else {
            downLoadPercent =
                (int)alreadyDownloadLength * PERCENNTAGE / (int)fileTotalLength;
        }
        // Progress is reported only when the whole percent rises, so callbacks come once per new
        // percent value rather than once per 8 KB chunk.
        if (downLoadPercent > downloadProcess) {
            callback.onProcessProgress(fileTotalLength, alreadyDownloadLength, contentIndex);
            downloadProcess = downLoadPercent;
        }
        return downloadProcess;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

}
