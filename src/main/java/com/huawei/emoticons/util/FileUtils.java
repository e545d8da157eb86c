/*
 * Reads and writes small text files and makes sure files and directories exist. Reading and
 * writing accept only UTF-8 or GBK and fall back to UTF-8 for any other charset name. Both refuse
 * more than 1 MiB, measured by file length on read and by encoded byte count on write. Failures
 * are logged and reported as an empty string, false or null instead of being thrown. getAppPath,
 * obtainDirFile and obtainFile supply the canonical app files directory and create the missing
 * directories or files for the store paths EmoticonsUtils builds.
 */
package com.huawei.emoticons.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 文件操作工具类
 *
 */
public class FileUtils {
    /**
     * 最大缓存读缓存最大字节数
     */
    private static final int MAX_BUFFER_READER_SIZE = 10240;

    /**
     * Compared with the file length in bytes, not with a character count.
     */
    private static final double MAX_STR_LEN = 1024 * 1024;

    private static final double FILE_SIZE_1M = 1024 * 1024;

    private static final String TAG = "FileUtils";

    private static final int BOTH_VALUE = 2;

    private static final String GBK = "GBK";
    private static final String UTF_8 = "UTF-8";

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String readFileContent(String filePath) {
        return readFileContent(filePath, UTF_8);
    }

    /**
     * 写入文件内容
     *
     * @param content 写入内容
     * @param filePath 文件路径
     * @return 是否写入成功
     */
    public static boolean writeString2File(String content, String filePath) {
        return writeString2File(content, filePath, UTF_8);
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @param charset 字符编码
     * @return 文件内容
     */
    public static String readFileContent(String filePath, @NonNull String charset) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Any other name, for example "ISO-8859-1", is silently read as UTF-8.
        charset = (!UTF_8.equals(charset) && !GBK.equals(charset)) ? UTF_8 : charset;
        File file = new File(filePath);
        String content = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset),
                MAX_BUFFER_READER_SIZE)) {
            long len = file.length();
            // A file of exactly 1048576 bytes is read, while one of 1048577 bytes returns an empty
            // string.
            if (len > MAX_STR_LEN) {
                LogUtils.error(TAG, "readFileContent: meta data file is too large");
                return content;
            }
            int initialCapacity = 0;
            if (len > Integer.MAX_VALUE) {
                if (len / BOTH_VALUE > Integer.MAX_VALUE) {
                    initialCapacity = Integer.MAX_VALUE;
                } else {
                    len /= BOTH_VALUE;
                    initialCapacity = (int) len;
                }
            } else {
                // The buffer is sized to the byte length, which is at least the character count
                // for UTF-8 or GBK text.
                initialCapacity = (int) len;
            }
            StringBuffer contentBuilder = new StringBuffer(initialCapacity);
            // readLine每次只读取一行，然后再转换为String，不会发生内存溢出
            String temp;
            // readLine strips line terminators and lines are appended without separators, so a
            // file holding "a", a newline and "b" reads as "ab".
            while ((temp = reader.readLine()) != null) {
                contentBuilder.append(temp);
            }
            content = contentBuilder.toString();
        } catch (FileNotFoundException e) {
            // A missing file lands here, so the method returns an empty string.
            LogUtils.error(TAG, "readFileContent: file read failed");
        } catch (IOException e) {
            LogUtils.error(TAG, "readFileContent: file read error");
        }
        return content;
    }

    /**
     * 写入文件内容
     *
     * @param content metaData
     * @param outFilePath metaData File Path
     * @param charset 字符编码
     * @return 是否写入成功 boolean
     */
    public static boolean writeString2File(String content, String outFilePath, @NonNull String charset) {
        // Empty content returns false before any file is created.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // obtainFile creates the file when it is missing.
        File outFile = obtainFile(outFilePath);
        if (outFile == null) {
            LogUtils.warn(TAG, "writeString2File: outFile is null");
            return false;
        }
        charset = (!UTF_8.equals(charset) && !GBK.equals(charset)) ? UTF_8 : charset;
        // Opening the output stream truncates an existing file, so the size check below runs after
        // the old content is gone, and a rejected write leaves the file empty.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), charset),
                MAX_BUFFER_READER_SIZE)) {
            byte[] byteContent = content.getBytes(charset);
            // The limit counts encoded bytes. For example, 400000 CJK characters take 1200000
            // bytes in UTF-8 and are rejected, but take 800000 bytes in GBK and are accepted.
            if (byteContent.length > FILE_SIZE_1M) {
                LogUtils.warn(TAG, "writeString2File: meta data file is too large");
                return false;
            }
            writer.write(new String(byteContent, charset));
            writer.flush();
            return true;
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "writeString2File: outFile write failed.");
        } catch (IOException e) {
            LogUtils.error(TAG, "writeString2File: outFile write error.");
        }
        return false;
    }

    private FileUtils() {
    }

    /**
     * 获取 APP 在手机上的存储位置
     * 
     * @param context 上下文信息
     * @return String 存储路径
     */
    public static String getAppPath(Context context) {
        // Returns null rather than an empty string, unlike the read helpers.
        if (context == null) {
            LogUtils.warn(TAG, "getAppPath: context == null");
            return null;
        }
        if (context.getFilesDir() == null) {
            LogUtils.warn(TAG, "getAppPath: context.getFilesDir() == null");
            return null;
        }
        String fileDir = null;
        try {
            // getCanonicalPath resolves "." and ".." and symbolic links in the files directory
            // path.
            fileDir = context.getFilesDir().getCanonicalPath();
            // An empty path is only logged and is still returned to the caller.
            if (TextUtils.isEmpty(fileDir)) {
                LogUtils.warn(TAG, "getAppPath: fileDir == null");
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getAppPath: error");
        }
        return fileDir;
    }

    /**
     * 判断此文件是否存在
     *
     * @param filePath 文件路径
     * @return 文件是否存在
     */
    public static boolean isFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // True only for an existing regular file; a directory at the path gives false.
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 创建路径中最后目录
     *
     * @param dirPath 路径
     * @return 返回路径目录
     */
    public static File obtainDirFile(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        // An existing directory is returned as is. Otherwise mkdirs creates it with its parents,
        // and fails, giving null, when a regular file already occupies the path.
        if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    /**
     * 创建文件
     *
     * @param filePath 文件路径
     * @return 返回文件
     */
    public static File obtainFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // An existing regular file is returned without changes. For a directory at the path,
        // createNewFile returns false, so the method returns null.
        if (!file.exists() || file.isDirectory()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "obtainFile: create new file error");
                return null;
            }
        }
        return file;
    }
}
