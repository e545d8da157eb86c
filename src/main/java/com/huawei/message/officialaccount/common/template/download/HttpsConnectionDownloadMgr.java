/*
 * Downloads a template file over HTTPS, buffers it in memory and writes it under the app's
 * external files directory, reporting the outcome through ResDownloadStatusListener.
 * getTemplateFiles opens the connection, reads the body with handleStream and resolves and checks
 * the target path with fileTemplatePath. It then creates the file through getFile and
 * createParentFile and records the path with SharedPreferencesHelper under the file name; close()
 * releases the streams in every case. The call blocks on network and disk on the calling thread,
 * so it must not run on the Android main thread.
 */
package com.huawei.message.officialaccount.common.template.download;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;

public class HttpsConnectionDownloadMgr {
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_SUCCESS = 0;
    private static final int CONNECTION_TIME_OUT = 5000;
    private static final int RESPONSE_OK = 200;
    private static final int TOO_MANY = 1024;
    private static final int NO_MORE_DATA = -1;
    /**
     * Size limit of 100 * 1024 * 1024 = 104857600 bytes, checked by handleStream.
     */
    private static final int TOO_BIG = 100 * 1024 * 1024;
    private static final String TAG = HttpsConnectionDownloadMgr.class.getSimpleName();

    /**
     *  get instance
     *
     * @return HttpsConnectionDownloadMgr
     */
    public static HttpsConnectionDownloadMgr getInstance() {
        return HttpsConnectionDownloadMgr.ResourceDownloadMgrSingleton.sInstance;
    }

    /**
     * ResourceDownloadMgrSingleton
     *
     */
    public static class ResourceDownloadMgrSingleton {
        static HttpsConnectionDownloadMgr sInstance = new HttpsConnectionDownloadMgr();
    }

    /**
     * Each stream is closed in its own try, so a failure on one does not leave the others open.
     * Streams that are still null because the download stopped early are skipped.
     */
    private void close(InputStream is, ByteArrayOutputStream os, FileOutputStream fos) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "InputStream close stream IOException");
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "ByteArrayOutputStream close stream IOException");
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "ByteArrayOutputStream close stream IOException");
            }
        }
    }

    private void createParentFile(File newFile) throws IOException {
        File parentFile = newFile.getParentFile();
        // mkdirs returns false both when the directories already exist and when they cannot be
        // made, and either case only skips the log; a parent that is still missing then surfaces
        // from createNewFile as an IOException.
        if (parentFile != null && parentFile.mkdirs()) {
            LogUtils.info(TAG, "parentFile mkdirs success");
        }
        if (!newFile.createNewFile()) {
            LogUtils.info(TAG, "createNewFile fail");
        }
    }

    private String fileTemplatePath(String entryName, String templateDirPath) throws IOException {
        File file = new File(templateDirPath, entryName);
        String filePath = file.getCanonicalPath();
        String templaDirPath = new File(templateDirPath).getCanonicalPath();
        // Canonical paths resolve "..", so an entry such as "../x/../x" under /ext/t becomes
        // /ext/x and is rejected. The appended separator also stops a sibling such as /ext/t2 from
        // matching /ext/t. The IllegalStateException is caught in getTemplateFiles and reported as
        // STATUS_FAIL.
        if (!filePath.startsWith(templaDirPath + File.separator)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return filePath;
    }

    @NotNull
    private File getFile(String filePath) throws IOException {
        File newFile = new File(filePath);
        // An existing file is reused as it is, and the FileOutputStream opened later truncates it
        // before writing.
        if (!newFile.exists()) {
            createParentFile(newFile);
        }
        return newFile;
    }

    private void handleStream(InputStream is, ByteArrayOutputStream os, byte[] byteName) throws IOException {
        int sumRead = 0;
        int read = 0;
        // Stops at end of stream or once the running total reaches TOO_BIG, and the bytes read so
        // far stay in os either way. Because the check runs before each read of up to 1024 bytes,
        // the total can end slightly above the limit, and that is the case the log below detects.
        while (sumRead < TOO_BIG && (read = is.read(byteName)) != NO_MORE_DATA) {
            sumRead += read;
            os.write(byteName, 0, read);
        }
        if (sumRead > TOO_BIG) {
            LogUtils.error(TAG, "File being js template is too big");
        }
    }

    /**
     * get templete files
     *
     * @param urlParam url
     * @param fileName file name
     * @param absolutePath absolute path
     * @param resDownloadStatusListener resDownloadStatusListener
     */
    public void getTemplateFiles(String urlParam, String fileName, String absolutePath,
                                 final ResDownloadStatusListener resDownloadStatusListener) {
        LogUtils.info(TAG, "start download js template");
        if (TextUtils.isEmpty(urlParam)
                || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(absolutePath)) {
            LogUtils.error(TAG, "getTemplateFiles, params is empty");
            return;
        }
        InputStream is = null;
        ByteArrayOutputStream os = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlParam);
            HttpsURLConnection conn;
            URLConnection urlConnection = url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                conn = (HttpsURLConnection) urlConnection;
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Any other status is handed to the listener as the raw HTTP code, for example
                // 404, which the listener must tell apart from STATUS_FAIL and STATUS_SUCCESS.
                if (conn.getResponseCode() == RESPONSE_OK) {
                    is = conn.getInputStream();
                } else {
                    LogUtils.error(TAG, "conn.getResponseCode():" + conn.getResponseCode());
                    resDownloadStatusListener.onResDownloadStatus(conn.getResponseCode());
                    return;
                }
            } else {
                // only https connections are downloaded
                return;
            }
            byte[] byteName = new byte[TOO_MANY];
            os = new ByteArrayOutputStream();
            handleStream(is, os, byteName);
            byte[] data = os.toByteArray();
            // The target path is the external files dir plus fileName, and then fileName again,
            // giving dir/name/name. getExternalFilesDir can return null, which is reported as failure.
            File externalDir = AppHolder.getInstance().getContext().getExternalFilesDir(absolutePath);
            if (externalDir == null) {
                LogUtils.error(TAG, "external files dir is null");
                resDownloadStatusListener.onResDownloadStatus(STATUS_FAIL);
                return;
            }
            String templateDirPath = externalDir.getCanonicalPath();
            String filePath = fileTemplatePath(fileName + File.separator + fileName, templateDirPath);
            File newFile = getFile(filePath);
            fos = new FileOutputStream(newFile);
            fos.write(data);
            fos.flush();
            // The stored value is the checked canonical path, keyed by the bare fileName, so later
            // readers look it up by that name.
            SharedPreferencesHelper.putFastView(AppHolder.getInstance().getContext(), fileName, filePath);
            // Reported only after the write and flush succeed; an IOException from either reaches
            // the catch below and reports STATUS_FAIL instead.
            resDownloadStatusListener.onResDownloadStatus(STATUS_SUCCESS);
            LogUtils.info(TAG, "js template file download success, js template size=" + data.length);
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException");
            resDownloadStatusListener.onResDownloadStatus(STATUS_FAIL);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "get js template Files IllegalStateException");
            resDownloadStatusListener.onResDownloadStatus(STATUS_FAIL);
        } finally {
            close(is,os,fos);
        }
    }

    /**
     * Listener for the download result status
     */
    public interface ResDownloadStatusListener {
        void onResDownloadStatus(int status);
    }
}
