/*
 * Extracts a zip archive from a file path into a destination directory, entry by entry, with an
 * optional variant that deletes the archive afterwards. Each entry name is first resolved to a
 * canonical path that must stay inside the destination. Directory entries are created, and file
 * entries are streamed from the shared ZipInputStream by writeFile. Per-entry size and file-entry
 * count limits make extraction stop and report false.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip Util
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Byte cap for a single entry, 100 * 1024 * 1024 = 104857600, checked against the running
     * total in writeFile.
     */
    private static final int MAX_BYTE_SIZE = 100 * 1024 * 1024;

    /**
     * Only file entries count toward this limit; directory entries are not counted.
     */
    private static final int MAX_UNZIP_ENTRIES = 1024;

    private static final int END_OF_FILE = -1;

    private static final int BYTE_BUFFER = 512;

    private ZipUtil() {
    }

    /**
     * Returns the canonical path of destDir/name if it equals the canonical destination or lies
     * below it, otherwise empty. For example, with destDir /data/x, the name ../y resolves to
     * /data/y and is rejected. The separator suffix stops a sibling such as /data/xy from passing
     * the prefix test.
     */
    private static Optional<String> sanitizeFileName(String name, String destDir) {
        String canonicalPath;
        File dest = new File(destDir, name);
        try {
            canonicalPath = dest.getCanonicalPath();
            String canonicalDestPath = new File(destDir).getCanonicalPath();
            // the entry must resolve to the destination directory itself or a path below it
            if (!canonicalPath.equals(canonicalDestPath)
                    && !canonicalPath.startsWith(canonicalDestPath + File.separator)) {
                return Optional.empty();
            }
        } catch (IOException e) {
            // A path that cannot be canonicalised is treated as a rejected entry.
            return Optional.empty();
        }
        IdsLog.d(TAG, "file is valid");
        return Optional.of(canonicalPath);
    }

    /**
     * unzip File
     *
     * @param zipFilePath zipFilePath
     * @param targetFilePath targetFilePath
     * @return true:success; false:faile
     */
    public static boolean unZipFile(String zipFilePath, String targetFilePath) {
        IdsLog.i(TAG, "ZipUtil unZipFile called");
        // Returns false for null or empty paths before anything touches the filesystem.
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        int currentUnzipCount = 0;
        File destDir = new File(targetFilePath);
        // An existing destination is reused, and mkdirs also creates any missing parent
        // directories.
        if (!destDir.exists() && !destDir.mkdirs()) {
            IdsLog.e(TAG, "mkdirs error");
            return false;
        }
        File file;
        try (FileInputStream fis = new FileInputStream(zipFilePath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                // A single rejected entry name aborts the whole extraction with false. Entries
                // already extracted stay on disk.
                Optional<String> zipSanitizedFilePath = sanitizeFileName(zipEntry.getName(), targetFilePath);
                if (!zipSanitizedFilePath.isPresent()) {
                    return false;
                }
                file = new File(zipSanitizedFilePath.get());
                if (zipEntry.isDirectory()) {
                    if (!file.exists() && !file.mkdirs()) {
                        IdsLog.e(TAG, "unzip mkdir is failed");
                        return false;
                    }
                } else {
                    File parentDir = file.getParentFile();
                    // Parents are created here because an archive may list a file without a
                    // separate directory entry.
                    if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                        IdsLog.e(TAG, "unzip mkdir is failed");
                        return false;
                    }
                    // An existing file is kept here, and writeFile then truncates and rewrites it.
                    if (!file.exists() && !file.createNewFile()) {
                        IdsLog.e(TAG, "unzip create file is failed");
                        return false;
                    }
                    if (!writeFile(file, zis)) {
                        IdsLog.e(TAG, "writeFile error");
                        return false;
                    }
                    currentUnzipCount++;
                    // too many file entries: treat the archive as invalid
                    if (currentUnzipCount > MAX_UNZIP_ENTRIES) {
                        return false;
                    }
                }
                zipEntry = zis.getNextEntry();
            }
        } catch (IOException e) {
            // Failure to open or read the archive also reports false.
            return false;
        }
        return true;
    }

    /**
     * Extract the zip file and delete the zip package.
     *
     * @param zipFilePath zip file path
     * @param destDirPath destination file path
     * @return true:success false:faile
     */
    public static boolean unZipFileAndDelete(String zipFilePath, String destDirPath) {
        IdsLog.i(TAG, "unZipFileAndDelete");
        boolean isSuccess = unZipFile(zipFilePath, destDirPath);
        // The archive is deleted whether or not extraction succeeded. The delete result is only
        // logged and does not change the returned value.
        if (!TextUtils.isEmpty(zipFilePath)) {
            boolean result = new File(zipFilePath).delete();
            IdsLog.i(TAG, "handleDownloadSuccess, delete zip file:" + result + ", unZip file:" + isSuccess);
        }
        return isSuccess;
    }

    private static boolean writeFile(File file, ZipInputStream zis) {
        byte[] buffer = new byte[BYTE_BUFFER];

        int count;
        int totalSizeEntry = 0;
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos, BYTE_BUFFER)) {
            // read returns -1 at the end of the current entry, not the end of the archive, so each
            // call copies exactly one entry.
            while ((count = zis.read(buffer, 0, BYTE_BUFFER)) != END_OF_FILE) {
                totalSizeEntry += count;
                // The total already includes the latest chunk. Once it exceeds 104857600 bytes the
                // copy stops with false, even if earlier chunks were written.
                if (totalSizeEntry > MAX_BYTE_SIZE) {
                    return false;
                }
                bos.write(buffer, 0, count);
            }
            // Pushes buffered bytes to the file before the streams close.
            bos.flush();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
