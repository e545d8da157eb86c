package com.huawei.hms.support.api.im.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.huawei.hms.support.api.im.fullsdkadapter.base.TransactionId;
import com.huawei.hms.support.log.HMSLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Objects;

/**
 * FileUtil
 */
public class FileUtil2 {
    private static final String TAG = "FileUtil";

    private static FileUtil2 INSTANCE = new FileUtil2();

    private FileUtil2() {}

    /**
     * Returns everything before the last "/", so "/a/b/c.txt" gives "/a/b". A path with no "/" or
     * only a leading one, like "/c.txt", gives "", as does null or empty input.
     */
    private String getParentPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String subPath = "";
        int index = filePath.lastIndexOf("/");
        if (index > 0) {
            subPath = filePath.substring(0, index);
        }
        return subPath;
    }

    /**
     * copy the file in file system into uri scheme block.
     *
     * @param context runtime context
     * @param srcPath source file path
     * @param desUri destination uri path
     * @return the copied file size
     */
    public long copyFileToUri(Context context, String srcPath, String desUri) {
        InputStream fis = null;
        OutputStream os = null;
        long fileSize = 0;
        // Parsed before the try so the catch block can delete the same destination on failure.
        Uri destinationUri = Uri.parse(desUri);
        try {
            fis = new FileInputStream(srcPath);
            os = openOutputStream(destinationUri, context);
            if (os != null) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                    fileSize += count;
                }
                os.flush();
            } else {
                HMSLog.i(TAG, "getOutputStream failed. uri is unusable. ");
                return 0;
            }
        } catch (IOException ex) {
            // This removes the partially written destination so no truncated copy is left behind
            // at the uri.
            context.getContentResolver().delete(destinationUri, null, null);
            fileSize = 0;
            HMSLog.w(TAG, "copy file to downloadUri error. ");
        } finally {
            closeQuietly(fis);
            closeQuietly(os);
        }

        return fileSize;
    }

    /**
     * get OutputStream by uri.
     *
     * @param uri is the local file URI
     * @param context is the runtime environment
     * @return OutputStream
     */
    public OutputStream openOutputStream(Uri uri, Context context) {
        if (uri == null) {
            HMSLog.e(TAG, "getOutputStream error. " + "the uri is null.");
            return null;
        }

        OutputStream fos = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            fos = resolver.openOutputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            HMSLog.w(TAG, "open file failed.");
        }
        return fos;
    }

    /**
     * buildTempFilePath.
     *
     * @param context is the runtime environment
     * @param fileName is the file name
     * @return path of temp file
     */
    public String buildTempFilePath(Context context, String fileName) {
        return (context.getFilesDir().getPath() + "/" + TransactionId.createTransactionId() + getLowerFileName(fileName));
    }

    public static FileUtil2 getInstance() {
        return INSTANCE;
    }

    /**
     * return a Uri of a temp file.
     * @param context runtime context
     * @param workPath working path
     * @return a uri share to third
     */
    public String getTempFileUri(Context context, String workPath) {
        String path = needsSeparator(workPath) ? workPath + File.separator : workPath;
        String tempFilePath = path + "temp.txt";
        File desFile = new File(tempFilePath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", desFile);
        return uri.toString();
    }

    /**
     * get the file extension.
     *
     * @param file File instance
     * @return name of extension get from the specified file
     */
    public String getFileExtension(File file) {
        String name = file.getName();
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0) {
            return name.substring(name.lastIndexOf(".") + 1);
        }

        return "";
    }

    /**
     * check if the path is permitted for share.
     *
     * @param context runtime context
     * @param uriPath uri path of file to share
     * @return boolean
     */
    public boolean isSharePermitPath(Context context, String uriPath) {
        if (!URLUtil.isValidUrl(uriPath)) {
            return false;
        }
        // The path is decoded before the checks, so encoded dot segments such as "%2E%2E/" are
        // caught by isUnsafePath.
        Uri uri = Uri.parse(Uri.decode(uriPath));
        String uriStr = uri.getPath();
        String inTotalPath = context.getFilesDir().getParent(); // data/data/com.xxx.yyy
        if (isUnsafePath(uriStr)) {
            return false;
        }
        // The trailing separator keeps a sibling directory that shares the prefix, like
        // "/data/data/app2", from counting as inside.
        if (needsSeparator(inTotalPath)) {
            inTotalPath = inTotalPath + File.separator;
        }

        // If canonicalising fails, this falls back to the raw parent path, so the second check
        // repeats the first instead of being skipped.
        String hmsTotalPath = inTotalPath;
        try {
            hmsTotalPath = Objects.requireNonNull(context.getFilesDir().getParentFile()).getCanonicalPath();
        } catch (IOException e) {
            HMSLog.i(TAG, "isSharePermitPath:  start ioException");
        }

        return !uriStr.startsWith(inTotalPath) && !uriStr.startsWith(hmsTotalPath);
    }

    /**
     * True when a non-null path does not end with the separator, including the empty string. Null
     * gives false.
     */
    private boolean needsSeparator(String path) {
        if (path != null && path.lastIndexOf(File.separator) != path.length() - 1) {
            return true;
        }
        return false;
    }

    private boolean isUnsafePath(String path) {
        return path == null || (path.contains("./") || path.contains(".\\"));
    }

    /**
     * Takes the part after the last "/" and lowercases it in the default locale. The result is ""
     * when there is no "/" past index 0, so "a.txt" and "/a.txt" both give "".
     */
    private String getLowerFileName(String filePath) {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        String resultName = "";
        int index = filePath.lastIndexOf("/");
        if (index > 0) {
            resultName = filePath.substring(index + 1).toLowerCase(locale);
        }

        return resultName;
    }

    /**
     * if the path is exist, return the unique path after auto rename (+ serial number).
     *
     * @param path which path need auto rename
     * @return unique path after auto rename
     */
    private String getUniquePath(String path) {
        String newPath = "";
        int index = path.lastIndexOf(".");
        if (index == -1) {
            return path;
        }
        if (index < path.lastIndexOf(File.separator)) {
            index = path.length();
        }

        File file = new File(path);
        if (!file.exists()) {
            return path;
        }

        for (int i = 1; i < 100; i++) {
            // The counter is placed before the last dot, so "/x/a.b.txt" becomes "/x/a.b(1).txt".
            newPath = path.substring(0, index) + "(" + i + ")" + path.substring(index);
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                break;
            }
        }

        return newPath;
    }

    /**
     * rename the file, the uri of file will not change, file extension is limited to the original.
     * fileName exclude file extension
     *
     * @param file which file will be changed
     * @param newName name for file reference
     * @return the result of rename
     */
    public File renameFile(File file, String newName) {
        if (file == null) {
            return null;
        }

        String oldExtension = getFileExtension(file);
        String newFileName;
        try {
            // getParentFile() returns null for a bare file name, and that would throw
            // NullPointerException here rather than return null.
            String filePath = file.getParentFile().getCanonicalPath();
            newFileName = filePath + File.separator + newName;
        } catch (IOException e) {
            HMSLog.e(TAG, "get newPathName happen exception. ");
            return null;
        }

        if (!TextUtils.isEmpty(oldExtension)) {
            newFileName = newFileName + "." + getFileExtension(file);
        }
        File newFile = new File(newFileName);
        boolean result = file.renameTo(newFile);
        return result ? newFile : null;
    }

    /**
     * replace file name with new name.
     *
     * @param filePath old path of file
     * @param newName new name for location
     * @return the new path contain old path and name
     */
    public String replaceFileName(String filePath, String newName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(newName)) {
            return "";
        }

        int index = filePath.lastIndexOf(File.separator);
        String newPath = "";
        // A path whose only separator is at index 0, or that has none, gives "".
        if (index > 0) {
            newPath = filePath.substring(0, index + 1) + newName;
        }
        HMSLog.d(TAG, "replaceFileName :" + newPath);
        return newPath;
    }

    /**
     * If a plain delete fails, this falls back to renaming the file and then deleting it. Every
     * exception is logged and swallowed.
     */
    private void deleteSingleFileSafe(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        try {
            boolean result = file.delete();
            if (!result) {
                deleteSingleFile(file);
            }
        } catch (Exception e) {
            HMSLog.e(TAG, "deleteSingleFileSafe meet exception!");
        }
    }

    /**
     * get InputStream by uri.
     *
     * @param uri is the local file URI
     * @param context is the runtime environment
     * @return InputStream
     */
    public InputStream openInputStream(Uri uri, Context context) {
        if (uri == null) {
            HMSLog.e(TAG, "getInputStream error. " + "the uri is null.");
            return null;
        }

        InputStream fis = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            fis = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            HMSLog.w(TAG, "open file failed.");
        }
        return fis;
    }


    /**
     * copy the file uri block into the app files directory.
     *
     * @param context runtime environment
     * @param sourceUri uri of file in uri scheme block
     * @return local file path in the app files directory
     */
    public String copyUriToLocal(Context context, String sourceUri) {
        if (!isSharePermitPath(context, sourceUri)) {
            return "";
        }

        Uri uri = Uri.parse(Uri.decode(sourceUri));
        InputStream fis = openInputStream(uri, context);
        if (fis == null) {
            HMSLog.i(TAG, "getInputStream failed. uri is unusable. ");
            return "";
        }

        String fileName = getLowerFileName(uri.getPath());
        // getUniquePath avoids overwriting an existing local file of the same name.
        String desPath = getUniquePath(context.getFilesDir() + File.separator + fileName);
        File file = new File(desPath);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (IOException ex) {
            deleteSingleFileSafe(file);
            desPath = "";
            HMSLog.w(TAG, "copy file to disk file error. ");
        } finally {
            closeQuietly(fis);
            closeQuietly(os);
        }

        return desPath;
    }

    /**
     * delete the single file try. try to delete the file, then rename it and delete it again.
     *
     * @param dirPath is the file path
     */
    public void deleteFile(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            deleteSingleFileSafe(new File(dirPath));
        }
    }

    /**
     * close the closeable io, only ignore the exception.
     *
     * @param closeable is the io want to be closed
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                HMSLog.d(TAG, "try to close io. ");
                closeable.close();
            } catch (IOException ioe) {
                HMSLog.d(TAG, "close io exception. ");
            }
        }
    }

    private void deleteSingleFile(File file) {
        if (file == null) {
            return;
        }

        try {
            // The timestamp suffix gives the rename target a new name, so it does not clash with
            // the original path.
            File to = new File(file.getCanonicalPath() + System.currentTimeMillis());
            boolean result = file.renameTo(to);
            if (result) {
                boolean deleteResult = to.delete();
                HMSLog.i(TAG, "deleteSingleFile delete status : " + deleteResult);
            }
        } catch (IOException e) {
            HMSLog.w(TAG, "deleteSingleFile IOException");
        }
    }

    /**
     * mark the file as you want to delete.
     *
     * @param filePath file path
     * @return true if able to get file
     */
    public boolean markDeleteOnExit(String filePath) {
        boolean result = true;
        File file = new File(filePath);
        try {
            file.deleteOnExit();
        } catch (SecurityException e) {
            result = false;
        }
        return result;
    }

    /**
     * get file size from filepath.
     *
     * @param filePath path of file
     * @return size of file
     */
    public String getFileSize(String filePath) {
        if (filePath.isEmpty()) {
            HMSLog.e(TAG, "getFileSize filePath empty.");
            return "";
        }

        File f = new File(filePath);
        return String.valueOf(f.length());
    }

    /**
     * check whether the parent directory of the second path lies outside the parent directory of the first path.
     *
     * @param dbPath path of target dir path
     * @param hmsToken path to check against the first one
     * @return true if the path is traversed or cannot be resolved
     */
    public boolean isPathTraversed(String dbPath, String hmsToken) {
        File jsonFile = new File(dbPath);
        File shardFile = new File(hmsToken);
        try {
            String jsonCanonicalPath = jsonFile.getCanonicalPath();
            String shardCanonicalPath = shardFile.getCanonicalPath();
            String parentJson = getParentPath(shardCanonicalPath);
            String parentShard = getParentPath(jsonCanonicalPath);
            return !(parentJson.equals(parentShard) || parentJson.startsWith(parentShard + File.separator));

        } catch (IOException e) {
            HMSLog.i(TAG, "isPathTraversed exception: ");
            return true;
        }
    }

    /**
     * get mimetype from filer name extension.
     *
     * @param fileName path of file
     * @return mimetype of file
     */
    public String getMimeType(String fileName) {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return "*/*";
        }

        String extension = "";
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            extension = fileName.substring(index + 1).toLowerCase(locale);
        }

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String contentType = mime.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(contentType)) {
            contentType = "*/*";
        }
        return contentType;
    }
}
