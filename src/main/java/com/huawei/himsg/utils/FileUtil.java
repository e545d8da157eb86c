/*
 * Static file helpers: they read text from the app's assets, from a private "resources" data
 * directory, from content URIs and from plain paths; they write byte arrays, unpack the first
 * entry of a zip archive, and check whether a content URI's authority names the current user.
 * Asset and data-dir reads share getInputStreamOfFile, which picks the source by a mode constant.
 * Content is copied in 1024-byte chunks. Most methods log and return an empty string, an empty
 * array or 0 rather than throwing. unzip resolves the entry path through sanitizeFileName, caps
 * the written size through checkFileSize and always deletes the archive afterwards; no mutable
 * state is shared between calls.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.util.StoryResourceEventUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * 文件操作工具类
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Upper bound on the characters readFile accumulates before it gives up and returns "".
     */
    private static final int MAX_DATA_LENGTH = 1024 * 1024;

    /**
     * Chunk size for every copy loop here, and the initial capacity of readFile's builder.
     */
    private static final int MAX_BYTE_LENGTH = 1024;

    private static final int END = -1;

    private static final String LOCAL_DATA_DIR = "resources";

    /**
     * Mode 0 makes getInputStreamOfFile open from assets; getFileFromData also passes this 0 as
     * the getDir mode, which equals Context.MODE_PRIVATE.
     */
    private static final int MODEL_ASSERT = 0;

    /**
     * Mode 1 makes getInputStreamOfFile open a file under the "resources" data directory.
     */
    private static final int MODEL_DATA_DIR = 1;

    /**
     * Byte limit (1024 * 1024) for the single entry that unzip extracts.
     */
    private static final int TOO_BIG = 1048576;

    /**
     * Returned by getUserIdFromAuthority when the text before '@' is not a number, so it differs
     * from the default user and forces the isCurrentUserFromUserId check.
     */
    private static final int USER_NULL = -10000;

    private static final char LABEL_AT = '@';

    private static final int INVALID_INDEX = -1;

    private FileUtil() {
    }

    /**
     * 下载文件回调
     */
    public interface DownloadResourceListener {
        /**
         * 文件下载结束回调
         **/
        void onDownloadEnd(String name, String filePath);
    }

    /**
     * 判断user id
     *
     * @param contentUri uri
     * @return 是否是当前登录用户
     */
    public static boolean checkUserId(Uri contentUri) {
        // A null URI is accepted as the current user's; only a parsed id that differs from the
        // default user and does not match the current user is rejected.
        if (contentUri != null) {
            UserHandleApi userHandleApi = UserHandleApi.create();
            int defaultUserId = userHandleApi.getUserCurrent();
            int userId = getUserIdFromAuthority(contentUri.getAuthority(), defaultUserId);
            if (userId != defaultUserId && !isCurrentUserFromUserId(userId)) {
                LogUtils.warn(TAG, "user from uri is not current user");
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭流
     *
     * @param param param
     */
    public static void close(@NonNull Closeable param) {
        try {
            // Checked despite @NonNull because the stream fields that callers pass in may still be
            // null when opening failed.
            if (param != null) {
                param.close();
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException");
        }
    }

    private static File createDir(File parentFile) {
        // A null parent or an existing directory is returned unchanged; a mkdirs failure is not
        // reported, so later file creation is what fails.
        if (parentFile == null || parentFile.exists()) {
            return parentFile;
        }
        if (parentFile.mkdirs()) {
            LogUtils.debug(TAG, "parentFile mkdirs success");
        }
        return parentFile;
    }

    private static void deleteFile(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }
        File zipFile = FileUtils.getFile(zipPath);
        if (zipFile.exists() && zipFile.delete()) {
            LogUtils.debug(TAG, "zip file deleted");
        }
    }

    /**
     * 下载资源, 当前只打印日志
     *
     * @param url  url
     * @param name name
     * @param path path
     * @param listener listener
     */
    public static void downloadResource(String url, String name, String path, DownloadResourceListener listener) {
        LogUtils.info(TAG, "[downloadResource] downloadResource");
    }

    /**
     * 获取app路径
     *
     * @param context context
     * @return String app路径
     */
    public static String getAppPath(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getAppPath: context == null");
            return "";
        }
        if (context.getFilesDir() == null) {
            LogUtils.warn(TAG, "getAppPath: context.getFilesDir() == null");
            return "";
        }
        try {
            // Takes the parent of the files directory, i.e. the app's own data root, in canonical
            // form.
            String fileDir = context.getFilesDir().getParentFile().getCanonicalPath();
            if (!TextUtils.isEmpty(fileDir)) {
                return fileDir;
            }
            LogUtils.warn(TAG, "getAppPath: fileDir is empty");
        } catch (IOException e) {
            LogUtils.error(TAG, "getAppPath: error");
        }
        return "";
    }

    /**
     * 从Assets获取内容
     *
     * @param context context
     * @param name    name
     * @return 文件的内容
     */
    public static String getContentFromAsset(@NonNull Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        }
        String utf8 = "";

        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        byte[] buffer;

        try {
            Optional<InputStream> inputStreamOfFile = getInputStreamOfFile(context, name, MODEL_ASSERT);
            inputStream = inputStreamOfFile.isPresent() ? inputStreamOfFile.get() : null;
            if (inputStream == null) {
                LogUtils.error(TAG, "[getContentFromAsset] Can't find file");
                return utf8;
            }
            // This is only reached once a stream is open; the bytes copied so far stay in
            // outputStream, so the toString below can still return them after an IOException.
            outputStream = new ByteArrayOutputStream();
            buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "[getContentFromAsset] IOException");
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so its buffer is still readable after
            // the finally block.
            close(outputStream);
            close(inputStream);
        }
        // 读取失败时返回已读取的部分内容
        try {
            utf8 = outputStream.toString(StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "[getContentFromAsset] UnsupportedEncodingException");
            return "";
        }
        return utf8;
    }

    /**
     * 通过data获取文件内容
     *
     * @param context  上下文
     * @param fileName 文件相对路径
     * @return 文件内容
     */
    public static String getContentFromData(@NonNull Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        ByteArrayOutputStream os = null;
        InputStream is = null;
        try {
            byte[] b;
            String content = "";
            Optional<InputStream> inputStreamOfFile = getInputStreamOfFile(context, fileName, MODEL_DATA_DIR);
            is = inputStreamOfFile.isPresent() ? inputStreamOfFile.get() : null;
            // Unlike getContentFromAsset, an IOException here discards anything already read and
            // the method returns "".
            os = new ByteArrayOutputStream();
            b = new byte[MAX_BYTE_LENGTH];
            int size = 0;
            if (is == null) {
                LogUtils.error(TAG, "[getContentFromData] Can't find file");
                return "";
            }
            while ((size = is.read(b)) != END) {
                os.write(b, 0, size);
            }
            content = os.toString("UTF-8");
            return content;
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "[getContentFromData] UnsupportedEncodingException");
        } catch (IOException e) {
            LogUtils.error(TAG, "[getContentFromData] IOException");
        } finally {
            close(is);
            close(os);
        }
        return "";
    }

    /**
     * 通过Uri获取资源的数据长度
     *
     * @param context     context
     * @param resourceUri 资源相对路径
     * @return Uri对应资源的数据长度, 出现异常的时候返回0
     */
    public static int getDataLenBytesByOriginalUriPath(Context context, String resourceUri) {
        if (context == null || TextUtils.isEmpty(resourceUri)) {
            LogUtils.error(TAG, "The param is empty");
            return 0;
        }
        InputStream is = null;
        try {
            Uri uri = Uri.parse(resourceUri);
            // 打开Uri对应的输入流
            is = context.getContentResolver().openInputStream(uri);
            // 读取文件中所有的数据
            if (is == null) {
                return 0;
            }
            byte[] buff = new byte[MAX_BYTE_LENGTH];
            int length = 0;
            int size;
            // The stream is read to its end only to count bytes; a result of 0 means empty,
            // missing or failed alike.
            while ((size = is.read(buff)) != END) {
                length += size;
            }
            return length;
        } catch (IOException e) {
            LogUtils.error(TAG, "getDataLenBytesByOriginalUriPath exception");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "read finally IOException");
                }
            }
        }
        return 0;
    }

    private static String getDestinationPath(String zipPath) throws IOException {
        File zipFile = new File(zipPath);
        File zipParent = zipFile.getParentFile();
        // The zip's parent directory becomes the extraction target; a path with no parent, e.g.
        // "a.zip", yields "".
        return zipParent != null ? zipParent.getCanonicalPath() : "";
    }

    /**
     * 获取FileDir
     *
     * @param context context
     * @param path    path
     * @return file path
     */
    public static String getFileDir(@NonNull Context context, String path) {
        String fileDir = "";
        String basePath;
        try {
            // From API 29 the base is the app-specific external files dir, falling back to the
            // download cache dir when it is unavailable; older versions use the external storage
            // root.
            if (29 <= Build.VERSION.SDK_INT) {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = Environment.getDownloadCacheDirectory();
                }
                basePath = externalFilesDir.getCanonicalPath();
            } else {
                basePath = Environment.getExternalStorageDirectory().getCanonicalPath();
            }
            // An empty path yields the base itself; "logs" yields "<base>/logs".
            fileDir = basePath + ("".equals(path) ? "" : File.separator + path);
            File file = new File(fileDir);
            // mkdir creates only the last level, so a nested path whose parent is missing returns
            // "".
            if (file.exists() || file.mkdir()) {
                return fileDir;
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getFileDir fail, exception ");
        }
        return "";
    }

    public static Optional<File> getFileFromData(@NonNull Context context, String fileName) {
        if (context != null) {
            // getDir creates or opens the app's private directory for "resources"; the File is
            // returned whether or not fileName exists.
            String path = context.getDir(LOCAL_DATA_DIR, MODEL_ASSERT) + File.separator + fileName;
            File imageModelFile = new File(path);
            return Optional.of(imageModelFile);
        }
        return Optional.empty();
    }

    /**
     * 通过path获取filename
     *
     * @param path path
     * @return fileName
     */
    public static String getFileNameByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "path not exit");
            return "";
        }
        File file = new File(path);
        try {
            // Returns the last path segment, e.g. "/a/b/c.txt" gives "c.txt".
            return file.getName();
        } catch (SecurityException e) {
            LogUtils.error(TAG, "SecurityException, IOException");
        }
        return "";
    }

    private static byte[] getFixeLenBytes(byte[] buff, int fixedLength) {
        // Truncates only when the array is longer and fixedLength is positive: 3000 bytes with
        // fixedLength 1024 keeps the first 1024, while fixedLength 0 or less keeps the whole
        // array.
        if (buff.length > fixedLength && fixedLength > 0) {
            byte[] fixedBuff = new byte[fixedLength];
            System.arraycopy(buff, 0, fixedBuff, 0, fixedLength);
            buff = fixedBuff;
        }
        return buff;
    }

    /**
     * 获取指定长度的byte
     *
     * @param context      context
     * @param uriPath      uriPath
     * @param fixedLength  fixedLength
     * @return byte[]
     */
    public static byte[] getFixedLenBytesByUriPath(Context context, String uriPath, int fixedLength) {
        if (context == null || TextUtils.isEmpty(uriPath)) {
            LogUtils.error(TAG, "The param is empty");
            return new byte[0];
        }
        byte[] buff = null;
        InputStream is = null;
        try {
            Uri uri = Uri.parse(uriPath);
            // 打开Uri对应的输入流
            is = context.getContentResolver().openInputStream(uri);
            // 读取文件中所有的数据
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[MAX_BYTE_LENGTH];
            int size;
            while ((size = is.read(b)) != END) {
                os.write(b, 0, size);
            }
            // The whole resource is buffered in memory first and trimmed afterwards, so memory use
            // follows the resource size, not fixedLength.
            buff = getFixeLenBytes(os.toByteArray(), fixedLength);
        } catch (IOException e) {
            LogUtils.error(TAG, "getFixedLenBytesByUriPath exception");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "read finally IOException");
                }
            }
        }
        if (buff == null) {
            return new byte[0];
        } else {
            return buff;
        }
    }

    /**
     * 获取输入流
     *
     * @param resourceMode resourceMode
     * @param fileName     fileName
     * @param context      context
     * @return InputStream
     */
    public static Optional<InputStream> getInputStreamOfFile(@NonNull Context context, String fileName, int resourceMode) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return Optional.empty();
        }
        try {
            // The returned stream belongs to the caller, who must close it; an unknown mode gives
            // an empty Optional.
            switch (resourceMode) {
                case MODEL_ASSERT:
                    return Optional.of(context.getAssets().open(fileName));
                case MODEL_DATA_DIR:
                    File file = getFileFromData(context, fileName).get();
                    // A missing path or a directory is reported as empty rather than as an error.
                    if (file == null || !file.isFile()) {
                        return Optional.empty();
                    } else {
                        try {
                            return Optional.of(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            LogUtils.error(TAG, "Get input stream error");
                            return Optional.empty();
                        }
                    }
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getInputStreamOfFile::open file exception ");
        }
        return Optional.empty();
    }

    private static int getUserIdFromAuthority(String authority, int defaultUserId) {
        if (TextUtils.isEmpty(authority)) {
            return defaultUserId;
        }
        // 找到@所在的下标
        int end = authority.lastIndexOf(LABEL_AT);
        if (end == INVALID_INDEX) {
            return defaultUserId;
        }
        // 从@的前方截取字符串
        String userIdString = authority.substring(0, end);
        if (TextUtils.isEmpty(userIdString)) {
            return defaultUserId;
        }
        try {
            return Integer.parseInt(userIdString);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "error parsing defaultUserId.");
        }
        return USER_NULL;
    }

    private static boolean isCurrentUserFromUserId(int userId) {
        try {
            ActivityManagerApi instance = ActivityManagerApi.create();
            // Compares against the system's current foreground user; a SecurityException from that
            // query counts as not current.
            boolean isCurrentUser = instance.getCurrentUser() == userId;
            LogUtils.warn(TAG, "isCurrentUserFromUserId isCurrentUser: " + isCurrentUser);
            return isCurrentUser;
        } catch (SecurityException e) {
            LogUtils.error(TAG, "getCurrentUser failed.");
        }
        return false;
    }

    /**
     * 判断文件路径是否合法
     *
     * @param path path
     * @return 是否合法路径
     */
    public static boolean isValidFilePath(String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "path not exit");
            return false;
        }
        File realPath = new File(path);
        try {
            // Valid only if the path is already canonical: "/data/../x" and any relative path
            // differ from their canonical form and are rejected.
            if (!TextUtils.equals(realPath.getCanonicalPath(), path)) {
                return false;
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "isValidFilePath, IOException");
        }
        return false;
    }

    /**
     * read file
     *
     * @param filePath filePath
     * @return file content
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "file path is empty.");
            return "";
        }

        StringBuilder fileContents = new StringBuilder(MAX_BYTE_LENGTH);

        try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(fileReader)) {
            char[] buffer = new char[MAX_BYTE_LENGTH];
            int numRead;
            // The limit counts characters, not bytes; on an IOException the loop stops and
            // whatever was appended so far is still returned below.
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                fileContents.append(buffer, 0, numRead);
                if (fileContents.length() > MAX_DATA_LENGTH) {
                    LogUtils.error(TAG, "Input too long");
                    return "";
                }
            }
        } catch (IOException ex) {
            LogUtils.error(TAG, "readFile error");
        }

        return fileContents.toString();
    }

    private static String sanitizeFileName(String zipEntryName, String dirPath) throws IOException {
        File file = FileUtils.getFile(dirPath, zipEntryName);
        String canonicalPath = file.getCanonicalPath();
        // The entry is resolved against the target dir and must canonicalize to a path inside it;
        // "../x" escapes and throws. The separator is appended so that "/dir2/f" does not pass for
        // "/dir".
        if (canonicalPath.startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }

    private static void checkFileSize(int n, String filePath) throws IllegalStateException {
        if (n > TOO_BIG) {
            // An oversized result deletes the extracted file and calls
            // StoryResourceEventUtils.deleteResourceFile before throwing, and unzip catches the
            // throw and returns "".
            deleteFile(filePath);
            StoryResourceEventUtils.deleteResourceFile();
            throw new IllegalStateException("File being unzipped is too big.");
        }
    }

    /**
     * 解压zip中的第一个文件
     *
     * @param zipPath zipPath
     * @return 解压后的文件路径
     */
    public static String unzip(String zipPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        String unzippedFilePath = "";

        try {
            String destinationPath = getDestinationPath(zipPath);
            is = new FileInputStream(zipPath);
            zis = new ZipInputStream(is);
            // Only the first entry is extracted; an archive with no entries returns "".
            ZipEntry ze = zis.getNextEntry();
            if (ze != null) {
                File newFile = FileUtils.getFile(sanitizeFileName(ze.getName(), destinationPath));
                File destination = newFile.getParentFile();
                if (destination != null) {
                    createDir(newFile.getParentFile());
                }
                boolean ret;
                if (!newFile.exists()) {
                    ret = newFile.createNewFile();
                    if (!ret) {
                        LogUtils.debug(TAG, "createNewFile fail");
                    }
                }
                fos = new FileOutputStream(newFile);
                byte[] buf = new byte[1024];
                int n = zis.read(buf);
                int n2 = 0;
                // Writing stops once the total passes TOO_BIG: with full 1024-byte reads, after
                // 1024 writes n2 is 1,048,576 and still allowed; the 1025th write makes 1,049,600,
                // the loop ends and checkFileSize rejects it.
                while (n2 <= TOO_BIG && n != -1) {
                    n2 += n;
                    fos.write(buf, 0, n);
                    n = zis.read(buf);
                }
                fos.flush();
                zis.closeEntry();
                checkFileSize(n2, newFile.getCanonicalPath());
                unzippedFilePath = newFile.getCanonicalPath();
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "unzip IOException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "unzip IllegalStateException");
        } finally {
            // The archive is deleted on success and failure alike, so a caller cannot retry with
            // the same zip.
            deleteFile(zipPath);
            close(is);
            close(fos);
            close(zis);
        }
        return unzippedFilePath;
    }

    /**
     * write File
     *
     * @param root    root
     * @param name    name
     * @param content content
     * @return FilePath
     */
    public static String writeFile(String root, String name, @NonNull byte[] content) {
        if (root.isEmpty()) {
            return "";
        }

        // No separator handling beyond joining: an existing file at that path is overwritten, and
        // the joined path is returned only after the write succeeds.
        String filePath = root + File.separator + name;
        try (FileOutputStream filedir = new FileOutputStream(filePath)) {
            filedir.write(content);
            return filePath;
        } catch (IOException e) {
            LogUtils.error(TAG, "writeBinaryFile exception error");
        }
        return "";
    }
}
