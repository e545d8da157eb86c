/*
 * Prepares and finishes file downloads into a caller-chosen storage directory. Before a download,
 * buildFilePath makes a random temp .jpg path in that directory, turns it into a FileProvider
 * content URI, grants the com.huawei.hwid package read and write access to it and puts that URI
 * into the request. Afterwards, responseDownloadResult takes the plain path buildFilePath
 * returned, and on success renames the temp file to the name the response carries in its file URI
 * field, reporting a content URI for the renamed file through the callback. Renamed targets are
 * checked to stay in the temp file's directory, and invalid cases share one failure response.
 */
package com.huawei.hms.support.api.imclient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.module.request.IMDownloadFileReq;
import com.huawei.hms.support.api.imclient.module.response.IMDownloadFileResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.imstore.util.SecureRandomFactory;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件下载助手
 *
 */
public final class DownloadFileHelper {
    private static final String TAG = "DownloadFileHelper";

    /**
     * 文件路径非法错误码
     */
    private static final int ERROR_FILE_URI_INVALID_ID = 907134010;

    /**
     * 文件路径非法错误信息
     */
    private static final String ERROR_FILE_URI_INVALID = "file uri unValid";

    /**
     * 文件provider常量
     */
    private static final String SUFFIX_FILE_PROVIDER = ".fileprovider";

    /**
     * 模板
     */
    private static final String FORMAT_TEMP_JPG = "%stemp%d.jpg";

    /**
     * hms的包名
     */
    private static final String PACKAGE_HUAWEI_ID = "com.huawei.hwid";

    /**
     * 下载的状态码成功
     */
    private static final int DOWNLOAD_SUCCESS = 0;

    /**
     * 下载的状态码失败
     */
    private static final int DOWNLOAD_FAILED = -1;

    private DownloadFileHelper() {
    }

    /**
     * 构建文件路径非法响应
     *
     * @return IMDownloadFileResp
     */
    public static IMDownloadFileResp buildFileInvalidRsp() {
        // Failure response with result -1 and the invalid-path code and message; returned by
        // replaceFile and available to callers that reject a path themselves.
        IMDownloadFileResp rsp = new IMDownloadFileResp();
        rsp.setResultCode(DOWNLOAD_FAILED);
        rsp.setErrorCode(ERROR_FILE_URI_INVALID_ID);
        rsp.setErrorMessage(ERROR_FILE_URI_INVALID);
        return rsp;
    }

    /**
     * 构建下载文件路径并将路径赋值给请求
     *
     * @param req     下载请求
     * @param context 上下文对象
     * @return 下载文件路径
     * @throws ApiException 异常
     */
    public static String buildFilePath(IMDownloadFileReq req, Context context) throws ApiException {
        // An empty storage path skips all preparation: the request's file path stays unset and the
        // same empty value is returned, which later makes responseDownloadResult report success
        // with an empty URI.
        String filePath = req.getStoragePath();
        if (!TextUtils.isEmpty(filePath)) {
            File dirFile = new File(filePath);
            // The storage path must already be an existing directory; otherwise the call fails
            // with Status.FAILURE before any URI is granted.
            if (!dirFile.isDirectory()) {
                throw new ApiException(Status.FAILURE);
            }

            // Appends a separator only when missing, then a random long, so "/x/files" becomes
            // something like "/x/files/temp123.jpg"; the long may be negative, as in
            // "temp-45.jpg".
            filePath = String.format(Locale.getDefault(),
                FORMAT_TEMP_JPG,
                filePath.endsWith(File.separator) ? filePath : filePath + File.separator,
                SecureRandomFactory.getSecureRandom().nextLong());
            File tempFile = new File(filePath);
            // The authority is the app's package name plus ".fileprovider", so the app must
            // declare a FileProvider with that authority whose paths cover the storage directory,
            // or FileProvider rejects the file.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + SUFFIX_FILE_PROVIDER, tempFile);
            context.grantUriPermission(PACKAGE_HUAWEI_ID, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The request carries the content URI, while the caller keeps the returned plain path
            // for responseDownloadResult.
            req.setFilePath(uri.toString());
        }
        return filePath;
    }

    private static IMDownloadFileResp buildSuccessRsp(String fileUri) {
        IMDownloadFileResp rsp = new IMDownloadFileResp();
        rsp.setResultCode(DOWNLOAD_SUCCESS);
        rsp.setFileUri(fileUri);
        return rsp;
    }

    /**
     * Does nothing for an empty path or a missing file; a failed delete is only logged and does
     * not stop the caller.
     */
    private static void delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.delete()) {
                HMSLog.d(TAG, "Failed to delete file.");
            }
        }
    }

    /**
     * Returns everything before the last "/", or "" when there is none or it is the first
     * character, so "/a/b/c.jpg" gives "/a/b" and "/c.jpg" gives "".
     */
    private static String getFileDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf("/");
        if (index <= 0) {
            return "";
        }
        return filePath.substring(0, index);
    }

    /**
     * Returns true, meaning reject, when canonicalisation fails or when the new file's directory
     * is not the temp file's directory or below it. For temp "/a/b/temp1.jpg", "../c/x.jpg"
     * resolves to "/a/c/x.jpg" and is rejected because "/a/c/" does not start with "/a/b/", while
     * "sub/x.jpg" gives "/a/b/sub/" and is accepted.
     */
    private static boolean isPathTraversed(String cacheDir, String newPath) {
        File cacheDirFile = new File(cacheDir);
        File newPathFile = new File(newPath);
        String cache;
        String target;
        try {
            cache = cacheDirFile.getCanonicalPath();
            target = newPathFile.getCanonicalPath();
        } catch (IOException e) {
            return true;
        }
        // compare whole directory names so a sibling directory sharing a prefix is not accepted
        return !(getFileDir(target) + File.separator).startsWith(getFileDir(cache) + File.separator);
    }

    /**
     * Swaps the temp file's name for fileName and reports either the renamed file's content URI or
     * the invalid-path response through the callback, exactly once on every path.
     */
    private static void replaceFile(Callback<IMDownloadFileResp> callback, String filePath, String fileName,
        Context context) {
        String newPath = replaceFileName(filePath, fileName);
        if (TextUtils.isEmpty(newPath) || isPathTraversed(filePath, newPath)) {
            callback.onResult(buildFileInvalidRsp());
            return;
        }
        File tempFile = new File(filePath);
        // Removes any existing file with the target name first, so a download with a repeated name
        // replaces the earlier file.
        delete(newPath);

        File newFile = new File(newPath);
        // On a failed rename the callback gets the invalid-path response and the temp file keeps
        // its random name.
        if (!tempFile.renameTo(newFile)) {
            callback.onResult(buildFileInvalidRsp());
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + SUFFIX_FILE_PROVIDER, newFile);
        callback.onResult(buildSuccessRsp(uri.toString()));
    }

    /**
     * Keeps the directory part including its trailing separator and appends fileName, so
     * "/a/b/temp5.jpg" with "pic.png" gives "/a/b/pic.png". Empty input, or a separator only at
     * position 0, returns "", which replaceFile treats as invalid.
     */
    private static String replaceFileName(String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return "";
        }

        int index = filePath.lastIndexOf(File.separator);
        if (index <= 0) {
            return "";
        }

        return filePath.substring(0, index + 1) + fileName;
    }

    /**
     * 处理返回结果
     *
     * @param callback 回调结果
     * @param filePath 文件存储路径
     * @param response 响应
     * @param context  上下文
     */
    public static void responseDownloadResult(Callback<IMDownloadFileResp> callback, String filePath,
        IMDownloadFileResp response, Context context) {
        // Only result code 0 counts as success; any other response is handed to the callback
        // unchanged.
        if (response.getResultCode() == DOWNLOAD_SUCCESS) {
            if (TextUtils.isEmpty(filePath)) {
                callback.onResult(buildSuccessRsp(""));
            } else {
                // The response's file URI is used as the new file name, and filePath must be the
                // value buildFilePath returned for the same request.
                replaceFile(callback, filePath, response.getFileUri(), context);
            }
        } else {
            callback.onResult(response);
        }
    }
}
