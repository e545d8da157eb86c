/*
 * Reads text configs and opens files either from the app's assets or from a filesystem path, and
 * copies the content behind a Uri into a local directory. Config reads go through
 * getConfigFromInputStream, which opens the stream with getInputStreamOfFile according to
 * MODEL_ASSERT or MODEL_DATA_DIR and joins each line read. storeAndGetFilePath makes sure the
 * target directory exists. storeUriToFile then copies the Uri's data there, after isInsideDir
 * confirms that the output path stays inside that directory.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * file util.
 *
 */
public class FileUtil {
    /**
     * local data dir.
     */
    public static final String LOCAL_DATA_DIR = "resources";
    /**
     * use folder assert.
     */
    public static final int MODEL_ASSERT = 0;
    /**
     * use folder data.
     */
    public static final int MODEL_DATA_DIR = 1;

    private static final String TAG = "FileUtil";
    /**
     * This is a soft limit in characters: going over it while reading only logs a warning, and
     * reading continues.
     */
    private static final int MAX_CONFIG_LENGTH = 50 * 1000;
    private static final int BTYE_1024 = 1024;

    private FileUtil() {
    }

    /**
     * Get the data file path.
     *
     * @param file File
     * @return data file path
     */
    public static String getCanonicalPath(File file) {
        // An empty string is returned both for a null file and for a canonical-path failure.
        String dataFilePath = "";

        if (file == null) {
            return dataFilePath;
        }

        try {
            dataFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            KitLog.error(TAG, "getDataFilesPath get IOException.");
            return dataFilePath;
        }

        return dataFilePath;
    }

    /**
     * read config.
     *
     * @param context  context.
     * @param fileName file name.
     * @param dataMode data mode.
     * @return config info.
     */
    private static String getConfigFromInputStream(Context context, String fileName, int dataMode) {
        // The return value depends on the case: null for a null context or a read error, an empty
        // string when no stream could be opened, and otherwise the joined lines.
        if (context == null) {
            KitLog.error(TAG, "context is null , read config failed.");
            return null;
        }

        InputStream ins = null;
        SafeBufferedReader reader = null;
        try {
            ins = getInputStreamOfFile(context, fileName, dataMode);
            if (ins == null) {
                KitLog.error(TAG, "ins is empty");
                return "";
            }
            reader = new SafeBufferedReader(ins);
            String line;
            StringBuilder result = new StringBuilder(BTYE_1024 * BTYE_1024);
            while (true) {
                line = reader.readLine();
                if (line != null) {
                    result.append(line);
                    // The check runs after every appended line, so once the text passes 50,000
                    // characters the warning is logged again for each further line.
                    if (result.length() > MAX_CONFIG_LENGTH) {
                        KitLog.warn(TAG, "readConfigFromAsset for fileName is so larger.");
                    }
                } else {
                    KitLog.debug(TAG, "readConfigFromAsset for " + fileName + " length = " + result.length());
                    return result.toString();
                }
            }
        } catch (IOException e) {
            KitLog.error(TAG, " IOException and errorInfo is readConfigFromAsset for ");
            return null;
        } finally {
            // The reader is closed before the underlying stream, and each close has its own catch,
            // so a failure closing one still lets the other close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    KitLog.error(TAG, "IOException, and errorinfo is readConfigFromAsset for ");
                }
            }

            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    KitLog.error(TAG, "IOException, And errorInfo is readConfigFromAsset for ");
                }
            }
        }
    }

    /**
     * get inputStream of the file.
     *
     * @param context  context.
     * @param fileName file name.
     * @param dataMode data mode.
     * @return inputStream.
     */
    public static InputStream getInputStreamOfFile(Context context, String fileName, int dataMode) {
        if (context == null) {
            KitLog.error(TAG, "getInputStreamOfFile context is null");
            return null;
        }
        // This stays null for an unknown dataMode, a failed asset open, or a data-dir path that is
        // not a regular file. The caller owns any returned stream and must close it.
        InputStream ins = null;
        switch (dataMode) {
            case MODEL_ASSERT:
                try {
                    ins = context.getAssets().open(fileName);
                } catch (IOException e) {
                    KitLog.error(TAG, "getInputStreamOfFile::open file error");
                }
                break;
            case MODEL_DATA_DIR:
                try {
                    // In data-dir mode fileName is used as a filesystem path exactly as given, and
                    // a directory or a missing file leaves ins null without an exception.
                    File file = new File(fileName);
                    if (file.isFile()) {
                        ins = new FileInputStream(file);
                    }
                } catch (IOException e) {
                    KitLog.error(TAG, "getInputStreamOfFile::open file error");
                }
                break;
            default:
                break;
        }
        return ins;
    }

    /**
     * read config form asset.
     *
     * @param context  context.
     * @param fileName file name.
     * @return config info.
     */
    public static String readConfigFromAsset(Context context, String fileName) {
        return getConfigFromInputStream(context, fileName, MODEL_ASSERT);
    }

    /**
     * read config from data dir.
     *
     * @param context  context.
     * @param fileName file name.
     * @return config info.
     */
    public static String readConfigFromDataDir(Context context, String fileName) {
        return getConfigFromInputStream(context, fileName, MODEL_DATA_DIR);
    }

    /**
     * store and get file path.
     *
     * @param resUri     res uri.
     * @param dstFileDir dst fileDir.
     * @return file path.
     */
    public static String storeAndGetFilePath(Uri resUri, String dstFileDir) {
        // An empty string marks every failure, including a Uri file name rejected by
        // storeUriToFile, so callers check the result with TextUtils.isEmpty.
        if (resUri == null || TextUtils.isEmpty(dstFileDir)) {
            KitLog.error(TAG, "resUri or dstFileDir is null");
            return "";
        }

        // 目的路径不存在则创建，注意：上面已经判掉为空的情况，此处无需再判
        File file = new File(dstFileDir);
        // mkdirs runs only when the directory is absent, and if it returns false the copy is not
        // attempted.
        if (!file.exists() && !file.mkdirs()) {
            KitLog.error(TAG, "mkdirs fail!");
            return "";
        }

        // 将资源存储到本地路径
        String tempFilePath = storeUriToFile(resUri, dstFileDir);
        if (TextUtils.isEmpty(tempFilePath)) {
            KitLog.error(TAG, "storeUriToFile fail");
            return "";
        }

        return tempFilePath;
    }

    /**
     * store uri to file.
     *
     * @param resUri  res uri.
     * @param dstFile dst file.
     * @return file path.
     */
    private static String storeUriToFile(Uri resUri, String dstFile) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return "";
        }

        // 读取resource资源
        ParcelFileDescriptor pfd;
        try {
            // The descriptor is opened read-only. A FileNotFoundException is turned into a null
            // descriptor, so both cases take the same early return below.
            pfd = IAssistantConfig.getInstance().getAppContext().getContentResolver()
                    .openFileDescriptor(resUri, "r");
        } catch (FileNotFoundException exception) {
            KitLog.error(TAG, "ids resource uri error");
            pfd = null;
        }
        // 如果上述方法返回的ParcelFileDescriptor为空，表示传入的Uri 是空或Uri指向的文件不存在，这里不做处理
        if (pfd == null) {
            KitLog.info(TAG, "uri file description is null");
            return "";
        }

        FileDescriptor fd = pfd.getFileDescriptor();
        // The destination name is the Uri's last path segment. For example, a Uri ending in
        // "a/b.txt" is written as dstFile + separator + "b.txt", overwriting any existing file of
        // that name.
        String fileName = resUri.getLastPathSegment();
        // 保存到目标路径
        String filePath = dstFile + File.separator + fileName;
        // This rejects a segment such as "../x" that would resolve outside dstFile. On rejection
        // the descriptor is closed here, because the try-with-resources below is never reached.
        if (!isInsideDir(dstFile, filePath)) {
            KitLog.error(TAG, "resource file name is invalid");
            IOUtils.closeQuietly(pfd);
            return "";
        }
        // The ParcelFileDescriptor is closed together with the streams built on its descriptor.
        try (ParcelFileDescriptor ownedPfd = pfd;
             FileInputStream fis = new FileInputStream(fd);
             FileOutputStream fos = new FileOutputStream(filePath)) {
            // 拷贝文件
            IOUtils.copy(fis, fos);
            // IOUtils.copy reads the descriptor to its end. The three resources then close in
            // reverse order, output stream first.
            return filePath;
        } catch (IOException e) {
            KitLog.error(TAG, "copy resource file to local exception");
            return "";
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first. If
     * either path fails to resolve, it counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        String canonicalDir = getCanonicalPath(new File(dir));
        String canonicalPath = getCanonicalPath(new File(path));
        if (TextUtils.isEmpty(canonicalDir) || TextUtils.isEmpty(canonicalPath)) {
            return false;
        }
        // The trailing separator stops sibling prefixes from matching: for dir "/data/x" the
        // prefix is "/data/x/", so "/data/xy/f" is rejected while "/data/x/f" passes. The
        // directory itself also fails, since its canonical form lacks the separator.
        String dirPrefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return canonicalPath.startsWith(dirPrefix);
    }
}
