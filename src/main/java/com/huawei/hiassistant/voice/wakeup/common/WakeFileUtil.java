/*
 * Stores, reads, encrypts and prunes wakeup data under the app's files directory. Text and byte
 * helpers write whole or appended files and read them back up to a byte cap. encryptFile and
 * decryptFile pair each file with an .enc ciphertext and an .iv file and hand both to
 * KeyStoreUtils. Cleanup runs through deleteUselessWakeupDirectories: first time-named directories
 * older than 168 hours are removed, along with recent ones that hold no .enc files, then only the
 * 50 highest-named directories are kept. The class holds only constants and static methods, so
 * there is no shared mutable state.
 */
package com.huawei.hiassistant.voice.wakeup.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.TimesUtil;
import com.huawei.hiassistant.voice.wakeup.bean.AesInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

/**
 * 记录唤醒点、唤醒度、误唤醒相关日志文件工具类
 *
 */
public class WakeFileUtil {
    /**
     * Relative directory under the files directory, used by clearLocalFreeWakeupData; with the
     * trailing slash the resolved path ends in a separator, e.g. ".../files/freeWakeup/".
     */
    public static final String FILE_FREE_WAKEUP = "freeWakeup/";

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    public static final int TOO_BIG = 100 * 1024 * 1024;

    /**
     * 读取待加密、解密文件时允许读取的最大长度，单位字节。
     */
    public static final int READ_BASE64_FILE_MAX_LENGTH = 2 * 1024 * 1024;

    /**
     * Upper bound on directories that deleteUselessWakeupDirectories keeps; directories past this
     * count are deleted, lowest names first.
     */
    public static final int MAX_UPLOAD_DIRECTORY_COUNT_PER_TIME = 50;
    private static final String TAG = "WakeFileUtil";
    /**
     * Milliseconds per hour (3,600,000), used to turn a directory's age in milliseconds into whole
     * hours.
     */
    private static final long TIME_TO_HOURS = 3600 * 1000;
    private static final String ENCODE_UTF8 = "UTF-8";
    private static final String FILE_SUFFIX_TXT = ".txt";
    /**
     * Compared against an age in hours in deleteFile(File[]), so the limit is 168 hours (7 × 24).
     */
    private static final int WAKEUP_FILE_MAX_STORE_DAYS = 168; // 一周168小时
    private static final String YYYY_MMDD = "yyyyMMdd";
    /**
     * Name of the empty marker file created by createAllWakeupFiles2CloudSavedFlagFile and checked
     * for existence by isValidWakeup2CloudDir.
     */
    private static final String FLAG_ALL_WAKEUP_FILE_2_CLOUD_COMPLETED = "files_saved";
    private static final String DOT = ".";
    /**
     * Offset into the read buffer from which each chunk is copied.
     */
    private static final int FILE_READ_START = 0;
    /**
     * The value InputStream.read returns at end of stream, which ends the read loops.
     */
    private static final int FILE_READ_END = -1;
    /**
     * Each suffix starts with a dot, so appending it to a full path gives e.g. "a.pcm" →
     * "a.pcm.enc".
     */
    public static final String FILE_SUFFIX_PCM = DOT + "pcm";
    public static final String FILE_SUFFIX_ENCRYPTED = DOT + "enc";
    public static final String FILE_SUFFIX_DECRYPTED = DOT + "dec";
    /**
     * encryptFile writes "a.pcm.iv" next to "a.pcm.enc"; decryptFile reaches the same name from
     * the .enc path through changeFileSuffix.
     */
    public static final String FILE_SUFFIX_IV = DOT + "iv";
    // 单次读取的字节数
    private static final int BUFFER_SIZE_READ_PER_TIME = 1024;

    /**
     * Private so the class is used only through its static members.
     */
    private WakeFileUtil() {
    }

    /**
     * 保存字符串到文件
     *
     * @param originContent 要保存的字符串
     * @param fullFilePath  文件绝对路径
     */
    public static void saveJsonToFile(Context context, String originContent, String fullFilePath) {
        // Only a null content is rejected; an empty string passes and produces an empty file.
        if (originContent == null || TextUtils.isEmpty(fullFilePath)) {
            KitLog.warn(TAG, "saveJsonToFile param null");
            return;
        }
        // The path is treated as a directory whose last segment also names the file, e.g.
        // ".../wakeup/abc" is written to ".../wakeup/abc/abc.txt".
        saveJsonToFile(context, originContent, fullFilePath, WakeFileUtil.getLastFileName(fullFilePath) + FILE_SUFFIX_TXT);
    }

    public static void saveJsonToFile(Context context, String originContent, String path, String fileName) {
        if (originContent == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            KitLog.warn(TAG, "saveJsonToFile param null");
            return;
        }
        String savePath = path + File.separator + fileName;
        // Rebuilt from the files directory, "wakeup" and the last segment of path, so it names the
        // same file as savePath only when path lies directly under <filesDir>/wakeup.
        String securityLevelPath = context.getFilesDir() + File.separator + "wakeup" + File.separator
            + WakeFileUtil.getLastFileName(path) + File.separator + fileName;
        KitLog.debug(TAG, "save path:" + savePath);
        FileOutputStream fileOutputStream = null;
        final File file = FileUtils.getFile(savePath);
        if (file == null) {
            KitLog.warn(TAG, "saveJsonToFile file is null");
            return;
        }

        try {
            // The security level is applied right after the create attempt, before its result is
            // checked; a file that already exists keeps whatever level it had.
            if (!file.exists()) {
                boolean isSuccess = file.createNewFile();
                setSecurityLevel(context, securityLevelPath);
                if (!isSuccess) {
                    KitLog.warn(TAG, "saveJsonToFile create file failed");
                    return;
                }
            }
            // Opened without append, so each call replaces the whole content with the UTF-8 bytes
            // of originContent.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(originContent.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            KitLog.error(TAG, "IOException error");
        } finally {
            close(fileOutputStream);
        }
    }

    /**
     * 根据文件绝对路径，从文件中读取字符串
     *
     * @param filePath 文件绝对路径
     * @return java.lang.String 文件中的字符串
     */
    public static Optional<String> getJsonFromFile(String filePath, int fileLength) {
        if (TextUtils.isEmpty(filePath)) {
            KitLog.warn(TAG, "getJsonFromFile path null");
            return Optional.empty();
        }
        // Mirrors the one-path saveJsonToFile naming, so a path saved that way is read back from
        // <path>/<last segment>.txt.
        String fileName = WakeFileUtil.getLastFileName(filePath) + FILE_SUFFIX_TXT;
        return getJsonFromFile(filePath, fileName, fileLength);
    }

    public static Optional<String> getJsonFromFile(String path, String fileName, int fileLength) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            KitLog.warn(TAG, "getJsonFromFile path null");
            return Optional.empty();
        }
        String fullFileName = path + File.separator + fileName;
        File file = FileUtils.getFile(fullFileName);
        if (file == null) {
            return Optional.empty();
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE_READ_PER_TIME];
        try {
            // A missing file is not an error here: the empty buffer yields Optional.of(""), not
            // Optional.empty().
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                int len;
                int startLen = 0;
                while ((len = inputStream.read(buffer)) != FILE_READ_END) {
                    startLen += len;
                    // startLen already counts the chunk just read, so a chunk that would pass the
                    // cap is dropped whole; with full 1024-byte reads, a 3000-byte file and cap
                    // 2500 stop at 3000 > 2500 and return the first 2048 bytes.
                    if (startLen > fileLength) {
                        KitLog.warn(TAG, "getJsonFromFile read file over maximum");
                        break;
                    }
                    stream.write(buffer, FILE_READ_START, len);
                }
            }
            return Optional.of(stream.toString(ENCODE_UTF8));
        } catch (FileNotFoundException exception) {
            KitLog.error(TAG, "getJsonFromFile file not found");
            return Optional.empty();
        } catch (UnsupportedEncodingException exception) {
            KitLog.error(TAG, "getJsonFromFile UnsupportedEncodingException." + exception.getMessage());
            return Optional.empty();
        } catch (IOException exception) {
            KitLog.error(TAG, "getJsonFromFile IOException error");
            return Optional.empty();
        } finally {
            close(inputStream);
            close(stream);
        }
    }

    /**
     * 删除普通文件；以时间命名的目录超过一周则删除，否则检查其是否为有效的上云目录
     */
    private static void deleteFile(File[] fileArr) {
        // Plain files in the array are deleted unconditionally; directories are only touched when
        // their name marks them as time-named.
        for (File file : fileArr) {
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                Optional<String> pathOptional = WakeFileUtil.getCanonicalPath(file);
                String fullPath = pathOptional.orElse(null);
                if (fullPath == null || TextUtils.isEmpty(fullPath)) {
                    continue;
                }
                String dirName = getLastFileName(fullPath);
                // Names of any other length are left in place, whatever their age.
                if (dirName.length() != 14 && dirName.length() != 17) {
                    // 只处理以时间命名的目录
                    continue;
                }
                // TimesUtil.dateToStamp turns the directory name into milliseconds; integer
                // division rounds the age down, so 168 h 59 min gives 168 and is kept, while
                // deletion starts at 169 hours.
                long deltaTime = System.currentTimeMillis() - TimesUtil.dateToStamp(dirName);
                deltaTime = deltaTime / TIME_TO_HOURS;
                if (deltaTime > WAKEUP_FILE_MAX_STORE_DAYS) {
                    deleteDir(fullPath);
                } else {
                    // The boolean result is ignored; the call matters because it deletes a recent
                    // directory that has no .enc files.
                    isValidWakeup2CloudDir(fullPath);
                }
            } else {
                // 删除文件
                boolean result = file.delete();
                if (!result) {
                    KitLog.error(TAG, "delete " + result);
                }
            }
        }
    }

    /**
     * 去掉fullPath的开头部分路径，留下最后一个文件名
     *
     * @param fullPath 文件全路径名
     * @return String 最后文件名
     */
    public static String getLastFileName(String fullPath) {
        // Uses File.getName, e.g. "/a/b/c.txt" → "c.txt"; File drops a trailing separator, so
        // "/a/b/" gives "b".
        return new File(fullPath).getName();
    }

    /**
     * 清空.../files/xxx目录
     *
     * @param filePath 文件目录
     */
    public static void deleteDir(String filePath) {
        // Removes the directory and everything below it; subdirectories recurse through their
        // canonical path, so one whose canonical path cannot be obtained stays, and the parent's
        // final delete then fails and is only logged.
        if (TextUtils.isEmpty(filePath)) {
            KitLog.warn(TAG, "deleteDir path null ");
            return;
        }
        KitLog.debug(TAG, "deleteDir path = " + filePath);
        File file = new File(filePath);
        // A missing path or a regular file is left alone; this method only removes directories.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        // An empty directory falls through to the delete below.
        if (files == null) {
            KitLog.debug(TAG, "deleteDir files null");
            return;
        }
        for (File currFile : files) {
            if (currFile == null || !currFile.exists()) {
                continue;
            }
            if (currFile.isFile()) {
                boolean result = currFile.delete();
                if (!result) {
                    KitLog.debug(TAG, "deleteDir file delete =" + result);
                }
            } else if (currFile.isDirectory()) {
                // 递归
                Optional<String> pathOptional = WakeFileUtil.getCanonicalPath(currFile);
                pathOptional.ifPresent(WakeFileUtil::deleteDir);
            } else {
                // Unknown file type
                KitLog.warn(TAG, "deleteDir unknown file type");
            }
        }
        // The directory goes last because File.delete fails on a directory that still has entries.
        boolean result = file.delete();
        if (!result) {
            KitLog.warn(TAG, "deleteDir file Directory delete=" + result);
        }
    }

    /**
     * 获取目录定规范文件路径
     *
     * @param context      上下文
     * @param relativePath 文件相对路径
     * @return java.lang.String 规范文件路径
     */
    public static String getRealDirPath(Context context, String relativePath, boolean isAutoCreate) {
        // Returns null for a null context or empty relative path; otherwise the canonical files
        // directory joined with relativePath, or null when the canonical path cannot be obtained.
        if (context == null || TextUtils.isEmpty(relativePath)) {
            KitLog.warn(TAG, "getRealDirPath param is null");
            return null;
        }
        String realPath = WakeFileUtil.getCanonicalPath(context.getFilesDir()).orElse(null);
        if (!TextUtils.isEmpty(realPath)) {
            realPath += File.separator + relativePath;
        }
        if (isAutoCreate) {
            if (TextUtils.isEmpty(realPath)) {
                KitLog.error(TAG, "getRealDirPath path null");
                return realPath;
            }
            File file = FileUtils.getFile(realPath);
            if (file == null) {
                KitLog.error(TAG, "getRealDirPath file null");
                return realPath;
            }
            // A failed mkdirs is only logged and the path is still returned, so callers cannot
            // assume the directory exists.
            if (!file.exists() && !file.isDirectory()) {
                boolean result = file.mkdirs();
                if (!result) {
                    KitLog.error(TAG, "create dir failed");
                }
            }
        }
        return realPath;
    }

    public static Optional<String> getRealDirPathForWrite(Context context, String relativePath, boolean isAutoCreate) {
        if (context == null || TextUtils.isEmpty(relativePath)) {
            KitLog.warn(TAG, "getRealDirPath param is null");
            return Optional.empty();
        }
        // Unlike getRealDirPath, this uses the files directory's path as given, without canonical
        // resolution, and wraps the result in an Optional.
        String realPath = context.getFilesDir().getPath();
        if (!TextUtils.isEmpty(realPath)) {
            realPath += File.separator + relativePath;
        }
        if (isAutoCreate) {
            if (TextUtils.isEmpty(realPath)) {
                KitLog.error(TAG, "getRealDirPath path null");
                return Optional.ofNullable(realPath);
            }
            File file = FileUtils.getFile(realPath);
            if (file == null) {
                KitLog.error(TAG, "getRealDirPath file null");
                return Optional.ofNullable(realPath);
            }
            if (!file.exists() && !file.isDirectory()) {
                boolean result = file.mkdirs();
                if (!result) {
                    KitLog.error(TAG, "create dir failed");
                }
            }
        }
        return Optional.ofNullable(realPath);
    }

    /**
     * 删除文件
     *
     * @param fullPath 文件全路径名
     */
    public static void deleteFile(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            KitLog.warn(TAG, "deleteFile param is null");
            return;
        }
        KitLog.debug(TAG, "deleteFile path = " + fullPath);
        File file = FileUtils.getFile(fullPath);
        // deleteFile(File) also returns false for a file that does not exist, so a missing path is
        // logged as a failed delete.
        if (!deleteFile(file)) {
            KitLog.error(TAG, "deleteFile delete failed");
        }
    }

    /**
     * True only when the file existed and File.delete succeeded; null or absent input gives false.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            KitLog.error(TAG, "deleteFile file null");
            return false;
        }
        if (file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                KitLog.error(TAG, "deleteFile failed");
            }
            return isSuccess;
        }
        return false;
    }

    public static void setSecurityLevel(Context context, String filePath) {
        KitLog.debug(TAG, "setSecurityLevel " + filePath);
        // The platform proxy does the actual work; no result comes back to the caller.
        SystemProxyFactory.getProxy().setSecurityLevel(context, filePath);
    }

    /**
     * 获取唤醒特定路径下所有加密后的.enc文件
     *
     * @param path 唤醒保存所有文件的路径
     * @return List<File> 加密文件列表
     */
    public static List<File> getEncryptedPcmFileList(String path) {
        // Collects .enc files that sit directly in path; only entries of path's own listing are
        // added to the returned list, and 10 is just the initial capacity.
        List<File> pcmFileList = new ArrayList<>(10);
        if (TextUtils.isEmpty(path)) {
            KitLog.warn(TAG, "getEncryptedPcmFileList strPath null");
            return pcmFileList;
        }

        File filePath = new File(path);
        File[] fileArr = filePath.listFiles();
        if (fileArr == null) {
            return pcmFileList;
        }
        for (File file : fileArr) {
            if (file == null) {
                continue;
            }
            String filename = file.getName();
            // NFKC folds compatibility forms of characters in the name before the suffix test.
            filename = Normalizer.normalize(filename, Normalizer.Form.NFKC);

            if (file.isDirectory()) {
                Optional<String> pathOptional = WakeFileUtil.getCanonicalPath(file);
                pathOptional.ifPresent(WakeFileUtil::getEncryptedPcmFileList);
            } else if (filename.endsWith(FILE_SUFFIX_ENCRYPTED)) {
                // The file is kept only if its canonical path resolves, though the File object,
                // not that path, is what goes into the list.
                String fileFullPath = WakeFileUtil.getCanonicalPath(file).orElse(null);
                if (TextUtils.isEmpty(fileFullPath)) {
                    continue;
                }
                pcmFileList.add(file);
            }
        }
        return pcmFileList;
    }

    /**
     * 清除老的唤醒音频文件
     *
     * @param path 文件路径
     */
    public static void deleteOverOneWeekFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            KitLog.warn(TAG, "getOldPendingUploadFiles strPath null");
            return;
        }

        File filePath = new File(path);
        // Only direct children of path are passed on; what happens to each is decided by the array
        // overload.
        File[] fileArr = filePath.listFiles();
        if (fileArr == null) {
            KitLog.error(TAG, "getOldPendingUploadFiles files null");
            return;
        }
        deleteFile(fileArr);
    }

    /**
     * 判断目录是否为符合条件的上云目录：目录下有加密文件且存在完成标志文件；
     * 没有加密文件的目录会被删除
     */
    private static boolean isValidWakeup2CloudDir(String path) {
        // Returns true only when the directory directly holds at least one .enc file and the
        // marker exists; a directory without .enc files is deleted and reported false.
        List<File> fileList = getEncryptedPcmFileList(path);
        boolean hasAllWakeupFilesSaved = true;
        if (fileList == null || fileList.isEmpty()) {
            deleteDir(path);
            hasAllWakeupFilesSaved = false;
        }
        if (!hasAllWakeupFilesSaved) {
            return false;
        }

        // Only the marker's existence counts; its content is never read.
        File file = FileUtils.getFile(path + File.separator + FLAG_ALL_WAKEUP_FILE_2_CLOUD_COMPLETED);
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * 创建一个表示该目录所有的唤醒文件处理完成的标志文件
     *
     * @param grandpaPath 文件绝对路径
     */
    public static void createAllWakeupFiles2CloudSavedFlagFile(String grandpaPath) {
        if (TextUtils.isEmpty(grandpaPath)) {
            KitLog.warn(TAG, "createAllWakeupFiles2CloudSavedFlagFile path null");
            return;
        }
        // The marker is placed directly in grandpaPath, which must already exist: createNewFile
        // throws IOException for a missing parent, and that is only logged.
        File file = FileUtils.getFile(grandpaPath + File.separator + FLAG_ALL_WAKEUP_FILE_2_CLOUD_COMPLETED);
        if (file == null) {
            KitLog.error(TAG, "can not create file saved flag");
            return;
        }

        try {
            // An existing marker is left as is, so repeated calls are harmless.
            if (!file.exists()) {
                boolean ret = file.createNewFile();
                if (!ret) {
                    KitLog.error(TAG, "create all wakeup files saved flag failed");
                }
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException");
        }
    }

    /**
     * Null is ignored and IOException is logged, so the finally blocks that call this can never
     * throw from it.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            KitLog.error(TAG, "IOException2");
        }
    }

    /**
     * 保存数据到本地文件中
     *
     * @param dirName   文件上一层目录名前部分路径
     * @param fileName  最后一层文件名
     * @param data      唤醒数据
     * @param dataSize  数据长度
     * @return String 文件路径
     */
    public static String appendBufferToFile(Context context, String dirName, String fileName, byte[] data, int dataSize) {
        // Returns null for null or empty data or an empty name; otherwise the file path, whether
        // or not the write succeeded, since writeByteToFile reports nothing.
        if (data == null || data.length == 0) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // The directory under the files directory is created if missing, then dataSize bytes are
        // appended to the named file inside it.
        String path = getRealDirPathForWrite(context, dirName, true).orElse(null);
        if (TextUtils.isEmpty(path)) {
            KitLog.error(TAG, "file real path is null");
            // path is null or empty here, and that value is returned unchanged.
            return path;
        }

        String fullFilePath = path + File.separator + fileName;
        WakeFileUtil.writeByteToFile(fullFilePath, data, dataSize);
        return fullFilePath;
    }

    /**
     * 根据文件后缀，修改文件名
     *
     * @param originalFileName 原始文件名
     * @param suffix           文件后缀
     * @return 文件名
     */
    public static String changeFileSuffix(String originalFileName, String suffix) {
        // Replaces everything from the last dot, e.g. "x.pcm.enc" with ".iv" → "x.pcm.iv"; a name
        // with no dot gives "", which readByteFromFile then rejects with null.
        int fileExtensionIndex = originalFileName.lastIndexOf(DOT);
        if (fileExtensionIndex < 0) {
            return "";
        }
        return originalFileName.substring(0, fileExtensionIndex) + suffix;
    }

    /**
     * byte数组转为base64编码
     *
     * @param data byte数组
     * @return java.lang.String base64编码后的字符串
     */
    public static String byteToBase64(byte[] data) {
        // Null or empty input gives null; otherwise standard padded Base64, e.g. {1, 2, 3} →
        // "AQID".
        if (data != null && data.length > 0 && Base64.getEncoder() != null) {
            return Base64.getEncoder().encodeToString(data);
        }
        return null;
    }

    public static void writeByteToFile(String filePath, byte[] buff, int length) {
        // Rejects empty paths and any path containing "../".
        if (!isFileNameLegal(filePath)) {
            return;
        }
        // The buffer must hold at least length bytes, and length is then used as the write count.
        if (buff == null || buff.length < length) {
            KitLog.error(TAG, "writeByteToFile length error");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File file = FileUtils.getFile(filePath);
            if (file == null) {
                KitLog.error(TAG, "file is null");
                return;
            }
            // Only a newly created file gets a security level, set through the app context held by
            // IAssistantConfig.
            if (!file.exists()) {
                boolean isSuccess = file.createNewFile();
                if (!isSuccess) {
                    KitLog.error(TAG, "createNewFile fail");
                    return;
                }
                setSecurityLevel(IAssistantConfig.getInstance().getAppContext(), file.getPath());
            }
            // Append mode: calls on an existing file add to its end rather than replace its
            // content.
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(buff, 0, length);
            fileOutputStream.flush();
        } catch (IOException exception) {
            KitLog.error(TAG, "IOException");
        } finally {
            close(fileOutputStream);
        }
    }

    /**
     * Returns at most fileLength bytes, dropping the chunk that passes the cap as getJsonFromFile
     * does; null for an empty or rejected name, a missing file or an I/O error, and an empty array
     * for an existing empty file.
     */
    public static byte[] readByteFromFile(String filePath, int fileLength) {
        KitLog.debug(TAG, "readByteFromFile filePath:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            KitLog.warn(TAG, "readByteFromFile filePath null");
            return null;
        }
        if (!isFileNameLegal(filePath)) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        byte[] buffer = new byte[BUFFER_SIZE_READ_PER_TIME];
        int len;
        try {
            File file = FileUtils.getFile(filePath);
            if (file == null || !file.exists()) {
                KitLog.error(TAG, "readByteFromFile file null");
                return null;
            }
            inputStream = new FileInputStream(file);
            int startLen = 0;
            while ((len = inputStream.read(buffer)) != FILE_READ_END) {
                startLen += len;
                if (startLen > fileLength) {
                    KitLog.warn(TAG, "readByteFromFile read file over maximum");
                    break;
                }
                stream.write(buffer, FILE_READ_START, len);
            }
            return stream.toByteArray();
        } catch (FileNotFoundException exception) {
            KitLog.error(TAG, "readByteFromFile FileNotFoundException");
            return null;
        } catch (IOException exception) {
            KitLog.error(TAG, "readByteFromFile IOException");
            return null;
        } finally {
            close(inputStream);
            close(stream);
        }
    }

    /**
     * 获取上传流程中需要上传的文件夹
     *
     * @param path 文件路径
     */
    public static List<File> getUploadFiles(String path) {
        // Lists the direct subdirectories of path with no filter on their names; regular files are
        // skipped.
        KitLog.info(TAG, "getUploadFiles");
        List<File> uploadFileList = new ArrayList<>(10);
        if (TextUtils.isEmpty(path)) {
            KitLog.warn(TAG, "getUploadFiles strPath null");
            return uploadFileList;
        }

        File filePath = new File(path);
        File[] fileArr = filePath.listFiles();
        if (fileArr == null) {
            KitLog.error(TAG, "getUploadFiles files null");
            return uploadFileList;
        }
        for (File file : fileArr) {
            if (file.isDirectory()) {
                uploadFileList.add(file);
            }
        }
        return uploadFileList;
    }

    /**
     * 根据文件名得到文件的绝对路径
     *
     * @param file 文件对象
     * @return 文件的绝对路径
     */
    public static Optional<String> getCanonicalPath(File file) {
        // Empty for null, for a file that does not exist, or when resolution throws, so callers
        // skip entries that have vanished.
        try {
            if (file != null && file.exists()) {
                return Optional.ofNullable(file.getCanonicalPath());
            }
        } catch (IOException exception) {
            KitLog.error(TAG, "getCanonicalPath IOException");
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * 清空free唤醒的本地缓存数据
     *
     * @param context 上下文
     */
    public static void clearLocalFreeWakeupData(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "clearLocalDataOnUserPlanDisagreed context is null");
            return;
        }
        /* /files/freeWakeup 路径 */
        String path = WakeFileUtil.getRealDirPath(context, FILE_FREE_WAKEUP, false);
        KitLog.debug(TAG, "clearLocalFreeWakeupData path=" + path);
        if (!TextUtils.isEmpty(path)) {
            deleteDir(path);
        }
    }

    /**
     * 判断当前buff中内容是否不全为0
     *
     * @param buff 音频数据
     * @return boolean 是否合法
     */
    public static boolean isValidBuff(byte[] buff) {
        // True as soon as any byte is nonzero, e.g. {0, 0, 5} → true; null, empty or all-zero
        // buffers give false.
        if (buff == null) {
            return false;
        }
        for (byte temp : buff) {
            if (temp != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isByteArrayLegal(byte[] input) {
        // Non-null with at least one byte.
        return input != null && input.length > 0;
    }

    public static boolean isFileNameLegal(String fileName) {
        // Shared guard for the byte read, write, encrypt and decrypt paths.
        if (TextUtils.isEmpty(fileName) || fileName.contains("../")) {
            KitLog.error(TAG, "FileName is Illegal");
            return false;
        }
        return true;
    }

    /**
     * 对文件数据进行加密，并将加密文件和初始向量写到本地，加密文件后缀为.enc，初始向量为.iv
     *
     * @param filePath 文件路径
     */
    public static boolean encryptFile(String filePath) {
        // Reads at most 2,097,152 bytes; success is judged only by KeyStoreUtils leaving both
        // ciphertext and IV in the bean, and the source file stays in place.
        if (!isFileNameLegal(filePath)) {
            return false;
        }
        KitLog.info(TAG, "start to encryptFile");
        byte[] originBytes = WakeFileUtil.readByteFromFile(filePath, WakeFileUtil.READ_BASE64_FILE_MAX_LENGTH);
        AesInfoBean aesInfoBean = new AesInfoBean();
        aesInfoBean.setOriginData(originBytes);
        KeyStoreUtils.getInstance().encrypt(aesInfoBean);
        byte[] encryptedBytes = aesInfoBean.getEncryptedData();
        byte[] iVBytes = aesInfoBean.getAesIv();
        if (encryptedBytes == null || iVBytes == null) {
            KitLog.error(TAG, "encryptFile failed");
            return false;
        }
        // Ciphertext goes to filePath + ".enc" and the IV to filePath + ".iv"; neither write
        // reports failure, so true means encryption produced data, not that both files were
        // written.
        WakeFileUtil.writeByteToFile(filePath + WakeFileUtil.FILE_SUFFIX_ENCRYPTED, encryptedBytes, encryptedBytes.length);
        WakeFileUtil.writeByteToFile(filePath + WakeFileUtil.FILE_SUFFIX_IV, iVBytes, iVBytes.length);
        return true;
    }

    /**
     * Always returns a bean; for a rejected name, an empty ciphertext or a missing IV it comes
     * back without data set by this method, otherwise the result is whatever KeyStoreUtils.decrypt
     * leaves in it.
     */
    public static AesInfoBean decryptFile(String filePath) {
        AesInfoBean aesInfoBean = new AesInfoBean();
        if (!isFileNameLegal(filePath)) {
            return aesInfoBean;
        }
        KitLog.info(TAG, "start to decryptFile");
        byte[] encryptedBytes = WakeFileUtil.readByteFromFile(filePath, WakeFileUtil.READ_BASE64_FILE_MAX_LENGTH);
        if (!WakeFileUtil.isByteArrayLegal(encryptedBytes)) {
            KitLog.error(TAG, "decrypt failed, encryptedBytes is null");
            return aesInfoBean;
        }
        // The IV path is derived from the .enc path, e.g. "x.pcm.enc" → "x.pcm.iv", matching what
        // encryptFile wrote.
        byte[] iVBytes = WakeFileUtil.readByteFromFile(changeFileSuffix(filePath, WakeFileUtil.FILE_SUFFIX_IV),
                WakeFileUtil.READ_BASE64_FILE_MAX_LENGTH);
        if (!WakeFileUtil.isByteArrayLegal(iVBytes)) {
            KitLog.error(TAG, "decrypt failed, iVBytes is null");
            return aesInfoBean;
        }
        aesInfoBean.setEncryptedData(encryptedBytes);
        aesInfoBean.setAesIv(iVBytes);
        KeyStoreUtils.getInstance().decrypt(aesInfoBean);
        return aesInfoBean;
    }

    /**
     * 删除无用的唤醒目录
     *
     * @param fileDatePath 唤醒文件所在目录
     */
    public static void deleteUselessWakeupDirectories(String fileDatePath) {
        KitLog.info(TAG, "deleteUselessWakeupDirectories");
        if (TextUtils.isEmpty(fileDatePath)) {
            KitLog.warn(TAG, "deleteUselessWakeupDirectories strPath null");
            return;
        }
        // Age-based pruning runs first, so the directory count below only includes survivors.
        deleteOverOneWeekFiles(fileDatePath);
        List<File> fileList = WakeFileUtil.getUploadFiles(fileDatePath);
        if (fileList == null || fileList.isEmpty()) {
            KitLog.error(TAG, "deleteUselessWakeupDirectories fileList is null");
            return;
        }
        int size = fileList.size();
        if (size <= MAX_UPLOAD_DIRECTORY_COUNT_PER_TIME) {
            KitLog.debug(TAG, "No need to delete");
            return;
        }
        // 按目录名排序，删除最早的多余目录
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File m, File n) {
                final String pathM = WakeFileUtil.getCanonicalPath(m).orElse(null);
                final String pathN = WakeFileUtil.getCanonicalPath(n).orElse(null);
                if (TextUtils.isEmpty(pathM) || TextUtils.isEmpty(pathN)) {
                    return 0;
                }
                return getLastFileName(pathM).compareTo(getLastFileName(pathN));
            }
        });
        // With 53 directories, diff is 3, so the three lowest-named ones are deleted and 50
        // remain.
        int diff = size - MAX_UPLOAD_DIRECTORY_COUNT_PER_TIME;
        for (int i = 0; i < diff; i++) {
            File file = fileList.get(i);
            // Rechecked because an entry may have been removed since it was listed; an
            // unresolvable path is skipped rather than deleted.
            if (file.isDirectory()) {
                String fullPath = WakeFileUtil.getCanonicalPath(file).orElse(null);
                if (TextUtils.isEmpty(fullPath)) {
                    continue;
                }
                deleteDir(fullPath);
            }
        }
    }
}
